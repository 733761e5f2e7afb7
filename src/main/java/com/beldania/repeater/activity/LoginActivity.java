/*
 * Shows the login form, checks the account and password on the device, and sends them through
 * UserWebRequest. initView sets the layout, binds the views, wires the three buttons to onClick
 * and creates the request object, so it must run before any click. A tap on the sign-in button
 * runs loginByPsw, which either marks a field with an error or shows a waiting dialog and starts
 * the login request. The reply arrives in onHandleSuccessMsg under USER_LOGIN. That handler stores
 * the user in the app's properties, opens MainActivity and finishes this screen.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldania.repeater.web.WebRequest.WebRequestCode;
import com.google.gson.Gson;
import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.User;
import com.beldania.repeater.utils.ValidUtils;
import com.beldania.repeater.web.WebRequest.UserWebRequest;

import java.util.Date;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.account) EditText account;
    @Bind(R.id.password) EditText password;
    @Bind(R.id.email_sign_in_button) Button emailSignInButton;
    @Bind(R.id.sign_register_button) Button signRegisterButton;
    @Bind(R.id.sign_forget_pass_button) Button signForgetPassButton;
    @Bind(R.id.email_login_form) LinearLayout emailLoginForm;
    @Bind(R.id.login_form) ScrollView loginForm;
    UserWebRequest webRequest;
    private String loginType = "";
    /**
     * Set in initView and cleared in onDestroy only while it still points to this activity, so an
     * older instance being destroyed does not wipe a newer one.
     */
    private static LoginActivity instance;
    /**
     * Returns the instance whose initView ran most recently, or null if none has run yet or it
     * has been destroyed.
     */
    public static LoginActivity getInstance(){
        return instance;
    }
    @Override
    public void initView() {
        instance = this;
        setContentView(R.layout.activity_login );
        statusBarTintEnabled = false;
        setBarTitle(getString(R.string.login));
        // Must follow setContentView, because binding looks the views up in the layout just set.
        // The listener calls below also need the bound fields.
        ButterKnife.bind(this);
        emailSignInButton.setOnClickListener(this);
        signRegisterButton.setOnClickListener(this);
        signForgetPassButton.setOnClickListener(this);
        webRequest = new UserWebRequest(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_sign_in_button:
                loginByPsw();
                break;
            case R.id.sign_register_button:
                Intent intent = new Intent(context,LoginRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.sign_forget_pass_button:
                startActivity(new Intent(context, LoginForgetPWActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleSuccessMsg(Object result, int requestCode) {
        switch (requestCode) {
            case WebRequestCode.USER_LOGIN:
                // The cast relies on USER_LOGIN results always being a Result<User>.
                Result<User> user = (Result<User>) result;
                PlayerApp.getInstance().setLogin(true);
                PlayerApp.getInstance().setProperty("user.json", new Gson().toJson(user.getObj()));
                PlayerApp.getInstance().setProperty("user.code", user.getObj().getCode());
                // The login time is stored as milliseconds since the epoch, written as a decimal
                // string.
                PlayerApp.getInstance().setProperty("user.login_date", String.valueOf(new Date().getTime()));
                startActivity(new Intent(this, MainActivity.class ));
                // Finishing removes the login screen, so Back from MainActivity does not return
                // here.
                finish();
                break;
        }
    }

    /**
     * The password-format check runs first, then the account and empty-password checks, and the
     * last check that fails decides focus. For example, an empty account with an invalid password
     * marks both fields but focuses account. An empty password is reported only when the account
     * is filled in.
     */
    public void loginByPsw() {
        // Reset errors.
        account.setError(null);
        password.setError(null);

        // Store values at the time of the login attempt.
        String accountNum = account.getText().toString();
        String pwd = password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(pwd) && !ValidUtils.isPasswordValid(pwd)) {
            password.setError(getString(R.string.error_invalid_password));
            focusView = password;
            cancel = true;
        }

        // Check that an account was entered.
        if (TextUtils.isEmpty(accountNum)) {
            account.setError(getString(R.string.error_user_name));
            focusView = account;
            cancel = true;
        } else if (TextUtils.isEmpty(pwd)) {
            password.setError(getString(R.string.error_password));
            focusView = password;
            cancel = true;
        }

        // focusView is non-null here because every branch that sets cancel also sets it.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the login request.
            progressUtil.show(R.string.msg_waiting_login);
            webRequest.login(accountNum, pwd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

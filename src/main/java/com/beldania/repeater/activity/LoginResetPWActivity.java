/*
 * Lets a user set a new password after a verification step. It takes the mobile number and
 * validation code passed in the intent, checks the two typed passwords, and sends both values with
 * the new password through UserWebRequest. onHandleSuccessMsg receives the reset result and
 * returns the user to the login screen.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldania.repeater.R;
import com.beldania.repeater.utils.ValidUtils;
import com.beldania.repeater.web.WebRequest.UserWebRequest;
import com.beldania.repeater.web.WebRequest.WebRequestCode;

public class LoginResetPWActivity extends BaseActivity {

    @Bind(R.id.new_pwd)
    EditText newPwd;
    @Bind(R.id.vif_pwd)
    EditText vifPwd;
    @Bind(R.id.edit_pass_in_button)
    Button editPassInButton;
    UserWebRequest webRequest;
    String mobile = "";
    String validationCode = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_reset_pw);
        ButterKnife.bind(this);
        setBarTitle(getString(R.string.title_reset_pass));
        webRequest = new UserWebRequest(this);
        // Both extras are kept as given and sent unchanged with the reset request; nothing here
        // checks them.
        mobile = getStringExtra("mobile");
        validationCode = getStringExtra("validationCode");

    }

    @OnClick(R.id.edit_pass_in_button)
    void editOnClick() {
        attemptPassWord();
    }


    /**
     * Checks run in order and stop at the first failure: empty new password, new password rejected
     * by ValidUtils, empty confirmation, then a confirmation that differs from the new one. Only
     * that one field gets an error and focus. For example, a new password that passes ValidUtils
     * with a different confirmation marks vifPwd with error_v_password and sends nothing.
     */
    private void attemptPassWord() {

        // Reset errors.
        newPwd.setError(null);
        // Store values at the time of the reset attempt.
        String vNewP = newPwd.getText().toString();
        String vVifP = vifPwd.getText().toString();

        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(vNewP)) {
            newPwd.setError(getString(R.string.error_field_required));
            focusView = newPwd;
            cancel = true;
        } else if (!TextUtils.isEmpty(vNewP) && !ValidUtils.isPasswordValid(vNewP)) {
            newPwd.setError(getString(R.string.error_invalid_password));
            focusView = newPwd;
            cancel = true;
        } else if (TextUtils.isEmpty(vVifP)) {
            vifPwd.setError(getString(R.string.error_field_required));
            focusView = vifPwd;
            cancel = true;
        } else if (!TextUtils.isEmpty(vVifP) && !vVifP.equals(vNewP)) {
            vifPwd.setError(getString(R.string.error_v_password));
            focusView = vifPwd;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // This is reached only when every check passed, so vNewP is non-empty, accepted by
            // ValidUtils and equal to vVifP.
            webRequest.resetPasswordByValidationCode(mobile, validationCode, vNewP);
        }

    }

    @Override
    protected void onHandleSuccessMsg(Object result, int requestCode) {
        switch (requestCode) {
            // Only RESET_PASSWORD is handled: go back to LoginActivity, close this screen, then
            // show the success toast.
            case WebRequestCode.RESET_PASSWORD:
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();


                showToast(getString(R.string.msg_success));
                break;

            default:
                break;
        }

    }
}

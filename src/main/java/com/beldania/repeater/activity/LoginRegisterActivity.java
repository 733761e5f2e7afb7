package com.beldania.repeater.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldania.repeater.R;
import com.beldania.repeater.utils.ValidUtils;
import com.beldania.repeater.web.WebRequest.UserWebRequest;
import com.beldania.repeater.web.WebRequest.WebRequestCode;

/**
 * Registration: sends a code to the mobile number, runs a resend countdown, then submits the
 * number, password and code.
 */
public class LoginRegisterActivity extends BaseActivity {

    @Bind(R.id.register_in_button)
    Button registerInButton;
    @Bind(R.id.login_progress)
    ProgressBar loginProgress;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.mobile)
    EditText mobile;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.verify_password)
    EditText verifyPassword;
    @Bind(R.id.sign_register_button)
    Button signRegisterButton;
    @Bind(R.id.btn_send_code)
    Button btnSendCode;
    @Bind(R.id.mobile_code)
    EditText mobileCode;
    @Bind(R.id.showSendMsg)
    TableRow showSendMsg;
    UserWebRequest webRequest;
    /**
     * With max at 61 the send button counts 60 down to 1, one step per second, and is restored
     * when i reaches 61.
     */
    private int max = 61;
    private int i = 0;
    @Bind(R.id.noticeTextView)
    TextView noticeTextView;

    View.OnClickListener sendClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMobileCode();
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_register);
        ButterKnife.bind(this);
        // bind already set these two from the same ids; the lookup assigns them again.
        showSendMsg = (TableRow) findViewById(R.id.showSendMsg);
        noticeTextView = (TextView) findViewById(R.id.noticeTextView);
        setBarTitle(getString(R.string.title_quick_register));
        registerInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
        webRequest = new UserWebRequest(this);
        btnSendCode.setOnClickListener(sendClickHandler);
    }

    @Override
    protected void onHandleError(int requestCode) {
        switch (requestCode) {
            case WebRequestCode.SEND_VALIDATION_CODE:
                btnSendCode.setOnClickListener(sendClickHandler);

                btnSendCode.setBackgroundResource(R.drawable.background_green_corner);
        }
    }

    @Override
    protected void onHandleSuccessMsg(Object result, int requestCode) {
        switch (requestCode) {
            case WebRequestCode.SEND_VALIDATION_CODE:
                // Starting from zero gives each successful send a full countdown.
                i = 0;
                closeRefresh = false;
                showSendMsg.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Increments i every second and posts it. It returns on the first tick
                        // after closeRefresh is set.
                        while (true) {
                            i++;
                            if (closeRefresh)
                                return;
                            Message m = new Message();
                            m.obj = i;
                            sendHandler.sendMessage(m);
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                thread.start();
                break;
            case WebRequestCode.USER_REGISTER:
                // The register request closes the waiting dialog opened before registering, shows a toast
                // and finishes.
                progressUtil.dismiss();
                showToast(getString(R.string.register_success));
                finish();
                break;
        }
    }

    private void sendMobileCode() {
        // Reset errors.
        mobile.setError(null);

        // Store the mobile number at the time of the request.
        String mobileNum = mobile.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that a mobile number was entered.
        if (TextUtils.isEmpty(mobileNum)) {
            mobile.setError(getString(R.string.error_field_required));
            focusView = mobile;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't send the code and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Disable the send button and request a verification code.
            btnSendCode.setOnClickListener(null);
            btnSendCode.setBackgroundResource(R.drawable.background_gray_corner);
            // Password recovery passes true here; registration passes false.
            webRequest.sendValidationCode(mobileNum, false);
        }
    }

    boolean closeRefresh = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ends the countdown's thread at its next tick
        closeRefresh = true;
    }

    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Integer obj = (Integer) msg.obj;
            // Compares the shared field i, not the message value.
            if (i == max) {
                btnSendCode.setText(R.string.action_send);
                btnSendCode.setOnClickListener(sendClickHandler);
                btnSendCode.setBackgroundResource(R.drawable.background_green_corner);
                showSendMsg.setVisibility(View.GONE);
                closeRefresh = true;
            } else {
                btnSendCode.setText(String.valueOf(max - i));

            }

            noticeTextView.setText(R.string.prompt_verification_code_send_success);

        }
    };

    /**
     * Checks run in a fixed order, and the last failure sets focus. An empty mobile number
     * overrides a password-format error. The empty-password, mismatch and empty-code checks run only
     * when the number is filled in.
     */
    private void attemptRegister() {
        // Reset errors.
        mobile.setError(null);
        password.setError(null);
        mobileCode.setError(null);

        // Store values at the time of the registration attempt.
        String mobileNum = mobile.getText().toString();
        String pwd = password.getText().toString();
        String vPassword = verifyPassword.getText().toString();
        String validationCode = mobileCode.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(pwd) && !ValidUtils.isPasswordValid(pwd)) {
            password.setError(getString(R.string.error_invalid_password));
            focusView = password;
            cancel = true;
        }

        // Check that a mobile number was entered.
        if (TextUtils.isEmpty(mobileNum)) {
            mobile.setError(getString(R.string.error_field_required));
            focusView = mobile;
            cancel = true;
        } else if (TextUtils.isEmpty(pwd)) {
            password.setError(getString(R.string.error_password));
            focusView = password;
            cancel = true;
        } else if (!vPassword.equals(pwd)) {
            verifyPassword.setError(getString(R.string.error_v_password));
            focusView = verifyPassword;
            cancel = true;
        } else if (TextUtils.isEmpty(validationCode)) {
            mobileCode.setError(getString(R.string.error_field_required));
            focusView = mobileCode;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Send the registration request.
            volleyRegisterUser(mobileNum, pwd, validationCode);
        }
    }

    private void volleyRegisterUser(String mobile, String password, String validationCode) {
        progressUtil.show(R.string.msg_waiting_register);
        // The mobile number is passed in two argument positions.
        webRequest.userRegister("01", mobile, password, mobile, validationCode);

    }
}

/*
 * Runs the forgot-password flow. The user requests a verification code for a mobile number, enters
 * it, and the server checks the pair before the app moves to LoginResetPWActivity. Sending a code
 * disables the send button until the server answers. On success, a background thread counts
 * seconds into i and posts each count to sendHandler, which shows the remaining time on the button
 * and re-enables it when the count reaches max. The thread, the handler and onDestroy share
 * closeRefresh to stop the count.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldania.repeater.R;
import com.beldania.repeater.web.WebRequest.UserWebRequest;
import com.beldania.repeater.web.WebRequest.WebRequestCode;

public class LoginForgetPWActivity extends BaseActivity {
    @Bind(R.id.btn_forget_pass)
    Button btnForgetPass;
    @Bind(R.id.mobile)
    EditText mobile;
    @Bind(R.id.mobile_code)
    EditText mobileCode;
    @Bind(R.id.btn_send_code)
    Button btnSendCode;
    @Bind(R.id.noticeTextView)
    TextView noticeTextView;
    @Bind(R.id.showSendMsg)
    TableRow showSendMsg;
    UserWebRequest webRequest;
    /**
     * Sets the countdown length. The thread posts counts 1, 2 and onward, so the button shows 60,
     * 59 down to 1 and is re-enabled once i reaches 61.
     */
    private int max = 61;
    private int i = 0;
    /**
     * Copies of the number and code sent for checking. They are set just before the request, so
     * the reply hands on those values rather than whatever the fields hold by then.
     */
    private String checkedMobile, checkedCode;

    /**
     * Held in a field so the same listener can be removed while a request is pending and put back
     * on error or when the countdown ends.
     */
    View.OnClickListener sendClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMobileCode();
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_forget_pw);
        ButterKnife.bind(this);
        webRequest = new UserWebRequest(this);
        setBarTitle(getString(R.string.action_sign_forget_pass));
        btnSendCode.setOnClickListener(sendClickHandler);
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
            // The listener removed above stays off while this request is pending. onHandleError or
            // the end of the countdown puts it back, along with the green background.
            webRequest.sendValidationCode(mobileNum, true);
        }
    }

    @Override
    protected void onHandleError(int requestCode) {
        switch (requestCode) {
            case WebRequestCode.SEND_VALIDATION_CODE:
                // Restores the button so the user can ask for a code again after a failed send.
                btnSendCode.setOnClickListener(sendClickHandler);

                btnSendCode.setBackgroundResource(R.drawable.background_green_corner);
        }
    }

    @Override
    protected void onHandleSuccessMsg(Object result, int requestCode) {
        switch (requestCode) {
            case WebRequestCode.SEND_VALIDATION_CODE:
                // Resetting i and closeRefresh restarts the count for a new code. Without
                // closeRefresh = false, the new thread would exit on its first tick after an
                // earlier countdown had ended.
                i = 0;
                closeRefresh = false;
                showSendMsg.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // i is incremented before the stop check, so the loop ends on the tick
                        // after closeRefresh is set, without posting that count.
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
            case WebRequestCode.CHECK_VALIDATION_CODE:
                // The number and code passed on are the ones that were checked.
                Intent intent = new Intent(context, LoginResetPWActivity.class);
                intent.putExtra("mobile",checkedMobile);
                intent.putExtra("validationCode",checkedCode);
                startActivity(intent);
                // Finishing means Back from the reset screen skips this one.
                finish();
                break;

            default:
                break;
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
            // Reads the shared field i, not the message's value. When i equals max, the button is
            // restored, the notice row is hidden and the thread is told to stop.
            if (i == max) {
                btnSendCode.setText(R.string.action_send);
                btnSendCode.setOnClickListener(sendClickHandler);
                btnSendCode.setBackgroundResource(R.drawable.background_green_corner);
                showSendMsg.setVisibility(View.GONE);
                closeRefresh = true;
            } else {
                btnSendCode.setText(String.valueOf(max - i));
            }
            noticeTextView.setText(getString(R.string.prompt_verification_code_send_success));
        }
    };

    /**
     * Called through the listener the ButterKnife binder attaches. An empty mobile number is
     * reported before an empty code, and only one field is marked per click.
     */
    @OnClick(R.id.btn_forget_pass)
    void onClick(View v) {
        // Store values at the time of the check.
        String mobileNum = mobile.getText().toString();
        String mobileCodeTxt = mobileCode.getText().toString();

        if (TextUtils.isEmpty(mobileNum)) {
            mobile.setError("必须填写");
            mobile.requestFocus();
        } else if (TextUtils.isEmpty(mobileCodeTxt)) {
            mobileCode.setError("必须填写");
            mobileCode.requestFocus();
        } else {
            checkedMobile = mobileNum;
            checkedCode = mobileCodeTxt;
            webRequest.checkValidationCode(mobileNum, mobileCodeTxt);
        }

    }
}

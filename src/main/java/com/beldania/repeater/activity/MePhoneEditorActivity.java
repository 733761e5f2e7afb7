/*
 * Changes the user's phone number after checking their password. attemptPassWord validates the
 * password, then checks that the phone field is non-empty. volleyEditPhone records the number and
 * sends the request. On RESET_PHONE success the number recorded in sentPhone goes back to the
 * caller as the result.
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
import com.beldania.repeater.model.User;
import com.beldania.repeater.utils.ValidUtils;
import com.beldania.repeater.web.WebRequest.UserWebRequest;
import com.beldania.repeater.web.WebRequest.WebRequestCode;

public class MePhoneEditorActivity extends BaseActivity{
	@Bind(R.id.oid_pwd)// 旧密码
	EditText oidPwd;
	@Bind(R.id.new_phone)// 新手机号
	EditText newPhone;
	@Bind(R.id.edit_pass_in_button)// 提交按钮
	Button editPassInButton;

	UserWebRequest webRequest;
	/**
	 * This holds the number taken from the field when the request was sent. The result uses it,
	 * not the field's text at reply time.
	 */
	private String sentPhone;

	@Override
	public void initView() {
		setContentView(R.layout.activity_me_myinfo_edit_phone);
		ButterKnife.bind(this);
		setBarTitle(getString(R.string.title_reset_phone));
		webRequest = new UserWebRequest(this);
	}

	@OnClick(R.id.edit_pass_in_button)
	void editOnClick() {
		attemptPassWord();
	}

	/**
	 * 验证口令
	 */
	private void attemptPassWord() {
		oidPwd.setError(null);
		newPhone.setError(null);
		String vOidP = oidPwd.getText().toString();
		String vNewP = newPhone.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(vOidP)) {
			oidPwd.setError(getString(R.string.error_field_required));
			focusView = oidPwd;
			cancel = true;
		} else if (!TextUtils.isEmpty(vOidP) && !ValidUtils.isPasswordValid(vOidP)) {
			oidPwd.setError(getString(R.string.error_invalid_password));
			focusView = oidPwd;
			cancel = true;
		} else if (TextUtils.isEmpty(vNewP)) {
			newPhone.setError(getString(R.string.error_field_required));
			focusView = newPhone;
			cancel = true;
		} 
		if (cancel) {
			focusView.requestFocus();
		} else {
			volleyEditPhone(vOidP, vNewP);
		}
	}
	
	private void volleyEditPhone(String vOidPwd, String vNewPhone) {
		User user = getUserInfo();
		// The number must be recorded before the request starts, because onHandleSuccessMsg reads
		// it when the reply arrives.
		sentPhone = vNewPhone;
		webRequest.resetPhone(user.getCode(), vOidPwd, vNewPhone);
	}

	@Override
	protected void onHandleSuccessMsg(Object result, int requestCode) {
		switch (requestCode) {
			// The reply carries id tel_value, so MeMyInfoActivity updates the phone row with the
			// number that was sent.
			case WebRequestCode.RESET_PHONE:
				showToast(getString(R.string.msg_success));
				Intent intent = new Intent();
				intent.putExtra("id", R.id.tel_value);
				intent.putExtra("value", sentPhone);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}
	
}

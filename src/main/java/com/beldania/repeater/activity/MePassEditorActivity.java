/*
 * Changes the user's password. attemptPassWord checks the old, new and confirm fields in order and
 * stops at the first failure, marking that field and focusing it. Only when every check passes
 * does volleyEditPassword send the user code and both passwords. A RESET_PASSWORD success shows a
 * toast and closes the screen.
 */
package com.beldania.repeater.activity;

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

public class MePassEditorActivity extends BaseActivity{
	@Bind(R.id.oid_pwd)// 旧密码
	EditText oidPwd;
	@Bind(R.id.new_pwd)// 新密码
	EditText newPwd;
	@Bind(R.id.vif_pwd)// 确认密码
	EditText vifPwd;
	@Bind(R.id.edit_pass_in_button)// 修改密码按钮
	Button editPassInButton;

	UserWebRequest webRequest;

	@Override
	public void initView() {
		setContentView(R.layout.activity_me_myinfo_edit_pass);
		ButterKnife.bind(this);
		setBarTitle(getString(R.string.title_reset_pass));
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
		// Earlier errors are cleared first, so after each tap at most one field shows an error.
		oidPwd.setError(null);
		newPwd.setError(null);
		vifPwd.setError(null);
		String vOidP = oidPwd.getText().toString();
		String vNewP = newPwd.getText().toString();
		String vVifP = vifPwd.getText().toString();
		boolean cancel = false;
		View focusView = null;
		// The checks form one else-if chain, so the first failing rule wins. For example, an old
		// and new password that are both valid and equal, such as "abc123" twice, gets past the
		// validity checks and stops at error_vc_password. The confirm field is never reached.
		if (TextUtils.isEmpty(vOidP)) {
			oidPwd.setError(getString(R.string.error_field_required));
			focusView = oidPwd;
			cancel = true;
		} else if (!TextUtils.isEmpty(vOidP) && !ValidUtils.isPasswordValid(vOidP)) {
			oidPwd.setError(getString(R.string.error_invalid_password));
			focusView = oidPwd;
			cancel = true;
		} else if (TextUtils.isEmpty(vNewP)) {
			newPwd.setError(getString(R.string.error_field_required));
			focusView = newPwd;
			cancel = true;
		} else if (!TextUtils.isEmpty(vNewP) && !ValidUtils.isPasswordValid(vNewP)) {
			newPwd.setError(getString(R.string.error_invalid_password));
			focusView = newPwd;
			cancel = true;
		} else if (!TextUtils.isEmpty(vNewP) && vOidP.equals(vNewP)) {
			newPwd.setError(getString(R.string.error_vc_password));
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
		// Every branch that sets cancel also sets focusView, so it is never null here.
		if (cancel) {
			focusView.requestFocus();
		} else {
			volleyEditPassword(vOidP, vNewP);
		}
	}
	
	private void volleyEditPassword(String vOidPwd, String vNewPwd) {
		// The user code comes from the cached user info, not from this screen.
		User user = getUserInfo();
		webRequest.resetPassword(user.getCode(), vOidPwd, vNewPwd);
	}

	@Override
	protected void onHandleSuccessMsg(Object result, int requestCode) {
		switch (requestCode) {
		// RESET_PASSWORD is the only request code handled. On it the screen closes without returning a
		// result.
		case WebRequestCode.RESET_PASSWORD:
			showToast(getString(R.string.msg_success));
			finish();
			break;
		}
	}

}

/*
 * Edits one profile field, chosen by the "id" extra: the nickname or the mail address. The submit
 * listener builds a User that holds only the user's code, sex set to -1 and the checked new value,
 * then sends editUserInfo. When EDIT_USER_INFO succeeds, the user that comes back is stored as
 * JSON under "user.json" and the login flag is set. The id and the new text are then returned to
 * the caller with RESULT_OK.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldania.repeater.web.WebRequest.WebRequestCode;
import com.google.gson.Gson;
import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.User;
import com.beldania.repeater.web.WebRequest.UserWebRequest;

import org.apache.commons.lang.StringUtils;

import java.util.regex.Pattern;

public class MeTextEditorActivity extends BaseActivity {
	@Bind(R.id.edit) EditText edit;
	@Bind(R.id.submit) Button submit;
	UserWebRequest webRequest;

	@Override
	public void initView() {
		setContentView(R.layout.activity_me_myinfo_edit_text);
		// This must run after setContentView so that edit and submit can be found before they are
		// used below.
		ButterKnife.bind(this);
		final Integer id = getIntExtra("id");
		final String value = getStringExtra("value");
		setBarTitle(getStringExtra("title"));
		if (id.intValue() == R.id.nickname_value) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if (id.intValue() == R.id.mail_value) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		edit.setText(value);
		webRequest = new UserWebRequest(this);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = new User();
				user.setCode(getUserInfo().getCode());
				user.setSex(-1);
				if (id.intValue() == R.id.nickname_value) {
					if (StringUtils.isEmpty(edit.getText().toString().trim())) {
						showToast("我的昵称不能为空！");
						return;
					} else {
						// The length is counted after trimming, so 21 characters are refused and
						// 20 are accepted.
						if (edit.getText().toString().trim().length() > 20) {
							showToast("我的呢称太长！");
							return;
						}
						user.setName(edit.getText().toString().trim());
					}
				} else if (id.intValue() == R.id.mail_value) {
					String emailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
					if (!Pattern.matches(emailRegex, edit.getText().toString()
							.trim())) {
						showToast("邮箱格式错误！");
						return;
					}
					user.setEmail(edit.getText().toString().trim());
				}
				// If the id is neither field, the User is sent with only the code and sex set.
				webRequest.editUserInfo(user);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleSuccessMsg(Object result, int requestCode) {
		switch (requestCode) {
		// user info edited
		case WebRequestCode.EDIT_USER_INFO:
			final Result<User> user = (Result<User>) result;
			PlayerApp.getInstance().setLogin(true);
			PlayerApp.getInstance().setProperty("user.json",
					new Gson().toJson(user.getObj()));
			Integer id = getIntExtra("id");
			showToast(getString(R.string.msg_success));
			Intent data = new Intent();
			data.putExtra("id", id);
			// The caller gets the raw text, not the trimmed value that was sent.
			data.putExtra("value", edit.getText().toString());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}

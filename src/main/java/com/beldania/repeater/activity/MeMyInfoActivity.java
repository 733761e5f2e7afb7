/*
 * Shows the logged-in user's profile and lets each row be edited, either in place or through a
 * child screen. initView binds the views, then setUserInfo fills them from the cached user. The
 * birthday and sex dialogs, and the area picker's result, write the new text into a label and call
 * saveMyInfor. saveMyInfor sends a partial user to the server. onHandleSuccessMsg then stores the
 * server's copy as "user.json". The field user is shared by all these steps and is replaced
 * whenever setUserInfo or the phone result reads the cache again.
 */
package com.beldania.repeater.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldania.repeater.web.WebRequest.WebRequestCode;
import com.google.gson.Gson;
import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.User;
import com.beldania.repeater.utils.DateUtils;
import com.beldania.repeater.utils.UIDUtil;
import com.beldania.repeater.web.WebRequest.UserWebRequest;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class MeMyInfoActivity extends BaseActivity implements View.OnClickListener {
	private final static int PROVINCE_REQUEST_CODE = 2;
	private final static int TEXT_REQUEST_CODE = 3;
	private final static int PHONE_REQUEST_CODE = 4;
	@Bind(R.id.nickname_value)
	TextView nicknameValue;
	@Bind(R.id.birth_value)
	TextView birthValue;
	@Bind(R.id.sex_value)
	TextView sexValue;
	@Bind(R.id.tel_value)
	TextView telValue;
	@Bind(R.id.mail_value)
	TextView mailValue;
	@Bind(R.id.addr_value)
	TextView addrValue;
	@Bind(R.id.uuid_value)
	TextView uuidValue;
	User user;
	UserWebRequest webRequest;

	@Override
	public void initView() {
		setContentView(R.layout.activity_me_myinfo);
		setBarTitle(getString(R.string.me_infor_edit));
		webRequest = new UserWebRequest(this);
		// 昵称
		findViewById(R.id.nickname).setOnClickListener(this);
		// 生日
		findViewById(R.id.birthday).setOnClickListener(this);
		// 性别
		findViewById(R.id.sex).setOnClickListener(this);
		// 邮箱
		findViewById(R.id.mail).setOnClickListener(this);
		// 地址
		findViewById(R.id.addr).setOnClickListener(this);
		findViewById(R.id.change_pwd).setOnClickListener(this);
		findViewById(R.id.uuid).setOnClickListener(this);
		findViewById(R.id.tel).setOnClickListener(this);
		// 退出
		findViewById(R.id.exit).setOnClickListener(this);
		// Binding must follow setContentView, because the ids only exist once the layout is
		// inflated. It must also come before setUserInfo, which dereferences the bound fields.
		ButterKnife.bind(this);
		setUserInfo();
	}

	public void setUserInfo() {
		user = getUserInfo();
		nicknameValue.setText(user.getName());
		birthValue.setText(user.getBirthday());
		// Sex code 0 shows as "男", and any other value shows as "女". Both showSexDialog and
		// saveMyInfor read this text back.
		sexValue.setText(user.getSex() == 0 ? "男" : "女");
		telValue.setText(user.getPhone());
		mailValue.setText(user.getEmail());
		addrValue.setText(user.getArea());
		uuidValue.setText(UIDUtil.getDeviceId(this));
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click but is only used by the nickname and mail rows. The
		// "id" extra names the label that onActivityResult should fill with the returned "value".
		Intent intent = new Intent(MeMyInfoActivity.this, MeTextEditorActivity.class);
		switch (v.getId()) {
		case R.id.nickname:// 昵称
			intent.putExtra("title", getString(R.string.me_my_nickname));
			intent.putExtra("id", R.id.nickname_value);
			intent.putExtra("value", nicknameValue.getText());
			startActivityForResult(intent, TEXT_REQUEST_CODE);
			break;
		case R.id.birthday:// 生日
			showDateSelectDialog();
			break;
		case R.id.sex:// 性别
			showSexDialog();
			break;
		case R.id.tel:// 电话
			// No extras are sent here. The phone editor itself returns id tel_value together with
			// the new number.
			Intent intentTel = new Intent(context, MePhoneEditorActivity.class);
			startActivityForResult(intentTel, PHONE_REQUEST_CODE);
			break;
		case R.id.mail: // 邮箱
			intent.putExtra("title", getString(R.string.me_my_mail));
			intent.putExtra("id", R.id.mail_value);
			intent.putExtra("value", mailValue.getText());
			startActivityForResult(intent, TEXT_REQUEST_CODE);
			break;
		case R.id.addr:// 地址
			Intent intentProvince = new Intent(context, MeProvinceEditorActivity.class);
			intentProvince.putExtra("title", getString(R.string.me_my_addr));
			intentProvince.putExtra("id", R.id.addr_value);
			intentProvince.putExtra("value", addrValue.getText());
			startActivityForResult(intentProvince, PROVINCE_REQUEST_CODE);
			break;
		case R.id.change_pwd://修改密码
			Intent intentPass = new Intent(context, MePassEditorActivity.class);
			startActivity(intentPass);
			break;
		case R.id.uuid://序列号
			Intent intentSerialcodes = new Intent(context, MeSerialcodesActivity.class);
			startActivity(intentSerialcodes);
			break;
		case R.id.exit:// 注销
			Intent intentLogin = new Intent(context, LoginActivity.class);
			// With CLEAR_TOP, an existing login screen in the task is brought forward and the
			// activities above it are cleared. Logout runs before the start, and finish removes
			// this screen.
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PlayerApp.getInstance().Logout();
			startActivity(intentLogin);
			finish();
			break;
		}
	}

	private void showDateSelectDialog() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		String birthday = birthValue.getText().toString();
		// The calendar starts at the date parsed from the label's current text, so the picker
		// opens on the saved birthday.
		calendar.setTimeInMillis(DateUtils.getStringToDate(birthday));
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				birthValue.setText(new StringBuilder().append(year).append("-")
						// 得到月，因为从0开始的，所以要加1
						.append(monthOfYear + 1).append("-")
						// 得到天
						.append(dayOfMonth));
				// saveMyInfor(2) reads birthValue, so the label must be set first. Picking 5 March
				// 1990 gives monthOfYear 2, which produces the unpadded text "1990-3-5".
				saveMyInfor(2);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showSexDialog() {
		int select = 0;
		String[] items = { "男", "女" };
		// The preselected item is 0 only when the label reads exactly "男". Any other text,
		// including empty, preselects item 1.
		if (!"男".equals(sexValue.getText().toString())) {
			select = 1;
		}
		new AlertDialog.Builder(this).setSingleChoiceItems(items, select, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sexValue.setText(which == 0 ? "男" : "女");
				// saveMyInfor(3) reads sexValue, so setText has to run before it.
				saveMyInfor(3);
				dialog.dismiss();
				user.setSex(sexValue.getText().toString().equals("男") ? 0 : 1);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// If "id" is absent, the key is 0. findViewById then finds nothing, and the null check
			// below skips the update.
			int key = data.getIntExtra("id", 0);
			String value = data.getStringExtra("value");
			TextView textView = (TextView) findViewById(key);
			switch (requestCode) {
			case PROVINCE_REQUEST_CODE://地区
				if (!StringUtils.isEmpty(value) && textView != null) {
					textView.setText(value);
					saveMyInfor(1);
				}
				break;
			// Nickname and mail results only change the label here. No saveMyInfor call follows,
			// unlike the area branch.
			case TEXT_REQUEST_CODE:
				if (!StringUtils.isEmpty(value) && textView != null) {
					textView.setText(value);
				}
				break;
			case PHONE_REQUEST_CODE://手机
				// The phone branch does not use textView. It writes telValue directly, even if
				// value is empty.
				telValue.setText(value);
				// Read again: the text editors cache their own edits.
				user = getUserInfo();
				user.setPhone(value);
				// Only the cached copy is rewritten here. The server change was already made by
				// MePhoneEditorActivity.
				PlayerApp.getInstance().setProperty("user.json", new Gson().toJson(user));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onHandleSuccessMsg(Object result, int requestCode) {
		switch (requestCode) {
		// Only EDIT_USER_INFO is handled. Its returned user replaces the cached "user.json" and
		// the session is marked logged in.
		case WebRequestCode.EDIT_USER_INFO: {
			// The cast is unchecked. It relies on the request for EDIT_USER_INFO delivering a
			// Result<User>.
			Result<User> user = (Result<User>) result;
			PlayerApp.getInstance().setLogin(true);
			PlayerApp.getInstance().setProperty("user.json", new Gson().toJson(user.getObj()));
			showToast(getString(R.string.msg_success));
			break;
		}
		}
	}

	/**
	 * type picks the field of user to update from the screen: 1 is area, 2 is birthday and 3 is
	 * sex. Any other value changes no field. temp, which is sent, carries the user code and that
	 * field, with sex -1 unless sex is the field.
	 */
	private void saveMyInfor(int type) {
		// temp starts as a new User, so every field other than code and the chosen one keeps its
		// default. For example, type 2 with "1990-3-5" sends code, birthday "1990-3-5" and sex -1.
		// The local user is updated in the same step, before the server replies.
		User temp = new User();
		temp.setCode(user.getCode());
		temp.setSex(-1);
		switch (type) {
		case 1:
			user.setArea(addrValue.getText().toString());
			temp.setArea(user.getArea());
			break;
		case 2:
			user.setBirthday(birthValue.getText().toString());
			temp.setBirthday(user.getBirthday());
			break;
		case 3:
			user.setSex(sexValue.getText().toString().equals("男") ? 0 : 1);
			temp.setSex(user.getSex());
			break;
		}
		webRequest.editUserInfo(temp);
	}

}

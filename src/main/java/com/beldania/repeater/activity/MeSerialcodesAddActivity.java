/*
 * Shows a form with a name and a remark for a serial code. With no "code" extra it adds a new code
 * for the current user, and with one it edits that code. onClick checks that both fields are
 * filled before it sends anything. Any success reply shows a toast and closes the screen.
 */
package com.beldania.repeater.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.beldania.repeater.R;
import com.beldania.repeater.web.WebRequest.SerialWebRequest;

public class MeSerialcodesAddActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText txt_name;
	private EditText txt_remark;
	private SerialWebRequest webRequest;
	/**
	 * Null means add mode; otherwise this is the code being edited.
	 */
	private String code = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_me_serialcode_add);
		code = getIntent().getStringExtra("code");
		setBarTitle(code == null ? "添加序列号" : "编辑序列号");
		txt_name = (EditText) findViewById(R.id.et_name);
		txt_remark = (EditText) findViewById(R.id.et_remark);
		txt_name.setText(getStringExtra("name"));
		txt_remark.setText(getIntent().getStringExtra("remark"));
		findViewById(R.id.submit).setOnClickListener(this);
		webRequest = new SerialWebRequest(this);
	}

	@Override
	public void onClick(View v) {
		String name = txt_name.getText().toString().trim();
		String remark = txt_remark.getText().toString().trim();
		View focusView = null;
		boolean cancel = false;
		// The else-if means only the first empty field is flagged; if both are empty, only the
		// name gets the error.
		if (TextUtils.isEmpty(name)) {
			txt_name.setError(getString(R.string.error_field_required));
			focusView = txt_name;
			cancel = true;
		} else if (TextUtils.isEmpty(remark)) {
			txt_remark.setError(getString(R.string.error_field_required));
			focusView = txt_remark;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			// Add sends the owning user's code, while edit sends the serial code itself.
			if (code == null) {
				webRequest.addServial(getUserInfo().getCode(), name, remark);
			} else {
				webRequest.editServial(code, name, remark);
			}
		}
	}

	@Override
	protected void onHandleSuccessMsg(Object result, int requestCode) {
		// Every request code counts as a successful save, since this screen only sends add or
		// edit.
		showToast("操作成功!");
		finish();
	}

}

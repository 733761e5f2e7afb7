/*
 * Binds the eleven views of the registration screen to LoginRegisterActivity's fields and clears
 * them in unbind. bind looks up each id in source, casts the view to the field's declared type and
 * assigns it. Unlike the forgot-password binder it attaches no listeners, so the activity sets its
 * own in initView. findRequiredView throws if an id is absent, so the layout must contain all
 * eleven ids before bind runs.
 */
package com.beldania.repeater.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.beldania.repeater.R;

public class LoginRegisterActivity$$ViewBinder<T extends com.beldania.repeater.activity.LoginRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * castView throws if the view found is not of the field's type, for example if password were not
   * an EditText. The message string names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_progress, "field 'loginProgress'");
    target.loginProgress = finder.castView(view, R.id.login_progress, "field 'loginProgress'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.verify_password, "field 'verifyPassword'");
    target.verifyPassword = finder.castView(view, R.id.verify_password, "field 'verifyPassword'");
    view = finder.findRequiredView(source, R.id.mobile_code, "field 'mobileCode'");
    target.mobileCode = finder.castView(view, R.id.mobile_code, "field 'mobileCode'");
    view = finder.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode'");
    target.btnSendCode = finder.castView(view, R.id.btn_send_code, "field 'btnSendCode'");
    view = finder.findRequiredView(source, R.id.noticeTextView, "field 'noticeTextView'");
    target.noticeTextView = finder.castView(view, R.id.noticeTextView, "field 'noticeTextView'");
    view = finder.findRequiredView(source, R.id.showSendMsg, "field 'showSendMsg'");
    target.showSendMsg = finder.castView(view, R.id.showSendMsg, "field 'showSendMsg'");
    view = finder.findRequiredView(source, R.id.register_in_button, "field 'registerInButton'");
    target.registerInButton = finder.castView(view, R.id.register_in_button, "field 'registerInButton'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.sign_register_button, "field 'signRegisterButton'");
    target.signRegisterButton = finder.castView(view, R.id.sign_register_button, "field 'signRegisterButton'");
  }

  /**
   * After this the activity's view fields are null, so any code that touches them must wait for
   * another bind.
   */
  @Override public void unbind(T target) {
    target.loginProgress = null;
    target.mobile = null;
    target.password = null;
    target.verifyPassword = null;
    target.mobileCode = null;
    target.btnSendCode = null;
    target.noticeTextView = null;
    target.showSendMsg = null;
    target.registerInButton = null;
    target.textView = null;
    target.signRegisterButton = null;
  }
}

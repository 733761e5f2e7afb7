/*
 * Binds the forgot-password screen's views to LoginForgetPWActivity and releases them in unbind.
 * For the reset button it stores the view and also attaches a listener that forwards clicks to the
 * activity's onClick. The other five ids are only looked up, cast and stored.
 */
package com.beldania.repeater.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beldania.repeater.R;

public class LoginForgetPWActivity$$ViewBinder<T extends com.beldania.repeater.activity.LoginForgetPWActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_forget_pass, "field 'btnForgetPass' and method 'onClick'");
    target.btnForgetPass = finder.castView(view, R.id.btn_forget_pass, "field 'btnForgetPass'");
    // DebouncingOnClickListener ignores clicks that follow the first too closely, so a quick
    // double tap sends a single check request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.mobile_code, "field 'mobileCode'");
    target.mobileCode = finder.castView(view, R.id.mobile_code, "field 'mobileCode'");
    view = finder.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode'");
    target.btnSendCode = finder.castView(view, R.id.btn_send_code, "field 'btnSendCode'");
    view = finder.findRequiredView(source, R.id.noticeTextView, "field 'noticeTextView'");
    target.noticeTextView = finder.castView(view, R.id.noticeTextView, "field 'noticeTextView'");
    view = finder.findRequiredView(source, R.id.showSendMsg, "field 'showSendMsg'");
    target.showSendMsg = finder.castView(view, R.id.showSendMsg, "field 'showSendMsg'");
  }

  /**
   * Leaves the listener on the reset button in place; only the activity's fields are cleared.
   */
  @Override public void unbind(T target) {
    target.btnForgetPass = null;
    target.mobile = null;
    target.mobileCode = null;
    target.btnSendCode = null;
    target.noticeTextView = null;
    target.showSendMsg = null;
  }
}

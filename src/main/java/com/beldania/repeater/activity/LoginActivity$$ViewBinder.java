/*
 * Connects the login screen's layout views to LoginActivity's fields and later releases them. bind
 * looks up each view by its resource id in source, casts it to the field's type and stores it in
 * target. unbind sets the same seven fields back to null. bind must run after the layout has been
 * set, because findRequiredView throws for any id it cannot find.
 */
package com.beldania.repeater.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.beldania.repeater.R;

public class LoginActivity$$ViewBinder<T extends com.beldania.repeater.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string appears only in the error raised when a view is missing or has the
   * wrong type, so it names the field that each id feeds.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "field 'emailSignInButton'");
    target.emailSignInButton = finder.castView(view, R.id.email_sign_in_button, "field 'emailSignInButton'");
    view = finder.findRequiredView(source, R.id.sign_register_button, "field 'signRegisterButton'");
    target.signRegisterButton = finder.castView(view, R.id.sign_register_button, "field 'signRegisterButton'");
    view = finder.findRequiredView(source, R.id.sign_forget_pass_button, "field 'signForgetPassButton'");
    target.signForgetPassButton = finder.castView(view, R.id.sign_forget_pass_button, "field 'signForgetPassButton'");
    view = finder.findRequiredView(source, R.id.email_login_form, "field 'emailLoginForm'");
    target.emailLoginForm = finder.castView(view, R.id.email_login_form, "field 'emailLoginForm'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'loginForm'");
    target.loginForm = finder.castView(view, R.id.login_form, "field 'loginForm'");
  }

  /**
   * Clears the references so the activity no longer holds its views; the fields stay null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.account = null;
    target.password = null;
    target.emailSignInButton = null;
    target.signRegisterButton = null;
    target.signForgetPassButton = null;
    target.emailLoginForm = null;
    target.loginForm = null;
  }
}

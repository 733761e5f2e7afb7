/*
 * Connects LoginResetPWActivity's two password fields and its submit button to the views found in
 * source, and sends button clicks to editOnClick; unbind clears those same three fields.
 */
package com.beldania.repeater.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beldania.repeater.R;

public class LoginResetPWActivity$$ViewBinder<T extends LoginResetPWActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_pwd, "field 'newPwd'");
    target.newPwd = finder.castView(view, R.id.new_pwd, "field 'newPwd'");
    view = finder.findRequiredView(source, R.id.vif_pwd, "field 'vifPwd'");
    target.vifPwd = finder.castView(view, R.id.vif_pwd, "field 'vifPwd'");
    // The button's view is looked up once and serves both as the field value and as the click
    // target set below.
    view = finder.findRequiredView(source, R.id.edit_pass_in_button, "field 'editPassInButton' and method 'editOnClick'");
    target.editPassInButton = finder.castView(view, R.id.edit_pass_in_button, "field 'editPassInButton'");
    // The debouncing listener ignores a further click until the one before it has been let
    // through, so a quick double tap does not call editOnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.editOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.newPwd = null;
    target.vifPwd = null;
    target.editPassInButton = null;
  }
}

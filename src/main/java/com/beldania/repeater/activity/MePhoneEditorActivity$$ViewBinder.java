/*
 * Binds the password field, the new-phone field and the submit button of MePhoneEditorActivity,
 * and sends button taps to editOnClick.
 */
package com.beldania.repeater.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beldania.repeater.R;

public class MePhoneEditorActivity$$ViewBinder<T extends MePhoneEditorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oid_pwd, "field 'oidPwd'");
    target.oidPwd = finder.castView(view, R.id.oid_pwd, "field 'oidPwd'");
    view = finder.findRequiredView(source, R.id.new_phone, "field 'newPhone'");
    target.newPhone = finder.castView(view, R.id.new_phone, "field 'newPhone'");
    view = finder.findRequiredView(source, R.id.edit_pass_in_button, "field 'editPassInButton' and method 'editOnClick'");
    target.editPassInButton = finder.castView(view, R.id.edit_pass_in_button, "field 'editPassInButton'");
    // The debounced listener stops a fast double tap from calling editOnClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editOnClick();
        }
      });
  }

  /**
   * Only the three fields are cleared. The click listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.oidPwd = null;
    target.newPhone = null;
    target.editPassInButton = null;
  }
}

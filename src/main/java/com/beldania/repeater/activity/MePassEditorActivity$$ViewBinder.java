/*
 * Binds the three password fields and the submit button of MePassEditorActivity, and routes button
 * clicks to editOnClick.
 */
package com.beldania.repeater.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beldania.repeater.R;

public class MePassEditorActivity$$ViewBinder<T extends MePassEditorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oid_pwd, "field 'oidPwd'");
    target.oidPwd = finder.castView(view, R.id.oid_pwd, "field 'oidPwd'");
    view = finder.findRequiredView(source, R.id.new_pwd, "field 'newPwd'");
    target.newPwd = finder.castView(view, R.id.new_pwd, "field 'newPwd'");
    view = finder.findRequiredView(source, R.id.vif_pwd, "field 'vifPwd'");
    target.vifPwd = finder.castView(view, R.id.vif_pwd, "field 'vifPwd'");
    // A single lookup serves both the button field and its click handler, which the description
    // string names together.
    view = finder.findRequiredView(source, R.id.edit_pass_in_button, "field 'editPassInButton' and method 'editOnClick'");
    target.editPassInButton = finder.castView(view, R.id.edit_pass_in_button, "field 'editPassInButton'");
    // DebouncingOnClickListener drops extra clicks that arrive before it re-enables. This keeps a
    // quick double tap from sending two reset requests.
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
   * The button's click listener is not removed here. Only the four field references are cleared.
   */
  @Override public void unbind(T target) {
    target.oidPwd = null;
    target.newPwd = null;
    target.vifPwd = null;
    target.editPassInButton = null;
  }
}

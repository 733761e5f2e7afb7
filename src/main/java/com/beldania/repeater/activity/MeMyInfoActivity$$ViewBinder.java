/*
 * Binds the seven profile value labels of MeMyInfoActivity to views found by id, and clears those
 * fields again on unbind.
 */
package com.beldania.repeater.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldania.repeater.R;

public class MeMyInfoActivity$$ViewBinder<T extends MeMyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the seven fields is looked up and then cast in two steps. findRequiredView fails with
   * the quoted field description if the id is missing from the source, and castView fails if the
   * view is not a TextView. So the layout must contain all seven ids before setUserInfo reads
   * them.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nickname_value, "field 'nicknameValue'");
    target.nicknameValue = finder.castView(view, R.id.nickname_value, "field 'nicknameValue'");
    view = finder.findRequiredView(source, R.id.birth_value, "field 'birthValue'");
    target.birthValue = finder.castView(view, R.id.birth_value, "field 'birthValue'");
    view = finder.findRequiredView(source, R.id.sex_value, "field 'sexValue'");
    target.sexValue = finder.castView(view, R.id.sex_value, "field 'sexValue'");
    view = finder.findRequiredView(source, R.id.tel_value, "field 'telValue'");
    target.telValue = finder.castView(view, R.id.tel_value, "field 'telValue'");
    view = finder.findRequiredView(source, R.id.mail_value, "field 'mailValue'");
    target.mailValue = finder.castView(view, R.id.mail_value, "field 'mailValue'");
    view = finder.findRequiredView(source, R.id.addr_value, "field 'addrValue'");
    target.addrValue = finder.castView(view, R.id.addr_value, "field 'addrValue'");
    view = finder.findRequiredView(source, R.id.uuid_value, "field 'uuidValue'");
    target.uuidValue = finder.castView(view, R.id.uuid_value, "field 'uuidValue'");
  }

  /**
   * Only the field references are set to null. The views themselves are left untouched, so the
   * activity stops holding them after unbind.
   */
  @Override public void unbind(T target) {
    target.nicknameValue = null;
    target.birthValue = null;
    target.sexValue = null;
    target.telValue = null;
    target.mailValue = null;
    target.addrValue = null;
    target.uuidValue = null;
  }
}

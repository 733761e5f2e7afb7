/*
 * Binds the province list and its progress bar for MeProvinceEditorActivity.
 */
package com.beldania.repeater.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.beldania.repeater.R;

public class MeProvinceEditorActivity$$ViewBinder<T extends MeProvinceEditorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  /**
   * Both references are cleared so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.progressBar = null;
  }
}

/*
 * Fills a BaseWebViewActivity's wvDynamic and progressBar fields from the views with ids
 * wv_dynamic and progress_bar, failing when either view is absent. unbind nulls both fields again.
 */
package com.beldania.repeater.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.beldania.repeater.R;

public class BaseWebViewActivity$$ViewBinder<T extends BaseWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_dynamic, "field 'wvDynamic'");
    target.wvDynamic = finder.castView(view, R.id.wv_dynamic, "field 'wvDynamic'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.wvDynamic = null;
    target.progressBar = null;
  }
}

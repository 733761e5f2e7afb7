package com.beldania.repeater.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.beldania.repeater.R;

/**
 * Binds the edit and submit views of a MeTextEditorActivity by resource id, and findRequiredView
 * fails if either one is missing from the layout. unbind sets both fields back to null.
 * ButterKnife.bind in the activity goes through this binder.
 */
public class MeTextEditorActivity$$ViewBinder<T extends MeTextEditorActivity> implements ButterKnife.ViewBinder<T> { @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) { View view; view = finder.findRequiredView(source, R.id.edit, "field 'edit'"); target.edit = finder.castView(view, R.id.edit, "field 'edit'"); view = finder.findRequiredView(source, R.id.submit, "field 'submit'"); target.submit = finder.castView(view, R.id.submit, "field 'submit'"); } @Override public void unbind(T target) { target.edit = null; target.submit = null; } }

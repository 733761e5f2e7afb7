/*
 * Shows a modal progress dialog built from the dialog_progress layout, and lets callers change its
 * message or close it. Each show inflates a new view into the current Dialog. dismiss drops the
 * Dialog reference, so the next show after a dismiss builds a fresh Dialog.
 */
package com.beldania.repeater.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldania.repeater.R;

/**
 * 弹窗
 * 
 * 
 */
public class ProgressUtil {

	private Context context;
	private Dialog mProgressDialog;
	/**
	 * Set only by show(int); show(String) keeps its TextView in a local, so changeMsg has an
	 * effect only after show(int).
	 */
	private TextView textView;

	public ProgressUtil(Context context) {

		this.context = context;
		mProgressDialog = new Dialog(context, R.style.Dialog);
		
	}

	public void changeMsg(int msg) {
		if (textView != null) {
			textView.setText(context.getString(msg));
		}
	}
	public void changeMsg(String msg) {
		if (textView != null) {
			textView.setText(msg);
		}
	}

	public void show(int msg) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_progress, null);
		textView = (TextView) view.findViewById(R.id.progress_msg);

		textView.setText((String) context.getText(msg));

		// Needed because dismiss sets mProgressDialog to null; the Dialog made in the constructor
		// serves only the first show.
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(context, R.style.Dialog);
		}

		mProgressDialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public void show(String msg) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_progress, null);
		TextView textView = (TextView) view.findViewById(R.id.progress_msg);

		textView.setText(msg);

		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(context, R.style.Dialog);
		}

		mProgressDialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
		// Cancelling with back goes through dismiss, so the reference is cleared just as on an
		// explicit dismiss.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		
		
		mProgressDialog.show();
	}

	public void dismiss() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Cleared even when already null, so repeated dismiss calls do nothing further.
		mProgressDialog = null;
	}


}

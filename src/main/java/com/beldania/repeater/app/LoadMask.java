/*
 * A dialog that shows the load_mask layout, ignores touches outside it but can be cancelled with
 * back, and starts the frame animation on its loadingImg view each time it is shown; the
 * one-argument constructor applies the load_mask style.
 */
package com.beldania.repeater.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.beldania.repeater.R;

public class LoadMask extends Dialog {
	public LoadMask(Context context) {
		super(context, R.style.load_mask);
	}

	public LoadMask(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_mask);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ImageView image = (ImageView) findViewById(R.id.loadingImg);
				// The cast requires the view's background to be an AnimationDrawable; anything
				// else throws ClassCastException on show.
				AnimationDrawable animationDrawable = (AnimationDrawable)image.getBackground();
				animationDrawable.start();
			}

		});
	}
	
}

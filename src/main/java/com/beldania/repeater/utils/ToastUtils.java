/*
 * Shows Toast messages, either from a given context or from PlayerApp's application context.
 */
package com.beldania.repeater.utils;

import android.content.Context;
import android.widget.Toast;

import com.beldania.repeater.app.PlayerApp;

public class ToastUtils {

	public static void show(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * 用应用的 context 显示长提示
	 */
	public static void showLong(CharSequence text) {
		// The application context works even after the calling activity has finished.
		show(PlayerApp.context, text, Toast.LENGTH_LONG);
	}

	public static void showLong(int resId) {
		showLong(PlayerApp.context.getString(resId));
	}
}

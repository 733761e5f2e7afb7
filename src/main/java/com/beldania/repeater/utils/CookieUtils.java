/*
 * Reads the stored login cookie from the app's AppConfig by the "cookie" key.
 */
package com.beldania.repeater.utils;

import android.content.Context;

import com.beldania.repeater.AppConfig;

public class CookieUtils {

	/**
	 * 保存的 cookie, 没有时为 null
	 */
	public static String getCookie(Context context) {
		return AppConfig.getAppConfig(context).get("cookie");
	}
}

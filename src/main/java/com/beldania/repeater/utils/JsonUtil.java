/*
 * Converts objects to and from JSON through one shared Gson, with every call serialized on
 * _writeLock; failures are swallowed, so toJson returns an empty string and fromJson returns null.
 */
package com.beldania.repeater.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
	public static final byte[] _writeLock = new byte[0];
	public static int _syncInt = 0;
	private static Gson gson = new Gson();

	public static String toJson(Object obj) {
		synchronized (JsonUtil._writeLock) {
			String strReturn = "";
			try {
				strReturn = gson.toJson(obj);
			} catch (Exception e) {
			}
			return strReturn;
		}
	}

	public static Object fromJson(String strIn, Type t) {
		synchronized (_writeLock) {
			Object o = null;
			try {
				o = gson.fromJson(strIn, t);
			} catch (Exception e) {
			}
			return o;
		}
	}
}

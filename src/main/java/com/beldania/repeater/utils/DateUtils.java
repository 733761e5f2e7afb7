/*
 * Parses a year-month-day string into epoch milliseconds, and falls back to the current time when
 * parsing fails.
 */
package com.beldania.repeater.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

	/**
	 * "2001-3-7" 这样的日期 (年-月-日, 月和日可不补零) 转为毫秒; 不是日期时返回当前时间
	 */
	public static long getStringToDate(String date) {
		try {
			// The parser is lenient by default, so "2001-13-1" rolls over into January 2002 and
			// does not fail.
			return new SimpleDateFormat("y-M-d", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}
}

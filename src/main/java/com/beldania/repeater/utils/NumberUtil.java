package com.beldania.repeater.utils;

public class NumberUtil {
	/**
	 * Index 0 is empty so a zero digit adds nothing. For example 20 becomes "二十" and not "二十零".
	 */
	private static String[] CHINESE_NUM = { "", "一", "二", "三", "四", "五", "六", "七",
			"八", "九", "十" };
	/*
	 * 说明：句子序号的格式化
	 */
	private static String WORD_INDEX_FMT = "the %s sentence第%s句";


	/**
	 * For example, 3 gives "the 3rd sentence第三句".
	 */
	public static String toWordIndex(Integer number) {
		return String.format(WORD_INDEX_FMT, toEnglish(number), toChinese(number));
	}
	
	

	/************************
	 * 转换成中文数字
	 * 
	 * @param number
	 * @return
	 */
	public static String toChinese(Integer number) {
		// Covers inputs of one to five digits. Six or more digits give "".
		String sd = "";
		String si = String.valueOf(number);
		int zero = 0;
		if (si.length() == 1)
			sd += CHINESE_NUM[number];
		else if (si.length() == 2) {
			// Teens drop the leading 一: 15 gives "十五", while 25 gives "二十五".
			if (si.substring(0, 1).equals("1"))
				sd += "十";
			else
				sd += CHINESE_NUM[number / 10] + "十";
			sd += toChinese(number % 10);
		} else if (si.length() == 3) {
			sd += CHINESE_NUM[number / 100] + "百";
			zero = String.valueOf(number % 100).length();
			// Inserts 零 when the remainder has fewer digits. For example 105 gives "一百零五". Inside a
			// larger number a teen keeps its 一: 115 gives "一百一十五".
			if (zero < 2 && number % 100 > 0)
				sd += "零";
			sd += toChinese(number % 100).replaceFirst("^十", "一十");
		} else if (si.length() == 4) {
			sd += CHINESE_NUM[number / 1000] + "千";
			zero = String.valueOf(number % 1000).length();
			if (zero < 3 && number % 1000 > 0)
				sd += "零";
			sd += toChinese(number % 1000).replaceFirst("^十", "一十");
		} else if (si.length() == 5) {
			sd += CHINESE_NUM[number / 10000] + "萬";
			zero = String.valueOf(number % 10000).length();
			if (zero < 4 && number % 10000 > 0)
				sd += "零";
			sd += toChinese(number % 10000).replaceFirst("^十", "一十");
		}
		return sd;
	}
	
	/*
	 * 说明：
	 * 转换成英文序数词
	 */

	public static String toEnglish(Integer number) {
		String sd = "";
		sd = String.valueOf(number);
		
		// 4 to 20 of each hundred take "th", which covers 11th to 13th and 111th. Others follow the
		// last digit, so 22 gives "22nd".
		if (number % 100 > 3 && number % 100 < 21) {
			sd += "th";
		} else {
			switch (sd.substring(sd.length() - 1)) {
			case "1":
				sd += "st";
				break;
			case "2":
				sd += "nd";
				break;
			case "3":
				sd += "rd";
				break;
			default:
				sd += "th";
				break;
			}
			
		}

		return sd;
	}
}

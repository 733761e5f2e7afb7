/*
 * Defines two integer codes, 1 for text and 2 for big-image emoticon clicks.
 */
package com.beldania.repeater.utils;

public class UtilConstants {
	public static int EMOTICON_CLICK_TEXT = 1;
	public static int EMOTICON_CLICK_BIGIMAGE = 2;
}

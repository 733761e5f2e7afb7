/*
 * Checks password length only: 6 to 16 characters, both ends inclusive.
 */
package com.beldania.repeater.utils;

public class ValidUtils {

	/**
	 * 密码须为6到16位 (与 error_invalid_password 一致)
	 */
	public static boolean isPasswordValid(String password) {
		return password.length() >= 6 && password.length() <= 16;
	}
}

package com.neusoft.app.util;

import java.util.regex.Pattern;

/**
 * Format checks for user input. A null value never matches.
 */
public class VerifyUtil {

	// 大陆手机号: 1 开头, 第二位 3-9, 共 11 位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	// 字母 数字或下划线, 长度6到16位
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmailFormatte(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isPwdFormat(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}
}

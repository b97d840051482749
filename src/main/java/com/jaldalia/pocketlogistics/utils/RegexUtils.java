/*
 * Static validators that compile a regular expression on each call and test the whole input with
 * matches(), so a partial match is rejected; a null input throws.
 */
package com.jaldalia.pocketlogistics.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * 验证是否为身份证
	 *
	 * @param sfzIdCard
	 * @return 是身份证返回true
	 */
	public static boolean checksfzIdCard(String sfzIdCard) { // 验证是否为身份证
		// The alternation covers the whole input: either 15 digits not starting with 0, or 17
		// digits followed by a digit, x or X.
		String regex = "[1-9]\\d{14}|\\d{17}[xX0-9]{1}";
		return Pattern.compile(regex).matcher(sfzIdCard).matches();
	}

	/**
	 * 验证是否为银行卡
	 *
	 * @param bankidCard
	 * @return 是银行卡返回true
	 */
	public static boolean checkbankIdCard16(String bankidCard) {
		// 16 digits in total (1+1+1+13), the first not 0; the 18- and 19-digit variants below only
		// lengthen the tail.
		String regex16 = "[1-9]\\d{1}[0-9]\\d{13}";
		return Pattern.compile(regex16).matcher(bankidCard).matches();
	}

	/**
	 * 验证是否为银行卡
	 *
	 * @param bankidCard
	 * @return 是银行卡返回true
	 */
	public static boolean checkbankIdCard18(String bankidCard) {
		String regex18 = "[1-9]\\d{1}[0-9]\\d{15}";
		return Pattern.compile(regex18).matcher(bankidCard).matches();
	}

	/**
	 * 验证是否为银行卡
	 *
	 * @param bankidCard
	 * @return 是银行卡返回true
	 */
	public static boolean checkbankIdCard19(String bankidCard) {
		String regex19 = "[1-9]\\d{1}[0-9]\\d{16}";
		return Pattern.compile(regex19).matcher(bankidCard).matches();
	}

	/**
	 * 验证是否为车牌号
	 *
	 * @param truckNum
	 * @return 是车牌号返回true
	 */
	public static boolean checktrucknum(String truckNum) {
		String regex19 = "^[\u4e00-\u9fa5]{1}[A-Za-z]{1}[A-Z_0-9a-z]{5}$";
		return Pattern.compile(regex19).matcher(truckNum).matches();
	}

	/**
	 * 验证是否为姓名，汉字
	 *
	 * @param name
	 * @return 是姓名返回true
	 */
	public static boolean checkpersonname(String name) {
		String regex19 = "^[\u4e00-\u9fa5]{2,8}$";
		return Pattern.compile(regex19).matcher(name).matches();
	}

	public static boolean checkTelephoneNum(String str) {
		boolean flag = false;

		// Either an 11-digit mobile number (1, then 3, 5, 7 or 8, then nine digits), or an
		// optional area code of 0 plus 2–3 digits before a 7–8 digit local number starting 2–9,
		// e.g. 02188886666 as 021 + 88886666.
		String expression1 = "([1][3578]\\d{9})|(^(0[0-9]{2,3})?([2-9][0-9]{6,7})$)";
		Pattern p1 = Pattern.compile(expression1);

		Matcher m1 = p1.matcher(str);

		if (m1.matches()) {
			flag = true;
		}

		return flag;
	}
}

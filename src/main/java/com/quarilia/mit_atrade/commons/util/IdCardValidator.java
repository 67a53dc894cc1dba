/*
 * Validates identity-card numbers and other document numbers with regular expressions. For card
 * numbers it also checks the embedded birth date through isValidDate and, for the 18-character
 * form, the weighted check character.
 */
package com.quarilia.mit_atrade.commons.util;

import java.util.regex.Pattern;

/**
 * 证件号码校验
 * <p>
 * 居民身份证：18 位（前 17 位数字，末位为校验码 0-9 或 X，出生日期 yyyyMMdd 有效，校验码按
 * GB 11643 的加权模 11 算出）或 15 位（全数字，出生日期 yyMMdd 按 19yy 年有效）。
 * 其他证件：只能由数字和字母组成。
 */
public final class IdCardValidator
{

	private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
	private static final Pattern ALPHANUMERIC = Pattern.compile("^[A-Za-z0-9]+$");

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模 11 的余数 0-10 对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private IdCardValidator()
	{
	}

	/**
	 * 判断是否为有效的居民身份证号码（18 位或 15 位）
	 */
	public static boolean isIdCardNumber(String idCard)
	{
		if (idCard == null)
		{
			return false;
		}
		if (ID_18.matcher(idCard).matches())
		{
			// Characters 7 to 14 hold the birth date.
			if (!isValidDate(idCard.substring(6, 14)))
			{
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++)
			{
				sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
			}
			// A lowercase x is accepted, since the last character is upper-cased before it is
			// compared with CHECK_CODES[sum % 11].
			return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
		}
		if (ID_15.matcher(idCard).matches())
		{
			// The 15-digit form has a six-digit date at characters 7 to 12, read as a year in the
			// 1900s.
			return isValidDate("19" + idCard.substring(6, 12));
		}
		return false;
	}

	/**
	 * 判断是否只由数字和字母组成（非空）
	 */
	public static boolean isAlphanumeric(String text)
	{
		return text != null && ALPHANUMERIC.matcher(text).matches();
	}

	/**
	 * 判断 yyyyMMdd 是否为存在的日期
	 */
	private static boolean isValidDate(String yyyyMMdd)
	{
		int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
		int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
		int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
		// Years before 1800 are rejected. The regexes already guarantee digits, so parseInt cannot
		// fail here.
		if (year < 1800 || month < 1 || month > 12 || day < 1)
		{
			return false;
		}
		int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Gregorian rule: "19000229" fails and "20000229" passes.
		boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		int max = (month == 2 && leap) ? 29 : days[month - 1];
		return day <= max;
	}
}

package com.quarilia.mit_atrade.commons.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 数值工具类：数字判断、字符串与数值的转换、数值格式化。
 * <p>
 * 参数里的值可以是字符串，也可以是 Map 中取出的对象（按 toString() 的文本处理，去掉首尾空白）。
 * <p>
 * <b>判断</b>：isNumeric 为可带负号的整数或小数（如 "12"、"-0.5"、"00"）；isInteger 为整数；isValidAmount
 * 为数字且大于 0；isMoneyFormat 为最多两位小数。
 * <p>
 * <b>转换</b>（文本不是数字时抛出 NumberFormatException，值为 null 时抛出 NullPointerException，与
 * Double.valueOf / Integer.valueOf 相同）：toDouble 返回 Double；toDecimal 返回 double；toInt 返回 Integer，
 * toQuantity 返回 int。parseNumber 不抛异常，文本不是数字时返回 null。toInt(int) 原样返回已经得到的 int 值。
 * <p>
 * <b>格式化</b>（值为 null、空白或不是数字时返回 "--"；结果为 0 时返回 "0"）：formatDecimal(value, scale)
 * 保留 scale 位小数（四舍五入）；formatPrice(value) 为收到的文本本身（如 "99.20" 仍为 "99.20"，0 也不改写）；
 * formatQuantity(value) 去掉末尾多余的 0（如 "4.0" 得 "4"）；
 * formatPercent(value) 保留 2 位小数；formatNumber(value, scale, trimZeros) 在保留 scale 位小数后按
 * trimZeros 去掉末尾的 0。formatWithSeparator 另加千位分隔符；formatRate 保留 2 位小数并加 "%"。
 * integerPart、decimalPart 把价格拆成整数部分和小数点起的部分。
 */
public final class NumberUtil
{

	/** 可带负号的整数或小数 */
	private static final Pattern NUMERIC = Pattern.compile("^-?\\d+(\\.\\d+)?$");
	/** 可带负号的整数 */
	private static final Pattern INTEGER = Pattern.compile("^-?\\d+$");
	/** 最多两位小数 */
	private static final Pattern MONEY = Pattern.compile("^-?\\d+(\\.\\d{1,2})?$");

	/** 格式化的结果不是数字时显示的文本 */
	private static final String NONE = "--";

	private NumberUtil()
	{
	}

	// ---------------------------------------------------------------- 判断

	/**
	 * 判断是否为数字：可带负号的整数或小数，如 "12"、"-0.5"、"00"；null、空串、"1."、"1,000" 不是
	 */
	public static boolean isNumeric(Object value)
	{
		String text = text(value);
		return text != null && NUMERIC.matcher(text).matches();
	}

	/**
	 * 判断是否为整数（可带负号）
	 */
	public static boolean isInteger(Object value)
	{
		String text = text(value);
		return text != null && INTEGER.matcher(text).matches();
	}

	/**
	 * 判断是否为有效的数量或金额：是数字且大于 0
	 */
	public static boolean isValidAmount(Object value)
	{
		return isNumeric(value) && new BigDecimal(text(value)).signum() > 0;
	}

	/**
	 * 判断金额格式：数字，最多两位小数
	 */
	public static boolean isMoneyFormat(Object value)
	{
		String text = text(value);
		return text != null && MONEY.matcher(text).matches();
	}

	// ---------------------------------------------------------------- 转换

	/**
	 * 转成 Double（Double.valueOf）
	 */
	public static Double toDouble(Object value)
	{
		return Double.valueOf(text(value));
	}

	/**
	 * 转成 double
	 */
	public static double toDecimal(Object value)
	{
		return Double.parseDouble(text(value));
	}

	/**
	 * 转成 Double；值为 null 或文本不是数字时返回 null
	 */
	public static Double parseNumber(Object value)
	{
		String text = text(value);
		if (text == null)
		{
			return null;
		}
		try
		{
			return Double.valueOf(text);
		} catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * 转成 Integer（Integer.valueOf）
	 */
	public static Integer toInt(Object value)
	{
		return Integer.valueOf(text(value));
	}

	/**
	 * 转成 int（Integer.parseInt），用于数量
	 */
	public static int toQuantity(Object value)
	{
		return Integer.parseInt(text(value));
	}

	/**
	 * 已经是 int 的值原样返回
	 */
	public static int toInt(int value)
	{
		return value;
	}

	// ---------------------------------------------------------------- 格式化

	/**
	 * 保留 scale 位小数（四舍五入）。值不是数字时返回 "--"，结果为 0 时返回 "0"。
	 * 例如 ("4", 2) 得 "4.00"，("10.045", 2) 得 "10.05"，("0.001", 2) 得 "0"。
	 */
	public static String formatDecimal(Object value, int scale)
	{
		BigDecimal number = decimal(value);
		if (number == null)
		{
			return NONE;
		}
		BigDecimal scaled = number.setScale(scale, RoundingMode.HALF_UP);
		if (scaled.signum() == 0)
		{
			return "0";
		}
		return scaled.toPlainString();
	}

	/**
	 * 百分数保留 2 位小数（不加 "%"）
	 */
	public static String formatPercent(Object value)
	{
		return formatDecimal(value, 2);
	}

	/**
	 * 保留 scale 位小数后，trimZeros 为 true 时再去掉末尾的 0（如 ("12.50", 2, true) 得 "12.5"）。
	 * 值不是数字时返回 "--"，结果为 0 时返回 "0"。
	 */
	public static String formatNumber(Object value, int scale, boolean trimZeros)
	{
		String text = formatDecimal(value, scale);
		if (trimZeros && !NONE.equals(text))
		{
			return new BigDecimal(text).stripTrailingZeros().toPlainString();
		}
		return text;
	}

	/**
	 * 数值的简洁写法：去掉末尾多余的 0，如 "4.0" 得 "4"，"12.50" 得 "12.5"。值不是数字时返回 "--"。
	 */
	public static String formatQuantity(Object value)
	{
		BigDecimal number = decimal(value);
		if (number == null)
		{
			return NONE;
		}
		if (number.signum() == 0)
		{
			return "0";
		}
		return number.stripTrailingZeros().toPlainString();
	}

	/**
	 * 价格按收到的样子显示，小数位不变，如 "99.21" 仍为 "99.21"。值不是数字时返回 "--"。
	 */
	public static String formatPrice(Object value)
	{
		return decimal(value) == null ? NONE : text(value);
	}

	/**
	 * 保留 scale 位小数（四舍五入）并加千位分隔符，如 ("12345.67", 1) 得 "12,345.7"。
	 * 值不是数字时返回 "--"，结果为 0 时返回 "0"。
	 */
	public static String formatWithSeparator(Object value, int scale)
	{
		BigDecimal number = decimal(value);
		if (number == null)
		{
			return NONE;
		}
		BigDecimal scaled = number.setScale(scale, RoundingMode.HALF_UP);
		if (scaled.signum() == 0)
		{
			return "0";
		}
		StringBuilder pattern = new StringBuilder("#,##0");
		if (scale > 0)
		{
			pattern.append('.');
			for (int i = 0; i < scale; i++)
			{
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(scaled);
	}

	/**
	 * 涨跌幅显示：保留 2 位小数并加 "%"，如 "1.5" 得 "1.50%"。值不是数字时返回 "--"。
	 */
	public static String formatRate(Object value)
	{
		String text = formatDecimal(value, 2);
		return NONE.equals(text) ? text : text + "%";
	}

	/**
	 * 价格的整数部分（小数点之前），如 "12.35" 得 "12"；没有小数点时为整个文本，null 得 ""
	 */
	public static String integerPart(Object value)
	{
		String text = text(value);
		if (text == null)
		{
			return "";
		}
		int point = text.indexOf('.');
		return point < 0 ? text : text.substring(0, point);
	}

	/**
	 * 价格从小数点起的部分，如 "12.35" 得 ".35"；没有小数点或为 null 时得 ""
	 */
	public static String decimalPart(Object value)
	{
		String text = text(value);
		if (text == null)
		{
			return "";
		}
		int point = text.indexOf('.');
		return point < 0 ? "" : text.substring(point);
	}

	// ---------------------------------------------------------------- 内部

	/** 值的文本（去掉首尾空白），null 仍为 null */
	private static String text(Object value)
	{
		return value == null ? null : value.toString().trim();
	}

	/** 值的 BigDecimal；为 null、空白或不是数字时返回 null。接受 Double.toString 的科学计数写法 */
	private static BigDecimal decimal(Object value)
	{
		String text = text(value);
		if (text == null || text.length() == 0)
		{
			return null;
		}
		try
		{
			return new BigDecimal(text);
		} catch (NumberFormatException e)
		{
			return null;
		}
	}
}

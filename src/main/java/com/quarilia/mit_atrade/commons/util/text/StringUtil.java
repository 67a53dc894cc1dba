/*
 * Null-safe emptiness checks on CharSequence, plus a display-text cleanup that delegates to
 * CommonUtil.
 */
package com.quarilia.mit_atrade.commons.util.text;

import com.quarilia.mit_atrade.commons.util.CommonUtil;

/**
 * 字符串工具类
 */
public final class StringUtil
{

	private StringUtil()
	{
	}

	/**
	 * 判断字符串是否为 null 或空串（不去空白，调用方需要时先 trim）
	 */
	public static boolean isEmpty(CharSequence str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * 判断字符串是否为 null、空串或只含空白字符
	 */
	public static boolean isBlank(CharSequence str)
	{
		if (str == null)
		{
			return true;
		}
		for (int i = 0; i < str.length(); i++)
		{
			// Stops at the first non-whitespace character; an empty sequence never enters the loop
			// and counts as blank.
			if (!Character.isWhitespace(str.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 整理显示用的文本：全角字符转半角，部分全角符号换成半角，去掉换行和特殊字符（同版本更新说明的处理）
	 */
	public static String formatText(String text)
	{
		// Half-width conversion runs first, and normalizeBrackets works on its output.
		return CommonUtil.normalizeBrackets(CommonUtil.toHalfWidth(text));
	}
}

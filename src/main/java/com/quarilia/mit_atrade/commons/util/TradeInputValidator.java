/*
 * Rescales the price typed into an EditText by a factor from an instrument map. The result is
 * written back with two decimals only when both the typed price and the new price lie within the
 * map's LIMITDOWN to LIMITUP bounds. Results come back as codes: 10000 for success, 10001 for
 * empty or "0" input, and 10002 for out of bounds. For any code other than 10000 the field is left
 * unchanged.
 */
package com.quarilia.mit_atrade.commons.util;

import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;

import java.util.Map;

public final class TradeInputValidator
{
	/**
	 * 输入价格乘以map中key对应的值，结果在涨跌停区间内时写回输入框
	 * @param inputText
	 * @param instrumentInfoMap
	 * @param key
	 */
	public static int applyMultiply(EditText inputText, Map<String, String> instrumentInfoMap, String key)
	{
		// Only the exact text "0" counts as zero, so "0.0" goes on to the limit check.
		if (isEmptyInput(inputText) || isZeroInput(inputText))
		{
			return 10001;// 空或者0
		}

		String price = inputText.getText().toString().trim();
		if (!isWithinLimitText(price, instrumentInfoMap))
		{
			return 10002;// 不在涨跌停区间
		}

		// The factor is the map's value for key. For example, with input "10", factor "1.5" and
		// limits 5 to 20, a product of 15 is inside the limits and the field is set to
		// formatDecimal("15.0", 2).
		double priceNew = PriceMath.multiply(NumberUtil.toDouble(price), NumberUtil.toDouble(instrumentInfoMap.get(key)).doubleValue());
		if (!isWithinLimitValue(priceNew, instrumentInfoMap))
		{
			return 10002;// 不在涨跌停区间
		}

		inputText.setText(NumberUtil.formatDecimal(String.valueOf(priceNew), 2));
		return 10000;// 正常
	}
	
	/**
	 * 输入价格除以map中key对应的值，结果在涨跌停区间内时写回输入框
	 * @param inputText
	 * @param instrumentInfoMap
	 * @param key
	 */
	public static int applyDivide(EditText inputText, Map<String, String> instrumentInfoMap, String key){
		if (isEmptyInput(inputText) || isZeroInput(inputText))
		{
			return 10001;// 空或者0
		}

		String price = inputText.getText().toString().trim();
		if (!isWithinLimitText(price, instrumentInfoMap))
		{
			return 10002;// 不在涨跌停区间
		}

		double priceNew = PriceMath.divide(NumberUtil.toDouble(price), NumberUtil.toDouble(instrumentInfoMap.get(key)));
		// The computed price is checked again, e.g. input 10 divided by 0.25 gives 40, which is
		// rejected with 10002 when LIMITUP is 20, even though 10 itself passed.
		if (!isWithinLimitValue(priceNew, instrumentInfoMap))
		{
			return 10002;// 不在涨跌停区间
		}

		inputText.setText(NumberUtil.formatDecimal(String.valueOf(priceNew), 2));
		return 10000;// 正常
	}

	/**
	 * 判断输入价格是否在涨跌停区间
	 * @param price
	 * @param instrumentInfoMap
	 */
	private static boolean isWithinLimitText(String price, Map<String, String> instrumentInfoMap)
	{
		if (NumberUtil.toDouble(instrumentInfoMap.get("LIMITDOWN"))// 跌停
				<= NumberUtil.toDouble(price)// 变化的
				&& NumberUtil.toDouble(price)// 变化的
				<= NumberUtil.toDouble(instrumentInfoMap.get("LIMITUP")))// 涨停
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断计算价格是否在涨跌停区间
	 * @param price
	 * @param instrumentInfoMap
	 */
	private static boolean isWithinLimitValue(double price, Map<String, String> instrumentInfoMap)
	{
		// Applies the same inclusive bounds as isWithinLimitText, but to a computed double instead
		// of typed text.
		if (NumberUtil.toDouble(instrumentInfoMap.get("LIMITDOWN"))// 跌停
				<= price// 变化的
				&& price// 变化的
				<= NumberUtil.toDouble(instrumentInfoMap.get("LIMITUP")))// 涨停
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断输入文本是否为0
	 * @param inputText
	 */
	private static boolean isZeroInput(EditText inputText)
	{
		String price = inputText.getText().toString().trim();
		if ("0".equals(price))
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断输入文本是否为空
	 * @param inputText
	 */
	private static boolean isEmptyInput(EditText inputText)
	{
		String price = inputText.getText().toString().trim();
		if ("".equals(price))
		{
			return true;
		}
		return false;
	}

}

package com.quarilia.mit_atrade.commons.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格运算：用 BigDecimal 做加减乘除，避免 double 直接运算的精度误差（如 0.1 + 0.2 得 0.3，而不是
 * 0.30000000000000004）。
 */
public final class PriceMath
{

	/** 除法保留的小数位数 */
	private static final int DIV_SCALE = 10;

	private PriceMath()
	{
	}

	/**
	 * 加法
	 */
	public static double add(double v1, double v2)
	{
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * 减法 v1 - v2
	 */
	public static double subtract(double v1, double v2)
	{
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * 乘法
	 */
	public static double multiply(double v1, double v2)
	{
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * 除法 v1 / v2，保留 10 位小数（四舍五入）。除数为 0 时抛出 ArithmeticException。
	 */
	public static double divide(double v1, double v2)
	{
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 比率转百分数：乘以 100，保留 2 位小数（四舍五入）。例如 0.05 得 5.0，0.012345 得 1.23。
	 */
	public static double toPercent(double ratio)
	{
		return BigDecimal.valueOf(ratio).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP)
				.doubleValue();
	}

}

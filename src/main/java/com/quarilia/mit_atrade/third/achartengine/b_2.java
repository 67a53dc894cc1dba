package com.quarilia.mit_atrade.third.achartengine;

/**
 * K线分页常量（混淆名保留）。
 */
public final class b_2 {

	/**
	 * K-line rows per page, the Count the day-K request asks for (MarketPacketCodec); ChartScrollListener
	 * logs page × a as the rows loaded so far.
	 */
	public static int a = 56;

	private b_2() {
	}
}

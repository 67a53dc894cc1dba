package com.quarilia.mit_atrade.third.achartengine;

/**
 * K线分页常量。
 */
public final class KLinePaging {

	/**
	 * K-line rows per page, the Count the day-K request asks for (MarketPacketCodec); ChartScrollListener
	 * logs page × ROWS_PER_PAGE as the rows loaded so far.
	 */
	public static final int ROWS_PER_PAGE = 56;

	private KLinePaging() {
	}
}

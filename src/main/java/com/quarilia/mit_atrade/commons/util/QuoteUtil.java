package com.quarilia.mit_atrade.commons.util;

/**
 * 行情图表的配色，取自 CommonUtil 的公共颜色（因此同样要在 ATradeApp 可取得 Context 之后才能使用）。
 */
public final class QuoteUtil
{

	/** 主线颜色：分时均价线、成交量柱及 K 线副图文字 */
	public static final int mainLineColor = CommonUtil.YELLOW_COLOR;

	/** 现价线颜色 */
	public static final int priceLineColor = CommonUtil.WHITE_COLOR;

	/** 坐标轴、网格线及 X 轴标签颜色 */
	public static final int axisColor = CommonUtil.LIGHT_GRAY_COLOR;

	/** Y 轴标签颜色 */
	public static final int labelColor = CommonUtil.LIGHT_GRAY2_COLOR;

	/** 分时成交量图文字颜色 */
	public static final int accentColor = CommonUtil.WHITE2_COLOR;

	private QuoteUtil()
	{
	}
}

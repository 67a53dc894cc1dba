/*
 * Line style whose only addition sets the inherited fill flag to true, with no way to turn it back
 * off here.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

/**
 * ChartBuilder 为每条序列设置的样式（颜色、线宽、是否填充线下区域）。
 */
public class SeriesStyle extends LineSeriesRenderer {

	/** 填充线下区域（分时价格线用） */
	public void fillBelowLine() {
		fillBelowLine = true;
	}
}

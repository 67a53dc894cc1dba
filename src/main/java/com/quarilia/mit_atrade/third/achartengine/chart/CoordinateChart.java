/*
 * Hands each constructor's datasets, data rows, renderer and type straight to the base chart and
 * adds nothing of its own; getChartType reads the type back through the base class's mode, so the
 * type and the drawing mode can never differ.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import com.quarilia.mit_atrade.third.achartengine.model.SeriesDataset;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer;

import java.util.ArrayList;
import java.util.Map;

/**
 * MyGraphicalView 所画的坐标图。图表类型即绘制模式：
 * "0" 分时价格线，"1" 分时成交量，"2" K线（带均线），"3" K线成交量。
 */
public abstract class CoordinateChart extends ChartRenderer {

	protected CoordinateChart(SeriesDataset series, MultiSeriesRenderer renderer, String type) {
		super(series, renderer, type);
	}

	protected CoordinateChart(SeriesDataset series, ArrayList<Map<String, String>> dataRows,
			MultiSeriesRenderer renderer, String type) {
		super(series, dataRows, renderer, type);
	}

	/**
	 * The main dataset comes first, then five auxiliary datasets, passed on in the same order.
	 */
	protected CoordinateChart(SeriesDataset series, SeriesDataset auxSeries, SeriesDataset auxSeries2,
			SeriesDataset auxSeries3, SeriesDataset auxSeries4, SeriesDataset auxSeries5,
			ArrayList<Map<String, String>> dataRows, MultiSeriesRenderer renderer, String type) {
		super(series, auxSeries, auxSeries2, auxSeries3, auxSeries4, auxSeries5, dataRows, renderer, type);
	}

	/** The chart type, "0" to "3", which is the mode it is drawn in. */
	public String getChartType() {
		// Answers with the mode itself, so a caller switching on "0" to "3" sees what drawing
		// uses.
		return getMode();
	}
}

package com.quarilia.mit_atrade.third.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarilia.mit_atrade.third.achartengine.chart.QuoteChart;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesData;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.LineSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 柱状图：每个 x 单位一根柱子，从图底画到该点的值；K线下方的成交量图（类型 "3"）用它。
 * 行数据（dataRows）按 x 单位顺序对应，x 从 1 起。
 */
public class CandleChart extends QuoteChart {

	/** How the bars of several series share one unit. */
	public enum Style {
		/** Side by side, each series in its own part of the unit. */
		defaultStyle
	}

	/** Part of a unit the bars cover; the rest is the gap between units. */
	private static final float BAR_FILL = 0.7f;

	protected final Style style;

	public CandleChart(SeriesData dataset, ArrayList<Map<String, String>> dataRows, ChartRenderer renderer,
			Style style, String type) {
		super(dataset, dataRows, renderer, type);
		this.style = style;
	}

	protected CandleChart(SeriesData dataset, SeriesData auxSeries, SeriesData auxSeries2, SeriesData auxSeries3,
			SeriesData auxSeries4, SeriesData auxSeries5, ArrayList<Map<String, String>> dataRows,
			ChartRenderer renderer, Style style, String type) {
		super(dataset, auxSeries, auxSeries2, auxSeries3, auxSeries4, auxSeries5, dataRows, renderer, type);
		this.style = style;
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points, LineSeriesRenderer renderer,
			float yAxisValue, int seriesIndex, int startIndex) {
		int seriesCount = Math.max(1, series.getSeriesCount());
		float barWidth = Math.max(1, unitWidth(canvas) * BAR_FILL / seriesCount);
		// Series i takes the i-th of seriesCount equal parts, centred on the unit as a whole.
		float offset = (seriesIndex - (seriesCount - 1) / 2f) * barWidth;
		Paint.Style oldStyle = paint.getStyle();
		paint.setColor(renderer.getColor());
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i + 1 < points.size(); i += 2) {
			float x = points.get(i) + offset;
			float y = points.get(i + 1);
			canvas.drawRect(x - barWidth / 2, Math.min(y, yAxisValue), x + barWidth / 2,
					Math.max(y, yAxisValue), paint);
		}
		paint.setStyle(oldStyle);
	}
}

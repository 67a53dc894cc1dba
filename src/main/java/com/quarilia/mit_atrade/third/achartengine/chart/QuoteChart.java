package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.quarilia.mit_atrade.third.achartengine.model.SeriesDataset;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报价图（分时图、K线图及其成交量图）的共同基类：每个画出的点有一块触摸区域，
 * 柱子和蜡烛的宽度按一个 x 单位在画布上的宽度来定。
 */
public abstract class QuoteChart extends CoordinateChart {

	/** Half the side of a point's touch area, in pixels. */
	private static final float TOUCH_RADIUS = 10;

	protected QuoteChart(SeriesDataset series, MultiSeriesRenderer renderer, String type) {
		super(series, renderer, type);
	}

	protected QuoteChart(SeriesDataset series, ArrayList<Map<String, String>> dataRows,
			MultiSeriesRenderer renderer, String type) {
		super(series, dataRows, renderer, type);
	}

	protected QuoteChart(SeriesDataset series, SeriesDataset auxSeries, SeriesDataset auxSeries2,
			SeriesDataset auxSeries3, SeriesDataset auxSeries4, SeriesDataset auxSeries5,
			ArrayList<Map<String, String>> dataRows, MultiSeriesRenderer renderer, String type) {
		super(series, auxSeries, auxSeries2, auxSeries3, auxSeries4, auxSeries5, dataRows, renderer, type);
	}

	/**
	 * The width in pixels of one x unit of axis 0 on this canvas, as the chart lays the units out:
	 * the plot width (canvas minus left and right margins) over the number of units shown.
	 */
	protected float unitWidth(Canvas canvas) {
		MultiSeriesRenderer renderer = getRenderer();
		double minX = renderer.getXAxisMin(0);
		double maxX = renderer.getXAxisMax(0);
		if (!renderer.isMinXSet(0) || !renderer.isMaxXSet(0)) {
			double[] range = getCachedRange(0);
			if (range == null) {
				return 1;
			}
			minX = range[0];
			maxX = range[1];
		}
		int[] margins = renderer.getMargins();
		return (float) ((canvas.getWidth() - margins[1] - margins[3]) / (maxX - minX + 1));
	}

	/**
	 * One point per (x, y) pixel pair, with a square touch area around it and the point's values
	 * from values (key, value pairs in the same order).
	 */
	@Override
	protected RenderPoint[] buildRenderPoints(List<Float> points, List<Double> values, float yAxisValue,
			int seriesIndex) {
		int count = points.size() / 2;
		RenderPoint[] result = new RenderPoint[count];
		for (int i = 0; i < count; i++) {
			float x = points.get(2 * i);
			float y = points.get(2 * i + 1);
			double valueX = 2 * i + 1 < values.size() ? values.get(2 * i) : Double.NaN;
			double valueY = 2 * i + 1 < values.size() ? values.get(2 * i + 1) : Double.NaN;
			result[i] = new RenderPoint(new RectF(x - TOUCH_RADIUS, y - TOUCH_RADIUS, x + TOUCH_RADIUS,
					y + TOUCH_RADIUS), valueX, valueY);
		}
		return result;
	}
}

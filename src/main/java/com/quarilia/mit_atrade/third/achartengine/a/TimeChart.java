package com.quarilia.mit_atrade.third.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.quarilia.mit_atrade.third.achartengine.chart.QuoteChart;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesData;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.LineSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图：类型 "0" 画均价线和现价线（现价线下方半透明填充），类型 "1" 画每分钟的成交量柱。
 * x 是当日第几分钟。
 */
public class TimeChart extends QuoteChart {

	/** Alpha of the area filled under a line. */
	private static final int FILL_ALPHA = 48;

	public TimeChart(SeriesData dataset, ChartRenderer renderer, String type) {
		super(dataset, renderer, type);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points, LineSeriesRenderer renderer,
			float yAxisValue, int seriesIndex, int startIndex) {
		float strokeWidth = paint.getStrokeWidth();
		Style style = paint.getStyle();
		int color = renderer.getColor();
		if ("1".equals(getMode())) {
			// Volume: one bar per minute from the bottom of the plot up to the minute's volume.
			paint.setColor(color);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(Math.max(1, unitWidth(canvas) * 0.6f));
			for (int i = 0; i + 1 < points.size(); i += 2) {
				canvas.drawLine(points.get(i), yAxisValue, points.get(i), points.get(i + 1), paint);
			}
		} else if (points.size() == 2) {
			// A single minute is a dot.
			paint.setColor(color);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(points.get(0), points.get(1), Math.max(1, renderer.getLineWidth()), paint);
		} else {
			if (renderer.isFillBelowLine()) {
				// The area is closed along the bottom of the plot, under the last and the first point.
				List<Float> area = new ArrayList<Float>(points);
				area.add(points.get(points.size() - 2));
				area.add(yAxisValue);
				area.add(points.get(0));
				area.add(yAxisValue);
				paint.setColor(Color.argb(FILL_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
				drawSeriesPathFill(canvas, area, paint);
			}
			paint.setColor(color);
			paint.setStrokeWidth(renderer.getLineWidth());
			drawSeriesPathNoFill(canvas, points, paint, false);
		}
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);
	}
}

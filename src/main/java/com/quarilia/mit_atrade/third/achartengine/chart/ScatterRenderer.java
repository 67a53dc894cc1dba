package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.quarilia.mit_atrade.third.achartengine.renderer.LineSeriesRenderer;

import java.util.List;

/**
 * 散点画法：在序列的每个点上画一个实心小圆点。
 */
public class ScatterRenderer {

	/** Radius of a point in pixels. */
	private static final float POINT_RADIUS = 3;

	/**
	 * Draws a dot in the series color at each (x, y) pair of points.
	 */
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points, LineSeriesRenderer renderer,
			float yAxisValue, int seriesIndex, int startIndex) {
		paint.setColor(renderer.getColor());
		Style style = paint.getStyle();
		paint.setStyle(Style.FILL);
		for (int i = 0; i + 1 < points.size(); i += 2) {
			canvas.drawCircle(points.get(i), points.get(i + 1), POINT_RADIUS, paint);
		}
		paint.setStyle(style);
	}
}

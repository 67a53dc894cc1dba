package com.quarilia.mit_atrade.third.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesData;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.LineSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * K线图（类型 "2"）：主序列是每根K线的 (开盘价, 收盘价) 对，画成实体；辅助序列依次是
 * (最低价, 最高价) 对（影线，由图表画）和 MA5、MA10、MA20、MA30 均线。
 * 收盘高于开盘为红，低于开盘为绿，相等为白色横线。
 */
public class CandleVolumeChart extends CandleChart {

	/** Part of a unit the candle body covers. */
	private static final float BODY_FILL = 0.7f;

	public CandleVolumeChart(SeriesData bodies, SeriesData shadows, SeriesData avg5, SeriesData avg10,
			SeriesData avg20, SeriesData avg30, ArrayList<Map<String, String>> dataRows, ChartRenderer renderer,
			Style style, String type) {
		super(bodies, shadows, avg5, avg10, avg20, avg30, dataRows, renderer, style, type);
	}

	/**
	 * Draws the candle bodies. Points come four floats per candle: x and y of the open, then x and
	 * y of the close; a smaller y is a higher price.
	 */
	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points, LineSeriesRenderer renderer,
			float yAxisValue, int seriesIndex, int startIndex) {
		float halfWidth = Math.max(1, unitWidth(canvas) * BODY_FILL / 2);
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i + 3 < points.size(); i += 4) {
			float x = points.get(i);
			float openY = points.get(i + 1);
			float closeY = points.get(i + 3);
			if (closeY < openY) {
				paint.setColor(CommonUtil.RED_COLOR);
			} else if (closeY > openY) {
				paint.setColor(CommonUtil.GREEN_COLOR);
			} else {
				paint.setColor(CommonUtil.WHITE_COLOR);
			}
			if (openY == closeY) {
				canvas.drawLine(x - halfWidth, openY, x + halfWidth, openY, paint);
			} else {
				canvas.drawRect(x - halfWidth, Math.min(openY, closeY), x + halfWidth, Math.max(openY, closeY), paint);
			}
		}
		paint.setStyle(oldStyle);
	}
}

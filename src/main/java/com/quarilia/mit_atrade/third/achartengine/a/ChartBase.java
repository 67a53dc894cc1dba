package com.quarilia.mit_atrade.third.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarilia.mit_atrade.third.achartengine.renderer.AxisRenderer;

import java.text.NumberFormat;
import java.util.List;

/**
 * 所有图表的基类：把图画到画布上的一块区域，并提供背景、图例、多行文字、数值标签和
 * 折线/填充路径这些共用的画法。
 */
public abstract class ChartBase {

	/**
	 * Draws the chart into the area that starts at (x, y) and has the given size.
	 */
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/**
	 * Fills a rectangle with the renderer's background color when it applies one, or with the
	 * given color when newColor is set (used to repaint the margins over the series).
	 */
	protected void drawBackground(AxisRenderer renderer, Canvas canvas, int x, int y, int width,
			int height, Paint paint, boolean newColor, int color) {
		if (renderer.isApplyBackgroundColor() || newColor) {
			paint.setColor(newColor ? color : renderer.getBackgroundColor());
			paint.setStyle(Style.FILL);
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	/**
	 * Draws the legend band at the bottom of the area: for each series a short line in its color
	 * followed by its title, wrapping to a new row when the row is full. With calculate set nothing
	 * is drawn and only the band height is worked out. Returns the band height to keep under the
	 * plot; a hidden legend keeps legendSize.
	 */
	protected int drawLegend(Canvas canvas, AxisRenderer renderer, String[] titles, int left,
			int right, int y, int width, int height, int legendSize, Paint paint, boolean calculate) {
		if (!renderer.isShowLegend()) {
			return legendSize;
		}
		float size = 32;
		float textSize = renderer.getLegendTextSize();
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		float currentX = left;
		float currentY = y + height - legendSize + size;
		float lineHeight = textSize + 4;
		int rows = 1;
		int count = Math.min(titles.length, renderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			String text = titles[i] == null ? "" : titles[i];
			float itemWidth = size + 10 + paint.measureText(text);
			if (currentX + itemWidth > right && currentX > left) {
				currentX = left;
				currentY += lineHeight;
				rows++;
			}
			if (!calculate) {
				paint.setColor(renderer.getSeriesRendererAt(i).getColor());
				canvas.drawLine(currentX, currentY - textSize / 3, currentX + size, currentY - textSize / 3, paint);
				paint.setColor(renderer.getLabelsColor());
				drawString(canvas, text, currentX + size + 5, currentY, paint);
			}
			currentX += itemWidth;
		}
		return Math.round(size + rows * lineHeight);
	}

	/**
	 * Draws text that may hold line breaks, one line under the other starting at (x, y).
	 */
	protected void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
		if (text == null) {
			return;
		}
		String[] lines = text.split("\n");
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], x, y + i * lineHeight, paint);
		}
	}

	/**
	 * Formats a label value: with a format it is used; without one whole numbers print without
	 * decimals (12.0 as "12") and other values as they are.
	 */
	protected String getLabel(NumberFormat format, double label) {
		if (format != null) {
			return format.format(label);
		}
		if (label == Math.round(label)) {
			return Math.round(label) + "";
		}
		return label + "";
	}

	/**
	 * A value the series uses for "no data": NaN, an infinity or Double.MAX_VALUE.
	 */
	protected boolean isNullValue(double value) {
		return Double.isNaN(value) || Double.isInfinite(value) || value == Double.MAX_VALUE;
	}

	/**
	 * Strokes the line through the points, given as x, y pairs; circular joins the last point back
	 * to the first.
	 */
	protected void drawSeriesPathNoFill(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
		if (points.size() < 4) {
			return;
		}
		Path path = buildPath(points);
		if (circular) {
			path.close();
		}
		Style style = paint.getStyle();
		paint.setStyle(Style.STROKE);
		canvas.drawPath(path, paint);
		paint.setStyle(style);
	}

	/**
	 * Fills the shape the points (x, y pairs) outline.
	 */
	protected void drawSeriesPathFill(Canvas canvas, List<Float> points, Paint paint) {
		if (points.size() < 4) {
			return;
		}
		Path path = buildPath(points);
		path.close();
		Style style = paint.getStyle();
		paint.setStyle(Style.FILL);
		canvas.drawPath(path, paint);
		paint.setStyle(style);
	}

	private static Path buildPath(List<Float> points) {
		Path path = new Path();
		path.moveTo(points.get(0), points.get(1));
		for (int i = 2; i + 1 < points.size(); i += 2) {
			path.lineTo(points.get(i), points.get(i + 1));
		}
		return path;
	}

}

/*
 * Per-series line settings with defaults: width 1, no fill, and light gray, centered annotation
 * text of size 10; line width has a setter, while the fill flag is a protected field with none
 * here.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

/**
 * 坐标图里一条序列的样式：在基本样式之上加线宽、线下填充，以及注释文字的样式。
 */
public class LineSeriesRenderer extends SeriesRenderer {

	/**
	 * TimeChart strokes price lines with this width and uses it, floored at 1, as a lone minute's
	 * dot radius.
	 */
	private float lineWidth = 1;
	/** Whether the area between the line and the bottom of the plot is filled. */
	protected boolean fillBelowLine;
	private int annotationsColor = Color.LTGRAY;
	private float annotationsTextSize = 10;
	private Align annotationsTextAlign = Align.CENTER;

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public boolean isFillBelowLine() {
		return fillBelowLine;
	}

	public int getAnnotationsColor() {
		return annotationsColor;
	}

	public float getAnnotationsTextSize() {
		return annotationsTextSize;
	}

	public Align getAnnotationsTextAlign() {
		return annotationsTextAlign;
	}
}

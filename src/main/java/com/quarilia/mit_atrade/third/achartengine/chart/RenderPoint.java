/*
 * Holds one drawn point's square touch rectangle and its x and y values, all fixed at
 * construction.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.RectF;

/**
 * 画出的一个数据点：它在画布上的触摸区域，以及它的 x、y 值。
 */
public final class RenderPoint {

	private final RectF rect;
	private final double x;
	private final double y;

	public RenderPoint(RectF rect, double x, double y) {
		this.rect = rect;
		this.x = x;
		this.y = y;
	}
}

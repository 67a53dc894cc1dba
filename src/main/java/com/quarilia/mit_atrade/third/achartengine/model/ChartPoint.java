/*
 * An immutable pixel position, with x and y fixed when built and read back through two getters.
 */
package com.quarilia.mit_atrade.third.achartengine.model;

/**
 * 画布上的一个点（像素坐标），用作旋转画布时的中心。
 */
public final class ChartPoint {

	private final float x;
	private final float y;

	public ChartPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}

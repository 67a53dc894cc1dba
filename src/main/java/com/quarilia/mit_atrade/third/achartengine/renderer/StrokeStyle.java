/*
 * Immutable set of stroke settings, given once to the constructor and read back through getters.
 * Only the intervals array can still change afterwards, because it is stored and returned as the
 * very array the caller passed in.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

/**
 * 线条样式：端点、拐角、斜接限度，以及虚线的间隔和相位（实线时间隔为 null）。
 */
public final class StrokeStyle {

	private final Cap cap;
	private final Join join;
	private final float miter;
	private final float[] intervals;
	private final float phase;

	public StrokeStyle(Cap cap, Join join, float miter, float[] intervals, float phase) {
		this.cap = cap;
		this.join = join;
		this.miter = miter;
		this.intervals = intervals;
		this.phase = phase;
	}

	public Cap getCap() {
		return cap;
	}

	public Join getJoin() {
		return join;
	}

	public float getMiter() {
		return miter;
	}

	public float[] getIntervals() {
		return intervals;
	}

	public float getPhase() {
		return phase;
	}
}

package com.quarilia.mit_atrade.third.achartengine.renderer;

import com.quarilia.mit_atrade.third.achartengine.model.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * 按序号排列的一组 (起, 止) 取值对，例如每根K线的 (开盘价, 收盘价) 或 (最低价, 最高价)。
 */
public final class RangeTracker {

	private final String title;
	private final List<double[]> ranges = new ArrayList<double[]>();

	public RangeTracker(String title) {
		this.title = title;
	}

	/** Adds the next pair; the first value is kept first even when it is the larger one. */
	public void add(double first, double second) {
		ranges.add(new double[] { first, second });
	}

	/**
	 * Turns the pairs into a series with two points per unit, numbered from 1: pair k gives (k+1,
	 * first) and (k+1 + padding, second), so unit 1 holds the first pair.
	 */
	public Series toSeries() {
		Series series = new Series(title);
		for (int k = 0; k < ranges.size(); k++) {
			series.add(k + 1, ranges.get(k)[0]);
			series.add(k + 1, ranges.get(k)[1]);
		}
		return series;
	}
}

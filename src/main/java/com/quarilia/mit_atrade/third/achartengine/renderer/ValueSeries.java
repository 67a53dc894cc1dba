package com.quarilia.mit_atrade.third.achartengine.renderer;

import com.quarilia.mit_atrade.third.achartengine.model.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * 按序号排列的一组数值，例如每根K线的成交量。
 */
public final class ValueSeries {

	private final String title;
	private final List<Double> values = new ArrayList<Double>();

	public ValueSeries(String title) {
		this.title = title;
	}

	public void add(double value) {
		values.add(value);
	}

	/** Turns the values into a series numbered from 1: value k becomes the point (k+1, value). */
	public Series toSeries() {
		Series series = new Series(title);
		for (int k = 0; k < values.size(); k++) {
			series.add(k + 1, values.get(k));
		}
		return series;
	}
}

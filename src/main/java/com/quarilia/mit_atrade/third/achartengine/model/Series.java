/*
 * Adds no behaviour; a series built from a title alone uses Y axis 0.
 */
package com.quarilia.mit_atrade.third.achartengine.model;

/**
 * 界面一侧（ChartBuilder、RangeTracker、ValueSeries）构建的数据序列；数据集里放的就是它，
 * 画图时按 DataSeries 读取。
 */
public class Series extends DataSeries {

	public Series(String title) {
		super(title);
	}
}

/*
 * Appends series; the order they are added in fixes each one's index.
 */
package com.quarilia.mit_atrade.third.achartengine.model;

/**
 * ChartBuilder 和 MyGraphicalView 组装的数据集：逐条加入序列，交给图表去画。
 */
public class SeriesData extends SeriesDataset {

	public synchronized void addSeries(Series series) {
		seriesList.add(series);
	}
}

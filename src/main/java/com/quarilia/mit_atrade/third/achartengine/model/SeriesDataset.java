/*
 * Holds the series list that SeriesData appends to; each read locks the dataset itself.
 */
package com.quarilia.mit_atrade.third.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张图的全部数据序列，按加入的顺序排列；第 i 条序列用渲染器里的第 i 个序列样式来画。
 */
public class SeriesDataset {

	protected final List<Series> seriesList = new ArrayList<Series>();

	public synchronized int getSeriesCount() {
		return seriesList.size();
	}

	/**
	 * An index outside 0 to count minus one throws.
	 */
	public synchronized Series getSeriesAt(int index) {
		return seriesList.get(index);
	}
}

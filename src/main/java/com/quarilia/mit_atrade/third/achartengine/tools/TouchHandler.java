package com.quarilia.mit_atrade.third.achartengine.tools;

/**
 * 图表平移后的回调：每次平移工具移动了图表的可见范围后调用。
 */
public interface TouchHandler {

	/** Called after a pan has moved the chart's visible range. */
	void panApplied();
}

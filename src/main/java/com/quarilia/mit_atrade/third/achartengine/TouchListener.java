package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.tools.TouchHandler;

/**
 * MyGraphicalView 的触摸处理：把触摸变成图表的平移和缩放。
 */
public interface TouchListener {

	/**
	 * Handles a touch event; enableScroll says whether a drag in the plot may pan the chart.
	 * Returns whether the event was used.
	 */
	boolean handleTouch(MotionEvent event, boolean enableScroll);

	/** Adds a listener told after each pan. */
	void handleGesture(TouchHandler handler);
}

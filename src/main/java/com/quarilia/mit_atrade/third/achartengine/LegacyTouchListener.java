/*
 * Tracks single-finger drags on the chart and pans it horizontally through ScrollTool, keeping the
 * last touch point in oldX and oldY between events. A down event records the start, each move pans
 * from the old to the new x and requests a redraw, and an up event resets the point.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.a.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.chart.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer;
import com.quarilia.mit_atrade.third.achartengine.tools.ScrollTool;
import com.quarilia.mit_atrade.third.achartengine.tools.TouchHandler;

/**
 * 单点触摸的处理（系统不支持多点触摸时使用）：只支持拖动平移，不支持双指缩放。
 */
final class LegacyTouchListener implements TouchListener {

	private final MyGraphicalView chartView;
	private final MultiSeriesRenderer renderer;
	private ScrollTool scrollTool;
	private float oldX;
	private float oldY;

	LegacyTouchListener(MyGraphicalView view, ChartBase chart) {
		this.chartView = view;
		// Only ChartRenderer charts supply a renderer; with none, moves are not handled and every
		// event reports as used.
		this.renderer = chart instanceof ChartRenderer ? ((ChartRenderer) chart).getRenderer() : null;
		// Without pan enabled no scroll tool is made, so moves still redraw without moving the
		// plot.
		if (renderer != null && renderer.isPanEnabled()) {
			scrollTool = new ScrollTool(chart);
		}
	}

	@Override
	public boolean handleTouch(MotionEvent event, boolean enableScroll) {
		int action = event.getAction();
		if (renderer != null && action == MotionEvent.ACTION_MOVE) {
			if (oldX >= 0 || oldY >= 0) {
				float newX = event.getX();
				float newY = event.getY();
				// As with two-finger devices, the plot pans only when allowed and never vertically.
				if (scrollTool != null && enableScroll) {
					scrollTool.apply(oldX, oldY, newX, oldY);
				}
				oldX = newX;
				oldY = newY;
				chartView.requestRedraw();
				return true;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			oldX = event.getX();
			oldY = event.getY();
		} else if (action == MotionEvent.ACTION_UP) {
			oldX = 0;
			oldY = 0;
		}
		// Other events report as used only when the renderer does not allow clicks.
		return renderer == null || !renderer.isClickEnabled();
	}

	@Override
	public void handleGesture(TouchHandler handler) {
		if (scrollTool != null) {
			scrollTool.addListener(handler);
		}
	}
}

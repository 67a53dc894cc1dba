/*
 * Turns touch events on the quote chart into panning, two-finger zooming and taps on the
 * zoom-button area. The constructor reads the pan and zoom flags from the chart's ChartRenderer
 * and creates the ScrollTool and ZoomButtonTool only when the matching flag is set. downX/downY
 * and secondDownX/secondDownY hold the previous pointer positions. Each move applies the change
 * since the last event and then stores the new positions, so gestures take effect in small steps.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.a.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.chart.QuoteChart;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.tools.ScrollTool;
import com.quarilia.mit_atrade.third.achartengine.tools.TouchHandler;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomButtonTool;

/**
 * 
 * 报价
 * 
 */
public final class GraphicalTouchListener implements TouchListener {
	private ScrollTool zoomTool;
	private ZoomButtonTool panTool;
	private MyGraphicalView chartView;
	public QuoteChart renderer;
	private RectF plotBounds = new RectF();
	private float downX;
	private float downY;
	private float secondDownX;
	private float secondDownY;
	private ChartRenderer seriesRenderer;

	/**
	 * 构造触摸事件
	 * 
	 */
	public GraphicalTouchListener(MyGraphicalView view, ChartBase chart) {
		this.chartView = view; // 整个视图
		plotBounds = this.chartView.getZoomButtonRect();
		// The chart is expected to be a QuoteChart, since seriesRenderer is read right after this
		// check.
		if (chart instanceof QuoteChart) {
			renderer = (QuoteChart) chart;
			seriesRenderer = (ChartRenderer) renderer.getRenderer();
		}

		if (seriesRenderer.isPanEnabled()) { // 滚动(x,y轴)
			zoomTool = new ScrollTool(chart);
		}
		if (seriesRenderer.isZoomEnabled()) { // 放大缩小
			panTool = new ZoomButtonTool(chart, true, 1); // 放大缩小事件
		}
	}

	/**
	 * 触摸点预处理
	 * 
	 */
	@Override
	public boolean handleTouch(MotionEvent event, boolean enableScroll) {
		int action = event.getAction();
		if (seriesRenderer != null && action == MotionEvent.ACTION_MOVE) {
			// Lifting a secondary pointer sets both coordinates to -1, which stops moves from
			// acting until a new down event records a start.
			if (downX >= 0 || downY >= 0) {
				int[] margin = seriesRenderer.getMargins();
				// 滑动事件根据滑动方向判定是上下滑动还是左右滑动, 为了只触发一个事件
				float moveX = event.getX(0);
				float moveY = event.getY(0);
				// 同时有2个以上的触摸屏幕时(双手指放大缩小)
				if (event.getPointerCount() > 1 && (secondDownX >= 0 || secondDownY >= 0) && seriesRenderer.isZoomEnabled()) {
					float zoomX = event.getX(1);
					float zoomY = event.getY(1);
					float newDeltaX = Math.abs(moveX - zoomX);
					float newDeltaY = Math.abs(moveY - zoomY);
					float oldDeltaX = Math.abs(downX - secondDownX);
					float oldDeltaY = Math.abs(downY - secondDownY);

					// d1 and d2 are each finger's slope |dy|/|dx|. By default zoom uses the
					// vertical spread ratio. The horizontal ratio is used instead when both
					// fingers stay within slope 0.25, or when they are not both steeper than 3.73
					// and the first finger moved at least as far across as up.
					float d1 = Math.abs(moveY - downY) / Math.abs(moveX - downX);
					float d2 = Math.abs(zoomY - secondDownY) / Math.abs(zoomX - secondDownX);
					float zoom = newDeltaY / oldDeltaY;
					if (!(d1 <= 0.25 && d2 <= 0.25)) { // 倾斜度1.0(45℃),2.0,3.73,5.67,11.43(85℃)
						if (!(d1 >= 3.73 && d2 >= 3.73)) {
							if (Math.abs(moveX - downX) >= Math.abs(moveY - downY)) {
								zoom = newDeltaX / oldDeltaX;
							}
						}
					} else {
						zoom = newDeltaX / oldDeltaX;
					}

					// A zero spread makes the ratio NaN or infinite, and that case counts as no
					// zoom.
					if (Float.isNaN(zoom) || Float.isInfinite(zoom)) {
						zoom = 1f;
					}
					// Each event zooms by at most 10 percent either way: fingers moving from 200px
					// to 260px apart give 1.3, which is applied as 1.1.
					zoom = Math.min(Math.max(zoom, 0.9f), 1.1f);
					panTool.setZoomRate(zoom);
					panTool.apply();
					secondDownX = zoomX;
					secondDownY = zoomY;
				}  else if (seriesRenderer.isPanEnabled() && event.getX() < margin[1]) {
					zoomTool.apply(downY, downY, moveY, downY);
					secondDownX = 0;
					secondDownY = 0;
				} else if (event.getX() >= margin[1]) {
					if (enableScroll) {
						zoomTool.apply(downX, downY, moveX, downY);
					}
					secondDownX = 0;
					secondDownY = 0;
				}

				downX = moveX;
				downY = moveY;
				chartView.requestRedraw();
				return true;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX(0);
			downY = event.getY(0);
			// A tap inside the zoom-button rectangle is split into thirds of its width: left zooms
			// in, middle zooms out, right resets. In a 90px rectangle starting at 0, x = 20 zooms
			// in and x = 70 resets.
			if (seriesRenderer != null && seriesRenderer.isZoomEnabled() && plotBounds.contains(downX, downY)) {
				if (downX < plotBounds.left + plotBounds.width() / 3) {
					chartView.zoomIn();
				} else if (downX < plotBounds.left + 2 * plotBounds.width() / 3) {
					chartView.zoomOut();
				} else {
					chartView.resetZoom();
				}
				return true;
			}
		} else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			if (event.getPointerCount() > 1) {
				downX = event.getX(0);
				downY = event.getY(0);
				secondDownX = event.getX(1);
				secondDownY = event.getY(1);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
			downX = 0;
			downY = 0;
			secondDownX = 0;
			secondDownY = 0;
			if (action == MotionEvent.ACTION_POINTER_UP) {
				downX = -1;
				downY = -1;
			}
		}

		// Returns true, consuming the event, only when the renderer has clicks disabled.
		return !seriesRenderer.isClickEnabled();
	}

	@Override
	public void handleGesture(TouchHandler handler) {
		// The handler is registered only when a ScrollTool exists, which is when panning is
		// enabled.
		if (zoomTool != null) {
			zoomTool.addListener(handler);
		}
	}
}

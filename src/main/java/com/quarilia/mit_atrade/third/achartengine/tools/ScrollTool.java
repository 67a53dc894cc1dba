package com.quarilia.mit_atrade.third.achartengine.tools;

import com.quarilia.mit_atrade.third.achartengine.a.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.chart.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 平移工具：按手指移动的像素距离平移坐标图的可见范围（不超出渲染器的平移界限），
 * 然后通知平移监听。
 */
public class ScrollTool {

	private final ChartRenderer chart;
	private final List<TouchHandler> listeners = new ArrayList<TouchHandler>();

	public ScrollTool(ChartBase chart) {
		this.chart = chart instanceof ChartRenderer ? (ChartRenderer) chart : null;
	}

	/**
	 * Moves the visible range by the distance from (oldX, oldY) to (newX, newY) in pixels: dragging
	 * right shows earlier x values, dragging down shows lower y values. An axis moves only when its
	 * panning is enabled and the range fits inside the pan limits; a move that would cross a limit
	 * stops at it. The listeners are told afterwards.
	 */
	public void apply(float oldX, float oldY, float newX, float newY) {
		if (chart != null) {
			MultiSeriesRenderer renderer = chart.getRenderer();
			if (renderer.isPanEnabled()) {
				double[] oldValue = chart.pixelToValue(oldX, oldY, 0);
				double[] newValue = chart.pixelToValue(newX, newY, 0);
				double[] limits = renderer.getPanLimits();
				double[] range = currentRange(renderer);
				if (renderer.isPanXEnabled()) {
					double[] moved = shift(range[0], range[1], oldValue[0] - newValue[0],
							limits == null ? null : new double[] { limits[0], limits[1] });
					renderer.setXAxisMin(moved[0], 0);
					renderer.setXAxisMax(moved[1], 0);
				}
				if (renderer.isPanYEnabled()) {
					double[] moved = shift(range[2], range[3], oldValue[1] - newValue[1],
							limits == null ? null : new double[] { limits[2], limits[3] });
					renderer.setYAxisMin(moved[0], 0);
					renderer.setYAxisMax(moved[1], 0);
				}
			}
		}
		for (TouchHandler listener : listeners) {
			listener.panApplied();
		}
	}

	public void addListener(TouchHandler listener) {
		listeners.add(listener);
	}

	/** {minX, maxX, minY, maxY} of axis 0, taking unset bounds from the last draw. */
	private double[] currentRange(MultiSeriesRenderer renderer) {
		double[] range = { renderer.getXAxisMin(0), renderer.getXAxisMax(0), renderer.getYAxisMin(0),
				renderer.getYAxisMax(0) };
		double[] drawn = chart.getCachedRange(0);
		if (drawn != null) {
			if (!renderer.isMinXSet(0)) {
				range[0] = drawn[0];
			}
			if (!renderer.isMaxXSet(0)) {
				range[1] = drawn[1];
			}
			if (!renderer.isMinYSet(0)) {
				range[2] = drawn[2];
			}
			if (!renderer.isMaxYSet(0)) {
				range[3] = drawn[3];
			}
		}
		return range;
	}

	/**
	 * Shifts min..max by delta, kept inside limits {low, high}. A range wider than the limits, or
	 * limits of zero width, do not move.
	 */
	private static double[] shift(double min, double max, double delta, double[] limits) {
		if (limits == null) {
			return new double[] { min + delta, max + delta };
		}
		if (limits[1] - limits[0] <= 0 || max - min > limits[1] - limits[0]) {
			return new double[] { min, max };
		}
		if (min + delta < limits[0]) {
			delta = limits[0] - min;
		} else if (max + delta > limits[1]) {
			delta = limits[1] - max;
		}
		return new double[] { min + delta, max + delta };
	}
}

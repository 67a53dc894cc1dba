package com.quarilia.mit_atrade.third.achartengine.tools;

import com.quarilia.mit_atrade.third.achartengine.a.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.chart.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer;

/**
 * 缩放工具：按缩放比例放大或缩小坐标图的 x 可见范围（K线根数），保持中心不变，
 * 并保持在平移界限之内。y 范围由图表按可见数据重新计算。
 */
public class ZoomButtonTool {

	/** Zooming in stops when this many x units are visible. */
	private static final double MIN_UNITS = 10;

	private final ChartRenderer chart;
	private final boolean zoomIn;
	private final float initialRate;
	private float zoomRate;

	public ZoomButtonTool(ChartBase chart, boolean zoomIn, float zoomRate) {
		this.chart = chart instanceof ChartRenderer ? (ChartRenderer) chart : null;
		this.zoomIn = zoomIn;
		this.initialRate = zoomRate;
		this.zoomRate = zoomRate;
	}

	/** The factor of the next apply, e.g. 1.1 for a pinch that spread the fingers by a tenth. */
	public void setZoomRate(float zoomRate) {
		this.zoomRate = zoomRate;
	}

	/**
	 * Divides the visible x width by the rate when zooming in, multiplies it when zooming out
	 * (so a rate below 1 works the other way), around the current centre. The width stays between
	 * MIN_UNITS and the width of the pan limits (or the current width if that is larger), and the
	 * range is moved back inside the limits when it sticks out.
	 */
	public void apply() {
		if (chart == null || zoomRate <= 0) {
			return;
		}
		MultiSeriesRenderer renderer = chart.getRenderer();
		double minX = renderer.getXAxisMin(0);
		double maxX = renderer.getXAxisMax(0);
		double[] drawn = chart.getCachedRange(0);
		if (drawn != null) {
			if (!renderer.isMinXSet(0)) {
				minX = drawn[0];
			}
			if (!renderer.isMaxXSet(0)) {
				maxX = drawn[1];
			}
		}
		double width = maxX - minX;
		double newWidth = zoomIn ? width / zoomRate : width * zoomRate;
		double[] limits = renderer.getPanLimits();
		double maxWidth = limits == null ? Double.MAX_VALUE : Math.max(limits[1] - limits[0], width);
		newWidth = Math.max(Math.min(newWidth, maxWidth), Math.min(MIN_UNITS, width));
		double centre = (minX + maxX) / 2;
		double newMin = centre - newWidth / 2;
		double newMax = centre + newWidth / 2;
		if (limits != null && newWidth <= limits[1] - limits[0]) {
			if (newMin < limits[0]) {
				newMax += limits[0] - newMin;
				newMin = limits[0];
			} else if (newMax > limits[1]) {
				newMin -= newMax - limits[1];
				newMax = limits[1];
			}
		}
		renderer.setXAxisMin(newMin, 0);
		renderer.setXAxisMax(newMax, 0);
	}

	/** Goes back to the zoom rate the tool was made with. */
	public void reset() {
		zoomRate = initialRate;
	}
}

package com.quarilia.mit_atrade.third.achartengine.tools;

import com.quarilia.mit_atrade.third.achartengine.a.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.chart.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer;

/**
 * 缩放复位：记下创建时坐标图的可见范围，apply 时恢复它（撤销其后的平移和缩放）。
 */
public class ZoomController {

	private final ChartRenderer chart;
	/** {minX, maxX, minY, maxY} of axis 0 when the tool was made. */
	private final double[] initialRange;

	public ZoomController(ChartBase chart) {
		this.chart = chart instanceof ChartRenderer ? (ChartRenderer) chart : null;
		if (this.chart != null) {
			MultiSeriesRenderer renderer = this.chart.getRenderer();
			initialRange = new double[] { renderer.getXAxisMin(0), renderer.getXAxisMax(0),
					renderer.getYAxisMin(0), renderer.getYAxisMax(0) };
		} else {
			initialRange = null;
		}
	}

	/** Restores the visible range the chart had when the tool was made. */
	public void apply() {
		if (chart != null) {
			MultiSeriesRenderer renderer = chart.getRenderer();
			renderer.setXAxisMin(initialRange[0], 0);
			renderer.setXAxisMax(initialRange[1], 0);
			renderer.setYAxisMin(initialRange[2], 0);
			renderer.setYAxisMax(initialRange[3], 0);
		}
	}
}

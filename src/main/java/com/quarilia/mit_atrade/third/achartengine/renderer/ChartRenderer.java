package com.quarilia.mit_atrade.third.achartengine.renderer;

/**
 * 报价图（分时、K线、成交量）的渲染器：ChartBuilder 用它逐项配置，MyGraphicalView 和触摸
 * 监听从它读取范围、边距和缩放/平移设置。它就是图表绘制时读取的那个坐标图渲染器。
 */
public class ChartRenderer extends MultiSeriesRenderer {

	/** Whether the view draws on its whole measured area instead of the canvas clip bounds. */
	private boolean fullView;

	/** Adds the style of the next series; the i-th style draws the i-th series of the dataset. */
	public void addSeriesStyle(SeriesStyle style) {
		addSeriesRenderer(style);
	}

	public int getSeriesStyleCount() {
		return getSeriesRendererCount();
	}

	/** Only the custom X text labels are drawn, no computed ones. */
	public void hideXLabels() {
		xLabels = 0;
	}

	/** Only the custom Y text labels are drawn, no computed ones. */
	public void fitYLabels() {
		yLabels = 0;
	}

	/** Paints the background color behind the plot. */
	public void applyBackgroundColor() {
		applyBackgroundColor = true;
	}

	/** Shows the axis labels. */
	public void showText() {
		showLabels = true;
	}

	/** Draws on the view's whole measured area. */
	public void applyLayout() {
		fullView = true;
	}

	public boolean isFullView() {
		return fullView;
	}

	public void hideAxes() {
		showAxes = false;
	}

	public void hideLegend() {
		showLegend = false;
	}

	public void showYGrid() {
		showGridY = true;
	}

	/**
	 * No tick marks outside the axis; the custom Y labels get dashed guide lines across the plot
	 * instead.
	 */
	public void setTicksInside() {
		showTickMarks = false;
		showDashedLines = true;
	}

	/** Dragging moves the chart along its X labels only, never up or down. */
	public void enableLabelDrag() {
		panXEnabled = true;
		panYEnabled = false;
	}

	/** The chart handles every single touch itself (crosshair, pan) instead of passing clicks on. */
	public void enableSingleTouch() {
		clickEnabled = false;
	}

	/** Colors the chart's texts: titles and the labels that have no color of their own. */
	public void setTextColor(int color) {
		labelsColor = color;
	}

	/** X bound of axis 0, as the view reads the visible range. */
	public double getMinX() {
		return getXAxisMin(0);
	}

	public double getMaxX() {
		return getXAxisMax(0);
	}

	public double getMinY() {
		return getYAxisMin(0);
	}

	public double getMaxY() {
		return getYAxisMax(0);
	}

	/** The color painted over the margins around the plot. */
	public int getMarginColor() {
		return getMarginsColor();
	}

	public void setMarginColor(int color) {
		setMarginsColor(color);
	}

	/** Extra height of the label band under the plot (the axis title text size). */
	public float getLabelsExtra() {
		return getAxisTitleTextSize();
	}
}

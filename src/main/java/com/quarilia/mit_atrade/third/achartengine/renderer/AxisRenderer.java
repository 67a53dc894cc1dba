package com.quarilia.mit_atrade.third.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表的通用绘制设置：背景与边距、文字、坐标轴与网格、图例（底部刻度区）、缩放与平移开关，
 * 以及各序列的样式。
 */
public class AxisRenderer {

	protected String chartTitle = "";
	protected float chartTitleTextSize = 15;
	protected String textTypefaceName = "sans-serif";
	protected int textTypefaceStyle = Typeface.NORMAL;
	protected Typeface textTypeface;
	protected int backgroundColor;
	/** Whether the background color is painted; otherwise the view's own background shows. */
	protected boolean applyBackgroundColor;
	/** Color painted over the margins after the series are drawn; 0 until the view sets one. */
	protected int marginsColor;
	protected int xAxisColor = Color.LTGRAY;
	protected int yAxisColor = Color.LTGRAY;
	protected int labelsColor = Color.LTGRAY;
	protected float labelsTextSize = 10;
	protected float axisTitleTextSize = 12;
	/** The legend is the band under the plot that names the series; the quote charts hide it. */
	protected boolean showLegend;
	protected boolean fitLegend;
	protected int legendHeight;
	protected float legendTextSize = 12;
	protected boolean showLabels = true;
	protected boolean showGridX;
	protected boolean showGridY;
	protected boolean showCustomTextGrid;
	protected boolean showAxes = true;
	protected boolean showTickMarks = true;
	protected boolean antialiasing = true;
	/** Top, left, bottom and right margins in pixels. */
	protected int[] margins = new int[] { 20, 30, 10, 20 };
	protected boolean panEnabled = true;
	protected boolean zoomEnabled = true;
	protected boolean zoomButtonsVisible;
	/** Whether zoom in / out / reset can be driven from outside the pinch gesture. */
	protected boolean externalZoomEnabled;
	protected float zoomRate = 1.5f;
	/** With clicks enabled the chart lets touches through instead of consuming them. */
	protected boolean clickEnabled;
	private final List<SeriesRenderer> seriesRenderers = new ArrayList<SeriesRenderer>();

	public String getChartTitle() {
		return chartTitle;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public Typeface getTextTypeface() {
		return textTypeface;
	}

	public String getTextTypefaceName() {
		return textTypefaceName;
	}

	public int getTextTypefaceStyle() {
		return textTypefaceStyle;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** Colors both axes. */
	public void setAxesColor(int color) {
		xAxisColor = color;
		yAxisColor = color;
	}

	public int getXAxisColor() {
		return xAxisColor;
	}

	public int getYAxisColor() {
		return yAxisColor;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public boolean isFitLegend() {
		return fitLegend;
	}

	/** Height of the legend band; 0 lets the chart choose. */
	public int getLegendHeight() {
		return legendHeight;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	/** The legend band height, as MyGraphicalView sizes the band under the plot. */
	public int getScaleSize() {
		return getLegendHeight();
	}

	/** Whether the legend band is shown, as MyGraphicalView asks it. */
	public boolean isScaleVisible() {
		return isShowLegend();
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	/** Whether axis labels are shown, as MyGraphicalView asks it. */
	public boolean isLabelsVisible() {
		return isShowLabels();
	}

	public boolean isShowGridX() {
		return showGridX;
	}

	public boolean isShowGridY() {
		return showGridY;
	}

	/** Shows or hides the grid lines of both axes. */
	public void setShowGrid(boolean showGrid) {
		showGridX = showGrid;
		showGridY = showGrid;
	}

	/** Whether dashed lines are drawn at the custom X text labels. */
	public boolean isShowCustomTextGrid() {
		return showCustomTextGrid;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public boolean isShowTickMarks() {
		return showTickMarks;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public boolean isPanEnabled() {
		return panEnabled;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public boolean isZoomButtonsVisible() {
		return zoomButtonsVisible;
	}

	public boolean isExternalZoomEnabled() {
		return externalZoomEnabled;
	}

	/** The factor one zoom step applies, e.g. 1.5 shows 2/3 of the range when zooming in. */
	public float getZoomRate() {
		return zoomRate;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	protected void addSeriesRenderer(SeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public SeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}
}

package com.quarilia.mit_atrade.third.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 坐标图（x/y 两轴、可有多条序列）的绘制设置：图的方向、各纵轴的取值范围、刻度数、
 * 自定义文字标签、标签的颜色/对齐/间距、网格颜色和平移范围。
 * <p>
 * An axis bound that was never set reads as Double.MAX_VALUE (minimum) or -Double.MAX_VALUE
 * (maximum); the chart then takes it from the data.
 */
public class MultiSeriesRenderer extends AxisRenderer {

	/** Chart orientation; the angle is how far the canvas is rotated to draw it. */
	public enum Orientation {
		HORIZONTAL(0), VERTICAL(90);

		private final int angle;

		Orientation(int angle) {
			this.angle = angle;
		}

		public int getAngle() {
			return angle;
		}
	}

	/** The app draws every series against one Y axis. */
	private static final int SCALES = 1;

	private Orientation orientation = Orientation.HORIZONTAL;
	private final double[] minX = new double[SCALES];
	private final double[] maxX = new double[SCALES];
	private final double[] minY = new double[SCALES];
	private final double[] maxY = new double[SCALES];
	/** The X extent of the data as given to setRange, or null before. */
	private double[] xRange;
	private double[] panLimits;
	protected boolean panXEnabled = true;
	protected boolean panYEnabled = true;
	private String xTitle = "";
	private final String[] yTitle = new String[SCALES];
	/** How many computed (not custom) labels each axis gets; 0 draws only the custom text labels. */
	protected int xLabels;
	protected int yLabels;
	/** Custom X labels by position; kept sorted so they are drawn from left to right. */
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	/** Custom Y labels by position, per axis, sorted from the bottom up. */
	private final List<TreeMap<Double, String>> yTextLabels = new ArrayList<TreeMap<Double, String>>();
	private int xLabelsColor = Color.LTGRAY;
	private final int[] yLabelsColor = new int[SCALES];
	private Align xLabelsAlign = Align.CENTER;
	private final Align[] yLabelsAlign = new Align[SCALES];
	private final Align[] yAxisAlign = new Align[SCALES];
	private float xLabelsPadding;
	private float yLabelsPadding;
	private float yLabelsVerticalPadding = 2;
	private float xLabelsAngle;
	private float yLabelsAngle;
	private final int[] gridColor = new int[SCALES];
	private NumberFormat labelFormat;
	private final NumberFormat[] yLabelFormat = new NumberFormat[SCALES];
	/** Dashed lines across the plot at the custom Y labels. */
	protected boolean showDashedLines;
	/** The change, in percent, that the top and bottom price labels of a time-share chart stand for. */
	private double priceChangeRate;
	private int priceChangeScale = 2;

	public MultiSeriesRenderer() {
		for (int i = 0; i < SCALES; i++) {
			minX[i] = Double.MAX_VALUE;
			maxX[i] = -Double.MAX_VALUE;
			minY[i] = Double.MAX_VALUE;
			maxY[i] = -Double.MAX_VALUE;
			yTitle[i] = "";
			yTextLabels.add(new TreeMap<Double, String>());
			yLabelsColor[i] = Color.LTGRAY;
			yLabelsAlign[i] = Align.CENTER;
			yAxisAlign[i] = Align.LEFT;
			gridColor[i] = Color.argb(75, 200, 200, 200);
		}
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public double getXAxisMin(int scale) {
		return minX[scale];
	}

	public double getXAxisMax(int scale) {
		return maxX[scale];
	}

	public double getYAxisMin(int scale) {
		return minY[scale];
	}

	public double getYAxisMax(int scale) {
		return maxY[scale];
	}

	public void setXAxisMin(double min) {
		setXAxisMin(min, 0);
	}

	public void setXAxisMin(double min, int scale) {
		minX[scale] = min;
	}

	public void setXAxisMax(double max) {
		setXAxisMax(max, 0);
	}

	public void setXAxisMax(double max, int scale) {
		maxX[scale] = max;
	}

	public void setYAxisMin(double min) {
		setYAxisMin(min, 0);
	}

	public void setYAxisMin(double min, int scale) {
		minY[scale] = min;
	}

	public void setYAxisMax(double max) {
		setYAxisMax(max, 0);
	}

	public void setYAxisMax(double max, int scale) {
		maxY[scale] = max;
	}

	public boolean isMinXSet(int scale) {
		return minX[scale] != Double.MAX_VALUE;
	}

	public boolean isMaxXSet(int scale) {
		return maxX[scale] != -Double.MAX_VALUE;
	}

	public boolean isMinYSet(int scale) {
		return minY[scale] != Double.MAX_VALUE;
	}

	public boolean isMaxYSet(int scale) {
		return maxY[scale] != -Double.MAX_VALUE;
	}

	/**
	 * Sets the X and Y bounds of axis 0 from {minX, maxX, minY, maxY} and remembers the X part as
	 * the data's X extent (getXRange).
	 */
	public void setRange(double[] range) {
		setXAxisMin(range[0]);
		setXAxisMax(range[1]);
		setYAxisMin(range[2]);
		setYAxisMax(range[3]);
		xRange = new double[] { range[0], range[1] };
	}

	/** The data's X extent given to setRange; before that, the current X bounds of axis 0. */
	public double[] getXRange() {
		if (xRange == null) {
			return new double[] { getXAxisMin(0), getXAxisMax(0) };
		}
		return xRange;
	}

	/** {minX, maxX, minY, maxY} the view may be panned within, or null for no limits. */
	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}

	public boolean isPanXEnabled() {
		return panXEnabled;
	}

	public boolean isPanYEnabled() {
		return panYEnabled;
	}

	public String getXTitle() {
		return xTitle;
	}

	public String getYTitle(int scale) {
		return yTitle[scale];
	}

	public int getXLabels() {
		return xLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public synchronized void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public synchronized void removeXTextLabel(double x) {
		xTextLabels.remove(x);
	}

	public synchronized String getXTextLabel(Double x) {
		return xTextLabels.get(x);
	}

	/** The positions of the custom X labels, from left to right. */
	public synchronized Double[] getXTextLabelLocations() {
		return xTextLabels.keySet().toArray(new Double[xTextLabels.size()]);
	}

	/** Adds a custom label on Y axis 0. */
	public synchronized void addYTextLabel(double y, String text) {
		yTextLabels.get(0).put(y, text);
	}

	public synchronized void removeYTextLabel(double y) {
		yTextLabels.get(0).remove(y);
	}

	public synchronized String getYTextLabel(Double y, int scale) {
		return yTextLabels.get(scale).get(y);
	}

	/** The positions of an axis' custom Y labels from the bottom up, as a copy. */
	public synchronized List<Double> getYTextLabelLocations(int scale) {
		return new ArrayList<Double>(yTextLabels.get(scale).keySet());
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getYLabelsColor(int scale) {
		return yLabelsColor[scale];
	}

	/** Colors the labels of every Y axis. */
	public void setYLabelsColor(int color) {
		for (int i = 0; i < SCALES; i++) {
			yLabelsColor[i] = color;
		}
	}

	public Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setXLabelsAlign(Align align) {
		xLabelsAlign = align;
	}

	public Align getYLabelsAlign(int scale) {
		return yLabelsAlign[scale];
	}

	/** Aligns the labels of every Y axis. */
	public void setYLabelsAlign(Align align) {
		for (int i = 0; i < SCALES; i++) {
			yLabelsAlign[i] = align;
		}
	}

	/** Which side of the plot a Y axis sits on. */
	public Align getYAxisAlign(int scale) {
		return yAxisAlign[scale];
	}

	public float getXLabelsPadding() {
		return xLabelsPadding;
	}

	public float getYLabelsPadding() {
		return yLabelsPadding;
	}

	public float getYLabelsVerticalPadding() {
		return yLabelsVerticalPadding;
	}

	public float getXLabelsAngle() {
		return xLabelsAngle;
	}

	public float getYLabelsAngle() {
		return yLabelsAngle;
	}

	public int getGridColor(int scale) {
		return gridColor[scale];
	}

	/** Colors the grid of every axis. */
	public void setGridColor(int color) {
		for (int i = 0; i < SCALES; i++) {
			gridColor[i] = color;
		}
	}

	/** Format of the computed X labels; null prints whole numbers without decimals. */
	public NumberFormat getLabelFormat() {
		return labelFormat;
	}

	public NumberFormat getYLabelFormat(int scale) {
		return yLabelFormat[scale];
	}

	public boolean isShowDashedLines() {
		return showDashedLines;
	}

	public double getPriceChangeRate() {
		return priceChangeRate;
	}

	public void setPriceChangeRate(double priceChangeRate) {
		this.priceChangeRate = priceChangeRate;
	}

	/** Decimals shown for the price change rate. */
	public int getPriceChangeScale() {
		return priceChangeScale;
	}

	public void setPriceChangeScale(int priceChangeScale) {
		this.priceChangeScale = priceChangeScale;
	}
}

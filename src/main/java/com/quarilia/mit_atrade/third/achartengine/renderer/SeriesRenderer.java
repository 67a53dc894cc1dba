package com.quarilia.mit_atrade.third.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.text.NumberFormat;

/**
 * 一条序列的基本样式：颜色、线条样式，以及是否在点旁标注数值。
 */
public class SeriesRenderer {

	private int color = Color.BLUE;
	/** No stroke style means the paint's own stroke is used. */
	private StrokeStyle stroke;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;
	private Align chartValuesTextAlign = Align.CENTER;
	private float chartValuesSpacing = 5;
	private int displayChartValuesDistance = 100;
	private NumberFormat chartValuesFormat;
	/**
	 * Whether range lookups take whole units at the edges of the visible x range (both points of a
	 * K-line unit), see DataSeries.getRange.
	 */
	private boolean displayBoundingPoints = true;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public StrokeStyle getStroke() {
		return stroke;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	/** Values closer than this many pixels to the last labelled one are not labelled. */
	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	public NumberFormat getChartValuesFormat() {
		return chartValuesFormat;
	}

	public boolean isDisplayBoundingPoints() {
		return displayBoundingPoints;
	}
}

package com.quarilia.mit_atrade.third.achartengine.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 图表的一条数据序列：按 x 排好序的 (x, y) 点，以及序列标题和所用的纵轴序号。
 * 同一 x 再加一个点时，x 加上极小的偏移 PADDING，所以一个单位里可以放两个点
 * （K线的开/收价、低/高价就是这样成对放的）。
 */
public class DataSeries {

	/** The offset given to a second point on the same x. */
	public static final double PADDING = 0.000000000001;

	private final String title;
	/** Index of the Y axis (scale) this series is drawn against; the app uses one scale, 0. */
	private final int scaleNumber;
	private final TreeMap<Double, Double> points = new TreeMap<Double, Double>();
	/** The keys of points in ascending order, so a key can be turned into its index. */
	private final List<Double> keys = new ArrayList<Double>();
	private double minX = Double.MAX_VALUE;
	private double maxX = -Double.MAX_VALUE;
	private double minY = Double.MAX_VALUE;
	private double maxY = -Double.MAX_VALUE;
	/** Text annotations with their positions; the app's series carry none. */
	private final List<String> annotations = new ArrayList<String>();
	private final List<double[]> annotationPositions = new ArrayList<double[]>();

	public DataSeries(String title) {
		this(title, 0);
	}

	public DataSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	/**
	 * Adds a point. When x is taken already, it is moved right by PADDING until it is free, so
	 * adding (3, 10) and (3, 12) keeps both, at 3 and 3.000000000001.
	 */
	public synchronized void add(double x, double y) {
		while (points.containsKey(x)) {
			x += PADDING;
		}
		points.put(x, y);
		int index = Collections.binarySearch(keys, x);
		keys.add(-index - 1, x);
		minX = Math.min(minX, x);
		maxX = Math.max(maxX, x);
		minY = Math.min(minY, y);
		maxY = Math.max(maxY, y);
	}

	public String getTitle() {
		return title;
	}

	public int getScaleNumber() {
		return scaleNumber;
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	/** Returns the y value of the point at the given position in x order. */
	public synchronized double getY(int index) {
		return points.get(keys.get(index));
	}

	/**
	 * Returns the position of the point with this exact key in x order, or a negative number when
	 * there is no such key.
	 */
	public synchronized int getIndexForKey(double key) {
		return Collections.binarySearch(keys, key);
	}

	/**
	 * Returns a copy of the points in an x range.
	 * <p>
	 * With {@code wholeUnits} false the range is start..stop, both ends included. With it true every
	 * point of each unit the range touches is returned, from the integer part of start up to the
	 * integer part of stop, padded twins included: 1..60 then gives the points of units 1 to 60, two
	 * per unit for K-line series, and 10.3..70.3 gives units 10 to 70.
	 */
	public synchronized SortedMap<Double, Double> getRange(double start, double stop, boolean wholeUnits) {
		if (wholeUnits) {
			double from = Math.floor(start);
			double to = Math.floor(stop) + 1;
			if (from >= to) {
				return new TreeMap<Double, Double>();
			}
			return new TreeMap<Double, Double>(points.subMap(from, true, to, false));
		}
		if (start > stop) {
			return new TreeMap<Double, Double>();
		}
		return new TreeMap<Double, Double>(points.subMap(start, true, stop, true));
	}

	public synchronized int getAnnotationCount() {
		return annotations.size();
	}

	public synchronized String getAnnotationAt(int index) {
		return annotations.get(index);
	}

	public synchronized double getAnnotationX(int index) {
		return annotationPositions.get(index)[0];
	}

	public synchronized double getAnnotationY(int index) {
		return annotationPositions.get(index)[1];
	}
}

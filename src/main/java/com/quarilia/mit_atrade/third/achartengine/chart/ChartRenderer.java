/*
 * Draws an XY line chart onto an Android Canvas, and its mode string adds extra behaviour: modes
 * other than "0" and "1" rebuild the Y labels from the visible data, and mode "2" also draws
 * candle bars, high/low price markers and four moving-average lines from the auxiliary datasets.
 * draw is the entry point. It lays out the plot rectangle from margins and legend size, then works
 * out per-scale X/Y ranges from the renderer or the series data. It turns each visible value into
 * flat x,y pixel lists and passes them to the abstract drawSeries and to the helpers for candles,
 * value texts, axis labels and legend. Subclasses supply drawSeries and buildRenderPoints, and
 * they may turn on scatter points or plotting of null values. The bounds and cachedRanges kept by
 * draw are read back by pixelToValue and valueToPixel, while yMax/yMid/yMin and
 * labelStart/labelEnd remember the text labels added in one draw so the next draw can remove them
 * first.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.third.achartengine.a.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.model.ChartPoint;
import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesDataset;
import com.quarilia.mit_atrade.third.achartengine.renderer.LineSeriesRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.MultiSeriesRenderer.Orientation;
import com.quarilia.mit_atrade.third.achartengine.renderer.SeriesRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.StrokeStyle;
import com.quarilia.mit_atrade.third.achartengine.util.TickUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;

/**
 * The abstract chart renderer implementation.
 */
public abstract class ChartRenderer extends ChartBase {
	/** The scale factor used when rotating the canvas. */
	private float scale;
	/** The translation used when rotating the canvas. */
	private float offset;
	/** The rotation center. */
	private ChartPoint center;
	/** The chart bounds. */
	private Rect bounds;
	
	/**
	 * Y positions of the three text labels this chart last added to the renderer. draw and
	 * computeAverageLines remove the labels at these values before adding new ones, so they must
	 * stay in step with the renderer's label map. They start at zero.
	 */
	private double yMax = 0;
	private double yMid = 0;
	private double yMin = 0;
	//X轴结束位置
	private double labelEnd = 0;
	//X轴开始位置
	private double labelStart = 0;
	/**
	 * Keyed by scale number, each array holds {minX, maxX, minY, maxY} as widened from the series
	 * data in draw. An entry is only written for bounds the renderer leaves unset. pixelToValue
	 * and valueToPixel read it through getCachedRange.
	 */
	private final Map<Integer, double[]> cachedRanges = new HashMap<Integer, double[]>();
	/**
	 * One map per data row, read by keys such as "HQTIME", "HIGHPRICE" and "LOWPRICE". Rows are
	 * addressed 1-based from the whole-number part of a series X key, so key 35.0 reads
	 * dataRows.get(34).
	 */
	protected ArrayList<Map<String,String>> dataRows = new ArrayList<Map<String,String>>();
    /** 所有点 */
    private Map<Integer, List<RenderPoint>> seriesPoints = new HashMap<Integer,  List<RenderPoint>>();
    
    /** The chart model. */
	public SeriesDataset series;
	/**
	 * Shared rendering settings. draw writes the Y axis range and the X/Y text labels back into
	 * this object, so its state changes from one draw to the next.
	 */
	protected MultiSeriesRenderer renderer;
	
	/**
	 * Used only in mode "2". Series i of auxSeries gives the second value of each candle and the
	 * average line. auxSeries2 to auxSeries5 feed the moving averages that computeAverageLines
	 * reads as the 5, 10, 20 and 30 lines. Each must hold a series at every index of the main
	 * dataset.
	 */
	public SeriesDataset auxSeries;
	public SeriesDataset auxSeries2;
	public SeriesDataset auxSeries3;
	public SeriesDataset auxSeries4;
	public SeriesDataset auxSeries5;
	
	/**
	 * Drawing mode compared as the strings "0", "1", "2" and "3". It changes the bottom layout,
	 * the label colours, the Y range logic and the line fill. getMode reads null as "0".
	 * drawSeriesLine parses it with Integer.valueOf, so it must be numeric by the time auxiliary
	 * lines are drawn.
	 */
	private String mode;
	
	/**
	 * Leaves series and renderer null, so a subclass must assign both before draw is called.
	 */
	protected ChartRenderer() {
	}

	/**
	 * Builds a new renderer instance.
	 * 
	 * @param series the series model
	 * @param renderer the renderer for the current rendering
	 */
	public ChartRenderer(SeriesDataset series, SeriesDataset auxSeries, SeriesDataset auxSeries2,SeriesDataset auxSeries3,SeriesDataset auxSeries4,SeriesDataset auxSeries5,ArrayList<Map<String,String>> dataRows,MultiSeriesRenderer renderer, String mode) {
		// Full constructor for mode "2". The five auxiliary datasets and dataRows are stored by
		// reference, not copied.
		this.series = series;
		this.renderer = renderer;
		this.auxSeries = auxSeries;
		this.auxSeries2 = auxSeries2;
		this.auxSeries3 = auxSeries3;
		this.auxSeries4 = auxSeries4;
		this.auxSeries5 = auxSeries5;
		this.dataRows = dataRows;
		this.mode = mode;
	}
	
	/**
	 * Builds a new renderer instance.
	 * 
	 * @param series the series model
	 * @param renderer the renderer for the current rendering
	 */
	public ChartRenderer(SeriesDataset series, MultiSeriesRenderer renderer) {
		// Leaves mode null (read as "0"), auxiliary datasets null and dataRows as the empty list
		// from the field initializer, so only modes that need no auxiliary data can be drawn.
		this.series = series;
		this.renderer = renderer;
	}
	
	/**
	 * Builds a new renderer instance.
	 * 
	 * @param series the series model
	 * @param renderer the renderer for the current rendering
	 */
	public ChartRenderer(SeriesDataset series, MultiSeriesRenderer renderer,String mode) {
		// Same as the two-argument constructor but with an explicit mode. dataRows stays the empty
		// list, so modes that label X from rows only log instead.
		this.series = series;
		this.renderer = renderer;
		this.mode = mode;
	}

	/**
	 * Builds a new renderer instance.
	 * 
	 * @param series the series model
	 * @param renderer the renderer for the current rendering
	 */
	public ChartRenderer(SeriesDataset series, ArrayList<Map<String,String>> dataRows,MultiSeriesRenderer renderer, String mode) {
		// Sets rows and mode but no auxiliary datasets, which suits every mode except "2".
		this.series = series;
		this.renderer = renderer;
		this.dataRows = dataRows;
		this.mode = mode;
	}
	
	/**
	 * Draws the chart.
	 * 
	 * @param canvas the canvas to paint to
	 * @param x the top left x value of the view to draw to
	 * @param y the top left y value of the view to draw to
	 * @param width the width of the view to draw to
	 * @param height the height of the view to draw to
	 * @param paint the paint to be used while drawing
	 */
	@SuppressLint("UseSparseArrays")
	public final void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		// Antialiasing is applied to the shared paint first, because every helper below draws with
		// the same Paint.
		paint.setAntiAlias(renderer.isAntialiasing());
		MultiSeriesRenderer renderer = this.renderer;
		//标尺区域高度
		int axisSize = height / 5;
		// Axis title text size, later added to the label height when no legend is shown.
		float labelSize = renderer.getAxisTitleTextSize();
		// axisSize starts as a fifth of the height. A nonzero legend height replaces it, and a
		// hidden legend also takes the legend height, even zero. Example: height 500 gives 100;
		// legend height 40 gives 40.
		int axisScale = renderer.getLegendHeight();
		if (! renderer.isShowLegend() || axisScale != 0) {
			axisSize = axisScale;
		}
		// With the legend hidden and labels on, the space below the plot is one label line plus
		// the axis title. Example: label size 12 and title size 15 give 12*4/3+15 = 31.
		if (! renderer.isShowLegend() && renderer.isShowLabels()) {
			axisSize = (int) (renderer.getLabelsTextSize() * 4f/3 + labelSize);
		}
		//边距
		int left = x + renderer.getMargins()[1];
		int top = y + renderer.getMargins()[0];
		int right = x + width - renderer.getMargins()[3];
		
		// Series titles collected once for both legend passes.
		int length = series.getSeriesCount();
		String[] titles = new String[length];
		for (int i = 0; i < length; i++) {
			titles[i] = series.getSeriesAt(i).getTitle();
		}
//		画图例
		if (renderer.isFitLegend() && renderer.isShowLegend()) {
			// The fitting pass asks drawLegend for the space the legend needs. That size replaces
			// axisSize before bottom is computed.
			axisSize = drawLegend(canvas, renderer, titles, left, right, y, width, height, axisSize, paint, true);
		}
		
		int bottom;
		// Bottom edge by mode: "0" and "2" keep the full height minus the bottom margin, "1"
		// leaves four fifths of axisSize, and any other mode leaves the whole axisSize. Example: y
		// 0, height 500, bottom margin 20, axisSize 100 gives 480, 400, 480 and 380.
		if (this.getMode().equals("0")) {
			bottom = y + height - renderer.getMargins()[2];
		} else if (this.getMode().equals("1")) {
			bottom = y + height - renderer.getMargins()[2] - axisSize*4/5;
		} else if (this.getMode().equals("2")){
			bottom = y + height - renderer.getMargins()[2];
		}else {
			bottom = y + height - renderer.getMargins()[2] - axisSize;
		}
		
		// bounds is reused across draws and set to the plot rectangle before the
		// vertical-orientation adjustment below. pixelToValue and valueToPixel map against this
		// unadjusted rectangle.
		if(this.bounds == null) {
			this.bounds = new Rect();
		}
		this.bounds.set(left, top, right, bottom);
		// The full background is painted first so grid, series and labels land on top of it.
		drawBackground(this.renderer, canvas, x, y, width, height, paint, false,0);
		
		// Puts the renderer's typeface on the paint (its Typeface object if set, else one created
		// from its name and style) when the paint has none, when its string form or style differs
		// from the renderer's name and style, or when it already equals the renderer's Typeface
		// object.
		if (paint.getTypeface() == null || this.renderer.getTextTypeface() != null && paint.getTypeface().equals(this.renderer.getTextTypeface()) || !paint.getTypeface().toString().equals(this.renderer.getTextTypefaceName()) || paint.getTypeface().getStyle() != this.renderer.getTextTypefaceStyle()) {
			if (this.renderer.getTextTypeface() != null) {
				paint.setTypeface(this.renderer.getTextTypeface());
			} else {
				paint.setTypeface(Typeface.create(this.renderer.getTextTypefaceName(), this.renderer.getTextTypefaceStyle()));
			}
		}
		
		// In vertical orientation the bottom edge moves down by axisSize-20 and the right edge
		// moves in by axisSize, leaving room on the right for the labels drawn there.
		Orientation orientation =  renderer.getOrientation();
		if (orientation == Orientation.VERTICAL) {
			bottom += axisSize - 20;
			right -= axisSize;
		}
		int angle = orientation.getAngle();
		// scale and offset are kept for transform. scale is height/width, and offset is half their
		// difference, negated when the view is wider than tall. Example: 400x600 gives scale 1.5
		// and offset 100; 600x400 gives 0.667 and -100.
		boolean rotate = angle == 90;
		scale = height / (float) width;
		offset = Math.abs(width - height) / 2;
		if (scale < 1) {
			offset *= -1;
		}
		center = new ChartPoint((x + width) / 2, (y + height) / 2);
		// The rotation is applied here and undone at the very end, so everything drawn in between
		// uses rotated coordinates.
		if (rotate) {
			transform(canvas, angle, false);
		}
		// Scale count is the highest scale number plus one. With no series, maxScale stays at
		// -2147483647, the count becomes -2147483646 and the method returns before drawing
		// anything but the background.
		int maxScale = -2147483647;
		for (int i = 0; i < length; i++) {
			maxScale = Math.max(maxScale, series.getSeriesAt(i).getScaleNumber());
		}
		int scalesCount = maxScale + 1;
		if (scalesCount < 0) {
			return;
		}
		// Per-scale ranges start from the renderer. The isSet flags decide which bounds the data
		// may widen.
		double[] minX = new double[scalesCount];
		double[] maxX = new double[scalesCount];
		double[] minY = new double[scalesCount];
		double[] maxY = new double[scalesCount];
		boolean[] isMinXSet = new boolean[scalesCount];
		boolean[] isMaxXSet = new boolean[scalesCount];
		boolean[] isMinYSet = new boolean[scalesCount];
		boolean[] isMaxYSet = new boolean[scalesCount];
		
		//分别取得每个序列的X,Y轴的最大值和最小值
		double[] minX2 = new double[scalesCount];
		// Separate copies of the ranges for mode "2". They are widened from the auxiliary series
		// and passed to computeAverageLines as the range for the average and moving-average lines.
		double[] maxX2 = new double[scalesCount];
		double[] minY2 = new double[scalesCount];
		double[] maxY2 = new double[scalesCount];
		// An unset bound still starts from the renderer's value, so the data can only widen it.
		// Example: renderer minY 0 with data between 5 and 9 keeps minY at 0.
		for (int i = 0; i < scalesCount; i++) {
			minX[i] = renderer.getXAxisMin(i);
			maxX[i] = renderer.getXAxisMax(i);
			minY[i] = renderer.getYAxisMin(i);
			maxY[i] = renderer.getYAxisMax(i);
			isMinXSet[i] = renderer.isMinXSet(i);
			isMaxXSet[i] = renderer.isMaxXSet(i);
			isMinYSet[i] = renderer.isMinYSet(i);
			isMaxYSet[i] = renderer.isMaxYSet(i);
			if(this.getMode().equals("2")) {
				minX2[i] = renderer.getXAxisMin(i);
				maxX2[i] = renderer.getXAxisMax(i);
				minY2[i] = renderer.getYAxisMin(i);
				maxY2[i] = renderer.getYAxisMax(i);
			}
			
			// One cache array per scale, allocated on first use and overwritten on later draws.
			if (cachedRanges.get(i) == null) {
				cachedRanges.put(i, new double[4]);
			}
		}
		// Widens each unset bound with its series' data. Empty series are skipped, and each
		// widened value is mirrored into cachedRanges. In mode "2" auxSeries must hold a series at
		// every index i.
		for (int i = 0; i < length; i++) {
			DataSeries auxItem = null;
			DataSeries firstItem = series.getSeriesAt(i);
			if(this.getMode().equals("2")) {
				auxItem = auxSeries.getSeriesAt(i);
			}
			int scale = firstItem.getScaleNumber();
			if (firstItem.getItemCount() == 0) {
				continue;
			}
			if (!isMinXSet[scale]) {
				double minimumX = firstItem.getMinX();
				minX[scale] = Math.min(minX[scale], minimumX);
				cachedRanges.get(scale)[0] = minX[scale];
				if(auxItem != null && "2".equals(getMode())) {
					double minimumX2 = auxItem.getMinX();
					minX2[scale] = Math.min(minX2[scale], minimumX2);
				}
			}
			if (!isMaxXSet[scale]) {
				double maximumX = firstItem.getMaxX();
				maxX[scale] = Math.max(maxX[scale], maximumX);
				cachedRanges.get(scale)[1] = maxX[scale];
				if(auxItem != null && "2".equals(getMode())) {
					double maximumX2 = auxItem.getMaxX();
					maxX2[scale] = Math.max(maxX2[scale], maximumX2);
				}
				
			}
			if (!isMinYSet[scale]) {
				double minimumY = firstItem.getMinY();
				// Y extremes are narrowed to float before comparing, so the stored range carries
				// float precision.
				minY[scale] = Math.min(minY[scale], (float) minimumY);
				cachedRanges.get(scale)[2] = minY[scale];
				if(auxItem != null && this.getMode().equals("2")) {
					double minimumY2 = auxItem.getMinY();
					minY2[scale] = Math.min(minY2[scale], (float) minimumY2);
				}
			}
			if (!isMaxYSet[scale]) {
				double maximumY = firstItem.getMaxY();
				maxY[scale] = Math.max(maxY[scale], (float) maximumY);
				cachedRanges.get(scale)[3] = maxY[scale];
				if(auxItem != null && this.getMode().equals("2")) {
					double maximumY2 = auxItem.getMaxY();
					maxY2[scale] = Math.max(maxY2[scale], (float) maximumY2);
				}
				
			}
		}
		// Pixel scale per unit for each scale. A zero-width range leaves the factor at 0, so every
		// point collapses onto the left edge or the bottom.
		double[] xPixelsPerUnit = new double[scalesCount];
		double[] yPixelsPerUnit = new double[scalesCount];
		for (int i = 0; i < scalesCount; i++) {
			if (maxX[i] - minX[i] != 0) {
				// X divides by range+1 so every key gets a whole slot, and points are later drawn
				// at slot centres. Example: width 600 with keys 1..100 gives 600/100 = 6 px per
				// key.
				xPixelsPerUnit[i] = (right - left) / (maxX[i] - minX[i] + 1);
			}
			if (maxY[i] - minY[i] != 0) {
			// Y leaves 2 px of the plot height unused. Example: bottom 380, top 20 and range
			// 10..20 give 358/10 = 35.8 px per unit.
			double len=bottom - top -2;
			yPixelsPerUnit[i] = (float) (len / (maxY[i] - minY[i]));
			}
			if (i > 0) {
				// Every scale takes scale 0's X mapping, so series on different Y scales line up
				// horizontally.
				xPixelsPerUnit[i] = xPixelsPerUnit[0];
				minX[i] = minX[0];
				maxX[i] = maxX[0];
			}
		}
		// When labels and dashed lines are both enabled, a dashed horizontal line is drawn at each
		// custom Y text label inside the range. This happens before the series, so the series
		// covers it.
		boolean showLabels = renderer.isShowLabels();
		boolean showGrid = renderer.isShowGridY();
		boolean showDash = renderer.isShowDashedLines();
		if (showLabels || showGrid) {
			if (showLabels) {
				paint.setColor(renderer.getLabelsColor());
				for (int i = 0; i < scalesCount; i++) {
					Double[] yLabels = TickUtil.toDoubleArray(renderer.getYTextLabelLocations(i));
					// Dash of 3 px on and 3 px off. After each line the path effect is replaced
					// with zero intervals so later strokes are not dashed.
					PathEffect effect = new DashPathEffect(new float[] {3, 3}, 1);
					for (Double yLabel : yLabels) {
						if (minY[i] <= yLabel && yLabel <= maxY[i]) {
							float yLabel1 = (float) (bottom 
									- yPixelsPerUnit[i] * (yLabel - minY[i]));
							paint.setColor(renderer.getYLabelsColor(i));
							paint.setTextAlign(renderer.getYLabelsAlign(i));
							if (showDash) {
								paint.setColor(renderer.getGridColor(i));
								paint.setPathEffect(effect);
								canvas.drawLine(left, yLabel1, right , yLabel1, paint);
								paint.setPathEffect(new DashPathEffect(new float[]{0,0},0));
								
							}
							
						}
					}
				}
			}
		}
		// Axis lines use stroke width 2.6, which stays on the paint for the drawing that follows.
		if (renderer.isShowAxes()) {
			paint.setColor(renderer.getXAxisColor());
			paint.setStrokeWidth(2.6f);
			canvas.drawLine(left, bottom, right, bottom, paint);
			paint.setColor(renderer.getYAxisColor());
			boolean rightAlign = false;
			// Stops at the first scale whose Y axis is right-aligned.
			for (int i = 0; i < scalesCount && !rightAlign; i++) {
				rightAlign = renderer.getYAxisAlign(i) == Align.RIGHT;
			}
			
			//绘制Y轴线
			if (orientation == Orientation.HORIZONTAL) {
				canvas.drawLine(left, top, left, bottom, paint);
				canvas.drawLine(right, top, right, bottom, paint);
				if (rightAlign) {	
					canvas.drawLine(right, top, right, bottom, paint);
					
				}
			} else if (orientation == Orientation.VERTICAL) {
				canvas.drawLine(right, top, right, bottom, paint);
			}
		}
		/* 开始实时数据绘制 */
		seriesPoints = new HashMap<Integer,  List<RenderPoint>>();
		for (int i = 0; i < length; i++) {
			DataSeries auxItem = null;
			DataSeries firstItem = series.getSeriesAt(i);
			if(this.getMode().equals("2")) {
				auxItem = auxSeries.getSeriesAt(i);
			}
			int scale = firstItem.getScaleNumber();
			if (firstItem.getItemCount() == 0) {
				continue;
			}
			LineSeriesRenderer seriesRenderer = (LineSeriesRenderer) renderer.getSeriesRendererAt(i);
			List<Float> points = new ArrayList<Float>();
			List<Double> values = new ArrayList<Double>();
			List<Float> auxPoints = null;
			List<Float> auxPoints2 = null;
			List<Float> auxPoints3 = null;
			List<Float> auxPoints4 = null;
			List<Float> auxPoints5 = null;
			if(this.getMode().equals("2")) {
				auxPoints = new ArrayList<Float>();
				auxPoints2 = new ArrayList<Float>();
				auxPoints3 = new ArrayList<Float>();
				auxPoints4 = new ArrayList<Float>();
				auxPoints5 = new ArrayList<Float>();
			}
			// Pixel y of the value zero, clamped to the bottom edge. Example: bottom 380, 2 px per
			// unit and minY -10 give min(380, 360) = 360.
			float yAxisValue = Math.min(bottom, (float) (bottom + yPixelsPerUnit[scale] * minY[scale]));
			List<RenderPoint> points2 = new LinkedList<RenderPoint>();
			
			seriesPoints.put(Integer.valueOf(i), points2);
			// The whole range read, conversion and drawing runs under the series' lock, so other
			// code that synchronizes on the same series object cannot change it part way through.
			synchronized(firstItem) {
				SortedMap<Double, Double> range = null;
				// getRange is asked with true in mode "2" and false in every other mode, over the
				// scale's final X range.
				if((this.getMode().equals("2"))) {
					range = firstItem.getRange(minX[scale], maxX[scale], true);//获取显示范围
				}else {
					range = firstItem.getRange(minX[scale], maxX[scale], false);
				}
				// The whole-number parts of the first and last visible keys become 1-based row
				// numbers for dataRows. Example: 35.0 gives "35.0", then 35. firstKey throws on an
				// empty range, so at least one key must fall inside.
				String kStart = range.firstKey().toString();
				String kEnd = range.lastKey().toString();
				int kStartNumber = Integer.valueOf(kStart.substring(0, kStart.indexOf(".")));
				int kEndNumber = Integer.valueOf(kEnd.substring(0, kEnd.indexOf(".")));
				
				// Visible Y extremes are gathered only in mode "3". In other modes they keep 0 and
				// Double.MAX_VALUE.
				double yMaxTemp = 0;
				int maxValue = -1;
				double yMinTemp = Double.MAX_VALUE;
				for (Entry<Double, Double> value : range.entrySet()) {
					double key = value.getKey();
					double v = value.getValue();
					
					 if (range != null && "3".equals(this.getMode())) {
						 if (yMaxTemp < v) {
							yMaxTemp = v;
						}
						 if (yMinTemp > v) {
							yMinTemp = v;
						}
					 }
					// Despite its name, maxValue holds the series index of the first point in the
					// current segment. It is passed on as the start index for value texts and
					// reset to -1 when a segment closes.
					if (maxValue < 0 && (!isNullValue(v) || isReversed())) {
						maxValue = firstItem.getIndexForKey(key);
					}
					// values keeps key and value pairs interleaved, in step with the pixel pairs
					// in points.
					values.add(value.getKey());
					values.add(value.getValue());
					if (!isNullValue(v)) {
						// X sits at the slot centre and Y is measured up from the bottom edge.
						// Example: left 40, 6 px per key, minX 1 and key 10 give 40+54+3 = 97.
						points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
						points.add((float) (bottom - yPixelsPerUnit[scale] * (v - minY[scale])));
					} else if (isReversed()) {
						points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
						// When isReversed allows nulls, a null value is plotted at value zero in
						// the same slot.
						points.add((float) (bottom - yPixelsPerUnit[scale] * -minY[scale]));
					} else {
						// a null value ends the current segment
						if (points.size() > 0) {
							// A null value closes the current segment: it is drawn, its render
							// points are stored, and the buffers are cleared. A null marker is
							// then added, so each gap shows in seriesPoints.
							drawMainSeries(firstItem, canvas, paint, points, seriesRenderer, yAxisValue, i, orientation, maxValue);
							points2.addAll(Arrays.asList(buildRenderPoints(points, values, yAxisValue, i)));
							points.clear();
							values.clear();
							maxValue = -1;
						}
						points2.add(null);
					}
				}
				
				// In modes other than "0" and "1" the Y axis and X text labels are rebuilt from
				// the visible data. The labels stored by the previous draw are removed first, so
				// they do not pile up in the renderer.
				if (range != null && !"0".equals(this.getMode()) && !"1".equals(this.getMode())) {
					renderer.removeYTextLabel(yMax);
					renderer.removeYTextLabel(yMid);
					renderer.removeYTextLabel(yMin);
					renderer.removeXTextLabel(labelStart);
					renderer.removeXTextLabel(labelEnd);
					// Three padding rules. With a nonzero minimum and a spread under 10, the range
					// is padded by 2 each side (5..12 gives 3..14, mid 8.5). Under 1000 it is
					// padded by 10% (200..300 gives 180..310, mid 245). Otherwise by 2%. In mode
					// "2" the start values produce provisional results that computeAverageLines
					// replaces later in this pass.
					if((yMinTemp != 0)&&(yMaxTemp-yMinTemp<10)) {
						yMax = yMaxTemp+2;
						yMin = yMinTemp-2;
						yMid = yMin + (yMax - yMin)/2;
						
					}else if(yMaxTemp-yMinTemp<1000) {
						yMax = Math.ceil(yMaxTemp+(yMaxTemp-yMinTemp)*0.1);
						yMin = Math.floor(yMinTemp-0.1*yMinTemp);
						yMid = Math.ceil(yMin + (yMax - yMin)/2);
					}else {
						yMax = Math.ceil(yMaxTemp+(yMaxTemp-yMinTemp)*0.02);
						yMin = Math.floor(yMinTemp-0.02*yMinTemp);
						yMid = Math.ceil(yMin + (yMax - yMin)/2);
					}
					
					// These setters change the renderer's configured Y range. This draw already
					// fixed minY and maxY, so the new range is used from the next draw on.
					renderer.setYAxisMax(yMax);
					renderer.setYAxisMin(yMin);
					renderer.addYTextLabel(yMax,NumberUtil.formatDecimal(String.valueOf(yMax), 3));
					renderer.addYTextLabel(yMid,NumberUtil.formatDecimal(String.valueOf(yMid), 3));
					renderer.addYTextLabel(yMin,NumberUtil.formatDecimal(String.valueOf(yMin), 3));
					// When the renderer's X range ends before the scale's X axis maximum, the end
					// label sits at that maximum with the time of row range_X[1]. Otherwise it
					// sits at the last visible key minus one with that key's row time. The start
					// label always uses the first visible key.
					double[] range_X = renderer.getXRange();
					double rangEnd = renderer.getXAxisMax(scale);
					if(dataRows.size()>0){//有显示内容的时候刷新x轴
						if(range_X[1]<rangEnd){
							this.renderer.addXTextLabel(range.firstKey(), dataRows.get(kStartNumber-1).get("HQTIME"));
							this.renderer.addXTextLabel(rangEnd,  dataRows.get((int) range_X[1]-1).get("HQTIME"));
							labelEnd = rangEnd;
							labelStart = range.firstKey();
						}else{
							this.renderer.addXTextLabel(range.firstKey(), dataRows.get(kStartNumber-1).get("HQTIME"));
							this.renderer.addXTextLabel(range.lastKey()-1,  dataRows.get(kEndNumber-1).get("HQTIME"));
							labelEnd = range.lastKey()-1;
							labelStart = range.firstKey();
						}
					}else{
						// With no rows, the labels removed above are not replaced, so this pass
						// leaves no X text labels.
						Log.e("MyXYChart","size等于0==================>"+dataRows.size());
					}
				}
				if("2".equals(getMode())) {
					// Fills the five auxiliary point lists and rewrites the Y range and labels
					// from the average and moving-average values. The segment start index is
					// passed as its start index.
					computeAverageLines(minX2, maxX2, firstItem, auxItem, yMaxTemp, yMinTemp, auxPoints, auxPoints2, auxPoints3, auxPoints4, auxPoints5, left, bottom, xPixelsPerUnit, minX, minY2, minY, yPixelsPerUnit, maxValue, i);
				}
				
				// Annotation positions come from this series, but the text drawn is auxItem's
				// annotation at the same index, so this path needs auxItem, which is set only in
				// mode "2".
				int annotationCount = firstItem.getAnnotationCount();
				if (annotationCount > 0) {
					paint.setColor(seriesRenderer.getAnnotationsColor());
					paint.setTextSize(seriesRenderer.getAnnotationsTextSize());
					paint.setTextAlign(seriesRenderer.getAnnotationsTextAlign());
					Rect bound = new Rect();
					for (int j = 0; j < annotationCount; j++) {
						float xS = (float) (left + xPixelsPerUnit[scale] * (firstItem.getAnnotationX(j) - minX[scale]));
						float yS = (float) (bottom - yPixelsPerUnit[scale] * (firstItem.getAnnotationY(j) - minY[scale]));
						paint.getTextBounds(firstItem.getAnnotationAt(j), 0, firstItem.getAnnotationAt(j).length(), bound);
						if (xS < (xS + bound.width()) && yS < canvas.getHeight()) {
							Log.e("MyXYChart", "647:" + auxItem.getAnnotationAt(j));
							drawString(canvas, auxItem.getAnnotationAt(j), xS, yS, paint);
						}
					}
				}
				
				// Draws the last (or only) segment. In mode "2" it then adds candles, scatter
				// points, value texts and the four moving-average lines, saving the stroke
				// settings around them and restoring them afterwards.
				if (points.size() > 0) {
					drawMainSeries(firstItem, canvas, paint, points, seriesRenderer, yAxisValue, i, orientation, maxValue);
					if("2".equals(getMode())) {
						StrokeStyle lineStyle = seriesRenderer.getStroke();
						Cap cap = paint.getStrokeCap();
						Join join = paint.getStrokeJoin();
						float miter = paint.getStrokeMiter();
						PathEffect pathEffect = paint.getPathEffect();
						Style style = paint.getStyle();
						if (lineStyle != null) {
							PathEffect effect = lineStyle.getIntervals() != null ? new DashPathEffect(lineStyle.getIntervals(), lineStyle.getPhase()) : null;
							applyStroke(lineStyle.getCap(), lineStyle.getJoin(), lineStyle.getMiter(), Style.FILL_AND_STROKE, effect, paint);
						}
						// kStartNumber is the 1-based row of the first visible key, which
						// drawCandles uses to find the high and low price rows.
						drawCandles(canvas, paint, points, auxPoints, seriesRenderer, width, kStartNumber);
						drawScatterPoints(canvas, paint, points, seriesRenderer, yAxisValue, i, maxValue);
						paint.setTextSize(seriesRenderer.getChartValuesTextSize());
						if (orientation == Orientation.HORIZONTAL) {
							paint.setTextAlign(Align.CENTER);
						} else {
							paint.setTextAlign(Align.LEFT);
						}
						if (seriesRenderer.isDisplayChartValues()) {
							paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
							drawValueTexts(canvas, firstItem, seriesRenderer, paint, points, i, maxValue);
						}
						if (lineStyle != null) {
							applyStroke(cap, join, miter, style, pathEffect, paint);
						}
						//绘制移动平均线
						paint.setColor(0xEEC9C9CA);
						// drawAuxiliarySeries does not set a colour, so each moving-average line
						// takes the colour set just before its call.
						drawAuxiliarySeries(firstItem, canvas, paint, auxPoints2, seriesRenderer, yAxisValue, i, orientation, maxValue);
						paint.setColor(0xEEC9C90A);
						drawAuxiliarySeries(firstItem, canvas, paint, auxPoints3, seriesRenderer, yAxisValue, i, orientation, maxValue);
						paint.setColor(0xEEC909CA);
						drawAuxiliarySeries(firstItem, canvas, paint, auxPoints4, seriesRenderer, yAxisValue, i, orientation, maxValue);
						paint.setColor(0xEE38C90A);
						drawAuxiliarySeries(firstItem, canvas, paint, auxPoints5, seriesRenderer, yAxisValue, i, orientation, maxValue);
					}
					// The final segment's render points are stored after drawing, matching how the
					// segments closed by nulls are stored.
					points2.addAll(Arrays.asList(buildRenderPoints(points, values, yAxisValue, i)));
				}
			}
		}
		// The margin strips are repainted after the series, covering anything drawn outside the
		// plot rectangle: below bottom, above the top margin, then the left and right sides by
		// orientation.
		drawBackground(renderer, canvas, x, bottom, width, height - bottom, paint, true,renderer.getMarginsColor());
		drawBackground(renderer, canvas, x, y, width, renderer.getMargins()[0], paint, true, renderer.getMarginsColor());
		
		if (orientation == Orientation.HORIZONTAL) {
			drawBackground(renderer, canvas, x, y, left - x, height - y, paint, true,renderer.getMarginsColor());
			drawBackground(renderer, canvas, right, y, renderer.getMargins()[3], height - y, paint, true,renderer.getMarginsColor());
		} else if (orientation == Orientation.VERTICAL) {
			drawBackground(renderer, canvas, right, y, width - right, height - y, paint, true, renderer.getMarginsColor());
			drawBackground(renderer, canvas, x, y, left - x, height - y, paint, true, renderer.getMarginsColor());
		}
		// Grid and labels come after the margin fill, so the fill does not hide labels drawn
		// inside the margins.
		if (showLabels || showGrid) {
			// Numeric X ticks are computed from scale 0's range, the one every scale shares, with
			// NaN entries dropped.
			List<Double> visX = removeNaN(TickUtil.computeLabels(minX[0], maxX[0], renderer.getXLabels()));
			Map<Integer, List<Double>> allYVisible = getYLabelValues(minY,maxY, scalesCount);
			if (showLabels) {
				paint.setColor(renderer.getXLabelsColor());
				paint.setTextSize(renderer.getLabelsTextSize());
				paint.setTextAlign(renderer.getXLabelsAlign());
			}
			drawXLabels(visX, renderer.getXTextLabelLocations(), canvas, paint, left, top, width, bottom, xPixelsPerUnit[0],
					minX[0], maxX[0]);
			drawYGridLabels(allYVisible, canvas, paint, scalesCount, left, right, bottom, yPixelsPerUnit, minY);
			if (showLabels) {
//				y轴label
				drawYAxisLabels(canvas, yPixelsPerUnit, minY,maxY, left, right, bottom, width, scalesCount, paint);
				paint.setColor(renderer.getLabelsColor());
				float textSize = renderer.getAxisTitleTextSize();
				paint.setTextSize(textSize);
				paint.setTextAlign(Align.CENTER);
				// Horizontal layout: the X title goes below the label line, each Y title is
				// rotated -90 degrees at the left or right edge by axis alignment, and the chart
				// title goes at the top.
				if (orientation == Orientation.HORIZONTAL) {
					String label = renderer.getXTitle();
					float xLabel = x + width / 2;
					drawText(canvas, label, xLabel, bottom + renderer.getLabelsTextSize() * 4f/3 +  renderer.getXLabelsPadding() + textSize, paint, 0);
//					y轴方向
					for (int i = 0; i < scalesCount; i++) {
						if (renderer.getYAxisAlign(i) == Align.LEFT) {
							drawText(canvas, renderer.getYTitle(i), x + textSize, y + height / 2, paint, -90);
						} else {
							drawText(canvas, renderer.getYTitle(i), x + width, y + height / 2, paint, -90);
						}
					}
					paint.setTextSize(renderer.getChartTitleTextSize());
					drawText(canvas, renderer.getChartTitle(), xLabel, y + renderer.getChartTitleTextSize(), paint, 0);
				} else if (orientation == Orientation.VERTICAL) {
					// Vertical layout places the titles for the rotated canvas: the Y title 20 px
					// right of the plot and the chart title at the left, halfway down.
					drawText(canvas, renderer.getXTitle(), x + width / 2, y + height - textSize + renderer.getXLabelsPadding(), paint, -90);
					drawText(canvas, renderer.getYTitle(0), right+20, y + height / 2, paint, 0);//y轴名称
					paint.setTextSize(renderer.getChartTitleTextSize());
					drawText(canvas, renderer.getChartTitle(), x+textSize, top+height/2, paint, 0);
				}
			}
		}
		// Final legend pass. In vertical orientation the canvas transform is undone around the
		// call and then reapplied, so the legend is drawn without the rotation.
		if (orientation == Orientation.HORIZONTAL) {
			drawLegend(canvas, renderer, titles, left, right, y + (int) renderer.getXLabelsPadding(), width, height, axisSize, paint, false);
		} else if (orientation == Orientation.VERTICAL) {
			transform(canvas, angle, true);
			drawLegend(canvas, renderer, titles, left, right, y + (int) renderer.getXLabelsPadding(), width, height, axisSize, paint, false);
			transform(canvas, angle, false);
		}
		if (rotate) {
			// Undoes the rotation applied at the start so the canvas is returned to the caller
			// unchanged.
			transform(canvas, angle, true);
		}
	}
	
	/**
	 * Draws each scale's custom Y text labels that fall inside its range, with optional tick
	 * marks, at the left or right edge by axis alignment. On a left axis, j counts the labels
	 * drawn in the order getYTextLabelLocations gives. This lets mode "1" shift the first two and
	 * colour them yellow, mode "0" colour the first three green, white and red and add the
	 * percentage change at the right edge, and mode "2" shift the labels after the first.
	 */
	private void drawYAxisLabels(Canvas canvas, double[] yPixelsPerUnit, double[] minY, double[] maxY,
			int left, int right, int bottom, int width, int yLabelCount, Paint paint) {
         paint.setColor(renderer.getLabelsColor());		 
		Orientation orientation = renderer.getOrientation();
		int[] margins = this.renderer.getMargins();
		boolean showTickMarks = renderer.isShowTickMarks();

		for (int i = 0; i < yLabelCount; i++) {
			Align yAxisAlign = this.renderer.getYAxisAlign(i);
			Double[] yLabels = TickUtil.toDoubleArray(this.renderer.getYTextLabelLocations(i));
			int j = 0;
			for (Double yLabel : yLabels) {				
				if (minY[i] <= yLabel && yLabel <= maxY[i]) {
					float yLabel1 = (float) (bottom -yPixelsPerUnit[i] * (yLabel - minY[i]));
					String label = this.renderer.getYTextLabel(yLabel, i);
					paint.setColor(this.renderer.getYLabelsColor(i));
					paint.setTextAlign(this.renderer.getYLabelsAlign(i));
					if (orientation == Orientation.HORIZONTAL) {
						if (yAxisAlign == Align.LEFT) {
							if (showTickMarks) {
								canvas.drawLine(left + alignOffset(yAxisAlign), yLabel1, left, yLabel1, paint);
							}
							// ascent minus descent is negative, so subtracting it or its half
							// moves text down. Example: ascent -11 and descent 3 give -14, and y -
							// (-14)/2 is y+7.
							float i_temp = paint.ascent()-paint.descent();
							// Label width plus 4 px, added to x to push the text to the right.
							int j_temp = (int) paint.measureText(label,0,label.length())+4;
							
							if("1".equals(this.getMode())) {
								paint.setColor( 0xFFFFFF00);
								switch(j){
								case 0:
									drawText(canvas, label, left - renderer.getYLabelsPadding() + j_temp, yLabel1 - renderer.getYLabelsVerticalPadding() - i_temp/2, paint, this.renderer.getYLabelsAngle());
									break;
								case 1:
									drawText(canvas, label, left - renderer.getYLabelsPadding() + j_temp, yLabel1 - renderer.getYLabelsVerticalPadding() - i_temp, paint, this.renderer.getYLabelsAngle());
									break;
								default:
									paint.setColor( renderer.getYLabelsColor(i));
									drawText(canvas, label, left - renderer.getYLabelsPadding() , yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());
									break;
								}
							}else if("0".equals(this.getMode())) {
								switch(j){
								case 0:
									paint.setColor(CommonUtil.GREEN_COLOR);
									drawText(canvas, label, left - renderer.getYLabelsPadding() + j_temp, yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());	
									// The first label gets a negative percentage and the third a
									// positive one. Both come from the renderer's price change
									// rate, formatted to its price change scale.
									drawText(canvas, "-"+NumberUtil.formatDecimal(renderer.getPriceChangeRate(), renderer.getPriceChangeScale())+"%", width - margins[3], yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());	
									break;
								case 1:
									paint.setColor(CommonUtil.WHITE_COLOR);
									drawText(canvas, label, left - renderer.getYLabelsPadding() + j_temp, yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());
									break;
								case 2:
									paint.setColor(CommonUtil.RED_COLOR);
									drawText(canvas, label, left - renderer.getYLabelsPadding() + j_temp, yLabel1 - renderer.getYLabelsVerticalPadding() -i_temp, paint, this.renderer.getYLabelsAngle());
									drawText(canvas, NumberUtil.formatDecimal(renderer.getPriceChangeRate(), renderer.getPriceChangeScale())+"%", width - margins[3], yLabel1 - renderer.getYLabelsVerticalPadding() -i_temp, paint, this.renderer.getYLabelsAngle());	
									break;
								default:
									paint.setColor( renderer.getYLabelsColor(i));
									drawText(canvas, label, left - renderer.getYLabelsPadding() , yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());
									break;
								}							
								
							}else if("2".equals(getMode())) {
								if(j != 0) {
									paint.setColor(renderer.getYLabelsColor(i));
									drawText(canvas, label, left - renderer.getYLabelsPadding() , yLabel1 - renderer.getYLabelsVerticalPadding() - i_temp/2, paint, this.renderer.getYLabelsAngle());
								}else {
									paint.setColor(renderer.getYLabelsColor(i));
									drawText(canvas, label, left - renderer.getYLabelsPadding() , yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());
								}
							}
							else{
								paint.setColor( renderer.getYLabelsColor(i));
								drawText(canvas, label, left - renderer.getYLabelsPadding() , yLabel1 - renderer.getYLabelsVerticalPadding() - i_temp/2, paint, this.renderer.getYLabelsAngle());
							}
							// Counts only left-aligned labels in the horizontal layout, so the
							// per-index styling ignores labels outside the range.
							j++;
							paint.setColor( renderer.getYLabelsColor(i));
						} else {
							if (showTickMarks) {
								// Right-aligned axis: the tick goes outward from the right edge
								// and the text is drawn at right minus the padding.
								canvas.drawLine(right, yLabel1, right + alignOffset(yAxisAlign), yLabel1, paint);
							}
							drawText(canvas, label, right - renderer.getYLabelsPadding(), yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());
						}
					} else {
						if (showTickMarks) {
							// Vertical layout: ticks and text sit on the right edge, with text 10
							// px further right.
							canvas.drawLine(right - alignOffset(yAxisAlign), yLabel1, right, yLabel1, paint);
						}
						drawText(canvas, label, right + 10, yLabel1 - renderer.getYLabelsVerticalPadding(), paint, this.renderer.getYLabelsAngle());

					}
				}
			}
		}
	}

	/**
	 * Draws one moving-average list as a line in the caller's current colour, then scatter points
	 * and optional value texts. When the series renderer has a stroke style, the paint's cap,
	 * join, miter, path effect and style are saved and restored around the drawing. Unlike
	 * drawMainSeries it draws the line through drawSeriesLine instead of the abstract drawSeries.
	 */
	private void drawAuxiliarySeries(DataSeries firstItem, Canvas canvas, Paint paint,
			List<Float> points2, LineSeriesRenderer hSeriesRenderer, float yAxisValue,
			int seriesIndex, Orientation orientation, int startIndex) {
		StrokeStyle lineStyle = hSeriesRenderer.getStroke();
		Cap cap = paint.getStrokeCap();
		Join join = paint.getStrokeJoin();
		float miter = paint.getStrokeMiter();
		PathEffect pathEffect = paint.getPathEffect();
		Style style = paint.getStyle();
		if (lineStyle != null) {
			PathEffect effect = lineStyle.getIntervals() != null ? new DashPathEffect(lineStyle.getIntervals(), lineStyle.getPhase()) : null;
			applyStroke(lineStyle.getCap(), lineStyle.getJoin(), lineStyle.getMiter(), Style.FILL_AND_STROKE, effect, paint);
		}
		drawSeriesLine(canvas, paint,points2, hSeriesRenderer);
		drawScatterPoints(canvas, paint, points2, hSeriesRenderer, yAxisValue, seriesIndex, startIndex);
		paint.setTextSize(hSeriesRenderer.getChartValuesTextSize());
		if (orientation == Orientation.HORIZONTAL) {
			paint.setTextAlign(Align.CENTER);
		} else {
			paint.setTextAlign(Align.LEFT);
		}
		if (hSeriesRenderer.isDisplayChartValues()) {
			paint.setTextAlign(hSeriesRenderer.getChartValuesTextAlign());
			drawValueTexts(canvas, firstItem, hSeriesRenderer, paint, points2, seriesIndex, startIndex);
		}
		if (lineStyle != null) {
			applyStroke(cap, join, miter, style, pathEffect, paint);
		}
	}

	/**
	 * Sets the series line width and STROKE style, draws the path, then restores only the stroke
	 * width, leaving the style at STROKE. Mode "1" calls drawSeriesPathFill and every other
	 * numeric mode calls drawSeriesPathNoFill. A non-numeric mode throws NumberFormatException
	 * from Integer.valueOf.
	 */
	private void drawSeriesLine(Canvas canvas, 
			Paint paint, List<Float> points2, LineSeriesRenderer hSeriesRenderer) {
		float lineWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(hSeriesRenderer.getLineWidth());
		paint.setStyle(Style.STROKE);
		switch(Integer.valueOf(getMode())){
		case 0:
			this.drawSeriesPathNoFill(canvas,points2, paint, false);
			break;
		case 1:
			this.drawSeriesPathFill(canvas,points2, paint);
			break;
		case 2:
			this.drawSeriesPathNoFill(canvas,points2, paint, false);
			break;
		default:
			this.drawSeriesPathNoFill(canvas,points2, paint, false);
			break;
		}
		paint.setStrokeWidth(lineWidth);
	}

	/**
	 * Computes the labels values for all the Y axis series.
	 * 
	 * @param minY the minimum values
	 * @param maxY the maximum values
	 * @param scalesCount the number of scales
	 * @return the map with the values
	 */
	private Map<Integer, List<Double>> getYLabelValues(double[] minY, double[] maxY,
			int scalesCount) {
		// Every scale uses the same requested label count from getYLabels, spread over its own min
		// and max.
		Map<Integer, List<Double>> allYVisibleValues = new HashMap<Integer, List<Double>>();
		for (int i = 0; i < scalesCount; i++) {
			allYVisibleValues.put(i, removeNaN(TickUtil.computeLabels(minY[i],maxY[i], renderer.getYLabels())));
		}
		return allYVisibleValues;
	}

	/**
	 * Returns only the non NaN points from the list.
	 * 
	 * @param allPoints the points
	 * @return the valid points
	 */
	private static List<Double> removeNaN(List<Double> allPoints) {
		// Works on a copy so the input list is untouched. Double.equals treats NaN as equal to
		// NaN, so each remove call drops one NaN entry.
		List<Double> points = new ArrayList<Double>(allPoints);
		for (Double point : allPoints) {
			if (point.isNaN()) {
				points.remove(point);
			}
		}
		return points;
	}

	private void drawMainSeries(DataSeries firstItem, Canvas canvas,
			Paint paint, List<Float> points2, LineSeriesRenderer seriesRenderer,
			float yAxisValue, int seriesIndex, Orientation orientation,
			int startIndex) {
		// Draws one segment of the main series: the paint's stroke state is saved, the series
		// stroke style is applied with FILL_AND_STROKE, then the subclass drawSeries, scatter
		// points and value texts run before the state is restored. draw calls it once per segment.
		StrokeStyle lineStyle = seriesRenderer.getStroke();
		Cap cap = paint.getStrokeCap();
		Join join = paint.getStrokeJoin();
		float miter = paint.getStrokeMiter();
		PathEffect pathEffect = paint.getPathEffect();
		Style style = paint.getStyle();
		if (lineStyle != null) {
			PathEffect effect = lineStyle.getIntervals() != null ? new DashPathEffect(lineStyle.getIntervals(), lineStyle.getPhase()) : null;
			applyStroke(lineStyle.getCap(), lineStyle.getJoin(), lineStyle.getMiter(), Style.FILL_AND_STROKE, effect, paint);
		}
		drawSeries(canvas, paint, points2, seriesRenderer, yAxisValue, seriesIndex, startIndex);
		drawScatterPoints(canvas, paint, points2, seriesRenderer, yAxisValue, seriesIndex, startIndex);
		paint.setTextSize(seriesRenderer.getChartValuesTextSize());
		if (orientation == Orientation.HORIZONTAL) {
			paint.setTextAlign(Align.CENTER);
		} else {
			paint.setTextAlign(Align.LEFT);
		}
		if (seriesRenderer.isDisplayChartValues()) {
			paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
			drawValueTexts(canvas, firstItem, seriesRenderer, paint, points2, seriesIndex, startIndex);
		}
		if (lineStyle != null) {
			applyStroke(cap, join, miter, style, pathEffect, paint);
		}
	}

	/**
	 * Draws the vertical bars between the series points and the auxiliary points,
	 * and marks the highest and lowest prices.
	 */
	private void drawCandles(Canvas canvas, 
			Paint paint,List<Float> points2,
			List<Float> auxPoints2, LineSeriesRenderer hSeriesRenderer,float width,int startRow) {
		// Reads points four floats at a time as two consecutive points (x0, y0, x1, y1), and
		// auxPoints2 in the same layout. Each group is one candle: two vertical lines at x1, from
		// the second main y to the second aux y and from the first main y to the first aux y.
		// While doing this it tracks the aux pixel with the largest y (lowest value) and the
		// smallest y (highest value) for the price markers.
		int size = points2.size();
		paint.setColor(hSeriesRenderer.getColor());
		paint.setStyle(Style.FILL);
		float bottomY = 0;
		int bottomIndex = 0;
		int topIndex = 0;
		float topX = 0;
		float topY = 0;
		float bottomX = 0;
		int count = 0;
		for (int idx = 0; idx < size; idx+=4) {		
			//数据越界问题的处理，必需
			if (points2.size()>idx+3) {
				float startY = points2.get(idx+1);
				float xPosition = points2.get(idx+2);
				float stopY = points2.get(idx+3);
				float aux1 = auxPoints2.get(idx+1);
				float aux2 = auxPoints2.get(idx+3);
				if(aux2>bottomY){
					bottomY = aux2;
					bottomIndex = count;
					bottomX = xPosition;
				}
				if(aux1>bottomY){
					bottomY = aux1;
					bottomIndex = count;
					bottomX = xPosition;
				}
				// A topY of 0 means not yet set, so the first candle's second aux y becomes the
				// starting highest point.
				if(topY==0) {
					topY = aux2;
					topX = xPosition;
				}
				if(aux2<topY){
					topY = aux2;
					topIndex = count;
					topX = xPosition;
				}
				if(aux1<topY){
					topY = aux1;
					topIndex = count;
					topX = xPosition;
				}
				// Screen y grows downward, so a first y greater than the second means the second
				// value is higher, which is drawn red. Lower is green, and equal is white.
				if(startY>stopY){
					paint.setColor(CommonUtil.RED_COLOR);
				}else if(startY<stopY){
					paint.setColor(CommonUtil.GREEN_COLOR);
				}else{
					paint.setColor(CommonUtil.WHITE_COLOR);
				}
				canvas.drawLine(xPosition, stopY, xPosition, aux2, paint);
				canvas.drawLine(xPosition, startY, xPosition, aux1, paint);
				count++;
			}
		}
		//画最大值
		paint.setColor(CommonUtil.LIGHT_GRAY_COLOR);
		paint.setTextSize(renderer.getLabelsTextSize());
		// Candle indexes map to rows as startRow + index - 1. Example: startRow 35 and topIndex 2
		// read dataRows.get(36). In the right half of the width the text ends with an arrow and
		// shifts left by half the high-label width; otherwise it starts with an arrow and shifts
		// right. The same width is used for both markers.
		if (dataRows != null && dataRows.size()>0 ) {
			int lowRow = startRow + bottomIndex - 1;
			int highRow = startRow + topIndex - 1;
			float strWidth = paint.measureText(dataRows.get(highRow).get("HIGHPRICE")+"-->");
			float half = width / 2;
			if (topX>half) {
				canvas.drawText(dataRows.get(highRow).get("HIGHPRICE")+"-->", topX-strWidth/2, topY, paint);
			}else {
				canvas.drawText("<--"+dataRows.get(highRow).get("HIGHPRICE"), topX+strWidth/2, topY, paint);
			}
			if (bottomX>half) {
				canvas.drawText(dataRows.get(lowRow).get("LOWPRICE")+"-->", bottomX-strWidth/2, bottomY, paint);
			}else {
				canvas.drawText("<--"+dataRows.get(lowRow).get("LOWPRICE"), bottomX+strWidth/2, bottomY, paint);
			}
		}else{
			Log.i("MyXYChart", "mXList.size()=======>"+dataRows.size());
		}
		// Restores the series colour after the grey marker text.
		paint.setColor(hSeriesRenderer.getColor());//还原
	}

	/**
	 * Does nothing unless the subclass returns true from shouldDrawPoints and also provides a
	 * scatter renderer. Both defaults in this class turn it off.
	 */
	private void drawScatterPoints(Canvas canvas, Paint paint,
			List<Float> points2, LineSeriesRenderer hSeriesRenderer, float yAxisValue, int seriesNr, int minValue) {
		if (shouldDrawPoints(hSeriesRenderer)) {
			ScatterRenderer pointsRenderer = getScatterRenderer();
			if (pointsRenderer != null) {
				Log.e("MyXYChart", "绘制了散点图");
				pointsRenderer.drawSeries(canvas, paint, points2, hSeriesRenderer, yAxisValue, seriesNr, minValue);
			}
		}
	}

	/**
	 * Sets all five stroke attributes together, so callers can save the attributes, apply a series
	 * style, and restore exactly what they saved.
	 */
	private static void applyStroke(Paint.Cap cap, Paint.Join join, float miter, Paint.Style style, PathEffect pathEffect, Paint paint) {
		paint.setStrokeCap(cap);
		paint.setStrokeJoin(join);
		paint.setStrokeMiter(miter);
		paint.setPathEffect(pathEffect);
		paint.setStyle(style);
	}
	
	/**
	 * Draws the value text on the canvas.
	 * 
	 * @param canvas the canvas
	 * @param values the values
	 * @param renderer the series renderer
	 * @param paint the paint used for drawing
	 * @param pointsArray the array with the points
	 * @param seriesIndex the index of the series
	 * @param startIndex the index of the first point
	 */
	protected void drawValueTexts(Canvas canvas, DataSeries values,
			LineSeriesRenderer renderer, Paint paint, List<Float> pointsArray,
			int seriesIndex, int startIndex) {
		// With more than one point, labels are thinned. A label is drawn only when its point is
		// more than displayChartValuesDistance away, in x or y, from the last labelled point. The
		// first two are tested together when the index reaches 2. Example: distance 30 and x
		// values 10, 20, 60 skip the first two, then label 60 because 50 exceeds 30. Point k reads
		// values.getY(startIndex + k).
		int valuePointCount = pointsArray.size();
		if (valuePointCount > 2) {
			float previousPointX = pointsArray.get(0);
			float previousPointY = pointsArray.get(1);
			for (int valueIndex = 0; valueIndex < pointsArray.size(); valueIndex += 2) {
				if (valueIndex == 2) {
					if (Math.abs(pointsArray.get(2) - pointsArray.get(0)) > renderer.getDisplayChartValuesDistance()
							|| Math.abs(pointsArray.get(3) - pointsArray.get(1)) > renderer.getDisplayChartValuesDistance()) {
						drawText(canvas, getLabel(renderer.getChartValuesFormat(), values.getY(startIndex)), pointsArray.get(0), pointsArray.get(1) - renderer.getChartValuesSpacing(), paint, 0);
						drawText(canvas, getLabel(renderer.getChartValuesFormat(), values.getY(startIndex + 1)), pointsArray.get(2), pointsArray.get(3) - renderer.getChartValuesSpacing(), paint, 0);
						previousPointX = pointsArray.get(2);
						previousPointY = pointsArray.get(3);
					}
				} else if (valueIndex > 2 && (Math.abs(pointsArray.get(valueIndex) - previousPointX) > renderer.getDisplayChartValuesDistance() || Math.abs(pointsArray.get(valueIndex + 1) - previousPointY) > renderer.getDisplayChartValuesDistance())) {
					drawText(canvas, getLabel(renderer.getChartValuesFormat(), values.getY(startIndex + valueIndex / 2)), pointsArray.get(valueIndex), pointsArray.get(valueIndex + 1) - renderer.getChartValuesSpacing(), paint, 0);
					previousPointX = pointsArray.get(valueIndex);
					previousPointY = pointsArray.get(valueIndex + 1);
				}
			}
		} else {
			// A single point is labelled unconditionally.
			for (int valueIndex = 0; valueIndex < pointsArray.size(); valueIndex += 2) {
				drawText(canvas, getLabel(renderer.getChartValuesFormat(), values.getY(startIndex + valueIndex / 2)), pointsArray.get(valueIndex), pointsArray.get(valueIndex + 1) - renderer.getChartValuesSpacing(), paint, 0);
			}
		}
	}
	
	/**
	 * Text is rotated by the extra angle minus the orientation angle, around its own anchor, then
	 * the canvas is rotated back. Example: orientation 90 with extra 0 rotates by -90.
	 */
	protected final void drawText(Canvas canvas, String text, float x, float y, Paint paint, float extraAngle) {
		float angle = -renderer.getOrientation().getAngle() + extraAngle;
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		drawString(canvas, text, x, y, paint);
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}

	/**
	 * Rotate the canvas for the vertical mode and back.
	 * 
	 * @param canvas the canvas
	 * @param angle the rotation angle
	 * @param rotate the flag for the orientation
	 */
	private void transform(Canvas canvas, float angle, boolean rotate) {
		// false applies rotate, translate and scale; true undoes them in reverse order with
		// inverted values. Calls must come in pairs with the same angle, or the canvas is left
		// distorted for later drawing. Example: scale 1.5 is undone by scaling 1/1.5 in x and 1.5
		// in y.
		if (rotate) {
			canvas.scale(1 / scale, scale);
			canvas.translate(offset, -offset);
			canvas.rotate(-angle, center.getX(), center.getY());
		}else{
			canvas.rotate(angle, center.getX(), center.getY());
			canvas.translate(-offset, offset);
			canvas.scale(scale, 1 / scale);
		}
	}
	
	/**
	 * Draws the labels to canvas.
	 * 
	 * @param xLabels the labels along the x axis
	 * @param xTextLabelLocations the locations of the custom x text labels
	 * @param canvas the canvas
	 * @param paint the paint
	 * @param left the left value
	 * @param top the top value
	 * @param width the width of the chart
	 * @param bottom the bottom value
	 * @param xPixelsPerUnit the amount of pixels per one unit in the chart labels
	 * @param minX the minimum value on the X axis in the chart
	 * @param maxX the maximum value on the X axis in the chart
	 */
	private void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas, Paint paint,
			int left, int top, int width, int bottom, double xPixelsPerUnit, double minX, double maxX) {		
		// Numeric ticks are placed at left + (x - minX) * pixels per unit, without the half-slot
		// shift used for points. Example: left 40, 6 px and minX 1 put x 51 at 340. Custom text
		// labels inside the range follow, with an optional dashed grid line.
		int length = xLabels.size();
		boolean showLabels = renderer.isShowLabels();
		boolean showGridX = renderer.isShowGridX();
		boolean showTickMarks = renderer.isShowTickMarks();
		for (int i = 0; i < length; i++) {
			double x = xLabels.get(i);
			float xLabel = (float) (left + (x - minX) * xPixelsPerUnit);
			
			if (showLabels) {
				paint.setColor(renderer.getXLabelsColor());
				if (showTickMarks) {
					canvas.drawLine(xLabel, bottom, xLabel, bottom + renderer.getLabelsTextSize() / 3, paint);
				}
				drawText(canvas, getLabel(renderer.getLabelFormat(), x), xLabel, bottom + renderer.getLabelsTextSize() * 4f / 3 + renderer.getXLabelsPadding(), paint,
						renderer.getXLabelsAngle());
			}
			if (showGridX) {
				paint.setColor(renderer.getGridColor(0));
				canvas.drawLine(xLabel, bottom, xLabel, top, paint);
			}
		}
		boolean showCustomTextGrid = renderer.isShowCustomTextGrid();
		if (showLabels) {
			paint.setColor(renderer.getXLabelsColor());
			int[] margins = renderer.getMargins();
			for (Double label : xTextLabelLocations) {
				if (minX <= label && label <= maxX) {
					float xLabel;
					// A custom label at minX sits on the left edge. Any other label moves one slot
					// right, to the end of its key's slot.
					if(minX == label.doubleValue()) {
						xLabel = (float) (left + (label - minX) * xPixelsPerUnit);
					} else {
						xLabel = (float) (left + (label - minX + 1) * xPixelsPerUnit);
					}
				
					paint.setColor(renderer.getXLabelsColor());
					// 80 px is the assumed width when the renderer has no text for this location.
					// Otherwise the measured text width is used.
					int lableLenth = 80;
					if (renderer.getXTextLabel(label) != null) {
						lableLenth = (int) paint.measureText(renderer.getXTextLabel(label), 0, renderer.getXTextLabel(label).length());
					}
					// A label exactly at x 0 is shifted right by half its width so it starts at
					// the edge.
					if (xLabel == 0) {//正好处于起始点
						drawText(canvas, renderer.getXTextLabel(label), xLabel + lableLenth/2, bottom + renderer.getLabelsTextSize() + renderer.getXLabelsPadding(), paint,
								renderer.getXLabelsAngle());
					}else{
						// shift labels at the left edge right, and labels near the right edge left
						float textX = xLabel == margins[1] ? xLabel + lableLenth / 2
								: xLabel <= width - margins[3] && xLabel > width - margins[3] - lableLenth
										? xLabel - lableLenth / 2 : xLabel;
						drawText(canvas, renderer.getXTextLabel(label), textX, bottom + renderer.getLabelsTextSize() + renderer.getXLabelsPadding(), paint,
								renderer.getXLabelsAngle());	
					}
					if (showCustomTextGrid) {
						paint.setColor(renderer.getGridColor(0));
						// Dash of 2 px on and 8 px off for the custom grid line. It is cleared
						// afterwards with zero intervals.
						paint.setPathEffect(new DashPathEffect(new float[] { 2, 8 },1));//虚线
						canvas.drawLine(xLabel, bottom, xLabel, top, paint);
						paint.setPathEffect(new DashPathEffect(new float[]{0,0},0));
						
					}
				}
			}
		}
	}
	
	/**
	 * Draws the labels to canvas.
	 * 
	 * @param allYLabels the Y labels list
	 * @param canvas the canvas
	 * @param paint the paint
	 * @param yLabelCount the number of Y labels
	 * @param left the left value
	 * @param right the right value
	 * @param bottom the bottom value
	 * @param yPixelsPerUnit the amount of pixels per one unit in the chart labels
	 * @param minY the minimum value on the Y axis in the chart
	 */
	private void drawYGridLabels(Map<Integer,List<Double>> allYLabels, Canvas canvas,
			Paint paint, int yLabelCount, int left, int right, int bottom, double[] yPixelsPerUnit, double[] minY) {
		// Numeric Y ticks come from TickUtil for each scale. A tick is skipped when a custom text
		// label exists at the same value, so the custom text is not overdrawn. In vertical
		// orientation the grid line is drawn only when tick marks are also enabled.
		Orientation orientation = renderer.getOrientation();
		boolean showGridY = renderer.isShowGridY();
		boolean showLabels = renderer.isShowLabels();
		boolean showTickMarks = renderer.isShowTickMarks();
		for (int i = 0; i < yLabelCount; i++) {
			paint.setTextAlign(renderer.getYLabelsAlign(i));
			List<Double> yLabels = allYLabels.get(i);
			int length = yLabels.size();
			for (int j = 0; j < length; j++) {
				double label = yLabels.get(j);
				Align yAxisAlign = renderer.getYAxisAlign(i);
				boolean hasLabel = renderer.getYTextLabel(Double.valueOf(label), i) != null;
				float yLabel = (float) (bottom - yPixelsPerUnit[i] * (label - minY[i]));
				if (orientation == Orientation.HORIZONTAL) {
					if (showLabels && !hasLabel) {
						paint.setColor(renderer.getYLabelsColor(i));
						if (yAxisAlign == Align.LEFT) {
							if (showTickMarks) {
								canvas.drawLine(left + alignOffset(yAxisAlign), yLabel, left, yLabel, paint);
							}
							drawText(canvas, getLabel(renderer.getYLabelFormat(i), label), left - renderer.getYLabelsPadding(),
									yLabel - renderer.getYLabelsVerticalPadding(), paint, renderer.getYLabelsAngle());
						} else {
							if (showTickMarks) {
								canvas.drawLine(right, yLabel, right + alignOffset(yAxisAlign), yLabel, paint);
							}
							drawText(canvas, getLabel(renderer.getYLabelFormat(i), label), right + renderer.getYLabelsPadding(),
									yLabel - renderer.getYLabelsVerticalPadding(), paint, renderer.getYLabelsAngle());
						}
					}
					if (showGridY) {
						paint.setColor(renderer.getGridColor(i));
						canvas.drawLine(left, yLabel, right, yLabel, paint);
					}
				} else if (orientation == Orientation.VERTICAL) {
					if (showLabels && !hasLabel) {
						paint.setColor(renderer.getYLabelsColor(i));
						if (showTickMarks) {
							canvas.drawLine(right - alignOffset(yAxisAlign), yLabel, right, yLabel, paint);
						}
						drawText(canvas, getLabel(renderer.getLabelFormat(), label), right + 10 + renderer.getYLabelsPadding(),
								yLabel - renderer.getYLabelsVerticalPadding(), paint, renderer.getYLabelsAngle());
					}
					if (showGridY) {
						paint.setColor(renderer.getGridColor(i));
						if (showTickMarks) {
							canvas.drawLine(right, yLabel, left, yLabel, paint);
						}
					}
				}
			}
		}
	}

	/**
	 * Collects the points of the average line and the 5/10/20/30 moving average lines
	 * and recalculates the Y axis range and labels from their values.
	 */
	private void computeAverageLines(double[] minX2, double[] maxX2, DataSeries firstItem, DataSeries auxItem,
			double maxValue, double minValue, List<Float> averagePoints, List<Float> ma5Points,
			List<Float> ma10Points, List<Float> ma20Points, List<Float> ma30Points, int left, int bottom,
			double[] xPixelsPerUnit, double[] minX, double[] minY2, double[] minY, double[] yPixelsPerUnit,
			int startIndex, int seriesIndex) {
		// Used only in mode "2": it needs auxItem non-null, because the average range is only read
		// then. The average line takes a point from every entry, while each moving average takes
		// one from every other plotted entry. All values, skipped ones included, widen maxValue
		// and minValue, which then set the Y axis range and its three text labels. startIndex is a
		// local copy, so changes here do not reach draw.
		List<Double> values = new ArrayList<Double>();
		DataSeries ma5Item = null;
		DataSeries ma10Item = null;
		DataSeries ma20Item = null;
		DataSeries ma30Item = null;
		if ("2".equals(getMode())) {
			ma5Item = auxSeries2.getSeriesAt(seriesIndex);
			ma10Item = auxSeries3.getSeriesAt(seriesIndex);
			ma20Item = auxSeries4.getSeriesAt(seriesIndex);
			ma30Item = auxSeries5.getSeriesAt(seriesIndex);
		}
		int scale = firstItem.getScaleNumber();
		SortedMap<Double, Double> averageRange = null;
		SortedMap<Double, Double> ma5Range = null;
		SortedMap<Double, Double> ma10Range = null;
		SortedMap<Double, Double> ma20Range = null;
		SortedMap<Double, Double> ma30Range = null;
		if (auxItem != null && "2".equals(getMode())) {
			averageRange = auxItem.getRange(minX2[scale], maxX2[scale], true);
			ma5Range = ma5Item.getRange(minX2[scale], maxX2[scale], true);
			ma10Range = ma10Item.getRange(minX2[scale], maxX2[scale], true);
			ma20Range = ma20Item.getRange(minX2[scale], maxX2[scale], true);
			ma30Range = ma30Item.getRange(minX2[scale], maxX2[scale], true);
		}
		DecimalFormat format = null;
		for (Entry<Double, Double> entry : averageRange.entrySet()) {
			double key = entry.getKey();
			double v = entry.getValue();
			// The label format is fixed on the first entry from the decimal count of the last
			// average value. Example: 12.35 gives two decimals and "#,##0.00". A value ending in
			// ".0" is cut before the digit ahead of the point ("120.0" becomes "12"), so no format
			// is chosen and labels fall back to rounded whole numbers. A marketCode of "E225"
			// forces four decimals, and more than four decimals leaves the format null.
			if (format == null) {
				// the number of decimals of the last value decides the label format
				String lastValue = "" + averageRange.get(averageRange.lastKey());
				if (lastValue.endsWith(".0")) {
					lastValue = lastValue.substring(0, lastValue.indexOf(".") - 1);
				}
				if ("E225".equals(ATradeApp.marketCode)) {
					format = new DecimalFormat("#,##0.0000");
				} else if (lastValue.contains(".")) {
					int decimals = lastValue.substring(lastValue.indexOf(".") + 1).length();
					if (decimals == 1) {
						String.format("#,##0.%sn", "0");
						format = new DecimalFormat("#,##0.0");
					} else if (decimals == 2) {
						format = new DecimalFormat("#,##0.00");
					} else if (decimals == 3) {
						format = new DecimalFormat("#,##0.000");
					} else if (decimals == 4) {
						format = new DecimalFormat("#,##0.0000");
					}
				}
			}
			if (maxValue < v) {
				maxValue = v;
			}
			if (minValue > v) {
				minValue = v;
			}
			if (startIndex < 0 && (!isNullValue(v) || isReversed())) {
				startIndex = auxItem.getIndexForKey(key);
			}
			values.add(entry.getKey());
			values.add(entry.getValue());
			if (!isNullValue(v)) {
				averagePoints.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				averagePoints.add((float) (bottom - yPixelsPerUnit[scale] * (v - minY[scale])));
			} else if (isReversed()) {
				averagePoints.add((float) (left + xPixelsPerUnit[scale] * (key - minX2[scale]) + xPixelsPerUnit[scale] / 2));
				averagePoints.add((float) (bottom - yPixelsPerUnit[scale] * -minY2[scale]));
			} else {
				Log.e("MyXYChart","k线移动平均线异常情况====>"+averagePoints.size());
			}
		}
		
		// moving average points are taken from every other entry
		boolean jump = false;
		// jump skips the entry after each plotted point. Example: keys 1 to 6, all non-null, give
		// points at 1, 3 and 5. Unless isReversed is true, a null value is skipped without
		// flipping jump.
		for (Entry<Double, Double> entry : ma5Range.entrySet()) {
			double key = entry.getKey();
			double v = entry.getValue();
			if (maxValue < v) {
				maxValue = v;
			}
			if (minValue > v) {
				minValue = v;
			}
			if (startIndex < 0 && (!isNullValue(v) || isReversed())) {
				startIndex = auxItem.getIndexForKey(v);
			}
			values.add(entry.getKey());
			values.add(entry.getValue());
			if (!isNullValue(v)) {
				if (jump) {
					jump = false;
					continue;
				}
				ma5Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma5Points.add((float) (bottom - yPixelsPerUnit[scale] * (v - minY[scale])));
			} else {
				if (!isReversed()) {
					Log.e("MyXYChart","5移动平均线异常情况====>"+ma5Points.size());
					continue;
				}
				if (jump) {
					jump = false;
					continue;
				}
				ma5Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma5Points.add((float) (bottom - yPixelsPerUnit[scale] * -minY[scale]));
			}
			jump = true;
		}
		
		jump = false;
		// Same every-other-entry rule for the 10-period list.
		for (Entry<Double, Double> entry : ma10Range.entrySet()) {
			double key = entry.getKey();
			double v = entry.getValue();
			if (maxValue < v) {
				maxValue = v;
			}
			if (minValue > v) {
				minValue = v;
			}
			if (startIndex < 0 && (!isNullValue(v) || isReversed())) {
				startIndex = auxItem.getIndexForKey(v);
			}
			values.add(entry.getKey());
			values.add(entry.getValue());
			if (!isNullValue(v)) {
				if (jump) {
					jump = false;
					continue;
				}
				ma10Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma10Points.add((float) (bottom - yPixelsPerUnit[scale] * (v - minY[scale])));
			} else {
				if (!isReversed()) {
					Log.e("MyXYChart","10移动平均线异常情况====>"+ma10Points.size());
					continue;
				}
				if (jump) {
					jump = false;
					continue;
				}
				ma10Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma10Points.add((float) (bottom - yPixelsPerUnit[scale] * -minY[scale]));
			}
			jump = true;
		}
		
		jump = false;
		// Same every-other-entry rule for the 20-period list.
		for (Entry<Double, Double> entry : ma20Range.entrySet()) {
			double key = entry.getKey();
			double v = entry.getValue();
			if (maxValue < v) {
				maxValue = v;
			}
			if (minValue > v) {
				minValue = v;
			}
			if (startIndex < 0 && (!isNullValue(v) || isReversed())) {
				startIndex = auxItem.getIndexForKey(v);
			}
			values.add(entry.getKey());
			values.add(entry.getValue());
			if (!isNullValue(v)) {
				if (jump) {
					jump = false;
					continue;
				}
				ma20Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma20Points.add((float) (bottom - yPixelsPerUnit[scale] * (v - minY[scale])));
			} else {
				if (!isReversed()) {
					Log.e("MyXYChart","20移动平均线异常情况====>"+ma20Points.size());
					continue;
				}
				if (jump) {
					jump = false;
					continue;
				}
				ma20Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma20Points.add((float) (bottom - yPixelsPerUnit[scale] * -minY[scale]));
			}
			jump = true;
		}
		
		jump = false;
		// Same every-other-entry rule for the 30-period list.
		for (Entry<Double, Double> entry : ma30Range.entrySet()) {
			double key = entry.getKey();
			double v = entry.getValue();
			if (maxValue < v) {
				maxValue = v;
			}
			if (minValue > v) {
				minValue = v;
			}
			if (startIndex < 0 && (!isNullValue(v) || isReversed())) {
				startIndex = auxItem.getIndexForKey(v);
			}
			values.add(entry.getKey());
			values.add(entry.getValue());
			if (!isNullValue(v)) {
				if (jump) {
					jump = false;
					continue;
				}
				ma30Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma30Points.add((float) (bottom - yPixelsPerUnit[scale] * (v - minY[scale])));
			} else {
				if (!isReversed()) {
					Log.e("MyXYChart","30移动平均线异常情况====>"+ma30Points.size());
					continue;
				}
				if (jump) {
					jump = false;
					continue;
				}
				ma30Points.add((float) (left + xPixelsPerUnit[scale] * (key - minX[scale]) + xPixelsPerUnit[scale] / 2));
				ma30Points.add((float) (bottom - yPixelsPerUnit[scale] * -minY[scale]));
			}
			jump = true;
		}
		
		// Clears the labels left by the previous draw or by the provisional rebuild in draw before
		// the final range is written.
		renderer.removeYTextLabel(yMax);
		renderer.removeYTextLabel(yMin);
		renderer.removeYTextLabel(yMid);
		double low = 0;
		double high;
		double mid;
		double spread = maxValue;
		// A minimum at or below zero pins low at 0 and pads max by 5%. Example: max 80 gives high
		// 84 and mid 42. Otherwise 5% of the spread pads both ends (100..120 gives 99..121, mid
		// 110). Equal extremes give plus and minus 1, and a padded low at or below zero falls back
		// to the minimum itself.
		if (minValue <= 0) {
			high = Math.ceil(maxValue + 0.05 * maxValue);
			mid = Math.ceil(Double.valueOf(NumberUtil.formatDecimal(String.valueOf(high / 2.0), 2)));
		} else {
			double diff = maxValue - minValue;
			if (diff <= 0) {
				low = minValue - 1;
				high = maxValue + 1;
				spread = 0.05 * minValue;
			} else {
				double padding = 0.05 * diff;
				low = minValue - padding;
				if (low <= 0) {
					high = maxValue + padding;
					low = minValue;
				} else {
					high = maxValue + padding;
				}
				spread = diff;
			}
			mid = Double.valueOf(NumberUtil.formatDecimal(String.valueOf((high - low) / 2.0 + low), 2));
		}
		// The new range goes into the renderer and the fields, so the next draw reads it and can
		// remove these labels.
		renderer.setYAxisMax(high);
		renderer.setYAxisMin(low);
		yMin = low;
		yMax = high;
		yMid = mid;
		// Labels use the chosen decimal format when there is one, and otherwise Math.round, which
		// drops any fraction from low, mid and high.
		if (format != null) {
			if (Math.abs(spread) > 10) {
				renderer.addYTextLabel(low, format.format(low));
				renderer.addYTextLabel(mid, format.format(mid));
				renderer.addYTextLabel(high, format.format(high));
				return;
			}
			renderer.addYTextLabel(low, format.format(low));
			renderer.addYTextLabel(mid, format.format(mid));
			renderer.addYTextLabel(high, format.format(high));
			return;
		}
		if (Math.abs(spread) > 10) {
			renderer.addYTextLabel(low, "" + Math.round(low));
			renderer.addYTextLabel(mid, "" + Math.round(mid));
			renderer.addYTextLabel(high, "" + Math.round(high));
			return;
		}
		renderer.addYTextLabel(low, "" + Math.round(low));
		renderer.addYTextLabel(mid, "" + Math.round(mid));
		renderer.addYTextLabel(high, "" + Math.round(high));
	}
	
	/** Returns the multiple series renderer. */
	public final MultiSeriesRenderer getRenderer() {
		// Returns the live renderer, which draw updates with new ranges and labels.
		return renderer;
	}
	
	public final double[] getCachedRange(int yIndex) {
		// Returns null for a scale never drawn. The array is the cached one itself and is
		// overwritten on the next draw.
		return cachedRanges.get(yIndex);
	}
	
	private static int alignOffset(Align align) {
		// Tick length and direction: 4 px outward to the left of a left axis (hence -4), 4 px to
		// the right otherwise.
		return align == Align.LEFT ? -4 : 4;
	}
	
	/**
	 * Maps a pixel linearly over the last plot bounds back to chart values. The data range cached
	 * by draw is used when any renderer bound is unset. Example: bounds left 40, width 600 and X
	 * range 0..100 map x 340 to 50. Before the first draw bounds is null and the input is returned
	 * as values.
	 */
	public final double[] pixelToValue(float x, float y, int yIndex) {
		double minX = renderer.getXAxisMin(yIndex);
		double maxX = renderer.getXAxisMax(yIndex);
		double minY = renderer.getYAxisMin(yIndex);
		double maxY = renderer.getYAxisMax(yIndex);
		if (!renderer.isMinXSet(yIndex) || !renderer.isMaxXSet(yIndex) || !renderer.isMinYSet(yIndex) || !renderer.isMaxYSet(yIndex)) {
			double[] cachedRange = getCachedRange(yIndex);
			if (cachedRange != null) {
				minX = cachedRange[0];
				maxX = cachedRange[1];
				minY = cachedRange[2];
				maxY = cachedRange[3];
			}
		}
		if (this.bounds != null) {
			return new double[]{((x - this.bounds.left) * (maxX - minX) / this.bounds.width() + minX),
					(((this.bounds.top + this.bounds.height()) - y) * (maxY - minY) / this.bounds.height() + minY)};
		}
		else {
			return new double[]{x, y};
		}
	}
	
	/**
	 * Inverse of pixelToValue over the same range choice. Example: with bounds left 40, width 600
	 * and X 0..100, value 50 maps to 340. Before the first draw the input array itself is
	 * returned.
	 */
	public final double[] valueToPixel(double[] value, int yIndex) {
		double xMin = renderer.getXAxisMin(yIndex);
		double xMax = renderer.getXAxisMax(yIndex);
		double yMin = renderer.getYAxisMin(yIndex);
		double yMax = renderer.getYAxisMax(yIndex);
		if (!renderer.isMinXSet(yIndex) || !renderer.isMaxXSet(yIndex) || !renderer.isMinYSet(yIndex) || !renderer.isMaxYSet(yIndex)) {
			double[] cachedRange = getCachedRange(yIndex);
			if (cachedRange != null) {
				xMin = cachedRange[0];
				xMax = cachedRange[1];
				yMin = cachedRange[2];
				yMax = cachedRange[3];
			}
		}
		if (this.bounds != null) {
			return new double[]{((value[0] - xMin) * this.bounds.width() / (xMax - xMin) + this.bounds.left),
					((yMax - value[1]) * this.bounds.height() / (yMax - yMin) + this.bounds.top)};
		}
		else {
			return value;
		}
	}

	public String getMode() {
		// Replaces a null mode with "0" on first read, so every later comparison sees "0".
		if(mode == null)
			mode = "0";
		return mode;
	}

	/**
	 * Subclasses draw one segment from a flat list of x,y pixel pairs. yAxisValue is the pixel y
	 * of zero, and startIndex is the series index of the segment's first point.
	 */
	public abstract void drawSeries(Canvas canvas, 
			Paint paint, List<Float> points,
			LineSeriesRenderer renderer, float yAxisValue, int seriesIndex, int startIndex);

	public boolean shouldDrawPoints(SeriesRenderer seriesRenderer) {
		// Default turns scatter points off for every series renderer.
		return false;
	}
	
	/**
	 * Returns the coordinates of the rendered points (arrays of x and y
	 * pairs).
	 * 
	 * @param points the rendering points
	 * @param values the values
	 * @param yAxisValue the minimum for the Y axis
	 * @param seriesIndex the series index
	 * @return the points as arrays of x and y pairs
	 */
	protected abstract RenderPoint[] buildRenderPoints(List<Float> points, List<Double> values, float yAxisValue,int seriesIndex);
	
	public ScatterRenderer getScatterRenderer() {
		// Default gives no scatter renderer, so drawScatterPoints draws nothing even if points are
		// enabled.
		return null;
	}

	/**
	 * Returns whether points with a null value are still plotted (at zero).
	 * 
	 * @return true to plot null values
	 */
	protected boolean isReversed() {
		// With false, null values split the main series into segments in draw and are skipped
		// without a point in the moving-average loops.
		return false;
	}
}

/*
 * Turns lists of quote rows into chart data and matching renderers for three charts: the intraday
 * price or volume chart, the contract holding chart and a scrollable bar chart. Each row is a Map
 * of string fields such as NEWPRICE, AVGPRICE, NOWNUM and SETPRICE. The series from
 * buildSeriesChart and the styles from buildRenderer both depend on the type code and on the
 * global ATradeApp.accountType. For OTC accounts the average-price series and its style are both
 * left out, so for type "0" there is one series and one style, otherwise two each.
 * checkDatasetRenderer rejects a pairing whose counts differ.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.graphics.Color;
import android.graphics.Paint;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.QuoteUtil;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesData;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.SeriesStyle;
import com.quarilia.mit_atrade.third.achartengine.renderer.ValueSeries;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 构建报价图形
 * 
 */
public final class ChartBuilder {
	/**
	 * Shared label text size in pixels, converted from 10dp once when the class loads.
	 */
	public static int margin = (int) DisplayUtil.dipToPx(10);

	/**
	 * 检测series跟render
	 * 
	 */
	public static void checkDatasetRenderer(SeriesData dataset, ChartRenderer renderer) {
		// A dataset with two series needs exactly two series styles; a null renderer or any count
		// mismatch throws IllegalArgumentException.
		if (renderer == null || dataset.getSeriesCount() != renderer.getSeriesStyleCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
		}
	}

	/**
	 * 当日k线
	 * 
	 */
	public static SeriesData buildSeriesChart(ArrayList<Map<String, String>> mapList, String type) {
		SeriesData dataset = new SeriesData();

		// Type "1" gives one volume series from NOWNUM. Any other type gives a price series from
		// NEWPRICE, preceded by an AVGPRICE series unless the account is OTC.
		if (type.equals("1")) { // 量图
			Series nowNum = new Series("成交量");
			// X values are the row indices 0..n-1, produced as strings and parsed back to doubles,
			// so the third row is plotted at x = 2.
			String[] titles = indexLabels(mapList.size());
			for (int i = 0; i < mapList.size(); i++) {
				nowNum.add(NumberUtil.toDouble(titles[i]), NumberUtil.toDouble(mapList.get(i).get("NOWNUM")));
			}
			dataset.addSeries(nowNum);
		} else { // 走势/分时图
			Series avgNowPrice = new Series("均价"); // 均价
			Series nowPrice = new Series("现价");
			String[] titles = indexLabels(mapList.size());
			for (int i = 0; i < mapList.size(); i++) {
				if (!ATradeApp.accountType.equals(AccountType.OTC)) {
					avgNowPrice.add(NumberUtil.toDouble(titles[i]),
							NumberUtil.toDouble(mapList.get(i).get("AVGPRICE")));
				}
				nowPrice.add(NumberUtil.toDouble(titles[i]),
						NumberUtil.toDouble(mapList.get(i).get("NEWPRICE")));
			}
			// Adding the average series first keeps it at the same index as the first style added
			// in buildRenderer.
			if (!ATradeApp.accountType.equals(AccountType.OTC)) {
				dataset.addSeries(avgNowPrice);
			}
			dataset.addSeries(nowPrice);
		}
		return dataset;
	}

	/**
	 * 合约持仓
	 * 
	 */
	public static SeriesData buildContractChart(ArrayList<Map<String, String>> mapList) {
		SeriesData dataset = new SeriesData();

		// Each CONTNUM value is added in row order to a series with an empty title, which is then
		// converted to a plain Series.
		ValueSeries nowNum = new ValueSeries("");
		for (int i = 0; i < mapList.size(); i++) {
			nowNum.add(NumberUtil.toDouble(mapList.get(i).get("CONTNUM")));
		}
		dataset.addSeries(nowNum.toSeries());
		return dataset;
	}

	/**
	 * 按0-size序号的标签
	 */
	private static String[] indexLabels(int size) {
		// Size 0 yields an empty array, so the callers' loops add no points.
		String[] labels = new String[size];
		for (int i = 0; i < size; i++) {
			labels[i] = String.valueOf(i);
		}
		return labels;
	}

	/**
	 * 构建渲染器, 走势图, 分时图渲染器
	 * 
	 */
	public static ChartRenderer buildRenderer(ArrayList<Map<String, String>> mapList,
											  ArrayList<Map<String, String>> timeList, String type) {

		ChartRenderer renderer = new ChartRenderer();
		// countGap is the number of trading sessions in timeList and selects how the session
		// boundaries are labelled.
		int countGap = timeList.size();
		String endTime = "";
		// 设置x轴上的标签
		int minute = 0;
		// minute accumulates the length of all sessions so far, and minuter keeps the total before
		// the current session. Take two sessions of 150 and 90 minutes: labels are BEGINTIME at 0,
		// "end/begin" at 150 (non-OTC only) and the last ENDTIME at 240.
		for (int i = 0, minuter = 0; i < timeList.size(); i++) {
			Map<String, String> oneTime = timeList.get(i);
			minute += CommonUtil.getMinutesBetween(oneTime.get("BEGINTIME"), oneTime.get("ENDTIME"));
			if (countGap == 1) {
				renderer.addXTextLabel(0, oneTime.get("BEGINTIME"));
				renderer.addXTextLabel(minute, oneTime.get("ENDTIME"));
			} else if (countGap == 2) {
				if (i == 0) {
					renderer.addXTextLabel(0, oneTime.get("BEGINTIME"));
				} else if (i == 1) {
					if (!ATradeApp.accountType.equals(AccountType.OTC)) {
						renderer.addXTextLabel(minuter, endTime + "/" + oneTime.get("BEGINTIME"));
					}
					renderer.addXTextLabel(minute, oneTime.get("ENDTIME"));
				}
				endTime = oneTime.get("ENDTIME");
			} else { // timeList.size() > 2
				if (i == 0) {
					renderer.addXTextLabel(0, oneTime.get("BEGINTIME"));
				} else if (i == timeList.size() - 1) {
					if (!ATradeApp.accountType.equals(AccountType.OTC)) {
						renderer.addXTextLabel(minuter, "");
					}
					renderer.addXTextLabel(minute, oneTime.get("ENDTIME"));
				} else {
					if (!ATradeApp.accountType.equals(AccountType.OTC)) {
						renderer.addXTextLabel(minuter, "");
					}
				}
				endTime = oneTime.get("ENDTIME");
			}
			minuter = minute;
		}
		// The x axis spans 0 to the total session minutes; an empty timeList collapses it to 0..0.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(minute);
		renderer.hideXLabels();

		// For OTC accounts this object is never added as the average style, so it is reused and
		// configured as the price style below.
		SeriesStyle currentRenderer = new SeriesStyle(); // 各个图形的属性

		// 绘制均价曲线属性
		if (!ATradeApp.accountType.equals(AccountType.OTC)) {
			currentRenderer.setColor(QuoteUtil.mainLineColor);
			currentRenderer.setLineWidth(1.4f);
			renderer.addSeriesStyle(currentRenderer);
		}

		// 绘制现价曲线属性
		if (type.equals("0")) {
			if (!ATradeApp.accountType.equals(AccountType.OTC)) {
				currentRenderer = new SeriesStyle();
			}
			currentRenderer.setColor(QuoteUtil.priceLineColor);
			currentRenderer.setLineWidth(1.4f);
			currentRenderer.fillBelowLine();
			renderer.addSeriesStyle(currentRenderer);
		}

		// Index 1 is the left margin and index 2 the bottom one, which is 18dp for OTC accounts
		// and 2dp otherwise.
		renderer.setMargins(new int[]{15, 8,
				ATradeApp.accountType.equals(AccountType.OTC) ? DisplayUtil.dipToPxInt(18) : DisplayUtil.dipToPxInt(2), 8});

		renderer.setBackgroundColor(Color.rgb(35, 37, 39)); // 背景属性
		renderer.setMarginsColor(Color.rgb(35, 37, 39));
		renderer.applyBackgroundColor();

		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		renderer.showText();
		renderer.applyLayout();

		renderer.setGridColor(QuoteUtil.axisColor);
		renderer.hideAxes();
		renderer.hideLegend();

		// 设置y轴范围
		int count = mapList.size();
		// The y range and axis styling are set only when there are rows; an empty mapList leaves
		// them at the renderer's defaults.
		if (count > 0) {
			// These sentinels lie outside the expected price range, so the first parsed price
			// replaces each of them.
			double maxPrice = -99999999;
			double minPrice = 99999999;
			// The volume maximum starts from the first row's NOWNUM and is raised by every larger
			// value, whatever the type.
			double nowNum = NumberUtil.toDouble(mapList.get(0).get("NOWNUM"));

			double setPrice = NumberUtil.toDouble(mapList.get(0).get("SETPRICE"));
			for (int i = 0; i < count; i++) {
				if (!type.equals("1")) { // 走势/分时图
					if (maxPrice < NumberUtil.toDouble(mapList.get(i).get("NEWPRICE")))
						maxPrice = NumberUtil.toDouble(mapList.get(i).get("NEWPRICE"));// 查找最大值/最小值
					// Zero prices are skipped for the minimum so that a zero price does not pull
					// the lower bound to 0.
					if (minPrice > NumberUtil.toDouble(mapList.get(i).get("NEWPRICE")) && NumberUtil.toDouble(mapList.get(i).get("NEWPRICE")) != 0.0) {
						minPrice = NumberUtil.toDouble(mapList.get(i).get("NEWPRICE"));
					}
				}

				if (nowNum < NumberUtil.toDouble(mapList.get(i).get("NOWNUM")))
					nowNum = NumberUtil.toDouble(mapList.get(i).get("NOWNUM"));
			}

			// 当日k线最大值，最小值处理
			if (type.equals("0")) {
				if (mapList.get(count - 1).containsKey("HIGHPRICE")
						&& !"".equals(mapList.get(count - 1).get("HIGHPRICE"))) {
					maxPrice = NumberUtil.toDouble(mapList.get(count - 1).get("HIGHPRICE"));
				}

				if (mapList.get(count - 1).containsKey("LOWPRICE")
						&& !"".equals(mapList.get(count - 1).get("LOWPRICE"))) {
					minPrice = NumberUtil.toDouble(mapList.get(count - 1).get("LOWPRICE"));
				}
			}

			// 根据最大价格/最小价格设置合理的y轴
			DecimalFormat df = null;
			// A decimal point in the first row's SETPRICE selects two-decimal grouped labels, such
			// as 1234.5 shown as "1,234.50"; otherwise labels are rounded integers. SETPRICE must
			// be present in the first row.
			String pricedecimal = mapList.get(0).get("SETPRICE");
			if (pricedecimal.contains(".")) {
				df = new DecimalFormat("#,##0.00");
			}
			if (type.equals("1")) {
				// A zero volume maximum becomes 1000 so the axis still has height. An odd whole
				// maximum is raised by one so the half label is whole too: 1235 becomes 1236,
				// labelled at 1236 and 618.
				if (nowNum == 0) {
					nowNum = 1000;
				} else if(nowNum % 2 == 1){
					nowNum++;
				}
				renderer.setYAxisMin(0);
				renderer.setYAxisMax(nowNum);
				renderer.addYTextLabel(nowNum, NumberUtil.formatQuantity(String.valueOf(nowNum)));
				renderer.addYTextLabel(nowNum / 2, NumberUtil.formatQuantity(nowNum / 2 + ""));
			} else {
				maxPrice = maxPrice + PriceMath.multiply(PriceMath.subtract(maxPrice, minPrice), 0.0);
				minPrice = minPrice - PriceMath.multiply(PriceMath.subtract(maxPrice, minPrice), 0.0);
				// A flat price is widened by one percent each way, so 100 gives a range of 99 to
				// 101.
				if (maxPrice == minPrice) {
					maxPrice = PriceMath.multiply(maxPrice, 1.01);
					minPrice = PriceMath.multiply(minPrice, 0.99);
				}
				// 以结算价为中心对称调整
				if (setPrice > maxPrice) {
					maxPrice = PriceMath.add(setPrice, PriceMath.subtract(setPrice, minPrice));
				} else if (setPrice < minPrice) {
					minPrice = PriceMath.subtract(setPrice, PriceMath.subtract(maxPrice, setPrice));
				} else {
					if (Math.abs(PriceMath.subtract(maxPrice, setPrice)) > Math.abs(PriceMath.subtract(setPrice, minPrice))) {
						minPrice = PriceMath.subtract(setPrice, PriceMath.subtract(maxPrice, setPrice));
					} else {
						maxPrice = PriceMath.add(setPrice, PriceMath.subtract(setPrice, minPrice));
					}
				}

				renderer.setYAxisMin(minPrice);
				renderer.setYAxisMax(maxPrice);
				if (df != null) {
					renderer.addYTextLabel(minPrice, df.format(minPrice));
					renderer.addYTextLabel(maxPrice, df.format(maxPrice));
				} else {
					renderer.addYTextLabel(minPrice, Math.round(minPrice) + "");
					renderer.addYTextLabel(maxPrice, Math.round(maxPrice) + "");
				}
				// A third label marks the settlement price, using its string exactly as given in
				// the first row.
				renderer.addYTextLabel(setPrice, mapList.get(0).get("SETPRICE"));
			}

			renderer.setShowGrid(false);
			renderer.setAxesColor(QuoteUtil.axisColor); // 坐标颜色
			renderer.setXLabelsColor(QuoteUtil.axisColor);
			renderer.setLabelsTextSize(margin);
			renderer.setYLabelsAlign(Paint.Align.RIGHT); // 设置y轴的标签向右对齐
			renderer.fitYLabels();
			renderer.setTicksInside();
		}

		return renderer;
	}

	/**
	 * 构建渲染器
	 * 
	 */
	public static ChartRenderer buildBarRenderer(ArrayList<Map<String, String>> mapList, String type, int numRatio, boolean isFixed, int round) {
		int length = mapList.size();
		ChartRenderer renderer = new ChartRenderer();
		
		SeriesStyle barRenderer = new SeriesStyle();
		barRenderer.setColor(QuoteUtil.mainLineColor);
		barRenderer.setLineWidth(2.6f);
		renderer.addSeriesStyle(barRenderer);
		
		// Bars are addressed by 1-based position, so the x range runs from 1 to the row count.
		renderer.setRange(new double[] { 1, length, 0, 0 }); // 设置x轴和y轴范围

		int marginLeft = (int) DisplayUtil.dipToPx(35);
		int marginRight = (int) DisplayUtil.dipToPx(5);
		renderer.showText();
		renderer.enableLabelDrag();
		int bottomMargin = ATradeApp.accountType.equals(AccountType.OTC) ? DisplayUtil.dipToPxInt(18) : DisplayUtil.dipToPxInt(2); // 底部边距
		// Type "3" uses the main line colour for text and a top margin of 5; other types use the
		// accent colour and a top margin of 35.
		if (type.equals("3")) { // kline
			renderer.setTextColor(QuoteUtil.mainLineColor);
			renderer.setMargins(new int[] { 5, marginLeft, bottomMargin, marginRight }); // 设置边距
		} else {
			renderer.setTextColor(QuoteUtil.accentColor);
			renderer.setMargins(new int[] { 35, marginLeft, bottomMargin, marginRight }); // 设置边距
		}

		// Panning is limited to x positions 1 through length.
		renderer.setPanLimits(new double[] { 1, length, 0, 0 });
		renderer.setPanEnabled(true);
		renderer.showYGrid();
		renderer.setShowGrid(true);

		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.applyBackgroundColor();

		renderer.setBackgroundColor(Color.rgb(35, 37, 39)); // 背景颜色属性
		renderer.setAxesColor(QuoteUtil.axisColor); // 坐标线颜色
		renderer.setXLabelsColor(QuoteUtil.axisColor);
		renderer.setYLabelsColor(QuoteUtil.labelColor);
		renderer.setLabelsTextSize(margin);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		renderer.setMarginsColor(Color.rgb(35, 37, 39));
		renderer.hideAxes();
		renderer.setGridColor(QuoteUtil.axisColor);
		renderer.setTicksInside();

		renderer.enableSingleTouch();
		renderer.setZoomEnabled(true);

		// With isFixed and at least numRatio rows, the visible window is the last numRatio rows:
		// 100 rows with numRatio 30 show 71 to 100. In every other case the window is 1 to
		// numRatio.
		if (isFixed) {
			if (length >= numRatio) {
				renderer.setXAxisMin(length - numRatio + 1);
				renderer.setXAxisMax(length);
			} else if (length < numRatio || round == 1) {
				renderer.setXAxisMin(1);
				renderer.setXAxisMax(numRatio);
			} else {
				renderer.setXAxisMin(1);
				renderer.setXAxisMax(numRatio);
			}
		} else { // 不滚动
			renderer.setXAxisMin(1);
			renderer.setXAxisMax(numRatio);
		}
		
		renderer.applyLayout();
		return renderer;
	}
}

/*
 * Computes a simple moving average of the "CLOSEPRICE" values in a list of K-line holders and
 * writes it back into each holder's data map under AVG5, AVG10, AVG20 or AVG30. The returned list
 * wraps the same map instances in new DetailHolder objects, so the input entries are changed too.
 */
package com.quarilia.mit_atrade.commons.util.indicator;

import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 计算移动平均值
 * 
 */
public final class MovingAverage {

	/**
	 * 计算移动平均值
	 * 
	 * @param klineDataList
	 *            股票数据
	 * @param days
	 *            指定天数
	 * @return 移动平均线数据
	 */
	public static List<DetailHolder> computeMovingAverage(List<DetailHolder> klineDataList, int days) {
		if (days <= 0) {
			throw new IllegalArgumentException("数据周期必须大于0");
		}
		List<DetailHolder> kDatas = new ArrayList<DetailHolder>();
		int quoteSize = klineDataList.size();
		for (int i = 0; i < quoteSize; i++) {
			Map<String, String> klineData = klineDataList.get(i).getData();
			double avg = 0D;
			int valueCount = 0;
			// For the first days-1 entries there is no full window, so the average covers every
			// entry from 0 to i; with days 5 and i 2, it averages entries 0, 1 and 2.
			if (i < (days - 1)) {
				for (int j = 0; j <= i; j++) {
					Number closePrice = NumberUtil.parseNumber(klineDataList.get(j).getData().get("CLOSEPRICE"));
					// Close prices that do not parse are skipped and left out of valueCount, so
					// the average covers only the values that parsed.
					if (null != closePrice) {
						avg += closePrice.doubleValue();
						valueCount++;
					}
				}
			} else {
				boolean isValid = true;
				// The window is i-days+1 to i; for days 5 and i 6 that is entries 2 to 6, each
				// above dayCount 1.
				long dayCount = i - days;
				for (int j = 0; j < days; j++) {
					if (isValid) {
						int currIndex = i - j;
						if (currIndex >= 0) {
							Number closePrice = NumberUtil.parseNumber(klineDataList.get(currIndex).getData().get("CLOSEPRICE"));
							if (currIndex > dayCount) {
								if (null != closePrice) {
									avg += closePrice.doubleValue();
									valueCount++;
								}
							} else {
								isValid = false;
							}
						}
					} else {
						break;
					}
				}
			}
			// Only periods of 5, 10, 20 and 30 are stored; for any other days value the average is
			// computed but not saved.
			if (5 == days) {
				klineData.put("AVG5", NumberUtil.formatDecimal("" + avg / valueCount, 2));
			} else if (10 == days) {
				klineData.put("AVG10", NumberUtil.formatDecimal("" + avg / valueCount, 2));
			} else if (20 == days) {
				klineData.put("AVG20", NumberUtil.formatDecimal("" + avg / valueCount, 2));
			} else if (30 == days) {
				klineData.put("AVG30", NumberUtil.formatDecimal("" + avg / valueCount, 2));
			}
			DetailHolder detailHolder = new DetailHolder();
			detailHolder.setData(klineData);
			kDatas.add(detailHolder);
		}
		return kDatas;
	}
}

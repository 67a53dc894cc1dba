/*
 * Orders EntyMarket rows for BaseMarketList.sortMarkets by the numeric value of one column,
 * largest first when isLargeToSmall is set.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist;

import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;

import java.util.Comparator;

/**
 * 市场列表排序比较器
 */
final class PriceComparator implements Comparator {
	/** 列的索引 */
	final int col;
	/** 降序排列为true, 升序排列为fasle */
	final boolean isLargeToSmall;
	final BaseMarketList owner;

	PriceComparator(BaseMarketList owner, int col, boolean isLargeToSmall) {
		this.owner = owner;
		this.col = col;
		this.isLargeToSmall = isLargeToSmall;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final int compare(Object obj1, Object obj2) {
		EntyMarket m1 = (EntyMarket) obj1;
		EntyMarket m2 = (EntyMarket) obj2;
		// The column's quote key is the first entry of its spec triple, fetched from the owner on
		// every comparison.
		String columnName = this.owner.getColumnSpecs().get(col * 3);
		// Descending order swaps the operands instead of negating the ascending result.
		if (isLargeToSmall) {
			return NumberUtil.toDouble(m2.getQuoteValues().get(columnName)).compareTo(
					NumberUtil.toDouble(m1.getQuoteValues().get(columnName)));
		} else {
			// 若m2<m1,返回1;m2>m1,返回-1;相等返回0
			return NumberUtil.toDouble(m1.getQuoteValues().get(columnName)).compareTo(
					NumberUtil.toDouble(m2.getQuoteValues().get(columnName)));
		}
	}
}

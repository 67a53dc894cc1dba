/*
 * Builds and keeps the quote table behind a price list. load turns raw row maps into EntyMarket
 * objects with a colour per column, and subclasses supply the column layout and handle pushed
 * updates and removals. The table is held in four parallel structures: markets holds the rows,
 * wareIds and wareNames list them in the same order, and wareIdPositions maps each ware ID to its
 * row index. updateTimes records when each ware was pushed. sortMarkets reorders markets and then
 * rebuilds the other three, so an index looked up by ware ID still points at the right row.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情数据封装基类。
 */
abstract public class BaseMarketList {
	protected List<EntyMarket> markets;
	/**
	 * Row index per ware ID. Subclasses use it to find the row a push targets, so it must be kept
	 * in step with markets after any reordering.
	 */
	protected Map<String, Integer> wareIdPositions;
	protected List<String> wareIds;
	protected List<String> wareNames;
	protected Map<String, Long> updateTimes;// 行情品种最后更新时间

	public BaseMarketList(List<Map<String, String>> maps) {
		load(maps);
	}

	/**
	 * 获取列名集合
	 */
	abstract protected List<String> getColumnNames();

	/**
	 * 获取列明标识
	 */
	abstract protected List<String> getColumnSpecs();

	/**
	 * A null or empty input returns before any field is set, which leaves markets, wareIds,
	 * wareNames and wareIdPositions null. Each row keeps the caller's map object as its quote
	 * values. If two rows share a WAREID, the later row's index wins in wareIdPositions.
	 */
	private void load(List<Map<String, String>> maps) {
		if (CollectionUtils.isEmpty(maps))
			return;

		if (null == updateTimes) {
			updateTimes = new HashMap<String, Long>();
		}
		// 封装行情数据markets
		List<EntyMarket> enyList = new ArrayList<EntyMarket>();
		Map<String, Integer> wareIdPositionTemps = new HashMap<String, Integer>();
		List<String> wareIds = new ArrayList<String>();
		List<String> wareNames = new ArrayList<String>();

		AppLog.debug("EntyMarketList", "TAGmap的数量=========>" + maps.size());
		for (int i = 0; i < maps.size(); i++) {
			EntyMarket entyMarket = new EntyMarket();
			String SETPRICE = maps.get(i).get("SETPRICE");// 设定价
			int newPriceColor = CommonUtil.compareColor(maps.get(i).get("NEWPRICE"), SETPRICE);
			entyMarket.setQuoteValues(maps.get(i));
			entyMarket.setWareId(maps.get(i).get("WAREID"));
			entyMarket.setWareName(maps.get(i).get("WARENAME"));
			wareIds.add(maps.get(i).get("WAREID"));
			wareNames.add(maps.get(i).get("WARENAME"));

			wareIdPositionTemps.put(maps.get(i).get("WAREID"), i);

			Map<String, Integer> colorMap = new HashMap<String, Integer>();
			Map<String, Integer> flagMap = new HashMap<String, Integer>();

			// 按列标识确定每列的前景色，背景色标识初始为空。
			List<String> columnNames = this.getColumnNames();
			// Specs come in triples per column: entry j*3 is the quote key and entry j*3+2 is the
			// colour code. The spec list therefore needs three entries for every column name.
			List<String> columnSpecs = this.getColumnSpecs();
			if (!CollectionUtils.isEmpty(columnNames)) {
				for (int j = 0; j < columnNames.size(); j++) {
					// Example: if a column's triple has NEWPRICE first and "3" third, that column
					// gets the colour of NEWPRICE compared with SETPRICE.
					String colorFlag = columnSpecs.get(j * 3 + 2);
					if ("0".equals(colorFlag)) {
						colorMap.put(columnSpecs.get(j * 3), CommonUtil.WHITE_COLOR);
					} else if ("1".equals(colorFlag)) {
						int color = CommonUtil.compareColor(maps.get(i).get(columnSpecs.get(j * 3)), SETPRICE);
						// For code 1, an OTC account gets white even though the comparison was
						// computed.
						if (ATradeApp.accountType.equals(TradeModeCheck.AccountType.OTC))
							colorMap.put(columnSpecs.get(j * 3), CommonUtil.WHITE_COLOR);
						else {
							colorMap.put(columnSpecs.get(j * 3), color);
						}
					} else if ("2".equals(colorFlag)) {
						colorMap.put(columnSpecs.get(j * 3), CommonUtil.YELLOW_COLOR);
					} else if ("3".equals(colorFlag)) {
						// 现价颜色
						colorMap.put(columnSpecs.get(j * 3), newPriceColor);
					} else {
						colorMap.put(columnSpecs.get(j * 3), CommonUtil.PAGE_DEFAULT_COLOR);
					}
				}
			}
			entyMarket.setColors(colorMap);
			// Flags start empty here. The subclasses' push and remove handling fills them later.
			entyMarket.setFlags(flagMap);
			enyList.add(entyMarket);
		}

		// 将结果对象赋予markets
		this.wareIds = wareIds;
		this.wareNames = wareNames;
		wareIdPositions = wareIdPositionTemps;
		markets = enyList;
	}


	/**
	 * 比较两个值是否相等。非数字的值按0处理。
	 * 
	 * @param newdata
	 * @param olddata
	 * @return true : 数值相等；false : 数值不等
	 */
	protected static boolean isSamePrice(String newdata, String olddata) {
		// Non-numeric input counts as 0, so "abc" equals "0". Parsed doubles are compared, so
		// "1.50" equals "1.5".
		String newData = NumberUtil.isNumeric(newdata) ? newdata : "0";
		String oldData = NumberUtil.isNumeric(olddata) ? olddata : "0";
		Double newVal = NumberUtil.toDouble(newData);
		Double oldVal = NumberUtil.toDouble(oldData);
		if (newVal.doubleValue() == oldVal.doubleValue()) {
			return true;
		}

		return false;
	}

	/**
	 * 比较两个值的大小。非数字的值按0处理，新数为0时返回CommonUtil.SELECT_COLOR。
	 * @param newPrice
	 * @param oldPrice
	 * @return -返回值说明：
	 *         <p>
	 *         - CommonUtil.RED_COLOR : 新数>旧数
	 *         <p>
	 *         - CommonUtil.GREEN_COLOR : 新数<旧数
	 *         <p>
	 *         - CommonUtil.SELECT_COLOR : 新数==旧数
	 */
	protected static int comparePrice(String newPrice, String oldPrice) {
		// Example: new "10.5" against old "10.2" gives RED_COLOR, and new "9" against "10.2" gives
		// GREEN_COLOR.
		String newData = NumberUtil.isNumeric(newPrice) ? newPrice : "0";
		String oldData = NumberUtil.isNumeric(oldPrice) ? oldPrice : "0";
		Double newVal = 0.0;
		Double oldVal = 0.0;
		newVal = Double.valueOf(newData);
		oldVal = Double.valueOf(oldData);
		// Any zero new value short-circuits, and non-numeric input becomes the literal "0".
		// "0.00" short-circuits as well.
		if (newVal.doubleValue() == 0) {
			return CommonUtil.SELECT_COLOR;
		}
		if (newVal.doubleValue() == oldVal.doubleValue()) {
			return CommonUtil.SELECT_COLOR;
		} else if (newVal.doubleValue() > oldVal.doubleValue()) {
			return CommonUtil.RED_COLOR;
		} else {
			return CommonUtil.GREEN_COLOR;
		}
	}

	/**
	 * 对Markets进行排序。并更新品种id的位置索引列表
	 * @param col - 列的索引
	 * @param isLargeToSmall - 降序排列为true, 升序排列为fasle
	 * @return 排列后的行情列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final List<EntyMarket> sortMarkets(final int col, final boolean isLargeToSmall) {
		// With nothing to sort, returns the current list as it is, which may be null.
		if (CollectionUtils.isEmpty(this.markets) || MapUtil.isEmpty(wareIdPositions)) {
			AppLog.debug("EntyMarketList", "数据源为空========>" + this.markets);
			return this.markets;
		}

		// 按指定列排序
		Collections.sort(markets, new PriceComparator(this, col, isLargeToSmall));

		// 重新生成品种索引表
		wareIds.clear();
		// markets was sorted in place above, so callers holding the list from getMarkets see the
		// new order. The two name lists are cleared and refilled in row order.
		wareNames.clear();
		// wareIdPositions keeps the same keys and only has its values overwritten with the new
		// indexes.
		for (int i = 0; i < markets.size(); i++) {
			wareIdPositions.put(markets.get(i).getWareId(), i);
			wareIds.add(i, markets.get(i).getWareId());
			wareNames.add(i, markets.get(i).getWareName());
		}
		return this.markets;
	}

	/**
	 * 应用推送数据。
	 */
	abstract public void applyPush(List<DetailHolder> pushList);

	/**
	 * 删除一个指定品种。
	 * @param wareId - 品种代码
	 */
	abstract public boolean removeMarket(String wareId);

	public final List<EntyMarket> getMarkets() {
		return markets;
	}

	public final Map<String, Long> getUpdateTimes() {
		return updateTimes;
	}

	public final List<String> getWareIds() {
		return wareIds;
	}

	public final List<String> getWareNames() {
		return wareNames;
	}

}

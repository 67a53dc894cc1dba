/*
 * Quote table for the settlement market columns, with the layout taken from the app's title
 * source. Unlike the other two lists, applyPush recolours matched columns on each push from the
 * direction of change against the previous row. It never reads SETPRICE and leaves flags
 * untouched. removeMarket resets column colours and flags and drops the ware's update time,
 * keeping the row itself.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettleMarketList extends BaseMarketList {
	public SettleMarketList(List<Map<String, String>> maps) {
		super(maps);
	}

	@Override
	protected final List<String> getColumnNames() {
		return ATradeApp.titleSource.getSettleColumnNames();
	}

	@Override
	protected final List<String> getColumnSpecs() {
		return ATradeApp.titleSource.getSettleColumnSpecs();
	}

	/**
	 * 应用推送数据。
	 * @param pushList - 推送数据集
	 */
	@Override
	public final void applyPush(List<DetailHolder> pushList) {
		// A null or empty push list is logged and skipped.
		if (CollectionUtils.isEmpty(pushList)) {
			AppLog.error("EntyMarketList", "推送接受数据异常为空=======>" + pushList);
			return;
		}

		// 准备本次推送的更新品种集
		Map<String, Long> inUpdates = new HashMap<String, Long>();
		for (int i = 0; i < pushList.size(); i++) {
			Map<String, String> pushTag = pushList.get(i).getData();// pushTag为更新内容。

			// 准备本次推送的改品种一些数据
			final String wareID = pushTag.get("WAREID");

			// 记录此次被推送的品种的推送时间。以毫秒计。
			inUpdates.put(wareID, System.currentTimeMillis());

			// 根据指定品种更新行情。
			if (!CollectionUtils.isEmpty(this.markets) && this.wareIdPositions.containsKey(wareID)) {
				// Removed and re-added at the same index, so wareIdPositions stays correct.
				int index = wareIdPositions.get(wareID);
				EntyMarket remove = this.markets.get(index);
				this.markets.remove(index);

				// 先整行替换，后续判断每个参数的前景色
				List<String> columnNames = ATradeApp.titleSource.getSettleColumnNames();
				List<String> columnSpecs = ATradeApp.titleSource.getSettleColumnSpecs();
				// 原行情数据
				Map<String, String> oldMap = remove.getQuoteValues();
				// 保留品种名称
				pushTag.put("WARENAME", oldMap.get("WARENAME"));
				// The pushed map replaces the row's quotes after the old name is written into it,
				// which changes the caller's push data.
				remove.setQuoteValues(pushTag);

				// 设置改品种的最新行情
				Map<String, Integer> colorMap = remove.getColors();

				// Only codes 1, 2 and 3 set a colour. Columns with other codes keep whatever
				// colour they had.
				for (int j = 0; j < columnNames.size(); j++) {
					String colorFlag = columnSpecs.get(j * 3 + 2);
					String value = pushTag.get(columnSpecs.get(j * 3));
					String oldValue = oldMap.get(columnSpecs.get(j * 3));

					if ("1".equals(colorFlag)) {
						// Code 1 sets the colour from CommonUtil.compareColor of the new value
						// against the previous one, so it is refreshed on every matching push.
						int curColor = CommonUtil.compareColor(value, oldValue);
						colorMap.put(columnSpecs.get(j * 3), curColor);
					} else if ("2".equals(colorFlag)) {
						colorMap.put(columnSpecs.get(j * 3), CommonUtil.YELLOW_COLOR);
					} else if ("3".equals(colorFlag)) {
						// Code 3 uses comparePrice on NEWPRICE: "10.5" after "10.2" gives
						// RED_COLOR, while an unchanged or zero new price gives SELECT_COLOR.
						String val = pushTag.get("NEWPRICE");// 更新推送值
						String oldVal = oldMap.get("NEWPRICE");// 原现有的数值
						int curColor = comparePrice(val, oldVal);
						colorMap.put(columnSpecs.get(j * 3), curColor);
					}
				}

				remove.setColors(colorMap);
				this.markets.add(index, remove);
			} else {
				AppLog.debug("EntyMarketList", "mWareIDPosition:" + wareIdPositions + ";wareID:" + wareID);
				AppLog.debug("EntyMarketList", "本地数据为空====>" + markets + "==或没有找到索引中存在改品种==>" + wareID);
			}
		}// ~ for end

		// 记录被推送品种的更新时间
		if (updateTimes == null) {
			updateTimes = new HashMap<String, Long>();
		}
		// Times are merged after the loop, including those for IDs that have no row.
		updateTimes.putAll(inUpdates);
	}

	/**
	 * 删除一个指定品种。
	 * @param wareId - 品种代码
	 */
	@Override
	public final boolean removeMarket(String wareId) {
		// Returns false for an empty table or an unknown ware ID.
		if (CollectionUtils.isEmpty(this.markets) || !this.wareIdPositions.containsKey(wareId)) {
			AppLog.debug("EntyMarketList", "本地数据为空====>" + markets + "==或没有找到索引中存在改品种==>" + wareId);
			return false;
		}

		// The row stays in markets, and updateTimes is non-null because non-empty markets only
		// come from load.
		final int index = this.wareIdPositions.get(wareId);// 获取本地被当前推送的品种ID的索引位置值
		final EntyMarket data = this.markets.get(index);// 原保存的数据。
		String SETPRICE = data.getQuoteValues().get("SETPRICE");
		String NEWPRICE = data.getQuoteValues().get("NEWPRICE");
		// Every code 3 column gets this colour of the stored NEWPRICE against SETPRICE.
		int endColor = CommonUtil.compareColor(NEWPRICE, SETPRICE);
		// 设置改品种的最新行情
		List<String> columnNames = ATradeApp.titleSource.getSettleColumnNames();
		List<String> columnSpecs = ATradeApp.titleSource.getSettleColumnSpecs();
		for (int j = 0; j < columnNames.size(); j++) {
			String colorFlag = columnSpecs.get(j * 3 + 2);
			if ("1".equals(colorFlag)) {
				// Code 1 goes back to white here, not to a computed comparison as in the normal
				// and option lists.
				markets.get(index).getColors().put(columnSpecs.get(j * 3), CommonUtil.WHITE_COLOR);
			} else if ("3".equals(colorFlag)) {
				markets.get(index).getColors().put(columnSpecs.get(j * 3), endColor);
			}
			// Every column's flag is set to the default, filling the map that load created empty.
			markets.get(index).getFlags().put(columnSpecs.get(j * 3), CommonUtil.PAGE_DEFAULT_COLOR);
		}
		// 删除对应的时间。
		updateTimes.remove(wareId);
		return true;
	}
}

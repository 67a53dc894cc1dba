/*
 * Quote table for the option market columns, with the layout taken from the option lists of the
 * app's title source. Its logic matches NormalMarketList. applyPush updates a matched row in
 * place, sets flags for changed values against the pushed SETPRICE, and stamps each pushed ware
 * with the current time. removeMarket recomputes a row's colours and flags without taking the row
 * out of the table.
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

public final class OptionMarketList extends BaseMarketList {

	public OptionMarketList(List<Map<String, String>> maps) {
		super(maps);
	}

	@Override
	protected final List<String> getColumnNames() {
		return ATradeApp.titleSource.getOptionColumnNames();
	}

	@Override
	protected final List<String> getColumnSpecs() {
		return ATradeApp.titleSource.getOptionColumnSpecs();
	}

	/**
	 * 应用推送数据。
	 * @param pushList - 推送数据集
	 */
	@Override
	public final void applyPush(List<DetailHolder> pushList) {
		// An empty or null push list is only logged, and updateTimes is not touched.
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
			// The setting price is taken from each pushed row. Its timestamp is recorded whether
			// or not the ware is already in the table.
			final String SETPRICE = pushTag.get("SETPRICE");// 设定价

			// 记录此次被推送的品种的推送时间。以毫秒计。
			inUpdates.put(wareID, System.currentTimeMillis());

			// 根据指定品种更新行情。
			if (!CollectionUtils.isEmpty(this.markets) && this.wareIdPositions.containsKey(wareID)) {
				// Removing and re-inserting at the same index keeps every other row's index in
				// wareIdPositions correct.
				int index = wareIdPositions.get(wareID);
				EntyMarket remove = this.markets.get(index);
				this.markets.remove(index);

				// 先整行替换，后续判断每个参数的前景色和背景色
				List<String> columnNames = ATradeApp.titleSource.getOptionColumnNames();
				List<String> columnSpecs = ATradeApp.titleSource.getOptionColumnSpecs();
				// 原行情数据
				Map<String, String> oldMap = remove.getQuoteValues();
				// 保留品种名称
				pushTag.put("WARENAME", oldMap.get("WARENAME"));
				// The pushed map replaces the stored quotes after the old ware name is put into
				// it, so the caller's push data gains WARENAME.
				remove.setQuoteValues(pushTag);

				// 设置改品种的最新行情
				Map<String, Integer> flagMap = remove.getFlags();
				// The row's own maps are edited in place, so unchanged columns keep their previous
				// colour and flag.
				Map<String, Integer> colorMap = remove.getColors();

				for (int j = 0; j < columnNames.size(); j++) {
					String colorFlag = columnSpecs.get(j * 3 + 2);
					String value = pushTag.get(columnSpecs.get(j * 3));
					String oldValue = oldMap.get(columnSpecs.get(j * 3));

					// Code 1: a changed value is flagged by comparePrice against SETPRICE, for
					// example "8.2" against "8.0" gives RED_COLOR, and its text turns white.
					if ("1".equals(colorFlag)) {
						if (!isSamePrice(value, oldValue)) {
							int curColor = comparePrice(pushTag.get(columnSpecs.get(j * 3)), SETPRICE);
							flagMap.put(columnSpecs.get(j * 3), curColor);
							colorMap.put(columnSpecs.get(j * 3), CommonUtil.WHITE_COLOR);
						}
					} else if ("2".equals(colorFlag)) {
						if (!isSamePrice(value, oldValue)) {
							flagMap.put(columnSpecs.get(j * 3), CommonUtil.SELECT_COLOR);
						}
						colorMap.put(columnSpecs.get(j * 3), CommonUtil.YELLOW_COLOR);
					} else if ("3".equals(colorFlag)) {
						// Code 3 columns all follow NEWPRICE, flagged by the new NEWPRICE against
						// SETPRICE when it changed.
						String val = pushTag.get("NEWPRICE");// 更新推送值
						String oldVal = oldMap.get("NEWPRICE");// 原现有的数值
						if (!isSamePrice(val, oldVal)) {
							int curColor = comparePrice(val, SETPRICE);
							flagMap.put(columnSpecs.get(j * 3), curColor);
							colorMap.put(columnSpecs.get(j * 3), CommonUtil.WHITE_COLOR);
						}
					} else {
						// Columns with unknown codes get the default flag on every matching push.
						flagMap.put(columnSpecs.get(j * 3), CommonUtil.PAGE_DEFAULT_COLOR);
					}
				}

				remove.setColors(colorMap);
				remove.setFlags(flagMap);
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
		// Push times are merged once after the loop, and the map is created here if load never ran
		// with rows.
		updateTimes.putAll(inUpdates);
	}

	/**
	 * 删除一个指定品种。
	 * @param wareId - 品种代码
	 */
	@Override
	public final boolean removeMarket(String wareId) {
		// false means the table is empty or this ware has no index.
		if (CollectionUtils.isEmpty(this.markets) || !this.wareIdPositions.containsKey(wareId)) {
			AppLog.debug("EntyMarketList", "本地数据为空====>" + markets + "==或没有找到索引中存在改品种==>" + wareId);
			return false;
		}

		// The row stays in markets, wareIds and wareIdPositions. updateTimes exists because
		// non-empty markets only come from load.
		final int index = this.wareIdPositions.get(wareId);// 获取本地被当前推送的品种ID的索引位置值
		final EntyMarket data = this.markets.get(index);// 原保存的数据。
		String SETPRICE = data.getQuoteValues().get("SETPRICE");
		String NEWPRICE = data.getQuoteValues().get("NEWPRICE");
		// Shared by all code 3 columns: the stored NEWPRICE compared with the stored SETPRICE.
		int endColor = CommonUtil.compareColor(NEWPRICE, SETPRICE);
		// 设置改品种的最新行情
		List<String> columnNames = ATradeApp.titleSource.getOptionColumnNames();
		List<String> columnSpecs = ATradeApp.titleSource.getOptionColumnSpecs();
		for (int j = 0; j < columnNames.size(); j++) {
			String colorFlag = columnSpecs.get(j * 3 + 2);
			if ("1".equals(colorFlag)) {
				int curColor = CommonUtil.compareColor(markets.get(index).getQuoteValues()
						.get(columnSpecs.get(j * 3)), SETPRICE);
				markets.get(index).getColors().put(columnSpecs.get(j * 3), curColor);
			} else if ("3".equals(colorFlag)) {
				markets.get(index).getColors().put(columnSpecs.get(j * 3), endColor);
			}
			// All flags go back to default, and code 2 and other colours stay as they are.
			markets.get(index).getFlags().put(columnSpecs.get(j * 3), CommonUtil.PAGE_DEFAULT_COLOR);
		}
		// 删除对应的时间。
		updateTimes.remove(wareId);
		return true;
	}
}

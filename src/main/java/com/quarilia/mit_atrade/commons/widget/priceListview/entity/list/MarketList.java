/*
 * Wraps the quote rows of the multi-board market screen as EntyMarket items, taking column names
 * and specs from ATradeApp.titleSource's normal columns. applyPush replaces a listed ware's whole
 * quote row with the pushed row, keeping the old name, and stamps each pushed ware's time in
 * updateTimes. removeMarket resets a ware's flags to the default page color and drops its time;
 * wareIdPositions finds the ware's item in both methods.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.list;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.BaseMarketList;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多板块行情（MarketFragment）当前显示的行情，封装为 EntyMarket 列表，供打开分时K线图时传递品种及
 * 品种ID、名称列表。按行情表的列（ATradeApp.titleSource）确定各列颜色。
 */
public final class MarketList extends BaseMarketList {

    public MarketList(List<Map<String, String>> maps) {
        super(maps);
    }

    @Override
    protected List<String> getColumnNames() {
        return ATradeApp.titleSource.getNormalColumnNames();
    }

    @Override
    protected List<String> getColumnSpecs() {
        return ATradeApp.titleSource.getNormalColumnSpecs();
    }

    /**
     * 推送的行情整行替换同一品种的行情（保留品种名称），并记下更新时间
     */
    @Override
    public void applyPush(List<DetailHolder> pushList) {
        if (CollectionUtils.isEmpty(pushList)) {
            return;
        }
        // The map is created on the first non-empty push.
        if (updateTimes == null) {
            updateTimes = new HashMap<String, Long>();
        }
        for (DetailHolder holder : pushList) {
            Map<String, String> push = holder.getData();
            String wareId = push.get("WAREID");
            // The time is stamped before the membership check, so wares not in the list also get
            // an entry.
            updateTimes.put(wareId, System.currentTimeMillis());
            if (CollectionUtils.isEmpty(markets) || !wareIdPositions.containsKey(wareId)) {
                continue;
            }
            EntyMarket market = markets.get(wareIdPositions.get(wareId));
            // The pushed map becomes the row as a whole, so the old name is copied into it first.
            push.put("WARENAME", market.getQuoteValues().get("WARENAME"));
            market.setQuoteValues(push);
        }
    }

    /**
     * 品种不再有推送时，背景色标识恢复为默认
     */
    @Override
    public boolean removeMarket(String wareId) {
        // An unknown ware returns false and keeps its updateTimes entry.
        if (CollectionUtils.isEmpty(markets) || !wareIdPositions.containsKey(wareId)) {
            return false;
        }
        EntyMarket market = markets.get(wareIdPositions.get(wareId));
        // Keys are read from the colors map, and each key's flag is reset.
        for (String key : market.getColors().keySet()) {
            market.getFlags().put(key, CommonUtil.PAGE_DEFAULT_COLOR);
        }
        if (updateTimes != null) {
            updateTimes.remove(wareId);
        }
        return true;
    }
}

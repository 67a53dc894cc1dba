/*
 * Timer task that asks for fresh quote data on the currently selected goods each time it runs. It
 * skips a run while no WAREID is set.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

final class PriceRefreshTask extends TimerTask {
    final SaleTradeFragment fragment;

    PriceRefreshTask(SaleTradeFragment parent)  {
        fragment = parent;
    }

    @Override
    public final void run() {
        if (fragment.currentGoods.get("WAREID") != null) {
            fragment.quoteService.queryWareInfo(fragment.currentGoods.get("WAREID"));
        }
    }
}

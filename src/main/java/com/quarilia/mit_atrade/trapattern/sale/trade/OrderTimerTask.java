/*
 * Periodic refresh of ware details for the pre-order page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

/**
 * 预埋单页每 5 秒重新查询当前品种的详情（10003），使涨跌停价和可买/可卖数量保持最新。
 */
final class OrderTimerTask extends TimerTask {
    final SalePreOrderTradeFragment fragment;

    OrderTimerTask(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // TimerTask.run executes on the Timer's thread; when no ware has been chosen yet, nothing
        // is queried.
        if (fragment.wareId != null) {
            fragment.tradeService.queryWareInfo(fragment.wareId);
        }
    }
}

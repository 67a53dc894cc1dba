/*
 * Timer task that asks the trade service for the selected ware's depth quote; the reply reaches
 * the page through the service's handler.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import java.util.TimerTask;

/**
 * 每 900 ms 刷新一次当前商品的五档行情（消息 10005）。在 Timer 线程上直接请求，Timer 的任务
 * 依次执行，所以上一次请求未返回时不会再发起新的。还没有选中商品时跳过。
 */
final class RefreshTimerTask extends TimerTask {
    final BuySaleFragment fragment;

    RefreshTimerTask(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Read once into a local, so the null check and the request use the same value.
        String wareId = fragment.currentWareId;
        if (wareId == null || fragment.tradeService == null) {
            return;
        }
        fragment.tradeService.queryDepth(wareId);
    }
}

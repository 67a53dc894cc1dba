/*
 * Runnable wrapper that lets queryGroupBuyWares be submitted to an executor; it holds only the
 * service.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

/**
 * 团购页加载团购商品列表（在 TradeService.executor 上运行），结果为消息 10001。
 */
final class BuyWareLoader implements Runnable {
    final TradeService service;

    BuyWareLoader(TradeService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The query runs on whichever thread executes this runnable.
        service.queryGroupBuyWares();
    }
}

/*
 * Runnable wrapper so the ware-list query can be submitted to an executor; queryTradeWares runs on
 * the thread that calls run and posts its own reply.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

/**
 * 买入/卖出页加载可买卖商品列表（在 TradeService.executor 上运行），结果为消息 10002。
 */
final class SaleWareLoader implements Runnable {
    final TradeService service;

    SaleWareLoader(TradeService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.queryTradeWares();
    }
}

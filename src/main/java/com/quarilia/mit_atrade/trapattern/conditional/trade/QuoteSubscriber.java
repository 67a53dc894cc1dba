package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Handler;

/**
 * 条件单页的商品订阅：取 NFXG 账户可交易的商品，结果以 what=10001 交给页面的 Handler，
 * 页面据此填商品下拉框并查询第一个商品的持仓。
 */
final class QuoteSubscriber {

    private final XgTradeHelper helper;

    QuoteSubscriber(Handler handler) {
        this.helper = new XgTradeHelper(handler);
    }

    /** 请求商品列表 */
    void subscribe() {
        helper.queryAccount();
    }
}

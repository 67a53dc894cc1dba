/*
 * Routes every message it receives to the fragment's handleTradeMessage, on the looper of the
 * thread that builds it, which is the fragment's onCreate.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 将交易请求的返回消息交给团购页面处理
 */
final class TradeMessageHandler extends Handler {

    final SaleTradeSubscribeFragment fragment;

    TradeMessageHandler(final SaleTradeSubscribeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        fragment.handleTradeMessage(msg);
    }
}

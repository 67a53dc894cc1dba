/*
 * Handler that passes each message to the static SalePreOrderTradeFragment.handleMessage, holding
 * a strong reference to the fragment.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 预埋单页的消息处理：SaleTradeHelper 的查询结果和预埋单列表行的发送（10012）、作废（10013）
 * 都交给 SalePreOrderTradeFragment.handleMessage。在 onCreate 里创建，因此在主线程处理。
 */
final class SalePreOrderHandler extends Handler {
    final SalePreOrderTradeFragment fragment;

    SalePreOrderHandler(SalePreOrderTradeFragment fragment) {
        // super() without a Looper binds to the creating thread's looper, so construction must
        // happen on a thread that has one.
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 查询结果可能在页面关闭后才到（定时查询已发出）；这时页面已不在界面上，取资源会抛异常，丢弃
        if (!fragment.isAdded()) {
            return;
        }
        SalePreOrderTradeFragment.handleMessage(fragment, msg);
    }
}

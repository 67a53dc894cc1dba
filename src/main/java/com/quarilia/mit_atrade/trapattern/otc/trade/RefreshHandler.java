/*
 * Repeating timer that reloads the order fragment's ware list every refreshDelay, but only once
 * marketCpHandler holds ware data. Rescheduling continues while owner.refreshHandler is non-null,
 * so clearing that field stops the loop.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 定时刷新
 */
final class RefreshHandler extends Handler {
    final OtcOrderFragment owner;

    RefreshHandler(OtcOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        if (owner.marketCpHandler != null && owner.marketCpHandler.getWareData() != null) {
            owner.loadWareList();
        }

        if (owner.refreshHandler != null) {
            sendMessageDelayed(owner.refreshHandler.obtainMessage(0), owner.refreshDelay);
        }
    }
}

package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Built in TradeRevokeFragment.onCreate (main thread). Passes the TradeHelper replies, the row
 * selections and the end-of-list message to TradeRevokeFragment.processMessage.
 */
final class RevokeHandler extends Handler {
    final TradeRevokeFragment fragment;

    RevokeHandler(TradeRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        TradeRevokeFragment.processMessage(fragment, msg);
    }
}

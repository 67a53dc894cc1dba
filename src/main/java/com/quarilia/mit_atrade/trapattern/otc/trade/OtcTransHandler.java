/*
 * Handler that passes every message it receives, together with its fragment, to
 * OtcTradeFragment.handleTradeMessage.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

final class OtcTransHandler extends Handler {
    final OtcTradeFragment fragment;

    OtcTransHandler(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        OtcTradeFragment.handleTradeMessage(this.fragment, msg);
    }
}

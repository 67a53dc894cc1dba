/*
 * Passes every message it receives, together with its owning fragment, to StopLossOrderFragment's
 * static handleMessage.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 委托Handler
 * 
 */
final class OrderHandler extends Handler {

    final StopLossOrderFragment owner;

    OrderHandler(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Forwards every message to StopLossOrderFragment.handleMessage unfiltered.
        StopLossOrderFragment.handleMessage(owner, msg);
    }
}

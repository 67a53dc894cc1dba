/*
 * Passes every message it receives to the fragment's handleRevokeMessage, which acts only on
 * message 10009.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class SubscribeMessageHandler extends Handler {

    final SubscribeQueryFragment fragment;

    SubscribeMessageHandler(SubscribeQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        fragment.handleRevokeMessage(msg);
    }

}

/*
 * Forwards each message this handler receives, together with its screen, to
 * BuySellFragment.handleResult.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Handler;
import android.os.Message;

final class UiHandler extends Handler {
    final BuySellFragment screen;

    UiHandler(BuySellFragment screen) {
        this.screen = screen;
    }


    @Override
    public void handleMessage(Message msg) {
        BuySellFragment.handleResult(this.screen, msg);
    }
}

package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 条件单Handler
 *
 */
final class ConditionHandler extends Handler {

    final ConditionOrderFragment owner;

    ConditionHandler(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Created without a Looper, so messages are handled on the thread that built this Handler.
        // Every message goes to processMessage unfiltered.
        owner.processMessage(msg);
    }
}

package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Built in XsjyAtyGpTrun.onCreate (main thread). Passes the ware query (10002), order (10003) and
 * quote push (1001) messages to XsjyAtyGpTrun.processMessage.
 */
final class GpTrunHandler extends Handler {
    final XsjyAtyGpTrun activity;

    GpTrunHandler(XsjyAtyGpTrun activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        XsjyAtyGpTrun.processMessage(activity, msg);
    }
}

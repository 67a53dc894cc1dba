package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards the requester's replies (the submit result 10007) to ZhaipaiFragment.handleResult on the
 * thread that created it.
 */
final class ZhaipaiHandler extends Handler {
    final ZhaipaiFragment fragment;

    ZhaipaiHandler(ZhaipaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        fragment.handleResult(msg);
    }
}

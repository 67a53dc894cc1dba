/*
 * Repeating check that, every refreshDelay, applies trade control once marketCpHandler holds
 * control data, and rebuilds the fragment's handlers through initHandlers if resetCheckHandler was
 * found null.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 重置检查
 */
final class ResetCheckHandler extends Handler {
    final OtcOrderFragment owner;

    ResetCheckHandler(OtcOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        if (owner.marketCpHandler != null && owner.marketCpHandler.getControlData() != null) {
            owner.tradeControl();
        }

        if (owner.resetCheckHandler == null) {
            AppLog.error(OtcOrderFragment.TAG, "发生了变量被重置为null,异常！！！！！！");
            owner.initHandlers();
        }
        // The message is queued on this handler, so this check runs again after refreshDelay with
        // what 1, even if initHandlers has just replaced the owner's field.
        sendMessageDelayed(owner.resetCheckHandler.obtainMessage(1), owner.refreshDelay);
    }
}

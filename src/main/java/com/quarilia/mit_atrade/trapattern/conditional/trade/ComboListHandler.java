/*
 * Forwards every message to the combo screen; because it is built with the no-argument Handler
 * constructor, it is bound to the creating thread's Looper and runs on that thread.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 套餐申购列表的 Handler：列表里点“申请”发来的消息交给申购页处理。
 */
final class ComboListHandler extends Handler {

    final ComboSubmitFragment owner;

    ComboListHandler(ComboSubmitFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.handleComboMessage(msg);
    }
}

/*
 * Runs on the main thread and passes every message, together with the settings activity, to the
 * static AtySet.dispatchMessage.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 描述：异步线程结束后返回消息处理（主线程）
 *
 */
final class SetHandler extends Handler {

    final AtySet setActivity;

    SetHandler(AtySet atySet) {
        setActivity = atySet;
    }

    @Override
    public void handleMessage(Message msg) {
        AtySet.dispatchMessage(setActivity, msg);
    }

}

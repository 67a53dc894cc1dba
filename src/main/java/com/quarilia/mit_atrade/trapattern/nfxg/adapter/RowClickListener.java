/*
 * Reports a tapped row to a page by sending its handler a what-0 message whose obj is the row map;
 * the message is queued, so the page handles it after this click returns.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Map;

/**
 * 点一行时向页面的 handler 发 what=0、obj=该行数据。
 */
final class RowClickListener implements View.OnClickListener {

    private final Handler handler;
    private final Map<String, String> row;

    RowClickListener(Handler handler, Map<String, String> row) {
        this.handler = handler;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        Message message = handler.obtainMessage(0);
        message.obj = row;
        message.sendToTarget();
    }
}

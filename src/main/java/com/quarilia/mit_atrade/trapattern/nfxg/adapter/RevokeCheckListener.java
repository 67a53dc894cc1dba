/*
 * Keeps an adapter's set of checked rows in step with a checkbox and tells the page of each change
 * through the adapter's handler.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.widget.CompoundButton;

import java.util.Map;

/**
 * 可撤委托行的勾选：记入适配器，并向撤单页发 what=0（arg1 0 选中、1 取消）。
 */
final class RevokeCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final RevokeOrderAdapter adapter;
    private final Map<String, String> row;

    RevokeCheckListener(RevokeOrderAdapter adapter, Map<String, String> row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Adding a row already in the set, or removing one not in it, changes nothing, yet the
            // message below is still sent.
            adapter.checkedRows.add(row);
        } else {
            adapter.checkedRows.remove(row);
        }
        Message message = adapter.handler.obtainMessage(0);
        message.arg1 = isChecked ? 0 : 1;
        message.obj = row;
        message.sendToTarget();
    }
}

/*
 * Toggles a row's selection on tap. It flips the row's checkbox and background, then posts message
 * 10007 to the fragment's handler, with arg1 20002 when the row becomes selected or 20003 when it
 * is cleared, and the checkbox tag as obj.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.sxjl.xsjy.fts.R;

/**
 * 列表项选中监听器.
 *
 * @see AdapterView.OnItemClickListener
 */
final class RevokeItemClickListener implements AdapterView.OnItemClickListener {

    final TradeRevokeFragment fragment;

    RevokeItemClickListener(TradeRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> l, View v, int position,
                                  long id) {
        Message msg = fragment.handler.obtainMessage(10007);

        CheckBox selectedCheckbox = (CheckBox) v
                .findViewById(R.id.cb_selected);

        // The checkbox's current state decides the direction. Both branches send the same tag, so
        // the fragment can add that key to selectedKeys or remove it.
        if (selectedCheckbox.isChecked()) {
            selectedCheckbox.setChecked(false);

            msg.arg1 = 20003;
            v.setBackgroundResource(R.drawable.bg_list_item);

            msg.obj = selectedCheckbox.getTag();
        } else {
            selectedCheckbox.setChecked(true);

            msg.arg1 = 20002;
            v.setBackgroundResource(R.drawable.bg_list_item_active);

            msg.obj = selectedCheckbox.getTag();
        }

        msg.sendToTarget();
    }
}

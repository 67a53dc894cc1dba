/*
 * Turns a second tap on the same order row within 1000 ms into a revoke request: other taps only
 * record the order number and time in the fragment, while the double tap clears that record,
 * stores the order and opens the confirmation.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {

    final SubscribeQueryFragment fragment;

    OrderItemClickListener(SubscribeQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {

        // Position runs one ahead of the adapter index, so row 1 reads item 0.
        Map<String, String> orderInfo = fragment.adapter.getItem(position - 1);
        // 一秒内再次点击同一订单时弹出撤单确认
        if (orderInfo.get("ORDERNO").equals(fragment.lastClickedOrderNo)
                && (Math.abs(fragment.lastClickTime - System.currentTimeMillis()) < 1000)) {
            fragment.lastClickedOrderNo = null;
            fragment.lastClickTime = 0l;
            fragment.selectedOrder = orderInfo;
            fragment.showRevokeConfirmDialog();
        } else {
            fragment.lastClickedOrderNo = orderInfo.get("ORDERNO");
            fragment.lastClickTime = System.currentTimeMillis();
        }

    }

}

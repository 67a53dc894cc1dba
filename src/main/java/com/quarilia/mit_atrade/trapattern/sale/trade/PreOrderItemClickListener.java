/*
 * Handles a tap on a pre-order row by moving the row highlight, then searching fragment.wareList
 * for the row's ware and pointing the ware spinner at it.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.trapattern.common.bean.PreOrder;

/**
 * 点击一条预埋单：高亮这一行，并把品种下拉框切到这笔预埋单的品种（五档、涨跌停随之刷新）。
 * 由这里切换品种时先 markWareSwitchedByUser，onWareChanged 就保留这一行的高亮。
 */
final class PreOrderItemClickListener implements AdapterView.OnItemClickListener {
    final SalePreOrderTradeFragment fragment;

    PreOrderItemClickListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // switchItemBackground returns the view to remember as selected, so the highlight moves
        // even when the tapped row turns out to have no ware id.
        fragment.selectedItemView = SalePreOrderTradeFragment.switchItemBackground(fragment.selectedItemView, view);
        PreOrder order = (PreOrder) parent.getItemAtPosition(position);
        // A null item or a missing ware id stops here, after the highlight change.
        if (order == null || order.getWareId() == null) {
            return;
        }
        for (int i = 0; i < fragment.wareList.size(); i++) {
            if (order.getWareId().equals(fragment.wareList.get(i).get("WAREID"))) {
                // When the spinner already shows that ware, no flag is set and no selection is
                // made, so no ware change follows.
                if (fragment.wareSpinner.getSelectedItemPosition() != i) {
                    SalePreOrderTradeFragment.markWareSwitchedByUser(fragment);
                    fragment.wareSpinner.setSelection(i, true);
                }
                // Stops at the first match; a ware id absent from wareList leaves the spinner
                // unchanged.
                break;
            }
        }
    }
}

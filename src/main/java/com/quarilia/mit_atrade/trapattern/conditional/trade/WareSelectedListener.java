/*
 * Records the ware picked in the stop-loss spinner and then loads its holding.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 止盈止损页选商品：记下商品编号和名称，再查询该商品的持仓与价格。
 */
final class WareSelectedListener implements AdapterView.OnItemSelectedListener {

    final StopLossOrderFragment owner;

    WareSelectedListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes wareList directly, so the spinner's entries must follow wareList's
        // order.
        Map<String, String> ware = owner.wareList.get(position);
        // Stored before loadOwnDetail, and the refresh listener tests wareId to decide whether to
        // reload the holding.
        owner.wareId = ware.get("WAREID");
        owner.wareName = ware.get("WARENAME");
        owner.loadOwnDetail();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

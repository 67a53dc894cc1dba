/*
 * Delegates a depth-row tap to BuyDepthItemClickListener.fillPrice, so both depth lists share one
 * fill rule.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击下方五档列表（买1..买5）的一行，把该档价格填入价格框，规则同 BuyDepthItemClickListener。
 */
final class SellDepthItemClickListener implements AdapterView.OnItemClickListener {
    final SalePreOrderTradeFragment fragment;

    SellDepthItemClickListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw adapter item is passed on; any type check or empty-level handling happens inside
        // fillPrice.
        BuyDepthItemClickListener.fillPrice(fragment, parent.getItemAtPosition(position));
    }
}

/*
 * Delegates the item click to BuyOrderItemClickListener.selectRowWare, so the buy and sell pages
 * handle a tapped row the same way.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 买入/卖出页点一条持仓：高亮该行，并在商品下拉框中选中它的商品（随后加载该商品的详情）。
 */
final class SaleOrderItemClickListener implements AdapterView.OnItemClickListener {
    final BuySaleFragment fragment;

    SaleOrderItemClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to Map<String, String>, so the list's adapter must hold rows of that
        // type.
        BuyOrderItemClickListener.selectRowWare(fragment, (Map<String, String>) parent.getItemAtPosition(position), view);
    }
}

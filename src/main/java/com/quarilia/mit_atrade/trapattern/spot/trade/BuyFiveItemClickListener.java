/*
 * On a depth-level tap, copies that level's PRICE into fragment.priceInput, formatted by
 * NumberUtil.formatDecimal with a scale of 2.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.Map;

/**
 * 买入页点上方五档（卖5～卖1）的一档：把该档价格填入价格框（卖出页的下方五档同样，见
 * SaleFiveItemClickListener）。
 */
class BuyFiveItemClickListener implements AdapterView.OnItemClickListener {
    final BuySaleFragment fragment;

    BuyFiveItemClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a limit order takes a price; an empty level ("--" or 0) leaves the field as it is.
        if (!fragment.limitPriceMode || !fragment.priceInput.isEnabled()) {
            return;
        }
        // Each adapter item is cast to a Map and only its PRICE entry is read.
        Object price = ((Map<String, Object>) parent.getItemAtPosition(position)).get("PRICE");
        // A non-numeric value, or a numeric value of zero or below, leaves the current text as it
        // is.
        if (NumberUtil.isNumeric(price) && NumberUtil.toDouble(price) > 0) {
            fragment.priceInput.setText(NumberUtil.formatDecimal(price, 2));
        }
    }
}

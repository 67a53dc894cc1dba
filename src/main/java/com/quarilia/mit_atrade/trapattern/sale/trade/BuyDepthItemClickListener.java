/*
 * Copies a tapped depth level's price into the order form's price box; the work is in the static
 * fillPrice so it can be called with any item.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.Map;

/**
 * 点击上方五档列表（卖5..卖1）的一行，把该档价格填入价格框。市价方式（价格框禁用）或该档还没有
 * 数字价格（"0"、"--"）时不改。
 */
final class BuyDepthItemClickListener implements AdapterView.OnItemClickListener {
    final SalePreOrderTradeFragment fragment;

    BuyDepthItemClickListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition gives the adapter item, and items that are not maps are ignored by
        // fillPrice.
        fillPrice(fragment, parent.getItemAtPosition(position));
    }

    @SuppressWarnings("unchecked")
    static void fillPrice(SalePreOrderTradeFragment fragment, Object item) {
        // All three must hold: price mode on, price box enabled and the item a map.
        if (!fragment.priceMode || !fragment.priceEdit.isEnabled() || !(item instanceof Map)) {
            return;
        }
        Object price = ((Map<String, Object>) item).get("PRICE");
        // The value is tested as text, so a price of any type passes if its toString is numeric
        // and above zero.
        if (price != null && NumberUtil.isNumeric(price.toString())
                && NumberUtil.toDouble(price.toString()) > 0) {
            fragment.priceEdit.setText(NumberUtil.formatDecimal(price.toString(), 2));
        }
    }
}

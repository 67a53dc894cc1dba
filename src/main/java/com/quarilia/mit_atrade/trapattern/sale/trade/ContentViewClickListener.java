/*
 * Click handler for the pre-order page's root view; registering it is all that matters.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

/**
 * 预埋单页根视图的点击监听。它让根视图可点击，空白处的点击在本页被消费，不会落到后面的页面。
 */
final class ContentViewClickListener implements View.OnClickListener {
    final SalePreOrderTradeFragment fragment;

    ContentViewClickListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Empty: anything added here would run on every tap on blank space of the page.
     */
    @Override
    public final void onClick(View v) {
    }
}

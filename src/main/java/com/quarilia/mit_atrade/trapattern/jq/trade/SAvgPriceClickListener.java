package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.widget.ImageButton;

/**
 * Sorts the deal summary list by SAVGPRICE (卖订立均价).
 */
final class SAvgPriceClickListener extends SummarySortClickListener {

    SAvgPriceClickListener(TradeDealFragment param) {
        super(param, "SAVGPRICE");
    }

    @Override
    ImageButton sortView() {
        return fragment.sAvgPriceSort;
    }
}

package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.widget.ImageButton;

/**
 * Sorts the deal summary list by BAVGPRICE (买订立均价).
 */
final class BAvgPriceClickListener extends SummarySortClickListener {

    BAvgPriceClickListener(TradeDealFragment param) {
        super(param, "BAVGPRICE");
    }

    @Override
    ImageButton sortView() {
        return fragment.bAvgPriceSort;
    }
}

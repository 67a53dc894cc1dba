package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.widget.ImageButton;

/**
 * Sorts the deal summary list by BCONTNUM (买订立量).
 */
final class BContNumClickListener extends SummarySortClickListener {

    BContNumClickListener(TradeDealFragment param) {
        super(param, "BCONTNUM");
    }

    @Override
    ImageButton sortView() {
        return fragment.bContNumSort;
    }
}

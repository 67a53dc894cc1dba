package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.widget.ImageButton;

/**
 * Sorts the deal summary list by SCONTNUM (卖订立量).
 */
final class SContNumClickListener extends SummarySortClickListener {

    SContNumClickListener(TradeDealFragment param) {
        super(param, "SCONTNUM");
    }

    @Override
    ImageButton sortView() {
        return fragment.sContNumSort;
    }
}

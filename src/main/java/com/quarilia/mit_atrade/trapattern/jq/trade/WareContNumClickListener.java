package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.widget.ImageButton;

/**
 * Sorts the deal summary list by CONTNUM (成交总量).
 */
final class WareContNumClickListener extends SummarySortClickListener {

    WareContNumClickListener(TradeDealFragment param) {
        super(param, "CONTNUM");
    }

    @Override
    ImageButton sortView() {
        return fragment.wareContNumSort;
    }
}

/*
 * Forwards a tapped holding to the trade screen only when the context given at construction is an
 * XGAtyFragmentTransaction. In any other context a tap has no effect.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.conditional.trade.XGAtyFragmentTransaction;

import java.util.Map;

/**
 * 点持仓明细的一行：把该持仓交给交易页，由它切到买卖页并预填数量。页面不在交易页里时不做事。
 */
final class HoldingClickListener implements View.OnClickListener {

    private final Context context;
    private final Map<String, String> holding;

    HoldingClickListener(Context context, Map<String, String> holding) {
        this.context = context;
        this.holding = holding;
    }

    @Override
    public void onClick(View v) {
        // A null context also fails this instanceof check, so the tap is simply ignored.
        if (context instanceof XGAtyFragmentTransaction) {
            ((XGAtyFragmentTransaction) context).selectHolding(holding);
        }
    }
}

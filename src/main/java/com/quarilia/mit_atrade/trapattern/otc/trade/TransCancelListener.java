package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 取消下单: closes the order confirmation of OtcTradeFragment without submitting and re-enables the
 * order button so it can be pressed again. Used by all three confirmations (limit, market open,
 * market close).
 */
final class TransCancelListener implements DialogInterface.OnClickListener {
    final OtcTradeFragment fragment;

    TransCancelListener(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.orderButton.setEnabled(true);
        dialog.dismiss();
    }
}

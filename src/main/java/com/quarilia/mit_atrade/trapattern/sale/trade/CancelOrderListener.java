/*
 * Handles the confirm dialog's negative button. It re-enables the order button, which the fragment
 * disabled before showing the dialog, and closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class CancelOrderListener implements android.content.DialogInterface.OnClickListener {
    final SaleTradeFragment fragment;

    CancelOrderListener(SaleTradeFragment parent)  {
        fragment = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.gpButton.setEnabled(true);
        dialog.dismiss();
    }
}

/*
 * Negative-button handler for the order confirmation dialog.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.content.DialogInterface;

/**
 * 下单确认框的“取消”：关掉对话框，恢复点单时禁用的下单按钮。
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final BuySaleFragment fragment;

    CancelDialogClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Re-enables orderButton before dismissing; otherwise it would stay disabled after a
        // cancel.
        fragment.orderButton.setEnabled(true);
        dialog.dismiss();
    }
}

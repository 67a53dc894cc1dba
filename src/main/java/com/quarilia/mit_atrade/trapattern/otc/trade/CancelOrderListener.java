package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 取消平仓: closes the confirmation of OtcAtyTransSpecialCP without submitting and re-enables the
 * order button.
 */
final class CancelOrderListener implements DialogInterface.OnClickListener {
    final OtcAtyTransSpecialCP activity;

    CancelOrderListener(OtcAtyTransSpecialCP activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.orderButton.setEnabled(true);
        dialog.dismiss();
    }
}

package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 指价平仓成功确认: closes the dialog and leaves the screen, back to the position list it was opened
 * from.
 */
final class TradeSuccessListener implements DialogInterface.OnClickListener {
    final OtcAtyTransSpecialCP activity;

    TradeSuccessListener(OtcAtyTransSpecialCP activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 市价平仓成功确认: closes the dialog and leaves the screen, so the position list it was opened from
 * shows the position after the close.
 */
final class SuccessDialogListener implements DialogInterface.OnClickListener {
    final OtcAtyTransMarketCP activity;

    SuccessDialogListener(OtcAtyTransMarketCP activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

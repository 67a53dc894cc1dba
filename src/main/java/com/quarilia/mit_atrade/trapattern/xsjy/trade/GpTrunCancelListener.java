package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;

/**
 * 取消挂牌: enables the listing button again and closes the confirm dialog.
 */
final class GpTrunCancelListener implements DialogInterface.OnClickListener {
    final XsjyAtyGpTrun activity;

    GpTrunCancelListener(XsjyAtyGpTrun activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.btnGp.setEnabled(true);
        dialog.dismiss();
    }
}

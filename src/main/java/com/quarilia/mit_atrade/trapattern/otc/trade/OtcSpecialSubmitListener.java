/*
 * Confirmation-dialog click handler for OtcAtyTransSpecialCP. It re-enables the order button,
 * closes the dialog, shows the activity's loading dialog with submitted and please-wait texts, and
 * then starts the activity's token task.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;

final class OtcSpecialSubmitListener implements DialogInterface.OnClickListener {
    final OtcAtyTransSpecialCP activity;

    OtcSpecialSubmitListener(OtcAtyTransSpecialCP cp) {
        this.activity = cp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.orderButton.setEnabled(true);
        dialog.dismiss();
        CustomProgressDialog customProgressDialog = this.activity.loadingDialog;
        // The texts are set through static setters before show(), so the dialog opens with them
        // already in place.
        CustomProgressDialog.setTitleText("操作已经提交");
        CustomProgressDialog customProgressDialog2 = this.activity.loadingDialog;
        CustomProgressDialog.setLoadingMessage("请稍候……");
        this.activity.loadingDialog.show();
        OtcAtyTransSpecialCP.startTokenTask(this.activity);
    }
}

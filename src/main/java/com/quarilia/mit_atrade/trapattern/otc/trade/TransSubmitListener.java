/*
 * Confirmation-dialog click handler for OtcTradeFragment. It re-enables the order button, closes
 * the dialog, shows the fragment's loading dialog with submitted and please-wait texts, and then
 * starts the fragment's token task.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;

final class TransSubmitListener implements DialogInterface.OnClickListener {
    final OtcTradeFragment fragment;

    TransSubmitListener(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.orderButton.setEnabled(true);
        dialog.dismiss();
        CustomProgressDialog customProgressDialog = this.fragment.loadingDialog;
        // Both texts are set through static setters before show(), so the dialog opens with them.
        CustomProgressDialog.setTitleText("操作已经提交");
        customProgressDialog = this.fragment.loadingDialog;
        CustomProgressDialog.setLoadingMessage("请稍候……");
        this.fragment.loadingDialog.show();
        OtcTradeFragment.startTokenTask(this.fragment);
    }
}

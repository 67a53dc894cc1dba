/*
 * Confirm handler that re-enables the order button, closes the dialog, shows the loading dialog
 * and then asks the activity to submit its order.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final OtcAtyTransMarketCP activity;

	ConfirmDialogListener(final OtcAtyTransMarketCP activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.btnOrder.setEnabled(true);
		dialog.dismiss();
		// The text is set through static setters before the loading dialog is shown.
		CustomProgressDialog.setTitleText("操作已经提交");
		CustomProgressDialog.setLoadingMessage("请稍候……");
		activity.loadingDialog.show();
		activity.submitOrder();
	}
}

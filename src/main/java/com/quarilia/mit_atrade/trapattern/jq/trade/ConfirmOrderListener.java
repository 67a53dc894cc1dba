package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;

/**
 * 下单确认: re-enables the order button, shows the loading dialog and fetches a TOKEN; the order
 * itself is sent from TradeFragment.TokenTask once the TOKEN is back.
 */
final class ConfirmOrderListener implements DialogInterface.OnClickListener {
	final TradeFragment fragment;

	ConfirmOrderListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.orderButton.setEnabled(true);
		dialog.dismiss();
		CustomProgressDialog.setTitleText("操作已经提交");
		CustomProgressDialog.setLoadingMessage("请稍候……");
		fragment.loadingDialog.show();
		fragment.requestToken();
	}
}

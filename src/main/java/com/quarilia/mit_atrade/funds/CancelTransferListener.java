/*
 * Cancel button of the withdrawal confirmation: dismissing is its only action, so nothing is
 * submitted.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

/**
 * 出金确认对话框的取消按钮：关闭对话框，不提交。
 */
final class CancelTransferListener implements DialogInterface.OnClickListener {

	final FundsGainFragment fragment;

	CancelTransferListener(FundsGainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

/**
 * 出金确认对话框的确定按钮：关闭对话框后开始出金（先取交易令牌，再提交）。
 */
final class ConfirmTransferListener implements DialogInterface.OnClickListener {

	final FundsGainFragment fragment;

	ConfirmTransferListener(FundsGainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Close the confirmation first; startTransfer deals with a task already running.
		dialog.dismiss();
		fragment.startTransfer();
	}

}

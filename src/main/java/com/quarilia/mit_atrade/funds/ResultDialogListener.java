/*
 * OK button of the withdrawal result and funds query error dialogs: it dismisses the dialog and
 * starts nothing.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

/**
 * 出金结果（及可用资金查询出错）对话框的确定按钮：只关闭对话框。
 */
final class ResultDialogListener implements DialogInterface.OnClickListener {

	final FundsGainFragment fragment;

	ResultDialogListener(FundsGainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

/*
 * Handles the confirm button of a notice dialog on the edit screen; a click only dismisses the
 * dialog and leaves the list unchanged.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

/**
 * “代码…已从行情服务器撤下。”提示的确定按钮：只关闭对话框（撤下的代码已从自选列表中去掉）。
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
	final AtyEditOptional activity;

	ConfirmListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

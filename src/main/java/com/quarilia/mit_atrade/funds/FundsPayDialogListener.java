/*
 * Handles the confirmation dialog's positive button: it closes the dialog and then asks the
 * fragment to start the token-then-transfer request chain.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

/**
 * 
 * 业务操作确认按钮点击监听对象
 */
final class FundsPayDialogListener implements DialogInterface.OnClickListener {

	final FundsPayFragment fragment;
	
	FundsPayDialogListener(FundsPayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.startPayTask();
	}

}

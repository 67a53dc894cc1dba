/*
 * Confirm button for the unsupported-bank notice on the balance screen; it only dismisses the
 * dialog and leaves the fragment untouched.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

/**
 * 对话框的确认按钮点击监听对象
 * 
 */
final class FundsRemainDialogListener implements DialogInterface.OnClickListener {
	
	final FundsRemainFragment fragment;
	
	FundsRemainDialogListener(FundsRemainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

/*
 * Handles the postpone button of the update prompt: the dialog is dismissed and nothing else
 * happens.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

/**
 * 升级提示的“稍后升级”：只关闭对话框。
 */
final class DelayUpdateListener implements DialogInterface.OnClickListener {
	final AtyOptionalBase activity;

	DelayUpdateListener(AtyOptionalBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Dialog button handler that only dismisses the update prompt; no download starts and the activity
 * stays open.
 */
package com.quarilia.mit_atrade.market;

import android.content.DialogInterface;

/**
 * 描述: 升级提示“稍后升级”：只关闭对话框
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener {
	/**AtyManyMarket参数*/
	final AtyManyMarket market;

	UpdateLaterListener(AtyManyMarket market) {
		this.market = market;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

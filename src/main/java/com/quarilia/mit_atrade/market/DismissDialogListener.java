package com.quarilia.mit_atrade.market;

import android.content.DialogInterface;

/**
 * 描述: 关闭对话框监听类
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	/**AtyMarket参数*/
	final AtyMarket market;

	/**
	 * 构造方法
	 * @param market AtyMarket参数
	 */
    DismissDialogListener(AtyMarket market) {
        this.market = market;
    }


	/**
	 * 关闭对话框
	 * @param dialog 对话框
	 * @param i 点击的按钮
	 */
	@Override
	public final void onClick(DialogInterface dialog, int i) {
        // Any button only closes the dialog, since the button index is ignored.
        dialog.dismiss();
    }
}

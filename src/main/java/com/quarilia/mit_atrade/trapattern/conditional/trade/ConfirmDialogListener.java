/*
 * Handles the confirm button of the order prompt. It re-enables the order button, closes the
 * prompt, shows the loading dialog and then asks BuySellFragment to request an order token.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 提示对话框监听器
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final BuySellFragment screen;

    ConfirmDialogListener(BuySellFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.screen.orderBtn.setEnabled(true);// 设置买卖按钮可用
        dialog.dismiss();
        this.screen.loadingDialog.setTitleText("操作已经提交");
        this.screen.loadingDialog.setLoadingMessage("请稍候……");
        // The loading dialog is already showing when the token request starts.
        this.screen.loadingDialog.show();
        BuySellFragment.requestOrderToken(this.screen);
    }
}

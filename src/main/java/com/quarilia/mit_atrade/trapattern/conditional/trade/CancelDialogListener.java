/*
 * Cancel handler shared by two confirm dialogs; each constructor sets exactly one owner and leaves
 * the other null, which is how onClick tells the two cases apart.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 确认框的“取消”：关掉对话框。买卖页的下单确认框还要把点单时禁用的买卖按钮恢复可用；
 * 撤单页的撤单确认框只关闭，已勾选的委托保持不变。
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

    final BuySellFragment screen;
    final RevokeOrderFragment revokeFragment;

    CancelDialogListener(BuySellFragment screen) {
        this.screen = screen;
        this.revokeFragment = null;
    }

    CancelDialogListener(RevokeOrderFragment revokeFragment) {
        this.screen = null;
        this.revokeFragment = revokeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.screen != null) {
            // Only the buy/sell screen gets its order button back; without this step the button
            // would stay disabled after the user backs out.
            this.screen.orderBtn.setEnabled(true);
        }
        dialog.dismiss();
    }
}

/*
 * Negative-button listener for revoke confirmation dialogs; which constructor built it decides
 * whether a button is re-enabled.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * 撤单确认框的取消，两个页面共用：撤单页（SaleRevokeFragment）恢复在 onClick 里禁用的撤单按钮；
 * 团购查询页（SubscribeQueryFragment）只关闭对话框，选中的团购单留到下次双击时替换。
 */
final class RevokeCancelListener implements DialogInterface.OnClickListener {
    /** 团购查询页使用时为 null */
    private final SaleRevokeFragment revokeFragment;

    RevokeCancelListener(SaleRevokeFragment fragment) {
        this.revokeFragment = fragment;
    }

    RevokeCancelListener(SubscribeQueryFragment fragment) {
        // The SubscribeQueryFragment argument is not stored, which is what leaves revokeFragment
        // null.
        this.revokeFragment = null;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the SaleRevokeFragment constructor sets this field, so the subscribe query page
        // goes straight to dismissing.
        if (revokeFragment != null) {
            revokeFragment.revokeButton.setEnabled(true);
        }
        dialog.dismiss();
    }
}

/*
 * Closes the dialog before asking the revoke screen for a token, so the prompt is already gone
 * while that request runs.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * “确认撤销选中的委托单？”的确定：关闭对话框，取 TOKEN 后撤销勾选的委托。
 */
final class ConfirmRevokeListener implements DialogInterface.OnClickListener {

    final RevokeOrderFragment revokeFragment;

    ConfirmRevokeListener(RevokeOrderFragment revokeFragment) {
        this.revokeFragment = revokeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        revokeFragment.requestToken();
    }
}

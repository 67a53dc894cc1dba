/*
 * Closes the revoke result dialog; nothing is reloaded here.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 撤单结果框的确定：关闭对话框（列表已在撤单后重新加载）。
 */
final class ResultOkListener implements DialogInterface.OnClickListener {

    final RevokeOrderFragment owner;

    ResultOkListener(RevokeOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

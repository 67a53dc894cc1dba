/*
 * Handles the later button of the update prompt: it dismisses the dialog and does nothing more, so
 * the screen stays open and no download starts.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.DialogInterface;

/**
 * 升级提示的“稍后升级”：只关闭对话框。
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener {
    final AtyQuotationBase activity;

    UpdateLaterListener(AtyQuotationBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

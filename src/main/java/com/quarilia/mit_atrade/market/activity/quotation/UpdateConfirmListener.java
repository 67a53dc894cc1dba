/*
 * Handles the update-now button: the dialog is dismissed first, then LogoutHelper downloads from
 * the DOWNURL entry of the update information, and the screen is finished.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.LogoutHelper;

import java.util.Map;

/**
 * 升级提示的“立刻升级”：关闭对话框，按 DOWNURL 开始下载新版本，并关闭行情界面。
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final AtyQuotationBase activity;
    final Map<String, Object> updateInfo;

    UpdateConfirmListener(AtyQuotationBase activity, Map<String, Object> updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // updateInfo must hold DOWNURL.
        new LogoutHelper(activity).download(updateInfo.get("DOWNURL").toString());
        // Finishing after the download starts takes the quotation screen off the stack.
        activity.finish();
    }
}

/*
 * Handles a choice in the default-type dialog. The dialog is always closed, but the chosen label
 * is shown and its index saved only in SALE account mode.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;

/**
 * 描述：保存所选的默认类型（仅SALE模式）
 *
 */
final class GpTypeDialogListener implements DialogInterface.OnClickListener {

    final AtySet setActivity;

    GpTypeDialogListener(AtySet atySet) {
        setActivity = atySet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType)) {
            setActivity.gpTypeView.setText(setActivity.gpTypeItems[which]);
            // The index is saved as text, not the label, so the second item becomes "1". The
            // gpTypeItems array must keep its order for saved values to keep their meaning.
            PreferenceStore.saveString(setActivity, "saleDefaultGpType", String.valueOf(which));
        }
    }

}

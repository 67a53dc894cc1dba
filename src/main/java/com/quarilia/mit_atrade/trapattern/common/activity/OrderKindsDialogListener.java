/*
 * Saves the default order kinds for the current account mode. Picking 自选品种 stores "2" and any
 * other item stores "1", both in ATradeApp.appData and under a preference key for that mode, and
 * the label is shown in orderKindsView. The "2" choice needs a non-blank account id for the mode;
 * without one, showEmptySelection is called and nothing is stored or shown. The dialog is closed
 * first in every case, and an account type outside the five modes changes nothing else.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;

/**
 * 描述：设置默认品种
 *
 */
final class OrderKindsDialogListener implements DialogInterface.OnClickListener {

    final AtySet setActivity;

    OrderKindsDialogListener(AtySet atySet) {
        setActivity = atySet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Each branch reads the account object of its own mode, so only that mode's account id
        // decides whether the "2" choice is allowed.
        if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
            String userId = setActivity.jqAccount.getAccountId();
            // The choice is found by comparing label text, so orderKindItems must hold exactly
            // this string for the "2" path to be reachable.
            if ("自选品种".equals(setActivity.orderKindItems[which])) {
                // Because of trim(), an id made only of spaces counts as missing, the same as
                // null.
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                } else {
                    // JQ keeps its own in-memory setter, and its preference key defaultOrderKinds
                    // has no mode prefix, unlike the other modes.
                    ATradeApp.appData.setJqOrderKinds("2");
                    PreferenceStore.saveString(setActivity, "defaultOrderKinds", "2");
                    setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
                }
            } else {
                ATradeApp.appData.setJqOrderKinds("1");
                PreferenceStore.saveString(setActivity, "defaultOrderKinds", "1");
                setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
            }
        } else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)) {
            // In OTC mode with a blank account id, picking 自选品种 leaves otcDefaultOrderKinds and
            // the shown label unchanged and only calls showEmptySelection.
            String userId = setActivity.otcAccount.getAccountId();
            if ("自选品种".equals(setActivity.orderKindItems[which])) {
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                } else {
                    ATradeApp.appData.setOtcOrderKinds("2");
                    PreferenceStore.saveString(setActivity, "otcDefaultOrderKinds", "2");
                    setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
                }
            } else {
                ATradeApp.appData.setOtcOrderKinds("1");
                PreferenceStore.saveString(setActivity, "otcDefaultOrderKinds", "1");
                setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
            }
        } else if (TradeModeCheck.AccountType.TZP.equals(ATradeApp.accountType)) {
            String userId = setActivity.tzpAccount.getAccountId();
            if ("自选品种".equals(setActivity.orderKindItems[which])) {
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                } else {
                    // TZP and NFXG both write the shared appData.setOrderKinds, so the in-memory
                    // value is whichever was set last. Only their preference keys,
                    // tzpDefaultOrderKinds and nfxgDefaultOrderKinds, keep them apart.
                    ATradeApp.appData.setOrderKinds("2");
                    PreferenceStore.saveString(setActivity, "tzpDefaultOrderKinds", "2");
                    setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
                }
            } else {
                ATradeApp.appData.setOrderKinds("1");
                PreferenceStore.saveString(setActivity, "tzpDefaultOrderKinds", "1");
                setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
            }
        } else if (TradeModeCheck.AccountType.NFXG.equals(ATradeApp.accountType)) {
            String userId = setActivity.nfxgAccount.getAccountId();
            if ("自选品种".equals(setActivity.orderKindItems[which])) {
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                } else {
                    ATradeApp.appData.setOrderKinds("2");
                    PreferenceStore.saveString(setActivity, "nfxgDefaultOrderKinds", "2");
                    setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
                }
            } else {
                ATradeApp.appData.setOrderKinds("1");
                PreferenceStore.saveString(setActivity, "nfxgDefaultOrderKinds", "1");
                setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
            }
        } else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType)) {
            // SALE uses its own in-memory setter and the key saleDefaultOrderKinds. With a
            // non-blank account id, picking 自选品种 saves "2" there; any other item saves "1"
            // whatever the id is.
            String userId = setActivity.saleAccount.getAccountId();
            if ("自选品种".equals(setActivity.orderKindItems[which])) {
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                } else {
                    ATradeApp.appData.setSaleOrderKinds("2");
                    PreferenceStore.saveString(setActivity, "saleDefaultOrderKinds", "2");
                    setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
                }
            } else {
                ATradeApp.appData.setSaleOrderKinds("1");
                PreferenceStore.saveString(setActivity, "saleDefaultOrderKinds", "1");
                setActivity.orderKindsView.setText(setActivity.orderKindItems[which]);
            }
        }
    }

}

/*
 * Stores the chosen start page for the current account mode. Picking 自选行情 stores "2" and any other
 * item stores "1", both in ATradeApp.appData and under the mode's preference key, and then the
 * label is shown in startPageView. The "2" choice needs a non-blank account id for the mode;
 * without one, showEmptySelection is called and the method returns before anything is stored or
 * shown. The dialog is closed first in every case.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;

/**
 * 描述：设置软件首页
 *
 */
final class StartPageDialogListener implements DialogInterface.OnClickListener {

    final AtySet setActivity;

    StartPageDialogListener(AtySet atySet) {
        setActivity = atySet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The choice is found by comparing label text, so startPageItems must contain exactly this
        // string for the "2" path to be reachable.
        if ("自选行情".equals(setActivity.startPageItems[which])) {
            if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
                String userId = setActivity.jqAccount.getAccountId();
                // After trim(), an id made only of spaces counts as absent, so the early return
                // skips both the save and the label update.
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                    return;
                }
                ATradeApp.appData.setJqStartPage("2");
                PreferenceStore.saveString(setActivity, "jqDefaultStartPage", "2");
            } else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)) {
                String userId = setActivity.otcAccount.getAccountId();
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                    return;
                }
                // OTC, TZP and NFXG all write the shared appData.setStartPage, while JQ and SALE
                // have their own setters. Only the preference keys stay separate for each mode.
                ATradeApp.appData.setStartPage("2");
                PreferenceStore.saveString(setActivity, "otcDefaultStartPage", "2");
            } else if (TradeModeCheck.AccountType.TZP.equals(ATradeApp.accountType)) {
                String userId = setActivity.tzpAccount.getAccountId();
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                    return;
                }
                ATradeApp.appData.setStartPage("2");
                PreferenceStore.saveString(setActivity, "tzpDefaultStartPage", "2");
            }else if (TradeModeCheck.AccountType.NFXG.equals(ATradeApp.accountType)) {
                String userId = setActivity.nfxgAccount.getAccountId();
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                    return;
                }
                ATradeApp.appData.setStartPage("2");
                PreferenceStore.saveString(setActivity, "nfxgDefaultStartPage", "2");
            }else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType)) {
                String userId = setActivity.saleAccount.getAccountId();
                if (userId == null || userId.trim().equals("")) {
                    AtySet.showEmptySelection(setActivity);
                    return;
                }
                ATradeApp.appData.setSaleStartPage("2");
                PreferenceStore.saveString(setActivity, "saleDefaultStartPage", "2");
            }else {
                // For an unknown mode, the "2" path returns here and the label is not updated. In
                // the "1" path an unknown mode stores nothing but still reaches the label update
                // below.
                return;
            }
        } else {
            // Here both the in-memory page and the saved preference key depend on the mode.
            if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
                ATradeApp.appData.setJqStartPage("1");
                PreferenceStore.saveString(setActivity, "jqDefaultStartPage", "1");
            } else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)) {
                ATradeApp.appData.setStartPage("1");
                PreferenceStore.saveString(setActivity, "otcDefaultStartPage", "1");
            } else if (TradeModeCheck.AccountType.TZP.equals(ATradeApp.accountType)) {
                ATradeApp.appData.setStartPage("1");
                PreferenceStore.saveString(setActivity, "tzpDefaultStartPage", "1");
            }else if (TradeModeCheck.AccountType.NFXG.equals(ATradeApp.accountType)) {
                ATradeApp.appData.setStartPage("1");
                PreferenceStore.saveString(setActivity, "nfxgDefaultStartPage", "1");
            }else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType)) {
                ATradeApp.appData.setSaleStartPage("1");
                PreferenceStore.saveString(setActivity, "saleDefaultStartPage", "1");
            }
        }
        // Reached after a successful store, and in the "1" path also when no mode matched. For
        // example, JQ with a non-blank account id picking 自选行情 saves "2" under jqDefaultStartPage
        // and then shows the label.
        setActivity.startPageView.setText(setActivity.startPageItems[which]);
    }

}

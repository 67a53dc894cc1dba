/*
 * Queries the JQ trading account on a worker thread through TradeApi, using the stored account id
 * and trade password, and delivers the result map to the owner TradeHelper's handler as message
 * 10001.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;

import java.util.HashMap;
import java.util.Map;

final class AccountTask implements Runnable {
    final TradeHelper owner;

    AccountTask(TradeHelper param) {
        owner = param;
    }

    @Override
    public final void run() {
        Message msg = owner.handler.obtainMessage();
        msg.what = 10001;
        Map<String, Object> result = new HashMap<>();
        TradeApi trade = new TradeApi();
        Map<String, String> para = new HashMap<>();
        // Fetches the account from application data at run time instead of using
        // owner.traderSession, the reference the helper captured when it was constructed.
        TradeAccount traderSession = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
        para.put("TRADERID", traderSession.getAccountId());
        para.put("TRADEPWD", traderSession.getTradePwd());

        try {
            result = trade.queryAccount(para);
            // A null return or a thrown exception both leave an empty map here, so msg.obj is
            // never null when the message is sent.
            if (result == null)
                result = new HashMap<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        msg.obj = result;
        msg.sendToTarget();
    }
}

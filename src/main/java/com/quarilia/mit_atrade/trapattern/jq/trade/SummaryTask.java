/*
 * Queries the deal summary for the account held by the owner TradeHelper on a worker thread and
 * posts the result map as message 10011, which FragmentHandler turns into the summary list rows.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.jq.TradeApi;

import java.util.HashMap;
import java.util.Map;

final class SummaryTask implements Runnable {
    final TradeHelper owner;

    SummaryTask(TradeHelper param) {
        owner = param;
    }

    @Override
    public final void run() {
        TradeApi trade = new TradeApi();
        Message msg = owner.handler.obtainMessage();
        msg.what = 10011;
        Map<String, Object> result = new HashMap<>();
        Map<String, String> paras = new HashMap<>();

        paras.put("TRADERID", owner.traderSession.getAccountId());
        paras.put("TRADEPWD", owner.traderSession.getTradePwd());

        // If querySummary throws, the empty map made above is sent, and FragmentHandler checks it
        // with CommonUtil.isStateSuccess like any other reply.
        try {
            result = trade.querySummary(paras);
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.obj = result;
        msg.sendToTarget();
    }
}

/*
 * Runnable that queries the OTC sequence through OtcApi.querySeq with the requester's account
 * credentials and QUERYSEQ "0". It then sends the result map to the requester's handler as message
 * 10001.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.otc.OtcApi;

import java.util.HashMap;
import java.util.Map;

final class QuerySeqTask implements Runnable {
	final OtcTradeRequester requester;
	
	QuerySeqTask(final OtcTradeRequester requester) {
		this.requester = requester;
	}
		
	@Override
	public final void run() {
		Message msg = requester.handler.obtainMessage(10001);
		Map<String, Object> result = new HashMap<String, Object>();
		OtcApi api = new OtcApi();
		Map<String, String> params = new HashMap<String, String>();
		params.put("TRADERID",requester.trader.traderId);
		params.put("TRADERNO",requester.trader.getAccountId());
		params.put("TRADEPWD",requester.trader.getTradePwd());
		params.put("QUERYSEQ", "0");
		// On an exception the empty map is sent, so the handler still gets a reply.
		try {
			result = api.querySeq(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.obj = result;
		msg.sendToTarget();
	}
}

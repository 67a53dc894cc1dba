/*
 * Runs in the background, queries open orders with the helper's cached account credentials, and
 * hands the response map to the helper's handler with what 10007, so the reply is processed on the
 * handler's thread.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;

import java.util.HashMap;
import java.util.Map;

final class QueryOrdersRunnable implements Runnable
{
	final XgTradeHelper helper;
	QueryOrdersRunnable(XgTradeHelper helper) {
		this.helper = helper;
	}
	@Override
	public void run()
	{
		TradeApi api = new TradeApi();

		Message message = helper.handler.obtainMessage();
		message.what = 10007;
		Map<String, Object> responseMap = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("TRADERID", helper.tradeAccount.getAccountId());
		params.put("TRADEPWD", helper.tradeAccount.getTradePwd());
		

		try
		{

			// A thrown exception leaves obj as the empty map built above, while a null return is
			// passed on unchanged.
			responseMap = api.queryOrders(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// 发送消息
		message.obj = responseMap;
		message.sendToTarget();
	}
}

/*
 * Queries the ware list on a worker thread and reports it to XsjyTradeHelper's handler as message
 * 10001. The request carries the JQ account's id and trade password, read at run time. Whatever
 * happens, a message is sent, so the receiver always gets a reply for each load.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;

import java.util.HashMap;
import java.util.Map;

final class LoadWaresRunnable implements Runnable {
	final XsjyTradeHelper helper;

	LoadWaresRunnable(XsjyTradeHelper helper) {
		this.helper = helper;
	}

	public final void run() {
		Map<String, Object> jsonMap;
		// 定义消息类型
		Message msg = helper.handler.obtainMessage();
		msg.what = 10001;
		jsonMap = new HashMap<String, Object>();
		TradeApi tradeApi = new TradeApi();
		final Map<String, String> orderInfo = new HashMap<String, String>();
		final TradeAccount jqAccount = ATradeApp.appData
				.getAccount(TradeModeCheck.AccountType.JQ);
		orderInfo.put("TRADERID", jqAccount.getAccountId());
		orderInfo.put("TRADEPWD", jqAccount.getTradePwd());
		// If queryWares throws, jsonMap keeps the empty map created above, and a null reply is
		// replaced the same way, so obj is never null.
		try {
			jsonMap = tradeApi.queryWares(orderInfo);
			if (jsonMap == null) {
				jsonMap = new HashMap<String, Object>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		msg.obj = jsonMap;
		msg.sendToTarget();
	}
}

/*
 * Runs on the helper's executor, queries the fund details of the NFXG account through TradeApi,
 * and posts the reply to the helper's handler as a message with what 10001 and the response map as
 * obj.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;

import java.util.HashMap;
import java.util.Map;

final class QueryAccountRunnable implements Runnable
{
	final XgTradeHelper helper;
	QueryAccountRunnable(XgTradeHelper helper) {
		this.helper = helper;
	}
	/**
	 * 后台运行
	 */
	@Override
	public void run()
	{
		Message message = helper.handler.obtainMessage();
		message.what = 10001;
		Map<String, Object> responseMap = new HashMap<String, Object>();
		TradeApi api = new TradeApi();
		Map<String, String> params = new HashMap<String, String>();
		AccountType type = AccountType.NFXG;
		// Reads the account from app data when the task runs, instead of using the helper's cached
		// tradeAccount.
		TradeAccount account = ATradeApp.appData.getAccount(type);
		params.put("TRADERID", account.getAccountId());
		params.put("TRADEPWD", account.getTradePwd());
		try
		{
			
			responseMap = api.queryAccount(params);

			// 没有返回结果时使用空结果
			if (responseMap == null)
			{
				responseMap = new HashMap<String, Object>();
			}
		}
		catch (Exception e)
		{
			// If the call throws, responseMap keeps the empty map built above, so the handler
			// always receives a non-null map.
			e.printStackTrace();
		}
		// 发送消息
		message.obj = responseMap;
		message.sendToTarget();
		
	}

	
}

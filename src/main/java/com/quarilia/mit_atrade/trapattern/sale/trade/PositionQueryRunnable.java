/*
 * Runs on a pool thread when SaleTradeHelper.queryAccount schedules it, sends the SALE account's
 * ID and trade password to SaleApi.queryPosition, and posts the reply to the helper's handler
 * under what code 10002.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;

import java.util.HashMap;
import java.util.Map;

final class PositionQueryRunnable implements Runnable {

	final SaleTradeHelper outer;

	PositionQueryRunnable(SaleTradeHelper helper) {
		outer = helper;
	}

	@Override
	public final void run() {
		Message msg = outer.handler.obtainMessage();
		msg.what = 10002;
		Map<String, Object> map = new HashMap<String, Object>();

		SaleApi api = new SaleApi();
		Map<String, String> params = new HashMap<String, String>();
		TradeAccount traderInfo = ATradeApp.appData
				.getAccount(TradeModeCheck.AccountType.SALE);
		params.put("TRADERID", traderInfo.getAccountId());
		params.put("TRADEPWD", traderInfo.getTradePwd());
		try {
			map = api.queryPosition(params);
			// Null replies and exceptions from the query both end with an empty map in msg.obj, so
			// a sent message never carries a null payload.
			if (map == null) {
				map = new HashMap<String, Object>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.obj = map;
		msg.sendToTarget();
	}
}

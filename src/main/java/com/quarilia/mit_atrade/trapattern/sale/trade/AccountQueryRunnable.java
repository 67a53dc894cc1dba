/*
 * Runs on a pool thread, looks up the SALE account in app data, sends its account ID and trade
 * password to SaleApi.queryAccount, and posts the reply map to the owning SaleTradeHelper's
 * handler under what code 10001.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;

import java.util.HashMap;
import java.util.Map;

final class AccountQueryRunnable implements Runnable {

	final SaleTradeHelper outer;

	AccountQueryRunnable(SaleTradeHelper helper) {
		outer = helper;
	}

	@Override
	public final void run() {
		final Message msg = outer.handler.obtainMessage();
		msg.what = 10001;
		Map<String, Object> map = new HashMap<String, Object>();

		SaleApi api = new SaleApi();
		Map<String, String> params = new HashMap<String, String>();
		TradeAccount traderInfo = ATradeApp.appData
				.getAccount(TradeModeCheck.AccountType.SALE);
		params.put("TRADERID", traderInfo.getAccountId());
		params.put("PWDINDEX", traderInfo.getTradePwd());
		try {
			map = api.queryAccount(params);
			// A null reply becomes an empty map, and an exception leaves the initial empty map in
			// place, so the message carries a map either way.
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

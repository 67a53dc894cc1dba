/*
 * Runs OTC trading requests off the UI thread and reports their results through an Android
 * Handler. Each public query or order method queues a Runnable on a shared thread pool. The
 * Runnable builds or takes a parameter map, calls OtcApi or MarketApi, and sends the result map to
 * the handler under a fixed message code (10004 page, 10005 market, 10007 submit, 10008 confirm).
 * The OTC account is looked up at construction and supplies the trader fields. Two static helpers
 * check whether a ware is tradable and set list sort state.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OtcTradeRequester {
	/**
	 * Shared by all instances: at most four requests run at once, and later ones wait in the
	 * queue.
	 */
	public static ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

	/**
	 * Receives every task result; only the one-argument constructor sets it, and each task calls
	 * obtainMessage on it.
	 */
	Handler handler;
	/**
	 * OTC account from ATradeApp.appData; supplies the trader id, account number and trade
	 * password sent with requests.
	 */
	TradeAccount trader;

	public OtcTradeRequester() {
		// 获取当前账户信息
		trader = ATradeApp.appData.getAccount(AccountType.OTC);
	}

	public OtcTradeRequester(Handler handler) {
		this.handler = handler;
		// 获取当前账户信息
		trader = ATradeApp.appData.getAccount(AccountType.OTC);
	}

	public final TradeAccount getTrader() {
		return trader;
	}

	public final void queryPage(int page) {
		EXECUTOR.execute(new PageQueryTask(page));
	}

	public final void queryMarket(final String wares) {
		EXECUTOR.execute(new MarketQueryTask(wares));
	}

	public final void submitOrder(final Map<String, String> map) {
		EXECUTOR.execute(new SubmitTask(map));
	}

	public final void confirmOrder(final Map<String, String> map) {
		EXECUTOR.execute(new ConfirmTask(map));
	}
	
	/**
	 * Returns false only when wareMap holds wareId with a matching WARENO and either WARESTATUS is
	 * "2", or priceType 1 lacks ISPRICEFLAT "1", or priceType 2 lacks ISMKFLAT "1". It returns
	 * true otherwise, including for an empty map or an absent ware. Example: status "0", priceType
	 * 2, ISMKFLAT "0" gives false.
	 */
	public final static boolean isWareTradable(String wareId, int priceType) {
		if (ATradeApp.wareMap != null && ATradeApp.wareMap.size() > 0) {
			for (int i = 0; i < ATradeApp.wareMap.size(); i++) {
				Map<String, Object> wareInfo = new HashMap<String, Object>();
				wareInfo = (Map<String, Object>) ATradeApp.wareMap.get(wareId);
				if (wareInfo != null && wareId.equals(wareInfo.get("WARENO"))) {
					if (!"2".equals(wareInfo.get("WARESTATUS"))) {
						// Price types other than 1 and 2 skip the flag checks.
						switch (priceType) {
						case 1:
							if (!"1".equals(wareInfo.get("ISPRICEFLAT"))) {
								return false;
							} else {
								continue;
							}
						case 2:
							if (!"1".equals(wareInfo.get("ISMKFLAT"))) {
								return false;
							} else {
								continue;
							}
						}

					} else {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Sorts ascending with an up arrow when selectedValue is 1, and descending with a down arrow
	 * for any other value. A null button changes only params. The sort field and adapter are
	 * stored in params as well.
	 */
	public static void setSortState(RequestParams params, ImageButton button,
			int selectedValue, String field,
			BaseListAdapter<Map<String, String>> adapter) {
		if (selectedValue == 1) {
			if (button != null) {
				button.setImageResource(R.drawable.ic_arrow_up);
			}
			params.sortOrder = RequestParams.ASC;
		} else {
			if (button != null) {
				button.setImageResource(R.drawable.ic_arrow_down);
			}
			params.sortOrder = RequestParams.DESC;
		}
		if (button != null) {
			button.setVisibility(View.VISIBLE);
		}
		params.sortKey = field;
		params.adapter = adapter;
	}

	private final class PageQueryTask implements Runnable {
		private int page;

		public PageQueryTask(int page) {
			this.page = page;
		}

		public final void run() {
			OtcApi api = new OtcApi();
			Message msg = handler.obtainMessage();
			msg.what = 10004;
			Map<String, Object> result = new HashMap<String, Object>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("TRADERID",trader.traderId);
			params.put("TRADERNO",trader.getAccountId());
			params.put("TRADEPWD",trader.getTradePwd());
			// Fixed page size of 20 rows; PAGE is the caller's page number as text.
			params.put("ROWS", "20");
			params.put("PAGE", page + "");
			
			// On an exception the empty map created above is sent, so the handler still gets a
			// reply.
			try {
				result = api.queryPage(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}

	private final class MarketQueryTask implements Runnable {

		private String wares;

		public MarketQueryTask(final String wares) {
			this.wares = wares;
		}

		public final void run() {
			// Only the ware list is sent; no account fields are added.
			Message msg = handler.obtainMessage(10005);
			Map<String, Object> result = new HashMap<String, Object>();
			MarketApi api = new MarketApi();
			Map<String, String> params = new HashMap<String, String>();
			params.put("WARES", wares);
			try {
				result = api.queryMarketPriceAlt(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}

	final class SubmitTask implements Runnable {

		private Map<String, String> params;

		public SubmitTask(final Map<String, String> params) {
			this.params = params;
		}

		public final void run() {
			// Submit results arrive as 10007, the code that ZhaipaiFragment.handleResult acts on.
			Message msg = handler.obtainMessage(10007);
			Map<String, Object> result = new HashMap<String, Object>();
			OtcApi api = new OtcApi();
			try {
				result = api.submitOrder(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}

	private final class ConfirmTask implements Runnable {

		private Map<String, String> params;

		public ConfirmTask(final Map<String, String> params) {
			this.params = params;
		}

		public final void run() {
			Message msg = handler.obtainMessage(10008);
			Map<String, Object> result = new HashMap<String, Object>();
			OtcApi api = new OtcApi();
			try {
				result = api.confirmOrder(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}
	
	/**
	 * Sends the caller's map to OtcApi.queryOrder and reports the result under code 10009.
	 */
	final class QueryOrderTask implements Runnable {

		private Map<String, String> params;

		public QueryOrderTask(Map<String, String> params) {
			this.params = params;
		}

		public final void run() {
			Message msg = handler.obtainMessage(10009);
			Map<String, Object> result = new HashMap<String, Object>();
			OtcApi api = new OtcApi();
			try {
				result = api.queryOrder(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}
	
	/**
	 * Sends the caller's map to OtcApi.modifyOrder and reports the result under code 10006.
	 */
	final class ModifyTask implements Runnable {

		private Map<String, String> params;

		public ModifyTask(Map<String, String> params) {
			this.params = params;
		}
		
		public final void run() {
			Message msg = handler.obtainMessage(10006);
			Map<String, Object> result = new HashMap<String, Object>();
			OtcApi api = new OtcApi();
			try {
				result = api.modifyOrder(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}
}

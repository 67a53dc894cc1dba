/*
 * Runs online-trade requests off the main thread and reports each reply to the one Handler given
 * at construction. Each public method wraps its arguments in a Runnable and hands it to a shared
 * pool. The Runnable calls TradeApi and posts a Message whose what names the request and whose obj
 * holds the reply map: 10001 ware list, 10002 single ware, 10003 order, 10010 zhaipai submission.
 * Requests may run at the same time, so replies can arrive in any order.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线上交易业务处理
 * 
 */
public final class XsjyTradeHelper {
	private TradeAccount tradeAccount;

	/**
	 * Static, so every helper shares these four threads; a fifth request waits in the queue until
	 * one finishes.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(4);
	Handler handler;

	public final TradeAccount getTradeAccount() {
		return tradeAccount;
	}

	public XsjyTradeHelper(Handler handler) {
		this.handler = handler;
		// Read once here for getTradeAccount; the query runnables read the account again each time
		// they run.
		this.tradeAccount = ATradeApp.appData
				.getAccount(TradeModeCheck.AccountType.JQ);
	}

	/**
	 * 获取品种列表
	 */
	public final void loadWares() {
		executor.execute(new LoadWaresRunnable(this));
	};

	/**
	 * 根据品种代码查询单个品种
	 * @param wareId
	 */
	public final void queryWare(String wareId) {
		executor.submit(new QueryWareRunnable(wareId));
	};

	/**
	 * 下单
	 * @param orderInfo
	 */
	public final void placeOrder(Map<String, String> orderInfo) {
		executor.execute(new PlaceOrderRunnable(orderInfo));
	};

	/**
	 * 线上交易摘牌单提交
	 * @param params
	 */
	public final void submitZhaipai(Map<String, String> params) {
		executor.execute(new SubmitZhaipaiRunnable(params));
	}

	// 提交摘牌申请
	private final class SubmitZhaipaiRunnable implements Runnable {
		// 待提交的参数键值对
		private Map<String, String> params;

		public SubmitZhaipaiRunnable(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public final void run() {
			Map<String, Object> jsonMap;

			// 定义消息类型
			Message msg = handler
					.obtainMessage(10010);
			jsonMap = new HashMap<String, Object>();
			TradeApi tradeApi = new TradeApi();
			// If submitZhaipai throws, obj keeps the empty map created above, so message 10010 is
			// still delivered.
			try {
				jsonMap = tradeApi.submitZhaipai(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = jsonMap;
			msg.sendToTarget();
		}
	}

	private final class QueryWareRunnable implements Runnable {
		private String wareId;

		public QueryWareRunnable(String wareId) {
			this.wareId = wareId;
		}

		public final void run() {
			Map<String, Object> jsonMap;
			// 定义消息类型
			Message msg = handler.obtainMessage();
			msg.what = 10002;
			jsonMap = new HashMap<String, Object>();
			TradeApi tradeApi = new TradeApi();
			final Map<String, String> orderInfo = new HashMap<String, String>();
			final TradeAccount jqAccount = ATradeApp.appData
					.getAccount(TradeModeCheck.AccountType.JQ);
			orderInfo.put("TRADERID", jqAccount.getAccountId());
			orderInfo.put("TRADEPWD", jqAccount.getTradePwd());
			orderInfo.put("WAREID", wareId);
			try {
				jsonMap = tradeApi.queryWare(orderInfo);

				// A null reply becomes an empty map, so the receiver of 10002 finds a Map in obj.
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

	private final class PlaceOrderRunnable implements Runnable {
		private Map<String, String> orderInfo;

		public PlaceOrderRunnable(Map<String, String> orderInfo) {
			this.orderInfo = orderInfo;
		}

		public final void run() {
			// 定义消息类型
			Message msg = handler
					.obtainMessage(10003);
			new HashMap<String, Object>();
			TradeApi tradeApi = new TradeApi();
			try {
				// If placeOrder throws, obj stays null; the message is still sent so the handler
				// learns the request ended.
				msg.obj = tradeApi.placeOrder(orderInfo);
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug("XsjyTradeHelper", "下单发生异常" + e.getMessage());
			}

			msg.sendToTarget();
		}
	}

}

/*
 * Runs trading requests on a shared thread pool and reports each result to the Handler given at
 * construction, as a Message whose what code identifies the request kind and whose obj holds the
 * response. Each public request method only wraps its arguments in a Runnable and returns at once.
 * The Runnable builds the parameter map, calls TradeApi or MarketApi, and calls sendToTarget, so
 * the reply is handled on the handler's thread. Credentials come from the NFXG account read at
 * construction, except in the account and ware queries, which read app data again. buyLevels and
 * sellLevels build blank depth rows.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 处理交易相关请求
 * 
 */
public final class XgTradeHelper
{
	/**
	 * Read once in the constructor; runnables that use this field do not see later changes to the
	 * stored account.
	 */
	TradeAccount tradeAccount;
	Handler handler;
	/**
	 * Static, so all helpers share four worker threads: at most four requests run at once, the
	 * rest wait in a queue, and replies can arrive in any order.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(4);

	public XgTradeHelper(Handler handler)
	{
		this.handler = handler;
		this.tradeAccount = ATradeApp.appData.getAccount(AccountType.NFXG);
	}
	
	public final TradeAccount getTradeHelper() {
		return tradeAccount;
	}

	/**
	 * 资金详情
	 */
	public void queryAccount()
	{
		executor.execute(new QueryAccountRunnable(this));
	}

	/**
	 * 当前持仓
	 */
	public void queryHoldings()
	{
		executor.execute(new QueryHoldingsRunnable(this));
	}

	/**
	 * 正在挂单
	 */
	public void queryOrders()
	{
		executor.execute(new QueryOrdersRunnable(this));
	}

	/**
	 * 委托分页查询
	 */
	private final class QueryPageRunnable implements Runnable
	{
		private int page;

		public QueryPageRunnable(int page)
		{
			this.page = page;
		}

		@Override
		public void run()
		{
			TradeApi api = new TradeApi();
			Message message = handler.obtainMessage();
			message.what = 10009;
			Map<String, Object> responseMap = new HashMap<String, Object>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("TRADERID", tradeAccount.getAccountId());
			params.put("TRADEPWD", tradeAccount.getTradePwd());
			// The page size is fixed at 20 rows; page is sent as its decimal string, so 3 becomes
			// "3".
			params.put("ROWS", "20");
			params.put("PAGE", page + "");
			try
			{
				// If the call throws, the handler still gets a message, with obj as the empty map
				// above; a null return is passed on as null.
				responseMap = api.queryOrderPage(params);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			message.obj = responseMap;
			message.sendToTarget();
		}
	}

	/**
	 * 委托分页查询
	 */
	public void loadPage(int page)
	{
		executor.execute(new QueryPageRunnable(page));
	}

	/**
	 * 商品信息查询
	 */
	private final class QueryWareRunnable implements Runnable
	{
		private String wareId;

		public QueryWareRunnable(String wareId)
		{
			this.wareId = wareId;
		}

		@Override
		public void run()
		{
			Message message = handler.obtainMessage();
			message.what = 10002;
			Map<String, Object> responseMap = new HashMap<String, Object>();
			TradeApi api = new TradeApi();
			Map<String, String> params = new HashMap<String, String>();
			AccountType type = AccountType.NFXG;
			// Like QueryAccountRunnable, reads the account from app data when it runs instead of
			// using tradeAccount.
			TradeAccount account = ATradeApp.appData.getAccount(type);
			params.put("TRADERID", account.getAccountId());
			params.put("TRADEPWD", account.getTradePwd());
			params.put("WAREID", wareId);
			try
			{
				responseMap = api.queryWare(params);
				// Null is replaced by an empty map, and an exception leaves the initial empty map,
				// so the what 10002 message always carries a non-null map.
				if (responseMap == null)
				{
					responseMap = new HashMap<String, Object>();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			message.obj = responseMap;
			message.sendToTarget();
		}

	}

	/**
	 * 商品信息查询
	 */
	public void queryWare(String wareId)
	{
		// Uses submit instead of execute; the returned Future is discarded, so the caller cannot
		// wait for the task or cancel it.
		executor.submit(new QueryWareRunnable(wareId));
	}

	/**
	 * 买档位列表
	 */
	public static ArrayList<Map<String, Object>> buyLevels()
	{
		ArrayList<Map<String, Object>> levels = new ArrayList<Map<String, Object>>();
		// Builds rows 买1 to 买5 in ascending order, each with PRICE and QTY set to the string "0";
		// every call returns a new list of new maps that callers may fill in.
		for (int i = 1; i <= 5; i++)
		{
			Map<String, Object> level = new HashMap<String, Object>();
			level.put("NAME", "买" + i);
			level.put("PRICE", "0");
			level.put("QTY", "0");
			levels.add(level);
		}
		return levels;
	}

	/**
	 * 卖档位列表
	 */
	public static ArrayList<Map<String, Object>> sellLevels()
	{
		ArrayList<Map<String, Object>> levels = new ArrayList<Map<String, Object>>();
		// Counts down, so the rows run 卖5 to 卖1, the reverse of buyLevels; appending buyLevels
		// after this list gives 卖5…卖1 followed by 买1…买5.
		for (int i = 5; i > 0; i--)
		{
			Map<String, Object> level = new HashMap<String, Object>();
			level.put("NAME", "卖" + i);
			level.put("PRICE", "0");
			level.put("QTY", "0");
			levels.add(level);
		}
		return levels;
	}

	/**
	 * 获取品种行情
	 */
	private final class FetchDepthQuoteRunnable implements Runnable
	{
		private String wareId;

		public FetchDepthQuoteRunnable(String wareId)
		{
			this.wareId = wareId;
		}

		@Override
		public void run()
		{
			Message message = handler.obtainMessage();
			message.what = 10005;
			Map<String, Object> responseMap = new HashMap<String, Object>();
			MarketApi marketApi = new MarketApi();
			Map<String, String> params = new HashMap<String, String>();
			params.put("WAREID", wareId);
			try
			{
				// obj is set only on success; if subscribeMarket throws, the message is still sent
				// with what 10005 and a null obj.
				message.obj = marketApi.subscribeMarket(params);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				AppLog.error("XGTradeHelper", "获取品种五档行情发生异常"+e.getMessage());
			}
			// 发送消息
			message.sendToTarget();
		}
	}

	/**
	 * 获取品种行情
	 */
	public void fetchDepthQuote(String wareId)
	{
		executor.execute(new FetchDepthQuoteRunnable(wareId));
	}

	/**
	 * 在线下单
	 */
	private final class PlaceOrderRunnable implements Runnable
	{
		private Map<String, String> params;

		public PlaceOrderRunnable(Map<String, String> params)
		{
			this.params = params;
		}

		@Override
		public final void run()
		{
			Message message = handler.obtainMessage();
			message.what = 10006;
			Map<String, Object> responseMap = new HashMap<String, Object>();
			TradeApi api = new TradeApi();
			try
			{
				// Follows the same pattern as the depth quote: obj stays null if placeOrder
				// throws, so the code that handles 10006 must accept null.
				message.obj = api.placeOrder(params);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				AppLog.error("XGTradeHelper", "下单发生异常"+e.getMessage());
			}
			// 发送消息
			message.sendToTarget();
		}
	}

	/**
	 * 在线下单
	 */

	final class SubmitOrderRunnable implements Runnable
	{
		private Map<String, String> params;

		public SubmitOrderRunnable(Map<String, String> params)
		{
			this.params = params;
		}

		@Override
		public final void run()
		{
			Message message = handler.obtainMessage();
			// Differs from PlaceOrderRunnable only in calling submitOrder and replying with what
			// 10003; obj is null if the call throws.
			message.what = 10003;
			Map<String, Object> responseMap = new HashMap<String, Object>();
			TradeApi api = new TradeApi();
			try
			{
				message.obj = api.submitOrder(params);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				AppLog.error("XGTradeHelper", "下单发生异常"+e.getMessage());
				
			}
			// 发送消息
			message.sendToTarget();
		}
	}

	/**
	 * 在线下单
	 */
	public void placeOrder(Map<String, String> params)
	{
		executor.execute(new PlaceOrderRunnable(params));
	}

	/**
	 * 撤单
	 */
	private final class CancelOrdersRunnable implements Runnable
	{
		private Set<String> serials;
		private String token;

		public CancelOrdersRunnable(Set<String> serials, String token)
		{
			this.serials = serials;
			this.token = token;
		}

		@Override
		public final void run()
		{
			// obtainMessage(10011) sets what directly.
			Message message = handler.obtainMessage(10011);
			Map<String, Object> responseMap = new HashMap<String, Object>();
			TradeApi api = new TradeApi();
			Map<String, String> params = new HashMap<String, String>();
			params.put("TRADERID", tradeAccount.getAccountId());
			params.put("TRADEPWD", tradeAccount.getTradePwd());
			params.put("TOKEN", token);
			StringBuilder buf = new StringBuilder("");
			// With an empty serial set the task returns early and sends no 10011 message;
			// otherwise the serials are joined in the Set's iteration order, so {A, B} gives "A,B"
			// once the trailing comma is cut.
			if (serials.size() > 0)
			{
				for (String serial : serials)
				{
					buf.append(serial + ",");
				}
				String temp = buf.toString();
				params.put("SERIALNO", temp.substring(0, temp.length() - 1));
			}
			else
			{
				return;
			}
			try
			{
				// If cancelOrders throws, obj is the empty map from above.
				responseMap = api.cancelOrders(params);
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

	/**
	 * 撤单
	 */
	public void cancelOrders(Set<String> serials, String token)
	{
		// The set is stored as given and read only when the task runs, so the caller should not
		// change it afterwards.
		executor.execute(new CancelOrdersRunnable(serials, token));
	}

}

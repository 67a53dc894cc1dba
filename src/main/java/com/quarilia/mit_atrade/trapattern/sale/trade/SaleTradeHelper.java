/*
 * Runs sale-trading queries and orders on a shared pool of four threads and reports each outcome
 * to the Handler passed to the constructor, as a Message whose what code names the request and
 * whose obj holds the reply. Public methods each wrap one Runnable and hand it to the pool. The
 * runnables gather parameters from the caller or the SALE account, call SaleApi, MarketApi or
 * PreOrderDao, and catch exceptions from that call before sending the message. Replies may arrive
 * in any order, since up to four requests run at once. Static helpers build placeholder five-level
 * bid and ask rows and set up a sort arrow.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.PreOrderDao;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SaleTradeHelper {
    /**
     * Static, so every helper instance shares these four threads; extra requests wait in the
     * pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Package-visible; AccountQueryRunnable and PositionQueryRunnable read it through the helper
     * they are given.
     */
    Handler handler;
	/**
	 * Cached once at construction; PageQueryRunnable, TokenQueryRunnable, BatchQueryRunnable and
	 * PagedQueryRunnable use this copy, while WareQueryRunnable and WareInfoRunnable re-read the
	 * account from app data on each run.
	 */
	private TradeAccount traderInfo;

	public SaleTradeHelper(Handler handler) {
		this.handler = handler;
		traderInfo = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);
	}
	
	public final TradeAccount getTraderInfo() {
		return traderInfo;
	}

	/**
	 * Returns five placeholder bid rows named 买1 to 买5 in that order, each with PRICE and QTY as
	 * the string "0".
	 */
	public static ArrayList<Map<String, Object>> buildBuyList() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("NAME", "买" + i);
            map.put("PRICE", "0");
            map.put("QTY", "0");
            list.add(map);
        }
        return list;
    }

	/**
	 * Same shape as buildBuyList but counts down, so index 0 holds 卖5 and index 4 holds 卖1.
	 */
	public static ArrayList<Map<String, Object>> buildSellList() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 5; i > 0; i--) {
            Map<String, Object> map = new HashMap<>();
            map.put("NAME", "卖" + i);
            map.put("PRICE", "0");
            map.put("QTY", "0");
            list.add(map);
        }
        return list;
    }

	final class MapQueryRunnable implements Runnable {
		private Map<String, String> params;

		public MapQueryRunnable(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public final void run() {
			// Shares what code 10010 with WareInfoRunnable and LoadDataRunnable, so the handler
			// cannot tell these replies apart by what alone.
			Message msg = handler.obtainMessage(10010);
			Map<String, Object> map = new HashMap<String, Object>();

			SaleApi api = new SaleApi();
			try {
				// The reply is passed on unchecked, so msg.obj is null if queryByParams returns
				// null; an exception leaves the empty map.
				map = api.queryByParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = map;
			msg.sendToTarget();
		}
	}
	
	final class PageQueryRunnable implements Runnable {
		private int pageIndex;

		public PageQueryRunnable(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public final void run() {
			SaleApi api = new SaleApi();
			// Uses what code 10009, the same as TokenQueryRunnable.
			Message msg = handler.obtainMessage(10009);

			Map<String, String> params = new HashMap<String, String>();
			params.put("TRADERID", traderInfo.getAccountId());
			params.put("TRADEPWD", traderInfo.getTradePwd());
			// Integer.MAX_VALUE gives "2147483647", asking for every record on a single page.
			params.put("PAGESIZE", Integer.MAX_VALUE + "");
			params.put("PAGEINDEX", pageIndex + "");
			try {
				// Assigned inside the try, so after an exception the message still goes out with a
				// null obj.
				msg.obj = api.queryAllRecords(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.sendToTarget();
		}
	}
	
    final class TokenQueryRunnable implements Runnable {
        private String token;
        private Map<String, String> params;

        public TokenQueryRunnable(String token, Map<String, String> params) {
            this.token = token;
            this.params = params;
        }

        @Override
        public final void run() {
            Message msg = handler.obtainMessage(10009);
            Map<String, Object> map = new HashMap<String, Object>();

            SaleApi api = new SaleApi();
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("TOKEN", token);
            requestParams.put("TRADERID", traderInfo.getAccountId());
            requestParams.put("TRADEPWD", traderInfo.getTradePwd());
            // Only WAREID, ORDERNO and ORDERDATE are copied from the caller's map; any other keys
            // in it are not sent.
            requestParams.put("WAREID", params.get("WAREID"));
            requestParams.put("ORDERNO", params.get("ORDERNO"));
            requestParams.put("ORDERDATE", params.get("ORDERDATE"));
            try {
                map = api.requestWithToken(requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = map;
            msg.sendToTarget();
        }
    }

    final class BatchQueryRunnable implements Runnable {
        private String token;
        private Set<String> wareIds;

        public BatchQueryRunnable(String token, Set<String> wareIds) {
            this.token = token;
            this.wareIds = wareIds;
        }

        @Override
        public final void run() {
            Message msg = handler.obtainMessage(10008);
            Map<String, Object> map = new HashMap<String, Object>();

            SaleApi api = new SaleApi();
            Map<String, String> params = new HashMap<String, String>();
            params.put("TOKEN", token);
            params.put("TRADERID", traderInfo.getAccountId());
            params.put("TRADEPWD", traderInfo.getTradePwd());
            StringBuilder wareIdsStr = new StringBuilder("");
            StringBuilder ordersStrs = new StringBuilder("");
            StringBuilder datesStrs = new StringBuilder("");
            // An empty set returns here, so the already obtained message is never sent and the
            // handler gets no 10008 reply.
            if (wareIds.size() <= 0) {
                return;
            }
            // 每项格式：订单号,品种,日期
            for (String wareId : wareIds) {
                // Each entry must split into at least three fields; field 0 goes to ORDERNO, 1 to
                // WAREID and 2 to ORDERDATE, all in the same loop pass so the three lists stay
                // index-aligned.
                String[] arr = wareId.split(",");
                wareIdsStr.append(arr[1] + ",");
                ordersStrs.append(arr[0] + ",");
                datesStrs.append(arr[2] + ",");
            }
            String wareIdst = wareIdsStr.toString();
            String orderst = ordersStrs.toString();
            String datest = datesStrs.toString();
            // Cuts the trailing comma; for entries "O1,W1,D1" and "O2,W2,D2" this yields WAREID
            // "W1,W2", ORDERNO "O1,O2" and ORDERDATE "D1,D2", in the set's iteration order.
            params.put("WAREID", wareIdst.substring(0, wareIdst.length() - 1));
            params.put("ORDERNO", orderst.substring(0, orderst.length() - 1));
            params.put("ORDERDATE", datest.substring(0, datest.length() - 1));
            try {
                map = api.requestBatchWithToken(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = map;
            msg.sendToTarget();
        }
    }

	private final class PagedQueryRunnable implements Runnable {
		private int pageIndex;

		public PagedQueryRunnable(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public final void run() {
			SaleApi api = new SaleApi();
			Message msg = handler.obtainMessage();
			msg.what = 10006;
			Map<String, Object> map = new HashMap<String, Object>();

			Map<String, String> params = new HashMap<String, String>();
			params.put("TRADERID", traderInfo.getAccountId());
			params.put("TRADEPWD", traderInfo.getTradePwd());
			// Fixed page size of 20, unlike PageQueryRunnable, which asks for everything at once.
			params.put("PAGESIZE", "20");
			params.put("PAGEINDEX", pageIndex + "");

			try {
				map = api.queryPagedRecords(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = map;
			msg.sendToTarget();
		}
	}

	private final class WareQueryRunnable implements Runnable {
		private String wareId;

		public WareQueryRunnable(String wareId) {
			this.wareId = wareId;
		}

		@Override
		public final void run() {
			final Message msg = handler.obtainMessage();
			msg.what = 10003;
			Map<String, Object> map = new HashMap<String, Object>();

			SaleApi api = new SaleApi();
			Map<String, String> params = new HashMap<String, String>();
			TradeAccount traderInfo = ATradeApp.appData
					.getAccount(TradeModeCheck.AccountType.SALE);
			params.put("TRADERID", traderInfo.getAccountId());
			params.put("TRADEPWD", traderInfo.getTradePwd());
			params.put("WAREID", wareId);
			try {
				map = api.queryWare(params);
				// A null reply or an exception both leave msg.obj as an empty map.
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

	private final class WareInfoRunnable implements Runnable {
		private String wareId;

		public WareInfoRunnable(String wareId) {
			this.wareId = wareId;
		}

		@Override
		public final void run() {
			final Message msg = handler.obtainMessage();
			msg.what = 10010;
			Map<String, Object> map = new HashMap<String, Object>();

			SaleApi api = new SaleApi();
			Map<String, String> params = new HashMap<String, String>();
			TradeAccount traderInfo = ATradeApp.appData
					.getAccount(TradeModeCheck.AccountType.SALE);
			params.put("TRADERID", traderInfo.getAccountId());
			// The password goes under the PWDINDEX key, the same key AccountQueryRunnable uses.
			params.put("PWDINDEX", traderInfo.getTradePwd());
			params.put("WAREID", wareId);
			try {
				map = api.queryWareInfo(params);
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

	private final class OrderQueryRunnable implements Runnable {
		private Map<String, String> params;

		public OrderQueryRunnable(Map<String, String> params) {
			this.params = params;
		}

        @Override
        public final void run() {
            Message msg = handler.obtainMessage(10011);

            SaleApi api = new SaleApi();
            try {
                // The submitOrder reply goes straight into obj, so an exception is logged and the
                // message is sent with a null obj.
                msg.obj = api.submitOrder(params);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("SaleTradeHelper", "下单发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }
	
    final class PlaceOrderRunnable implements Runnable {
        private Map<String, String> params;

        public PlaceOrderRunnable(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public final void run() {
            // Reports under what code 10013; as in OrderQueryRunnable, a failed placeOrder call
            // leaves obj null.
            Message msg = handler.obtainMessage(10013);
            SaleApi api = new SaleApi();
            try {
                msg.obj = api.placeOrder(params);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("SaleTradeHelper", "下单发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }
	
    private final class DepthQueryRunnable implements Runnable {
		private String wareId;
		
        public DepthQueryRunnable(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            final Message msg = handler.obtainMessage();
            msg.what = 10005;

            MarketApi api = new MarketApi();
            Map<String, String> params = new HashMap<String, String>();
            params.put("WAREID", wareId);
            try {
                // Asks MarketApi, not SaleApi, for the ware's market data; obj stays null if the
                // call throws.
                msg.obj = api.subscribeMarket(params);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("SaleTradeHelper", "获取品种五档行情发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }
    
	public final void queryAccount() {
		// Schedules PositionQueryRunnable, so the reply arrives under what code 10002.
		executor.execute(new PositionQueryRunnable(this));
	}
	
	public final void queryDepth(String wareId) {
		// Reply arrives under what code 10005.
		executor.execute(new DepthQueryRunnable(wareId));
	}

	public final void queryWareInfo(String wareId) {
		// submit wraps the task in a Future that is discarded, so anything thrown outside the
		// task's own try is held in that Future instead of reaching the pool thread's
		// uncaught-exception handler; the reply arrives under 10003.
		executor.submit(new WareQueryRunnable(wareId));
	}

	public final void queryPage(int pageIndex) {
		// Reply arrives under what code 10006, requesting 20 rows.
		executor.execute(new PagedQueryRunnable(pageIndex));
	}
	
	public final void loadData(Context context, int pageIndex) {
		// Reads a page from PreOrderDao instead of the server; the reply arrives under 10010.
		executor.submit(new LoadDataRunnable(context, pageIndex));
	}
	
	public final void queryQuote(String wareId) {
		// Schedules WareInfoRunnable, whose reply shares what code 10010 with loadData.
		executor.submit(new WareInfoRunnable(wareId));
	}
	
	public final void queryOrders(Map<String, String> params) {
		// Schedules OrderQueryRunnable, which calls SaleApi.submitOrder and replies under 10011.
		executor.execute(new OrderQueryRunnable(params));
	}
	
    private final class LoadDataRunnable implements Runnable {
		private Context context;
		private int pageIndex;
		
		public LoadDataRunnable(Context context, int pageIndex) {
			this.context = context;
			this.pageIndex = pageIndex;
        }

        @Override
        public final void run() {
            SaleApi api = new SaleApi();
            Message msg = handler.obtainMessage(10010);
            Map<String, Object> map = new HashMap<String, Object>();
            
            try{
	            // Puts the page under the DATAS key that server replies also use, plus STATE "0";
	            // an exception from the DAO leaves msg.obj null because obj is set only after both
	            // puts.
	            map.put("DATAS", PreOrderDao.getInstance(context).queryPage(pageIndex));
	            map.put("STATE", "0");
	            msg.obj = map;
	            				
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.sendToTarget();
        }
	}

	public static void bindSortArrow(RequestParams param, ImageButton iv,
			int flag, ProgressBar pb, String target,
			BaseListAdapter<Map<String, String>> adapter) {
		// Flag 1 shows the up arrow with DESC order; any other value, including 0 or -1, shows the
		// down arrow with ASC.
		if (flag == 1) {
			iv.setImageResource(R.drawable.ic_arrow_up);
			param.sortOrder = RequestParams.DESC;
		} else {
			iv.setImageResource(R.drawable.ic_arrow_down);
			param.sortOrder = RequestParams.ASC;
		}
		// 显示排序箭头与进度条
		iv.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);

		// Only mutates param and the two views; no request is sent from here.
		param.sortKey = target;
		param.adapter = adapter;
		param.progressBar = pb;
	}
}

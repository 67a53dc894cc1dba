/*
 * Runs the JQ account's network queries off the UI thread and reports each result to one Handler.
 * Each load or cancel method wraps its arguments in a Runnable and queues it on a shared
 * four-thread pool; the task builds its request parameters, mostly the account id and trade
 * password captured at construction, calls TradeApi or MarketApi, and posts the reply as a Message
 * whose what code tells the handler which query it answers. Static helpers also build empty
 * five-level order book rows and prepare RequestParams and header views for a column sort.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TradeHelper {
    /**
     * Static and shared by every helper, so at most four queries from all screens run at once and
     * the rest wait in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);
    Handler handler;
    /**
     * Captured once in the constructor and read by most tasks; AccountTask and DealDetailTask
     * fetch the account again when they run.
     */
    TradeAccount traderSession;

    public TradeHelper(Handler handler) {
        this.handler = handler;
        traderSession = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
    }

    public final TradeAccount getTraderSession() {
        return traderSession;
    }

    public final void loadDealDetail(String wareId) {
        // Unlike the other methods this uses submit, whose returned Future is dropped, so an
        // exception escaping run is kept in the Future instead of reaching the pool thread's
        // uncaught handler.
        executor.submit(new DealDetailTask(wareId));
    }

    public final void loadDepth(String wareId) {
        executor.execute(new DepthTask(wareId));
    }

    public final void loadCapital() {
        executor.execute(new CapitalTask(this));
    }

    public final void loadOrderPage(int page) {
        executor.execute(new OrderPageTask(page));
    }

    public final void loadSummary() {
        executor.execute(new SummaryTask(this));
    }

    public final void loadTradePage(int page) {
        executor.execute(new TradePageTask(page));
    }

    /**
     * The reply arrives as message 10010, which FragmentHandler merges into the detail window.
     */
    public final void loadDetailPage(int page) {
        executor.execute(new DetailPageTask(page));
    }

    /**
     * @param orderKeys orderNo,wareId
     */
    public final void cancelOrders(Set<String> orderKeys) {
        executor.execute(new CancelOrdersTask(orderKeys));
    }

    // Inner classes

    /**
     * 获取品种五档行情线程
     */
    private final class DepthTask implements Runnable {
        private String wareId;

        public DepthTask(String wareId1) {
            wareId = wareId1;
        }

        @Override
        public final void run() {
            Message msg = handler.obtainMessage();
            msg.what = 10005;
            MarketApi market = new MarketApi();
            Map<String, String> para = new HashMap();
            para.put("WAREID", wareId);
            // On an exception msg.obj stays null, and the message is still sent as 10005.
            try {
                msg.obj = market.subscribeMarket(para);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug("TradeHelper", "获取品种五档行情发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }
    /**
     * 下单线程
     */
    final class PlaceOrderTask implements Runnable {

        private Map<String, String> orderParams;

        public PlaceOrderTask(Map<String, String> orderParams) {
            this.orderParams = orderParams;
        }

        @Override
        public final void run() {
            // obtainMessage(10003) sets what directly; the order reply, or null after an
            // exception, is the payload.
            Message msg = handler.obtainMessage(10003);
            TradeApi trade = new TradeApi();
            try {
                msg.obj = trade.placeOrder(orderParams);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug("TradeHelper", "下单发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }

    private final class OrderPageTask implements Runnable {
        private int page;

        public OrderPageTask(int page1) {
            page = page1;
        }

        @Override
        public final void run() {
            TradeApi trade = new TradeApi();
            Message msg = handler.obtainMessage();
            msg.what = 10006;
            Map<String, Object> result = new HashMap();
            Map<String, String> paras = new HashMap();

            paras.put("TRADERID", traderSession.getAccountId());
            paras.put("TRADEPWD", traderSession.getTradePwd());
            // Page size is fixed at 20 rows per request.
            paras.put("ROWS", "20");
            paras.put("PAGE", "" + page);
            try {
                result = trade.queryOrderPage(paras);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    private final class TradePageTask implements Runnable {
        private int page;

        public TradePageTask(int page1) {
            page = page1;
        }

        @Override
        public final void run() {
            TradeApi trade = new TradeApi();
            Message msg = handler.obtainMessage(10009);
            Map<String, String> paras = new HashMap();

            paras.put("TRADERID", traderSession.getAccountId());
            paras.put("TRADEPWD", traderSession.getTradePwd());
            paras.put("ROWS", "20");
            paras.put("PAGE", "" + page);
            try {
                msg.obj = trade.queryTradePage(paras);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.sendToTarget();
        }
    }

    private final class DetailPageTask implements Runnable {
        private int page;

        public DetailPageTask(int page1) {
            page = page1;
        }

        @Override
        public final void run() {
            TradeApi trade = new TradeApi();
            Message msg = handler.obtainMessage(10010);
            Map<String, String> paras = new HashMap();

            paras.put("TRADERID", traderSession.getAccountId());
            paras.put("TRADEPWD", traderSession.getTradePwd());
            // 20 rows per page; FragmentHandler trims the detail window in blocks of the same 20
            // rows.
            paras.put("ROWS", "20");
            paras.put("PAGE", "" + page);
            try {
                msg.obj = trade.queryDetailPage(paras);
            } catch (Exception e) {
                e.printStackTrace();
            }
			msg.sendToTarget();
		}
	}

	private final class DealDetailTask implements Runnable {
		private String wareId;

		public DealDetailTask(String wareId1) {
			wareId = wareId1;
		}

		@Override
		public final void run() {
			Message msg = handler.obtainMessage();
			msg.what = 10002;
			Map<String, Object> result = new HashMap();
			TradeApi trade = new TradeApi();
			Map<String, String> para = new HashMap();
			// This local variable shadows the helper's traderSession, so the task uses the account
			// from application data at run time.
			TradeAccount traderSession = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
			para.put("TRADERID", traderSession.getAccountId());
			para.put("TRADEPWD", traderSession.getTradePwd());
			para.put("WAREID", wareId);
			try {
				result = trade.queryByWare(para);
				// A null return becomes an empty map, so the handler never receives a null payload
				// from this task.
				if (result == null)
					result = new HashMap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}

	private final class CancelOrdersTask implements Runnable {
		private Set<String> orderKeys;

		public CancelOrdersTask(Set<String> orderKeys1) {
			orderKeys = orderKeys1;
		}

		@Override
		public final void run() {
			Message msg = handler.obtainMessage(10008);
			Map<String, Object> result = new HashMap();
			TradeApi trade = new TradeApi();
			Map<String, String> para = new HashMap();
			para.put("TRADERID", traderSession.getAccountId());
			para.put("TRADEPWD", traderSession.getTradePwd());
			StringBuilder wareIds = new StringBuilder("");
			StringBuilder orderNos = new StringBuilder("");
            // An empty set returns before any request, and the message obtained above is never
            // sent, so the handler gets no 10008 reply.
            if (orderKeys.size() <= 0) {
                return;
            }
            // Each key must be "orderNo,wareId": arr[0] goes to the order list and arr[1] to the
            // ware list, so a key without a comma throws here.
            for (String key : orderKeys) {
                String[] arr = key.split(",");
                wareIds.append(arr[1] + ",");
                orderNos.append(arr[0] + ",");
            }
            String wareId = wareIds.toString();
            String orderNo = orderNos.toString();
            // The trailing comma is cut off. Example: keys "A1,W1" and "A2,W2" give WAREID "W1,W2"
            // and ORDERNO "A1,A2", in the set's iteration order, with positions matching pair for
            // pair.
            para.put("WAREID", wareId.substring(0, wareId.length() - 1));
            para.put("ORDERNO", orderNo.substring(0, orderNo.length() - 1));
            try {
                result = trade.cancelOrders(para);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = result;
            msg.sendToTarget();
		}
	}

	/**
	 * Builds five placeholder buy-side rows numbered 1 to 5, each with PRICE and QTY set to "0".
	 */
	public static ArrayList<Map<String, Object>> buyLevels() {
		ArrayList<Map<String, Object>> levels = new ArrayList();
		for (int i = 1; i <= 5; ++i) {
			Map<String, Object> levelMap = new HashMap();
			levelMap.put("NAME", "" + '\u4e70' + i);
			levelMap.put("PRICE", "0");
			levelMap.put("QTY", "0");
			levels.add(levelMap);
		}
		return levels;
	}

	/**
	 * Same shape as buyLevels but numbered 5 down to 1, so the list runs from the fifth level to
	 * the first.
	 */
	public static ArrayList<Map<String, Object>> sellLevels() {
		ArrayList<Map<String, Object>> levels = new ArrayList();
		for (int i = 5; i > 0; --i) {
			Map<String, Object> levelMap = new HashMap();
			levelMap.put("NAME", "" + '\u5356' + i);
			levelMap.put("PRICE", "0");
			levelMap.put("QTY", "0");
			levels.add(levelMap);
		}
		return levels;
	}

	/**
	 * Prepares one column sort: sortMode 1 gives an up arrow and ORDER_UP, any other value a down
	 * arrow and ORDER_DOWN; the arrow and progress bar are shown, and the sort key, adapter and
	 * progress bar are stored in params for SortTask to use.
	 */
	public static void applySortState(RequestParams params, ImageButton imgButton, int sortMode, ProgressBar progressBar, String sortDes, BaseListAdapter<Map<String, String>> adapter) {
		if (sortMode == 1) {
			imgButton.setImageResource(R.drawable.ic_arrow_up);
			params.sortOrder = RequestParams.ORDER_UP;
		} else {
			imgButton.setImageResource(R.drawable.ic_arrow_down);
			params.sortOrder = RequestParams.ORDER_DOWN;
		}
		imgButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		params.sortKey = sortDes;
		params.adapter = adapter;
		params.progressBar = progressBar;
	}


}

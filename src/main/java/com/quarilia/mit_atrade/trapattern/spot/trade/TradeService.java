/*
 * Every reply is delivered the same way: the TradeApi or MarketApi call builds a reply map, and
 * send wraps it in a Message whose what is one of the MSG_ codes and whose obj is that map, queued
 * to the page's Handler. The three query methods run on the calling thread. The load methods queue
 * a Runnable on the static single-thread executor, which every instance shares. The two order task
 * classes are Runnables that the caller submits. Account parameters are read from the TZP account
 * when each request built here runs.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.os.Handler;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.tzp.TradeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TZP 买入/卖出/团购页（BuySaleFragment）的交易服务：在后台线程上调用 tzp.TradeApi 与
 * MarketApi，把每个应答（Map，失败时为空 Map）以消息交给页面的 Handler：
 * 10001 团购商品列表，10002 买卖商品列表，10003 买卖商品详情，10004 团购委托列表，
 * 10005 五档行情，10009 持仓列表，10010 团购商品详情，10011 团购下单结果，10013 买卖下单结果。
 * 所有请求排在同一个单线程 executor 上，按提交的先后执行。
 */
final class TradeService {

    /** 交易请求的执行线程：单线程，请求按提交顺序执行 */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * These are the values for Message.what; the page's Handler has to test for the same numbers
     * to tell replies apart.
     */
    static final int MSG_GROUP_BUY_WARES = 10001;
    static final int MSG_TRADE_WARES = 10002;
    static final int MSG_TRADE_WARE_INFO = 10003;
    static final int MSG_GROUP_BUY_ORDERS = 10004;
    static final int MSG_DEPTH = 10005;
    static final int MSG_HOLD_ORDERS = 10009;
    static final int MSG_GROUP_BUY_WARE_INFO = 10010;
    static final int MSG_GROUP_BUY_RESULT = 10011;
    static final int MSG_ORDER_RESULT = 10013;

    /**
     * Messages sent through it are handled on the thread of the Handler's Looper, whichever thread
     * made the request.
     */
    private final Handler handler;
    /**
     * One instance each, used both from callers' threads and from the executor thread.
     */
    private final TradeApi tradeApi = new TradeApi();
    private final MarketApi marketApi = new MarketApi();

    TradeService(Handler handler) {
        this.handler = handler;
    }

    /**
     * 卖五档的占位数据（卖5 .. 卖1，价格和数量为 "--"）
     */
    static ArrayList<Map<String, Object>> createSaleDepthData() {
        // Index 0 is 卖5 and index 4 is 卖1, the reverse of createBuyDepthData. Each call makes new
        // maps, so two lists never share a level.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 5; i > 0; i--) {
            list.add(depthLevel("卖" + i));
        }
        return list;
    }

    /**
     * 买五档的占位数据（买1 .. 买5，价格和数量为 "--"）
     */
    static ArrayList<Map<String, Object>> createBuyDepthData() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 5; i++) {
            list.add(depthLevel("买" + i));
        }
        return list;
    }

    /**
     * Every level starts with the same three keys, so views bound to NAME, PRICE and QTY find a
     * value before any quote arrives.
     */
    private static Map<String, Object> depthLevel(String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("NAME", name);
        map.put("PRICE", "--");
        map.put("QTY", "--");
        return map;
    }

    /**
     * 当前选中的商品：记在 TZP 账户上（getWareId），行情页和三个交易页共用。
     */
    TradeAccount getSelectedWare() {
        // Returns the account object itself; the ware id is read from it with getWareId, so a
        // change made through selectWare is seen by every holder of it.
        return ATradeApp.appData.getAccount(TradeModeCheck.AccountType.TZP);
    }

    /**
     * 选中商品
     */
    void selectWare(String wareId) {
        getSelectedWare().setWareId(wareId);
    }

    /** 账户参数：TRADERID 与 TRADEPWD（登录得到的 PWDINDEX） */
    private static Map<String, String> accountParams() {
        // A new mutable map on each call, so wareParams and callers can add keys without affecting
        // other requests. The account values are read at call time.
        TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.TZP);
        Map<String, String> params = new HashMap<String, String>();
        params.put("TRADERID", account.getAccountId());
        params.put("TRADEPWD", account.getTradePwd());
        return params;
    }

    private static Map<String, String> wareParams(String wareId) {
        Map<String, String> params = accountParams();
        params.put("WAREID", wareId);
        return params;
    }

    /**
     * obtainMessage puts the code in what and the reply map in obj; sendToTarget queues it, so the
     * page reads the reply later on its own thread.
     */
    private void send(int what, Map<String, Object> result) {
        handler.obtainMessage(what, result).sendToTarget();
    }

    /**
     * 查询团购商品列表（在调用线程上执行，BuyWareLoader 使用） → 10001
     */
    void queryGroupBuyWares() {
        send(MSG_GROUP_BUY_WARES, tradeApi.queryGroupBuyWares(accountParams()));
    }

    /**
     * 查询可买卖商品列表（在调用线程上执行，SaleWareLoader 使用） → 10002
     */
    void queryTradeWares() {
        send(MSG_TRADE_WARES, tradeApi.queryTradeWares(accountParams()));
    }

    /**
     * 查询五档行情（在调用线程上执行，RefreshTimerTask 使用） → 10005
     */
    void queryDepth(String wareId) {
        // Unlike the trade queries, this sends only WAREID, without the account parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("WAREID", wareId);
        send(MSG_DEPTH, marketApi.subscribeMarket(params));
    }

    /**
     * 加载买卖商品详情 → 10003
     */
    void loadTradeWareInfo(final String wareId) {
        // Returns at once. The request runs later on the executor, after everything queued before
        // it, and its reply arrives as MSG_TRADE_WARE_INFO.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(MSG_TRADE_WARE_INFO, tradeApi.queryTradeWare(wareParams(wareId)));
            }
        });
    }

    /**
     * 加载团购商品详情 → 10010
     */
    void loadGroupBuyWareInfo(final String wareId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(MSG_GROUP_BUY_WARE_INFO, tradeApi.queryGroupBuyWare(wareParams(wareId)));
            }
        });
    }

    /**
     * 加载团购委托列表 → 10004
     */
    void loadGroupBuyOrders() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(MSG_GROUP_BUY_ORDERS, tradeApi.queryGroupBuyOrders(accountParams()));
            }
        });
    }

    /**
     * 加载持仓列表 → 10009
     */
    void loadHoldOrders() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(MSG_HOLD_ORDERS, tradeApi.queryHoldOrders(accountParams()));
            }
        });
    }

    /**
     * 团购下单任务：提交页面备好的委托（含 TOKEN） → 10011
     */
    final class GroupBuyOrderTask implements Runnable {
        /**
         * Stored as given, not copied, so what is submitted is whatever the map holds when run
         * executes.
         */
        private final Map<String, String> orderInfo;

        GroupBuyOrderTask(Map<String, String> orderInfo) {
            this.orderInfo = orderInfo;
        }

        /**
         * A non-static inner class, so it is created from a TradeService instance and reports to
         * that instance's handler on whichever thread runs it.
         */
        @Override
        public void run() {
            send(MSG_GROUP_BUY_RESULT, tradeApi.submitGroupBuy(orderInfo));
        }
    }

    /**
     * 买入/卖出下单任务：提交页面备好的委托（含 TOKEN，市价单 PRICE 为 "0"） → 10013
     */
    final class TradeOrderTask implements Runnable {
        private final Map<String, String> orderInfo;

        TradeOrderTask(Map<String, String> orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            // Same handling as GroupBuyOrderTask, but the reply is sent as MSG_ORDER_RESULT.
            send(MSG_ORDER_RESULT, tradeApi.placeOrder(orderInfo));
        }
    }
}

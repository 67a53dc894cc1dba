/*
 * Shows the main quotation list, built as a NormalMarketList from full snapshots and patched by
 * socket push broadcasts. Stale-code, update-check and refresh messages arrive through
 * handleQuoteMessage. Quote data, sort state, handler, executor and timers come from
 * AtyQuotationBase and are shared with its helper tasks. The push receiver and service binding are
 * set up in onStart and released in onStop, so the list is only patched while the screen is
 * started.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.view.WindowManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.SortState;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.NormalMarketList;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.util.List;
import java.util.Map;

/**
 * 行情
 */
public class TZPActiyQuotation extends AtyQuotationBase {

    /**
     * Holds the WigPriceListView from the layout. Every data change here is shown by calling
     * setData, and the view reports sort and row-click events back to this activity.
     */
    protected BasePriceListView priceListView;

    /**
     * 消息接收器
     */
    protected MessageBackReciver receiver;

    @Override
    public final int getLayoutId() {
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.mk_quotation;
    }

    @Override
    protected final void initViews() {
        // The receiver is only created here; onStart is what registers it.
        receiver = new MessageBackReciver();
        priceListView = (WigPriceListView) findViewById(R.id.pricelistview);
        // The title is the third entry of the application's title list, cast to CharSequence.
        titleView.setText((CharSequence) ATradeApp.appData.getTitles().get(2));

        priceListView.setOnSortListener(this);
        priceListView.setOnRowClickListener(this);
    }

    /**
     * The first sort takes the event's column but forces ascending order; later events copy the
     * full state. For example, a first tap that asks for descending still shows ascending.
     * quoteData is sorted in place before the list is redrawn.
     */
    @Override
    public final void onSortChanged(SortState sortState) {
        if(quoteParams == null)
            quoteParams = new SortState(sortState.getSortColumn(),
                    true);
        else
            quoteParams.copyFrom(sortState);
        quoteData.sortMarkets(quoteParams.getSortColumn(),
                quoteParams.isAscending());
        priceListView.setData(quoteData,
                quoteParams);
    }

    /**
     * Codes: 11001 is a full snapshot map, 11002 a code reported stale by StaleQuoteChecker, 11003
     * the MarketUpdateTask reply, and 11004 an update reply or a null object.
     */
    @Override
    protected final void handleQuoteMessage(Message msg) {
        switch (msg.what) {
            case 11001: {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                // A state and a success state are both required; otherwise the sort state is reset
                // and the list is emptied with null data.
                if (CommonUtil.hasState(map) && CommonUtil.isStateSuccess(map)) {
                    try {
                        // DATAS rows build a new quoteData object instead of merging, so updates
                        // pushed into the old object are lost. Any failure in this block is only
                        // logged.
                        List<Map<String, String>> data = (List<Map<String, String>>) map.get("DATAS");
                        // 初始化数据对象
                        quoteData = new NormalMarketList(data);
                        AppLog.debug(logTag, "1、拉取数据刷新=======>");
                        // 重置排序状态
                        quoteParams.reset();
                        // 刷新列表UI
                        if(priceListView != null) {
                            priceListView.setData(quoteData, quoteParams);
                        } else {
                            AppLog.debug(logTag, "1、mWigPListView为null=======> ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.info(logTag, "1、解析行情数据出错=======> " + e.getMessage() + ";" + map);
                    }
                } else {
                    AppLog.debug(logTag, "1、请求行情数据出错=======> " + map);
                    quoteParams.reset();
                    priceListView.setData(null,
                            quoteParams);
                }
            } break;
            case 11002: {
                String optionCode = (String)msg.obj;
                if(!StringUtil.isEmpty(optionCode)) {
                    try {
                        // The code has had no update for over 1000 ms and its row's colours are
                        // reset; a null quoteData throws here and is only logged.
                        quoteData.removeMarket(optionCode);
                        // 刷新列表UI
                        if(priceListView != null) {
                            priceListView.setData(quoteData, quoteParams);
                        } else {
                            AppLog.info(logTag, "1、mWigPListView为null=======> ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(logTag, "3、恢复字体背景颜色异常============>" + optionCode);
                    }
                } else {
                    AppLog.debug(logTag, "3、恢复字体背景颜色为空=======> " + optionCode);
                }
            } break;
            // The dialog is shown only for a success reply that has UPDATEFLG with a value other
            // than "A"; any other reply is ignored.
            case 11003: {
                if(msg.obj != null) {
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(data)
                            && MapUtil.hasKey(data, "UPDATEFLG")
                            && !"A".equals(data.get("UPDATEFLG").toString())) {
                        showUpdateDialog(data);
                    }
                }
            } break;
            // Same check as 11003, but a null object instead runs a new QuoteRefreshTask on the
            // shared executor.
            case 11004: {
                if(msg.obj != null) {
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(data)
                            && MapUtil.hasKey(data, "UPDATEFLG")
                            && !"A".equals(data.get("UPDATEFLG").toString())) {
                        showUpdateDialog(data);
                    }
                } else {
                    executor.execute(new QuoteRefreshTask());
                }
            } break;

        }

    }

    /**
     * Paired with onStop: the receiver registered and the service bound here are released there.
     */
    @Override
    protected void onStart() {
        AppLog.debug(logTag,
                "2、注册Receiver和绑定Service=====>onStart");
        // 注册广播接收器
        broadcastManager.registerReceiver(
                receiver,
                intentFilter);
        // 绑定服务
        bindService(serviceIntent,
                serviceConnection,
                Service.BIND_AUTO_CREATE);
        super.onStart();
    }

    /**
     * Cancelling a Timer makes it unusable, so both references are nulled; the null checks cover a
     * stop when no timer exists.
     */
    @Override
    protected void onStop() {
        AppLog.debug(logTag,
                "2、解除Service绑定和注销Receiver=====>onStop()");
        // 解绑服务
        unbindService(serviceConnection);
        // 注销广播接收器
        broadcastManager.unregisterReceiver(receiver);
        // 释放定时器
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if(refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        super.onStop();
    }

    // 消息广播接收器
    protected class MessageBackReciver extends BroadcastReceiver {

        /**
         * Only SOCKET_PUSH_DATA_ACTION broadcasts are used; their "message" extra is a list of
         * DetailHolder updates merged into quoteData. Pushes that arrive before the first
         * snapshot, and empty lists, are logged and discarded.
         */
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            if (action.equals("SOCKET_PUSH_DATA_ACTION")) {
                List<DetailHolder> result = (List<DetailHolder>) intent
                        .getSerializableExtra("message");
                if(quoteData != null
                        && !CollectionUtils.isEmpty(result)) {
                    quoteData.applyPush(result);
                    priceListView.setData(quoteData, quoteParams);
                } else {
                    AppLog.debug(logTag, "2、还没初始化列表数据对象=====>" + quoteData);
                }
            } else {
                AppLog.debug(logTag, "2、接受非正式数据=====>" + intent);
            }
        }
    }

}

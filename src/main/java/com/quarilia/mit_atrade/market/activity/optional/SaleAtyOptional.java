/*
 * Sale version of the watch-list screen, matching the OTC one except that it fills a
 * WigSalePriceListView from an OptionMarketList, takes its title from entry 3 and leaves the
 * orientation alone. Its receiver and service binding follow onStart and onStop instead of resume
 * and pause, so pushes keep arriving while the screen is visible but paused. Quote replies, row
 * taps and sorting flow through the base class; pushed DetailHolder updates are merged into the
 * shared marketData only once a list is loaded.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigSalePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.OptionMarketList;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 模块功能：行情自选
 */
public class SaleAtyOptional extends AtyOptionalBase {
    protected MessageBackReciver receiver;
    /**
     * Typed as the base class, but the sale_optional layout must hold a WigSalePriceListView here,
     * because initListView casts to it.
     */
    protected BasePriceListView priceListView;// 列表视图

    @Override
    protected final void initListView() {

        receiver = new MessageBackReciver();
        priceListView = (WigSalePriceListView) this.findViewById(R.id.optional_pricelistview);
        // The title is entry 3 of the app-wide titles list, so that list needs at least four
        // items.
        titleView.setText((CharSequence) ATradeApp.appData.getTitles().get(3));

        priceListView.setOnSortListener(this);
        priceListView.setOnRowClickListener(this);
    }

    /**
     * The existing sortState object is updated in place, so the list view keeps the same instance;
     * marketData is sorted in place and redrawn.
     */
    @Override
    public final void onSortChanged(BasePriceListView.SortState newState) {
        if (sortState == null) {
            sortState = new BasePriceListView.SortState(newState.getSortColumn(), true);
        } else {
            sortState.copyFrom(newState);
        }
        marketData.sortMarkets(sortState.getSortColumn(), sortState.isAscending());
        priceListView.setData(marketData, sortState);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            // A successful reply replaces the static marketData that the OTC screen also uses,
            // then resets the sort state and redraws.
            case 11001:
                Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                if (CommonUtil.hasState(resultMap) && CommonUtil.isStateSuccess(resultMap)) {
                    try {
                        List<Map<String, String>> list = (List<Map<String, String>>) resultMap.get("DATAS");
                        marketData = new OptionMarketList(list);
                        AppLog.debug(TAG, "1、拉取数据刷新=======>");
                        sortState.reset();
                        priceListView.setData(marketData, sortState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(TAG, "1、解析行情数据出错=======> " + e.getMessage() + ";" + resultMap);
                    }
                } else {
                    AppLog.debug(TAG, "1、请求行情数据出错=======> " + resultMap);
                    sortState.reset();
                    marketData = null;
                    priceListView.setData(marketData, sortState);
                }
                break;
            // Resets the colours of the row whose code is in msg.obj. Errors, including a null
            // list, are only logged.
            case 11002:
                // 恢复表格背景颜色
                String market = (String) msg.obj;
                if (!StringUtil.isEmpty(market)) {
                    try {
                        marketData.removeMarket(market);
                        priceListView.setData(marketData, sortState);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        AppLog.debug(TAG, "3、恢复字体背景颜色异常============>" + market);
                    }
                } else {
                    AppLog.debug(TAG, "3、恢复字体背景颜色为空=======> " + market);
                }
                break;
            // Shows the update dialog only for a successful reply with an UPDATEFLG other than
            // "A"; a null reply is ignored.
            case 11003:
                if (msg.obj != null) {
                    Map<String, Object> updateInfo = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(updateInfo)) {
                        if (MapUtil.hasKey(updateInfo, "UPDATEFLG")) {
                            if (!"A".equals(updateInfo.get("UPDATEFLG").toString())) {
                                showUpdateDialog(updateInfo);
                            }
                        }
                    }
                }
                break;
            // A null payload queues an UpdateCheckTask whose reply returns as 11003, which never
            // queues again; unknown message codes fall through the switch.
            case 11004:
                if (msg.obj != null) {
                    Map<String, Object> updateInfo = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(updateInfo)) {
                        if (MapUtil.hasKey(updateInfo, "UPDATEFLG")) {
                            if (!"A".equals(updateInfo.get("UPDATEFLG").toString())) {
                                showUpdateDialog(updateInfo);
                            }
                        }
                    }
                } else {
                    executor.execute(new UpdateCheckTask());
                }
                break;
        }
    }

    /**
     * Registration and binding here are undone in onStop, keeping each bind paired with an unbind,
     * since unbindService throws for a connection that is not bound.
     */
    @Override
    protected void onStart() {
        AppLog.debug(TAG, "2、注册Receiver和绑定Service=====>onStart");
        broadcastManager.registerReceiver(receiver, filter);
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLog.debug(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");
        unbindService(connection);
        broadcastManager.unregisterReceiver(receiver);
        // Cancelling stops the 900 ms sync while the screen is stopped; nulling lets the next
        // startRefresh build new objects.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        super.onStop();
    }

    protected class MessageBackReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only data pushes are applied; heartbeats from the same filter go to the log branch.
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                @SuppressWarnings("unchecked") List<DetailHolder> resultList = (List<DetailHolder>) intent
                        .getSerializableExtra("message");
                // Unlike the OTC screen, an ignored push returns without redrawing the list.
                if (marketData == null || CollectionUtils.isEmpty(resultList)) {
                    return;
                }
                marketData.applyPush(resultList);
                priceListView.setData(marketData, sortState);
            } else {
                AppLog.debug(TAG, "2、接受非正式数据=====>" + intent);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sale_optional;
    }
}

/*
 * OTC version of the watch-list screen. It shows quotes in a WigOTCPriceListView locked to
 * portrait, builds a SettleMarketList from each 11001 reply and merges pushed DetailHolder updates
 * from the local broadcast into it. The receiver is registered and the quote service bound in
 * onResume; both are released in onPause together with the refresh timer, so pushes only reach the
 * list while the screen is in the foreground. Update replies 11003 and 11004 open the base class
 * dialog unless their flag is "A".
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigOTCPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.SettleMarketList;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 模块功能：行情自选 OTC版
 */
public class OtcAtyOptional extends AtyOptionalBase {
    protected MessageBackReciver receiver;
    /**
     * Typed as the base class, but the otc_optional layout must hold a WigOTCPriceListView here,
     * because initListView casts to it.
     */
    protected BasePriceListView priceListView;// 列表视图


    @Override
    protected final void initListView() {
        receiver = new MessageBackReciver();
        priceListView = (WigOTCPriceListView) this.findViewById(R.id.optional_pricelistview);
        // The title is entry 6 of the app-wide titles list, so that list needs at least seven
        // items.
        titleView.setText((CharSequence) ATradeApp.appData.getTitles().get(6));

        // 设置屏幕显示方式(竖屏)
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        priceListView.setOnSortListener(this);
        priceListView.setOnRowClickListener(this);
    }

    /**
     * The new state is copied into the existing sortState instead of replacing it, so the object
     * passed to the list view stays the same; marketData is sorted in place and redrawn. A null
     * sortState is rebuilt from just the new column.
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
            // A successful reply replaces the static marketData, so this screen and the sale
            // screen share whatever list was loaded last; the sort state is reset before the new
            // list is drawn.
            case 11001:
                Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                if (CommonUtil.hasState(resultMap) && CommonUtil.isStateSuccess(resultMap)) {
                    try {
                        List<Map<String, String>> list = (List<Map<String, String>>) resultMap.get("DATAS");
                        marketData = new SettleMarketList(list);
                        AppLog.debug("OtcActiyOptional", "1、拉取数据刷新=======>");
                        sortState.reset();
                        priceListView.setData(marketData, sortState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug("OtcActiyOptional", "1、解析行情数据出错=======> " + e.getMessage() + ";" + resultMap);
                    }
                } else {
                    // A failed reply, or the empty map sent when no codes are stored, clears the
                    // list.
                    AppLog.debug("OtcActiyOptional", "1、请求行情数据出错=======> " + resultMap);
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
                        AppLog.debug("OtcActiyOptional", "3、恢复字体背景颜色异常============>" + market);
                    }
                } else {
                    AppLog.debug("OtcActiyOptional", "3、恢复字体背景颜色为空=======> " + market);
                }
                break;
            // The dialog appears only for a successful reply that has an UPDATEFLG other than "A";
            // a null reply is ignored.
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
            // Same checks as 11003, but a null payload queues an UpdateCheckTask whose reply comes
            // back as 11003, which never queues another check, so this cannot loop.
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
            default:
                break;
        }
    }

    /**
     * Binding on every resume and unbinding on every pause keeps the two paired, which matters
     * because unbindService throws when the connection is not bound.
     */
    @Override
    protected void onResume() {
        AppLog.debug("OtcActiyOptional", "2、注册Receiver和绑定Service=====>onStart");
        broadcastManager.registerReceiver(receiver, filter);
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppLog.debug("OtcActiyOptional", "2、解除Service绑定和注销Receiver=====>onStop()");
        unbindService(connection);
        broadcastManager.unregisterReceiver(receiver);
        // Stops the 900 ms sync while paused; both are nulled so the next startRefresh makes fresh
        // ones.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        super.onPause();
    }

    protected class MessageBackReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Heartbeats share the filter but only data pushes are applied; anything else reaches
            // the log branch.
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                @SuppressWarnings("unchecked") List<DetailHolder> resultList = (List<DetailHolder>) intent
                        .getSerializableExtra("message");
                // Pushes that arrive before the first successful fetch, or that carry no entries,
                // are dropped; the call after this if/else redraws the list in every data-push
                // case, even those.
                if (marketData == null || CollectionUtils.isEmpty(resultList)) {
                    AppLog.debug("OtcActiyOptional", "2、还没初始化列表数据对象=====>" + marketData);
                } else {
                    marketData.applyPush(resultList);
                    priceListView.setData(marketData, sortState);
                }
                priceListView.setData(marketData, sortState);
            } else {
                AppLog.debug("OtcActiyOptional", "2、接受非正式数据=====>" + intent);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.otc_optional;
    }
}

/*
 * Shows the main quotation list: it loads the market list into a sortable price list view, keeps
 * it current from socket push broadcasts and reacts to version-check replies. Data comes in two
 * ways: a full pull arrives as message code 11001 and replaces the shared quoteData with a
 * NormalMarketList, while pushed DetailHolder lists are merged into that same object by the
 * receiver. Both ways, and every sort click, end by handing quoteData and the quoteParams sort
 * state to the list view. The receiver is registered and the service bound in onStart, and both
 * are undone in onStop, where the refresh timer and task are also cancelled.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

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
 * Uses the mk_quotation layout with a WigPriceListView; the list data, sort state, timer and
 * executor it works on are held by AtyQuotationBase.
 */
public class AtyQuotation extends AtyQuotationBase {

    /**
     * 报价列表
     */
    protected BasePriceListView priceListView;

    /**
     * BroadcastReceiver接收器
     */
    protected MessageBackReciver messageReceiver;

    /**
     * 布局资源id
     */
    @Override
    public final int getLayoutId() {
        // In landscape the window is made fullscreen before the layout id is returned; in portrait
        // the window flags are left unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        return R.layout.mk_quotation;
    }

    /**
     * 初始化数据
     */
    @Override
    protected final void initViews() {
        // Created here but registered only in onStart and unregistered in onStop, both through the
        // base class's broadcastManager.
        messageReceiver = new MessageBackReciver(); //广播
        priceListView = (WigPriceListView) findViewById(R.id.pricelistview); //行情图标(股指行情)
        // The title is the entry at index 2 of the app's title list; titleView is already found
        // because initCommon looks it up before it calls initViews.
        titleView.setText((CharSequence) ATradeApp.appData.getTitles().get(2));
        // This activity is both listeners: sort clicks reach onSortChanged below, and row clicks
        // reach the base class's onRowClick.
        priceListView.setOnSortListener(this); //设置排序点击事件
        priceListView.setOnRowClickListener(this); //设置item点击事件
    }

    /**
     * 除复选按钮外，选中即触发
     *
     * @param sortState
     * @see com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.SortListener#onSortChanged(com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.SortState)
     */
    @Override
    public final void onSortChanged(SortState sortState) {
        // The first sort click builds a state from the clicked column and forces ascending order,
        // ignoring the direction sortState carries; later clicks copy the whole state.
        if (quoteParams == null) {
            quoteParams = new SortState(sortState.getSortColumn(), true);
        } else {
            quoteParams.copyFrom(sortState);
        }

        // The shared list is sorted first, then the view gets the same list and state, so the rows
        // and the sort indicator agree.
        quoteData.sortMarkets(quoteParams.getSortColumn(), quoteParams.isAscending());

        priceListView.setData(quoteData, quoteParams);
    }

    /**
     * 各种更新行情的逻辑处理
     *
     * @param msg 消息
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void handleQuoteMessage(Message msg) {
        Map<String, Object> maps = null;
        String data = null;

        // Codes handled: 11001 for a pulled list, 11002 for one market named by a string, 11003
        // for a version-check reply, and 11004 for a version check that either carries its reply
        // or still has to run.
        switch (msg.what) {
            /**
             * 1、拉取数据刷新
             */
            case 11001:
                // 1、请求行情数据
                maps = (Map<String, Object>) msg.obj;
                // Only a map that has a state and reports success is parsed; any other reply,
                // including an empty map, clears the list.
                if (CommonUtil.hasState(maps) && CommonUtil.isStateSuccess(maps)) {
                    try {
                        // quoteData is static in the base class, so this replacement is also what
                        // the push receiver and the OTC screen see. If the constructor throws, the
                        // earlier list stays and the error is only logged.
                        quoteData = new NormalMarketList((List<Map<String, String>>) maps.get("DATAS"));
                        AppLog.debug(logTag, "1、拉取数据刷新=======>");

                        // A newly pulled list drops the old ordering, so the sort state is reset
                        // before the list is shown.
                        quoteParams.reset();
                        // 3、适配。
                        if (priceListView != null) {
                            priceListView.setData(quoteData, quoteParams);
                        } else {
                            AppLog.debug(logTag, "1、mWigPListView为null=======> ");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLog.error(logTag, "1、解析行情数据出错=======> " + ex.getMessage() + ";" + maps);
                    }
                } else {
                    AppLog.debug(logTag, "1、请求行情数据出错=======> " + maps);
                    quoteParams.reset();
                    // On failure the view gets null data with a reset sort state, so the list is
                    // emptied rather than left showing stale rows.
                    priceListView.setData(null, quoteParams);
                }
                break;

                /**
                 * 3、恢复字体背景颜色
                 */
            case 11002:
                // msg.obj names one market whose colours are reset. A null or empty string is
                // only logged.
                data = (String) msg.obj;
                if (!StringUtil.isEmpty(data)) {
                    try {
                        // The non-empty market string is passed to removeMarket, and the whole
                        // list is bound to the view again with the current sort state.
                        quoteData.removeMarket(data);
                        // 3、适配。
                        if (priceListView != null) {
                            priceListView.setData(quoteData, quoteParams);
                        } else {
                            AppLog.error(logTag, "1、mWigPListView为null=======> ");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLog.debug(logTag, "3、恢复字体背景颜色异常============>" + data);
                    }
                } else {
                    AppLog.debug(logTag, "3、恢复字体背景颜色为空=======> " + data);
                }
                break;

            // Reply posted by QuoteRefreshTask. A dialog appears only for a successful reply that
            // has UPDATEFLG with a value other than "A"; a null reply or flag "A" does nothing.
            case 11003:
                if (msg.obj != null) {
                    maps = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(maps) && MapUtil.hasKey(maps, "UPDATEFLG")) {
                        if (!"A".equals(maps.get("UPDATEFLG").toString())) {
                            showUpdateDialog(maps);
                        }
                    }
                }
                break;

            // With a reply attached this acts like 11003; with none, QuoteRefreshTask is queued on
            // the single-thread executor, and it later posts 11003.
            case 11004:
                if (msg.obj != null) {
                    maps = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(maps) && MapUtil.hasKey(maps, "UPDATEFLG")) {
                        if (!"A".equals(maps.get("UPDATEFLG").toString())) {
                            showUpdateDialog(maps);
                        }
                    }
                } else {
                    executor.execute(new QuoteRefreshTask()); // 检查版本更新
                }
                break;

            default:
                break;
        }

    }

    /**
     * 5、注册Receiver和绑定Service
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        AppLog.debug(logTag, "2、注册Receiver和绑定Service=====>onStart");

        // Registration and binding come before super.onStart(); onStop undoes both, so each start
        // and stop pair stays balanced.
        broadcastManager.registerReceiver(messageReceiver, intentFilter);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        super.onStart();
    }

    /**
     * 6、解除Service绑定和注销Receiver
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        AppLog.debug(logTag, "2、解除Service绑定和注销Receiver=====>onStop()");

        unbindService(serviceConnection);
        broadcastManager.unregisterReceiver(messageReceiver);

        // refreshTimer is static, so this cancels the timer shared by every quotation screen; a
        // cancelled Timer cannot be scheduled again, which is why it is set to null and
        // startRefresh builds a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel(); // 退出之前cancel掉该Timer
            refreshTimer = null;
        }

        // The task is cancelled as well and cleared, so a later startRefresh starts from a fresh
        // StaleQuoteChecker.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        super.onStop();
    }

    /**
     * 有关行情的Receiver
     *
     * @see android.content.BroadcastReceiver
     */
    protected class MessageBackReciver extends BroadcastReceiver {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            // The base filter also admits SOCKET_PUSH_HEART_BEAT_ACTION; those broadcasts, like
            // any other action, only reach the log branch.
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                List<DetailHolder> message = (List<DetailHolder>) intent.getSerializableExtra("message");

                // Pushes are merged only once a pull has created quoteData; a null or empty list
                // of DetailHolder updates is ignored and only logged.
                if (quoteData != null && !CollectionUtils.isEmpty(message)) {
                    quoteData.applyPush(message);
                    // The merged list is bound again with the current sort state.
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

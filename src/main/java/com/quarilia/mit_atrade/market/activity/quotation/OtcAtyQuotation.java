/*
 * OTC variant of the quotation list: it fills a WigOTCPriceListView from the otc_quotation layout,
 * keeps the screen in portrait, and stores pulled data as a SettleMarketList in the quoteData
 * shared with the base class. Message handling, sorting and push merging use the same codes and
 * steps as the main quotation screen. Unlike that screen, the receiver is registered and the
 * service bound in onResume, and both are undone in onPause together with the refresh timer and
 * task, so updates stop whenever the screen leaves the foreground.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.quarilia.mit_atrade.commons.widget.priceListview.WigOTCPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.SettleMarketList;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.util.List;
import java.util.Map;

/**
 * Because quoteData is static in the base class, a list pulled here replaces the one the main
 * quotation screen uses, and the reverse.
 */
public class OtcAtyQuotation extends AtyQuotationBase {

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
        // In landscape the window is made fullscreen; initViews then requests portrait for this
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        return R.layout.otc_quotation;
    }

    /**
     * 初始化数据
     */
    @Override
    protected final void initViews() {
        // Created here, registered in onResume and unregistered in onPause.
        messageReceiver = new MessageBackReciver();
        priceListView = (WigOTCPriceListView) findViewById(R.id.pricelistview);

        // Uses the entry at index 2 of the app's title list, the same index as the main quotation
        // screen.
        titleView.setText((CharSequence) ATradeApp.appData.getTitles().get(2));

        // 竖屏方向
        OtcAtyQuotation.this
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The activity handles both sort clicks and row clicks for the OTC list.
        this.priceListView.setOnSortListener(this);
        this.priceListView.setOnRowClickListener(this);
    }

    /**
     * 除复选按钮外，选中即触发
     *
     * @see com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.SortListener
     */
    @Override
    public final void onSortChanged(SortState sortState) {
        // The first sort click takes only the column and forces ascending order; later clicks copy
        // the full state, direction included.
        if (quoteParams == null) {
            quoteParams = new SortState(sortState.getSortColumn(), true);
        } else {
            quoteParams.copyFrom(sortState);
        }

        // The shared list is sorted before the view is given it, so the rows match the header
        // state.
        quoteData.sortMarkets(quoteParams.getSortColumn(), quoteParams.isAscending());
        priceListView.setData(quoteData, quoteParams);
    }

    /**
     * 消息
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void handleQuoteMessage(Message msg) {
        Map<String, Object> maps = null;
        String data = null;

        // Same codes as the main quotation screen: 11001 pull, 11002 one named market, 11003
        // version reply, 11004 version reply or pending check.
        switch (msg.what) {
            case 11001:
                maps = (Map<String, Object>) msg.obj;
                // Only a reply with a state that reports success is parsed; any other reply
                // empties the list.
                if (CommonUtil.hasState(maps) && CommonUtil.isStateSuccess(maps)) {
                    try {
                        // Pulled rows are wrapped as a SettleMarketList; if the constructor
                        // throws, the previous shared list stays and the error is logged.
                        quoteData = new SettleMarketList((List<Map<String, String>>) maps.get("DATAS"));
                        AppLog.debug(logTag, "1、拉取数据刷新=======>");
                        // The old ordering is dropped for a new list, so the sort state is reset
                        // before display.
                        quoteParams.reset();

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
                    // On failure the view gets null data and a reset sort state, which clears the
                    // rows.
                    priceListView.setData(null, quoteParams);
                }
                break;

            case 11002:
                data = (String) msg.obj;
                // A null or empty market string is only logged.
                if (!StringUtil.isEmpty(data)) {
                    try {
                        // Resets the colours of the market named by the non-empty string in
                        // msg.obj.
                        quoteData.removeMarket(data);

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

            // The dialog appears only for a successful reply that has UPDATEFLG with a value other
            // than "A".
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

            // With no reply yet, the check runs on the shared single-thread executor and comes
            // back as code 11003.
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
     * 注册Receiver和绑定Service
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        AppLog.debug(logTag, "2、注册Receiver和绑定Service=====>onStart");

        // Registering and binding here, with the undo in onPause, keeps each resume and pause pair
        // balanced however often the screen is covered.
        broadcastManager.registerReceiver(messageReceiver, intentFilter);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        super.onResume();
    }

    /**
     * 解除Service绑定和注销Receiver
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        AppLog.debug(logTag, "2、解除Service绑定和注销Receiver=====>onStop()");

        // The service is unbound and the receiver removed before the timer work stops.
        unbindService(serviceConnection);
        broadcastManager.unregisterReceiver(messageReceiver);

        // The timer is static and shared, so pausing this screen cancels it for every quotation
        // screen until startRefresh creates a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel(); // 退出之前cancel掉该Timer
            refreshTimer = null;
        }

        // The StaleQuoteChecker is cancelled and cleared along with its timer.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        super.onPause();
    }

    /**
     * 有关行情的Receiver
     */
    protected class MessageBackReciver extends BroadcastReceiver {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            // Heartbeat broadcasts admitted by the base filter fall through to the log branch,
            // like any other action.
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                List<DetailHolder> message = (List<DetailHolder>) intent.getSerializableExtra("message");

                // Pushes are merged only after a pull has set quoteData; a null or empty update
                // list is logged and skipped.
                if (quoteData != null && !CollectionUtils.isEmpty(message)) {
                    quoteData.applyPush(message);

                    priceListView.setData(quoteData, quoteParams); //重新复制给列表
                } else {
                    AppLog.debug(logTag, "2、还没初始化列表数据对象=====>" + quoteData);
                }
            } else {
                AppLog.debug(logTag, "2、接受非正式数据=====>" + intent);
            }
        }
    }
}

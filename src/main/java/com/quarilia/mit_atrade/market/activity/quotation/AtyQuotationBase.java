/*
 * Shared base for the quotation screens: it holds the list data, sort state, refresh timer,
 * single-thread executor, broadcast filter and service intent, while subclasses supply the views
 * and the message handling. initData sets a default sort and a QuoteHandler; initCommon builds the
 * broadcast manager, filter and service intent, finds the title-bar views and then calls
 * initViews. startRefresh queues a MarketUpdateTask, starts a QuotationFetcher thread that posts
 * code 11001, and schedules a StaleQuoteChecker every 900 ms. quoteData, refreshTimer and executor
 * are static, so every instance of either subclass reads and replaces the same objects.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.RowClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.SortListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.SortState;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.BaseMarketList;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.trapattern.common.BackPressHandler;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the title-bar click, row click and sort listeners, so subclasses can register the
 * activity itself on their list views.
 */
public abstract class AtyQuotationBase extends AtyBaseMenu implements OnClickListener, RowClickListener, SortListener {

    /**
     * 当前标签
     */
    protected static final String logTag = AppLog.makeTag(AtyQuotationBase.class);

    /**
     * 数据列表
     */
    protected static BaseMarketList quoteData;

    /**
     * BroadcastReceiver管理器
     */
    protected LocalBroadcastManager broadcastManager;

    /**
     * 广播过滤器
     */
    protected IntentFilter intentFilter;

    /**
     * Service服务
     */
    protected Intent serviceIntent;

    /**
     * Service服务
     */
    protected QuoteRemote backService;

    /**
     * 排序条件
     */
    protected SortState quoteParams;

    /**
     * 返回按钮
     */
    protected ImageButton backButton;

    /**
     * 标题
     */
    protected TextView titleView;

    /**
     * 设置按钮
     */
    protected ImageButton setButton;

    /**
     * 线程池
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 定时器
     */
    protected static Timer refreshTimer;

    /**
     * 定时任务
     */
    protected TimerTask refreshTask;

    /**
     * 消息处理
     */
    protected Handler handler;

    /**
     * 服务连接
     */
    protected ServiceConnection serviceConnection = new BackgroundServiceConnection(this);

    /**
     * 初始化数据
     *
     * @see com.quarilia.mit_atrade.AtyBaseMenu#initData()
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected final void initData() {
        // Created only when missing, defaulting to column 0 ascending, so a sort state set earlier
        // survives a second call.
        if (quoteParams == null) {
            quoteParams = new SortState(0, true);
        }

        // QuotationFetcher and QuoteRefreshTask both call handler.obtainMessage, so the handler
        // has to exist before either of them runs.
        handler = new QuoteHandler(this);
    }

    /**
     * 初始化公共
     */
    @Override
    protected final void initCommon() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The same intent is used by the subclasses' bind calls in their start or resume methods.
        serviceIntent = new Intent(this, BackGoService.class);

        intentFilter = new IntentFilter();
        // Both actions are registered, but the subclasses' receivers act only on
        // SOCKET_PUSH_DATA_ACTION and log the other.
        intentFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        intentFilter.addAction("SOCKET_PUSH_DATA_ACTION");

        backButton = (ImageButton) findViewById(R.id.ibtnBack);
        // The back button is hidden; the back key is handled by onBackPressed instead.
        backButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.txtTitle);

        setButton = (ImageButton) findViewById(R.id.ibtnSet);
        // The settings button is the only view whose click onClick acts on.
        setButton.setOnClickListener(this);

        // Called last because subclasses set titleView text in initViews, and titleView is only
        // found just above.
        initViews();
    }

    /**
     * View：初始化数据
     */
    protected abstract void initViews();

    /**
     * 点击事件
     *
     * @see com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.RowClickListener#onRowClick(int)
     */
    @Override
    public final void onRowClick(int position) {
        // Rows do nothing until a pull has set quoteData. position is used directly as an index
        // into getMarkets(), and the same value is stored as the current index.
        if (quoteData != null) {
            // 0、实体类Market.
            EntyMarket eNative = quoteData.getMarkets().get(position);

            // 1、意图对象。
            Intent intent = new Intent(this, AtyTimesharingKLine.class);

            // 2、所有变量初始化。
            ATradeApp.appData.setTabIndex(0);
            // Tab index and click count start at zero, and the position together with the full id
            // and name lists is stored in the app-wide data before the detail screen starts.
            ATradeApp.appData.setCurrentIndex(position); // 集合中的位置。
            ATradeApp.appData.setClickCount(0);
            ATradeApp.appData.setWareIds(quoteData.getWareIds());
            ATradeApp.appData.setWareNames(quoteData.getWareNames());

            // 3、自定义对象传递。
            intent.putExtra("ListArray", eNative);

            // 4、页面跳转。
            startActivity(intent);
        }
    }

    /**
     * 处理行情数据
     *
     * @param msg 消息
     */
    protected abstract void handleQuoteMessage(Message msg);

    /**
     * 开始刷新列表数据
     *
     * @see com.quarilia.mit_atrade.AtyBaseMenu#startRefresh()
     */
    @Override
    protected final void startRefresh() {
        // Three refresh paths start together: a MarketUpdateTask on the shared executor, a new
        // QuotationFetcher thread for each call, and a timer.
        executor.execute(new MarketUpdateTask(this));
        new QuotationFetcher().start(); // 新建线程获取行情
        // A new Timer for each call, since the stop or pause methods cancel and null it.
        // StaleQuoteChecker first runs 900 ms after scheduling, then every 900 ms.
        refreshTimer = new Timer();
        refreshTask = new StaleQuoteChecker(this);
        refreshTimer.schedule(refreshTask, 900L, 900L);
    }

    /**
     * 获取当前菜单的id
     *
     * @see com.quarilia.mit_atrade.AtyBaseMenu#getMenuId()
     */
    @Override
    public final int getMenuId() {
        // Reports menu slot 0 for every quotation screen.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back presses are passed to BackPressHandler, and super.onBackPressed() is not called.
        BackPressHandler.handle(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtnSet) {
            openActivity(AtySet.class, false);
        }
    }

    /**
     * 显示版本更新对话框
     */
    protected final void showUpdateDialog(Map<String, Object> maps) {
        // maps must hold CURVER, RELEASEDATE, UPDATELOG and UPDATEFLG, because a missing key makes
        // its toString() call throw a NullPointerException.
        final CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.soft_update, null);

        TextView txtCurrentVersionVal = (TextView) view.findViewById(R.id.txtCurrentVersionVal);
        // The current version is read from the versionName string resource, the same value
        // QuoteRefreshTask sends as VERSION.
        txtCurrentVersionVal.setText(getResources().getString(R.string.versionName));

        TextView txtNewVersionVal = (TextView) view.findViewById(R.id.txtNewVersionVal);
        txtNewVersionVal.setText(maps.get("CURVER").toString());

        TextView txtReleaseDateVal = (TextView) view.findViewById(R.id.txtReleaseDateVal);
        txtReleaseDateVal.setText(maps.get("RELEASEDATE").toString());

        TextView txtNewVersionFeatureVal = (TextView) view.findViewById(R.id.txtNewVersionFeatureVal);
        // The update log is first turned into half-width characters, then its brackets are
        // normalised, and the result is rendered as HTML.
        txtNewVersionFeatureVal.setText(Html.fromHtml(CommonUtil.normalizeBrackets(CommonUtil.toHalfWidth(maps.get("UPDATELOG").toString()))));

        dialog.setCustomView(view);
        dialog.setTitle("更新提示");
        // The upgrade button is added for every flag that reaches here, so any non-"A" value other
        // than "B" leaves it as the only choice.
        dialog.setPositiveButton("立刻升级", new UpdateConfirmListener(this, maps));

        // 值为B时允许稍后升级。
        if ("B".equals(maps.get("UPDATEFLG").toString())) {
            dialog.setNegativeButton("稍后升级", new UpdateLaterListener(this));
        }

        dialog.create().show();
    }

    /**
     * 行情拉取Task
     */
    public final class QuotationFetcher extends Thread {
        @Override
        public final void run() {
            // The message is obtained first and sent even when the query fails; obj is then the
            // empty HashMap created above rather than null.
            Message msg = handler.obtainMessage(11001);
            HashMap<String, Object> datas = new HashMap<String, Object>();

            MarketApi marketApi = new MarketApi();
            Map<String, String> paramsMap = new HashMap<String, String>();
            // The sub-market queried comes from a string resource, so that resource value decides
            // which markets the list holds.
            paramsMap.put("SUBMARKET", getResources().getString(R.string.quotation_sub_market));

            try {
                datas = (HashMap<String, Object>) marketApi.queryMarketList(paramsMap);
                AppLog.debug(logTag, "1、=======>请求行情数据");
            } catch (final Exception e) {
                e.printStackTrace();
                AppLog.debug(logTag, "1、=======>请求行情数据出错 - 1" + e.getMessage());
            }

            // 3、消息对象。
            msg.obj = datas;
            // sendToTarget delivers the message on the thread of the handler's Looper, so the list
            // is updated there and not on this worker thread.
            msg.sendToTarget();
        }
    }

    /**
     * 检查版本更新Task
     */
    protected final class QuoteRefreshTask implements Runnable {
        @Override
        public final void run() {
            // Runs on the executor, both when startRefresh-era code queues it for 11004 and
            // elsewhere, and posts code 11003 with the reply to a CommonAdapter.submitLogin call
            // that carries the TYPE and VERSION parameters.
            Message msg = handler.obtainMessage(11003);
            CommonAdapter ca = new CommonAdapter();
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("TYPE", getResources().getString(R.string.update_market));
            paramsMap.put("VERSION", getResources().getString(R.string.versionName));

            msg.obj = ca.submitLogin(paramsMap);
            msg.sendToTarget();
        }
    }

}

/*
 * Base screen for a watch list of quotes. It reads the saved codes for the current account type
 * and fetches their prices on a worker thread. The reply goes to the Handler as message 11001, and
 * subclasses turn it into the static marketData list shown in their list view. startRefresh also
 * queues an update check on the shared single-thread executor and starts a 900 ms timer task; the
 * handler is made in initHandlers and must exist before RefreshDataThread runs. Row taps open the
 * time-sharing/K-line screen, and update replies come back through showUpdateDialog.
 */
package com.quarilia.mit_atrade.market.activity.optional;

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
import android.widget.Button;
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
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.BaseMarketList;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.BackPressHandler;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* <p/>
 * 模块功能：行情菜单界面
 */
public abstract class AtyOptionalBase extends AtyBaseMenu implements View.OnClickListener,
        BasePriceListView.RowClickListener, BasePriceListView.SortListener {
    protected static final String TAG = AppLog.makeTag(AtyOptionalBase.class);
    /**
     * Set only when the is_sepcial_optional string resource is exactly "true"; it changes the key
     * RefreshDataThread sends the codes under.
     */
    private boolean specialOptional = false;
    protected ImageButton setButton;    // 设置按钮
    protected Button editButton;    // 编辑按钮
    /**
     * 自选操作类
     */
    protected PrefStringList optionalStore;
    /**
     * 列表数据
     */
    protected static BaseMarketList marketData;
    /**
     * 列表排序
     */
    protected BasePriceListView.SortState sortState;    // 表格当前的排序状况
    /**
     * 计时器
     */
    protected Timer refreshTimer;
    /**
     * 自动刷新定时器任务
     */
    protected TimerTask refreshTask;
    /**
     * 广播接收transaction
     */
    protected LocalBroadcastManager broadcastManager;
    /**
     * 注册广播intent过滤器
     */
    protected IntentFilter filter;
    /**
     * 服务连接 intent
     */
    protected Intent serviceIntent;
    /**
     * 服务绑定器
     */
    protected ServiceConnection connection = new QuoteServiceConnection(this);

    /**
     * 服务
     */
    protected QuoteRemote backService;
    /**
     * Made in initHandlers; RefreshDataThread and UpdateCheckTask post their results to it through
     * obtainMessage instead of touching views from the worker thread.
     */
    protected Handler handler;
    /**
     * Found in initViews before initListView runs, so subclasses can set the title from inside
     * initListView.
     */
    protected TextView titleView;

    /**
     * 线程池
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * An existing sortState is kept, so a sort chosen earlier survives another call; only a
     * missing one starts at column 0. The handler is rebuilt on every call.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected final void initHandlers() {
        if (sortState == null) {
            sortState = new BasePriceListView.SortState(0, true);
        }
        handler = new OptionalHandler(this);
    }

    /**
     * Called last in initViews, once titleView, the buttons and the broadcast filter exist;
     * subclasses find their list view and create their receiver here.
     */
    protected abstract void initListView();

    @Override
    protected final void initViews() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        serviceIntent = new Intent(this, BackGoService.class);
        // The filter takes both heartbeat and data pushes; the subclass receivers act only on
        // SOCKET_PUSH_DATA_ACTION and just log the rest.
        filter = new IntentFilter();
        filter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        filter.addAction("SOCKET_PUSH_DATA_ACTION");

        titleView = (TextView) this.findViewById(R.id.tvTitle);
        editButton = (Button) this.findViewById(R.id.ibtnEdit);
        editButton.setOnClickListener(this);
        setButton = (ImageButton) this.findViewById(R.id.ibtnSet);
        setButton.setOnClickListener(this);

        // 根据配置文件判断当前的自选行情是否是特殊的
        if ("true".equals(getResources().getString(R.string.is_sepcial_optional))) {
            specialOptional = true;
        }

        initListView();
    }

    /**
     * 编辑自选品种
     */
    @Override
    public void onClick(View view) {
        // Any other view id falls through with no action.
        switch (view.getId()) {
            case R.id.ibtnEdit:
                // 打开添加自选品种界面
                openActivity(AtyEditOptional.class, false);
                break;
            case R.id.ibtnSet:
                // 打开设置界面
                openActivity(AtySet.class, false);
                break;
        }
    }

    @Override
    public final void onRowClick(int row) {
        // marketData is static, so it holds the list last loaded by whichever watch-list screen
        // ran; with nothing loaded a tap does nothing, and row must be a valid index into that
        // list because get(row) is used directly.
        if (marketData == null) {
            return;
        }
        EntyMarket market = marketData.getMarkets().get(row);
        Intent intent = new Intent(this, AtyTimesharingKLine.class);
        // Source type 1, the row index, tab 0 and the ids and names of the whole list go into
        // app-wide data, while only the tapped entry travels as the ListArray extra.
        ATradeApp.appData.setSourceType(1);
        ATradeApp.appData.setCurrentIndex(row);
        ATradeApp.appData.setTabIndex(0);
        ATradeApp.appData.setWareIds(marketData.getWareIds());
        ATradeApp.appData.setWareNames(marketData.getWareNames());
        intent.putExtra("ListArray", market);
        startActivity(intent);
    }

    /**
     * optionalStore is rebuilt on each call, so the codes are reread for the current account type;
     * it has to be set before RefreshDataThread starts, which reads it.
     */
    @Override
    protected final void startRefresh() {
        // 加载自选品种
        optionalStore = new PrefStringList(this, ATradeApp.accountType);
        // 检查版本升级
        executor.execute(new MarketUpdateTask(this));

        // 行情数据拉取
        new RefreshDataThread().start();
        // 启动定时器服务
        refreshTimer = new Timer();
        // A new Timer is made on every call because subclasses cancel and drop it when leaving the
        // screen, and a cancelled Timer cannot be scheduled again; QuoteSyncTask first runs after
        // 900 ms, then every 900 ms.
        refreshTask = new QuoteSyncTask(this);
        refreshTimer.schedule(refreshTask, 900, 900);
    }

    @Override
    public void onBackPressed() {
        BackPressHandler.handle(this);
    }

    /**
     * 拉取行情数据
     */
    public final class RefreshDataThread extends Thread {

        @SuppressWarnings("unchecked")
        @Override
        public final void run() {
            // The message is taken up front so that a reply is sent even when the request fails or
            // no codes are stored.
            Message msg = handler.obtainMessage(11001);
            // Stays an empty map when no codes are stored or the query throws, and that empty map
            // is what the handler then receives.
            Map<String, Object> result = new HashMap<String, Object>();

            Map<String, String> param = new HashMap<String, String>();
            MarketApi api = new MarketApi();
            String codes = optionalStore.getStoredValue();

            AppLog.debug(TAG, "0、自选品种==>" + codes);

            try {

                // Blank or whitespace-only codes skip the network request entirely.
                if (codes == null || codes.trim().equals("")) {

                    AppLog.debug(TAG, "1、=====>没有自选品种" + result);
                } else {

                    // Example: a SALE account in special mode sends SUBMARKET plus XS with the
                    // trimmed codes; another account type in special mode uses its own name as the
                    // key, and normal mode uses WARES.
                    param.put("SUBMARKET", getResources().getString(R.string.quotation_sub_market)); // 品种市场类型
                    // 特殊自选行情：品种代码以交易类型名为键传值
                    if (specialOptional) {
                        if (ATradeApp.accountType.equals(TradeModeCheck.AccountType.SALE)) {
                            param.put("XS", codes.trim());
                        } else {
                            param.put(ATradeApp.accountType.toString(), codes.trim());
                        }
                    } else {
                        param.put("WARES", codes.trim()); // 品种代码
                    }
                    // The cast needs a HashMap; any other map type, like any request failure, ends
                    // in the catch below and leaves result empty.
                    result = (HashMap<String, Object>) api.queryMarketPrice(param);
                }
                AppLog.debug(TAG, "1、=======>请求行情数据");
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug(TAG, "1、=======>请求行情数据出错 - 1" + e.getMessage());
            }
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    /**
     * 检查软件更新信息
     */
    protected final class UpdateCheckTask implements Runnable {

        /**
         * Sends the update type and current version from resources and delivers whatever
         * submitLogin returns as message 11003, which may be null; the handlers ignore a null
         * 11003.
         */
        @Override
        public final void run() {
            Message msg = handler.obtainMessage(11003);
            CommonAdapter adapter = new CommonAdapter();
            Map<String, String> param = new HashMap<String, String>();
            param.put("TYPE", getResources().getString(R.string.update_market)); // 更新类型
            param.put("VERSION", getResources().getString(R.string.versionName)); // 版本号，APP当前版本号
            msg.obj = adapter.submitLogin(param);
            msg.sendToTarget();
        }

    }

    /**
     * 显示升级提示对话框
     */
    protected final void showUpdateDialog(Map<String, Object> updateInfo) {
        // 构造自定义对话框
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Expects CURVER, RELEASEDATE, UPDATELOG and UPDATEFLG all to be present, since each is
        // read with toString(); the callers check only that UPDATEFLG exists.
        LayoutInflater inflater = LayoutInflater.from(this);
        View upDateDialog = inflater.inflate(R.layout.soft_update, null);
        TextView txtCurrentVersionVal = (TextView) upDateDialog.findViewById(R.id.txtCurrentVersionVal);
        txtCurrentVersionVal.setText(getResources().getString(R.string.versionName));
        TextView txtNewVersionVal = (TextView) upDateDialog.findViewById(R.id.txtNewVersionVal);
        txtNewVersionVal.setText(updateInfo.get("CURVER").toString());
        TextView txtReleaseDateVal = (TextView) upDateDialog.findViewById(R.id.txtReleaseDateVal);
        txtReleaseDateVal.setText(updateInfo.get("RELEASEDATE").toString());
        // The log is turned to half-width characters and its brackets normalised before being
        // parsed as HTML, so markup in it is rendered instead of shown as text.
        TextView txtNewVersionFeatureVal = (TextView) upDateDialog.findViewById(R.id.txtNewVersionFeatureVal);
        txtNewVersionFeatureVal.setText(Html.fromHtml(CommonUtil.normalizeBrackets(CommonUtil.toHalfWidth(updateInfo.get("UPDATELOG").toString()))));

        builder.setCustomView(upDateDialog);
        builder.setTitle("更新提示");
        builder.setPositiveButton("立刻升级", new DownloadClickListener(this, updateInfo));

        // Only flag "B" adds the postpone button; for any other flag that reaches here the dialog
        // offers just the upgrade button. The callers already drop flag "A".
        if ("B".equals(updateInfo.get("UPDATEFLG").toString())) {
            builder.setNegativeButton("稍后升级", new DelayUpdateListener(this));
        }
        builder.create().show();
    }

    /**
     * Receives 11001 (quote result), 11002 (colour reset), 11003 and 11004 (update info) on the
     * handler's thread.
     */
    protected abstract void handleMessage(Message msg);

    @Override
    public final int getPageType() {
        return 1;
    }


}

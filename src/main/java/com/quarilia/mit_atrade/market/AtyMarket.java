/*
 * Shows the live quote list of all wares and reacts to its row buttons. startRefresh registers the
 * push receiver and binds BackGoService once per visible period, queues an update check on a
 * single-thread executor and rebuilds the list from ATradeApp.quoteCache. onPause undoes the
 * registration and the binding. Pushes are merged into that shared cache and the whole list is
 * rebuilt from it. Row buttons and the update check report through the handler, and
 * handleMarketMessage dispatches each message code to the update dialog, the ware details popup,
 * the chart screen, or the trade or login screen.
 */
package com.quarilia.mit_atrade.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MarketSorter;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.bottommenu.model.BottomMenuConfig;
import com.quarilia.mit_atrade.commons.widget.dialog.custom.CustomDialogBuilder;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.MarketList;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.adapter.MarketListAdapter;
import com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OTC、挂牌（SALE）模式的行情界面（底部菜单第 1 项）：全部品种的实时行情列表。
 * <p>
 * 进入界面时绑定行情推送服务并订阅全部品种行情（MarketServiceConnection → "getAllWaresMarket"），
 * 检查版本更新（MarketDataTask → 消息 11003）；推送的行情合并进 ATradeApp.quoteCache 后刷新列表。
 * 行内按钮：品种详情弹出框、分时K线图、交易（未登录时先登录）。离开界面时解绑服务、注销广播。
 */
public class AtyMarket extends AtyBaseMenu {

    static final String LOG_TAG = AppLog.makeTag(AtyMarket.class);

    /** 升级检查在单线程上依次执行 */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** 消息处理（AtyMarketHandler → handleMarketMessage） */
    Handler handler;
    /** 行情推送服务 */
    QuoteRemote pushService;

    /**
     * One connection object serves every bind and unbind pair.
     */
    private final MarketServiceConnection connection = new MarketServiceConnection(this);
    private LocalBroadcastManager broadcastManager;
    private QuoteReceiver receiver;
    /**
     * True from startRefresh's registration until onPause, so a repeated startRefresh neither
     * registers nor binds a second time, and onPause only releases what was taken.
     */
    private boolean bound;

    private ProgressBar progressBar;
    /** 列表显示的行情（适配器持有同一个列表，更新时就地清空再填充） */
    final ArrayList<Map<String, String>> marketList = new ArrayList<Map<String, String>>();
    private MarketListAdapter<Map<String, String>> marketAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.aty_market;
    }

    @Override
    public final int getMenuType() {
        return 0;
    }

    @Override
    protected final void initHandlers() {
        handler = new AtyMarketHandler(this);
    }

    @Override
    protected final void initViews() {
        ((TextView) findViewById(R.id.txtTitle)).setText("行情");
        progressBar = (ProgressBar) findViewById(R.id.proBar_quotation);
        ListView listView = (ListView) findViewById(R.id.list_view_market);
        // The adapter gets handler here, so initHandlers must already have run, or the row buttons
        // would post to null.
        marketAdapter = new MarketListAdapter<Map<String, String>>(this, marketList, handler);
        marketAdapter.setBsFlag("B");
        listView.setAdapter(new SlideExpandableAdapter(marketAdapter));
        broadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new QuoteReceiver();
    }

    /**
     * 每次回到界面：注册推送广播、绑定服务（连接后订阅全部品种行情）、检查更新、用缓存的行情刷新列表
     */
    @Override
    protected final void startRefresh() {
        if (!bound) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
            filter.addAction("SOCKET_PUSH_DATA_ACTION");
            broadcastManager.registerReceiver(receiver, filter);
            bindService(new Intent(this, BackGoService.class), connection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
        // This runs on every startRefresh, even when already bound; checks queue one after another
        // on the single thread.
        EXECUTOR.execute(new MarketDataTask(this));
        // Cached quotes are shown at once, before any new push arrives.
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bound) {
            broadcastManager.unregisterReceiver(receiver);
            unbindService(connection);
            // The reference is dropped with the binding, so no code reaches the service after
            // unbinding.
            pushService = null;
            bound = false;
        }
    }

    /**
     * 用 ATradeApp.quoteCache 中的行情重建列表，按品种ID排序
     */
    final void refreshList() {
        // The adapter holds this same list object, so it is cleared and refilled in place rather
        // than replaced.
        marketList.clear();
        for (Map<String, String> quote : ATradeApp.quoteCache.values()) {
            // Cache entries without WAREID are not listed.
            if (quote.containsKey("WAREID")) {
                marketList.add(quote);
            }
        }
        MarketSorter.sort(marketList);
        marketAdapter.notifyDataSetChanged();
        // The progress bar is hidden once a row exists and stays up while the list is empty;
        // nothing here shows it again.
        if (!marketList.isEmpty()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 行情推送：按 KEY 合并进 quoteCache（已有的行情按 MarketFragment.mergeQuote 合并）后刷新列表
     */
    private final class QuoteReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Heartbeat broadcasts are also registered, but they are ignored here.
            if (!"SOCKET_PUSH_DATA_ACTION".equals(intent.getAction())) {
                return;
            }
            List<DetailHolder> pushes = (List<DetailHolder>) intent.getSerializableExtra("message");
            if (CollectionUtils.isEmpty(pushes)) {
                return;
            }
            for (DetailHolder push : pushes) {
                Map<String, String> quote = push.getData();
                // The cache is keyed by KEY, so a row missing KEY or WAREID cannot be stored.
                if (!quote.containsKey("WAREID") || quote.get("KEY") == null) {
                    continue;
                }
                // The first push for a KEY is stored as it is, and later pushes are merged into
                // the cached row.
                Map<String, String> original = ATradeApp.quoteCache.get(quote.get("KEY"));
                ATradeApp.quoteCache.put(quote.get("KEY"),
                        original == null ? quote : MarketFragment.mergeQuote(original, quote));
            }
            // The list is rebuilt once per broadcast, not once per pushed row.
            refreshList();
        }
    }

    /**
     * 消息处理：11003 升级检查结果，10000 品种详情，10001 分时K线，10002 交易
     */
    static void handleMarketMessage(AtyMarket market, Message message) {
        switch (message.what) {
            case 11003:
                showUpdate(market, message.obj);
                break;
            case 10000:
                showWareInfo(market, message);
                break;
            case 10001:
                openChart(market, message);
                break;
            case 10002:
                openTrade(market, message);
                break;
            default:
                break;
        }
    }

    /**
     * UPDATEFLG 不为 A 时弹出升级提示，为 B 时允许稍后升级
     */
    private static void showUpdate(AtyMarket market, Object obj) {
        if (!(obj instanceof Map)) {
            return;
        }
        Map info = (Map) obj;
        // No dialog appears when the map is empty, lacks UPDATEFLG, or has the flag A.
        if (MapUtil.isEmpty(info) || !MapUtil.hasValue(info, "UPDATEFLG")
                || "A".equals(info.get("UPDATEFLG").toString())) {
            return;
        }
        CustomDialogBuilder builder = new CustomDialogBuilder(market);
        View view = LayoutInflater.from(market).inflate(R.layout.soft_update, null);
        ((TextView) view.findViewById(R.id.txtCurrentVersionVal))
                .setText(market.getResources().getString(R.string.versionName));
        ((TextView) view.findViewById(R.id.txtNewVersionVal)).setText(String.valueOf(info.get("CURVER")));
        ((TextView) view.findViewById(R.id.txtReleaseDateVal)).setText(String.valueOf(info.get("RELEASEDATE")));
        ((TextView) view.findViewById(R.id.txtNewVersionFeatureVal)).setText(String.valueOf(info.get("UPDATELOG")));
        builder.setCustomView(view);
        builder.setTitle("更新提示");
        builder.setPositiveButton("立刻升级", new UpdateDownloadListener(market, info));
        // Only B adds the later button; any other non-A flag shows the upgrade button alone.
        if ("B".equals(info.get("UPDATEFLG").toString())) {
            builder.setNegativeButton("稍后升级", new DismissDialogListener(market));
        }
        builder.create().show();
    }

    /**
     * 品种详情弹出框：行情行并上品种信息（ATradeApp.wareInfos）
     */
    @SuppressWarnings("unchecked")
    private static void showWareInfo(AtyMarket market, Message message) {
        if (message.getData() == null) {
            return;
        }
        Map<String, String> map = ((DetailHolder) message.getData().getSerializable("MAP")).getMap();
        // Without an entry in wareInfos, a toast is shown instead of the popup.
        if (!ATradeApp.wareInfos.containsKey(map.get("WAREID"))) {
            ToastUtil.showToast(market, "暂无品种详情");
            return;
        }
        // The ware info fields are added to the row map, so the popup can read quote and info
        // fields from one map.
        map.putAll(ATradeApp.wareInfos.get(map.get("WAREID")));
        View view = LayoutInflater.from(market).inflate(R.layout.show_ware_info, null);
        ((TextView) view.findViewById(R.id.tv_ware_id)).setText(map.get("WAREID"));
        ((TextView) view.findViewById(R.id.tv_ware_name)).setText(map.get("WARENAME"));
        ((TextView) view.findViewById(R.id.tv_publish_date)).setText(map.get("FXTIME"));
        ((TextView) view.findViewById(R.id.tv_department)).setText(map.get("FXORG"));
        ((TextView) view.findViewById(R.id.tv_house)).setText(map.get("HOUSE"));
        ((TextView) view.findViewById(R.id.tv_address)).setText(map.get("AREA"));
        ((TextView) view.findViewById(R.id.tv_time)).setText(map.get("PICKDATE"));
        ((TextView) view.findViewById(R.id.tv_num)).setText(map.get("HODENUM"));
        // -1 is MATCH_PARENT for both width and height, and true makes the window focusable.
        PopupWindow window = new PopupWindow(view, -1, -1, true);
        // A background drawable lets a focusable PopupWindow close on an outside touch or the back
        // key.
        window.setBackgroundDrawable(new BitmapDrawable());
        ((ImageView) view.findViewById(R.id.bt_sure)).setOnClickListener(new PopupDismissListener(market, window));
        // The list view only gives the window token; the popup is centred on the screen.
        window.showAtLocation((View) market.findViewById(R.id.list_view_market), Gravity.CENTER, 0, 0);
    }

    /**
     * 分时K线图：以当前列表的品种顺序供图表左右切换
     */
    private static void openChart(AtyMarket market, Message message) {
        if (message.getData() == null) {
            return;
        }
        // The position arrives as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int position = Integer.valueOf(message.getData().getString("position"));
        // A push may rebuild the list between the tap and this message: tapping row 12 when the
        // list now has 10 rows does nothing.
        if (position >= market.marketList.size()) {
            return;
        }
        // Wraps the list's current order, whose IDs and names are handed to the chart screen for
        // switching wares.
        MarketList entity = new MarketList(market.marketList);
        EntyMarket selected = entity.getMarkets().get(position);
        ATradeApp.appData.setTabIndex(0);
        ATradeApp.appData.setCurrentIndex(position);
        ATradeApp.appData.setWareIds(entity.getWareIds());
        ATradeApp.appData.setWareNames(entity.getWareNames());
        Intent intent = new Intent(market, AtyTimesharingKLine.class);
        intent.putExtra("ListArray", selected);
        market.startActivity(intent);
    }

    /**
     * 交易：已登录时记下所选品种，打开本模式的交易界面（底部菜单第 2 项）；未登录时打开登录界面
     */
    @SuppressWarnings("unchecked")
    private static void openTrade(AtyMarket market, Message message) {
        if (message.getData() == null) {
            return;
        }
        Map<String, String> map = ((DetailHolder) message.getData().getSerializable("MAP")).getMap();
        TradeAccount account = ATradeApp.appData.getAccount(ATradeApp.accountType);
        Intent intent = new Intent();
        intent.putExtra("source", "home");
        // A non-null account ID counts as logged in; only then is the chosen ware recorded on the
        // account.
        if (account.getAccountId() != null) {
            account.setWareId(map.get("WAREID"));
            account.setWareName(map.get("WARENAME"));
            // Tab class 1 is this mode's trade screen.
            intent.setClass(market, BottomMenuConfig.getTabClasses()[1]);
        } else {
            // The login screen gets the same "source" extra, but the chosen ware is not recorded.
            intent.setClass(market, AtyLogin.class);
        }
        market.startActivity(intent);
    }
}

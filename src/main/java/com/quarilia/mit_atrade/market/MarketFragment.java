/*
 * A fragment that lists live quotes for one block of wares and sends the user on to detail, chart
 * or trade screens. onCreateView registers a local broadcast receiver for push actions and binds
 * BackGoService; the connection then stores the remote proxy in pushService and requests every
 * ware's quotes. Each pushed quote is merged into ATradeApp.quoteCache by mergeQuote. refreshList
 * then rebuilds marketList by filtering that cache to the block's ware ids and sorting by the
 * buy/sell flag. handleQuoteMessage turns item messages into a detail popup, the chart screen, or
 * the trade or login screen.
 */
package com.quarilia.mit_atrade.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MarketSorter;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.BaseMarketList;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.MarketList;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.adapter.MarketListAdapter;
import com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述:行情功能fragment类
 */
public class MarketFragment extends SessionFragment implements View.OnClickListener{

    /**
     * Package-wide log tag, also used by MarketFragmentServiceConnection and
     * MarketFragmentSubscribeTask.
     */
    protected static final String TAG = AppLog.makeTag(MarketFragment.class);

    /** 行情ListView实体类 */
    protected static BaseMarketList priceEntity;
    /** 行情列表 */
    private ListView listView;

    protected int pageNumber = 1;
    
    /**
     * Block key used by refreshList to look up ware ids in ATradeApp.blockWareLists; it stays "*"
     * until onInvisible copies in the bid argument.
     */
    protected String bid = "*";
    
    private QuoteReceiver receiver;

    /**serviceIntent参数*/
	private Intent serviceIntent;
    /**broadcastManager参数*/
	private LocalBroadcastManager broadcastManager;
    /**filter参数*/
	private IntentFilter filter;
    /**行情列表适配器*/
	private MarketListAdapter marketAdapter;
    /**买卖方向标示(B/S)*/
	String bsFlag;
    /**行情实时信息*/
	private List<Map<String, String>> markets;
    /**卖出状态下的行情信息*/
	private ArrayList<Map<String, String>> sellList;
    /**买入状态下的行情信息*/
	private ArrayList<Map<String, String>> buyList;
    /**ServiceConnection参数*/
	private ServiceConnection serviceConnection = new MarketFragmentServiceConnection(this);
    /**QuoteRemote参数*/
	QuoteRemote pushService;
    /**ProgressBar参数*/
	ProgressBar progressBar;
    /**Handler参数*/
	private Handler handler;
    /**ExecutorService线程参数*/
    public static ExecutorService executor = new ThreadPoolExecutor(2, 100, 60L, TimeUnit.SECONDS, new SynchronousQueue());
    /**可展开列表适配器*/
	private SlideExpandableAdapter expandableAdapter;
    /**服务与广播是否已绑定*/
    private boolean bound;

    /**
     * Stores index under the "bid" argument key; onInvisible reads it back, so getArguments is
     * non-null only for instances made here.
     */
    public static MarketFragment newInstance(String index) {
        MarketFragment f = new MarketFragment();
        Bundle args = new Bundle();
	    args.putString("bid", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onInvisible() {
        // Throws if the fragment was not created through newInstance, because getArguments would
        // then be null.
        bid = getArguments().getString("bid");
        AppLog.debug(TAG, "onFragmentInvisible is called ." + bid);
        super.onInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and unregistering happen only while bound is true and bound is then cleared,
        // so a second call does nothing.
        if ((serviceConnection != null) && (receiver != null) && (broadcastManager != null) && bound) {
            getActivity().unbindService(serviceConnection);
            broadcastManager.unregisterReceiver(receiver);
            bound = false;
        }
    }

    /**
     * 获取全部市场静态数据
     */
    private static List<Map<String, String>> getAllMarkets() {
    	// Returns a new list holding the cache's value maps in the cache's iteration order; the
    	// maps themselves are the same objects the cache holds.
    	List<Map<String, String>> m = new ArrayList<>();
    	for (Map.Entry<String, Map<String, String>> n : ATradeApp.quoteCache.entrySet()) {
    		m.add(n.getValue());
    	}
    	return m;
    }
    
    /**
     * 获取板块下的相关品种
     */
    private static ArrayList<String> getWareIds(String key) {
    	// wareIds holds every id from the block's list with the key prefix removed; wareIdz keeps
    	// only those also found in ATradeApp.wareList.
    	final ArrayList<String> wareIds = new ArrayList<>();
    	final ArrayList<String> wareIdz = new ArrayList<>();
    	// The key must be present in blockWareLists, since the looked-up string is split directly.
    	final String[] marketMap = ATradeApp.blockWareLists.get(key).split(",");
    	for (String n : marketMap) {
    		// Each entry is expected to start with the block key, e.g. key "A1" with list
    		// "A1001,A1002" gives "001" and "002".
    		wareIds.add(n.substring(key.length()));
    	}
    	// Ids keep the block list's order; an id matching two wareList entries is added twice.
    	for (int m = 0; m < wareIds.size(); m++) {
    		for (int n = 0; n < ATradeApp.wareList.size(); n++) {
    			if (wareIds.get(m).equals(ATradeApp.wareList.get(n).get("WAREID"))) {
    				wareIdz.add(wareIds.get(m));
    			}
    		}
    	}
    	return wareIdz;
    }
    
    /**当前显示的行情信息*/
    ArrayList<Map<String, String>> marketList;
    /**
     * 刷新行情
     */
    private void refreshList() {
    	// All three lists are cleared first, so each refresh rebuilds them from the cache instead
    	// of appending.
    	sellList.clear();
    	buyList.clear();
    	marketList.clear();
    	final ArrayList<Map<String, String>> quotation = new ArrayList<>();
    	// Keeps each cached quote whose WAREID is among the block's ids, in cache order;
    	// getAllMarkets and getWareIds are rebuilt on every loop test and lookup.
    	for (int a = 0; a < getAllMarkets().size(); a++) {
    		for (int b = 0; b < getWareIds(bid).size(); b++) {
    			if (getAllMarkets().get(a).get("WAREID").equals(getWareIds(bid).get(b))) {
    				quotation.add(getAllMarkets().get(a));
    			}
    		}
    	}
    	// Both side lists receive the same quote maps, and only the one matching bsFlag is sorted
    	// and shown. With any flag other than "B" or "S", marketList stays empty.
    	sellList.addAll(quotation);
    	buyList.addAll(quotation);
    	if ("B".equals(bsFlag)) {
            MarketSorter.sort(buyList);
            marketList.addAll(buyList);
		} else if ("S".equals(bsFlag)) {
            MarketSorter.sort(sellList);
            marketList.addAll(sellList);
		}
		// marketAdapter was built around marketList itself, so the in-place clear and refill only
		// reach the screen after this notification.
		marketAdapter.notifyDataSetChanged();

        // 1秒后隐藏进度条
        progressBar.postDelayed(new ProgressHideTask(this), 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_fragment_quotation, container, false);
        // loaded is one half of the gate in loadData, so loadData does nothing until the view and
        // its lists exist.
        loaded = true;	//首先置加载数据标示
        handler = new QuoteHandler(this);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new QuoteReceiver();
        serviceIntent = new Intent(getActivity(), BackGoService.class);
        /**接收服务器后台发送过来的行情数据  后台服务*/
		filter = new IntentFilter();
        filter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        filter.addAction("SOCKET_PUSH_DATA_ACTION");
        // The heart-beat action is registered but QuoteReceiver has no branch for it, so it is
        // received and ignored.
        filter.addAction("ATY_MANY_MARKET");
	    broadcastManager.registerReceiver(receiver, filter);
        // BIND_AUTO_CREATE starts the service if needed; pushService stays null until
        // MarketFragmentServiceConnection.onServiceConnected runs.
        context.bindService(serviceIntent, serviceConnection,
	                Context.BIND_AUTO_CREATE);
	    // Set together with registration so that onDestroyView undoes both in one step.
	    bound = true;
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.proBar_quotation);
        listView = (ListView) rootView.findViewById(R.id.list_view_market);
        // The lists are created only on the first view creation; a later onCreateView on the same
        // instance reuses them and their contents with the new adapter.
        if(marketList == null){
        	markets = new ArrayList<>();
        	marketList = new ArrayList<>();
        	sellList = new ArrayList<>();
        	buyList = new ArrayList<>();
        }
        // The adapter shares marketList by reference and receives the handler to send its messages
        // on.
        marketAdapter = new MarketListAdapter<>(getActivity(), marketList, handler);
		marketAdapter.setBsFlag("B");
		expandableAdapter = new SlideExpandableAdapter(marketAdapter);
		listView.setAdapter(expandableAdapter);
		
		// Starts on the buy side, matching the flag just given to the adapter.
		bsFlag = "B";
        return rootView;
    }

    /**
     * 加载数据并刷新行情
     */
    @Override
    protected final void loadData() {
        // Both visible and loaded must be true, so a call made before onCreateView or while hidden
        // returns without touching the lists.
        if (!(this.visible && this.loaded)) {
			return;
		}
        refreshList();
        // After 200 ms, MarketRefreshTask moves the subscription request onto the shared executor,
        // so the remote call does not run on the handler's thread.
        handler.postDelayed(new MarketRefreshTask(this), 200L);

    }

    /**
     * 恢复时刷新行情
     */
    @Override
    public void onResume() {
        super.onResume();
		// Unlike loadData, this refresh has no visibility check, so it runs on every resume.
		refreshList();
        handler.postDelayed(new MarketRefreshTask(this), 200L);
    }

    /**
     * 行情推送内部类
     */
    private final class QuoteReceiver extends BroadcastReceiver {

        @SuppressWarnings("unchecked")
		@Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The progress bar is hidden as soon as any data push arrives, even if the push is
            // empty.
            if (action.equals("SOCKET_PUSH_DATA_ACTION")) {
            	//隐藏进度条
            	progressBar.setVisibility(View.GONE);
                // The "message" extra is a list of DetailHolder objects, and each holder's map is
                // one pushed quote.
                List<DetailHolder> polymer = (List<DetailHolder>) intent.getSerializableExtra("message");
                if (!CollectionUtils.isEmpty(polymer)) {
                	for (int i = 0; i < polymer.size(); i++) {
                		Map<String, String> quote = polymer.get(i).getMap();
                		Map<String, String> original = null;
                		// Only quotes that carry WAREID are merged. The cache is keyed by the
                		// quote's KEY field, and the merged map replaces the cached one.
                		if (quote.containsKey("WAREID")) {
                			original = ATradeApp.quoteCache.get(quote.get("KEY"));
                			Map<String, String> merged = mergeQuote(original, quote);
                			ATradeApp.quoteCache.put(quote.get("KEY"), merged);
                		}
                	}
                	//刷新行情列表数据
                	refreshList();
                }
            } else if (action.equals("ATY_MANY_MARKET")) {
            	// Switching sides re-sorts and shows the existing buy or sell list without reading
            	// the cache again.
            	String bs = intent.getStringExtra("BS");
            	bsFlag = bs;
            	marketAdapter.setBsFlag(bs);
            	marketList.clear();
        		if ("B".equals(bsFlag)) {
                    MarketSorter.sort(buyList);
                    marketList.addAll(buyList);
        		} else if ("S".equals(bsFlag)) {
                    MarketSorter.sort(sellList);
                    marketList.addAll(sellList);
        		}
        		marketAdapter.notifyDataSetChanged();
                //隐藏进度条
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 行情数据合并方法
     *
     * @param original 行情
     * @param last     最新推送数据
     * @return 合并行情
     */
    public static Map<String, String> mergeQuote(Map<String, String> original, Map<String, String> last) {

        // back starts empty and only the original's keys are copied. Pushed fields absent from the
        // original are therefore dropped, apart from RAISELOSE and ZDF, which may be added below.
        Map<String, String> back = new HashMap<>();

        for (Map.Entry<String, String> entry : original.entrySet()) {
            // For each key in the original, the pushed value wins when present.
            if (last.containsKey(entry.getKey())) {
                back.put(entry.getKey().toString(), last.get(entry.getKey()).toString());
            } else {
                back.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        // The change fields are computed only when the push carries neither ZDF nor RAISELOSE, and
        // has a NEWPRICE that does not start with "0".
        if (!(last.containsKey("ZDF") || last.containsKey("RAISELOSE"))) {
            if (last.containsKey("NEWPRICE") && !last.get("NEWPRICE").startsWith("0")) {

                // A SETPRICE in the push is preferred over the original's. For example, NEWPRICE
                // 105 and SETPRICE 100 give RAISELOSE 5 and ZDF equal to PriceMath.toPercent of
                // 5/100.
                if (last.containsKey("SETPRICE") && last.containsKey("NEWPRICE") && !last.get("NEWPRICE").startsWith("0")) {
                    back.put("RAISELOSE", "" + PriceMath.subtract(NumberUtil.toDecimal(last.get("NEWPRICE")), NumberUtil.toDecimal(last.get("SETPRICE"))));
                    back.put("ZDF", "" + PriceMath.toPercent(PriceMath.divide(PriceMath.subtract(NumberUtil.toDecimal(last.get("NEWPRICE")), NumberUtil.toDecimal(last.get("SETPRICE"))), NumberUtil.toDecimal(last.get("SETPRICE")))));
                } else if (original.containsKey("SETPRICE") && last.containsKey("NEWPRICE") && !last.get("NEWPRICE").startsWith("0")) {
                    back.put("RAISELOSE", "" + PriceMath.subtract(NumberUtil.toDecimal(last.get("NEWPRICE")), NumberUtil.toDecimal(original.get("SETPRICE"))));
                    back.put("ZDF", "" + PriceMath.toPercent(PriceMath.divide(PriceMath.subtract(NumberUtil.toDecimal(last.get("NEWPRICE")), NumberUtil.toDecimal(original.get("SETPRICE"))), NumberUtil.toDecimal(original.get("SETPRICE")))));
                } else {
                    // With no SETPRICE on either side, both fields become "--".
                    back.put("RAISELOSE", "--");
                    back.put("ZDF", "--");
                }
            }
        }
        return back;
    }

    /**
     * 处理品种详情、分时K线、交易跳转及升级检查消息
     *
     * @param fragment MarketFragment参数
     * @param message  消息
     */
    static void handleQuoteMessage(MarketFragment fragment, Message message) {
        // Code 11003 carries a response map in obj; every other code is dispatched through the
        // switch below.
        int what = message.what;
        if (what != 11003) {
            switch (what) {
                // Ware details: requires a logged-in sale account, and the ware must be in
                // ATradeApp.wareInfos to show the full-screen popup. With no bundle the case just
                // breaks.
                case 10000:
                    {
                        Intent intent = new Intent();
                        // A non-null account id on the SALE account counts as logged in; otherwise
                        // control falls through to the login screen below.
                        if (ATradeApp.appData.getAccount(AccountType.SALE).getAccountId() != null) {
                            if (message.getData() != null) {
                                Map<String, String> map = ((DetailHolder) message.getData()
                                        .getSerializable("MAP")).getMap();
                                if (ATradeApp.wareInfos.containsKey(map.get("WAREID"))) {
                                    // putAll writes the static ware fields into the holder's own
                                    // map before they are shown.
                                    map.putAll(ATradeApp.wareInfos.get(map.get("WAREID")));
                                    View view = ((LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                            .inflate(R.layout.show_ware_info, null, true);
                                    ((TextView) view.findViewById(R.id.tv_ware_id)).setText(map.get("WAREID"));
                                    ((TextView) view.findViewById(R.id.tv_ware_name)).setText(map.get("WARENAME"));
                                    ((TextView) view.findViewById(R.id.tv_publish_date)).setText(map.get("FXTIME"));
                                    ((TextView) view.findViewById(R.id.tv_department)).setText(map.get("FXORG"));
                                    ((TextView) view.findViewById(R.id.tv_house)).setText(map.get("HOUSE"));
                                    ((TextView) view.findViewById(R.id.tv_address)).setText(map.get("AREA"));
                                    ((TextView) view.findViewById(R.id.tv_time)).setText(map.get("PICKDATE"));
                                    ((TextView) view.findViewById(R.id.tv_num)).setText(map.get("HODENUM"));
                                    ImageView sureButton = (ImageView) view.findViewById(R.id.bt_sure);
                                    // -1 for both width and height is MATCH_PARENT, and true makes
                                    // the popup focusable.
                                    PopupWindow window = new PopupWindow(view, -1, -1, true);
                                    window.setBackgroundDrawable(new BitmapDrawable());
                                    sureButton.setOnClickListener(new FragmentPopupDismissListener(fragment, window));
                                    // The window is centred over the view.
                                    window.showAtLocation(view, Gravity.CENTER, 0, 0);
                                    window.update();
                                    return;
                                }
                                // Shown when the ware has no entry in wareInfos.
                                fragment.showMessage("暂无品种详情");
                                return;
                            }
                            break;
                        }
                        // 未登录时跳转登录
                        intent.putExtra("source", "home");
                        intent.setClass(fragment.context, AtyLogin.class);
                        fragment.startActivity(intent);
                        return;
                    }
                case 10001:
                    if (message.getData() != null) {
                        // position arrives as a string in the bundle and must parse to a valid
                        // index into marketList.
                        int position = Integer.valueOf(message.getData().getString("position"));
                        // priceEntity is rebuilt from the current marketList, so position refers
                        // to the same entry in both lists.
                        priceEntity = new MarketList(fragment.marketList);
                        EntyMarket market = priceEntity.getMarkets().get(position);
                        Intent intent = new Intent(fragment.context, AtyTimesharingKLine.class);
                        // Stores the index of the tapped ware in the full id list. If the id
                        // appears twice, the last match wins; if it is absent, the current index
                        // is left unchanged.
                        for (int i = 0; i < priceEntity.getWareIds().size(); i++) {
                            if (fragment.marketList.get(position).get("WAREID").equals(priceEntity.getWareIds().get(i))) {
                                ATradeApp.appData.setCurrentIndex(i);
                            }
                        }
                        // The chart screen gets tab 0 and the full id and name lists through app
                        // data, in addition to the tapped market in the intent.
                        ATradeApp.appData.setTabIndex(0);
                        ATradeApp.appData.setWareIds(priceEntity.getWareIds());
                        ATradeApp.appData.setWareNames(priceEntity.getWareNames());
                        intent.putExtra("ListArray", market);
                        fragment.startActivity(intent);
                        return;
                    }
                    break;
                // Trade: the account is chosen by ATradeApp.accountType. A logged-in account opens
                // the transaction screen with the current side and the ware set on the session;
                // otherwise the login screen opens.
                case 10002:
                    if (message.getData() != null) {
                        Map<String, String> map = ((DetailHolder) message.getData()
                                .getSerializable("MAP")).getMap();
                        Intent intent = new Intent();
                        TradeAccount session = ATradeApp.appData.getAccount(ATradeApp.accountType);
                        intent.putExtra("source", "home");
                        if (session.getAccountId() != null) {
                            intent.setClass(fragment.context, XsjyAtyFragmentTransaction.class);
                            // The side is stored both globally in ATradeApp.buyOrSale and in the
                            // intent's "buyorsale" extra.
                            ATradeApp.buyOrSale = fragment.bsFlag;
                            intent.putExtra("buyorsale", fragment.bsFlag);
                            session.setWareId(map.get("WAREID"));
                            session.setWareName(map.get("WARENAME"));
                        } else {
                            intent.setClass(fragment.context, AtyLogin.class);
                        }
                        fragment.startActivity(intent);
                        return;
                    }
                    break;
                default:
                    break;
            }
        } else if (message.obj != null) {
            // obj is read as a raw Map. UPDATEFLG is read only after isStateSuccess and hasValue
            // both pass, so toString is never called on a missing entry.
            Map obj = (Map) message.obj;
            if (CommonUtil.isStateSuccess(obj) && MapUtil.hasValue(obj, "UPDATEFLG")) {
                "A".equals(obj.get("UPDATEFLG").toString());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}

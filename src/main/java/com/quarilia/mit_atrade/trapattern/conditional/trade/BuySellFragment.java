package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DepthAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OrderSummaryAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the click, focus and spinner listener, so onClick and onFocusChange
 * dispatch on the view id of every control that registers it in onCreateView.
 */
public class BuySellFragment extends SessionFragment implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

	/**
	 * Tag for the AppLog calls in PushReceiver, handleResult and requestOrderToken.
	 */
	static final String TAG = AppLog.makeTag(BuySellFragment.class);

	LinearLayout mainLayout;
	LinearLayout orderPanel;

	ProgressBar loadingBar;
	ListView buyFiveList;
	ListView saleFiveList;
	ListView orderSummaryList;

	/**
	 * Backing list of saleAdapter; clearFiveSpeed and updateFiveSpeed clear and refill it in
	 * place, so the adapter keeps the same list and only needs notifyDataSetChanged.
	 */
	private ArrayList<Map<String, Object>> saleRows;
    /**
     * Backing list of buyAdapter, refilled in place the same way as saleRows.
     */
    private ArrayList<Map<String, Object>> buyRows;
	DepthAdapter saleAdapter;
	DepthAdapter buyAdapter;
	/**
	 * Shows orderSummaryRows, which the 10004 reply replaces in place.
	 */
	OrderSummaryAdapter<Map<String, String>> orderSummaryAdapter;

	Spinner wareSpinner;
	SimpleAdapter wareAdapter;

	private RadioButton limitPriceRadio;
	private RadioButton marketPriceRadio;

	private Button priceReduceBtn;
	private Button priceRaiseBtn;
	private LinearLayout priceInputLayout;
	EditText priceEdit;
	private Button numReduceBtn;
	private Button numRaiseBtn;
	private LinearLayout numInputLayout;
	EditText numEdit;
	TextView maxNumText;
	TextView priceRangeText;

	Button orderBtn;

	/**
	 * Quote service used to subscribe the selected ware; every subscribe call checks it for null
	 * first, so nothing is subscribed while it is unset.
	 */
	QuoteRemote quoteService;
	private PushReceiver pushReceiver;// 推送接收广播
	private IntentFilter filter;// 意图过滤器
	private Intent serviceIntent;// 服务启动意图
	/**
	 * Built at field initialisation with a reference to this fragment, and reused for every bind
	 * and unbind.
	 */
	private ServiceConnection serviceConnection = new BackgroundServiceConnection(this);// 与服务的连接
	private LocalBroadcastManager broadcastManager;// 本地广播管理者
	private Handler handler; // 主线程handler
	/**
	 * An AsyncTask instance can execute only once, so requestOrderToken replaces a finished one
	 * with a new TokenTask.
	 */
	TokenTask tokenTask;
	/**
	 * Created in onCreate with the fragment's handler, so it must be built after handler.
	 */
	XgTradeHelper orderManager; // 下单操作类

	/**
	 * Read from the "type" argument; 0 selects buy text, drawables, MAXBQTY checks and "B", any
	 * other value the sell ones.
	 */
	int orderType;
	/**
	 * Null from each spinner selection until the 10002 reply stores the first DATAS entry; the
	 * price steppers, order button, push handling and subscriptions all check or read it.
	 */
	Map<String, String> selectedWare; // 当前选中的商品
	/**
	 * Holds the result of bindService, so unbindAndUnregister unbinds only after a successful bind
	 * and only once.
	 */
	private boolean bound = false; // 服务绑定状态
	private PrefStringList marketConfig;
	private String defaultKinds;
	/**
	 * Stored comma-separated ware ids, read by the 10001 handler only when useDefaultKinds is
	 * true.
	 */
	String[] defaultKindArray;
	// 下单相关控件
	List<View> enabledViews = new ArrayList<>();
	
	/* 下单相关 */
	List<Map<String, String>> wareList = new ArrayList<>(); // 下拉列表显示的数据集合
	/**
	 * When true, the next updateSelectedWare leaves the previously highlighted row background
	 * alone; updateSelectedWare and loadData both clear it again.
	 */
	boolean suppressSelection; // 抑制选择状态
	/**
	 * Row view last highlighted; highlightItem returns the view to store here and
	 * resetItemBackground restores it.
	 */
	View selectedView; // 当前选中的组件
	boolean limitPriceMode = true;// 委托方式(true 为限价，false为市价)
	boolean useDefaultKinds = false; // 委托默认品种判断(true为使用默认品种，false为不使用)
	/**
	 * Backing list of orderSummaryAdapter.
	 */
	ArrayList<Map<String, String>> orderSummaryRows = new ArrayList<>();
	boolean scrollLocked = false;

	boolean touchHandled = false;
	boolean priceFocused = false;
	boolean numFocused = false;

	float touchDownX = 0;
	float touchDownY = 0;
	boolean scrollIdle = false;
	int scrollOffset = 0;
	/**
	 * Dismissed when TokenTask finishes and again when the 10003 order reply arrives.
	 */
	CustomProgressDialog loadingDialog;
	int retryCount;
	Animation.AnimationListener animationListener = new AnimationEndListener(this);

	/**
	 * Returns true so a caller can set the flag inside an expression; its effect is that the next
	 * ware refresh keeps selectedView's highlight.
	 */
	static boolean suppressNextSelection(BuySellFragment fragment) {
		fragment.suppressSelection = true;
		return true;
	}

	/**
	 * Returns the new offset, 0, so a caller can reset the field inside an expression.
	 */
	static int resetScrollOffset(BuySellFragment fragment) {
		fragment.scrollOffset = 0;
		return 0;
	}

	/**
	 * The type is stored under "type" and read back in onCreateView; a fragment built without
	 * these arguments fails there on getArguments().
	 */
	public static BuySellFragment newInstance(int type) {
		BuySellFragment f = new BuySellFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is made before XgTradeHelper because the helper is constructed with it.
		handler = new UiHandler(this);
		// Source of the default ware ids that loadData reads when the default-kinds preference is
		// "2".
		marketConfig = new PrefStringList(context, TradeModeCheck.AccountType.NFXG);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		pushReceiver = new PushReceiver();
		serviceIntent = new Intent(getActivity(), BackGoService.class);
		filter = new IntentFilter();
		// Both actions are registered, but PushReceiver processes only the data action; a
		// heart-beat broadcast only reaches its warning log.
		filter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
		filter.addAction("SOCKET_PUSH_DATA_ACTION");
		tokenTask = new TokenTask();
		orderManager = new XgTradeHelper(handler);
		loadingDialog = CustomProgressDialog.create(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 0 here drives every buy/sell choice in this fragment.
		orderType = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.xg_trade_buy_sale, container,
				false);

		view.setOnClickListener(new RootClickListener(this));

		mainLayout = (LinearLayout) view.findViewById(R.id.xg_trade_main_layout);
		orderPanel = (LinearLayout) view.findViewById(R.id.xg_trade_main_order_panel);
		loadingBar = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_loadding);
		wareSpinner = (Spinner) view.findViewById(R.id.trade_sp_ware_list);
		wareSpinner.setOnItemSelectedListener(this);
		wareAdapter = new SimpleAdapter(getActivity(), wareList,
				R.layout.drop_down_item,
				new String[] { "WAREID", "WARENAME" },
				new int[] { R.id.tv_spinner_list_item_ware_id,
						R.id.tv_spinner_list_item_ware_name });
		wareSpinner.setAdapter(wareAdapter);
		// A rebuilt page (shown or a neighbour) starts on the account's ware, not on the first or
		// its saved old one, so the selection that its first layout fires keeps the account's ware.
		wareSpinner.setSaveEnabled(false);
		// On a rebuilt view wareList may already hold wares from an earlier 10001 reply, so the
		// new spinner is moved to the helper's ware id; with an empty list this does nothing.
		syncWareSelection();
		limitPriceRadio = (RadioButton) view.findViewById(R.id.xg_rbtn_limit_price);
		marketPriceRadio = (RadioButton) view.findViewById(R.id.xg_rbtn_market_price);

		priceReduceBtn = (Button) view.findViewById(R.id.trade_btn_price_reduce);
		priceRaiseBtn = (Button) view.findViewById(R.id.trade_btn_price_raise);
		priceInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_price_input);
		priceEdit = (EditText) view.findViewById(R.id.trade_edit_price_input);
		numReduceBtn = (Button) view.findViewById(R.id.trade_btn_num_reduce);
		numRaiseBtn = (Button) view.findViewById(R.id.trade_btn_num_raise);
		numInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_num_input);
		numEdit = (EditText) view.findViewById(R.id.trade_edit_num_input);
		// Filled by refreshOrderInputs (a holding's quantity or empty), not from a rebuilt page's saved state.
		numEdit.setSaveEnabled(false);
		maxNumText = (TextView) view.findViewById(R.id.trade_tv_max_num);
		priceRangeText = (TextView) view.findViewById(R.id.trade_tv_price_range);

		orderBtn = (Button) view.findViewById(R.id.trade_btn_order);

		buyFiveList = (ListView) view.findViewById(R.id.trade_lview_buy_five_speed);
		saleFiveList = (ListView) view.findViewById(R.id.trade_lview_sale_five_speed);
		orderSummaryList = (ListView) view.findViewById(R.id.xg_trade_lv_order_summary);

		limitPriceRadio.setOnClickListener(this);
		marketPriceRadio.setOnClickListener(this);

		// Cleared before refilling so a rebuilt view does not keep the old view's controls; the
		// 10002 reply passes this whole list to ViewUtil.enableViews.
		enabledViews.clear();
		priceReduceBtn.setOnClickListener(this);
		enabledViews.add(priceReduceBtn);
		priceRaiseBtn.setOnClickListener(this);
		enabledViews.add(priceRaiseBtn);
		priceEdit.setOnFocusChangeListener(this);
		enabledViews.add(priceEdit);

		numReduceBtn.setOnClickListener(this);
		enabledViews.add(numReduceBtn);
		numRaiseBtn.setOnClickListener(this);
		enabledViews.add(numRaiseBtn);
		numEdit.setOnFocusChangeListener(this);
		enabledViews.add(numEdit);
		// 根据交易类型，初始化控件
		if (orderType == 0) {
			maxNumText.setText("最大可买量:--");
		} else {
			maxNumText.setText("最大可卖量:--");
		}
		priceRangeText.setText(" - ");
		orderBtn.setOnClickListener(this);
		enabledViews.add(orderBtn);
		if (orderType == 0) {
			orderBtn.setText("买入");
			orderBtn.setBackgroundResource(R.drawable.bg_btn_buy);
		} else {
			orderBtn.setText("卖出");
			orderBtn.setBackgroundResource(R.drawable.bg_btn_sell);
		}
		// The sell-level adapter is attached to buyFiveList and the buy-level adapter to
		// saleFiveList, so the click listener chosen below follows these list fields.
		saleRows = XgTradeHelper.sellLevels();
		saleAdapter = new DepthAdapter(getActivity(), saleRows);
		buyFiveList.setAdapter(saleAdapter);

        buyRows = XgTradeHelper.buyLevels();
		buyAdapter = new DepthAdapter(getActivity(), buyRows);
		saleFiveList.setAdapter(buyAdapter);

		// Only one depth list gets a click listener: buyFiveList for a buy page, saleFiveList for
		// a sell page.
		if (orderType == 0) {
			buyFiveList
					.setOnItemClickListener(new BuyFiveItemClickListener(this));
		} else {
			saleFiveList
					.setOnItemClickListener(new SaleFiveItemClickListener(this));
		}

		orderSummaryAdapter = new OrderSummaryAdapter<>(getActivity(), orderSummaryRows);
		orderSummaryList.setAdapter(orderSummaryAdapter);
		orderSummaryList.setOnItemClickListener(new ItemClickListener(this));

		orderSummaryList.setOnTouchListener(new SlideTouchListener(this));
		orderSummaryList.setOnScrollListener(new ScrollListener(this));

		// Set before loadData because loadData returns at once unless both loaded and visible are
		// true.
		loaded = true;
		loadData();
		return view;
	}

	@Override
	protected final void loadData() {
		// loadData may be called before the view exists or while the page is hidden; either case
		// leaves everything unregistered and unbound.
		if (!visible || !loaded) {
			return;
		}
		// 注册广播
        broadcastManager.registerReceiver(pushReceiver, filter);
		// 绑定服务
		bound = getActivity().bindService(serviceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		// Reset on every load; it becomes true only when the preference "nfxgDefaultOrderKinds" is
		// "2" and the stored list is not blank, e.g. a stored "A,B" gives {"A","B"} and the 10001
		// handler then keeps only those two ware ids.
		useDefaultKinds = false;
		if (PreferenceStore.hasValue(getActivity(), "nfxgDefaultOrderKinds")) {
			if ("2".equals(PreferenceStore.getString(getActivity(), "nfxgDefaultOrderKinds"))) {
				defaultKinds = marketConfig.getStoredValue();
				// A null or blank stored list leaves useDefaultKinds false, so the full ware list
				// is shown.
				if (defaultKinds == null || defaultKinds.trim().equals("")) {

				} else {
					defaultKindArray = defaultKinds.split(",");
					useDefaultKinds = true;
				}

			}
		}
		// Reconciling with the helper's ware needs a selected spinner item and a loaded
		// selectedWare; on a first load, or after a selection whose ware info has not arrived, the
		// account is queried instead.
		if (wareSpinner != null && wareSpinner.getSelectedItem() != null
				&& wareList != null && selectedWare != null) {
			if (orderManager.getTradeHelper() != null
					&& orderManager.getTradeHelper().getWareId() != null) {
				for (int i = 0; i < wareList.size(); i++) {
					if (orderManager.getTradeHelper().getWareId()
							.equals(wareList.get(i).get("WAREID"))) {
						// setSelection is called only when both the position and the selected
						// WAREID differ from the helper's ware. That call fires onItemSelected,
						// which refreshes the ware, and so does a new spinner's first layout; a
						// spinner whose page view is gone is not refreshed. In every other case
						// the refresh is done directly, so it happens exactly once on either path.
						if (wareSpinner.getSelectedItemPosition() != i
								&& !((String) ((Map) wareSpinner
										.getSelectedItem()).get("WAREID"))
										.equals(orderManager.getTradeHelper()
												.getWareId())) {
							wareSpinner.setSelection(i, true);
						} else if (wareSpinner.isLaidOut()) {
							updateSelectedWare();
						}
					}

				}
			} else {
				// With no ware id in the helper, the spinner's current item is refreshed directly.
				updateSelectedWare();
			}
		} else {
			orderManager.queryAccount();
		}
		// Reapplied on every load so market mode keeps the price box blank and disabled after the
		// page returns.
		updatePriceInputState();
		orderManager.queryHoldings();
		suppressSelection = false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Clearing selectedWare makes the price steppers and order button inert until the 10002
		// reply for the new ware arrives, so the old ware's limits are never applied to it.
		selectedWare = null;
		updateSelectedWare();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// In market mode, focusing the price box greys and disables it with a single space; in
		// limit mode a lone "0" is cleared so typing starts from empty.
		switch (view.getId()) {
		case R.id.trade_edit_price_input:
			if (hasFocus) {
				if (!limitPriceMode) {
					priceInputLayout
							.setBackgroundColor(getResources().getColor(
									R.color.gray));
					priceEdit.setText(" ");
					priceEdit.setEnabled(false);
				} else {
					if (priceEdit.getText().toString().trim().equals("0")) {
						priceEdit.setText("");
					}
					priceInputLayout
							.setBackgroundResource(R.drawable.bg_edit_active);
					priceEdit.setEnabled(true);
				}

			} else {
				priceInputLayout
						.setBackgroundResource(R.drawable.bg_edit_default);
			}
			break;
		case R.id.trade_edit_num_input:
			if (hasFocus) {
				numInputLayout.setBackgroundResource(R.drawable.bg_edit_active);
			} else {
				numInputLayout.setBackgroundResource(R.drawable.bg_edit_default);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新选中商品的内容
	 */
	private void updateSelectedWare() {
		// Needs a selected spinner item: the item's WAREID and WARENAME go into the NFXG account,
		// and the same WAREID drives the depth and ware queries below.
		TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.NFXG);
		account.setWareId((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
		account.setWareName((String) ((Map) wareSpinner.getSelectedItem()).get("WARENAME"));
		try {
			// After a spinner selection selectedWare is already null, so this subscribe is skipped
			// and the 10002 handler subscribes the new ware instead.
			if (quoteService != null && selectedWare != null) {
                quoteService.subscribeWare(selectedWare.get("WAREID"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Inputs are reset to "--" before the queries so old values are not shown while the
		// replies are pending.
		refreshOrderInputs();
		// 更新五档行情
		orderManager.fetchDepthQuote((String) ((Map) wareSpinner
				.getSelectedItem()).get("WAREID"));
		// 更新品种信息
		orderManager.queryWare((String) ((Map) wareSpinner.getSelectedItem())
				.get("WAREID"));
		// 清除原选中item背景
		if (!suppressSelection)
			resetItemBackground(selectedView);
		// Cleared here so a suppressed reset spares only one refresh.
		suppressSelection = false;
	}

	/**
	 * 刷新下单界面
	 */
	private void refreshOrderInputs() {
		// Labels fall back to "--" and the price box empties; the quantity comes from a matching
		// holding or is cleared.
		if (orderType == 0) {
			maxNumText.setText("最大可买量:--");
		} else {
			maxNumText.setText("最大可卖量:--");
		}
		priceRangeText.setText(" - ");
		priceEdit.setText("");
		// 更新选中持仓数据，如果存在则更新到编辑框
		XGAtyFragmentTransaction parent = (XGAtyFragmentTransaction) getActivity();
		// The host activity must be XGAtyFragmentTransaction; its selected holding prefills the
		// quantity only when isHoldingFor accepts this order type and ware, using RHNUMBER for a
		// buy and GOODSNUM for a sell, formatted to 2 decimals.
		if (parent.getSelectedHolding() != null && parent.isHoldingFor(orderType,
				(String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"))) {
			if (MapUtil.hasValue(parent.getSelectedHolding(), "GOODSNUM")
					&& MapUtil.hasValue(parent.getSelectedHolding(), "RHNUMBER")) {
				if (orderType == 0) {
					numEdit.setText(NumberUtil
							.formatDecimal(
									parent.getSelectedHolding()
											.get("RHNUMBER"),
									2));// 买入
				} else {
					numEdit.setText(NumberUtil
							.formatDecimal(
									parent.getSelectedHolding()
											.get("GOODSNUM"),
									2));
				}

			}
			// The holding is cleared once consulted, even when either quantity field is missing,
			// so it prefills at most one refresh.
			parent.clearSelectedHolding();
		} else {
			numEdit.setText("");
		}
	}

	/**
	 * 重置item背景
	 */
	private static void resetItemBackground(View view) {
		if (view != null) {
			view.setBackgroundResource(R.drawable.bg_list_item);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.xg_rbtn_limit_price:
			// Each radio sets the mode from which radio was clicked.
			limitPriceMode = true;
			updatePriceInputState();
			break;
		case R.id.xg_rbtn_market_price:
			limitPriceMode = false;
			updatePriceInputState();
			break;
		case R.id.trade_btn_price_reduce:
			// Steppers do nothing in market mode, while the box is disabled, or before ware info
			// has loaded.
			if (!limitPriceMode || !priceEdit.isEnabled() || selectedWare == null)
				break;
			// The button drawable reflects the price before this click: it shows disabled when the
			// price equals LIMITDOWN, compared as double strings such as "10.0" and "10.0".
			if (NumberUtil.isNumeric(priceEdit.getText().toString().trim())) {
				if (("" + NumberUtil.toDouble(priceEdit.getText()
						.toString().trim())).equals(""
						+ NumberUtil.toDouble(selectedWare
								.get("LIMITDOWN")))) {
					priceReduceBtn
							.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
				} else {
					priceReduceBtn
							.setBackgroundResource(R.drawable.bg_btn_reduce);
				}
			}
			// An empty box starts stepping down from LIMITUP, the top of the allowed range.
			if (priceEdit.getText().toString().trim().equals("")) {
				priceEdit.setText(NumberUtil.formatDecimal(
						selectedWare.get("LIMITUP"), 2));
				break;
			} else {
				String price = priceEdit.getText().toString().trim();
				if (!NumberUtil.isNumeric(price)) {
					priceEdit.setText(NumberUtil.formatDecimal(
							selectedWare.get("LIMITUP"), 2));
				} else if (NumberUtil.toDouble(price) <= NumberUtil
						.toDouble(selectedWare.get("LIMITDOWN"))) {
					priceEdit.setText(NumberUtil.formatDecimal(
							selectedWare.get("LIMITDOWN"), 2));
				} else {
					// Steps down by MINPRICE, e.g. 10.05 with MINPRICE 0.01 gives 10.04; a price
					// at or below LIMITDOWN was clamped to LIMITDOWN above instead.
					String dStr = NumberUtil.formatDecimal(
							""
									+ PriceMath.subtract(
											NumberUtil.toDouble(price),
											NumberUtil.toDouble(selectedWare
													.get("MINPRICE"))),
							2);
					// A step that formats to "0" empties the box rather than showing a zero price.
					if (dStr.equals("0")) {
						priceEdit.setText("");
						break;
					}
					priceEdit.setText(dStr);
				}
			}
			break;
		case R.id.trade_btn_price_raise:
			if (!limitPriceMode || !priceEdit.isEnabled() || selectedWare == null)
				break;
			// Same drawable rule as the reduce button, against LIMITUP.
			if (NumberUtil.isNumeric(priceEdit.getText().toString().trim())) {
				if (("" + NumberUtil.toDouble(priceEdit.getText()
						.toString().trim())).equals(""
						+ NumberUtil.toDouble(selectedWare
								.get("LIMITUP")))) {
					priceRaiseBtn
							.setBackgroundResource(R.drawable.bg_btn_raise_disable);
				} else {
					priceRaiseBtn
							.setBackgroundResource(R.drawable.bg_btn_raise);
				}
			}
			// An empty box starts stepping up from LIMITDOWN, the bottom of the allowed range.
			if (priceEdit.getText().toString().trim().equals("")) {
				priceEdit.setText(NumberUtil
						.formatDecimal(selectedWare.get("LIMITDOWN"),
								2));
				break;
			} else {
				String price = priceEdit.getText().toString().trim();
				if (!NumberUtil.isNumeric(price)) {
					priceEdit.setText(NumberUtil.formatDecimal(
							selectedWare.get("LIMITDOWN"), 2));
				} else if (NumberUtil.toDouble(price) >= NumberUtil
						.toDouble(selectedWare.get("LIMITUP"))) {
					priceEdit.setText(NumberUtil.formatDecimal(
							selectedWare.get("LIMITUP"), 2));
				} else {
					// Steps up by MINPRICE, e.g. 10.00 with MINPRICE 0.05 gives 10.05; a price at
					// or above LIMITUP was clamped to LIMITUP above instead.
					String dStr = NumberUtil.formatDecimal(
							""
									+ PriceMath.add(
											NumberUtil.toDouble(price),
											NumberUtil.toDouble(selectedWare
													.get("MINPRICE"))),
							2);
					if (dStr.equals("0")) {
						priceEdit.setText("");
						break;
					}
					priceEdit.setText(dStr);
				}
			}
			break;
		case R.id.trade_btn_num_reduce:
			// Without a MINTRADE value the stepper only sets "1"; with one, an empty or
			// non-numeric box starts at MINTRADE.
			if (MapUtil.hasValue(selectedWare, "MINTRADE")) {
				if ("".equals(numEdit.getText().toString().trim())
						|| !NumberUtil.isNumeric(numEdit.getText()
								.toString().trim())
						|| !NumberUtil.isNumeric(numEdit.getText()
								.toString().trim())) {
					numEdit.setText(NumberUtil.formatDecimal(selectedWare.get("MINTRADE"), 2));
				} else {
					// Steps down by MINTRADE, e.g. 3 minus 1 gives 2; a result of 0 or less resets
					// to MINTRADE, so the quantity never drops below one lot.
					double dValue = PriceMath.subtract(
											NumberUtil.toDouble(numEdit.getText()
											.toString().trim()),
											NumberUtil.toDouble(selectedWare.get("MINTRADE")));
					if (dValue <= 0) {
						numEdit.setText(NumberUtil.formatDecimal(""
								+ NumberUtil.toDouble(
										selectedWare
												.get("MINTRADE")), 2));
						break;
					}
					// The new quantity is checked before it is written; on failure the message is
					// shown and validateQuantity may already have emptied the box.
					String message = validateQuantity(NumberUtil.formatDecimal(
							String.valueOf(dValue), 2));
					if (!"OK".equals(message)) {
						showMessage(message);
						break;
					}
					numEdit.setText(NumberUtil.formatDecimal(
							String.valueOf(dValue), 2));
				}
			} else {
				numEdit.setText("1");
			}
			break;
		case R.id.trade_btn_num_raise:
			if (MapUtil.hasValue(selectedWare, "MINTRADE")) {
				if ("".equals(numEdit.getText().toString().trim())
						|| !NumberUtil.isNumeric(numEdit.getText()
								.toString().trim())
						|| !NumberUtil.isNumeric(numEdit.getText()
								.toString().trim())) {
					numEdit.setText(NumberUtil.formatDecimal(selectedWare.get("MINTRADE"), 2));
				} else {
					// Steps up by MINTRADE, e.g. 2 plus 1 gives 3.
					double dValue = PriceMath.add(
							NumberUtil.toDouble(numEdit.getText()
									.toString().trim()).doubleValue(),
							NumberUtil.toDouble(selectedWare.get("MINTRADE")).doubleValue());
					if (dValue <= 0) {
						numEdit.setText(NumberUtil.formatDecimal(""
								+ NumberUtil.toDouble(
										selectedWare.get("MINTRADE")), 2));
						break;
					}
					// This check stops the raise at the caps: with MAXBQTY 5 and MINTRADE 1,
					// raising from 5 gives 6, which fails and empties the box.
					String message = validateQuantity(NumberUtil.formatDecimal(
							String.valueOf(dValue), 2));
					if (!"OK".equals(message)) {
						showMessage(message);
						break;
					}
					numEdit.setText(NumberUtil.formatDecimal(
							String.valueOf(dValue), 2));
				}
			} else {
				numEdit.setText("1");
			}
			break;
		case R.id.trade_btn_order:
			// Disabled first so repeated taps cannot queue several orders; every rejecting branch
			// enables it again, and it stays disabled on the paths that open the confirm dialog.
			orderBtn.setEnabled(false);
			// 限价委托
			if (priceEdit.isEnabled() && selectedWare != null) {
				// 判断价格数量是否为空
				if (!ViewUtil.isValidNumberInput(priceEdit)
						|| !ViewUtil.isValidNumberInput(numEdit)) {
					showMessage("价格或数量填写不完整，请确认后再提交！");
					orderBtn.setEnabled(true);
				} else if (NumberUtil.toDouble(
						priceEdit.getText().toString().trim()) > NumberUtil
						.toDouble(selectedWare.get("LIMITUP"))
						|| NumberUtil.toDouble(
								priceEdit.getText().toString().trim()) < NumberUtil
								.toDouble(selectedWare.get("LIMITDOWN"))) {
					showMessage("输入价格必须介于涨停价与跌停价之间！");
					priceEdit.setText("");
					orderBtn.setEnabled(true);
				} else {
					// The price must be a whole multiple of MINPRICE: 10.05 / 0.05 = 201 passes,
					// while 10.03 / 0.05 = 200.6 leaves a fractional part and is rejected.
					double quotient = PriceMath.divide(
							NumberUtil.toDecimal(priceEdit
									.getText().toString()
									.trim()),
							NumberUtil.toDecimal(selectedWare
									.get("MINPRICE")));
					if (PriceMath.subtract(quotient, Math.floor(quotient)) != 0) {
						showMessage("价格必须为最小变动价位:"
								+ selectedWare.get("MINPRICE")
								+ "的整数倍");
						orderBtn.setEnabled(true);
						break;
					}
					// The quantity is checked last, after the price has passed both range and tick
					// checks.
					String message = validateQuantity(numEdit
							.getText().toString().trim());
					if (!"OK".equals(message)) {
						showMessage(message);
						orderBtn.setEnabled(true);
						break;
					}
					showConfirmDialog();
				}
			} else {
				// 市价委托
				if (ViewUtil.isValidNumberInput(numEdit)
						&& selectedWare != null) {
					// This branch is chosen by the disabled price box, and also reached in limit
					// mode before ware info loads; then selectedWare is null and the
					// incomplete-quantity message is shown.
					String message = validateQuantity(numEdit
							.getText().toString().trim());
					if (!"OK".equals(message)) {
						showMessage(message);
						orderBtn.setEnabled(true);
						break;
					}
					showConfirmDialog();
				} else {
					showMessage("数量填写不完整，请确认后再提交！");
					orderBtn.setEnabled(true);
					break;
				}
			}
			break;
		}
	}

	/**
	 * 验证数量
	 */
	private String validateQuantity(String numString) {
		// Returns "OK" or the message to show, and empties the quantity box on any failure. An
		// ONCENUM of 0 means no per-order cap, so only MAXBQTY (buy) or MAXSQTY (sell) is checked;
		// a cap of 0 gives the insufficient-funds text. Equal values pass because every comparison
		// is strict.
		String message = "OK";
		if (NumberUtil
				.toDouble(selectedWare.get("ONCENUM")) == 0) {
			if (orderType == 0) {
				if (NumberUtil
						.toDouble(numString) > NumberUtil
						.toDouble(selectedWare.get("MAXBQTY"))) {
					if (NumberUtil
							.toDouble(selectedWare.get("MAXBQTY")) == 0) {
						message = "最大可买量为0，资金不足！";
					} else {
						message = "输入数量必须小于最大可买量！";
					}
					numEdit.setText("");
				}
			} else {
				if (Double.valueOf(numString) > Double
						.valueOf(selectedWare.get("MAXSQTY"))) {
					if (Double.valueOf(
							selectedWare.get("MAXSQTY")) == 0.0) {
						message = "最大可卖量为0，资金不足！";
					} else {
						message = "输入数量必须小于最大可卖量！";
					}
					numEdit.setText("");
				}
			}
		} else {
			// A nonzero per-order cap is checked before the buy or sell maximum, e.g. ONCENUM 10
			// and input 12 fail on the cap even when MAXBQTY is 100.
			if (NumberUtil
					.toDouble(numString) > NumberUtil
					.toDouble(selectedWare.get("ONCENUM"))) {
				message = "输入数量必须小于单笔最大可下单量"
						+ selectedWare
								.get("ONCENUM") + "！";
				numEdit.setText("");
			} else {
				if (orderType == 0) {
					if (NumberUtil.toDouble(
							numString) > NumberUtil
							.toDouble(selectedWare.get("MAXBQTY"))) {
						if (NumberUtil.toDouble(
								selectedWare.get("MAXBQTY")) == 0) {
							message = "最大可买量为0，资金不足！";
						} else {
							message = "输入数量必须小于最大可买量！";
						}
						numEdit.setText("");
					}
				} else {
					if (Double.valueOf(numString) > Double
							.valueOf(selectedWare.get("MAXSQTY"))) {
						if (Double.valueOf(
								selectedWare.get("MAXSQTY")) == 0.0) {
							message = "最大可卖量为0，资金不足！";
						} else {
							message = "输入数量必须小于最大可卖量！";
						}
						numEdit.setText("");
					}
				}
			}
		}
		return message;
	}

	/**
	 * 清除五档信息
	 */
	final void clearFiveSpeed() {
		// Placeholder rows: sell rows are named 卖5 down to 卖1 and buy rows 买1 to 买5, each with
		// "--" for price and quantity.
		saleRows.clear();
		for (int i = 5; i > 0; i--) {
			Map<String, Object> map = new HashMap<>();
			map.put("NAME", "卖" + i);
			map.put("PRICE", "--");
			map.put("QTY", "--");
			saleRows.add(map);
		}
		// Each notify holds the adapter's lock, the same lock handleResult takes on the other
		// adapters.
		synchronized (saleAdapter) {
			saleAdapter.notifyDataSetChanged();
		}
		buyRows.clear();
		for (int i = 1; i <= 5; i++) {
            HashMap<String, Object> row = new HashMap<>();
			row.put("NAME", "买" + i);
			row.put("PRICE", "--");
			row.put("QTY", "--");
			buyRows.add(row);
		}
		synchronized (buyAdapter) {
			buyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新五档信息
     */
	final void updateFiveSpeed(Map<String, String> map, String price) {
		// Row i reads the keys SALPRICE/SALQTY or BUYPRICE/BUYQTY with i appended, e.g.
		// "SALPRICE3"; a missing key leaves a null value in that row.
		saleRows.clear();
		for (int i = 5; i > 0; i--) {
			Map<String, Object> rowMap = new HashMap<>();
			rowMap.put("NAME", "卖" + i);
			rowMap.put("PRICE",
					map.get("SALPRICE"
							+ i));
			rowMap.put("QTY",
					map.get("SALQTY"
							+ i));
			saleRows.add(rowMap);
		}
		synchronized (saleAdapter) {
			// The settle price is set on both adapters before they redraw.
			saleAdapter.setSettlePrice(price);
			saleAdapter.notifyDataSetChanged();
		}
		buyRows.clear();
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> rowMap = new HashMap<>();
			rowMap.put("NAME", "买" + i);
			rowMap.put("PRICE",
					map.get("BUYPRICE"
							+ i));
			rowMap.put("QTY",
					map.get("BUYQTY"
							+ i));
			buyRows.add(rowMap);
		}
		synchronized (buyAdapter) {
			buyAdapter.setSettlePrice(price);
			buyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示确认对话框
	 */
	private void showConfirmDialog() {
		// The dialog shows the ware id, direction, price (or "市价" in market mode) and quantity as
		// currently typed; the order-type row is hidden.
		TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(
				getActivity());
		View dialogConfirmOrder = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_order_dialog, null);
		TextView kindId = (TextView) dialogConfirmOrder
				.findViewById(R.id.kind_id);
		kindId.setText(selectedWare.get("WAREID"));

		TextView orderDirection = (TextView) dialogConfirmOrder
				.findViewById(R.id.order_direction);
		orderDirection.setText(orderType == 0 ? "买" : "卖");

		LinearLayout confirmOrderLayout = (LinearLayout) dialogConfirmOrder
				.findViewById(R.id.ll_order_type);
		confirmOrderLayout.setVisibility(View.GONE);

		TextView kindPrice = (TextView) dialogConfirmOrder
				.findViewById(R.id.kind_price);
		if (limitPriceMode) {
			kindPrice.setText(priceEdit.getText().toString());
		} else {
			kindPrice.setText("市价");
		}
		TextView kindNum = (TextView) dialogConfirmOrder
				.findViewById(R.id.kind_num);
		kindNum.setText(numEdit.getText().toString());

		builder.setCustomView(dialogConfirmOrder);
		builder.setTitle("下单信息确认");
		// Both button listeners receive this fragment.
		builder.setPositiveButton("确定", new ConfirmDialogListener(this));

		builder.setNegativeButton("取消", new CancelDialogListener(this));

		builder.create().show();
	}

	/**
	 * Registered in loadData: for the data action, each DetailHolder whose WAREID matches
	 * selectedWare redraws the depth lists with its SETPRICE. Pushes that arrive while
	 * selectedWare is null are ignored.
	 */
	private final class PushReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
				List holders = (List) intent
						.getSerializableExtra("message");
				AppLog.debug(BuySellFragment.TAG, "推送数据抵达：" + holders.toString());
				if (!CollectionUtils.isEmpty(holders)) {
					for (int i = 0; i < holders.size(); i++) {
						Map<String, String> map = ((DetailHolder) holders.get(i))
								.getData();
						if (selectedWare != null) {
							if (selectedWare.get("WAREID").equals(
									map.get("WAREID"))) {
								updateFiveSpeed(map, map.get("SETPRICE"));
							}
						}
					}
				} else {
					AppLog.warn(BuySellFragment.TAG, "2、接受数据为空=====>" + intent);
				}
			} else {
				AppLog.warn(BuySellFragment.TAG, "2、接受非正式数据=====>" + intent);
			}
		}
	}

	/**
	 * Called by the 10002 handler when the maximum quantity for this direction is not 0.
	 */
	final void enableNumInput() {
		numEdit.setEnabled(true);
		numEdit.setBackgroundColor(getResources().getColor(R.color.white));
		numReduceBtn.setEnabled(true);
		numRaiseBtn.setEnabled(true);
	}

	/**
	 * Called by the 10002 handler when the maximum quantity for this direction is 0, so no
	 * quantity can be entered or stepped.
	 */
	final void disableNumInput() {
		numEdit.setEnabled(false);
		numEdit.setBackgroundColor(getResources().getColor(R.color.gray));
		numReduceBtn.setEnabled(false);
		numRaiseBtn.setEnabled(false);
	}

	/**
	 * The order button picks the limit or market path from priceEdit.isEnabled(), so this method's
	 * enabling decides which path runs. Market mode puts a single space in the box; limit mode
	 * clears a lone "0" and enables it.
	 */
	final void updatePriceInputState() {
		if (!limitPriceMode) {
			priceInputLayout.setBackgroundColor(getResources().getColor(
					R.color.gray));
			priceEdit.setText(" ");
			priceEdit.setEnabled(false);
		} else {
			if (priceEdit.getText().toString().trim().equals("0")) {
				priceEdit.setText("");
			} else if ("".equals(priceEdit.getText().toString().trim())) {
				priceEdit.setText("");
			}
			priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
			priceEdit.setEnabled(true);
		}
	}

	/**
	 * Moves the spinner only when the helper's ware id is in wareList at a different position;
	 * setSelection(i, true) then fires onItemSelected and a ware refresh. Without a helper ware
	 * id, or with the id absent from the list, nothing changes.
	 */
	final void syncWareSelection() {
		if (orderManager != null && wareSpinner != null && wareList != null
				&& orderManager.getTradeHelper() != null
				&& orderManager.getTradeHelper().getWareId() != null) {
			for (int i = 0; i < wareList.size(); i++) {
				if (orderManager.getTradeHelper().getWareId()
						.equals(wareList.get(i).get("WAREID"))) {
					if (wareSpinner.getSelectedItemPosition() != i)
						wareSpinner.setSelection(i, true);
				}
			}
		}
	}

	/**
	 * 下单异步任务
	 */
	private final class TokenTask
			extends AsyncTask
	{
		@Override
		protected final Object doInBackground(Object[] params) {
			// Runs fetchSettings off the main thread; any exception leaves an empty map, which
			// onPostExecute reports as a network error.
			return fetchToken();
		}

		private Map<String, Object> fetchToken() {
			Map<String, Object> tokenMap = new HashMap<>();
			try {
				tokenMap = new CommonAdapter().fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tokenMap;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The order is built from the views and account as they are when the token arrives:
			// token, trader id and password, sub number, ware, quantity, "B" or "S", and the typed
			// price or "0" in market mode. It needs selectedWare set.
			Map loginMap = (Map) result;
			if (loginMap != null && loginMap.size() > 0
					&& loginMap.containsKey("TOKEN")) {
				TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.NFXG);
				Map<String, String> passParams = new HashMap<>();
				passParams.put("TOKEN", loginMap
						.get("TOKEN").toString());
				passParams.put("TRADERID",
						account.getAccountId());
				passParams.put("TRADEPWD",
						account.getTradePwd());
				passParams.put("SUBNO", account.sCustId);
				passParams.put(
						"WAREID",
						selectedWare.get("WAREID"));
				passParams.put("NUM",
						numEdit.getText().toString());
				passParams.put("BUYORSAL", orderType == 0 ? "B" : "S");
				if (limitPriceMode) {
					passParams.put("PRICE", priceEdit.getText()
							.toString());
				} else {
					passParams.put("PRICE", "0");
				}
				XgTradeHelper helper = orderManager;
				// Submission runs on XgTradeHelper's shared executor through an inner runnable of
				// this fragment's helper.
				XgTradeHelper.executor.execute(helper.new SubmitOrderRunnable(passParams));
			} else {
				showMessage("网络错误！");
			}
			// Dismissed on both the success and the network-error paths.
			loadingDialog.dismiss();
			super.onPostExecute(loginMap);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onInvisible both call this, so it must tolerate running twice.
		unbindAndUnregister();
	}

	private void unbindAndUnregister() {
		// 有无实例化验证
		if (serviceConnection != null && pushReceiver != null && broadcastManager != null) {
			// bound guards the unbind, so a second call after onPause does not unbind again.
			if (bound) {
				getActivity().unbindService(serviceConnection);
				bound = false;
			}
            broadcastManager.unregisterReceiver(pushReceiver);
		}
	}

	@Override
	public final void onInvisible() {
		super.onInvisible();
		unbindAndUnregister();
	}

	/**
	 * 处理后台请求返回的结果
	 */
	static void handleResult(BuySellFragment fragment, Message message) {
		// Each case casts message.obj to a Map and checks CommonUtil.isStateSuccess, passing
		// failures to helper.handleResponse. A null obj makes 10001, 10003 and 10004 do nothing,
		// 10002 only hides the loading bar, and 10005 clears the depth lists.
		switch (message.what) {
		case 10001:
			// 品种列表
			if (message.obj != null) {
				try {
					Map result = (Map) message.obj;
					if (!CommonUtil.isStateSuccess(result)) {
						fragment.helper.handleResponse(null, fragment.getActivity(), result, true);
						return;
					}
					List datas = (ArrayList) result.get("DATAS");
					if (datas == null || datas.size() <= 0) {
						AppLog.debug(TAG, "解析品种列表发生失败" + result);
						return;
					}
					// With default kinds on, only wares whose WAREID appears in defaultKindArray
					// are kept, in the server's order; otherwise every ware is kept.
					ArrayList filtered = new ArrayList<>();
					for (int i = 0; i < datas.size(); i++) {
						Map ware = (Map) datas.get(i);
						if (fragment.useDefaultKinds) {
							for (int j = 0; j < fragment.defaultKindArray.length; j++) {
								if (fragment.defaultKindArray[j].equals(ware.get("WAREID"))) {
									filtered.add(ware);
								}
							}
						} else {
							filtered.add(ware);
						}
					}
					// Filled in place because wareAdapter holds this same list; the spinner is
					// then moved to the helper's ware.
					fragment.wareList.clear();
					fragment.wareList.addAll(filtered);
					synchronized (fragment.wareAdapter) {
						fragment.wareAdapter.notifyDataSetChanged();
					}
					fragment.syncWareSelection();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "解析品种列表发生异常");
					return;
				}
			}
			break;
		case 10002:
			// 品种信息
			fragment.loadingBar.setVisibility(View.GONE);
			if (message.obj != null) {
				Map result = (Map) message.obj;
				if (CommonUtil.isStateSuccess(result)) {
					// The first DATAS entry becomes the selected ware and is subscribed here,
					// since the spinner-driven refresh skipped the subscribe.
					fragment.selectedWare = (Map) ((ArrayList) result.get("DATAS")).get(0);
					if (fragment.quoteService != null && fragment.selectedWare != null) {
						try {
							fragment.quoteService.subscribeWare(fragment.selectedWare.get("WAREID"));
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					fragment.priceRangeText.setText("跌停: "
							+ NumberUtil.formatDecimal(fragment.selectedWare.get("LIMITDOWN"), 2)
							+ "   涨停: "
							+ NumberUtil.formatDecimal(fragment.selectedWare.get("LIMITUP"), 2));
					// All order controls become usable only once ware info has loaded.
					ViewUtil.enableViews(fragment.enabledViews);
					if (fragment.orderType == 0) {
						fragment.maxNumText.setText("最大可买量: "
								+ NumberUtil.formatDecimal(fragment.selectedWare.get("MAXBQTY"), 2));
						// The maximum is read as an integer; 0 disables the quantity input.
						if (NumberUtil.toInt(fragment.selectedWare.get("MAXBQTY")).intValue() == 0) {
							fragment.disableNumInput();
						} else {
							fragment.enableNumInput();
						}
					} else {
						fragment.maxNumText.setText("最大可卖量: "
								+ NumberUtil.formatDecimal(fragment.selectedWare.get("MAXSQTY"), 2));
						if (NumberUtil.toInt(fragment.selectedWare.get("MAXSQTY")).intValue() == 0) {
							fragment.disableNumInput();
						} else {
							fragment.enableNumInput();
						}
					}
					// Run last so the price box follows limitPriceMode whatever the previous lines
					// set.
					fragment.updatePriceInputState();
					return;
				}
				fragment.helper.handleResponse(null, fragment.getActivity(), result, true);
				return;
			}
			break;
		case 10003:
			// 下单结果
			fragment.loadingDialog.dismiss();
			if (message.obj != null) {
				try {
					Map result = (Map) message.obj;
					if (!CommonUtil.isStateSuccess(result)) {
						fragment.helper.handleResponse(null, fragment.getActivity(), result, true);
						return;
					}
					// After a successful order the inputs are reset (a space in market mode,
					// matching updatePriceInputState) and depth, ware info with its new maximums,
					// and holdings are queried again.
					fragment.showMessage(result.get("MSG").toString());
					if (!fragment.limitPriceMode) {
						fragment.priceEdit.setText(" ");
					} else {
						fragment.priceEdit.setText("");
					}
					fragment.numEdit.setText("");
					fragment.orderManager.fetchDepthQuote(fragment.selectedWare.get("WAREID"));
					fragment.orderManager.queryWare(fragment.selectedWare.get("WAREID"));
					fragment.orderManager.queryHoldings();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 10004:
			// 委托汇总
			if (message.obj != null) {
				try {
					Map result = (Map) message.obj;
					if (!CommonUtil.isStateSuccess(result)) {
						fragment.helper.handleResponse(null, fragment.getActivity(), result, true);
						return;
					}
					List datas = (ArrayList) result.get("DATAS");
					// An empty DATAS keeps the previous summary rows; the list is enabled only
					// when rows arrive.
					if (datas.size() > 0) {
						fragment.orderSummaryRows.clear();
						fragment.orderSummaryRows.addAll(datas);
						synchronized (fragment.orderSummaryAdapter) {
							fragment.orderSummaryAdapter.notifyDataSetChanged();
						}
						fragment.orderSummaryList.setEnabled(true);
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			break;
		case 10005:
			// 五档行情
			if (message.obj != null) {
				try {
					Map result = (Map) message.obj;
					if (CommonUtil.isStateSuccess(result)) {
						// A depth reply is applied only when its WAREID matches the spinner's
						// current item, so a late reply for a previous ware is dropped without
						// clearing; YSETPRICE is passed as the settle price.
						if (result.get("WAREID").equals(((Map) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
							fragment.updateFiveSpeed((Map) ((ArrayList) result.get("DATAS")).get(0),
									result.get("YSETPRICE").toString());
							return;
						}
					} else {
						fragment.clearFiveSpeed();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					fragment.clearFiveSpeed();
					return;
				}
			}
			fragment.clearFiveSpeed();
			return;
		default:
			break;
		}
	}

	/**
	 * 恢复原选中item背景，高亮当前item
	 */
	static View highlightItem(View previous, View current) {
		// The previous row is reset only when it is a different view; the caller stores the
		// returned view as the new highlighted row.
		if (previous != null && previous != current) {
			previous.setBackgroundResource(R.drawable.bg_list_item);
		}
		if (current != null) {
			current.setBackgroundResource(R.drawable.bg_list_item_active);
		}
		return current;
	}

	/**
	 * 获取令牌后提交下单
	 */
	static void requestOrderToken(BuySellFragment fragment) {
		// PENDING starts the task, RUNNING only logs, and FINISHED replaces it with a new
		// TokenTask and starts that; any other status does nothing. Without network only the
		// network_except message is shown.
		if (CommonUtil.isNetworkAvailable(fragment.getActivity())) {
			if (fragment.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
				fragment.tokenTask.execute(new Void[0]);
				return;
			}
			if (fragment.tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
				AppLog.debug(TAG, "请稍后，正在请求...");
				return;
			}
			if (fragment.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				fragment.tokenTask = fragment.new TokenTask();
				fragment.tokenTask.execute(new Void[0]);
				return;
			}
		} else {
			fragment.showMessage(R.string.network_except);
		}
	}

}

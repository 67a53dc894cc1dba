/*
 * Runs a buy or sell order screen for a JQ-mode account, with the direction taken from the
 * fragment arguments (0 buys, anything else sells). onCreateView binds the widgets and keeps the
 * input controls disabled until product details arrive; loadData then registers the push receiver,
 * binds BackGoService, and either requests the ware list or re-applies the account's current ware.
 * Choosing a ware runs applyWare, which subscribes to its quotes and asks dataManager for details
 * and depth. Those results come back through handleMessage under codes 10001–10005, while pushed
 * quotes redraw the depth through PushReceiver. Placing an order goes from validation in onClick
 * to a confirm dialog, and TokenTask fetches a token before submitting the order map.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DepthAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrderSummaryAdapter;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for clicks, focus, spinner selection and flips; every other
 * listener is a separate class built with a reference to this fragment.
 */
public class TradeFragment extends SessionFragment implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, WidgetFlipImageView.FlipListener {
	
	static final String logTag = AppLog.makeTag(TradeFragment.class);

	/**
	 * 父布局
	 */
	LinearLayout mainLayout;

	/**
	 * 交易按钮布局
	 */
	LinearLayout orderPanel;

	/**
	 * 加载进度条
	 */
	ProgressBar loadingBar;

	/**
	 * 加载提示框
	 */
	CustomProgressDialog loadingDialog;

	/**
	 * 交易品种
	 */
	Spinner wareSpinner;

	/**
	 * 交易品种适配器
	 */
	SimpleAdapter wareAdapter;

	/**
	 * <订立>开仓交易
	 */
	RadioButton makeRadio;

	/**
	 * <转让>开仓交易
	 */
	private RadioButton makeOverRadio;

	/**
	 * <转今优>开仓交易
	 */
	private RadioButton makeOverTodayRadio;

	/**
	 * 开仓类型，例：订立、转让、转今优
	 */
	String openFlat;

	/**
	 * 组件集合
	 */
	List<View> controls = new ArrayList<>();

	/**
	 * 交易品种适配器所需的数据
	 */
	List<Map<String, String>> wareList = new ArrayList<>();

	/**
	 * 价格减少
	 */
	private Button priceReduceButton;

	/**
	 * 价格增加
	 */
	private Button priceRaiseButton;

	/**
	 * 价格类型切换
	 */
	private ToggleButton priceTypeToggle;

	/**
	 * 价格输入框布局
	 */
	private LinearLayout priceInputLayout;

	/**
	 * 价格输入框
	 */
	EditText priceInput;

	/**
	 * 数量减少
	 */
	private Button numReduceButton;

	/**
	 * 数量增加
	 */
	private Button numRaiseButton;

	/**
	 * 数量输入框布局
	 */
	private LinearLayout numInputLayout;

	/**
	 * 数量输入框
	 */
	EditText numInput;

	/**
	 * 最大可下数量
	 */
	private TextView maxNumText;

	/**
	 * 涨停
	 */
	TextView limitUpText;

	/**
	 * 跌停
	 */
	TextView limitDownText;

	/**
	 * 下单按钮
	 */
	Button orderButton;

	/**
	 * 买五档列表适配器
	 */
	DepthAdapter buyAdapter;

	/**
	 * 显示卖五档的列表
	 */
	private ListView buyFiveList;

	/**
	 * 显示买五档的列表
	 */
	private ListView saleFiveList;

	/**
	 * 卖五档列表适配器
	 */
	DepthAdapter saleAdapter;

	/**
	 * 买均价按钮
	 */
	private Button buyAvgPriceButton;

	/**
	 * 卖均价按钮
	 */
	private Button saleAvgPriceButton;

	/**
	 * 保证金亏损按钮
	 */
	private Button bailMoneyLoseButton;

	/**
	 * 买均价
	 */
	ImageButton buyAvgImageButton;

	/**
	 * 卖均价
	 */
	ImageButton saleAvgImageButton;

	/**
	 * 保证金亏损
	 */
	ImageButton bailMoneyLoseImageButton;

	/**
	 * 交易挂单列表
	 */
	ListView orderSummaryList;

	/**
	 * 交易挂单列表适配器
	 */
	OrderSummaryAdapter<Map<String, String>> orderSummaryAdapter;

	/**
	 * 交易数据帮助类
	 */
	TradeHelper dataManager;

	/**
	 * 当前选择品种
	 */
	Map<String, String> productInfo;

	/**
	 * 交易方向，0为买入，其他为卖出
	 */
	int direction;

	/**
	 * 交易服务
	 */
	QuoteRemote tradeService;

	/**
	 * 交易品种保存
	 */
	private PrefStringList orderKindStore;

	/**
	 * 自选物品代码文本
	 */
	private String defaultWareIdsText;

	/**
	 * 自选物品代码
	 */
	String[] defaultWareIds;

	/**
	 * 获取下单Token的任务
	 */
	TokenTask tokenTask;

	/**
	 * 买入卖出界面监听服务的广播
	 */
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * 服务
	 */
	private Intent serviceIntent;

	/**
	 * 广播过滤器
	 */
	private IntentFilter receiverFilter;

	/**
	 * 推送广播接收器
	 */
	private PushReceiver pushReceiver;

	/**
	 * 为true时选择品种后不清除选中行的高亮
	 */
	boolean skipHighlight;

	/**
	 * 选择第1行
	 */
	int selectedIndex;

	/**
	 * 上次选择的行
	 */
	View selectedRow;

	/**
	 * 三个按钮的引用(买均价,卖均价,保证金亏损)
	 */
	View[] avgImageButtons;

	/**
	 * 自选物品是否过滤
	 */
	boolean filterByDefault = false;

	/**
	 * 限价模式
	 */
	boolean limitPriceMode = true;

	/**
	 * 处理数据请求结果的Handler
	 */
	private Handler handler;

	/**
	 * 订单表
	 */
	ArrayList<Map<String, String>> orderSummaryRows = new ArrayList<Map<String, String>>();

	boolean buyAvgPriceEnable = false;

	boolean saleAvgPriceEnable = false;

	boolean bailMoneyLoseEnable = false;

	boolean orderListScrolled = false;

	float touchStartY = 0.0F;

	float touchEndY = 0.0F;

	boolean touchMoving = false;

	int activeItemIndex = 0;

	/**
	 * 卖五档
	 */
	private ArrayList<Map<String, Object>> saleLevels;

	/**
	 * 买五档
	 */
	private ArrayList<Map<String, Object>> buyLevels;

	int spareCount;

	Animation.AnimationListener animationListener = new RowAnimationListener(this);

	/**
	 * 服务连接
	 */
	private ServiceConnection serviceConnection = new TradeServiceConnection(this);

	/**
	 * 创建实例
	 * @param type 交易方向，0为买入
	 * @return
	 */
	public static TradeFragment newInstance(int type) {
		// The "type" argument is read back into direction in onCreateView, so the screen's
		// direction is fixed when the instance is created.
		TradeFragment fragment = new TradeFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler must exist before dataManager is built at 417, because TradeHelper receives
		// it in its constructor.
		handler = new TradeHandler(this);

		orderKindStore = new PrefStringList(context, AccountType.JQ);

		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		pushReceiver = new PushReceiver();
		serviceIntent = new Intent(context, BackGoService.class);

		// Both the heartbeat and the data action are registered, but PushReceiver acts only on the
		// data action, so heartbeats pass through without effect.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
		receiverFilter.addAction("SOCKET_PUSH_DATA_ACTION");

		// An AsyncTask instance can execute only once, so requestToken replaces this task with a
		// new one after it has finished.
		tokenTask = new TokenTask();
		dataManager = new TradeHelper(handler);

		// This dialog is dismissed both when TokenTask finishes and when an order result (10003)
		// arrives.
		this.loadingDialog = CustomProgressDialog.create(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Direction is re-read each time the view is created, and it drives the labels, the button
		// colour, which depth list takes clicks and the quantity keys used later.
		direction = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.jq_trade_buy_sale, container,
				false);
		view.setOnClickListener(new BlankClickListener(this));
		this.mainLayout = (LinearLayout) view
				.findViewById(R.id.jq_trade_main_layout);
		this.orderPanel = (LinearLayout) view
				.findViewById(R.id.jq_trade_main_order_panel);
		this.loadingBar = (ProgressBar) view
				.findViewById(R.id.jq_trade_pbar_loadding);
		this.wareSpinner = (Spinner) view
				.findViewById(R.id.trade_sp_ware_list);// 选择交易品种

		this.makeRadio = (RadioButton) view
				.findViewById(R.id.trade_rbtn_make);
		this.makeOverRadio = (RadioButton) view
				.findViewById(R.id.trade_rbtn_make_over);
		this.makeOverTodayRadio = (RadioButton) view
				.findViewById(R.id.trade_rbtn_make_over_today);

		this.priceReduceButton = (Button) view
				.findViewById(R.id.trade_btn_price_reduce);
		this.priceRaiseButton = (Button) view
				.findViewById(R.id.trade_btn_price_raise);
		this.priceTypeToggle = (ToggleButton) view
				.findViewById(R.id.trade_wfi_img_switch_price_type);

		this.priceTypeToggle
				.setOnCheckedChangeListener(new PriceTypeCheckedListener(this));
		this.priceInputLayout = (LinearLayout) view
				.findViewById(R.id.trade_layout_price_input);
		this.priceInput = (EditText) view
				.findViewById(R.id.trade_edit_price_input);
		this.numReduceButton = (Button) view
				.findViewById(R.id.trade_btn_num_reduce);
		this.numRaiseButton = (Button) view
				.findViewById(R.id.trade_btn_num_raise);
		this.numInputLayout = (LinearLayout) view
				.findViewById(R.id.trade_layout_num_input);
		this.numInput = (EditText) view
				.findViewById(R.id.trade_edit_num_input);

		this.maxNumText = (TextView) view
				.findViewById(R.id.trade_tv_max_num);
		this.limitUpText = (TextView) view
				.findViewById(R.id.trade_tv_price_limit_up);
		this.limitDownText = (TextView) view
				.findViewById(R.id.trade_tv_price_limit_down);

		this.orderButton = (Button) view.findViewById(R.id.trade_btn_order);

		this.buyFiveList = (ListView) view
				.findViewById(R.id.trade_lview_buy_five_speed);
		this.saleFiveList = (ListView) view
				.findViewById(R.id.trade_lview_sale_five_speed);
		this.orderSummaryList = (ListView) view
				.findViewById(R.id.jq_trade_lv_order_summary);
		this.buyAvgPriceButton = (Button) view
				.findViewById(R.id.trade_btn_buy_avg_price_num);
		this.saleAvgPriceButton = (Button) view
				.findViewById(R.id.trade_btn_sale_avg_price_num);
		this.bailMoneyLoseButton = (Button) view
				.findViewById(R.id.trade_btn_bail_money_lose);

		this.buyAvgImageButton = (ImageButton) view
				.findViewById(R.id.trade_ibtn_buy_avg_price_num);
		this.saleAvgImageButton = (ImageButton) view
				.findViewById(R.id.trade_ibtn_sale_avg_price_num);
		this.bailMoneyLoseImageButton = (ImageButton) view
				.findViewById(R.id.trade_ibtn_bail_money_lose);

		// 加载进度条显示,加载完毕后只显示数据界面
		this.loadingBar.setVisibility(View.VISIBLE);

		this.wareSpinner.setOnItemSelectedListener(this);
		// The adapter maps WAREID and WARENAME of each row to the two text views. handleMessage
		// refills wareList in place instead of replacing it, so this adapter keeps seeing the
		// current rows.
		wareAdapter = new SimpleAdapter(context, wareList,
				R.layout.drop_down_item, new String[] { "WAREID", "WARENAME" },
				new int[] { R.id.tv_spinner_list_item_ware_id,
						R.id.tv_spinner_list_item_ware_name });
		this.wareSpinner.setAdapter(this.wareAdapter);

		this.makeRadio.setOnClickListener(this);
		this.makeOverRadio.setOnClickListener(this);
		this.makeOverTodayRadio.setOnClickListener(this);

		// Every view added to controls is disabled at 581 and re-enabled only when product details
		// (10002) succeed. The open-type radios and the price-type toggle are left out, so they
		// stay usable before details load.
		this.priceReduceButton.setOnClickListener(this);
		controls.add(this.priceReduceButton);
		this.priceRaiseButton.setOnClickListener(this);
		controls.add(this.priceRaiseButton);
		this.priceInput.setOnFocusChangeListener(this);
		controls.add(this.priceInput);

		this.numReduceButton.setOnClickListener(this);
		controls.add(this.numReduceButton);
		this.numRaiseButton.setOnClickListener(this);
		controls.add(this.numRaiseButton);
		this.numInput.setOnFocusChangeListener(this);
		controls.add(this.numInput);

		// Labels show "--" until details give real values through showAvailableQty and the 10002
		// branch.
		if (direction == 0) {
			maxNumText.setText("可买量:--");
		} else {
			maxNumText.setText("可卖量:--");
		}
		this.limitUpText.setText("涨停:--");
		this.limitDownText.setText("跌停:--");

		this.orderButton.setOnClickListener(this);
		controls.add(this.orderButton);
		if (direction == 0) {
			this.orderButton.setText("买入");
			this.orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
		} else {
			this.orderButton.setText("卖出");
			this.orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
		}

		// saleLevels is shown in buyFiveList and buyLevels in saleFiveList. updateDepth and
		// clearDepthRows later rebuild saleLevels as the 卖5..卖1 rows and buyLevels as 买1..买5,
		// always clearing and refilling these same list objects so the adapters stay bound.
		this.saleLevels = TradeHelper.buyLevels();
		this.saleAdapter = new DepthAdapter(context, this.saleLevels);
		this.buyFiveList.setAdapter(this.saleAdapter);

		this.buyLevels = TradeHelper.sellLevels();
		this.buyAdapter = new DepthAdapter(context, this.buyLevels);
		this.saleFiveList.setAdapter(this.buyAdapter);
		// Only the list matching the direction gets a click listener: a buy screen listens on
		// buyFiveList (the 卖 rows) and a sell screen on saleFiveList (the 买 rows).
		if (this.direction == 0) {
			this.buyFiveList.setOnItemClickListener(new BuyFiveItemClickListener(this));
		} else {
			this.saleFiveList.setOnItemClickListener(new SaleFiveItemClickListener(this));
		}
		this.orderSummaryAdapter = new OrderSummaryAdapter<Map<String, String>>(
				context, this.orderSummaryRows);

		this.orderSummaryList.setAdapter(orderSummaryAdapter);

		// 挂单列表的监听
		this.orderSummaryList
				.setOnItemClickListener(new OrderSummaryItemClickListener(this));

		this.buyAvgImageButton.setVisibility(View.GONE);
		this.saleAvgImageButton.setVisibility(View.GONE);
		this.bailMoneyLoseImageButton.setVisibility(View.GONE);

		this.selectedIndex = 1;
		// The array survives view recreation, so it is only allocated once, but its slots are
		// refilled with the buttons of the newly inflated view.
		if (this.avgImageButtons == null) {
			this.avgImageButtons = new View[3];
		}
		this.avgImageButtons[0] = buyAvgImageButton;
		this.avgImageButtons[1] = saleAvgImageButton;
		this.avgImageButtons[2] = bailMoneyLoseImageButton;

		this.buyAvgPriceButton.setOnClickListener(new BuyAvgPriceClickListener(this));
		this.saleAvgPriceButton.setOnClickListener(new SaleAvgPriceClickListener(this));
		this.bailMoneyLoseButton.setOnClickListener(new BailMoneyLoseClickListener(this));

		SortTask.hideViews(avgImageButtons);

		ViewUtil.disableViews(controls);

		this.orderSummaryList
				.setOnTouchListener(new OrderSummaryTouchListener(this));

		this.orderSummaryList
				.setOnScrollListener(new OrderSummaryScrollListener(this));

		// loaded is set before loadData so the visible && loaded guard can pass when the fragment
		// is already visible at view creation.
		this.loaded = true;
		loadData();
		return view;
	}

	@Override
	protected final void loadData() {
		// Each pass registers the receiver and binds the service, and onInvisible undoes both, so
		// the two methods must keep being called in pairs.
		if (this.visible && this.loaded) {
			localBroadcastManager.registerReceiver(pushReceiver,
					receiverFilter);
			context.bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);

			// Filtering is reset on every load and turned on only when the "defaultOrderKinds"
			// preference is "2" and the stored list is not blank. For example, stored "X1,X2"
			// becomes defaultWareIds ["X1","X2"], and the 10001 branch keeps only those wares.
			this.filterByDefault = false;
			if (PreferenceStore.hasValue(context,
					"defaultOrderKinds")
					&& "2".equals(PreferenceStore.getString(context,
							"defaultOrderKinds"))) {
				this.defaultWareIdsText = orderKindStore.getStoredValue();
				if (this.defaultWareIdsText != null&& !this.defaultWareIdsText.trim().equals("")) {
					this.defaultWareIds = this.defaultWareIdsText.split(",");
					this.filterByDefault = true;
				}
			}

			// On a first load (no selection or no productInfo yet) the ware list is fetched
			// through AccountTask, and its 10001 result later syncs the spinner. Otherwise the
			// account's ware is re-selected. When the spinner already sits on that row,
			// setSelection would not fire onItemSelected, so applyWare is called directly.
			if (wareSpinner == null||wareSpinner.getSelectedItem() == null||
					wareList == null||productInfo == null) {
				TradeHelper.executor.execute(new AccountTask(dataManager));
			} else {
				if (dataManager.getTraderSession() == null
						|| dataManager.getTraderSession().getWareId() == null) {
					applyWare();
				} else {
					for (int i = 0; i < this.wareList.size(); i++) {
						if (dataManager.getTraderSession().getWareId()
								.equals(this.wareList.get(i).get("WAREID"))) {
							if (wareSpinner.getSelectedItemPosition() != i) {
								wareSpinner.setSelection(i, true);
							} else {
								applyWare();
							}
						}
					}
				}
			}
			refreshPriceInput();

			dataManager.loadCapital();
			
			this.skipHighlight = false;

			// Market mode puts a single space in the price field, the same filler that
			// refreshPriceInput and onFocusChange use while the field is disabled. Limit mode
			// empties it.
			if (!this.limitPriceMode) {
				this.priceInput.setText(" ");
			} else {
				this.priceInput.setText("");
			}

			this.numInput.setText("");
			SortTask.hideViews(avgImageButtons);
		}
	}

	/**
	 * 选中交易品种,对应展示数据
	 */
	final void syncWareSelection() {
		// The spinner is moved only when its position differs, and that move fires onItemSelected,
		// which calls applyWare. With no account or no stored ware id, the selection is left as it
		// is.
		if (this.dataManager != null && this.wareSpinner != null
				&& this.wareList != null) {
			TradeAccount account = dataManager.getTraderSession();
			if (account != null && account.getWareId() != null) {
				for (int i = 0; i < this.wareList.size(); i++) {
					if (account.getWareId()
							.equals(this.wareList.get(i).get("WAREID"))
							&& wareSpinner.getSelectedItemPosition() != i) {
						wareSpinner.setSelection(i, true);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// openFlat codes: "A" is 订立 and reads MAXBQTY when buying or MAXSQTY when selling. "B"
		// (转让) and "E" (转今优) read SALENUM when buying and BUYNUM when selling. validateOrderNum
		// and showConfirmDialog use the same codes.
		case R.id.trade_rbtn_make_over:
			this.openFlat = "B";
			if (this.productInfo != null) {
				if (this.direction == 0) {
					showAvailableQty(this.direction, this.openFlat, "SALENUM");
				} else {
					showAvailableQty(this.direction, this.openFlat, "BUYNUM");
				}
			}
			break;
		case R.id.trade_rbtn_make_over_today:
			this.openFlat = "E";
			if (this.productInfo != null) {
				if (this.direction == 0) {
					showAvailableQty(this.direction, this.openFlat, "SALENUM");
				} else {
					showAvailableQty(this.direction, this.openFlat, "BUYNUM");
				}
			}
			break;
		case R.id.trade_btn_num_raise:
			// Empty or non-integer text starts at MINUNIT formatted to two decimals, or at "1"
			// when that formats as "0". Otherwise MINUNIT is added and the sum is checked by
			// validateOrderNum, which clears the field on failure. Example: input 3, MINUNIT 1
			// gives 4. If MAXBQTY is 3, a message is shown and the field is emptied.
			if (MapUtil.hasValue(this.productInfo, "MINUNIT")) {
				if (this.numInput.getText().toString().trim().equals("")
						|| !NumberUtil.isInteger(this.numInput.getText().toString()
								.trim())
						|| !NumberUtil.isNumeric(this.numInput.getText().toString()
								.trim())) {
					if ("0".equals(NumberUtil.formatDecimal(this.productInfo.get("MINUNIT"), 2))) {
						this.numInput.setText("1");
					} else {
						this.numInput.setText(NumberUtil.formatDecimal(this.productInfo.get("MINUNIT"), 2));
					}
				} else {
					double r = PriceMath.add(NumberUtil.toDouble(
							this.numInput.getText().toString().trim())
							.doubleValue(),
							NumberUtil.toDouble(this.productInfo.get("MINUNIT"))
									.doubleValue());
					// A non-positive sum, possible only with a negative input or unit, falls back
					// to one MINUNIT.
					if (r <= 0) {
						this.numInput.setText(NumberUtil.formatDecimal(NumberUtil.toDouble(this.productInfo
								.get("MINUNIT")) + "", 2));
					} else {
						String ret = this.validateOrderNum(NumberUtil.formatDecimal(String.valueOf(r),2));
						if (!"OK".equals(ret)) {
							this.showMessage(ret);
						} else {
							this.numInput.setText(NumberUtil.formatDecimal(String.valueOf(r), 2));
						}
					}
				}
			} else {
				this.numInput.setText("1");
			}
			break;
		case R.id.trade_btn_num_reduce:
			// Subtracting works the same way. A result of 0 or less resets to MINUNIT: for example
			// 1 − 1 = 0 shows MINUNIT again, so the step never shows zero. Empty or non-integer
			// text also resets to MINUNIT.
			if (MapUtil.hasValue(this.productInfo, "MINUNIT")) {
				if (!this.numInput.getText().toString().trim().equals("")
						&& NumberUtil.isInteger(this.numInput.getText().toString()
								.trim())
						&& NumberUtil.isNumeric(this.numInput.getText().toString()
								.trim())) {
					double r = PriceMath.subtract(NumberUtil.toDouble(
							this.numInput.getText().toString().trim())
							.doubleValue(),
							NumberUtil.toDouble(this.productInfo.get("MINUNIT"))
									.doubleValue());
					if (r <= 0) {
						this.numInput.setText(NumberUtil.formatDecimal(NumberUtil.toDouble(this.productInfo
								.get("MINUNIT")) + "", 2));
					} else {
						String ret = this.validateOrderNum(NumberUtil.formatDecimal(String.valueOf(r), 2));
						if (!"OK".equals(ret)) {
							this.showMessage(ret);
						} else {
							this.numInput.setText(NumberUtil.formatDecimal(String.valueOf(r), 2));
						}
					}
				} else {
					this.numInput.setText(NumberUtil.formatDecimal(NumberUtil.toDouble(this.productInfo
							.get("MINUNIT")) + "", 2));
				}
			} else {
				this.numInput.setText("1");
			}
			break;
		case R.id.trade_btn_price_reduce:
			if (this.limitPriceMode && this.priceInput.isEnabled()
					&& this.productInfo != null) {
				if (NumberUtil.isNumeric(this.priceInput.getText().toString().trim())) {
					if ((NumberUtil.toDouble(this.priceInput.getText().toString().trim())
							+ "").equals(NumberUtil.toDouble(this.productInfo
							.get("LIMITDOWN"))
							+ "")) {
						this.priceReduceButton
								.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
					} else {
						this.priceReduceButton
								.setBackgroundResource(R.drawable.bg_btn_reduce);
					}
				}
				// A numeric value at or below LIMITDOWN is clamped to LIMITDOWN; otherwise one
				// MINCHGPRICE is subtracted, for example 10.05 − 0.01 = 10.04. Empty or
				// non-numeric text starts from LIMITUP, so stepping down begins at the top of the
				// range.
				if (!this.priceInput.getText().toString().trim().equals("")) {
					String futurePrice = this.priceInput.getText().toString().trim();
					if(NumberUtil.isNumeric(futurePrice)){
						if(NumberUtil.toDouble(futurePrice) <= NumberUtil.toDouble(this.productInfo.get("LIMITDOWN"))){
							// 当价格已减到最低价时
							this.priceInput.setText(NumberUtil.formatDecimal(this.productInfo.get("LIMITDOWN"), 2));
						}else{
							double newPrice = PriceMath.subtract(NumberUtil.toDouble(futurePrice).doubleValue(),
									NumberUtil.toDouble(this.productInfo.get("MINCHGPRICE")).doubleValue());
							String formatPrice = NumberUtil.formatDecimal(String.valueOf(newPrice), 2);
							if(formatPrice.equals("0")){
								// 减为0则清空
								this.priceInput.setText("");
							}else{
								this.priceInput.setText(formatPrice);
							}
						}
					}else{
						this.priceInput.setText(NumberUtil.formatDecimal(this.productInfo.get("LIMITUP"), 2));
					}
				} else {
					this.priceInput.setText(NumberUtil.formatDecimal(this.productInfo.get("LIMITUP"), 2));
				}
			}
			break;
		case R.id.trade_btn_price_raise:
			// Mirrors the reduce step: clamp to LIMITUP at or above it, otherwise add MINCHGPRICE.
			// Empty or non-numeric text starts from LIMITDOWN, so stepping up begins at the bottom
			// of the range.
			if (this.limitPriceMode && this.priceInput.isEnabled()
					&& this.productInfo != null) {
				if (NumberUtil.isNumeric(this.priceInput.getText().toString().trim())) {
					if ((NumberUtil.toDouble(this.priceInput.getText().toString().trim())
							+ "").equals(NumberUtil.toDouble(this.productInfo
							.get("LIMITUP"))
							+ "")) {
						this.priceRaiseButton
								.setBackgroundResource(R.drawable.bg_btn_raise_disable);
					} else {
						this.priceRaiseButton
								.setBackgroundResource(R.drawable.bg_btn_raise);
					}
				}

				if (!this.priceInput.getText().toString().trim().equals("")
						&& NumberUtil.isNumeric(this.priceInput.getText().toString()
								.trim())) {
					String futurePrice = this.priceInput.getText().toString().trim();
					if(NumberUtil.toDouble(futurePrice) >= NumberUtil.toDouble(this.productInfo.get("LIMITUP"))){
						// 当价格已加到最高价时
						this.priceInput.setText(NumberUtil.formatDecimal(this.productInfo.get("LIMITUP"), 2));
					}else{
						double newPrice = PriceMath.add(NumberUtil.toDouble(futurePrice).doubleValue(),
								NumberUtil.toDouble(this.productInfo.get("MINCHGPRICE")).doubleValue());
						String formatPrice = NumberUtil.formatDecimal(String.valueOf(newPrice), 2);
						if(formatPrice.equals("0")){
							// 结果为0则清空
							this.priceInput.setText("");
						}else{
							this.priceInput.setText(formatPrice);
						}
					}
				}else {
					this.priceInput.setText(NumberUtil.formatDecimal(this.productInfo.get("LIMITDOWN"), 2));
				}
			}
			break;
		case R.id.trade_btn_order:
			// The button is disabled first so a second tap cannot start another order. Each
			// failure branch re-enables it, and the success path leaves it disabled while the
			// confirm dialog is shown.
			this.orderButton.setEnabled(false);

			// priceInput is enabled only in limit mode (see refreshPriceInput), so market orders
			// take the else branch and only the quantity is validated.
			if (this.priceInput.isEnabled() && this.productInfo != null) {
				if (ViewUtil.isValidNumberInput(this.priceInput)
						&& ViewUtil.isValidNumberInput(this.numInput)) {
					if ((NumberUtil.toDouble(this.priceInput.getText().toString()
							.trim()) > NumberUtil.toDouble(this.productInfo
							.get("LIMITUP")))
							|| NumberUtil.toDouble(this.priceInput.getText()
									.toString().trim()) < NumberUtil.toDouble(this.productInfo
									.get("LIMITDOWN"))) {
						this.showMessage("输入价格必须介于涨停价与跌停价之间！");// 只针对限价交易模式
						this.priceInput.setText("");
						this.orderButton.setEnabled(true);
					} else {
						// The price must be a whole multiple of the tick. Example: 10.05 / 0.01 =
						// 1005 passes, while 10.055 / 0.01 = 1005.5 leaves a fractional part and
						// is rejected. The break leaves the switch without validating the
						// quantity.
						double result = PriceMath.divide(
								NumberUtil.toDecimal(this.priceInput
												.getText().toString().trim()),
								NumberUtil.toDecimal(this.productInfo.get("MINCHGPRICE")));
						
						if(PriceMath.subtract(result, Math.floor(result)) != 0){
							this.showMessage("价格必须为最小变动价位:"+this.productInfo.get("MINCHGPRICE")+"的整数倍");
							this.orderButton.setEnabled(true);
							break;
						}
						
						String ret = this.validateOrderNum(this.numInput.getText()
								.toString().trim());
						if (!"OK".equals(ret)) {
							this.showMessage(ret);
							this.orderButton.setEnabled(true);
						} else {
							this.showConfirmDialog();
						}
					}
				} else {
					this.showMessage("价格或数量填写不完整，请确认后再提交！");
					this.orderButton.setEnabled(true);
				}
			} else {
				if (ViewUtil.isValidNumberInput(this.numInput)
						&& this.productInfo != null) {
					String ret = this.validateOrderNum(this.numInput.getText()
							.toString().trim());
					if (!"OK".equals(ret)) {
						this.showMessage(ret);
						this.orderButton.setEnabled(true);
					} else {
						this.showConfirmDialog();
					}
				} else {
					this.showMessage("数量填写不完整，请确认后再提交！");
					this.orderButton.setEnabled(true);
				}
			}
			break;
		case R.id.trade_rbtn_make:
			this.openFlat = "A";

			if (this.productInfo != null) {
				if (this.direction == 0) {
					showAvailableQty(this.direction,this.openFlat, "MAXBQTY");
				} else {
					showAvailableQty(this.direction,this.openFlat, "MAXSQTY");
				}
			}
			break;
		}

	}

	/**
	 * 校验下单数量，通过时返回"OK"，否则返回提示信息
	 */
	private String validateOrderNum(String num) {
		// A zero SMAXNUM skips the per-order cap. Otherwise a quantity above SMAXNUM is rejected
		// before the position limit is checked. The limit key follows direction and openFlat, as
		// in onClick. Comparisons are strictly greater-than, so a quantity equal to the limit
		// passes. Example: SMAXNUM 50 with num 60 is rejected; num 40 with MAXBQTY 30 fails the
		// buy check. Every failure empties numInput as a side effect.
		String ret = "OK";
		if(NumberUtil.toDouble(productInfo.get("SMAXNUM")).doubleValue() == 0){
			if (this.direction == 0) {
				if (this.openFlat.equals("A")) {
					if (NumberUtil.toDouble(num) > NumberUtil
							.toDouble(this.productInfo.get("MAXBQTY"))) {
						ret = NumberUtil.toDouble(this.productInfo.get("MAXBQTY"))
								.doubleValue() == 0 ? "最大可买量为0，资金不足！" : "输入数量必须小于最大可买量！";
						this.numInput.setText("");
					}
				} else {
					if (NumberUtil.toDouble(num) > NumberUtil
							.toDouble(this.productInfo.get("SALENUM"))) {
						ret = NumberUtil.toDouble(this.productInfo.get("SALENUM"))
								.doubleValue() == 0 ? "买可转量为0，稍后重试！" : "输入数量必须小于买可转量！";
						this.numInput.setText("");
					}
				}
			} else {
				if (this.openFlat.equals("A")) {
					if (Double.valueOf(num) > Double.valueOf(this.productInfo
							.get("MAXSQTY"))) {
						ret = Double.valueOf(this.productInfo.get("MAXSQTY")) == 0 ? "最大可卖量为0，资金不足！"
								: "输入数量必须小于最大可卖量！";
						this.numInput.setText("");
					}
				} else {
					if (Double.valueOf(num) > Double.valueOf(this.productInfo
							.get("BUYNUM"))) {
						ret = Double.valueOf(this.productInfo.get("BUYNUM")) == 0 ? "卖可转量为0，稍后重试！"
								: "输入数量必须小于卖可转量！";
						this.numInput.setText("");
					}
				}
			}
		}else {
			if(NumberUtil.toDouble(num) > NumberUtil.toDouble(this.productInfo.get("SMAXNUM"))){
				ret = "输入数量必须小于单笔最大可下单量"+this.productInfo.get("SMAXNUM")+"！";
				this.numInput.setText("");
			} else if (this.direction == 0) {
				if (this.openFlat.equals("A")) {
					if (NumberUtil.toDouble(num) > NumberUtil
							.toDouble(this.productInfo.get("MAXBQTY"))) {
						ret = NumberUtil.toDouble(this.productInfo.get("MAXBQTY"))
								.doubleValue() == 0 ? "最大可买量为0，资金不足！" : "输入数量必须小于最大可买量！";
						this.numInput.setText("");
					}
				} else {
					if (NumberUtil.toDouble(num) > NumberUtil
							.toDouble(this.productInfo.get("SALENUM"))) {
						ret = NumberUtil.toDouble(this.productInfo.get("SALENUM"))
								.doubleValue() == 0 ? "买可转量为0，资金不足！" : "输入数量必须小于买可转量！";
						this.numInput.setText("");
					}
				}
			} else {
				if (this.openFlat.equals("A")) {
					if (Double.valueOf(num) > Double.valueOf(this.productInfo
							.get("MAXSQTY"))) {
						ret = Double.valueOf(this.productInfo.get("MAXSQTY")) == 0 ? "最大可卖量为0，资金不足！"
								: "输入数量必须小于最大可卖量！";
						this.numInput.setText("");
					}
				} else {
					if (Double.valueOf(num) > Double.valueOf(this.productInfo
							.get("BUYNUM"))) {
						ret = Double.valueOf(this.productInfo.get("BUYNUM")) == 0 ? "卖可转量为0，资金不足！"
								: "输入数量必须小于卖可转量！";
						this.numInput.setText("");
					}
				}
			}
		}
		
		return ret;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		applyWare();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@SuppressWarnings("unchecked")
	private void applyWare() {
		// productInfo first becomes the spinner row; the 10002 detail result later replaces it
		// with the full record carrying LIMITUP, MINCHGPRICE and the quantities. The ware is also
		// written to the app-wide JQ account, which loadData and syncWareSelection read to restore
		// the selection.
		productInfo = (Map<String, String>) wareSpinner
				.getSelectedItem();
		TradeAccount account = ATradeApp.appData
				.getAccount(AccountType.JQ);
		account.setWareId(productInfo.get("WAREID"));
		account.setWareName(productInfo.get("WARENAME"));

		try {
			// While tradeService is null the quote subscription is skipped, and the ware still
			// loads through dataManager.
			if (tradeService != null) {
				tradeService.subscribeWare(productInfo.get("WAREID"));

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		resetQuoteViews();

		makeOverRadio.setEnabled(true);
		makeOverRadio.setTextColor(CommonUtil.WHITE_COLOR);
		
		makeOverTodayRadio.setEnabled(true);
		makeOverTodayRadio.setTextColor(CommonUtil.WHITE_COLOR);
		// setChecked does not fire the radio's OnClickListener, so openFlat is set to "A" by hand
		// to match the forced 订立 choice.
		makeRadio.setChecked(true);
		openFlat = "A";

		dataManager.loadDealDetail(productInfo.get("WAREID"));
		dataManager.loadDepth(productInfo.get("WAREID"));

		// skipHighlight is a one-shot flag: it keeps the selected row highlighted for a single
		// selection and is always reset afterwards.
		if (!skipHighlight) {
			clearHighlight(selectedRow);
		}
		skipHighlight = false;
	}

	@Override
	public final void onFlipStart() {
		
	}

	@Override
	public final void onFlipEnd() {
		// Each completed flip swaps between limit and market mode, and refreshPriceInput redraws
		// the price field for the new mode.
		limitPriceMode = !limitPriceMode;
		refreshPriceInput();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.trade_edit_num_input:
			if (hasFocus) {
				this.numInputLayout
						.setBackgroundResource(R.drawable.bg_edit_active);
			} else {
				this.numInputLayout
						.setBackgroundResource(R.drawable.bg_edit_default);
			}
			break;
		case R.id.trade_edit_price_input:
			if (hasFocus) {
				// In market mode, focusing the price field keeps it gray, blank and disabled. In
				// limit mode, a lone "0" is cleared so typing starts fresh.
				if (!this.limitPriceMode) {
					this.priceInputLayout
							.setBackgroundColor(getResources().getColor(
									R.color.gray));
					this.priceInput.setText(" ");
					this.priceInput.setEnabled(false);
				} else {
					if (this.priceInput.getText().toString().trim()
							.equals("0")) {
						this.priceInput.setText("");
					}
					this.priceInputLayout
							.setBackgroundResource(R.drawable.bg_edit_active);
					this.priceInput.setEnabled(true);
				}
			} else {
				this.priceInputLayout
						.setBackgroundResource(R.drawable.bg_edit_default);
			}
			break;
		}
	}

	/**
	 * 接收推送的行情数据
	 */
	private final class PushReceiver extends BroadcastReceiver {
		private PushReceiver() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void onReceive(Context context, Intent intent) {
			// A push is applied only when its MODE is "JQ" and its WAREID matches the current
			// product. Quotes for other wares or modes in the same batch are skipped, and SETPRICE
			// is passed on as the adapters' settle price.
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
				List<DetailHolder> receivePush = (List<DetailHolder>) intent
						.getSerializableExtra("message");
				if (!CollectionUtils.isEmpty(receivePush)) {
					for (int i = 0; i < receivePush.size(); i++) {
						DetailHolder holder = receivePush.get(i);
						Map<String, String> push = holder.getData();
						if ("JQ".equals(push.get("MODE"))
								&& TradeFragment.this.productInfo != null
								&& TradeFragment.this.productInfo
										.get("WAREID").equals(
												push.get("WAREID"))) {
							// 买入卖出界面推送行情深度
							updateDepth(push, push.get("SETPRICE"));
						}
					}
				}
			}
		}
	}

	/**
	 * 刷新价格
	 */
	final void refreshPriceInput() {
		// The mode decides the field's state. Market mode gives a gray, disabled field holding a
		// space. Limit mode gives a white, enabled field, with "0" cleared.
		if (!this.limitPriceMode) {
			this.priceInputLayout
					.setBackgroundColor(getResources().getColor(R.color.gray));
			this.priceInput.setText(" ");
			this.priceInput.setEnabled(false);
		} else {
			if (this.priceInput.getText().toString().trim().equals("0")
					|| "".equals(this.priceInput.getText().toString().trim())) {
				this.priceInput.setText("");// 不保留0
			}
			this.priceInputLayout
					.setBackgroundColor(getResources().getColor(R.color.white));
			this.priceInput.setEnabled(true);
		}
	}

	/**
	 * 清除五挡
	 */
	final void clearDepthRows() {
		// Placeholder rows keep five levels on each side while no quote is available. Sale rows
		// are built from 卖5 down to 卖1 and buy rows from 买1 up to 买5, the same order updateDepth
		// uses.
		this.saleLevels.clear();
		for (int i = 5; i > 0; i--) {
			Map<String, Object> item = new HashMap<>();
			item.put("NAME", "卖" + i);
			item.put("PRICE", "--");
			item.put("QTY", "--");
			this.saleLevels.add(item);
		}
		synchronized (this.saleAdapter) {
			this.saleAdapter.notifyDataSetChanged();
		}
		this.buyLevels.clear();
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("NAME", "买"+i);
			item.put("PRICE", "--");
			item.put("QTY", "--");
			this.buyLevels.add(item);
		}
		synchronized (this.buyAdapter) {
			this.buyAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 更新五档行情
	 */
	final void updateDepth(Map<String, String> quoteModel, String newPrice) {
		// Row i reads keys suffixed with its level: the first sale row reads SALPRICE5 and
		// SALQTY5, and the last reads SALPRICE1; buy rows read BUYPRICE1 through BUYPRICE5. The
		// lists are refilled in place before each adapter is notified together with the new settle
		// price.
		this.saleLevels.clear();
		
		for (int i = 5; i > 0; i--) {
			Map<String, Object> item = new HashMap<>();
			item.put("NAME", "卖" + i);
			item.put("PRICE", quoteModel.get("SALPRICE"+ i));
			item.put("QTY", quoteModel.get("SALQTY"+ i));
			
			this.saleLevels.add(item);
		}
		synchronized (this.saleAdapter) {
			this.saleAdapter.setSettlePrice(newPrice);
			this.saleAdapter.notifyDataSetChanged();
		}

		this.buyLevels.clear();
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("NAME", "买"+i);
			item.put("PRICE", quoteModel.get("BUYPRICE"+i));
			item.put("QTY", quoteModel.get("BUYQTY"+i));
			this.buyLevels.add(item);
		}
		synchronized (this.buyAdapter) {
			this.buyAdapter.setSettlePrice(newPrice);
			this.buyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static so listener classes can reset a row without the fragment instance; a null row is
	 * ignored.
	 */
	static void clearHighlight(View selectedRow2) {
		if (selectedRow2 != null) {
			selectedRow2.setBackgroundResource(R.drawable.bg_list_item);
		}
	}

	/**
	 * 更新可下单量
	 * @param tradeDirection 交易方向，0为买入
	 * @param openFlat 订立 or 转让 or 转今优
	 * @param availQtyKey
	 */
	final void showAvailableQty(int tradeDirection, String openFlat, String availQtyKey) {
		// The label prefix follows direction and openFlat, and the value is formatted to two
		// decimals. When the value converts to 0, the quantity field and its ± buttons are
		// disabled, so no quantity can be entered for an empty limit.
		if (tradeDirection == 0) {
			if ("A".equals(openFlat)) {
				this.maxNumText.setText("可买量: "
						+ NumberUtil.formatDecimal(productInfo.get(availQtyKey), 2));
			} else {
				this.maxNumText.setText("买可转: "
						+ NumberUtil.formatDecimal(productInfo.get(availQtyKey), 2));
			}
		} else {
			if ("A".equals(openFlat)) {
				this.maxNumText.setText("可卖量: "
						+ NumberUtil.formatDecimal(productInfo.get(availQtyKey), 2));
			} else {
				this.maxNumText.setText("卖可转: "
						+ NumberUtil.formatDecimal(productInfo.get(availQtyKey), 2));
			}
		}
		if (NumberUtil.toInt(productInfo.get(availQtyKey)).intValue()== 0) {
			disableNumInput();
		} else {
			enableNumInput();
		}
	}

	private void enableNumInput() {
		this.numInput.setEnabled(true);
		this.numInput.setBackgroundColor(getResources().getColor(
				R.color.white));
		this.numReduceButton.setEnabled(true);
		this.numRaiseButton.setEnabled(true);
	}

	private void disableNumInput() {
		this.numInput.setEnabled(false);
		this.numInput.setBackgroundColor(getResources().getColor(
				R.color.gray));
		this.numReduceButton.setEnabled(false);
		this.numRaiseButton.setEnabled(false);
	}

	/**
	 * 重置码表、最大可下单数量标签
	 */
	private void resetQuoteViews() {
		// Called on each ware change so values from the previous ware never stay next to the new
		// one.
		this.maxNumText
				.setText(this.direction == 0 ? "可买量: --" : "可卖量: --");
		this.limitUpText.setText("涨停: --");
		this.limitDownText.setText("跌停: --");
		this.priceInput.setText("");
		this.numInput.setText("");
	}

	/**
	 * 显示对话框
	 */
	private void showConfirmDialog() {
		// The dialog shows the current inputs. Any openFlat other than "A" or "B" is shown as 转今优,
		// and the price reads "市价" in market mode. Confirm and cancel are handled by separate
		// listener classes that receive this fragment.
		TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(
				context);
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.confirm_order_dialog, null);
		TextView buyTV = (TextView) view.findViewById(R.id.kind_id);
		buyTV.setText(productInfo.get("WAREID"));

		TextView orderKindTV = (TextView) view
				.findViewById(R.id.order_direction);

		orderKindTV
				.setText(this.direction == 0 ? "买" : "卖");

		TextView orderTypeTV = (TextView) view.findViewById(R.id.order_type);
		if (this.openFlat.equals("A")) {
			orderTypeTV.setText("订立");
		} else if(openFlat.equals("B")) {
			orderTypeTV.setText("转让");
		} else {
			orderTypeTV.setText("转今优");
		}

		TextView priceTV = (TextView) view.findViewById(R.id.kind_price);
		if (this.limitPriceMode) {
			priceTV.setText(this.priceInput.getText().toString());
		} else {
			priceTV.setText("市价");
		}

		TextView numTV = (TextView) view.findViewById(R.id.kind_num);
		numTV.setText(numInput.getText().toString());

		builder.setCustomView(view);
		// 设置按钮触发事件
		builder.setTitle("下单信息确认");
		
		builder.setPositiveButton("确定", new ConfirmOrderListener(this));
		builder.setNegativeButton("取消", new CancelOrderListener(this));
		builder.create().show();
	}

	@Override
	public final void onInvisible() {
		super.onInvisible();
		// Unbinding and unregistering happen only when all three objects exist, undoing what
		// loadData set up.
		if (this.serviceConnection != null && this.pushReceiver != null
				&& this.localBroadcastManager != null) {
			context.unbindService(serviceConnection);
			this.localBroadcastManager
					.unregisterReceiver(this.pushReceiver);
		}
	}

	/**
	 * 处理数据请求的返回结果
	 */
	@SuppressWarnings("unchecked")
	void handleMessage(Message message) {
		// Each what code marks one kind of reply: 10001 ware list, 10002 ware details, 10003 order
		// result, 10004 pending orders, 10005 depth. Replies with a failure state are passed to
		// helper.handleResponse.
		switch (message.what) {
		case 10001:
			// 品种列表
			if (message.obj != null) {
				try {
					Map<String, Object> result = (Map<String, Object>) message.obj;
					if (!CommonUtil.isStateSuccess(result)) {
						helper.handleResponse(null, context, result, true);
						return;
					}
					List<Map<String, String>> datas = (ArrayList<Map<String, String>>) result.get("DATAS");
					if (datas == null || datas.size() <= 0) {
						AppLog.debug(logTag, "解析品种列表发生失败".concat(String.valueOf(result)));
						return;
					}
					ArrayList<Map<String, String>> wares = new ArrayList<>();
					for (int i = 0; i < datas.size(); i++) {
						Map<String, String> ware = datas.get(i);
						// With filtering on, a ware is added once for each matching entry in
						// defaultWareIds, so a repeated id adds the ware twice. Wares not in the
						// list are dropped.
						if (this.filterByDefault) {
							for (int j = 0; j < this.defaultWareIds.length; j++) {
								if (this.defaultWareIds[j].equals(ware.get("WAREID"))) {
									wares.add(ware);
								}
							}
						} else {
							wares.add(ware);
						}
					}
					// wareList is refilled in place because the spinner adapter holds this same
					// list; syncWareSelection then moves the spinner to the account's stored ware.
					this.wareList.clear();
					this.wareList.addAll(wares);
					synchronized (this.wareAdapter) {
						this.wareAdapter.notifyDataSetChanged();
					}
					syncWareSelection();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(logTag, "解析品种列表发生异常");
					return;
				}
			}
			break;
		case 10002:
			// 品种详情
			this.loadingBar.setVisibility(View.GONE);
			if (message.obj != null) {
				Map<String, Object> result = (Map<String, Object>) message.obj;
				if (CommonUtil.isStateSuccess(result)) {
					this.productInfo = (Map<String, String>) ((ArrayList<?>) result.get("DATAS")).get(0);
					this.limitUpText.setText("涨停: " + NumberUtil.formatDecimal(this.productInfo.get("LIMITUP"), 2));
					this.limitDownText.setText("跌停: "
							+ NumberUtil.formatDecimal(this.productInfo.get("LIMITDOWN"), 2));
					ViewUtil.enableViews(this.controls);
					if (this.makeRadio.isChecked()) {
						if (this.direction == 0) {
							showAvailableQty(this.direction, this.openFlat, "MAXBQTY");
						} else {
							showAvailableQty(this.direction, this.openFlat, "MAXSQTY");
						}
					} else if (this.direction == 0) {
						showAvailableQty(this.direction, this.openFlat, "SALENUM");
					} else {
						showAvailableQty(this.direction, this.openFlat, "BUYNUM");
					}
					refreshPriceInput();
					return;
				}
				helper.handleResponse(null, context, result, true);
				return;
			}
			break;
		case 10003:
			// 下单结果
			this.loadingDialog.dismiss();
			if (message.obj != null) {
				try {
					Map<String, Object> result = (Map<String, Object>) message.obj;
					if (!CommonUtil.isStateSuccess(result)) {
						helper.handleResponse(null, context, result, true);
						return;
					}
					showMessage(result.get("MSG").toString());
					if (!this.limitPriceMode) {
						this.priceInput.setText(" ");
					} else {
						this.priceInput.setText("");
					}
					this.numInput.setText("");
					this.dataManager.loadDealDetail(this.productInfo.get("WAREID"));
					this.dataManager.loadDepth(this.productInfo.get("WAREID"));
					this.dataManager.loadCapital();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			break;
		case 10004:
			// 挂单列表
			if (message.obj != null) {
				try {
					Map<String, Object> result = (Map<String, Object>) message.obj;
					if (!CommonUtil.isStateSuccess(result)) {
						helper.handleResponse(null, context, result, true);
						return;
					}
					List<Map<String, String>> datas = (ArrayList<Map<String, String>>) result.get("DATAS");
					// Rows are replaced only when the reply is non-empty, so an empty list leaves
					// the previous rows on screen.
					if (datas.size() > 0) {
						this.orderSummaryRows.clear();
						this.orderSummaryRows.addAll(datas);
						synchronized (this.orderSummaryAdapter) {
							this.orderSummaryAdapter.notifyDataSetChanged();
						}
						this.orderSummaryList.setEnabled(true);
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 10005:
			// 五档行情
			if (message.obj != null) {
				try {
					Map<String, Object> result = (Map<String, Object>) message.obj;
					if (CommonUtil.isStateSuccess(result)) {
						// Depth is applied only when the reply's WAREID matches the spinner's
						// current selection, so a late reply for a ware the user has left is
						// ignored. YSETPRICE is used as the settle price. A failure state, an
						// exception or a null object clears the rows instead.
						if (result.get("WAREID").equals(((Map<String, String>) this.wareSpinner.getSelectedItem()).get("WAREID"))) {
							updateDepth((Map<String, String>) ((ArrayList<?>) result.get("DATAS")).get(0),
									result.get("YSETPRICE").toString());
							return;
						}
					} else {
						clearDepthRows();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					clearDepthRows();
					return;
				}
			}
			clearDepthRows();
			return;
		default:
			break;
		}
	}

	/**
	 * 取消上次选中行的高亮并高亮当前行
	 */
	static View highlightRow(View lastRow, View row) {
		// Returns the new row so the caller can store it as the next lastRow. Passing the same row
		// twice keeps it highlighted.
		if (lastRow != null && lastRow != row) {
			lastRow.setBackgroundResource(R.drawable.bg_list_item);
		}
		if (row != null) {
			row.setBackgroundResource(R.drawable.bg_list_item_active);
		}
		return row;
	}

	/**
	 * 获取Token后提交委托
	 */
	void requestToken() {
		// A running task is left alone so one tap cannot submit two orders. A finished task is
		// replaced because an AsyncTask cannot run twice. With no network, only a message is
		// shown.
		if (CommonUtil.isNetworkAvailable(context)) {
			if (this.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
				this.tokenTask.execute();
				return;
			}
			if (this.tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
				AppLog.debug(logTag, "请稍后，正在请求...");
				return;
			}
			if (this.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				this.tokenTask = new TokenTask();
				this.tokenTask.execute();
				return;
			}
		} else {
			showMessage(R.string.network_except);
		}
	}

	/**
	 * 获取下单Token并提交委托
	 */
	private final class TokenTask extends AsyncTask<Object, Object, Object> {
		private TokenTask() {
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// Runs off the main thread; fetchToken catches exceptions and returns an empty map,
			// which onPostExecute treats as a network error.
			return fetchToken();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {

			// A usable reply must contain TOKEN. The order map carries the token, the account id
			// and trade password, the ware, the price (input text, or "0" in market mode), the
			// quantity, openFlat and B or S for direction. It is then submitted through
			// PlaceOrderTask on TradeHelper.executor. The loading dialog is dismissed on both
			// branches.
			Map<String, Object> returnRes = (Map<String, Object>) result;
			if (returnRes != null && returnRes.size() > 0
					&& returnRes.containsKey("TOKEN")) {
				
				TradeAccount account = ATradeApp.appData
						.getAccount(AccountType.JQ);
				Map<String, String> testOrderMap = new HashMap<>();

				testOrderMap.put("TOKEN", returnRes.get("TOKEN").toString());
				testOrderMap.put("TRADERID", account.getAccountId());
				testOrderMap.put("TRADEPWD", account.getTradePwd());
				testOrderMap.put("WAREID", TradeFragment.this.productInfo
						.get("WAREID"));
				if (limitPriceMode) {
					testOrderMap.put("PRICE", priceInput.getText().toString());
				} else {
					testOrderMap.put("PRICE", "0");
				}
				testOrderMap.put("NUM", numInput.getText().toString());
				testOrderMap.put("OPENFLAT", openFlat);
				testOrderMap.put("BUYORSAL", direction == 0 ? "B" : "S");

				TradeHelper.executor.execute(dataManager.new PlaceOrderTask(testOrderMap));
			} else {
				showMessage("网络错误！");
			}
			loadingDialog.dismiss();
			super.onPostExecute(returnRes);
		}

		/**
		 * The map starts empty, so a failed fetchSettings call returns an empty map rather than
		 * null.
		 */
		private Map<String, Object> fetchToken() {
			Map<String, Object> res = new HashMap<String, Object>();

			try {
				CommonAdapter resMgr = new CommonAdapter();
				res = resMgr.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return res;
		}
	}
}

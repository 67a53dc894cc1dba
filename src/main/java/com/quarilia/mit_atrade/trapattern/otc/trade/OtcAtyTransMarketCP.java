/*
 * Shows one held OTC position and lets the trader place a market-price order that closes it.
 * onResume reads the position map from the intent and picks the order direction from BUY_SALE. It
 * then starts a chain of lookups: TradeLimitTask loads quantity limits, then asks for the quote; a
 * quote reply fills the price fields and starts MaxDiffPointTask. The order button validates the
 * inputs and opens a confirmation dialog. submitOrder fetches a fresh token, and TokenTask builds
 * and sends the order map from the activity's shared fields.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TipDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcListAdapter;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcPositionSimpleAdapter;
import com.sxjl.xsjy.fts.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平仓下单
 */
public class OtcAtyTransMarketCP extends AtyBase implements OnClickListener,
		OnItemSelectedListener {

	private static final String TAG = "OtcAtyTransMarketCP";

	/**
	 * Created lazily when the first quote arrives; because an AsyncTask instance can execute only
	 * once, a finished task is replaced by a new one.
	 */
	MaxDiffPointTask maxDiffTask = null;
	private TradeLimitTask tradeLimitTask;
	/**
	 * Reused and replaced the same way as maxDiffTask, so each order fetches its own token.
	 */
	TokenTask tokenTask;
	/**
	 * Written by TokenTask just before the order map is sent and copied into it as TOKEN.
	 */
	private String token = null;
	/**
	 * Constructed with this activity's handler; it sends the quote query and the order, and it
	 * supplies the trader credentials that the tasks copy into each request.
	 */
	private OtcTradeRequester sessionManager;
	private Handler handler;
	private ImageButton backButton;
	private TextView titleView;

	// 列表
	private ListView positionListView;
	private LinearLayout headerListLayout;
	private LinearLayout simpleHeaderLayout;

	// 交易区
	EditText numInput;
	/**
	 * Filled from the quote (buy or sell price by direction) and then disabled, so the submitted
	 * PRICE is the last quoted price.
	 */
	EditText priceInput;
	private TextView tvMaxAvailable; // 持仓量
	/**
	 * Despite its name, this is bound to the quantity step-down button, and onClick lowers
	 * numInput by one minimum lot with it.
	 */
	private Button btnPriceReduce; // 数量减
	private Button btnPriceRaise; // 数量加
	/**
	 * Bound to the price step buttons, but no listener is set on them here.
	 */
	private Button btnNumReducePlaceholder;
	private Button btnPriceRaisePlaceholder;

	TextView tvSalePriceBig;// 卖价
	TextView tvSalePricePoint;
	TextView tvBuyPriceBig;// 买价
	TextView tvBuyPricePoint;
	private LinearLayout layoutMaxDifPoint;
	/**
	 * Controls whether etMaxDifPoint can be edited, whether the point is validated, and whether
	 * the typed point or "0" is sent as DIFPOINT.
	 */
	CheckBox cbMaxDifPoint;
	private EditText etMaxDifPoint;
	private TextView tvMaxDifPoint;
	private TextView tipMaxDifPoint;

	// 买入或者卖出
	Button btnOrder;

	/**
	 * Exactly one of the two adapters is attached, chosen in onResume by whether the position map
	 * has a BUILD_DATE key.
	 */
	private OtcListAdapter<Map<String, String>> cardAdapter;// 查询列表适配器
	private OtcPositionSimpleAdapter<Map<String, String>> simpleAdapter;// 查询列表(持仓和成交)适配器

	/**
	 * Each adapter is rebuilt in onResume over the list that matches the direction; the handler
	 * refills those lists in place and then calls notifyDataSetChanged.
	 */
	SimpleAdapter counterpartAdapter;
	SimpleAdapter accountAdapter;
	// 数量
	private int minTradeQty;// 最小挂牌数量
	private double minPrice;// 最小委托价格
	private int maxSellQty;// 最大卖出挂牌数量
	private int maxBuyQty;// 最大买入挂牌数量
	private int onceNum;// 单笔数量
	/**
	 * Upper bound for the typed point. It stays 0 until MaxDiffPointTask reads MAXDIFPOINT, so
	 * before that any positive point is rejected.
	 */
	private double maxDiffPoint;

	private boolean isSpecialType;

	private List<View> viewList = new ArrayList<View>();

	/**
	 * Nothing in this class sets it to true, so the confirmation dialog shows 市价 rather than the
	 * price field.
	 */
	private boolean isLimitPrice = false;// 是否限价

	String salePrice = null;
	String buyPrice = null;
	/**
	 * Holds only the current product as its single row; onResume clears it before adding, so
	 * repeated resumes do not stack rows.
	 */
	private ArrayList<Map<String, String>> positionList = new ArrayList<Map<String, String>>();// 数据集合

	// 交易方向  1买；2卖
	int direction = 0;

	// 进度框
	CustomProgressDialog loadingDialog;
	// 融资融货、采购销售相关变量
	private Spinner financingSpinner;// 融资方or融货方
	private Spinner purchaseSpinner;// 采购商or销售商
	private TextView financingLabel;
	private TextView purchaseLabel;
	/**
	 * Accounts with TYPE "1" (financing) and "2" (purchase) go into these lists, and only those
	 * whose WAREID equals the product's WARE_ID. The counterpart lists below hold TYPE "B" and "S"
	 * entries.
	 */
	List<Map<String, String>> financingAccountList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> purchaseAccountList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> buyCounterpartList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> sellCounterpartList = new ArrayList<Map<String,String>>();
	// 开仓、平仓类型  1开仓；2平仓
	private int openFlatType = 1;


	boolean isSubmitting = false;// 是否正在提交
	// 当前持仓产品
	Map<String, String> product;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.otc_trade_market_close_position);
		handler = new MarketCpHandler(OtcAtyTransMarketCP.this);
		isSpecialType = ATradeApp.appType == 4;
		sessionManager = new OtcTradeRequester(handler);
		loadingDialog = CustomProgressDialog.create(OtcAtyTransMarketCP.this);
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.trade_tv_title);
		headerListLayout = (LinearLayout) findViewById(R.id.header_list_LLyt);
		simpleHeaderLayout = (LinearLayout) findViewById(R.id.header_list_LLyt_simple);
		titleView.setText(getResources().getString(R.string.otc_sjpc));
		positionListView = (ListView) findViewById(R.id.otc_lview_position);

		positionListView.setItemsCanFocus(false);
		// -------------------------------------
		// 交易区控件绑定
		// -------------------------------------
		priceInput = (EditText) findViewById(R.id.otc_trade_edit_price_input);
		numInput = (EditText) findViewById(R.id.otc_trade_edit_num_input);
		numInput.addTextChangedListener(new QuantityTextWatcher(this));
		tvMaxAvailable = (TextView) findViewById(R.id.otc_trade_tv_max_available);

		btnNumReducePlaceholder = (Button) findViewById(R.id.otc_trade_btn_price_reduce);
		btnPriceRaisePlaceholder = (Button) findViewById(R.id.otc_trade_btn_price_raise);

		btnPriceReduce = (Button) findViewById(R.id.otc_trade_btn_num_reduce);
		btnPriceReduce.setOnClickListener(this);
		btnPriceRaise = (Button) findViewById(R.id.otc_trade_btn_num_raise);
		btnPriceRaise.setOnClickListener(this);

		tvSalePriceBig = (TextView) findViewById(R.id.otc_trade_tv_sale_price_big);
		tvSalePricePoint = (TextView) findViewById(R.id.otc_trade_tv_sale_price_point);
		tvBuyPriceBig = (TextView) findViewById(R.id.otc_trade_tv_buy_price_big);
		tvBuyPricePoint = (TextView) findViewById(R.id.otc_trade_tv_buy_price_point);
		layoutMaxDifPoint = (LinearLayout) findViewById(R.id.otc_trade_layout_max_dif_point);
		cbMaxDifPoint = (CheckBox) findViewById(R.id.otc_trade_cb_max_dif_point);
		cbMaxDifPoint.setOnClickListener(this);
		etMaxDifPoint = (EditText) findViewById(R.id.otc_trade_edit_max_dif_pointet);

		tvMaxDifPoint = (TextView) findViewById(R.id.otc_trade_tv_max_dif_point);
		tvMaxDifPoint.setOnClickListener(this);
		tipMaxDifPoint = (TextView) findViewById(R.id.otc_trade_tv_tip_max_dif_point);

		btnOrder = (Button) findViewById(R.id.otc_trade_btn_order);
		btnOrder.setOnClickListener(this);

		// 融资、采购相关变量初始化
		this.financingSpinner = (Spinner) findViewById(R.id.otc_trade_sp_rongzironghuo_list);
		this.purchaseSpinner = (Spinner) findViewById(R.id.otc_trade_sp_caigouxiaoshou_list);
		this.financingLabel = (TextView) findViewById(R.id.rongzironghuo_text);
		this.purchaseLabel = (TextView) findViewById(R.id.caigouxiaoshou_text);
		// Both spinners use the same item layout; accounts show ACCOUNT_NAME and counterparts show
		// NAME in the same text view.
		this.accountAdapter = new SimpleAdapter(this, financingAccountList,
				R.layout.drop_down_item_two,
				new String[] { "ACCOUNT_NAME" },
				new int[] { R.id.tv_spinner_list_item_rongzironghuo });
		this.financingSpinner.setAdapter(accountAdapter);
		this.financingSpinner.setOnItemSelectedListener(this);
		this.purchaseSpinner.setOnItemSelectedListener(this);
		this.counterpartAdapter = new SimpleAdapter(this, sellCounterpartList,
				R.layout.drop_down_item_two,
				new String[] { "NAME" },
				new int[] { R.id.tv_spinner_list_item_rongzironghuo });
		this.purchaseSpinner.setAdapter(counterpartAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getIntent() != null && getIntent().getExtras() != null) {
			// 获取产品属性
			product = ((DetailHolder) this.getIntent().getExtras()
					.get("OtcEntyProduct")).getData();

			// BUY_SALE "1" gives a sell order with financing accounts and buy-side counterparts.
			// Any other value, including a missing one, gives a buy order with purchase accounts
			// and sell-side counterparts.
			if ("1".equals(product.get("BUY_SALE"))) {
				// 对应OTC卖出
				direction = 2;
				this.btnOrder.setText(getResources().getString(
						R.string.otc_sell_pc));
				this.btnOrder
						.setBackgroundResource(R.drawable.bg_btn_sell);
				financingLabel.setText("融资方：");
				purchaseLabel.setText("采购商：");
				this.counterpartAdapter = new SimpleAdapter(this, buyCounterpartList,
						R.layout.drop_down_item_two,
						new String[] { "NAME" },
						new int[] { R.id.tv_spinner_list_item_rongzironghuo });
				this.purchaseSpinner.setAdapter(counterpartAdapter);
				this.accountAdapter = new SimpleAdapter(this, financingAccountList,
						R.layout.drop_down_item_two,
						new String[] { "ACCOUNT_NAME" },
						new int[] { R.id.tv_spinner_list_item_rongzironghuo });
				this.financingSpinner.setAdapter(accountAdapter);
							} else {
				// OTC对应买入
				direction = 1;
				this.btnOrder.setText(getResources().getString(
						R.string.otc_buy_pc));
				this.btnOrder
						.setBackgroundResource(R.drawable.bg_btn_buy);
				financingLabel.setText("融货方：");
				purchaseLabel.setText("销售商：");
				this.counterpartAdapter = new SimpleAdapter(this, sellCounterpartList,
						R.layout.drop_down_item_two,
						new String[] { "NAME" },
						new int[] { R.id.tv_spinner_list_item_rongzironghuo });
				this.purchaseSpinner.setAdapter(counterpartAdapter);
				this.accountAdapter = new SimpleAdapter(this, purchaseAccountList,
						R.layout.drop_down_item_two,
						new String[] { "ACCOUNT_NAME" },
						new int[] { R.id.tv_spinner_list_item_rongzironghuo });
				this.financingSpinner.setAdapter(accountAdapter);
							}

			// HOLD_NUM is shown as an integer, and the same integer caps the quantity in the raise
			// and order checks.
			this.tvMaxAvailable.setText("持仓量："+ NumberUtil.toInt(product.get("HOLD_NUM")));

			// 载入product到持仓明细列表，初始化持仓明细列表
			this.positionList.clear();
			this.positionList.add(product);

			// This check looks only at whether the key exists, while openFlatType below also needs
			// a non-null value. So a BUILD_DATE key mapped to null shows the card layout but still
			// sends OPENFLAT "B".
			if(product.containsKey("BUILD_DATE")){
				headerListLayout.setVisibility(View.VISIBLE);
				simpleHeaderLayout.setVisibility(View.GONE);
				cardAdapter = new OtcListAdapter<Map<String, String>>(this, positionList);
				positionListView.setAdapter(cardAdapter);
			}else{
				headerListLayout.setVisibility(View.GONE);
				simpleHeaderLayout.setVisibility(View.VISIBLE);
				simpleAdapter = new OtcPositionSimpleAdapter<Map<String, String>>(this, positionList);
				positionListView.setAdapter(simpleAdapter);
			}

			numInput.requestFocus();
			// 默认不允许修改成交点差
			this.cbMaxDifPoint.setChecked(false);
			if (cbMaxDifPoint.isChecked()) {
				this.etMaxDifPoint.setEnabled(true);
			} else {
				this.etMaxDifPoint.setEnabled(false);
			}

			// 有建仓日期时为平仓，否则为开仓
			if(product.containsKey("BUILD_DATE") && product.get("BUILD_DATE") != null){
				openFlatType = 2;
			}else{
				openFlatType = 1;
			}


			// 获取该产品的数量信息
			tradeLimitTask = new TradeLimitTask();
			tradeLimitTask.execute(new String[] { product.get("WARE_ID").toString() });
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.trade_ibtn_back: {
			this.onBackPressed();
		}
			break;

		case R.id.otc_trade_btn_num_reduce: {
			// 数量输入框不可用或最小挂牌数量未知时不处理
			if(!numInput.isEnabled() || minTradeQty == 0){
				return;
			}else if(!NumberUtil.isNumeric(this.numInput.getText().toString()
						.trim())){
					this.numInput.setText(NumberUtil.formatDecimal(minTradeQty+"", 2));
					return;
			}
			if(Double.valueOf(this.numInput.getText().toString().trim()) < 0){
				this.numInput.setText(NumberUtil.formatDecimal(minTradeQty+"", 2));
				return;
			}
			// Steps down by one minimum lot, for example 5 with a lot of 2 gives 3. A result that
			// is not above zero or formats as "0" is replaced by one lot, so stepping never leaves
			// the field at zero or below.
			double submitNum = (Double.valueOf(this.numInput.getText()
					.toString().trim()))
					- minTradeQty;
			String s = NumberUtil.formatDecimal(submitNum + "", 2);
			if (submitNum <= 0 || s.equals("0")) {
				this.numInput.setText(minTradeQty + "");
			} else {
				this.numInput.setText(s);
			}
		}
			break;

		case R.id.otc_trade_btn_num_raise: {
				// 数量输入框不可用或最小挂牌数量未知时不处理
				if(!numInput.isEnabled() || minTradeQty == 0){
					return;
				}else if( !NumberUtil.isNumeric(this.numInput.getText().toString()
							.trim())){
					this.numInput.setText(NumberUtil.formatDecimal(minTradeQty+"", 2));
					return;
				}
				if(Double.valueOf(this.numInput.getText().toString().trim()) < 0){
					this.numInput.setText(NumberUtil.formatDecimal(minTradeQty+"", 2));
					return;
				}
				// 当前用户输入的数量是否大于持仓量
				if(NumberUtil.parseNumber(this.numInput.getText().toString()
						.trim()) >= NumberUtil.toInt(product.get("HOLD_NUM"))){
					return;
				}
				double submitNum = (Double.valueOf(this.numInput.getText()
						.toString().trim()))
						+ minTradeQty;
				submitNum = Math.min(submitNum, NumberUtil.toInt(product.get("HOLD_NUM")));
				String s = NumberUtil.formatDecimal(submitNum + "", 2);
				this.numInput.setText(s);
		}
			break;

		// Fires when the box itself is tapped, after it has already toggled, so only the field's
		// enabled state has to follow it.
		case R.id.otc_trade_cb_max_dif_point:
			if (this.cbMaxDifPoint.isChecked()) {
				this.etMaxDifPoint.setEnabled(true);
			} else {
				this.etMaxDifPoint.setEnabled(false);
			}
			break;
		// Tapping the label toggles the box by hand, then syncs the field the same way.
		case R.id.otc_trade_tv_max_dif_point:
			// 最大成交点差
			this.cbMaxDifPoint.setChecked(!this.cbMaxDifPoint.isChecked());
			if (this.cbMaxDifPoint.isChecked()) {
				this.etMaxDifPoint.setEnabled(true);
			} else {
				this.etMaxDifPoint.setEnabled(false);
			}
			break;

		// Checks run in order: the product must be tradable, the quantity must be numeric, the
		// quantity may not exceed HOLD_NUM (equal is allowed), and a checked point must lie in
		// 0..maxDiffPoint. With a maximum of 5, "5" passes and "5.5" is rejected.
		case R.id.otc_trade_btn_order: {

			// 判断该品种是否可交易
			if(!OtcTradeRequester.isWareTradable(product.get("WARE_ID"), 2)){
				ToastUtil.showToast(OtcAtyTransMarketCP.this,
						"该品种当前不允许进行交易");
				return;
			}

			// 数量是否合法
			if (this.numInput.getText().toString() == null
					|| "".equals(this.numInput.getText().toString().trim())
					|| !NumberUtil.isNumeric(this.numInput.getText().toString()
							.trim())) {
				ToastUtil.showToast(OtcAtyTransMarketCP.this,
						"数量输入不正确");
				return;
			}

			// 当前用户输入的数量是否大于持仓量
			if(NumberUtil.parseNumber(this.numInput.getText().toString()
					.trim()) > NumberUtil.toInt(product.get("HOLD_NUM"))){
				ToastUtil.showToast(OtcAtyTransMarketCP.this,
						"输入数量大于持仓量");
				return;
			}

			if(cbMaxDifPoint.isChecked()){
				// 最大成交点差合法性验证
				if (etMaxDifPoint.getText().toString() == null
						|| "".equals(etMaxDifPoint.getText().toString().trim())
						|| !NumberUtil.isNumeric(etMaxDifPoint.getText().toString().trim())) {
					ToastUtil.showToast(OtcAtyTransMarketCP.this,
							"成交点差输入不正确");
					return;
				}
				// 最大成交点差范围验证
				if(NumberUtil.toDouble(etMaxDifPoint.getText().toString().trim()) > maxDiffPoint || NumberUtil.toDouble(etMaxDifPoint.getText().toString().trim()) < 0){
					ToastUtil.showToast(OtcAtyTransMarketCP.this,
							"有效成交点差范围：0-" +maxDiffPoint);
					return;
				}
			}

			// 弹框确认
			TransOwnListDialog.Builder customBuilder = new TransOwnListDialog.Builder(
					OtcAtyTransMarketCP.this);
			View layout = getLayoutInflater().inflate(
					R.layout.confirm_order_dialog, null);

			TextView tv = (TextView) layout.findViewById(R.id.kind_id_title);
			TextView content_kind = (TextView) layout
					.findViewById(R.id.kind_id);
			tv.setText(getResources().getString(R.string.otc_ware) + ":");
			content_kind.setText(product.get("WARE_NAME"));

			TextView child_tv = (TextView) layout
					.findViewById(R.id.order_direction_title);
			child_tv.setText(getResources().getString(R.string.buy_or_sell)
					+ ":");
			TextView child_kind = (TextView) layout
					.findViewById(R.id.order_direction);
			if (direction == 1) {
				// 买入平仓
				child_kind.setText(getResources().getString(
						R.string.otc_open_position_buy));
			} else {
				// 卖出平仓
				child_kind.setText(getResources().getString(
						R.string.otc_open_position_sell));
			}

			LinearLayout order_type_ll = (LinearLayout) layout
					.findViewById(R.id.ll_order_type);
			// The order type row is hidden because this screen only places market orders.
			order_type_ll.setVisibility(View.GONE);
			TextView tv_order_type = (TextView) layout
					.findViewById(R.id.order_type);
			tv_order_type.setVisibility(View.GONE);
			// 价格
			TextView child_kind_price = (TextView) layout
					.findViewById(R.id.kind_price);

			if (isLimitPrice) {
				// 限价
				child_kind_price.setText(priceInput.getText().toString());
			} else {
				// 市场价
				child_kind_price.setText("市价");
			}

			TextView content_num = (TextView) layout
					.findViewById(R.id.kind_num);
			content_num.setText(numInput.getText().toString());

			customBuilder.setCustomView(layout);
			customBuilder.setTitle("下单信息确认");
			customBuilder.setPositiveButton("确定",
					new ConfirmDialogListener(this));
			customBuilder.setNegativeButton("取消",
					new CancelDialogListener(this));
			customBuilder.create().show();
			break;

		}

		}
	}

	/**
	 * 处理行情、下单结果及账户列表的返回消息
	 */
	@SuppressWarnings("unchecked")
	void handleMessage(Message msg) {
		switch (msg.what) {
		// 行情买卖价
		case 10005: {
			if (msg.obj != null & !"".equals(msg.obj)) {
				Map<String, Object> obj = (Map<String, Object>) msg.obj;
				if (CommonUtil.isStateSuccess(obj)) {
					if (MapUtil.hasValue(obj, "DATAS")) {
						try {
							// Only the first DATAS entry is used; an empty or wrongly typed list
							// throws, and the catch below swallows it.
							Map<String, String> market = ((ArrayList<Map<String, String>>) obj
									.get("DATAS")).get(0);
							// Both prices must be present and SALPRICE1 must not be "0". Otherwise
							// the price field is left unchanged and no max-point query starts.
							if (!"0".equals(market.get("SALPRICE1"))
									&& market.containsKey("SALPRICE1")
									&& market.get("SALPRICE1") != null
									&& market.containsKey("BUYPRICE1")
									&& market.get("BUYPRICE1") != null) {
								salePrice = market.get("SALPRICE1").toString();
								buyPrice = market.get("BUYPRICE1").toString();
								if (direction == 1) {
									priceInput.setText(buyPrice);
								} else {
									priceInput.setText(salePrice);
								}
								priceInput.setEnabled(false);
								// Each price is split into integer and decimal text for the large
								// and small price views.
								tvSalePriceBig.setText(NumberUtil.integerPart(market.get("SALPRICE1").toString()));
								tvSalePricePoint.setText(NumberUtil.decimalPart(market.get("SALPRICE1").toString()));
								tvBuyPriceBig.setText(NumberUtil.integerPart(market.get("BUYPRICE1").toString()));
								tvBuyPricePoint.setText(NumberUtil.decimalPart(market.get("BUYPRICE1").toString()));

								// 查询最大成交点差
								if (maxDiffTask == null) {
									maxDiffTask = new MaxDiffPointTask();
								}
								if (CommonUtil.isNetworkAvailable(this)) {
									if (maxDiffTask.getStatus() == AsyncTask.Status.PENDING) {
										maxDiffTask.execute(new Void[] { null });
									} else if (maxDiffTask.getStatus() != AsyncTask.Status.RUNNING
											&& maxDiffTask.getStatus() == AsyncTask.Status.FINISHED) {
										maxDiffTask = new MaxDiffPointTask();
										maxDiffTask.execute(new Void[] { null });
									}
								} else {
									ToastUtil.showToast(this, R.string.network_except);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					helper.handleResponse(null, this, obj, true);
				}
			}
			break;
		}
		// 下单结果
		case 10008: {
			// The progress dialog is dismissed first, so it closes whether the order succeeded,
			// failed or the reply was null.
			loadingDialog.dismiss();
			if (msg.obj != null) {
				try {
					Map<String, Object> obj = (Map<String, Object>) msg.obj;
					if (!CommonUtil.isStateSuccess(obj)) {
						helper.handleResponse(null, this, obj, true);
						return;
					}
					// A non-null MSG brings up a success dialog; a success without MSG only shows
					// a toast.
					if (obj.containsKey("MSG") && obj.get("MSG") != null) {
						TipDialog.Builder tipBuilder = new TipDialog.Builder(this);
						tipBuilder.setTitle("确认").setMessage("市价转让成功")
								.setPositiveButton("确定", new SuccessDialogListener(this));
						tipBuilder.create().show();
					} else {
						ToastUtil.showToast(this, "操作成功");
					}
					// After success the quantity is cleared and the point box unchecked, ready for
					// another order.
					numInput.setText("");
					cbMaxDifPoint.setChecked(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// 融资方/融货方账户列表
		case 11000: {
			if (msg.obj != null) {
				try {
					Map<String, Object> obj = (Map<String, Object>) msg.obj;
					if (!CommonUtil.isStateSuccess(obj)) {
						helper.handleResponse(null, this, obj, true);
						return;
					}
					List<Map<String, String>> datas = (ArrayList<Map<String, String>>) obj.get("DATAS");
					if (datas == null || datas.size() <= 0) {
						AppLog.debug(TAG, "解析品种列表发生失败" + obj);
						return;
					}
					ArrayList<Map<String, String>> financingList = new ArrayList<Map<String, String>>();
					ArrayList<Map<String, String>> purchaseList = new ArrayList<Map<String, String>>();
					// Accounts are routed by TYPE. A null TYPE makes the String switch throw
					// NullPointerException, which the catch below logs.
					for (int index = 0; index < datas.size(); index++) {
						Map<String, String> account = datas.get(index);
						switch (account.get("TYPE")) {
						case "1":
							if (product.get("WARE_ID").equals(account.get("WAREID"))) {
								financingList.add(account);
							}
							break;
						case "2":
							if (product.get("WARE_ID").equals(account.get("WAREID"))) {
								purchaseList.add(account);
							}
							break;
						default:
							break;
						}
					}
					// The lists are refilled in place rather than replaced, because the adapters
					// hold references to these same list objects.
					financingAccountList.clear();
					purchaseAccountList.clear();
					financingAccountList.addAll(financingList);
					purchaseAccountList.addAll(purchaseList);
					synchronized (accountAdapter) {
						accountAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "解析品种列表发生异常");
				}
			}
			break;
		}
		// 采购商/销售商列表
		case 12000: {
			if (msg.obj != null) {
				try {
					Map<String, Object> obj = (Map<String, Object>) msg.obj;
					if (!CommonUtil.isStateSuccess(obj)) {
						helper.handleResponse(null, this, obj, true);
						return;
					}
					List<Map<String, String>> datas = (ArrayList<Map<String, String>>) obj.get("DATAS");
					if (datas == null || datas.size() <= 0) {
						AppLog.debug(TAG, "解析品种列表发生失败" + obj);
						return;
					}
					ArrayList<Map<String, String>> sellList = new ArrayList<Map<String, String>>();
					ArrayList<Map<String, String>> buyList = new ArrayList<Map<String, String>>();
					// Counterparts with TYPE "S" go to the sell list and "B" to the buy list;
					// other types are dropped.
					for (int index = 0; index < datas.size(); index++) {
						Map<String, String> counterpart = datas.get(index);
						switch (counterpart.get("TYPE")) {
						case "S":
							sellList.add(counterpart);
							break;
						case "B":
							buyList.add(counterpart);
							break;
						default:
							break;
						}
					}
					// Both lists are refilled even though the counterpart adapter wraps only the
					// one chosen by direction.
					buyCounterpartList.clear();
					sellCounterpartList.clear();
					sellCounterpartList.addAll(sellList);
					buyCounterpartList.addAll(buyList);
					AppLog.debug(TAG, financingAccountList + "^^^^^^^^^^^^^^^^^");
					AppLog.debug(TAG, sellCounterpartList + "$$$$$$$$$$$$$$$$$");
					synchronized (counterpartAdapter) {
						counterpartAdapter.notifyDataSetChanged();
					}
					synchronized (accountAdapter) {
						accountAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "解析品种列表发生异常");
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 获取TOKEN后提交下单
	 */
	void submitOrder() {
		if (tokenTask == null) {
			tokenTask = new TokenTask();
		}
		if (CommonUtil.isNetworkAvailable(this)) {
			if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
				tokenTask.execute(new Void[0]);
			} else if (tokenTask.getStatus() != AsyncTask.Status.RUNNING
					&& tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				tokenTask = new TokenTask();
				tokenTask.execute(new Void[0]);
			}
		} else {
			ToastUtil.showToast(this, R.string.network_except);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 最大偏移点的异步类
	 */
	private final class MaxDiffPointTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected final void onPreExecute() {

		}

		/**
		 * Runs the max-point query off the UI thread for the current product's WARE_ID;
		 * onPostExecute then applies the result on the UI thread.
		 */
		@Override
		protected final Map<String, Object> doInBackground(Void... params) {

			return queryMaxDiffPoint();
		}

		@Override
		protected final void onProgressUpdate(Void... params) {
			super.onProgressUpdate(params);
		}

		@Override
		protected final void onPostExecute(
				final Map<String, Object> resultMap) {

			// A null result is ignored silently; a failed state is passed to
			// helper.handleResponse.
			if (resultMap != null) {
				// 判断返回码是否成功
				if (CommonUtil.isStateSuccess(resultMap)) {

					try {
						@SuppressWarnings("unchecked")
						final ArrayList<Map<String, String>> obj = (ArrayList<Map<String, String>>) resultMap
								.get("DATAS");
						// Only the first DATAS entry is read. maxDiffPoint is set before
						// DEFAULTDIFPOINT is read, so if that value is null the maximum stays
						// updated while the field and tip do not.
						final Map<String, String> maxMap = obj.get(0);
						// 最大差点值
						if (maxMap.containsKey("MAXDIFPOINT")
								&& maxMap.get("MAXDIFPOINT") != null
								&& NumberUtil.isNumeric(maxMap.get("MAXDIFPOINT")
										.toString().trim())) {
							maxDiffPoint = NumberUtil.toDouble(maxMap.get("MAXDIFPOINT")
									.toString().trim());
							etMaxDifPoint.setText(maxMap.get("DEFAULTDIFPOINT")
									.toString().trim());
							// The range tip drops trailing zeros of the double's text, so
							// a maximum of 5.0 ("5.0") is shown as "5".
							String maxPoint = maxDiffPoint + "";
							tipMaxDifPoint.setText("有效成交点差范围：0-"
									+ new BigDecimal(maxPoint).stripTrailingZeros().toPlainString());
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}

				} else {
					helper.handleResponse(null, OtcAtyTransMarketCP.this, resultMap, true);
				}
			}
			super.onPostExecute(resultMap);
		}

		/**
		 * 查询OTC最大成交点差
		 */
		private Map<String, Object> queryMaxDiffPoint() {
			// Sends WAREID through MarketApi.unsubscribeMarket and returns its map. On an
			// exception it returns the empty map created first.
			Map<String, Object> result = new HashMap<String, Object>();
			MarketApi api = new MarketApi();
			Map<String, String> args = new HashMap<String, String>();
			args.put("WAREID", product.get("WARE_ID").toString());
			try {
				result = api.unsubscribeMarket(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * 查询TOKEN
	 */
	private final class TokenTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected final Map<String, Object> doInBackground(Void... params) {

			return fetchToken();
		}

		@Override
		protected final void onPostExecute(
				final Map<String, Object> resultMap) {

			if (resultMap != null) {
				// 判断返回码是否成功
				if (CommonUtil.isStateSuccess(resultMap)) {

					// With a success state but no TOKEN, and also with a null result, a toast
					// shows the raw result map and nothing is sent.
					if (resultMap.containsKey("TOKEN")
							&& resultMap.get("TOKEN") != null) {
						token = resultMap.get("TOKEN").toString();

						// 把上传数据加到map中
						Map<String, String> upDataMap = new HashMap<String, String>();
						// The credentials come from the requester's trader object, the same fields
						// that TradeLimitTask sends.
						upDataMap.put("TRADERID", sessionManager.getTrader().traderId);
						upDataMap.put("TRADERNO",
								sessionManager.getTrader().getAccountId());
						upDataMap.put("TRADEPWD",
								sessionManager.getTrader().getTradePwd());
						upDataMap.put("CUSTID", sessionManager.getTrader().custId);
						upDataMap.put("SCUSTID", sessionManager.getTrader().sCustId);

						if(direction == 1){
							upDataMap.put("BUYORSAL", "B");
						}else{
							upDataMap.put("BUYORSAL", "S");
						}

						// 开仓、平仓类型
						if(openFlatType == 2){
							upDataMap.put("OPENFLAT", "C");
							upDataMap.put("CONTNO", product.get("BUILD_NO"));
							upDataMap.put("FDATE", product.get("BUILD_DATE"));
						}else{
							upDataMap.put("OPENFLAT", "B");
						}
						// 品种ID
						upDataMap.put("WAREID", product.get("WARE_ID"));
						// 价格
						upDataMap.put("PRICE", priceInput.getText().toString());
						// 数量
						upDataMap.put("NUM", numInput.getText().toString());
						// 成交点差
						if (cbMaxDifPoint.isChecked()) {
							upDataMap.put("DIFPOINT", etMaxDifPoint.getText().toString());
						} else {
							upDataMap.put("DIFPOINT", "0");
						}
						// TOKEN
						upDataMap.put("TOKEN", token);
						sessionManager.confirmOrder(upDataMap);

					} else {
						ToastUtil.showToast(  OtcAtyTransMarketCP.this, "获取TOKEN失败"
								+ resultMap);
					}

				} else {
					helper.handleResponse(null, OtcAtyTransMarketCP.this, resultMap, true);
				}
			} else {
				ToastUtil.showToast( OtcAtyTransMarketCP.this, "获取TOKEN失败"
						+ resultMap);
			}
			super.onPostExecute(resultMap);

		}

		/**
		 * 查询TOKEN
		 */
		private Map<String, Object> fetchToken() {
			// Calls CommonAdapter.fetchSettings, which is expected to carry TOKEN. On an exception
			// it returns the empty map created first, which then fails the checks in
			// onPostExecute.
			Map<String, Object> result = new HashMap<String, Object>();
			CommonAdapter api = new CommonAdapter();
			try {
				result = api.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}
	
	/**
	 * 查询交易数量的异步类
	 */
	private final class TradeLimitTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected final Map<String, Object> doInBackground(String... args) {
			return queryTradeLimits(args);
		}

		@Override
		protected final void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				// 判断返回码是否成功
				try {
					if (CommonUtil.isStateSuccess(resultMap)) {
						@SuppressWarnings("unchecked")
						final ArrayList<Map<String, String>> obj = (ArrayList<Map<String, String>>)resultMap.get("DATAS");
						final Map<String, String> tradeLimit = obj.get(0);
						if (MapUtil.hasValue(tradeLimit, "MINTRADE")
								&& NumberUtil.isNumeric(tradeLimit.get("MINTRADE").toString())) {
							minTradeQty = NumberUtil.toInt(String.valueOf(tradeLimit.get("MINTRADE")));
						}
						if (MapUtil.hasValue(tradeLimit, "MINPRICE")
								&& NumberUtil.isNumeric(tradeLimit.get("MINPRICE").toString())) {
							minPrice = NumberUtil.toDecimal(String.valueOf(tradeLimit.get("MINPRICE")));
						}
						if (MapUtil.hasValue(tradeLimit, "MAXSQTY")
								&& NumberUtil.isNumeric(tradeLimit.get("MAXSQTY").toString())) {
							maxSellQty = NumberUtil.toInt(String.valueOf(tradeLimit.get("MAXSQTY")));
						}
						if (MapUtil.hasValue(tradeLimit, "MAXBQTY")
								&& NumberUtil.isNumeric(tradeLimit.get("MAXBQTY").toString())) {
							maxBuyQty = NumberUtil.toInt(String.valueOf(tradeLimit.get("MAXBQTY")));
						}
						if (MapUtil.hasValue(tradeLimit, "ONCENUM")
								&& NumberUtil.isNumeric(tradeLimit.get("ONCENUM").toString())) {
							onceNum = NumberUtil.toInt(String.valueOf(tradeLimit.get("ONCENUM")));
						}

						// 获取品种该品种的买卖价
						sessionManager.queryMarket(product.get("WARE_ID").toString());

					} else {
						helper.handleResponse(null, OtcAtyTransMarketCP.this, resultMap, true);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 查询品种的交易数量限制
		 */
		private Map<String, Object> queryTradeLimits(String... args) {
			// Builds the trader credentials plus WAREID and calls OtcApi.queryWareLimit. On an
			// exception it returns the empty map created above.
			OtcApi api = new OtcApi();
			Map<String, Object> result = new HashMap<String, Object>();
			Map<String, String> upDataMap = new HashMap<String, String>();
			// 交易员ID
			upDataMap.put("TRADERID", sessionManager.getTrader().traderId);
			// 交易员编号
			upDataMap.put("TRADERNO", sessionManager.getTrader().getAccountId());
			// 密码
			upDataMap.put("TRADEPWD", sessionManager.getTrader().getTradePwd());
			// 品种ID
			upDataMap.put("WAREID", args[0]);
			try {
				result = api.queryWareLimit(upDataMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

}

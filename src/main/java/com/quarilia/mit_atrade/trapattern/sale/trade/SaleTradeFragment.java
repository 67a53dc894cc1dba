/*
 * Screen for placing buy or sell listing orders on a chosen goods. The spinner selection or a
 * goods-list reply sets currentGoods, and the quote service's reply, handled by TradeHandler,
 * replaces it with full quote fields. Once a goods-list reply has arrived, a timer task repeats
 * that query each second while the page is resumed. The order button checks the two inputs and
 * opens a confirm dialog; on confirmation a TokenFetchTask fetches a token in the background, then
 * builds and sends the order map. The listener classes in the package share state through this
 * class's package-private fields.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.TradeInputValidator;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SaleTradeFragment extends SessionFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	static final String TAG = AppLog.makeTag(SaleTradeFragment.class);

	/** UI refreshng handler */
	private Handler uiHandler;

	/**
	 * Order button. It is disabled while a confirm dialog is open, and either dialog button
	 * re-enables it.
	 */
	Button gpButton;

	private com.quarilia.mit_atrade.trapattern.otc.trade.OtcTradeRequester orderService;

	private RadioButton buyRadio, saleRadio;

	/** keep radio selected event handler */
	CompoundButton.OnCheckedChangeListener checkListener = new BuySellCheckListener(this);

	/**
	 * goods spinner dropdown list
	 */
	private Spinner goodsSpinner;

	/**
	 * Binds the WAREID and WARENAME of each goodsList entry to the spinner rows; TradeHandler
	 * locks on it when notifying changes.
	 */
	SimpleAdapter goodsAdapter;

	TextView gpPriceText, canGpNumText;

	TextView salePriceText, saleNumText, buyPriceText, buyNumText,
			newPriceText, rateText;

	TextView raiseStopText, loseStopText;

	EditText gpNumInput;

	/**
	 * Exists only between onResume and onPause; TradeHandler schedules refresh tasks on it only
	 * while it is non-null.
	 */
	Timer refreshTimer;

	/**
	 * Latest scheduled PriceRefreshTask; onPause cancels and clears it.
	 */
	TimerTask refreshTask;

	private Button priceReduceButton;

	private Button priceRaiseButton;

	/**
	 * Shown while an order token is being fetched, and dismissed in TokenFetchTask.onPostExecute.
	 */
	CustomProgressDialog loadingDialog;

	/**
	 * Single-use task; ConfirmOrderListener replaces it once it has finished.
	 */
	TokenFetchTask tokenTask;

	/**
	 * Sends the quote, account and order queries. It is built with uiHandler, so its replies come
	 * back as handler messages.
	 */
	SaleTradeHelper quoteService;

	private Button displayPriceButton;

	private LinearLayout displayPriceLayout;

	private ToggleButton anonymousToggle;

	TextView anonymousLabel;

	/**
	 * Radio 按钮选中事件，BUY:0, SALE: 1;
	 */
	int buySellMode = 0;

	EditText priceInput;

	/**
	 * Backing list of the spinner adapter. TradeHandler replaces its contents in place, so the
	 * adapter keeps the same list object.
	 */
	List<Map<String, String>> goodsList = new ArrayList<Map<String, String>>();

	/**
	 * Sent as GUEST: "1" by default, and "0" while the anonymous toggle is checked.
	 */
	String guestFlag = "1";

	/**
	 * Selected goods as a string map, replaced by the spinner selection and by each quote reply.
	 * Its size is checked, so it starts empty rather than null.
	 */
	Map<String, String> currentGoods = new HashMap<String, String>();

	/**
	 * Fetches the token in the background, then builds and sends the order map on the main thread.
	 */
	final class TokenFetchTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return fetchTokenMap();
		}

		@Override
		protected void onPostExecute(Object result) {
			// fetchTokenMap yields an empty map when fetchSettings throws. Empty results and
			// results without TOKEN both take the network error branch. If the page is gone
			// before the token arrives, the order is still sent (preferences are read through
			// context, which stays set) and only the toast and the dialog are left alone.
			Map<String, Object> unresolvedMap = (Map<String, Object>) result;
			if (unresolvedMap != null && unresolvedMap.size() > 0
					&& unresolvedMap.containsKey("TOKEN")) {
				TradeAccount tradeAccount = ATradeApp.appData
						.getAccount(TradeModeCheck.AccountType.SALE);

				Map<String, String> Tokenmap = new HashMap<String, String>();

				Tokenmap.put("TOKEN",
						unresolvedMap.get(
								"TOKEN").toString());

				// Buy mode 0 sends BUYORSAL "B" with BAILTYPE "0"; sell mode sends "S" with "3".
				if (buySellMode == 0) {
					Tokenmap.put("BUYORSAL",
							"B");
					Tokenmap.put("BAILTYPE", "0");
				} else {
					Tokenmap.put("BUYORSAL",
							"S");
					Tokenmap.put("BAILTYPE", "3");
				}

				// The trader id and password come from the SALE account in the app data.
				Tokenmap.put("TRADERID",
						tradeAccount.getAccountId());
				Tokenmap.put("TRADEPWD",
						tradeAccount.getTradePwd());

				// Price and quantity are sent as typed; onClick only checked that both are
				// non-empty.
				Tokenmap.put("WAREID",	currentGoods.get("WAREID"));

				Tokenmap.put("PRICE", priceInput
						.getText().toString());
				Tokenmap.put("NUM", gpNumInput.getText()
						.toString());

				Tokenmap.put("GUEST", guestFlag);

				// KIND takes the stored saleDefaultGpType preference when it is non-null and
				// non-empty, otherwise "0".
				if(!"".equals(PreferenceStore.getString(context,
								"saleDefaultGpType"))
						&& PreferenceStore.getString(
								context, "saleDefaultGpType") != null)
					Tokenmap
							.put("KIND",
							PreferenceStore.getString(context,
									"saleDefaultGpType"));
				else
					Tokenmap.put("KIND", "0");

				quoteService.queryOrders(Tokenmap);
			} else if (getActivity() != null) {
				showMessage("网络错误！");
			}
			if (getActivity() != null)
				loadingDialog.dismiss();
			super.onPostExecute(result);
		}

		private Map<String, Object> fetchTokenMap() {
			Map<String, Object> tokenMap = new HashMap<String, Object>();

			// If fetchSettings returns null, null is passed through to onPostExecute, which checks
			// for it.
			try {
				CommonAdapter adapter = new CommonAdapter();
				tokenMap = adapter.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tokenMap;
		}

	}

	/**
	 * 让 Activity 与拆分创建 Fragment 的细节
	 * 
	 * @return Fragment 对象
	 */
	public static SaleTradeFragment newInstance(int index) {
		// Passes the index in the arguments bundle under the key "type".
		SaleTradeFragment f = new SaleTradeFragment();
		Bundle args = new Bundle();
		args.putInt("type", index);
		f.setArguments(args);
		return f;
	}

	/**
	 * 初始化操作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler, the services and the loading dialog are created here, before onCreateView,
		// so listeners and replies find them set. The first token task is also created here.
		super.onCreate(savedInstanceState);
		// 处理UI的句柄
		uiHandler = new TradeHandler(this);
		tokenTask = new TokenFetchTask();
		orderService = new com.quarilia.mit_atrade.trapattern.otc.trade.OtcTradeRequester(uiHandler);
		quoteService = new SaleTradeHelper(uiHandler);
		loadingDialog = CustomProgressDialog.create(getActivity());
	}

	/**
	 * initialize the ui controls
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sale_trade_fragment_gp, container, false);

		buyRadio = (RadioButton) view.findViewById(R.id.rbtn_buy);
		saleRadio = (RadioButton) view.findViewById(R.id.rbtn_sale);

		//处理选中事件
		saleRadio.setOnCheckedChangeListener(checkListener);
		buyRadio.setOnCheckedChangeListener(checkListener);

		//交易品种选择
		goodsSpinner = (Spinner) view.findViewById(R.id.sp_choose_good);
		priceReduceButton = (Button) view
				.findViewById(R.id.trade_btn_price_reduce);
		priceRaiseButton = (Button) view
				.findViewById(R.id.trade_btn_price_raise);
		priceRaiseButton.setOnClickListener(this);
		priceReduceButton.setOnClickListener(this);
		priceInput = (EditText) view.findViewById(R.id.trade_edit_price_input);

		//显示报价
		displayPriceLayout = (LinearLayout) view.findViewById(R.id.ll_display_price);
		// The quote panel starts hidden; the display button toggles it.
		displayPriceLayout.setVisibility(View.GONE);

		displayPriceButton = (Button) view.findViewById(R.id.btn_display_price);
		displayPriceButton.setOnClickListener(this);

		gpPriceText = (TextView) view.findViewById(R.id.tv_gp_price);
		canGpNumText = (TextView) view.findViewById(R.id.tv_can_gp_num);
		gpNumInput = (EditText) view.findViewById(R.id.et_gp_num);

		//匿名下单选择
		anonymousToggle = (ToggleButton) view.findViewById(R.id.tgbtn_anonymous);
		anonymousLabel = (TextView) view.findViewById(R.id.tv_zhaipai_way);

		salePriceText = (TextView) view.findViewById(R.id.tv_sale_price);
		saleNumText = (TextView) view.findViewById(R.id.tv_sale_num);
		buyPriceText = (TextView) view.findViewById(R.id.tv_buy_price);
		buyNumText = (TextView) view.findViewById(R.id.tv_buy_num);
		newPriceText = (TextView) view.findViewById(R.id.tv_new_price);
		rateText = (TextView) view.findViewById(R.id.tv_zf);

		raiseStopText = (TextView) view.findViewById(R.id.tv_raise_stop);
		loseStopText = (TextView) view.findViewById(R.id.tv_lose_stop);

		gpButton = (Button) view.findViewById(R.id.btn_gp);
		gpButton.setOnClickListener(this);
		goodsSpinner.setOnItemSelectedListener(this);

		// The adapter wraps goodsList itself, so when TradeHandler clears and refills it, the
		// change shows after notifyDataSetChanged.
		goodsAdapter = new SimpleAdapter(this.context, this.goodsList,
				R.layout.drop_down_item, new String[] {
						"WAREID",
						"WARENAME" }, new int[] {
						R.id.tv_spinner_list_item_ware_id,
						R.id.tv_spinner_list_item_ware_name });
		goodsSpinner.setAdapter(goodsAdapter);
		anonymousToggle.setOnCheckedChangeListener(new AnonymousCheckListener(this));
		// loaded lets loadData act only once the views exist.
		loaded = true;
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_display_price: {
			// The button's own text holds the state: "显示报价" shows the panel and switches the text
			// to "隐藏报价", and the reverse hides it. Any other text does nothing.
			if ("显示报价".equals(displayPriceButton.getText())) {
				displayPriceButton.setText("隐藏报价");
				displayPriceLayout.setVisibility(View.VISIBLE);
				displayPriceButton.setBackgroundResource(R.drawable.bg_btn_choose_gp_pressed);
			} else if ("隐藏报价".equals(displayPriceButton.getText())) {
				displayPriceButton.setText("显示报价");
				displayPriceLayout.setVisibility(View.GONE);
				displayPriceButton.setBackgroundResource(R.drawable.bg_btn_choose_gp_default);
			}
			break;
		}
			case R.id.btn_gp:
			// 禁用按钮，防止重复点击
			gpButton.setEnabled(false);

			// Price is checked before quantity. Each failure re-enables the button, because no
			// dialog will do so.
			if (priceInput.getText().length() > 0) {
				if (gpNumInput.getText().length() > 0) {
					// 弹出对话
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							context);
					View layout = LayoutInflater.from(context).inflate(
							R.layout.confirm_order_dialog, null);

					((TextView) layout.findViewById(R.id.kind_id))
							.setText(currentGoods.get("WAREID"));
					TextView direction = (TextView) layout
							.findViewById(R.id.order_direction);

					if (buySellMode == 0)
						direction.setText("买入");
					else
						direction.setText("卖出");

					LinearLayout orderType = (LinearLayout) layout
							.findViewById(R.id.ll_order_type);
					// The order-type row of the shared confirm layout is hidden on this screen.
					orderType.setVisibility(View.GONE);

					((TextView) layout.findViewById(R.id.kind_price))
							.setText(priceInput.getText().toString());

					((TextView) layout.findViewById(R.id.kind_num))
							.setText(gpNumInput.getText().toString());

					customBuilder.setCustomView(layout);
					customBuilder.setTitle("下单信息确认");
					customBuilder.setPositiveButton("确定",
							new ConfirmOrderListener(this));
					customBuilder.setNegativeButton("取消",
							new CancelOrderListener(this));
					customBuilder.create().show();
				} else {
					showMessage("请输入挂牌数量");
					gpButton.setEnabled(true);
				}
			} else {
				showMessage("请输入价格");
				gpButton.setEnabled(true);
			}
			break;
		case R.id.trade_btn_price_raise:
			// The disabled look is chosen when the typed price is at or above LIMITUP. This is
			// decided from the price before the step is applied.
			if (currentGoods != null) {
				if (NumberUtil.isNumeric(priceInput
							.getText().toString().trim())) {
					if (NumberUtil.toDecimal(priceInput
								.getText().toString().trim()) >= NumberUtil
							.toDecimal(currentGoods
									.get("LIMITUP"))) {
						priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise_disable);
					} else {
						priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise);
					}
				}

				// applyMultiply works on the input with the MINPRICE field. On return code 10001
				// the input is reset, and on 10002 the input is selected and the limit-range
				// message is shown.
				switch (TradeInputValidator.applyMultiply(priceInput,
						currentGoods, "MINPRICE")) {
				case 10001:
					// The else binds to the inner if, so a null NEWPRICE leaves the input
					// unchanged. A non-numeric or non-positive NEWPRICE, for example "0", falls
					// back to YCLOSEPRICE with two decimals.
					if (currentGoods
							.get("NEWPRICE") != null)
						if (NumberUtil
								.isNumeric(currentGoods
										.get("NEWPRICE"))
								&& NumberUtil.toDouble(currentGoods
										.get("NEWPRICE")) > 0) {
							priceInput.setText(NumberUtil.formatDecimal(
									currentGoods
											.get("NEWPRICE"), 2));
						} else {
							priceInput.setText(NumberUtil.formatDecimal(
									currentGoods
											.get("YCLOSEPRICE"), 2));
						}
					break;
				case 10002:
					priceInput.setSelectAllOnFocus(true);
					priceInput.selectAll();
					showMessage("输入价格无效，须介于涨停价与跌停价之间！");
					break;
				}
			}
			break;
		case R.id.trade_btn_price_reduce:
			// Unlike the raise case, this also requires the reduce button to be enabled. The
			// disabled look is chosen when the price is at or below LIMITDOWN.
			if (priceReduceButton.isEnabled() && currentGoods != null) {
				if (NumberUtil
						.isNumeric(priceInput.getText().toString().trim())) {
					if (NumberUtil.toDecimal(priceInput
							.getText().toString().trim()) <= NumberUtil
							.toDecimal(currentGoods
									.get("LIMITDOWN"))) {
						priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
					} else {
						priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce);
					}
				}
				// Handles the return codes the same way as the raise branch, using applyDivide.
				switch (TradeInputValidator.applyDivide(priceInput, currentGoods,
						"MINPRICE")) {
				case 10001:
					if (currentGoods.get("NEWPRICE") != null)
						if (NumberUtil
								.isNumeric(currentGoods
										.get("NEWPRICE"))
								&& NumberUtil.toDouble(currentGoods
										.get("NEWPRICE")) > 0) {
							priceInput.setText(NumberUtil.formatDecimal(
									currentGoods.get("NEWPRICE"),
									2));
						} else {
							priceInput.setText(NumberUtil.formatDecimal(
									currentGoods.get("YCLOSEPRICE"),
									2));
						}
					break;
				case 10002:
					priceInput.setSelectAllOnFocus(true);
					priceInput.selectAll();
					showMessage("输入价格无效，须介于涨停价与跌停价之间！");
					break;
				}
			}
			break;
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		// Acts only after onCreateView has set loaded and while the page is visible. It resets to
		// buy mode and checks the buy radio, which fires BuySellCheckListener if that radio was
		// unchecked.
		if (visible && loaded) {
			//默认是买入挂牌
			buySellMode = 0;
			buyRadio.setChecked(true);
			clearInputs();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Creates a fresh timer on each resume, because onPause cancels and drops it and a
		// cancelled Timer cannot take new tasks.
		if (refreshTimer == null)
			refreshTimer = new Timer();

		quoteService.queryAccount();
		clearInputs();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling the timer stops all of its tasks; the task field is also cancelled and
		// cleared.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	final void clearInputs() {
		priceInput.setText("");
		gpNumInput.setText("");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected item is the goodsList map itself; the quote reply that follows replaces it
		// with the reply map.
		currentGoods = (Map<String, String>) goodsSpinner.getSelectedItem();
		priceInput.setText("");

		AppLog.debug(TAG, "!!!!!当前选中的品种" + currentGoods.toString());

		quoteService.queryWareInfo(currentGoods.get("WAREID"));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}

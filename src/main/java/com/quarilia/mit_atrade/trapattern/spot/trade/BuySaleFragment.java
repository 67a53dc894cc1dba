/*
 * Runs one trading screen in one of three modes taken from the "type" argument: group buy (0), buy
 * (1) or sell (2). onCreateView binds the widgets, disables the trade controls and calls loadData,
 * which requests the ware and order lists through TradeService and schedules a 900 ms refresh
 * task. The static handleMessage applies the responses: it fills the ware spinner, swaps in the
 * ware detail as currentWare and re-enables the controls, fills the depth lists, and refreshes the
 * orders. The order button checks the input against currentWare before a confirmation dialog, and
 * submitOrder runs OrderSubmitTask, which fetches a token and queues the order.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.TradeInputValidator;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DepthAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.HoldOrderListAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.OrderListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BuySaleFragment extends SessionFragment implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, WidgetFlipImageView.FlipListener {

    static final String LOG_TAG = AppLog.makeTag(BuySaleFragment.class);
    /**
     * Static, so one single-thread executor is shared by every instance of this fragment for as
     * long as the class stays loaded.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Holds the price and quantity steppers, both input boxes and the order button, all added in
     * onCreateView. They are disabled together there and turned back on by ViewUtil.enableViews
     * only when a ware-detail message succeeds.
     */
    List<View> controlViews = new ArrayList<View>();

    /**
     * Backs wareAdapter and therefore the spinner. handleMessage refills it in place with clear
     * and addAll, so the adapter keeps pointing at this same list object.
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();

    //处理消息
    private Handler uiHandler;

    /**
     * Copied from the spinner selection in onWareChanged. After that, currentWare may be replaced
     * by the server's detail map for the same ware.
     */
    String currentWareId;

    //交易类型(0:团购，1：买，2：卖)
    int tradeType;

    /**
     * Starts as the selected spinner row and is then replaced by DATAS[0] of the ware-detail
     * response. LIMITUP, LIMITDOWN, MINPRICE, BMAXNUM and the other limits used by onClick and
     * validateQuantity come from whichever map is current. It is null until a ware is first
     * chosen.
     */
    Map<String, String> currentWare;


    /**
     * Created once in onCreate. OrderSubmitTask.onPostExecute dismisses it whether or not a token
     * came back.
     */
    CustomProgressDialog progressDialog;

    //订单提交任务
    OrderSubmitTask orderSubmitTask;

    /**
     * 获取令牌后提交委托单
     */
    private final class OrderSubmitTask extends AsyncTask {

        /**
         * Runs off the main thread, so the token request does not block the UI. The map it returns
         * is handed to onPostExecute.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return fetchToken();
        }

        /**
         * Runs on the main thread, which is why it can read priceInput and numInput directly. The
         * order carries whatever the boxes hold when the token arrives.
         */
        @Override
        protected void onPostExecute(Object o) {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) o;
            // An order is sent only when the response contains a TOKEN key. A null map, the empty
            // map left by a failed fetch, or a map without TOKEN all end in the network-error
            // message instead.
            if (null != data && data.size() > 0 && data.containsKey("TOKEN")) {
                // The trader id and trade password come from the shared TZP account in
                // ATradeApp.appData, not from fields of this fragment.
                TradeAccount userInfo = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.TZP);
                Map<String, String> orderInfo = new HashMap<String, String>();
                orderInfo.put("TOKEN", data.get("TOKEN").toString());
                // Group-buy orders always send the typed price with BUYORSAL B and go to
                // GroupBuyOrderTask. limitPriceMode is not read here, because the price-type
                // switch is hidden in this mode.
                if (tradeType == 0) {
                    orderInfo.put("TRADERID", userInfo.getAccountId());
                    orderInfo.put("TRADEPWD", userInfo.getTradePwd());
                    orderInfo.put("WAREID", currentWare.get("WAREID"));
                    orderInfo.put("PRICE", priceInput.getText().toString());
                    orderInfo.put("NUM", numInput.getText().toString());
                    orderInfo.put("BUYORSAL", "B");
                    TradeService.executor.execute(tradeService.new GroupBuyOrderTask(orderInfo));
                } else {
                    // Buy (1) sends B; any other non-group type sends S.
                    if (tradeType == 1) {
                        orderInfo.put("BUYORSAL", "B");
                    } else {
                        orderInfo.put("BUYORSAL", "S");
                    }
                    orderInfo.put("TRADERID", userInfo.getAccountId());
                    orderInfo.put("TRADEPWD", userInfo.getTradePwd());
                    orderInfo.put("WAREID", currentWare.get("WAREID"));
                    // In market mode the price box holds a single space, so PRICE is sent as 0
                    // instead of the box text.
                    if (limitPriceMode) {
                        orderInfo.put("PRICE", priceInput.getText().toString());
                    } else {
                        orderInfo.put("PRICE","0");
                    }
                    orderInfo.put("NUM", numInput.getText().toString());
                    // Runs on TradeService.executor, the same executor that loadData uses for the
                    // ware-list loaders.
                    TradeService.executor.execute(tradeService.new TradeOrderTask(orderInfo));
                }
            } else {
                showMessage("网络错误！");
            }
            progressDialog.dismiss();
            super.onPostExecute(o);
        }

        /**
         * An exception from CommonAdapter.fetchSettings is printed and swallowed, which leaves the
         * empty map. onPostExecute treats that as a network error. A null return reaches
         * onPostExecute and gets the same treatment.
         */
        private Map<String, Object> fetchToken() {
            Map<String, Object> data = new HashMap<String, Object>();
            try {
                data = new CommonAdapter().fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    /**
     * Built in onCreate around uiHandler. Its select and load calls issue the ware, depth and
     * order requests this fragment depends on.
     */
    TradeService tradeService;

    /**
     * Stores the mode under "type" for onCreateView to read. A fragment created any other way has
     * no arguments, and getArguments() returns null there. Example: newInstance(2) gives a sell
     * screen.
     */
    public static BuySaleFragment newInstance(int tradeType) {
        BuySaleFragment fragment = new BuySaleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds what must outlive a rebuilt view: the handler, the first submit task, the TZP ware
     * preference, the trade service and the progress dialog. TradeService is handed uiHandler, so
     * the handler has to exist first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new MessageHandler(this);
        orderSubmitTask = new OrderSubmitTask();
        userSettings = new PrefStringList(this.context, TradeModeCheck.AccountType.TZP);
        this.tradeService = new TradeService(uiHandler);
        this.progressDialog = CustomProgressDialog.create(this.context);
    }

    /**
     * 买入，卖出，以及团购 共有的控件
     */
    LinearLayout mainLayout, mainOrderPanel;
    ProgressBar loadingBar;
    Spinner wareSpinner;
    SimpleAdapter wareAdapter;
    private ImageButton priceNumImageButton;
    ImageButton handForNumImageButton;
    ImageButton costPriceImageButton;
    ImageButton loseMarketValImageButton;
    private ImageButton applyWareImageButton;
    private Button priceReduceButton;
    private Button priceRaiseButton;
    private WidgetFlipImageView priceTypeSwitch;
    LinearLayout priceInputLayout;
    private LinearLayout numInputLayout;
    /**
     * In market mode priceInput holds a single space (see updatePriceInputState), so checks that
     * look for an empty box trim the text first.
     */
    EditText priceInput, numInput;
    private Button numReduceButton;
    private Button numRaiseButton;
    TextView availableFundsText, maxNumText, limitUpText, limitDownText;
    Button orderButton;

    private ListView buyFiveList, saleFiveList;
    // 卖五档数据
    private ArrayList<Map<String, Object>> saleFiveData;
    /**
     * Rows of the sell and buy depth lists. The adapters keep these same lists, which
     * updateDepthQuotes and clearDepthQuotes refill in place.
     */
    private ArrayList<Map<String, Object>> buyFiveData;
    DepthAdapter saleFiveAdapter, buyFiveAdapter;

    // 委托单列表
    ListView orderList;
    // 团购订单列表头部
    private LinearLayout orderListHeader;
    // 持仓订单列表头部
    private LinearLayout buySaleOrderHeader;
    /**
     * onInvisible cancels the timer and sets it to null, and loadData makes a new one when it
     * finds null. A cancelled java.util.Timer cannot schedule any more tasks, which is why it is
     * replaced.
     */
    private Timer refreshTimer;
    /**
     * loadData creates a new RefreshTimerTask each time, because a TimerTask can be scheduled only
     * once.
     */
    private TimerTask refreshTask;


    OrderListAdapter<Map<String, String>> orderListAdapter;
    HoldOrderListAdapter<Map<String, String>> holdOrderAdapter;

    /**
     * Rows for group-buy orders and for held orders. Only one of the two adapters is attached to
     * orderList, chosen by tradeType.
     */
    ArrayList<Map<String, String>> orderListData = new ArrayList<Map<String, String>>();
    ArrayList<Map<String, String>> holdOrderData = new ArrayList<Map<String, String>>();
    boolean loadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bundle without "type" reads as 0, which puts the screen in group-buy mode.
        tradeType = getArguments().getInt("type"); // used to check buy or sale
        View view  = inflater.inflate(R.layout.tzp_trade_apply_buy_sale, container, false);
        view.setOnClickListener(new RootClickListener(this));
        mainLayout = (LinearLayout) view.findViewById(R.id.tzp_trade_main_layout);
        mainOrderPanel = (LinearLayout) view.findViewById(R.id.tzp_trade_main_order_panel);
        loadingBar = (ProgressBar) view.findViewById(R.id.tzp_trade_pbar_loadding); // loading
        wareSpinner = (Spinner) view.findViewById(R.id.trade_sp_ware_list); // ware select spinner
        priceReduceButton = (Button) view.findViewById(R.id.trade_btn_price_reduce);
        priceRaiseButton = (Button) view.findViewById(R.id.trade_btn_price_raise);
        priceTypeSwitch = (WidgetFlipImageView) view.findViewById(R.id.trade_wfi_img_switch_price_type);
        priceInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_price_input);
        priceInput = (EditText) view.findViewById(R.id.trade_edit_price_input);
        numReduceButton = (Button) view.findViewById(R.id.trade_btn_num_reduce);
        numRaiseButton = (Button) view.findViewById(R.id.trade_btn_num_raise);
        numInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_num_input);
        numInput = (EditText) view.findViewById(R.id.trade_edit_num_input);
        availableFundsText = (TextView) view.findViewById(R.id.trade_tv_avail_funds);
        maxNumText = (TextView) view.findViewById(R.id.trade_tv_max_num);
        limitUpText = (TextView) view.findViewById(R.id.trade_tv_price_limit_up);
        limitDownText = (TextView) view.findViewById(R.id.trade_tv_price_limit_down);
        orderButton = (Button) view.findViewById(R.id.trade_btn_order);

        // 买入、卖出和团购共有的控件
        buyFiveList = (ListView) view.findViewById(R.id.trade_lview_buy_five_speed);
        saleFiveList = (ListView) view.findViewById(R.id.trade_lview_sale_five_speed);

        // 团购订单列表头部
        orderListHeader = (LinearLayout) view.findViewById(R.id.tzp_apply_trade_order_list_header);//订单列表头部
        applyWareButton = (Button) view.findViewById(R.id.tzp_trade_btn_apply_ware);//申购商品
        priceNumButton = (Button) view.findViewById(R.id.tzp_trade_btn_price_num);//申购价格
        applyWareImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_apply_ware);
        priceNumImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_price_num);

        //持仓订单列表头布局
        buySaleOrderHeader = (LinearLayout) view.findViewById(R.id.tzp_buy_sale_trade_order_list_header);
        handForNumButton = (Button) view.findViewById(R.id.tzp_trade_btn_hand_for_num);//以手数查看
        costPriceButton = (Button) view.findViewById(R.id.tzp_trade_btn_cost_price);//持仓均价
        loseMarketValButton = (Button) view.findViewById(R.id.tzp_trade_btn_lose_market_val);//盈亏市值
        handForNumImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_hand_for_num);
        costPriceImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_cost_price);
        loseMarketValImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_lose_market_val);

        // Both adapters are built in every mode; the tradeType check further down attaches just
        // one of them.
        orderListAdapter = new OrderListAdapter<Map<String,String>>(this.context, orderListData);
        holdOrderAdapter = new HoldOrderListAdapter<Map<String,String>>(this.context, holdOrderData);
        orderList = (ListView) view.findViewById(R.id.tzp_trade_lv_order_list);// 委托单列表

        // 通用部分初始化：
        // 0，显示loading圈
        loadingBar.setVisibility(View.VISIBLE);

        // 1.商品选择下拉框
        wareSpinner.setOnItemSelectedListener(this);
        // Each spinner row shows the WAREID and WARENAME of one map in wareList. getSelectedItem
        // therefore returns that map, and onWareChanged casts it back.
        wareAdapter = new SimpleAdapter(context, wareList, R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);

        // 2.价格升降按钮
        priceReduceButton.setOnClickListener(this);
        // Every view added to controlViews stays disabled until a ware detail arrives.
        controlViews.add(priceReduceButton);
        priceRaiseButton.setOnClickListener(this);
        controlViews.add(priceRaiseButton);

        // 3，限价开关
        priceTypeSwitch.setFlipListener(this);

        // 4，价格输入框
        priceInput.setOnFocusChangeListener(this);
        controlViews.add(this.priceInput);
        // 5,数量升降按钮
        numReduceButton.setOnClickListener(this);
        controlViews.add(this.numReduceButton);
        numRaiseButton.setOnClickListener(this);
        controlViews.add(this.numRaiseButton);

        // 6.数量输入框
        numInput.setOnFocusChangeListener(this);
        controlViews.add(this.numInput);

        // 8买入，卖出，以及团购的不同的控件，按钮的定制

        if (tradeType == 0) {
            // 如果为团购的时候
            maxNumText.setText("可团购量:--");
            // The limit/market switch is hidden in group-buy mode, so limitPriceMode keeps its
            // starting value of true there.
            priceTypeSwitch.setVisibility(View.GONE);
            orderButton.setText("团购");
            orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if(tradeType == 1) {
            // 如果是买入的时候
            maxNumText.setText("可买入量:--");
            orderButton.setText("买入");
            orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if (tradeType == 2) {
            // 如果是卖出的时候
            maxNumText.setText("可卖出量:--");
            orderButton.setText("卖出");
            orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
        }

        // 委托单列表组件的定制
        if (tradeType == 0) {
            // 团购时
            orderListHeader.setVisibility(View.VISIBLE);
            buySaleOrderHeader.setVisibility(View.GONE);
            // Group buy lists group-buy orders under their own header; buy and sell list held
            // orders under the other header.
            orderList.setAdapter(orderListAdapter);
            orderList.setOnItemClickListener(new BuyOrderItemClickListener(this));
        } else{
            // 买入和卖出时
            orderListHeader.setVisibility(View.GONE);
            buySaleOrderHeader.setVisibility(View.VISIBLE);
            orderList.setAdapter(holdOrderAdapter);
            orderList.setOnItemClickListener(new SaleOrderItemClickListener(this));
            // 持仓 订单列表的点击事件
        }

        limitUpText.setText("涨停:--");
        limitDownText.setText("跌停:--");

        orderButton.setOnClickListener(this);
        controlViews.add(this.orderButton);

        // 9，行情组件的装配
        saleFiveData = TradeService.createSaleDepthData();

        saleFiveAdapter = new DepthAdapter(context, saleFiveData);
        buyFiveList.setAdapter(saleFiveAdapter);

        buyFiveData = TradeService.createBuyDepthData();
        buyFiveAdapter = new DepthAdapter(context, buyFiveData);
        saleFiveList.setAdapter(buyFiveAdapter);

        // 五档行情的点击事件
        if (tradeType == 1) {
            // Only buy and sell react to taps on a depth list. In group-buy mode neither list gets
            // an item listener.
            buyFiveList.setOnItemClickListener(new BuyFiveItemClickListener(this));
        } else if (tradeType == 2) {
            saleFiveList.setOnItemClickListener(new SaleFiveItemClickListener(this));
        }

        // 委托单组件的组装
        // 0,委托单的适配
        selectedIndex = 1;

        // The array is created once, and its three slots are pointed at the current view's header
        // image buttons each time the view is built.
        if (highlightViews == null) {
            highlightViews = new View[3];
        }
        highlightViews[0] = handForNumImageButton;
        highlightViews[1] = costPriceImageButton;
        highlightViews[2] = loseMarketValImageButton;

        // 1，委托单头部
        handForNumButton.setOnClickListener(new HandForNumClickListener(this));
        costPriceButton.setOnClickListener(new CostPriceClickListener(this));
        loseMarketValButton.setOnClickListener(new LoseMarketValClickListener(this));
        SortTask.hideViews(highlightViews);

        // 遍历所有的控件，关闭所有的按钮，并将其置灰，以便在取得了商品信息后再启用这些按钮
        ViewUtil.disableViews(controlViews);

        orderList.setOnTouchListener(new OrderListTouchListener(this));
        orderList.setOnScrollListener(new OrderListScrollListener(this));

        // loadData runs only when both loaded and visible are set. Setting loaded here lets the
        // call below go ahead if the fragment is already visible.
        loaded = true;
        loadData();
        return view;
    }

    boolean filterByDefaultWares = false;
    private PrefStringList userSettings;
    private String defaultWareListRaw;
    String[] defaultWareIds;

    /**
     * Does its work only when the fragment is visible and its view is built. It rereads the
     * default-ware filter, realigns the spinner with TradeService's selected ware, and queues the
     * mode's ware-list loader and order-list load. It then schedules a new refresh task.
     */
    @Override
    protected final void loadData() {
        if (visible && loaded) {
            if (this.refreshTimer == null) {
                this.refreshTimer = new Timer();
            }

            // Reset on every load, so a preference that has been turned off stops filtering the
            // next ware list.
            filterByDefaultWares = false;
            // Filtering is on only when the preference tzpDefaultOrderKinds equals "2" and the
            // stored ware list is not blank.
            if (PreferenceStore.hasValue(context, "tzpDefaultOrderKinds")
                    && "2".equals(PreferenceStore.getString(context, "tzpDefaultOrderKinds"))) {
                defaultWareListRaw = userSettings.getStoredValue();

                if (null != defaultWareListRaw && !defaultWareListRaw.trim().equals("")) {
                    // Split on commas without trimming. "A1,B2" gives A1 and B2, but "A1, B2"
                    // gives " B2", which matches no WAREID when handleMessage filters.
                    defaultWareIds = defaultWareListRaw.split(",");
                    filterByDefaultWares = true;
                }
            }
            // 每次可见时，同步当前选中的商品
            if (null != wareSpinner && null != wareSpinner.getSelectedItem() && null != wareList && null != currentWare) {
                if (tradeService.getSelectedWare() != null && tradeService.getSelectedWare().getWareId() != null) {
                    for (int i = 0 ; i < wareList.size(); i++) {
                        if (tradeService.getSelectedWare().getWareId().equals(wareList.get(i).get("WAREID"))) {
                            // setSelection to a new position fires onItemSelected, which calls
                            // onWareChanged. Choosing the position already selected fires no
                            // event, so onWareChanged is called directly to reload that ware's
                            // detail.
                            if (wareSpinner.getSelectedItemPosition() != i) {
                                wareSpinner.setSelection(i, true);
                            } else {
                                onWareChanged();
                            }
                        }
                    }
                } else {
                    // When TradeService has no selected ware id, the ware now in the spinner is
                    // reloaded as it is.
                    onWareChanged();
                }
            }

            // Group buy loads BuyWareLoader and the group-buy orders; buy and sell load
            // SaleWareLoader and the held orders.
            if (tradeType == 0) {
                TradeService.executor.execute(new BuyWareLoader(tradeService));
                tradeService.loadGroupBuyOrders();
                // In group-buy mode any pending highlight request is dropped here, so the next
                // onWareChanged clears the list highlight.
                highlightRequested = false;
            } else {
                TradeService.executor.execute(new SaleWareLoader(tradeService));
                tradeService.loadHoldOrders();
            }

            SortTask.hideViews(highlightViews);

            refreshTask = new RefreshTimerTask(this);
            if (refreshTimer != null) {
                // First runs after 900 ms, then every 900 ms until onInvisible cancels it.
                refreshTimer.schedule(refreshTask, 900, 900);
            }
            // Applies the current limitPriceMode to the price box.
            updatePriceInputState();
        }
    }

    /**
     * Puts the quantity label, the limit labels and both inputs back to their empty state when the
     * ware changes. The available-funds label and the enabled state of the controls are left as
     * they are.
     */
    private void resetView() {
        if (tradeType == 0) {
            maxNumText.setText("可团购量:--");
            priceTypeSwitch.setVisibility(View.GONE);
        } else if (tradeType == 1) {
            maxNumText.setText("可买入量:--");
        } else if (tradeType == 2) {
            maxNumText.setText("可卖出量:--");
        }
        limitUpText.setText("涨停: --");
        limitDownText.setText("跌停: --");

        priceInput.setText("");
        numInput.setText("");
    }

    /**
     * 买入、卖出时，限价开关关闭则禁用价格输入框
     */
    final void updatePriceInputState() {

        // Group buy is skipped here; its price box is set by PUBLISHMODE in the group-buy
        // ware-detail handler.
        if (tradeType != 0) {
            if (!limitPriceMode) {
                priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
                // A single space, not an empty string, marks market mode. The trim in the limit
                // branch below turns it back into an empty box when the switch returns to limit
                // mode.
                priceInput.setText(" ");
                priceInput.setEnabled(false);
            } else if (limitPriceMode) {
                // Example: returning from market mode finds " ", which trims to empty and is
                // cleared. A leftover "0" is cleared too, while a real price such as 12.5 is kept.
                if (priceInput.getText().toString().trim().equals("0") || "".equals(priceInput.getText().toString().trim())) {
                    priceInput.setText("");
                }
                priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
                priceInput.setEnabled(true);
            }
        }
    }

    /**
     * Moves the spinner to TradeService's selected ware after the ware list is refilled. If that
     * ware is missing from the list or is already selected, nothing changes, and unlike loadData
     * no ware reload is triggered.
     */
    final void syncWareSelection() {
        if (null != tradeService && null != wareSpinner && null != wareList && null != tradeService.getSelectedWare() && null != tradeService.getSelectedWare().getWareId()) {
            for (int i = 0 ; i < wareList.size(); i++) {
                if (tradeService.getSelectedWare().getWareId().equals(wareList.get(i).get("WAREID"))) {
                    if (wareSpinner.getSelectedItemPosition() != i) {
                        wareSpinner.setSelection(i, true);
                    }
                }
            }
        }
    }


    /**
     * Handles the two quantity steppers, the two price steppers and the order button. The steppers
     * rewrite the box text; the order button runs the checks and then opens the confirmation
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The step is MINREQNUM if the ware has it, otherwise HANDFORNUM. With neither, the
            // box is simply set to 1.
            case R.id.trade_btn_num_raise:
                // 将当前的委托数 加上 最小单位，给数量输入框赋值
                if (MapUtil.hasValue(this.currentWare, "MINREQNUM")) {
                    // When the box holds a valid number, one step is added through PriceMath.
                    // Example: box 3 and MINREQNUM 1 give 4, which is written to the box once
                    // validateQuantity accepts it.
                    if (!this.numInput.getText().toString().trim().equals("")
                            && NumberUtil.isNumeric(this.numInput.getText().toString().trim())
                            && NumberUtil.isValidAmount(this.numInput.getText().toString().trim())) {
                        double dbAmount = PriceMath.add(NumberUtil.toDouble(this.numInput.getText().toString().trim()).doubleValue(), NumberUtil.toDouble(this.currentWare.get("MINREQNUM")).doubleValue());
                        // A sum at or below zero resets the box to a single step.
                        if (dbAmount <= 0) {
                            this.numInput.setText(NumberUtil.formatDecimal("" + NumberUtil.toDouble(this.currentWare.get("MINREQNUM")), 2));
                            return;
                        }
                        // validateQuantity clears the box itself when it rejects an amount. After
                        // the error message the box is therefore empty, not left at its old value.
                        String strErrMsg = validateQuantity(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                        if (!"OK".equals(strErrMsg)) {
                            showMessage(strErrMsg);
                            return;
                        }
                        this.numInput.setText(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                    } else {
                        // For an empty or invalid box, the box is set to one step, or to 1 when
                        // the formatted step is "0".
                        if ("0".equals(NumberUtil.formatDecimal(this.currentWare.get("MINREQNUM"), 2))) {
                            this.numInput.setText("1");
                        } else {
                            this.numInput.setText(NumberUtil.formatDecimal(this.currentWare.get("MINREQNUM"), 2));
                        }
                    }
                } else if (MapUtil.hasValue(this.currentWare, "HANDFORNUM")) {
                    if (!this.numInput.getText().toString().trim().equals("")
                            && NumberUtil.isNumeric(this.numInput.getText().toString().trim())
                            && NumberUtil.isValidAmount(this.numInput.getText().toString().trim())) {
                        double dbAmount = PriceMath.add(NumberUtil.toDouble(this.numInput.getText().toString().trim()).doubleValue(), NumberUtil.toDouble(this.currentWare.get("HANDFORNUM")).doubleValue());
                        if (dbAmount <= 0) {
                            this.numInput.setText(NumberUtil.formatDecimal("" + NumberUtil.toDouble(this.currentWare.get("HANDFORNUM")), 2));
                            return;
                        }
                        String strErrMsg = validateQuantity(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                        if (!"OK".equals(strErrMsg)) {
                            showMessage(strErrMsg);
                            return;
                        }
                        this.numInput.setText(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                    } else {
                        if ("0".equals(NumberUtil.formatDecimal(this.currentWare.get("HANDFORNUM"), 2))) {
                            this.numInput.setText("1");
                        } else {
                            this.numInput.setText(NumberUtil.formatDecimal(this.currentWare.get("HANDFORNUM"), 2));
                        }
                    }
                } else { //买入 和卖出 团购
                    this.numInput.setText("1");
                }
                break;
            case R.id.trade_btn_num_reduce: //数量递减

                // 当前输入的数量 减去 最小单位，给数量输入框赋值
                if (MapUtil.hasValue(this.currentWare, "MINREQNUM")) {
                    // Only isValidAmount is checked before subtracting. Example: box 5 and step 2
                    // give 3. Box 2 and step 2 give 0, so the box goes back to 2, and the quantity
                    // never drops below one step.
                    if (NumberUtil.isValidAmount(this.numInput.getText().toString().trim())) {
                        double dbAmount = PriceMath.subtract(NumberUtil.toDouble(this.numInput.getText().toString().trim()), NumberUtil.toDouble(this.currentWare.get("MINREQNUM")));
                        if (dbAmount <= 0) {
                            this.numInput.setText(NumberUtil.formatDecimal("" + NumberUtil.toDouble(this.currentWare.get("MINREQNUM")), 2));
                            return;
                        }
                        String strErrMsg = validateQuantity(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                        if (!"OK".equals(strErrMsg)) {
                            showMessage(strErrMsg);
                            return;
                        }
                        this.numInput.setText(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                    } else {
                        // An invalid box is replaced by one step.
                        this.numInput.setText(NumberUtil.formatDecimal("" + NumberUtil.toDouble(this.currentWare.get("MINREQNUM")), 2));
                    }
                } else if (MapUtil.hasValue(this.currentWare, "HANDFORNUM")) {
                    if (NumberUtil.isValidAmount(this.numInput.getText().toString().trim())) {
                        double dbAmount = PriceMath.subtract(NumberUtil.toDouble(this.numInput.getText().toString().trim()), NumberUtil.toDouble(this.currentWare.get("HANDFORNUM")));
                        if (dbAmount <= 0) {
                            this.numInput.setText(NumberUtil.formatDecimal("" + NumberUtil.toDouble(this.currentWare.get("HANDFORNUM")), 2));
                            return;
                        }
                        String strErrMsg = validateQuantity(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                        if (!"OK".equals(strErrMsg)) {
                            showMessage(strErrMsg);
                            return;
                        }
                        this.numInput.setText(NumberUtil.formatDecimal(String.valueOf(dbAmount), 2));
                    } else {
                        this.numInput.setText(NumberUtil.formatDecimal("" + NumberUtil.toDouble(this.currentWare.get("HANDFORNUM")), 2));
                    }
                } else {  // 没有最小单位时数量置为1
                    this.numInput.setText("1");
                }
                break;
            case R.id.trade_btn_price_raise: // 升价
                // The price steppers act only in limit mode and only on an enabled box. A
                // market-mode box holding a space, or a disabled fixed-price group-buy box, is
                // never changed.
                if (limitPriceMode && priceInput.isEnabled()) { // 限价模式时：升价按钮按下，则操作价格输入框
                    if (null != currentWare) {
                        // The button's background reflects the price before this press: at or
                        // above LIMITUP it shows the disabled look, otherwise the normal one. The
                        // button itself stays clickable either way.
                        if (NumberUtil.isValidAmount(this.priceInput.getText().toString().trim())) {
                            if (NumberUtil.toDouble(priceInput.getText().toString().trim()) >= NumberUtil.toDouble(currentWare.get("LIMITUP"))) {
                                priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                            } else {
                                priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise);
                            }
                        }

                        // TradeInputValidator.applyMultiply steps the box by MINPRICE and returns
                        // a status code. Only 10001 and 10002 get handling below.
                        switch(TradeInputValidator.applyMultiply(priceInput, currentWare, "MINPRICE")) {
                            case 10001://输入框内没有输入任何数字或者值=0
                                // With an empty or zero box, a buy starts from the best sell price
                                // and a sell from the best buy price, both kept from the last
                                // depth message. Group buy leaves the box as it is.
                                if (tradeType == 1) {
                                    if (null != salePriceOne && !"".equals(salePriceOne)) {
                                        priceInput.setText(salePriceOne);
                                    }
                                } else if (tradeType == 2) {
                                    if (null != buyPriceOne && !"".equals(buyPriceOne)) {
                                        priceInput.setText(buyPriceOne);
                                    }
                                }
                                break;
                            case 10002:
                                // Selecting all the text lets the user overwrite the rejected
                                // price in one go.
                                priceInput.setSelectAllOnFocus(true);
                                priceInput.selectAll();
                                showMessage("输入价格无效，须介于涨停价与跌停价之间！");
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case R.id.trade_btn_price_reduce: //降价
                // Mirrors the raise case. The button looks disabled at or below LIMITDOWN, and
                // applyDivide steps the box by MINPRICE.
                if (limitPriceMode && priceInput.isEnabled()) { // 限价模式时：降价按钮按下，则操作价格输入框
                    if (null != currentWare) {
                        if (NumberUtil.isValidAmount(this.priceInput.getText().toString().trim())) {
                            if (NumberUtil.toDouble(priceInput.getText().toString().trim()) <= NumberUtil.toDouble(currentWare.get("LIMITDOWN"))) {
                                priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                            } else {
                                priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce);
                            }
                        }

                        switch(TradeInputValidator.applyDivide(priceInput, currentWare, "MINPRICE")) {
                            case 10001://输入框内没有输入任何数字或者值=0
                                if (tradeType == 1) {
                                    if (null != salePriceOne && !"".equals(salePriceOne)) {
                                        priceInput.setText(salePriceOne);
                                    }
                                } else if (tradeType == 2) {
                                    if (null != buyPriceOne && !"".equals(buyPriceOne)) {
                                        priceInput.setText(buyPriceOne);
                                    }
                                }
                                break;
                            case 10002:
                                priceInput.setSelectAllOnFocus(true);
                                priceInput.selectAll();
                                showMessage("输入价格无效，须介于涨停价与跌停价之间！");
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case R.id.trade_btn_order: // 下单
                orderButton.setEnabled(false); // 设置无效 避免重复点击
                // Every rejection below re-enables the button; the path that reaches
                // showConfirmDialog leaves it disabled here.
                if (tradeType == 0) { // 如果是团购的下单
                    // Fixed-price (D) wares skip the price checks because their price comes from
                    // REQPRICE. An empty or invalid price is rejected before the checks.
                    if (!"D".equals(this.currentWare.get("PUBLISHMODE")) && !ViewUtil.isValidNumberInput(this.priceInput)) {
                        showMessage("价格填写不完整，请确认后再提交！");
                        this.orderButton.setEnabled(true);
                        break;
                    }
                    // For non-fixed-price wares, the price must lie between LIMITDOWN and LIMITUP
                    // inclusive and be a whole multiple of MINPRICE.
                    if (!"D".equals(this.currentWare.get("PUBLISHMODE")) && ViewUtil.isValidNumberInput(this.priceInput)) {
                        if (NumberUtil.toDouble(priceInput.getText().toString().trim()) > NumberUtil.toDouble(currentWare.get("LIMITUP")) || NumberUtil.toDouble(priceInput.getText().toString().trim()) < NumberUtil.toDouble(currentWare.get("LIMITDOWN"))) {
                            showMessage("输入价格必须介于涨停价与跌停价之间！");
                            this.priceInput.setText("");
                            this.orderButton.setEnabled(true);
                            break;
                        } else {
                        	// Example: price 10.25 with MINPRICE 0.05 gives 205, which has no
                        	// fraction, so it passes. 10.23 gives 204.6, whose fractional part is
                        	// not zero, so it is rejected.
                        	double dbPriceInt = PriceMath.divide(NumberUtil.parseNumber(this.priceInput.getText().toString().trim()), NumberUtil.parseNumber(this.currentWare.get("MINPRICE")));
                            if (PriceMath.subtract(dbPriceInt, Math.floor(dbPriceInt)) != 0) {
                                showMessage("价格必须为最小变动价位:" + this.currentWare.get("MINPRICE") + "的整数倍");
                                this.orderButton.setEnabled(true);
                                break;
                            }
                        }
                    }
                    // Quantity is checked on every group-buy order, fixed-price ones included.
                    String strErrMsg = validateQuantity(this.numInput.getText().toString().trim());
                    if (!"OK".equals(strErrMsg)) {
                        showMessage(strErrMsg);
                        this.orderButton.setEnabled(true);
                        break;
                    }
                    showConfirmDialog();
                    break;

                } else { //买入和卖出的下单
                    // An enabled price box is taken to mean limit mode. In market mode only the
                    // quantity is checked, and OrderSubmitTask later sends PRICE as 0.
                    if (priceInput.isEnabled() && null != currentWare) {    // 限价模式下，下单按钮按下
                        if (!ViewUtil.isValidNumberInput(this.priceInput) || !ViewUtil.isValidNumberInput(this.numInput)) {
                            if (null != currentWare) {
                                showMessage("价格或数量填写不完整，请确认后再提交！");
                            }
                            this.orderButton.setEnabled(true);
                            break;
                        } else if (NumberUtil.toDouble(priceInput.getText().toString().trim()) > NumberUtil.toDouble(currentWare.get("LIMITUP")) || NumberUtil.toDouble(priceInput.getText().toString().trim()) < NumberUtil.toDouble(currentWare.get("LIMITDOWN"))) {
                            showMessage("输入价格必须介于涨停价与跌停价之间！");
                            // An out-of-range price is cleared, so the user has to type a new one.
                            this.priceInput.setText("");
                            this.orderButton.setEnabled(true);
                            break;
                        } else {
                            double dbPriceInt = PriceMath.divide(NumberUtil.parseNumber(this.priceInput.getText().toString().trim()), NumberUtil.parseNumber(this.currentWare.get("MINPRICE")));
                            if (PriceMath.subtract(dbPriceInt, Math.floor(dbPriceInt)) != 0) {
                                showMessage("价格必须为最小变动价位:" + this.currentWare.get("MINPRICE") + "的整数倍");
                                this.orderButton.setEnabled(true);
                                break;
                            }
                        }
                    } else if (!ViewUtil.isValidNumberInput(this.numInput) || null == currentWare) {
                        showMessage("数量填写不完整，请确认后再提交！");
                        this.orderButton.setEnabled(true);
                        break;
                    }

                    // Runs after the price checks, so a price error is always reported first.
                    String strErrMsg = validateQuantity(this.numInput.getText().toString().trim());
                    if (!"OK".equals(strErrMsg)) {
                        showMessage(strErrMsg);
                        this.orderButton.setEnabled(true);
                        break;
                    }

                    showConfirmDialog();
                    break;
                }
            default:
                break;

        }
    }

    /**
     * Returns "OK" or the message to show, and on any rejection it also clears numInput. All
     * limits come from currentWare, so a ware must already be set.
     */
    private String validateQuantity(String inputNum) {
        String strMsg = "OK";
        // Group buy: an ONENUMLIMITUP of 0 means there is no per-order cap, and only BMAXNUM
        // applies. Otherwise the cap is checked before BMAXNUM. Example: cap 100, BMAXNUM 50,
        // input 80 passes the cap and fails on BMAXNUM.
        if (tradeType == 0) { // 当为团购时，校验单笔最大量和最大可买量
            if (NumberUtil.toDouble(currentWare.get("ONENUMLIMITUP")).doubleValue() == 0.0D) {
                if (NumberUtil.toDouble(inputNum) > NumberUtil.toDouble(this.currentWare.get("BMAXNUM"))) {
                    NumberUtil.toDouble(this.currentWare.get("BMAXNUM")).doubleValue();
                    strMsg = "输入数量必须小于最大可买量！";
                    this.numInput.setText("");
                }
            } else if (NumberUtil.toDouble(inputNum) > NumberUtil.toDouble(currentWare.get("ONENUMLIMITUP"))) {
                strMsg = "输入数量必须小于单笔最大可下单量" + this.currentWare.get("ONENUMLIMITUP") + "！";
                this.numInput.setText("");
            } else if (NumberUtil.toDouble(inputNum) > NumberUtil.toDouble(this.currentWare.get("BMAXNUM"))) {
                NumberUtil.toDouble(this.currentWare.get("BMAXNUM")).doubleValue();
                strMsg = "输入数量必须小于最大可买量！";
                this.numInput.setText("");
            }
        } else {
            // Buy and sell: an ONCEMAXNUM of 0 means there is no per-order cap. Otherwise any
            // amount above ONCEMAXNUM is rejected before the buy or sell maximum is compared.
            if (NumberUtil.toDouble(this.currentWare.get("ONCEMAXNUM")).doubleValue() == 0.0D) {
                if (tradeType == 1) {
                    if (NumberUtil.toDouble(inputNum) > NumberUtil.toDouble(this.currentWare.get("BMAXNUM"))) {
                        // A BMAXNUM of 0 gets the insufficient-funds message instead of the
                        // general one. Example: BMAXNUM 0 and input 1 gives the zero-buyable
                        // message.
                        strMsg = NumberUtil.toDouble(this.currentWare.get("BMAXNUM")).doubleValue() == 0.0D ? "最大可买量为0，资金不足！"
                                : "输入数量必须小于最大可买量！";
                        this.numInput.setText("");
                    }
                } else {
                    // The sell limits are parsed with Double.valueOf, which throws
                    // NumberFormatException for text that is not a number and NullPointerException
                    // for null.
                    if (Double.valueOf(inputNum).doubleValue() > Double.valueOf(this.currentWare.get("SMAXNUM")).doubleValue()) {
                        strMsg = Double.valueOf(this.currentWare.get("SMAXNUM")).doubleValue() == 0.0D ? "最大可卖量为0，资金不足！"
                                : "输入数量必须小于最大可卖量！";
                        this.numInput.setText("");
                    }
                }
            } else {
                // Example: ONCEMAXNUM 200 and input 250 gives the message naming 200. Input 150
                // goes on to the BMAXNUM or SMAXNUM check.
                if (NumberUtil.toDouble(inputNum) > NumberUtil.toDouble(this.currentWare.get("ONCEMAXNUM"))) {
                    strMsg = "输入数量必须小于单笔最大可下单量" + this.currentWare.get("ONCEMAXNUM") + "！";
                    this.numInput.setText("");
                } else {
                    if (tradeType == 1) {
                        if (NumberUtil.toDouble(inputNum) > NumberUtil.toDouble(this.currentWare.get("BMAXNUM"))) {
                            strMsg = NumberUtil.toDouble(this.currentWare.get("BMAXNUM")).doubleValue() == 0.0D ? "最大可买量为0，资金不足！"
                                    : "输入数量必须小于最大可买量！";

                            this.numInput.setText("");
                        }
                    } else {
                        if (Double.valueOf(inputNum).doubleValue() > Double.valueOf(this.currentWare.get("SMAXNUM")).doubleValue()) {
                            strMsg = Double.valueOf(this.currentWare.get("SMAXNUM")).doubleValue() == 0.0D ? "最大可卖量为0，资金不足！"
                                    : "输入数量必须小于最大可卖量！";
                            this.numInput.setText("");
                        }
                    }
                }
            }
        }
        return strMsg;
    }

    /**
     * Shows the pending order's ware id, direction, price and quantity in a dialog, with the
     * order-type row hidden. The two button listeners are given this fragment.
     */
    private void showConfirmDialog() {
        TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(this.context);
        View layout = LayoutInflater.from(this.context).inflate(R.layout.confirm_order_dialog, null);
        ((TextView) layout.findViewById(R.id.kind_id)).setText(this.currentWare.get("WAREID"));
        TextView textBs = (TextView) layout.findViewById(R.id.order_direction);
        if (tradeType == 0) {
            textBs.setText("团购");
        } else if (tradeType == 1) {
            textBs.setText("买");
        } else {
            textBs.setText("卖");
        }

        ((LinearLayout) layout.findViewById(R.id.ll_order_type)).setVisibility(View.GONE);

        TextView textPrice = (TextView) layout.findViewById(R.id.kind_price);
        // A fixed-price group-buy ware shows the fixed-price label, and market mode shows the
        // market-price label. In both cases the box holds no price the user typed.
        if (tradeType == 0) {
            if ("D".equals(this.currentWare.get("PUBLISHMODE"))) {
                textPrice.setText("定价");
            } else {
                textPrice.setText(this.priceInput.getText().toString());
            }
        } else {
            if (limitPriceMode) {
                textPrice.setText(priceInput.getText().toString());
            } else {
                textPrice.setText("市价");
            }
        }

        ((TextView) layout.findViewById(R.id.kind_num)).setText(this.numInput.getText().toString());

        builder.setCustomView(layout);
        builder.setTitle("下单信息确认");
        builder.setPositiveButton("确定", new ConfirmDialogClickListener(this));

        builder.setNegativeButton("取消", new CancelDialogClickListener(this));
        builder.create().show();
    }

    /**
     * Starts in limit mode and is flipped only by onFlipEnd. OrderSubmitTask, showConfirmDialog,
     * updatePriceInputState and the order-result handlers all read it.
     */
    boolean limitPriceMode = true;

    @Override
    public final void onFlipStart() {
        // do nothing here!
    }

    /**
     * 限价和市价开关切换动画结束<br/>
     * when the price type switch finished
     */
    @Override
    public final void onFlipEnd() {
        // The toggle happens when the flip animation ends. The price box is then enabled or
        // disabled to match.
        limitPriceMode = !limitPriceMode;
        updatePriceInputState();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // do nothing
    }

    /**
     * Clearing the best bid and ask stops the price steppers from filling in quotes of the
     * previous ware until a depth message for the new ware arrives.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3) {
        // 自选商品下拉框 商品
        // 1，清空买一卖一价
        // 2，更改当前商品
        buyPriceOne = null;
        salePriceOne = null;
        onWareChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }



    /**
     * Makes the selected spinner row the current ware, records its id and name on the shared TZP
     * account, and clears the form. It then tells TradeService which ware is selected and requests
     * that ware's detail for the current mode. It expects a selected row; getSelectedItem returns
     * null on an empty spinner.
     */
    @SuppressWarnings("unchecked")
    private void onWareChanged() {

        this.currentWare = (Map<String, String>) wareSpinner.getSelectedItem();

        TradeAccount acct = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.TZP);

        acct.setWareId(this.currentWare.get("WAREID"));
        acct.setWareName(this.currentWare.get("WARENAME"));

        this.resetView();
        tradeService.selectWare((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        this.currentWareId = this.currentWare.get("WAREID");

        if (tradeType == 0) {
            tradeService.loadGroupBuyWareInfo(this.currentWare.get("WAREID"));
        } else {
            tradeService.loadTradeWareInfo(this.currentWare.get("WAREID"));
        }
        // A request made through markHighlightRequested keeps the selected order row highlighted
        // through one ware change; otherwise the row's highlight is cleared. The flag is reset
        // either way.
        if (!highlightRequested) {
            resetItemHighlight(this.selectedView);
        }
        highlightRequested = false;
    }

    /**
     * 买一 卖一
     */
    String buyPriceOne;
    /**
     * The best buy and best sell prices, each kept from the last depth message where that price
     * was a valid amount. Both are null right after a ware change.
     */
    String salePriceOne;


    /**
     * 更新五档行情的数据
     */
    final void updateDepthQuotes(Map<String, String> messageMap, String settlePrice) {
        // 买五档卖五档的显示
        // #卖五档填充数据
        this.saleFiveData.clear();
        // Sell rows run from level 5 down to level 1, and buy rows run from 1 to 5. Keys are built
        // from the level number; example: i = 3 reads SALPRICE3 and SALQTY3.
        for (int i = 5; i > 0; i--) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "卖" + String.valueOf(i));
            map.put("PRICE", messageMap.get("SALPRICE" + String.valueOf(i)));
            map.put("QTY", messageMap.get("SALQTY" + String.valueOf(i)));
            this.saleFiveData.add(map);
        }
        // The adapter is locked while settlePrice, the YSETPRICE value, is set and the list is
        // redrawn.
        synchronized (this.saleFiveAdapter) {
            this.saleFiveAdapter.setSettlePrice(settlePrice);
            this.saleFiveAdapter.notifyDataSetChanged();
        }

        // #买五档填充数据
        this.buyFiveData.clear();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "买" + String.valueOf(i));
            map.put("PRICE", messageMap.get("BUYPRICE" + String.valueOf(i)));
            map.put("QTY", messageMap.get("BUYQTY" + String.valueOf(i)));
            this.buyFiveData.add(map);
        }
        synchronized (this.buyFiveAdapter) {
            this.buyFiveAdapter.setSettlePrice(settlePrice);
            this.buyFiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 五档行情置为空值
     */
    final void clearDepthQuotes() {
        // #卖五档填充数据
        this.saleFiveData.clear();
        // Keeps five rows on each side, filled with "--", so the lists keep their shape. Any
        // settle price already set on the adapters stays as it was.
        for (int i = 5; i > 0; i--) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "卖" + String.valueOf(i));
            map.put("PRICE", "--");
            map.put("QTY", "--");
            this.saleFiveData.add(map);
        }
        synchronized (this.saleFiveAdapter) {
            this.saleFiveAdapter.notifyDataSetChanged();
        }

        // #买五档填充数据
        this.buyFiveData.clear();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "买" + String.valueOf(i));
            map.put("PRICE", "--");
            map.put("QTY", "--");
            this.buyFiveData.add(map);
        }
        synchronized (this.buyFiveAdapter) {
            this.buyFiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores the plain list-item background; a null view is ignored.
     */
    private static void resetItemHighlight(View view) {
        if (view != null) {
            view.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    /**
     * Gives callers outside this class access to resetItemHighlight.
     */
    static void clearItemHighlight(View view) {
        resetItemHighlight(view);
    }

    /**
     * Sets the flag that onWareChanged checks, so the next ware change keeps the current row
     * highlighted. It always returns true.
     */
    static boolean markHighlightRequested(BuySaleFragment fragment) {
        fragment.highlightRequested = true;
        return true;
    }

    /**
     * Sets pageOffset to 0 and returns the new value.
     */
    static int resetPageOffset(BuySaleFragment fragment) {
        fragment.pageOffset = 0;
        return 0;
    }

    /**
     * 取消前一项的高亮，高亮当前项
     */
    static View switchItemHighlight(View previous, View current) {
        // Removes the highlight from the previous row only when it is a different view, then
        // highlights the current one. Returning current lets the caller store it as the new
        // selection. Example: tapping the same row twice leaves it highlighted.
        if (previous != null && previous != current) {
            previous.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (current != null) {
            current.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        return current;
    }

    /**
     * 网络可用时启动下单任务
     */
    static void submitOrder(BuySaleFragment fragment) {
        // An AsyncTask instance can run only once, so a finished task is replaced by a new
        // OrderSubmitTask before it runs. A pending task runs as it is. A running task is left
        // alone, so a second tap does not start a parallel submission.
        if (CommonUtil.isNetworkAvailable(fragment.context)) {
            if (fragment.orderSubmitTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.orderSubmitTask.execute();
                return;
            }
            if (fragment.orderSubmitTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(LOG_TAG, "请稍后，正在请求...");
                return;
            }
            if (fragment.orderSubmitTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.orderSubmitTask = fragment.new OrderSubmitTask();
                fragment.orderSubmitTask.execute();
                return;
            }
        } else {
            fragment.showMessage(R.string.network_except);
        }
    }

    /**
     * 处理交易服务返回的消息
     */
    @SuppressWarnings("unchecked")
    static void handleMessage(BuySaleFragment fragment, Message message) {
        // Each case casts message.obj to a response map and passes a failed state to
        // helper.handleResponse; otherwise it updates the fragment. A null obj reaches break,
        // except in the depth case, which clears the lists.
        switch (message.what) {
            case TradeService.MSG_GROUP_BUY_WARES: // 商品列表
                // The loading bar is hidden here for group buy. For buy and sell it is hidden when
                // the ware detail arrives.
                fragment.loadingBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    try {
                        Map<String, Object> obj = (Map<String, Object>) message.obj;
                        if (!CommonUtil.isStateSuccess(obj)) {
                            fragment.helper.handleResponse(null, fragment.context, obj, true);
                            return;
                        }
                        // An empty or missing DATAS list is logged, and the spinner keeps its
                        // previous contents.
                        List<Map<String, String>> list = (ArrayList<Map<String, String>>) obj.get("DATAS");
                        if (list == null || list.size() <= 0) {
                            AppLog.debug(LOG_TAG, "解析品种列表发生失败" + String.valueOf(obj));
                            return;
                        }
                        ArrayList<Map<String, String>> filtered = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> map = list.get(i);
                            // With filtering on, a ware is kept only if its WAREID is in
                            // defaultWareIds, and the server's order is kept. An id listed twice
                            // in the preference adds that ware twice, since the inner loop does
                            // not stop at the first match.
                            if (fragment.filterByDefaultWares) {
                                for (int j = 0; j < fragment.defaultWareIds.length; j++) {
                                    if (fragment.defaultWareIds[j].equals(map.get("WAREID"))) {
                                        filtered.add(map);
                                    }
                                }
                            } else {
                                filtered.add(map);
                            }
                        }
                        fragment.wareList.clear();
                        fragment.wareList.addAll(filtered);
                        synchronized (fragment.wareAdapter) {
                            fragment.wareAdapter.notifyDataSetChanged();
                        }
                        // Realigns the spinner with TradeService's selected ware now that the list
                        // has changed.
                        fragment.syncWareSelection();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(LOG_TAG, "解析品种列表发生异常");
                        return;
                    }
                }
                break;
            // Handled like the group-buy ware list, except that this case does not hide the
            // loading bar; MSG_TRADE_WARE_INFO does.
            case TradeService.MSG_TRADE_WARES: // 商品列表
                if (message.obj != null) {
                    try {
                        Map<String, Object> obj = (Map<String, Object>) message.obj;
                        if (!CommonUtil.isStateSuccess(obj)) {
                            fragment.helper.handleResponse(null, fragment.context, obj, true);
                            return;
                        }
                        List<Map<String, String>> list = (ArrayList<Map<String, String>>) obj.get("DATAS");
                        if (list == null || list.size() <= 0) {
                            AppLog.debug(LOG_TAG, "解析品种列表发生失败" + String.valueOf(obj));
                            return;
                        }
                        ArrayList<Map<String, String>> filtered = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> map = list.get(i);
                            if (fragment.filterByDefaultWares) {
                                for (int j = 0; j < fragment.defaultWareIds.length; j++) {
                                    if (fragment.defaultWareIds[j].equals(map.get("WAREID"))) {
                                        filtered.add(map);
                                    }
                                }
                            } else {
                                filtered.add(map);
                            }
                        }
                        fragment.wareList.clear();
                        fragment.wareList.addAll(filtered);
                        synchronized (fragment.wareAdapter) {
                            fragment.wareAdapter.notifyDataSetChanged();
                        }
                        fragment.syncWareSelection();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(LOG_TAG, "解析品种列表发生异常");
                        return;
                    }
                }
                break;
            case TradeService.MSG_TRADE_WARE_INFO: // 买入、卖出的商品信息
                fragment.loadingBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    Map<String, Object> obj = (Map<String, Object>) message.obj;
                    if (CommonUtil.isStateSuccess(obj)) {
                        // The first DATAS row replaces currentWare, so later checks use the
                        // server's limits rather than the spinner row.
                        fragment.currentWare = ((ArrayList<Map<String, String>>) obj.get("DATAS")).get(0);
                        fragment.limitUpText.setText("涨停: " + NumberUtil.formatDecimal(fragment.currentWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("跌停: "
                                + NumberUtil.formatDecimal(fragment.currentWare.get("LIMITDOWN"), 2));
                        // The controls disabled in onCreateView become usable only once a ware
                        // detail has arrived.
                        ViewUtil.enableViews(fragment.controlViews);
                        fragment.availableFundsText.setText("可用资金："
                                + NumberUtil.formatDecimal(fragment.currentWare.get("ENABLEMONEY"), 2));
                        // Buy shows BMAXNUM and sell shows SMAXNUM as the available quantity.
                        if (fragment.tradeType == 1) {
                            fragment.maxNumText.setText("可买数量："
                                    + NumberUtil.formatDecimal(fragment.currentWare.get("BMAXNUM"), 2));
                        } else {
                            fragment.maxNumText.setText("可卖数量："
                                    + NumberUtil.formatDecimal(fragment.currentWare.get("SMAXNUM"), 2));
                        }
                        // Needed because enableViews has just re-enabled the price box, even in
                        // market mode.
                        fragment.updatePriceInputState();
                        return;
                    }
                    fragment.helper.handleResponse(null, fragment.context, obj, true);
                    return;
                }
                break;
            case TradeService.MSG_GROUP_BUY_ORDERS: // 团购委托单列表
                if (message.obj != null) {
                    try {
                        Map<String, Object> obj = (Map<String, Object>) message.obj;
                        if (!CommonUtil.isStateSuccess(obj)) {
                            fragment.helper.handleResponse(null, fragment.context, obj, true);
                            return;
                        }
                        List<Map<String, String>> list = (ArrayList<Map<String, String>>) obj.get("DATAS");
                        // An empty list leaves the previous rows on screen. A missing DATAS list
                        // throws here, and the catch below handles it.
                        if (list.size() > 0) {
                            fragment.orderListData.clear();
                            fragment.orderListData.addAll(list);
                            synchronized (fragment.orderListAdapter) {
                                fragment.orderListAdapter.notifyDataSetChanged();
                            }
                            fragment.orderList.setEnabled(true);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            case TradeService.MSG_DEPTH: // 五档行情
                if (message.obj != null) {
                    try {
                        Map<String, Object> obj = (Map<String, Object>) message.obj;
                        if (CommonUtil.isStateSuccess(obj)) {
                            // Quotes for any ware other than the one now selected are dropped, so
                            // a late reply for an earlier ware does not overwrite the lists.
                            if (obj.get("WAREID").equals(((Map<String, String>) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
                                Map<String, String> map = ((ArrayList<Map<String, String>>) obj.get("DATAS")).get(0);
                                // Each best price is updated only when it is valid, so an invalid
                                // level-one price keeps the last good value for the price
                                // steppers.
                                if (NumberUtil.isValidAmount(map.get("BUYPRICE1").toString())) {
                                    fragment.buyPriceOne = map.get("BUYPRICE1").toString();
                                }
                                if (NumberUtil.isValidAmount(map.get("SALPRICE1").toString())) {
                                    fragment.salePriceOne = map.get("SALPRICE1").toString();
                                }
                                fragment.updateDepthQuotes(map, obj.get("YSETPRICE").toString());
                                return;
                            }
                        } else {
                            // A failed state blanks both lists, as do an exception and a null obj
                            // below.
                            fragment.clearDepthQuotes();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.clearDepthQuotes();
                        return;
                    }
                }
                fragment.clearDepthQuotes();
                return;
            case TradeService.MSG_HOLD_ORDERS: // 持仓委托单列表
                if (message.obj != null) {
                    try {
                        Map<String, Object> obj = (Map<String, Object>) message.obj;
                        if (!CommonUtil.isStateSuccess(obj)) {
                            fragment.helper.handleResponse(null, fragment.context, obj, true);
                            return;
                        }
                        List<Map<String, String>> list = (ArrayList<Map<String, String>>) obj.get("DATAS");
                        // As with group-buy orders, an empty list keeps the rows already shown.
                        if (list.size() > 0) {
                            fragment.holdOrderData.clear();
                            fragment.holdOrderData.addAll(list);
                            synchronized (fragment.holdOrderAdapter) {
                                fragment.holdOrderAdapter.notifyDataSetChanged();
                            }
                            fragment.orderList.setEnabled(true);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TradeService.MSG_GROUP_BUY_WARE_INFO: // 团购的商品信息
                if (message.obj != null) {
                    Map<String, Object> obj = (Map<String, Object>) message.obj;
                    if (CommonUtil.isStateSuccess(obj)) {
                        Map<String, String> map = ((ArrayList<Map<String, String>>) obj.get("DATAS")).get(0);
                        fragment.currentWare = map;
                        fragment.limitUpText.setText("涨停: " + NumberUtil.formatDecimal(fragment.currentWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("跌停: "
                                + NumberUtil.formatDecimal(fragment.currentWare.get("LIMITDOWN"), 2));
                        ViewUtil.enableViews(fragment.controlViews);
                        fragment.availableFundsText.setText("可用资金："
                                + NumberUtil.formatDecimal(fragment.currentWare.get("ENABLEMONEY"), 2));
                        fragment.maxNumText.setText("可团购量："
                                + NumberUtil.formatDecimal(fragment.currentWare.get("BMAXNUM"), 2));
                        // 定价发行时价格固定，不可输入
                        if ("D".equals(map.get("PUBLISHMODE"))) {
                            // REQPRICE fills the box, and the box is greyed and disabled, so the
                            // price steppers leave it alone.
                            fragment.priceInput.setText(NumberUtil.formatDecimal(map.get("REQPRICE"), 2));
                            fragment.priceInputLayout.setBackgroundColor(fragment.getResources().getColor(R.color.gray));
                            fragment.priceInput.setEnabled(false);
                        } else {
                            // Any other publish mode clears the box for the user's own price.
                            fragment.priceInput.setText("");
                            fragment.priceInputLayout.setBackgroundColor(fragment.getResources().getColor(R.color.white));
                            fragment.priceInput.setEnabled(true);
                        }
                        // In group-buy mode this call changes nothing.
                        fragment.updatePriceInputState();
                        return;
                    }
                    fragment.helper.handleResponse(null, fragment.context, obj, true);
                    return;
                }
                break;
            case TradeService.MSG_GROUP_BUY_RESULT: // 下单结果
                if (message.obj != null) {
                    try {
                        Map<String, Object> obj = (Map<String, Object>) message.obj;
                        if (!CommonUtil.isStateSuccess(obj)) {
                            fragment.helper.handleResponse(null, fragment.context, obj, true);
                            return;
                        }
                        // On success the server's MSG is shown and the form is reset to suit the
                        // price mode. The ware detail and the order list are then reloaded, so the
                        // available amounts include the new order.
                        ToastUtil.showToast(fragment.context, obj.get("MSG").toString());
                        if (!fragment.limitPriceMode) {
                            // A single space keeps the market-mode marker that
                            // updatePriceInputState uses.
                            fragment.priceInput.setText(" ");
                        } else {
                            fragment.priceInput.setText("");
                        }
                        fragment.numInput.setText("");
                        fragment.tradeService.selectWare(fragment.currentWare.get("WAREID"));
                        if (fragment.tradeType != 0) {
                            fragment.tradeService.loadTradeWareInfo(fragment.currentWare.get("WAREID"));
                            fragment.tradeService.loadHoldOrders();
                            return;
                        }
                        fragment.tradeService.loadGroupBuyWareInfo(fragment.currentWare.get("WAREID"));
                        fragment.tradeService.loadGroupBuyOrders();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            // Handled exactly like the group-buy result. Both reload by tradeType, not by which
            // message arrived.
            case TradeService.MSG_ORDER_RESULT: // 下单结果
                if (message.obj != null) {
                    try {
                        Map<String, Object> obj = (Map<String, Object>) message.obj;
                        if (!CommonUtil.isStateSuccess(obj)) {
                            fragment.helper.handleResponse(null, fragment.context, obj, true);
                            return;
                        }
                        ToastUtil.showToast(fragment.context, obj.get("MSG").toString());
                        if (!fragment.limitPriceMode) {
                            fragment.priceInput.setText(" ");
                        } else {
                            fragment.priceInput.setText("");
                        }
                        fragment.numInput.setText("");
                        fragment.tradeService.selectWare(fragment.currentWare.get("WAREID"));
                        if (fragment.tradeType != 0) {
                            fragment.tradeService.loadTradeWareInfo(fragment.currentWare.get("WAREID"));
                            fragment.tradeService.loadHoldOrders();
                            return;
                        }
                        fragment.tradeService.loadGroupBuyWareInfo(fragment.currentWare.get("WAREID"));
                        fragment.tradeService.loadGroupBuyOrders();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    boolean refreshing = false;

    boolean initialized = false;


    /**
     * Stops the refresh timer and its task when the fragment leaves view. loadData builds both
     * again on the next visible load.
     */
    @Override
    public final void onInvisible() {
        super.onInvisible();
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
    }

    float touchStartX = 0, touchStartY = 0;
    boolean scrolling = false;
    private Button priceNumButton;
    private Button applyWareButton;
    private Button costPriceButton;
    private Button loseMarketValButton;
    private Button handForNumButton;
    int selectedIndex;
    int scrollState;

    boolean requestingItemClickSetLatestOrder = false;

    /**
     * Set back to 0 by resetPageOffset.
     */
    int pageOffset = 0;

    /**
     * Set by markHighlightRequested, read and cleared in onWareChanged, and also cleared by
     * loadData in group-buy mode.
     */
    boolean highlightRequested;
    /**
     * The order-list row now highlighted. onWareChanged clears its background unless a highlight
     * was requested.
     */
    View selectedView;
    /**
     * Holds the three header image buttons; SortTask.hideViews is applied to them on view creation
     * and on every load.
     */
    View[] highlightViews;

    /**
     * Created together with the fragment, before any view exists.
     */
    Animation.AnimationListener animationListener = new OrderAnimationListener(this);
}

/*
 * Drives the OTC open/close position screen. The user picks a ware and sees live sell and buy
 * quotes, fills an order form in market-price (最优) or limit-price (指价) mode, and submits it after
 * a token is fetched. Data arrives three ways: push broadcasts from BackGoService handled by
 * PushReceiver; AsyncTasks for ware limits, diff-point settings and the token; and Message objects
 * dispatched by handleTradeMessage on their what code. Selecting a ware clears the form, loads its
 * limits and requests a quote, and each quote refreshes the diff-point settings from which the
 * limit-mode price bounds are derived. The tradeType argument and limitPriceMode decide which
 * fields, caps and request apply.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.quarilia.mit_atrade.trapattern.otc.adapter.PositionAdapter;
import com.sxjl.xsjy.fts.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场外交易－建仓/平仓界面
 */
public class OtcTradeFragment extends SessionFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so one adapter is shared by every instance of the fragment. onCreateView replaces it
     * each time a view is built, and handleTradeMessage synchronizes on it and notifies it after
     * the account lists change. It is bound to financingAccounts only, so salesAccounts is filled
     * but not displayed through it.
     */
    public static SimpleAdapter accountAdapter;// 融资、融货
    /**
     * Also static. onCreateView binds it to salesCounterparts, matching the buy side checked at
     * start. The buy and sale radio handlers rebuild it over salesCounterparts or
     * purchaseCounterparts, so it shows the list for the side last tapped.
     */
    public static SimpleAdapter counterpartyAdapter;// 采购商、销售商
    static final String TAG = AppLog.makeTag(OtcTradeFragment.class);
    /**
     * Static price step read from MINCHANGEPRICE in the diff-point reply. Price bounds and stop
     * limits are floored to whole multiples of it. It stays null until a reply carries a numeric
     * value, and updateStopPrices does nothing while it is null.
     */
    static Double minChangePrice = null;
    /**
     * Per-side spread allowances from the diff-point reply, starting at 0. A blank or non-numeric
     * key keeps the previous value. Because they are static, they carry over to the next ware and
     * to other instances until a reply overwrites them.
     */
    private static Double buyMaxDiffPoint = 0d, sellMaxDiffPoint = 0d, buyMinDiffPoint = 0d, sellMinDiffPoint = 0d;
    /**
     * Formatted price bounds. The buy* pair is computed from the sell quote and the sell* pair
     * from the buy quote. clearInputs sets all four to "0" on a ware switch. The price step
     * buttons fall back to them when the price field holds no number.
     */
    private static String sellUpperText = "", sellLowerText = "", buyUpperText = "", buyLowerText = "";
    private Spinner wareSpinner;
    private Spinner accountSpinner,// 融资、融货
            counterpartySpinner;// 采购商、销售商
    private LinearLayout accountLayout;
    private TextView accountLabel,// 融资、融货
            counterpartyLabel;// 采购商、销售商
    /**
     * The row currently selected in wareSpinner, with keys such as WARENO, WARENAME, WARESTATUS,
     * ISPRICEOPEN, ISMKOPEN and ISMKFLAT. It is null until the spinner has a selection, and many
     * handlers return early or skip work while it is null.
     */
    Map<String, String> selectedWare = null;
    SimpleAdapter wareAdapter;
    private PrefStringList marketHelper;
    /**
     * Comma-separated ware numbers read from marketHelper and split into defaultKinds. They are
     * used only when the otcDefaultOrderKinds preference is "2", and then restrict which wares
     * reach wareList.
     */
    private String defaultOrderKinds;
    String[] defaultKinds;
    /**
     * Lot size from MINTRADE. It is the step of the quantity buttons and the divisor an order
     * quantity must divide evenly by. It is 0 until ware info arrives, and the quantity buttons do
     * nothing while it is 0.
     */
    private int minTradeNum;
    /**
     * Quantity caps from ware info. maxSellQty and maxBuyQty (MAXSQTY, MAXBQTY) bound open-mode
     * orders. sellTransferNum and buyTransferNum (STRANSNUM, BTRANSNUM) bound close-mode orders.
     * The ware-info reply enables the quantity field only when the cap shown for the current side
     * is nonzero.
     */
    private int maxSellQty, maxBuyQty, sellTransferNum, buyTransferNum;
    /**
     * Price tick from MINPRICE. It is the step of the price buttons and the unit a limit price
     * must be a whole multiple of. While it is 0 the price buttons do nothing.
     */
    private double minPrice;
    /**
     * Per-order quantity cap from ONCENUM. It is checked in limit, market-open and market-close
     * orders alike.
     */
    private int onceMaxNum;
    private RadioGroup buySaleGroup;
    RadioButton buyRadio;
    private RadioButton saleRadio;// 买卖按钮
    // 价格按钮
    private Button priceTypeButton;
    /* 价格 */
    EditText priceInput;
    /* 数量 */
    EditText numInput;
    /* 最大可买/卖文本 */
    private TextView maxAvailableText;
    /* 最优价看卖数和买数，指定价看跌幅和涨幅 */
    private TextView sellPriceBigText, sellPricePointText, buyPriceBigText, buyPricePointText, sellPriceTipText, buyPriceTipText;
    Button orderButton;// 下单
    private Button priceReduceButton,// 价格减按钮
            priceRaiseButton,// 价格加按钮
            numReduceButton,// 数量减按钮
            numRaiseButton;// 数量加按钮
    /**
     * Price frozen from priceInput when the confirm dialog opens in market mode. TokenTask sends
     * it while the price field is locked, so pushes that rewrite the field between confirmation
     * and token arrival do not change the submitted price.
     */
    private String lastPrice;
    private boolean priceReset;
    boolean wareSwitched;
    // 最大差额点布局
    private LinearLayout maxDiffLayout;
    CheckBox maxDiffCheck;
    private TextView maxDiffText,// 差额点标签
            maxDiffTipText;// 差额点提示
    private EditText maxDiffInput;// 差额点输入
    /**
     * Upper bound of the accepted deal spread, from MAXDIFPOINT. A market order with the spread
     * box ticked must give a value from 0 up to and including this.
     */
    private double maxDiffPoint;
    // 上下浮动平仓价格布局
    private LinearLayout downUpPriceLayout;
    CheckBox lossPriceCheck,// 止损价格选择标签
            gainPriceCheck;// 止盈价格选择标签
    private TextView lossPriceText,// 止损价格提示
            gainPriceText;// 止盈价格提示
    private EditText lossPriceInput,// 止损价格输入
            gainPriceInput;// 止盈价格输入
    TextView lossPriceTipText;// 止损价格小于/大于
    EditText lossTipInput;// 止损价格输入提示
    TextView gainPriceTipText;// 止盈价格大于/小于
    EditText gainTipInput;// 止盈价格输入提示
    LinearLayout mainLayout;
    LinearLayout positionPanel;
    PullToRefreshListView positionListView;
    /**
     * Shows positionList. The push receiver and the page-reply branch both synchronize on it while
     * changing rows, and then call notifyDataSetChanged.
     */
    PositionAdapter<Map<String, String>> positionAdapter;
    QuoteRemote quoteRemote;
    private PushReceiver pushReceiver;
    private IntentFilter pushFilter;
    private Intent serviceIntent;
    private LocalBroadcastManager broadcastManager;// 本地广播
    /**
     * Holds the return value of bindService in loadData. unregisterPushes unbinds only while it is
     * true and then clears it, so onPause and onInvisible can both call it without unbinding
     * twice.
     */
    private boolean serviceBoundFlag = false;
    Handler handler;
    /**
     * Issues the ware-list, position-page, quote and order requests. It is built around handler in
     * onCreate, and its getTrader supplies the credentials that every request map here carries.
     */
    OtcTradeRequester orderService;
    /**
     * Owned by loadWareInfo. It is reused while PENDING, skipped while RUNNING, and replaced once
     * FINISHED.
     */
    private WareInfoTask wareInfoTask;
    // 0 建仓，1 平仓
    private int tradeType;
    private List<View> views = new ArrayList<View>();
    CustomProgressDialog loadingDialog;
    /**
     * Managed the same way by loadDiffPointConfig, because an AsyncTask instance can be executed
     * only once.
     */
    private DiffPointTask diffPointTask = null;
    /**
     * Token from the last successful TokenTask. It is placed into every order request as TOKEN.
     */
    private String token = null;
    TokenTask tokenTask;
    /**
     * Backing lists for the spinners and pickers. The adapters hold these exact list instances, so
     * the handlers clear and refill them in place instead of assigning new lists.
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>(),// 品种
            financingAccounts = new ArrayList<Map<String, String>>(),// 融资、融货方
            salesAccounts = new ArrayList<Map<String, String>>(),
            purchaseCounterparts = new ArrayList<Map<String, String>>(),// 采购商
            salesCounterparts = new ArrayList<Map<String, String>>();// 销售商
    /**
     * True only while the stored default-kind list is in force. handleTradeMessage then keeps just
     * the wares whose WARENO appears in defaultKinds.
     */
    boolean defaultKindsOnly = false;
    /**
     * False means a market order: the price follows the live quote, the field is locked, and the
     * spread row is shown. True means a limit order: the price is editable and the
     * stop-loss/take-profit row is shown. Only the price-type button flips it, and that button
     * returns early in close mode.
     */
    boolean limitPriceMode = false;
    // 最新卖价、买价
    String sellPrice = null;
    /**
     * Latest SALPRICE1 and BUYPRICE1 strings, from a push or a quote reply. clearInputs sets both
     * to "0". The side and mode handlers return early while either is null.
     */
    String buyPrice = null;
    boolean loadingMore = false;
    /**
     * Paging state for the position list. pageIndex is the last page requested and is 1-based;
     * each first-page query sets it to 0 and then increments it. listRefreshMode above 0 appends a
     * reply at the end; otherwise the reply is inserted at the front.
     */
    int listRefreshMode = 1;
    int pageIndex = 0;
    // 服务器端分页查询的页数和总数量
    int serverPageNum = 0, pageItemCount = 0;
    /**
     * Position rows with keys such as WARE_ID, BUY_SALE, HOLD_PRICE and HOLD_NUM. Pushes add
     * HOLD_DIFF and COUNT_PRICE. Paging trims old rows once the list reaches 60.
     */
    ArrayList<Map<String, String>> positionList = new ArrayList<Map<String, String>>();
    /**
     * The four *Diff values come from the diff-point reply. The four limits are derived from them
     * by updateStopPrices. resetOrderInputs sets the limits back to null, and the order checks
     * skip any limit that is still null.
     */
    Double buyStopLossDiff = null,// 买方止损点
            buyTakeProfitDiff = null,// 买方止盈点
            sellStopLossDiff = null,// 卖方止损点
            sellTakeProfitDiff = null,// 卖方止盈点
            lossLowerLimit = null,// 买平仓止损小于
            gainUpperLimit = null,// 买平仓止盈大于
            lossUpperLimit = null,// 卖平仓止损大于
            gainLowerLimit = null;// 卖平仓止盈小于
    /**
     * Display format for the current ware's tick. updateSelectedWare resets the pair to null and
     * 2, and WareInfoTask sets them from MINPRICE's decimal places. When priceFormat is null,
     * values are formatted with NumberUtil.formatDecimal to priceScale digits instead.
     */
    DecimalFormat priceFormat = null;
    int priceScale = 2;
    private boolean touchHandled = false;
    boolean panelVisible = false;
    boolean panelExpanded = false;
    boolean panelMoving = false;
    private float touchStartX = 0.0F;
    private float touchStartY = 0.0F;
    private boolean touchMoved = false;
    private int touchCount = 0;
    Animation.AnimationListener animationListener = new PanelAnimationListener(this);
    /**
     * Used by loadData to bind BackGoService and by unregisterPushes to unbind it.
     */
    private ServiceConnection serviceConnection = new QuoteServiceConnection(this);

    /**
     * Stores type 0 in every case, so a fragment made here starts in open mode. onCreateView reads
     * the same key into tradeType.
     */
    public static OtcTradeFragment newInstance() {
        OtcTradeFragment fragment = new OtcTradeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before orderService, because OtcTradeRequester takes the handler in its
        // constructor.
        handler = new OtcTransHandler(this);

        marketHelper = new PrefStringList(context, AccountType.OTC);
        // 实时推送
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        pushReceiver = new PushReceiver();
        serviceIntent = new Intent(getActivity(), BackGoService.class);
        // Both actions reach PushReceiver, but only the data action is processed; heartbeats only
        // produce a warning log.
        pushFilter = new IntentFilter();
        pushFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        pushFilter.addAction("SOCKET_PUSH_DATA_ACTION");
        // A first TokenTask is made here. startTokenTask executes it while it is still PENDING and
        // replaces it once it has finished.
        tokenTask = new TokenTask();
        orderService = new OtcTradeRequester(handler);
        // The order-result branches of handleTradeMessage dismiss this dialog before reading the
        // reply.
        loadingDialog = CustomProgressDialog.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read at view creation. Branches below test tradeType == 0 (open) or != 0 (close), and
        // the price-type toggle returns when it equals 1.
        tradeType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.otc_trade_open_close_position, container, false);
        view.setOnClickListener(new RootClickListener(this));
        mainLayout = (LinearLayout) view.findViewById(R.id.otc_trade_main_layout);
        positionPanel = (LinearLayout) view.findViewById(R.id.otc_trade_open_close_position_panel);
        accountSpinner = (Spinner) view.findViewById(R.id.otc_trade_sp_rongzironghuo_list);
        counterpartySpinner = (Spinner) view.findViewById(R.id.otc_trade_sp_caigouxiaoshou_list);
        accountLayout = (LinearLayout) view.findViewById(R.id.ll_rzrh);
        // The account and counterparty spinners sit in this layout, which is hidden here and not
        // made visible anywhere else in this class.
        accountLayout.setVisibility(View.GONE);
        accountLabel = (TextView) view.findViewById(R.id.rongzironghuo_text);
        counterpartyLabel = (TextView) view.findViewById(R.id.caigouxiaoshou_text);
        wareSpinner = (Spinner) view.findViewById(R.id.otc_trade_sp_ware_list);
        positionListView = (PullToRefreshListView) view.findViewById(R.id.ase_lview_otc_trade_position_detail);
        buySaleGroup = (RadioGroup) view.findViewById(R.id.otc_trade_rgp_buy_sale);
        buyRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_buy);
        saleRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_sale);
        priceInput = (EditText) view.findViewById(R.id.otc_trade_edit_price_input);
        priceTypeButton = (Button) view.findViewById(R.id.otc_trade_btn_market_or_limit_price);
        numInput = (EditText) view.findViewById(R.id.otc_trade_edit_num_input);
        maxAvailableText = (TextView) view.findViewById(R.id.otc_trade_tv_max_available);
        priceReduceButton = (Button) view.findViewById(R.id.otc_trade_btn_price_reduce);
        priceRaiseButton = (Button) view.findViewById(R.id.otc_trade_btn_price_raise);
        numReduceButton = (Button) view.findViewById(R.id.otc_trade_btn_num_reduce);
        numRaiseButton = (Button) view.findViewById(R.id.otc_trade_btn_num_raise);
        sellPriceBigText = (TextView) view.findViewById(R.id.otc_trade_tv_sale_price_big);
        sellPricePointText = (TextView) view.findViewById(R.id.otc_trade_tv_sale_price_point);
        buyPriceBigText = (TextView) view.findViewById(R.id.otc_trade_tv_buy_price_big);
        buyPricePointText = (TextView) view.findViewById(R.id.otc_trade_tv_buy_price_point);
        sellPriceTipText = (TextView) view.findViewById(R.id.otc_trade_tv_tip_sale_price);
        buyPriceTipText = (TextView) view.findViewById(R.id.otc_trade_tv_tip_buy_price);
        maxDiffLayout = (LinearLayout) view.findViewById(R.id.otc_trade_layout_max_dif_point);
        maxDiffCheck = (CheckBox) view.findViewById(R.id.otc_trade_cb_max_dif_point);
        maxDiffInput = (EditText) view.findViewById(R.id.otc_trade_edit_max_dif_pointet);
        maxDiffText = (TextView) view.findViewById(R.id.otc_trade_tv_max_dif_point);
        maxDiffTipText = (TextView) view.findViewById(R.id.otc_trade_tv_tip_max_dif_point);
        // Disabled until the spread box is ticked. The click handlers keep its enabled state in
        // step with the box.
        maxDiffInput.setEnabled(false);
        downUpPriceLayout = (LinearLayout) view.findViewById(R.id.otc_trade_layout_down_up_price);
        lossPriceCheck = (CheckBox) view.findViewById(R.id.otc_trade_cb_loss_price);
        lossPriceText = (TextView) view.findViewById(R.id.otc_trade_tv_loss_price);
        lossPriceInput = (EditText) view.findViewById(R.id.otc_trade_edit_loss_price);
        lossPriceTipText = (TextView) view.findViewById(R.id.otc_trade_tv_tip_loss_price);
        lossTipInput = (EditText) view.findViewById(R.id.otc_trade_edit_tip_loss_price);
        // Same rule for the stop-loss input: it is editable only while its box is ticked.
        lossPriceInput.setEnabled(false);
        gainPriceCheck = (CheckBox) view.findViewById(R.id.otc_trade_cb_gain_price);
        gainPriceText = (TextView) view.findViewById(R.id.otc_trade_tv_gain_price);
        gainPriceInput = (EditText) view.findViewById(R.id.otc_trade_edit_gain_price);
        gainPriceTipText = (TextView) view.findViewById(R.id.otc_trade_tv_tip_gain_price);
        gainTipInput = (EditText) view.findViewById(R.id.otc_trade_edit_tip_gain_price);
        // Same rule for the take-profit input.
        gainPriceInput.setEnabled(false);
        orderButton = (Button) view.findViewById(R.id.otc_trade_btn_order);
        // All three spinners share this fragment as listener, so a pick in any of them ends in
        // updateSelectedWare.
        accountSpinner.setOnItemSelectedListener(this);
        // 初始化融资方下拉列表
        accountAdapter = new SimpleAdapter(getActivity(), financingAccounts, R.layout.drop_down_item_two, new String[]{"ACCOUNT_NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
        // Replacing the static adapter for each new view means handleTradeMessage notifies the
        // adapter of the most recently built view.
        accountSpinner.setAdapter(accountAdapter);
        counterpartySpinner.setOnItemSelectedListener(this);
        // 初始化销售商采购商下拉列表
        counterpartyAdapter = new SimpleAdapter(getActivity(), salesCounterparts, R.layout.drop_down_item_two, new String[]{"NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
        counterpartySpinner.setAdapter(counterpartyAdapter);
        wareSpinner.setOnItemSelectedListener(this);
        // Rows show WARENO and WARENAME. A selection fires onItemSelected, which reads the chosen
        // row through updateSelectedWare.
        wareAdapter = new SimpleAdapter(getActivity(), wareList, R.layout.drop_down_item, new String[]{"WARENO", "WARENAME"}, new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);
        // ====持仓(begin)====
        positionAdapter = new PositionAdapter<Map<String, String>>(getActivity(), positionList);
        // 包装持仓adapter
        SlideExpandableAdapter expandableAdapter = new SlideExpandableAdapter(positionAdapter);
        ListView positionListViewActual = positionListView.getRefreshableView();
        positionListViewActual.setAdapter(expandableAdapter);
        // 设置刷新方式
        positionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        positionListView.setOnRefreshListener(new PositionRefreshListener(this));
        // ====持仓(end)====
        // ====各项控件初始化(begin)====
        // 买卖
        buyRadio.setChecked(true);
        buyRadio.setOnClickListener(this);
        saleRadio.setOnClickListener(this);
        // 下单价格
        priceReset = false;
        priceInput.addTextChangedListener(new PriceTextWatcher(this));
        // 数量
        wareSwitched = false;
        numInput.addTextChangedListener(new NumTextWatcher(this));
        priceReduceButton.setOnClickListener(this);
        priceRaiseButton.setOnClickListener(this);
        numReduceButton.setOnClickListener(this);
        numRaiseButton.setOnClickListener(this);
        priceTypeButton.setOnClickListener(this);
        // 最大差额点
        maxDiffLayout.setVisibility(View.VISIBLE);
        maxDiffCheck.setOnClickListener(this);
        maxDiffText.setOnClickListener(this);
        // 上下浮动平仓价格
        downUpPriceLayout.setVisibility(View.GONE);
        lossPriceCheck.setOnClickListener(this);
        lossPriceText.setOnClickListener(this);
        lossTipInput.setEnabled(false);
        gainPriceCheck.setOnClickListener(this);
        gainPriceText.setOnClickListener(this);
        gainTipInput.setEnabled(false);
        // 下单按钮
        orderButton.setOnClickListener(this);
        // Set only after every view is bound, because loadData touches the inputs and does nothing
        // unless both loaded and visible are true.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    protected final void loadData() {
        // Runs only when the view exists and the fragment is visible. Each run registers the push
        // receiver and binds BackGoService again; unregisterPushes undoes both on pause or
        // invisibility.
        if (visible && loaded) {
            // 实时行情注册
            broadcastManager.registerReceiver(pushReceiver, pushFilter);
            serviceBoundFlag = getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            defaultKindsOnly = false;
            // A preference value of "2" turns on the stored default-kind filter. An empty or blank
            // stored list leaves the filter off and the full ware list in use.
            if (PreferenceStore.hasValue(context, "otcDefaultOrderKinds") && "2".equals(PreferenceStore.getString(context, "otcDefaultOrderKinds"))) {
                defaultOrderKinds = marketHelper.getStoredValue();
                if (defaultOrderKinds != null && !defaultOrderKinds.trim().equals("")) {
                    defaultKinds = defaultOrderKinds.split(",");
                    defaultKindsOnly = true;
                }
            }
            // If the spinner already holds a selection, it is realigned to the ware number
            // recorded on orderService's trader. With no selection yet, the ware list is
            // requested, and its reply fills wareList.
            if (wareSpinner != null && wareSpinner.getSelectedItem() != null && wareList != null && selectedWare != null) {
                if (orderService.getTrader() != null && orderService.getTrader().getWareNo() != null) {
                    for (int pos = 0; pos < wareList.size(); pos++) {
                        if (orderService.getTrader().getWareNo().equals(wareList.get(pos).get("WARENO"))) {
                            // setSelection fires onItemSelected, which reloads the ware. When the
                            // matching position is already selected, no selection change occurs
                            // and no callback follows, so updateSelectedWare is called directly.
                            if (wareSpinner.getSelectedItemPosition() != pos) {
                                wareSpinner.setSelection(pos, true);
                            } else {
                                updateSelectedWare();
                            }
                        }
                    }
                } else {
                    updateSelectedWare();
                }
            } else {
                OtcTradeRequester tradeService = orderService;
                // The ware-list request runs on OtcTradeRequester's shared executor and is given
                // the requester itself.
                OtcTradeRequester.EXECUTOR.execute(new QuerySeqTask(tradeService));
            }
            // In market mode the price is never typed by the user; quote pushes and quote replies
            // write it.
            if (!limitPriceMode) {
                priceInput.setEnabled(false);
                priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
            }
            // 持仓请求
            listRefreshMode = 1;
            // Page state is zeroed and then pageIndex is incremented, so this always asks for page
            // 1, and the reply for page 1 replaces the old rows.
            pageIndex = 0;
            serverPageNum = 0;
            pageItemCount = 0;
            pageIndex++;
            orderService.queryPage(pageIndex);
        }
    }

    @Override
    public void onResume() {
        // Every resume repeats the first-page position query whether or not the fragment is
        // visible. A visible loadData issues the same request.
        super.onResume();
        listRefreshMode = 1;
        pageIndex = 0;
        serverPageNum = 0;
        pageItemCount = 0;
        pageIndex++;
        orderService.queryPage(pageIndex);
    }

    /**
     * 处理接收的推送消息
     */
    private final class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the data action is parsed; anything else falls through to the warning below.
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                // The extra is a serialized list of DetailHolder. An empty or absent list is
                // logged and the broadcast ignored.
                @SuppressWarnings({"unchecked"}) List<DetailHolder> messages = (List<DetailHolder>) intent.getSerializableExtra("message");
                if (CollectionUtils.isEmpty(messages)) {
                    AppLog.warn(TAG, "2、接受数据为空=====>" + intent);
                    return;
                }
                for (int i = 0; i < messages.size(); i++) {
                    Map<String, String> message = messages.get(i).getData();
                    // A pushed row counts only when its MODE is OTC, a ware is selected, and both
                    // top prices are present with SALPRICE1 not "0".
                    if ("OTC".equals(message.get("MODE")) && selectedWare != null && !"0".equals(message.get("SALPRICE1"))
                            && message.containsKey("SALPRICE1") && message.get("SALPRICE1") != null
                            && message.containsKey("BUYPRICE1") && message.get("BUYPRICE1") != null) {
                        // ====持仓列表更新(begin)====
                        if (positionList != null && positionList.size() > 0 && ATradeApp.wareMap != null) {
                            // Position P/L is refreshed for whichever ware the row carries, not
                            // only the selected one, using the static ware map for that ware's
                            // POINT.
                            synchronized (positionAdapter) {
                                updateHoldDiff(positionList, ATradeApp.wareMap, message);
                                positionAdapter.notifyDataSetChanged();
                            }
                        }
                        // ====持仓列表更新(end)====
                        if (selectedWare.get("WARENO").equals(message.get("WAREID"))) {
                            // 最新价
                            sellPrice = message.get("SALPRICE1").toString();
                            buyPrice = message.get("BUYPRICE1").toString();
                            // In market mode the price field follows the quote of the checked
                            // side: buy shows BUYPRICE1 and sale shows SALPRICE1.
                            if (!limitPriceMode) {
                                if (buyRadio.isChecked()) {
                                    priceInput.setText(buyPrice);
                                } else {
                                    priceInput.setText(sellPrice);
                                }
                            }
                            // Each push for the selected ware asks for fresh diff-point data,
                            // whose reply recomputes the bounds from these prices. If a request is
                            // already running, this call does nothing.
                            loadDiffPointConfig();
                        }
                    }
                }
            } else {
                AppLog.warn(TAG, "2、接受非正式数据=====>" + intent);
            }
        }
    }

    /**
     * Rewrites HOLD_DIFF and COUNT_PRICE for every position of the pushed ware. Nothing happens
     * unless the ware map holds that ware with a POINT above 0. Buy positions (BUY_SALE "1") are
     * valued at SALPRICE1 and sale positions ("2") at BUYPRICE1. Rows with any other BUY_SALE are
     * left as they were. Both values are stored as String.valueOf of a Double.
     */
    @SuppressWarnings("unchecked")
    protected static void updateHoldDiff(ArrayList<Map<String, String>> positionList, Map<String, Object> wareDetailMap, Map<String, String> priceInfoMap) {
        if (wareDetailMap.get(priceInfoMap.get("WAREID")) != null && NumberUtil.toInt((String) ((Map<String, Object>) wareDetailMap.get(priceInfoMap.get("WAREID"))).get("POINT")) > 0) {
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i).get("WARE_ID").equals(priceInfoMap.get("WAREID"))) {
                    if ("1".equals(positionList.get(i).get("BUY_SALE"))) {
                        // Buy side: SALPRICE1 minus HOLD_PRICE, times HOLD_NUM, times POINT. With
                        // the plain operations, SALPRICE1 105.5, HOLD_PRICE 100, HOLD_NUM 3 and
                        // POINT 10 give 5.5 × 3 × 10 = 165.
                        Double countPrice = NumberUtil.toDouble(priceInfoMap.get("SALPRICE1").toString());
                        Double holdDiff = PriceMath.multiply(PriceMath.multiply(PriceMath.subtract(countPrice, NumberUtil.toDouble(positionList.get(i).get("HOLD_PRICE"))), NumberUtil.toInt(positionList.get(i).get("HOLD_NUM"))), NumberUtil.toInt((String) ((Map<String, Object>) wareDetailMap.get(priceInfoMap.get("WAREID"))).get("POINT")));
                        positionList.get(i).put("HOLD_DIFF", String.valueOf(holdDiff));
                        positionList.get(i).put("COUNT_PRICE", String.valueOf(countPrice));
                    } else if ("2".equals(positionList.get(i).get("BUY_SALE"))) {
                        Double countPrice = NumberUtil.toDouble(priceInfoMap.get("BUYPRICE1").toString());
                        // Sale side reverses the difference to HOLD_PRICE minus BUYPRICE1.
                        // HOLD_PRICE 100 and BUYPRICE1 98 with 3 units and POINT 10 give 60; a
                        // BUYPRICE1 above HOLD_PRICE makes the value negative.
                        Double holdDiff = PriceMath.multiply(PriceMath.multiply(PriceMath.subtract(NumberUtil.toDouble(positionList.get(i).get("HOLD_PRICE")), countPrice), NumberUtil.toInt(positionList.get(i).get("HOLD_NUM"))), NumberUtil.toInt((String) ((Map<String, Object>) wareDetailMap.get(priceInfoMap.get("WAREID"))).get("POINT")));
                        positionList.get(i).put("COUNT_PRICE", String.valueOf(countPrice));
                        positionList.get(i).put("HOLD_DIFF", String.valueOf(holdDiff));
                    }
                }
            }
        }
    }

    /**
     * 注销行情注册数据
     */
    private void unregisterPushes() {
        // All three objects are created in onCreate, so this guard matters only if the method runs
        // earlier. The bound flag keeps unbindService from being called for a connection that is
        // not bound.
        if (serviceConnection != null && pushReceiver != null && broadcastManager != null) {
            if (serviceBoundFlag) {
                getActivity().unbindService(serviceConnection);
                serviceBoundFlag = false;
            }
            broadcastManager.unregisterReceiver(pushReceiver);
        }
    }

    /**
     * Loads the selected ware's trading limits in the background. On the main thread it stores
     * them, sets the price format, and updates the quantity label and field, then asks
     * orderService for the ware's current quote. Instances are started only through loadWareInfo.
     */
    private final class WareInfoTask extends AsyncTask<String, Integer, Object> {
        @Override
        protected Object doInBackground(String... params) {
            Map<String, Object> resultMap = null;
            OtcApi otcWareService = new OtcApi();
            // The result is replaced by an empty map before the call, so if getWareInfo throws,
            // onPostExecute receives an empty map rather than null.
            resultMap = new HashMap<String, Object>();
            Map<String, String> reqMap = new HashMap<String, String>();
            // Credentials come from orderService's trader. params[0] is the ware number that
            // loadWareInfo passes.
            reqMap.put("TRADERID", orderService.getTrader().traderId);
            reqMap.put("TRADERNO", orderService.getTrader().getAccountId());
            reqMap.put("TRADEPWD", orderService.getTrader().getTradePwd());
            reqMap.put("WAREID", params[0]);
            try {
                // 品种信息（MAXSQTY、STRANSNUM、BUYPRICE、SALEPRICE、BTRANSNUM）
                resultMap = otcWareService.getWareInfo(reqMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            if (resultMap != null) {
                try {
                    if (CommonUtil.hasState(resultMap)) {
                        if (CommonUtil.isStateSuccess(resultMap)) {
                            AppLog.debug(TAG, "######GetWareInfoDetailTaskgetresult######");
                            // Only the first DATAS row is read; a reply without DATAS ends in the
                            // catch below.
                            Map<String, Object> responseMap = ((List<Map<String, Object>>) resultMap.get("DATAS")).get(0);
                            // 最小委托量
                            if (MapUtil.hasKey(responseMap, "MINTRADE") && NumberUtil.isNumeric(responseMap.get("MINTRADE").toString())) {
                                // Each limit below is updated only when its key is present and
                                // numeric. An absent or malformed field keeps the value left by
                                // the previous ware.
                                minTradeNum = NumberUtil.toInt(String.valueOf(responseMap.get("MINTRADE")));
                            }
                            // 最小价格变动单位
                            if (MapUtil.hasKey(responseMap, "MINPRICE")) {
                                if (NumberUtil.isNumeric(responseMap.get("MINPRICE").toString())) {
                                    minPrice = NumberUtil.toDouble(String.valueOf(responseMap.get("MINPRICE")));
                                }
                                // MINPRICE's decimal places set priceScale and the display
                                // pattern. Up to four trailing zeros are stripped first, so
                                // "0.0500" becomes "0.05", leaving "05" after the dot: two places
                                // and pattern #,##0.00. A MINPRICE without a dot keeps the format
                                // and scale that updateSelectedWare reset.
                                String wplength = responseMap.get("MINPRICE").toString();
                                if (wplength.contains(".")) {
                                    // 去掉末尾的0后按小数位数确定价格格式
                                    if (wplength.endsWith("0")) {
                                        if (wplength.endsWith("0000")) {
                                            wplength = wplength.substring(0, wplength.length() - 1 - 1 - 1 - 1);
                                        } else if (wplength.endsWith("000")) {
                                            wplength = wplength.substring(0, wplength.length() - 1 - 1 - 1);
                                        } else if (wplength.endsWith("00")) {
                                            wplength = wplength.substring(0, wplength.length() - 1 - 1);
                                        } else if (wplength.endsWith("0")) {
                                            wplength = wplength.substring(0, wplength.length() - 1);
                                        }
                                    }
                                    wplength = wplength.substring(wplength.indexOf(".") + 1);
                                    int length1 = wplength.length();
                                    priceScale = length1;
                                    // Patterns exist for one to four places. "1.0" strips to "1.",
                                    // leaving nothing after the dot, so priceScale becomes 0 and
                                    // priceFormat keeps its previous value.
                                    if (length1 > 0) {
                                        if (length1 == 1) {
                                            priceFormat = new DecimalFormat("#,##0.0");
                                        } else if (length1 == 2) {
                                            priceFormat = new DecimalFormat("#,##0.00");
                                        } else if (length1 == 3) {
                                            priceFormat = new DecimalFormat("#,##0.000");
                                        } else if (length1 == 4) {
                                            priceFormat = new DecimalFormat("#,##0.0000");
                                        }
                                        // Grouping is switched off so formatted prices have no
                                        // thousands separator despite the comma in the patterns.
                                        priceFormat.setGroupingUsed(false);
                                    }
                                }
                            }
                            // 最大卖量
                            if (MapUtil.hasKey(responseMap, "MAXSQTY") && NumberUtil.isNumeric(responseMap.get("MAXSQTY").toString())) {
                                maxSellQty = NumberUtil.toInt(String.valueOf(responseMap.get("MAXSQTY")));
                            }
                            // 最大买量
                            if (MapUtil.hasKey(responseMap, "MAXBQTY") && NumberUtil.isNumeric(responseMap.get("MAXBQTY").toString())) {
                                maxBuyQty = NumberUtil.toInt(String.valueOf(responseMap.get("MAXBQTY")));
                            }
                            // 单笔最大下单量
                            if (MapUtil.hasKey(responseMap, "ONCENUM") && NumberUtil.isNumeric(responseMap.get("ONCENUM").toString())) {
                                onceMaxNum = NumberUtil.toInt(String.valueOf(responseMap.get("ONCENUM")));
                            }
                            // 卖持仓量
                            if (MapUtil.hasKey(responseMap, "STRANSNUM") && NumberUtil.isNumeric(responseMap.get("STRANSNUM").toString())) {
                                sellTransferNum = NumberUtil.toInt(String.valueOf(responseMap.get("STRANSNUM")));
                            }
                            // 买持仓量
                            if (MapUtil.hasKey(responseMap, "BTRANSNUM") && NumberUtil.isNumeric(responseMap.get("BTRANSNUM").toString())) {
                                buyTransferNum = NumberUtil.toInt(String.valueOf(responseMap.get("BTRANSNUM")));
                            }
                            // 所属类型0建仓-现货、1平仓-远期
                            if (tradeType == 0) {// 建仓
                                // Open mode shows the buy or sell cap for the checked side; close
                                // mode shows a transfer quantity. The quantity field is enabled
                                // only when the shown amount is nonzero, and nothing in this
                                // method disables it.
                                if (buyRadio.isChecked()) {
                                    maxAvailableText.setText(getResources().getString(R.string.otc_can_buy_num) + NumberUtil.formatDecimal("" + maxBuyQty, 2));
                                    if (maxBuyQty != 0) {
                                        numInput.setEnabled(true);
                                        numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                } else {
                                    maxAvailableText.setText(getResources().getString(R.string.otc_can_sell_num) + NumberUtil.formatDecimal("" + maxSellQty, 2));
                                    if (maxSellQty != 0) {
                                        numInput.setEnabled(true);
                                        numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                }
                            } else {// 远期
                                if (buyRadio.isChecked()) {
                                    // In close mode the buy side shows buyTransferNum under the
                                    // 卖持仓量 label, and the sale side shows sellTransferNum under
                                    // 买持仓量. These match the order checks, which bound a buy close
                                    // by buyTransferNum and a sale close by sellTransferNum.
                                    maxAvailableText.setText("卖持仓量：" + NumberUtil.formatDecimal("" + buyTransferNum, 2));
                                    if (buyTransferNum != 0) {
                                        numInput.setEnabled(true);
                                        numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                } else {
                                    maxAvailableText.setText("买持仓量：" + NumberUtil.formatDecimal("" + sellTransferNum, 2));
                                    if (sellTransferNum != 0) {
                                        numInput.setEnabled(true);
                                        numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                }
                            }
                            // The quote request comes only after the price format and every limit
                            // have been stored above.
                            AppLog.debug(TAG, "######getSpecialWareInfo######");
                            // 根据当前选择的品种获取买卖价格
                            orderService.queryMarket(selectedWare.get("WARENO").toString());
                        } else {
                            // A non-success state is handed to the shared helper for display. A
                            // reply without any state field is dropped without a message.
                            helper.handleResponse(null, getActivity(), resultMap, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests the selected ware's spread and stop settings, then on the main thread stores them
     * and derives the limit-mode price bounds from the latest quotes. loadDiffPointConfig starts
     * it, and quote pushes and quote replies call that.
     */
    private final class DiffPointTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            Map<String, Object> resultMap = null;
            MarketApi markets = new MarketApi();
            resultMap = new HashMap<String, Object>();
            Map<String, String> wareDetailMap = new HashMap<String, String>();
            // Only the ware number is sent. The reply is read as a DATAS list whose first row
            // carries every field used below.
            wareDetailMap.put("WAREID", selectedWare.get("WARENO").toString());
            try {
                resultMap = markets.unsubscribeMarket(wareDetailMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            if (resultMap != null) {
                AppLog.debug(TAG, "######2008######" + resultMap.toString());
                if (CommonUtil.isStateSuccess(resultMap)) {
                    try {
                        Map<String, Object> responseMap = ((List<Map<String, Object>>) resultMap.get("DATAS")).get(0);
                        // All four of these keys must be present. A missing one throws on the cast
                        // value, and the catch below then skips the rest of the block, so no bound
                        // or price display is updated.
                        String buyMaxDiffPointStr = ((String) responseMap.get("BUYMAXDIFPOINT")).toString().trim();
                        String buyMinDiffPointStr = ((String) responseMap.get("BUYMINDIFPOINT")).toString().trim();
                        String sellMaxDiffPointStr = ((String) responseMap.get("SALEMAXDIFPOINT")).toString().trim();
                        String sellMinDiffPointStr = ((String) responseMap.get("SALEMINDIFPOINT")).toString().trim();
                        // A blank or non-numeric value keeps the previous static value.
                        if (!"".equals(buyMaxDiffPointStr) && NumberUtil.isNumeric(buyMaxDiffPointStr)) {
                            buyMaxDiffPoint = NumberUtil.toDouble(buyMaxDiffPointStr);
                        }
                        if (!"".equals(buyMinDiffPointStr) && NumberUtil.isNumeric(buyMinDiffPointStr)) {
                            buyMinDiffPoint = NumberUtil.toDouble(buyMinDiffPointStr);
                        }
                        if (!"".equals(sellMaxDiffPointStr) && NumberUtil.isNumeric(sellMaxDiffPointStr)) {
                            sellMaxDiffPoint = NumberUtil.toDouble(sellMaxDiffPointStr);
                        }
                        if (!"".equals(sellMinDiffPointStr) && NumberUtil.isNumeric(sellMinDiffPointStr)) {
                            sellMinDiffPoint = NumberUtil.toDouble(sellMinDiffPointStr);
                        }
                        // 最大点差
                        if (responseMap.containsKey("MAXDIFPOINT") && responseMap.get("MAXDIFPOINT") != null && NumberUtil.isNumeric(((String) responseMap.get("MAXDIFPOINT")).toString().trim())) {
                            // DEFAULTDIFPOINT pre-fills the spread input, and only when
                            // MAXDIFPOINT is numeric. The input stays disabled until the box is
                            // ticked.
                            maxDiffPoint = NumberUtil.toDouble(((String) responseMap.get("MAXDIFPOINT")).toString().trim());
                            maxDiffInput.setText(((String) responseMap.get("DEFAULTDIFPOINT")).toString().trim());
                            // Drops the trailing zeros of Double.toString. For a whole value
                            // such as 50.0 this leaves "50".
                            String maxString = maxDiffPoint + "";
                            maxDiffTipText.setText("有效成交点差范围：0-" + NumberUtil.formatQuantity(maxString));
                        }
                        // 最小变更点差
                        if (responseMap.containsKey("MINCHANGEPRICE") && responseMap.get("MINCHANGEPRICE") != null && NumberUtil.isNumeric(((String) responseMap.get("MINCHANGEPRICE")).toString().trim())) {
                            // Static; a reply without this key keeps the last step received.
                            minChangePrice = NumberUtil.toDouble(((String) responseMap.get("MINCHANGEPRICE")).toString().trim());
                        }
                        // 买方止盈点：BUYZHIYINGDC
                        if (responseMap.containsKey("BUYZHIYINGDC") && responseMap.get("BUYZHIYINGDC") != null && NumberUtil.isNumeric(((String) responseMap.get("BUYZHIYINGDC")).toString().trim())) {
                            buyTakeProfitDiff = NumberUtil.toDouble(((String) responseMap.get("BUYZHIYINGDC")).toString().trim());
                        }
                        // 买方止损点：BUYZHISUNDC
                        if (responseMap.containsKey("BUYZHISUNDC") && responseMap.get("BUYZHISUNDC") != null && NumberUtil.isNumeric(((String) responseMap.get("BUYZHISUNDC")).toString().trim())) {
                            buyStopLossDiff = NumberUtil.toDouble(((String) responseMap.get("BUYZHISUNDC")).toString().trim());
                        }
                        // 卖方止盈点：SALEZHIYINGDC
                        if (responseMap.containsKey("SALEZHIYINGDC") && responseMap.get("SALEZHIYINGDC") != null && NumberUtil.isNumeric(((String) responseMap.get("SALEZHIYINGDC")).toString().trim())) {
                            sellTakeProfitDiff = NumberUtil.toDouble(((String) responseMap.get("SALEZHIYINGDC")).toString().trim());
                        }
                        // 卖方止损点：SALEZHISUNDC
                        if (responseMap.containsKey("SALEZHISUNDC") && responseMap.get("SALEZHISUNDC") != null && NumberUtil.isNumeric(((String) responseMap.get("SALEZHISUNDC")).toString().trim())) {
                            sellStopLossDiff = NumberUtil.toDouble(((String) responseMap.get("SALEZHISUNDC")).toString().trim());
                        }
                        // 以卖价计算的价格上下限
                        if (!"".equals(sellPrice) && NumberUtil.isNumeric(sellPrice)) {
                            // Bounds from the sell quote: sell plus sellMaxDiffPoint and sell
                            // minus sellMinDiffPoint are divided by minChangePrice, floored and
                            // multiplied back, so each bound snaps down to a multiple of the step.
                            // Example: sell 100.37, sellMaxDiffPoint 0.5 and step 0.1 give 100.87
                            // / 0.1 = 1008.7, floored to 1008, so the upper bound is 100.8. The
                            // results fill the buy* texts.
                            Double sellPriceD = Double.valueOf(sellPrice);
                            Double upper = PriceMath.divide(PriceMath.add(sellPriceD, sellMaxDiffPoint), minChangePrice);
                            Double lower = PriceMath.divide(PriceMath.subtract(sellPriceD, sellMinDiffPoint), minChangePrice);
                            if (priceFormat != null) {
                                buyUpperText = priceFormat.format(Math.floor(upper) * minChangePrice);
                                buyLowerText = priceFormat.format(Math.floor(lower) * minChangePrice);
                            } else {
                                buyUpperText = NumberUtil.formatDecimal((Math.floor(upper) * minChangePrice) + "", priceScale);
                                buyLowerText = NumberUtil.formatDecimal((Math.floor(lower) * minChangePrice) + "", priceScale);
                            }
                        }
                        // 以买价计算的价格上下限
                        if (!"".equals(buyPrice) && NumberUtil.isNumeric(buyPrice)) {
                            // The same rounding applied to the buy quote with the buy-side points
                            // fills the sell* texts.
                            Double buyPriceD = Double.valueOf(buyPrice);
                            Double upper = PriceMath.divide(PriceMath.add(buyPriceD, buyMaxDiffPoint), minChangePrice);
                            Double lower = PriceMath.divide(PriceMath.subtract(buyPriceD, buyMinDiffPoint), minChangePrice);
                            if (priceFormat != null) {
                                sellUpperText = priceFormat.format(Math.floor(upper) * minChangePrice);
                                sellLowerText = priceFormat.format(Math.floor(lower) * minChangePrice);
                            } else {
                                sellUpperText = NumberUtil.formatDecimal((Math.floor(upper) * minChangePrice) + "", priceScale);
                                sellLowerText = NumberUtil.formatDecimal((Math.floor(lower) * minChangePrice) + "", priceScale);
                            }
                        }
                        // 指定价界面提示框中的字显示
                        if (limitPriceMode) {
                            // In limit mode the two big boxes show the allowed range instead of
                            // the quotes. With buy checked they show the sell* pair, computed from
                            // the buy quote; with sale checked, the buy* pair, computed from the
                            // sell quote. Each text is split into an integer part and a decimal
                            // part for display.
                            if (buyRadio.isChecked()) {
                                sellPriceBigText.setText(NumberUtil.integerPart(sellLowerText));
                                sellPricePointText.setText(NumberUtil.decimalPart(sellLowerText));
                                buyPriceBigText.setText(NumberUtil.integerPart(sellUpperText));
                                buyPricePointText.setText(NumberUtil.decimalPart(sellUpperText));
                            } else {
                                sellPriceBigText.setText(NumberUtil.integerPart(buyLowerText));
                                sellPricePointText.setText(NumberUtil.decimalPart(buyLowerText));
                                buyPriceBigText.setText(NumberUtil.integerPart(buyUpperText));
                                buyPricePointText.setText(NumberUtil.decimalPart(buyUpperText));
                            }
                        } else {
                            // In market mode the boxes show the raw quotes.
                            sellPriceBigText.setText(NumberUtil.integerPart(sellPrice));
                            sellPricePointText.setText(NumberUtil.decimalPart(sellPrice));
                            buyPriceBigText.setText(NumberUtil.integerPart(buyPrice));
                            buyPricePointText.setText(NumberUtil.decimalPart(buyPrice));
                        }
                        // The price field is written after the bounds, so in market mode it ends
                        // up holding the newest quote of the checked side.
                        if (!limitPriceMode) {// 最优价
                            if (buyRadio.isChecked()) {
                                priceInput.setText(buyPrice);
                            } else {
                                priceInput.setText(sellPrice);
                            }
                        }
                        AppLog.debug(TAG, "######2008######END");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-success replies go to the shared helper. A null result is ignored.
                    helper.handleResponse(null, getActivity(), resultMap, true);
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Single click dispatcher keyed by view id. Tapping a text label flips its checkbox and then
     * syncs the input exactly as the checkbox branch does. The side, price-type and order buttons
     * rebuild or validate the form for the resulting state.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The label is a separate view, so it flips the box itself. The checkbox branches further
        // down only read the state the box has already switched to.
        if (id == R.id.otc_trade_tv_max_dif_point) {
            maxDiffCheck.setChecked(!maxDiffCheck.isChecked());
            if (maxDiffCheck.isChecked()) {
                maxDiffInput.setEnabled(true);
            } else {
                maxDiffInput.setEnabled(false);
            }
        } else if (id == R.id.otc_trade_tv_loss_price) {
            lossPriceCheck.setChecked(!lossPriceCheck.isChecked());
            // Ticking enables the input, focuses it and shows the current limit hint. Unticking
            // clears both the typed value and the hint.
            if (lossPriceCheck.isChecked()) {
                lossPriceInput.setEnabled(true);
                lossPriceInput.requestFocus();
                setLossTip(true);
            } else {
                lossPriceInput.setText("");
                lossPriceInput.setEnabled(false);
                setLossTip(false);
            }
        } else if (id == R.id.otc_trade_tv_gain_price) {
            gainPriceCheck.setChecked(!gainPriceCheck.isChecked());
            if (gainPriceCheck.isChecked()) {
                gainPriceInput.setEnabled(true);
                gainPriceInput.requestFocus();
                setGainTip(true);
            } else {
                gainPriceInput.setText("");
                gainPriceInput.setEnabled(false);
                setGainTip(false);
            }
        } else if (id == R.id.otc_trade_cb_max_dif_point) {
            // The checkbox has already toggled itself, so only the input's enabled state needs to
            // follow.
            if (maxDiffCheck.isChecked()) {
                maxDiffInput.setEnabled(true);
            } else {
                maxDiffInput.setEnabled(false);
            }
        } else if (id == R.id.otc_trade_cb_loss_price) {
            if (lossPriceCheck.isChecked()) {
                lossPriceInput.setEnabled(true);
                lossPriceInput.requestFocus();
                setLossTip(true);
            } else {
                lossPriceInput.setText("");
                lossPriceInput.setEnabled(false);
                setLossTip(false);
            }
        } else if (id == R.id.otc_trade_cb_gain_price) {
            if (gainPriceCheck.isChecked()) {
                gainPriceInput.setEnabled(true);
                gainPriceInput.requestFocus();
                setGainTip(true);
            } else {
                gainPriceInput.setText("");
                gainPriceInput.setEnabled(false);
                setGainTip(false);
            }
        } else if (id == R.id.trade_rbtn_buy) {
            // 背景
            buySaleGroup.setBackgroundResource(R.drawable.bg_otc_buy);
            // Buy side: restyle the group and the order button, relabel the pickers as 融资方/销售商,
            // and rebind the counterparty spinner to salesCounterparts.
            orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
            orderButton.setText(getResources().getString(R.string.otc_open_position_buy));
            accountLabel.setText("融资方：");
            counterpartyLabel.setText("销售商：");

            // Switching to buy empties the purchase list, and switching to sale empties the sales
            // list. The other side's picker therefore stays empty until a counterparty reply
            // refills both lists.
            purchaseCounterparts.clear();

            counterpartySpinner.setOnItemSelectedListener(this);
            // A new adapter is built because SimpleAdapter takes its data list in the constructor.
            counterpartyAdapter = new SimpleAdapter(getActivity(), salesCounterparts, R.layout.drop_down_item_two, new String[]{"NAME"}, new int[]{R.id.tv_spinner_list_item_caigouxiaoshou});
            counterpartySpinner.setAdapter(counterpartyAdapter);

            // 限定条件判断
            if (selectedWare == null || buyPrice == null || sellPrice == null) {
                // Without a ware and both quotes the remaining fields cannot be filled, so only
                // the styling and picker changes above take effect.
                return;
            }
            // Close mode: show the position quantity, enable quantity entry when it is nonzero,
            // and set the price to the buy quote in market mode or clear it in limit mode. The
            // open-mode logic below is skipped.
            if (tradeType != 0) {// 远期
                if (buyTransferNum != 0) {
                    maxAvailableText.setText("卖持仓量：" + NumberUtil.formatQuantity(buyTransferNum + ""));
                    numInput.setEnabled(true);
                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    maxAvailableText.setText("卖持仓量：" + NumberUtil.formatQuantity(buyTransferNum + ""));
                }
                if (!limitPriceMode) {
                    priceInput.setText(buyPrice);
                } else {
                    priceInput.setText("");
                }
                return;
            }
            // 价格限制
            if (selectedWare != null && "2".equals(selectedWare.get("WARESTATUS").toString())) {
                // A WARESTATUS of "2", which the order check rejects as suspended, locks the price
                // field. Otherwise the field is cleared and unlocked, and the market-mode block
                // below may lock it again.
                priceInput.setEnabled(false);
                priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                priceInput.setText("");
                priceInput.setEnabled(true);
                priceInput.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // 恢复到初始状态
            resetOrderInputs();
            // resetOrderInputs runs first so the other side's stop limits and checkboxes are
            // discarded. The buy cap and a buy-quote price are then shown only when maxBuyQty is
            // nonzero.
            if (maxBuyQty != 0) {// 建仓-现货
                maxAvailableText.setText(getResources().getString(R.string.otc_can_buy_num) + NumberUtil.formatQuantity(maxBuyQty + ""));
                if (!limitPriceMode) {// 最优价
                    priceInput.setText(buyPrice);
                } else {
                    priceInput.setText("");
                }
                if (maxBuyQty != 0) {
                    numInput.setEnabled(true);
                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            // Market mode: the price follows the buy quote and is locked, the spread row replaces
            // the stop row, and the boxes show the raw quotes.
            if (!limitPriceMode) {// 最优价不允许编辑价格，指定价可编辑
                sellPriceTipText.setText(getResources().getString(R.string.otc_sale_price));// 卖数
                buyPriceTipText.setText(getResources().getString(R.string.otc_buy_price));// 买数
                priceTypeButton.setText("最优");
                if (buyRadio.isChecked()) {
                    priceInput.setText(buyPrice);
                } else {
                    priceInput.setText(sellPrice);
                }
                priceInput.setEnabled(false);
                priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                priceTypeButton.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                downUpPriceLayout.setVisibility(View.GONE);
                maxDiffLayout.setVisibility(View.VISIBLE);
                sellPriceBigText.setText(NumberUtil.integerPart(sellPrice));
                sellPricePointText.setText(NumberUtil.decimalPart(sellPrice));
                buyPriceBigText.setText(NumberUtil.integerPart(buyPrice));
                buyPricePointText.setText(NumberUtil.decimalPart(buyPrice));
            } else {// 指定价
                // Limit mode: a buy's stop loss must be under its limit and its take profit over
                // it, so the hint signs read < and >. A sale reverses both signs. The boxes show
                // the allowed range for the side.
                if (buyRadio.isChecked()) {
                    lossPriceTipText.setText(" < ");// 止损
                    gainPriceTipText.setText(" > ");// 止盈
                } else {
                    lossPriceTipText.setText(" > ");// 止损
                    gainPriceTipText.setText(" < ");// 止盈
                }
                sellPriceTipText.setText("小于：");
                buyPriceTipText.setText("大于：");
                priceTypeButton.setText("指价");
                priceTypeButton.setBackgroundColor(getResources().getColor(R.color.red));
                downUpPriceLayout.setVisibility(View.VISIBLE);
                maxDiffLayout.setVisibility(View.GONE);
                if (buyRadio.isChecked()) {
                    sellPriceBigText.setText(NumberUtil.integerPart(sellLowerText));
                    sellPricePointText.setText(NumberUtil.decimalPart(sellLowerText));
                    buyPriceBigText.setText(NumberUtil.integerPart(sellUpperText));
                    buyPricePointText.setText(NumberUtil.decimalPart(sellUpperText));
                } else {
                    sellPriceBigText.setText(NumberUtil.integerPart(buyLowerText));
                    sellPricePointText.setText(NumberUtil.decimalPart(buyLowerText));
                    buyPriceBigText.setText(NumberUtil.integerPart(buyUpperText));
                    buyPricePointText.setText(NumberUtil.decimalPart(buyUpperText));
                }
                // Both branches below clear the price so a fresh limit price is entered for the
                // new side. The early return skips that clearing while bounds are still empty.
                if (sellLowerText == null || "".equals(sellLowerText) || buyUpperText == null || "".equals(buyUpperText)) {
                    return;
                }
                if (buyRadio.isChecked()) {
                    priceInput.setText("");
                } else {
                    priceInput.setText("");
                }
            }
        } else if (id == R.id.trade_rbtn_sale) {
            // 背景
            buySaleGroup.setBackgroundResource(R.drawable.bg_otc_sell);
            // Sale side mirrors the buy branch with sell styling, the 融货方/采购商 labels, and the
            // purchaseCounterparts list.
            orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
            orderButton.setText(getResources().getString(R.string.otc_open_position_sell));
            accountLabel.setText("融货方：");
            counterpartyLabel.setText("采购商：");

            salesCounterparts.clear();
            counterpartySpinner.setOnItemSelectedListener(this);
            counterpartyAdapter = new SimpleAdapter(getActivity(), purchaseCounterparts, R.layout.drop_down_item_two, new String[]{"NAME"}, new int[]{R.id.tv_spinner_list_item_caigouxiaoshou});
            counterpartySpinner.setAdapter(counterpartyAdapter);

            // 限定条件判断
            if (selectedWare == null || buyPrice == null || sellPrice == null) {
                return;
            }

            // Close mode on the sale side uses sellTransferNum and the sell quote.
            if (tradeType != 0) {// 远期
                if (sellTransferNum != 0) {
                    maxAvailableText.setText("买持仓量：" + NumberUtil.formatQuantity(sellTransferNum + ""));
                    numInput.setEnabled(true);
                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    maxAvailableText.setText("买持仓量：" + NumberUtil.formatQuantity(sellTransferNum + ""));
                }
                if (!limitPriceMode) {
                    priceInput.setText(sellPrice);
                } else {
                    priceInput.setText("");
                }
                return;
            }
            // 价格限制
            if (selectedWare != null && "2".equals(selectedWare.get("WARESTATUS").toString())) {
                priceInput.setEnabled(false);
                priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                priceInput.setText("");
                priceInput.setEnabled(true);
                priceInput.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // 恢复到初始状态
            resetOrderInputs();
            // Open mode on the sale side shows maxSellQty and uses the sell quote in market mode.
            if (maxSellQty != 0) {// 建仓-现货
                maxAvailableText.setText(getResources().getString(R.string.otc_can_sell_num) + NumberUtil.formatQuantity(maxSellQty + ""));
                if (!limitPriceMode) {// 最优价
                    priceInput.setText(sellPrice);
                } else {
                    priceInput.setText("");
                }
                if (maxSellQty != 0) {
                    numInput.setEnabled(true);
                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            if (!limitPriceMode) {// 最优价
                sellPriceTipText.setText(getResources().getString(R.string.otc_sale_price));// 卖数
                buyPriceTipText.setText(getResources().getString(R.string.otc_buy_price));// 买数
                priceTypeButton.setText("最优");
                if (buyRadio.isChecked()) {
                    priceInput.setText(buyPrice);
                } else {
                    priceInput.setText(sellPrice);
                }
                priceInput.setEnabled(false);
                priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                priceTypeButton.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                downUpPriceLayout.setVisibility(View.GONE);
                maxDiffLayout.setVisibility(View.VISIBLE);
                sellPriceBigText.setText(NumberUtil.integerPart(sellPrice));
                sellPricePointText.setText(NumberUtil.decimalPart(sellPrice));
                buyPriceBigText.setText(NumberUtil.integerPart(buyPrice));
                buyPricePointText.setText(NumberUtil.decimalPart(buyPrice));
            } else {// 指定价
                if (buyRadio.isChecked()) {
                    lossPriceTipText.setText(" < ");// 止损
                    gainPriceTipText.setText(" > ");// 止盈
                } else {
                    lossPriceTipText.setText(" > ");// 止损
                    gainPriceTipText.setText(" < ");// 止盈
                }
                sellPriceTipText.setText("小于：");
                buyPriceTipText.setText("大于：");
                priceTypeButton.setText("指价");
                priceTypeButton.setBackgroundColor(getResources().getColor(R.color.red));
                downUpPriceLayout.setVisibility(View.VISIBLE);
                maxDiffLayout.setVisibility(View.GONE);
                if (buyRadio.isChecked()) {
                    sellPriceBigText.setText(NumberUtil.integerPart(sellLowerText));
                    sellPricePointText.setText(NumberUtil.decimalPart(sellLowerText));
                    buyPriceBigText.setText(NumberUtil.integerPart(sellUpperText));
                    buyPricePointText.setText(NumberUtil.decimalPart(sellUpperText));
                } else {
                    sellPriceBigText.setText(NumberUtil.integerPart(buyLowerText));
                    sellPricePointText.setText(NumberUtil.decimalPart(buyLowerText));
                    buyPriceBigText.setText(NumberUtil.integerPart(buyUpperText));
                    buyPricePointText.setText(NumberUtil.decimalPart(buyUpperText));
                }
                if (sellLowerText == null || "".equals(sellLowerText) || buyUpperText == null || "".equals(buyUpperText)) {
                    return;
                }
                if (buyRadio.isChecked()) {
                    priceInput.setText("");
                } else {
                    priceInput.setText("");
                }
            }
        } else if (id == R.id.otc_trade_btn_price_reduce) {
            // 状态是否允许操作
            if (!priceInput.isEnabled() || minPrice == 0) {
                // Ignored while the price is locked or before a tick has been loaded.
                return;
            }
            // 输入价格
            if (NumberUtil.isNumeric(priceInput.getText().toString().trim())) {
                // A negative price resets to one tick. Otherwise one tick is subtracted and
                // formatted to priceScale places: 10.05 with tick 0.01 and scale 2 becomes 10.04.
                // A result whose text is exactly "0" is replaced by one tick.
                if (Double.valueOf(priceInput.getText().toString().trim()) < 0d) {
                    priceInput.setText(NumberUtil.formatDecimal("" + minPrice, priceScale));
                    return;
                } else {
                    String tempString = NumberUtil.formatDecimal(String.valueOf(PriceMath.subtract(Double.valueOf(priceInput.getText().toString().trim()), minPrice)), priceScale);
                    if (tempString.equals("0")) {
                        priceInput.setText(NumberUtil.formatDecimal("" + minPrice, priceScale));
                        return;
                    } else {
                        priceInput.setText(tempString);
                        return;
                    }
                }
            }
            // 价格转到买卖默认值
            if (buyRadio.isChecked()) {
                // A blank or non-numeric price starts from the lower bound for the side:
                // sellLowerText for buy and buyLowerText for sale.
                priceInput.setText(sellLowerText);
            } else {
                priceInput.setText(buyLowerText);
            }
        } else if (id == R.id.otc_trade_btn_price_raise) {
            // 状态是否允许操作
            if (!priceInput.isEnabled() || minPrice == 0) {
                return;
            }
            // 输入价格
            if (NumberUtil.isNumeric(priceInput.getText().toString().trim())) {
                // Same rules as the reduce button but adding one tick, so 10.05 becomes 10.06.
                if (Double.valueOf(priceInput.getText().toString().trim()) < 0d) {
                    priceInput.setText(NumberUtil.formatDecimal("" + minPrice, priceScale));
                    return;
                } else {
                    String tempString = NumberUtil.formatDecimal(String.valueOf(PriceMath.add(Double.valueOf(priceInput.getText().toString().trim()), minPrice)), priceScale);
                    if (tempString.equals("0")) {
                        priceInput.setText(NumberUtil.formatDecimal("" + minPrice, priceScale));
                        return;
                    } else {
                        priceInput.setText(tempString);
                        return;
                    }
                }
            }
            // 价格转到买卖默认值
            if (buyRadio.isChecked()) {
                // A blank or non-numeric price starts from the upper bound for the side.
                priceInput.setText(sellUpperText);
            } else {
                priceInput.setText(buyUpperText);
            }
        } else if (id == R.id.otc_trade_btn_num_reduce) {
            // 状态是否允许操作
            if (!numInput.isEnabled() || minTradeNum == 0) {
                // Quantity steps need the field enabled and a lot size loaded.
                return;
            }

            // A zero cap for the current mode and side also blocks the button.
            if (tradeType == 0) {
                if (buyRadio.isChecked()) {
                    if (maxBuyQty == 0) {
                        return;
                    }
                } else {
                    if (maxSellQty == 0) {
                        return;
                    }
                }
            } else {
                if (buyRadio.isChecked()) {
                    if (buyTransferNum == 0) {
                        return;
                    }
                } else {
                    if (sellTransferNum == 0) {
                        return;
                    }
                }
            }
            // 输入数量
            if (NumberUtil.isNumeric(numInput.getText().toString().trim())) {
                // Negative input resets to one lot. Otherwise one lot is subtracted, so 30 with
                // lot 10 becomes 20. A result formatted as "0" becomes one lot.
                if (Double.valueOf(numInput.getText().toString().trim()) < 0d) {// 小于默认值，转默认值
                    numInput.setText(NumberUtil.formatQuantity("" + minTradeNum));
                    return;
                } else {
                    String tempString = NumberUtil.formatQuantity(String.valueOf(Double.valueOf(numInput.getText().toString().trim()) - minTradeNum));
                    if (tempString.equals("0")) {
                        numInput.setText("" + minTradeNum);
                        return;
                    } else {
                        numInput.setText(tempString);
                        return;
                    }
                }
            }
            // 使用默认值填充
            numInput.setText(NumberUtil.formatQuantity(minTradeNum + ""));
        } else if (id == R.id.otc_trade_btn_num_raise) {
            // 状态是否允许操作
            if (!numInput.isEnabled() || minTradeNum == 0) {
                return;
            }
            if (tradeType == 0) {
                if (buyRadio.isChecked()) {
                    if (maxBuyQty == 0) {
                        return;
                    }
                } else {
                    if (maxSellQty == 0) {
                        return;
                    }
                }
            } else {
                if (buyRadio.isChecked()) {
                    if (buyTransferNum == 0) {
                        return;
                    }
                } else {
                    if (sellTransferNum == 0) {
                        return;
                    }
                }
            }
            // 输入数量
            if (NumberUtil.isNumeric(numInput.getText().toString().trim())) {
                // 小于默认值，转默认值
                if (Double.valueOf(numInput.getText().toString().trim()) < 0d) {
                    numInput.setText(NumberUtil.formatQuantity("" + minTradeNum));
                    return;
                } else {
                    // The step is refused once the current quantity has reached the cap tested
                    // here. In open mode that is maxSellQty with buy checked and maxBuyQty with
                    // sale checked; in close mode it is buyTransferNum or sellTransferNum. The cap
                    // is tested before one lot is added.
                    if (tradeType == 0) {// 建仓
                        if (buyRadio.isChecked()) {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) >= maxSellQty) {
                                return;
                            }
                        } else {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) >= maxBuyQty) {
                                return;
                            }
                        }
                    } else {// 远期
                        if (buyRadio.isChecked()) {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) >= buyTransferNum) {
                                return;
                            }
                        } else {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) >= sellTransferNum) {
                                return;
                            }
                        }
                    }
                    // The sum is built from a Double, so formatQuantity renders it as a quantity
                    // string.
                    numInput.setText(NumberUtil.formatQuantity((Double.valueOf(numInput.getText().toString().trim()) + minTradeNum) + ""));
                    return;
                }
            }
            // 使用默认值填充
            numInput.setText(NumberUtil.formatQuantity(minTradeNum + ""));
        } else if (id == R.id.otc_trade_btn_market_or_limit_price) {
            // 远期不允许切换
            if (tradeType == 1) {
                // Close mode has no limit-price option, so the toggle does nothing.
                return;
            }

            limitPriceMode = !limitPriceMode;
            // The form is cleared on every toggle, even when quotes are missing and the return
            // below skips the rest.
            resetOrderInputs();
            if (selectedWare == null || buyPrice == null || sellPrice == null) {
                return;
            } else {
                if (!limitPriceMode) {
                    sellPriceTipText.setText(getResources().getString(R.string.otc_sale_price));// 卖数
                    buyPriceTipText.setText(getResources().getString(R.string.otc_buy_price));// 买数
                    priceTypeButton.setText("最优");
                    if (buyRadio.isChecked()) {
                        // A quote of "--" or "0" is not copied into the price field.
                        if (buyPrice != null && !"--".equals(buyPrice) && !"0".equals(buyPrice)) {
                            priceInput.setText(buyPrice);
                        }
                    } else {
                        if (sellPrice != null && !"--".equals(sellPrice) && !"0".equals(sellPrice)) {
                            priceInput.setText(sellPrice);
                        }
                    }
                    priceInput.setEnabled(false);
                    priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                    priceTypeButton.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                    downUpPriceLayout.setVisibility(View.GONE);
                    maxDiffLayout.setVisibility(View.VISIBLE);
                    sellPriceBigText.setText(NumberUtil.integerPart(sellPrice));
                    sellPricePointText.setText(NumberUtil.decimalPart(sellPrice));
                    buyPriceBigText.setText(NumberUtil.integerPart(buyPrice));
                    buyPricePointText.setText(NumberUtil.decimalPart(buyPrice));
                } else {
                    sellPriceTipText.setText("小于：");
                    buyPriceTipText.setText("大于：");
                    priceTypeButton.setText("指价");
                    // Limit mode unlocks the price field unless WARESTATUS is "2".
                    if (selectedWare != null && "2".equals(selectedWare.get("WARESTATUS").toString())) {
                        priceInput.setEnabled(false);
                        priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                    } else {
                        priceInput.setText("");
                        priceInput.setEnabled(true);
                        priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    priceTypeButton.setBackgroundColor(getResources().getColor(R.color.red));
                    downUpPriceLayout.setVisibility(View.VISIBLE);
                    maxDiffLayout.setVisibility(View.GONE);
                    if (buyRadio.isChecked()) {
                        lossPriceTipText.setText(" < ");// 止损
                        gainPriceTipText.setText(" > ");// 止盈
                        priceInput.setText("");
                        sellPriceBigText.setText(NumberUtil.integerPart(sellLowerText));
                        sellPricePointText.setText(NumberUtil.decimalPart(sellLowerText));
                        buyPriceBigText.setText(NumberUtil.integerPart(sellUpperText));
                        buyPricePointText.setText(NumberUtil.decimalPart(sellUpperText));
                    } else {
                        lossPriceTipText.setText(" > ");// 止损
                        gainPriceTipText.setText(" < ");// 止盈
                        priceInput.setText("");
                        sellPriceBigText.setText(NumberUtil.integerPart(buyLowerText));
                        sellPricePointText.setText(NumberUtil.decimalPart(buyLowerText));
                        buyPriceBigText.setText(NumberUtil.integerPart(buyUpperText));
                        buyPricePointText.setText(NumberUtil.decimalPart(buyUpperText));
                    }
                }
            }
        } else if (id == R.id.otc_trade_btn_order) {
            // 买卖申请判断
            if (selectedWare == null) {
                showMessage("品种信息为空，请再选择一次品种！");
                return;
            }
            // Checks run in a fixed order and stop at the first failure, showing its message. The
            // confirmation dialog opens only when every check passes.
            if ("2".equals(selectedWare.get("WARESTATUS").toString())) {
                showMessage("该品种被挂起，请稍后重试！");
                return;
            }
            // 判断买卖价格、数量是否填写正确
            if (limitPriceMode) {// 指定价
                // Limit orders need ISPRICEOPEN "1". The price must be numeric, positive and a
                // whole number of ticks. The quantity must be positive, within the side's open cap
                // and onceMaxNum, and divisible by minTradeNum.
                if ("1".equals(selectedWare.get("ISPRICEOPEN").toString())) {

                    // 判断买卖价格是否填写正确
                    if (priceInput.getText().toString() == null || "".equals(priceInput.getText().toString().trim()) || !NumberUtil.isNumeric(priceInput.getText().toString().trim())) {
                        showMessage("价格输入不正确");
                        return;
                    } else if (NumberUtil.toDouble(priceInput.getText().toString().trim()) <= 0) {
                        showMessage("输入价格不正确，请检查后重试！");
                        return;
                    }

                    // 价格必须为最小变动单位的整数倍
                    double price = PriceMath.divide(NumberUtil.toDouble(priceInput.getText().toString().trim()), minPrice);
                    if (PriceMath.subtract(price, Math.floor(price)) != 0) {
                        showMessage("价格必须为最小变动价位:" + minPrice + "的整数倍");
                        return;
                    }

                    // 判断买卖数量是否填写正确
                    if (numInput.getText().toString() == null || "".equals(numInput.getText().toString().trim()) || !NumberUtil.isNumeric(numInput.getText().toString().trim())) {
                        showMessage("数量输入不正确");
                        return;
                    } else if (NumberUtil.toInt(numInput.getText().toString().trim()) <= 0) {
                        showMessage("输入数量不正确，请检查后重试！");
                        return;
                    }

                    // 判断买卖数量是否大于允许买卖的最大数量
                    if (buyRadio.isChecked()) {
                        if (NumberUtil.toInt(numInput.getText().toString().trim()) > maxBuyQty) {
                            showMessage("输入数量大于最大可买量:" + maxBuyQty);
                            return;
                        }
                    } else {
                        if (NumberUtil.toInt(numInput.getText().toString().trim()) > maxSellQty) {
                            showMessage("输入数量大于最大可卖量:" + maxSellQty);
                            return;
                        }
                    }
                    if (NumberUtil.toInt(numInput.getText().toString().trim()) > onceMaxNum) {
                        showMessage("单笔最大下单量为" + onceMaxNum);
                        return;
                    }

                    // 判断数量必须为最小买卖单位的整数倍
                    if (NumberUtil.toInt(numInput.getText().toString().trim()) % minTradeNum != 0) {
                        showMessage("数量必须为最小买卖单位:" + minTradeNum + "的整数倍");
                        return;
                    }

                    // 判断止损价格是否填写正确
                    if (lossPriceCheck.isChecked()) {
                        // Stop prices are checked only when ticked. They are compared against the
                        // limits that updateStopPrices derived from the current price and side; a
                        // limit not derived yet (null) is not compared.
                        if (lossPriceInput.getText().toString() == null || "".equals(lossPriceInput.getText().toString().trim()) || !NumberUtil.isNumeric(lossPriceInput.getText().toString().trim())) {
                            showMessage("止损价格输入不正确");
                            return;
                        }
                        if (buyRadio.isChecked()) {
                            // 买入：止损价格大于0且小于止损上限
                            if (NumberUtil.toDouble(lossPriceInput.getText().toString()) <= 0) {
                                showMessage("止损价格输入不正确");
                                return;
                            }
                            if (lossLowerLimit != null && NumberUtil.toDouble(lossPriceInput.getText().toString()) >= lossLowerLimit) {
                                showMessage("止损价格需要小于" + lossLowerLimit);
                                return;
                            }
                        } else {
                            // 卖出：止损价格大于0且大于止损下限
                            if (NumberUtil.toDouble(lossPriceInput.getText().toString()) <= 0) {
                                showMessage("止损价格输入不正确");
                                return;
                            }
                            if (lossUpperLimit != null && NumberUtil.toDouble(lossPriceInput.getText().toString()) <= lossUpperLimit) {
                                showMessage("止损价格需要大于" + lossUpperLimit);
                                return;
                            }
                        }
                    }

                    // 判断止盈价格是否填写正确
                    if (gainPriceCheck.isChecked()) {
                        if (gainPriceInput.getText().toString() == null || "".equals(gainPriceInput.getText().toString().trim()) || !NumberUtil.isNumeric(gainPriceInput.getText().toString().trim())) {
                            showMessage("止盈价格输入不正确");
                            return;
                        }
                        if (buyRadio.isChecked()) {
                            // 买入：止盈价格大于0且大于止盈下限
                            if (NumberUtil.toDouble(gainPriceInput.getText().toString()) <= 0) {
                                showMessage("止盈价格输入不正确");
                                return;
                            }
                            if (gainUpperLimit != null && NumberUtil.toDouble(gainPriceInput.getText().toString()) <= gainUpperLimit) {
                                showMessage("止盈价格需要大于" + gainUpperLimit);
                                return;
                            }
                        } else {
                            // 卖出：止盈价格大于0且小于止盈上限
                            if (NumberUtil.toDouble(gainPriceInput.getText().toString()) <= 0) {
                                showMessage("止盈价格输入不正确");
                                return;
                            }
                            if (gainLowerLimit != null && NumberUtil.toDouble(gainPriceInput.getText().toString()) >= gainLowerLimit) {
                                showMessage("止盈价格需要小于" + gainLowerLimit);
                                return;
                            }
                        }
                    }
                } else {
                    showMessage("该品种当前不允许指价建仓");
                    return;
                }
            } else {// 最优价
                // Market open needs ISMKOPEN "1". It applies the same quantity rules as limit
                // mode, plus the spread range when the box is ticked.
                if (tradeType == 0) {// 建仓-现货
                    if ("1".equals(selectedWare.get("ISMKOPEN").toString())) {

                        // 判断买卖数量是否填写正确
                        if (numInput.getText().toString() == null || "".equals(numInput.getText().toString().trim()) || !NumberUtil.isNumeric(numInput.getText().toString().trim())) {
                            showMessage("数量输入不正确");
                            return;
                        } else if (NumberUtil.toInt(numInput.getText().toString().trim()) <= 0) {
                            showMessage("输入数量不正确");
                            return;
                        }

                        // 判断买卖数量是否大于允许买卖的最大数量
                        if (buyRadio.isChecked()) {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) > maxBuyQty) {
                                showMessage("输入数量大于最大可买量:" + maxBuyQty);
                                return;
                            }
                        } else {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) > maxSellQty) {
                                showMessage("输入数量大于最大可卖量:" + maxSellQty);
                                return;
                            }
                        }
                        if (NumberUtil.toInt(numInput.getText().toString().trim()) > onceMaxNum) {
                            showMessage("单笔最大下单量为:" + onceMaxNum);
                            return;
                        }

                        // 判断数量必须为最小买卖单位的整数倍
                        if (NumberUtil.toInt(numInput.getText().toString().trim()) % minTradeNum != 0) {
                            showMessage("数量必须为最小买卖单位:" + minTradeNum + "的整数倍");
                            return;
                        }

                        // 判断最大差额点是否填写正确
                        if (maxDiffCheck.isChecked()) {
                            if (maxDiffInput.getText().toString() == null || "".equals(maxDiffInput.getText().toString().trim()) || !NumberUtil.isNumeric(maxDiffInput.getText().toString().trim())) {
                                showMessage("成交点差输入不正确");
                                return;
                            }
                            // A ticked spread must lie between 0 and maxDiffPoint, both inclusive.
                            if (NumberUtil.toDouble((maxDiffInput.getText().toString().trim())) > maxDiffPoint || NumberUtil.toDouble((maxDiffInput.getText().toString().trim())) < 0) {
                                String maxString = maxDiffPoint + "";
                                showMessage("有效成交点差范围：0-" + NumberUtil.formatQuantity(maxString));
                                return;
                            }
                        }
                    } else {
                        showMessage("该品种当前不允许最优建仓");
                        return;
                    }
                } else {// 远期
                    // Market close needs ISMKFLAT "1". The quantity is bounded by the side's
                    // position quantity instead of the open caps.
                    if ("1".equals(selectedWare.get("ISMKFLAT").toString())) {
                        // 判断买卖数量是否填写正确
                        if ("".equals(numInput.getText().toString().trim()) || !NumberUtil.isNumeric(numInput.getText().toString().trim())) {
                            showMessage("数量输入不正确");
                            return;
                        } else if (NumberUtil.toInt(numInput.getText().toString().trim()) <= 0) {
                            showMessage("输入数量不正确");
                            return;
                        }

                        // 判断买卖数量是否大于持仓量--买：卖持仓量；卖：买持仓量
                        if (buyRadio.isChecked()) {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) > buyTransferNum) {
                                showMessage("输入数量大于持仓量:" + buyTransferNum);
                                return;
                            }
                        } else {
                            if (NumberUtil.toInt(numInput.getText().toString().trim()) > sellTransferNum) {
                                showMessage("输入数量大于持仓量:" + sellTransferNum);
                                return;
                            }
                        }
                        if (NumberUtil.toInt(numInput.getText().toString().trim()) > onceMaxNum) {
                            showMessage("单笔最大下单量为:" + onceMaxNum);
                            return;
                        }

                        // 判断数量必须为最小买卖单位的整数倍
                        if (NumberUtil.toInt(numInput.getText().toString().trim()) % minTradeNum != 0) {
                            showMessage("数量必须为最小买卖单位:" + minTradeNum + "的整数倍");
                            return;
                        }

                        // 判断最大差额点是否填写正确
                        if (maxDiffCheck.isChecked()) {
                            if (maxDiffInput.getText().toString() == null || "".equals(maxDiffInput.getText().toString().trim()) || !NumberUtil.isNumeric(maxDiffInput.getText().toString().trim())) {
                                showMessage("成交点差输入不正确");
                                return;
                            }
                            if (NumberUtil.toDouble((maxDiffInput.getText().toString().trim())) > maxDiffPoint || NumberUtil.toDouble((maxDiffInput.getText().toString().trim())) < 0) {
                                showMessage("有效成交点差范围：0-" + maxDiffPoint);
                                return;
                            }
                        }
                    } else {
                        showMessage("该品种当前不允许最优平仓");
                        return;
                    }
                }
            }
            // 校验通过后弹出确认框
            if (limitPriceMode) {// 指定价申请-建仓
                // The three dialog branches build the same summary of ware, side, type, price and
                // quantity, and attach submit and cancel listeners that receive this fragment.
                // Nothing is sent when the dialog opens; the request maps are built later in
                // TokenTask, once a token has been fetched.
                TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(getActivity());
                final View confirmView = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_order_dialog, null);
                TextView idName = (TextView) confirmView.findViewById(R.id.kind_id_title);
                TextView kindId = (TextView) confirmView.findViewById(R.id.kind_id);
                idName.setText(getResources().getString(R.string.otc_ware) + ":");
                kindId.setText(selectedWare.get("WARENO"));
                TextView direction_text = (TextView) confirmView.findViewById(R.id.order_direction_title);
                direction_text.setText(getResources().getString(R.string.buy_or_sell) + ":");
                TextView direction = (TextView) confirmView.findViewById(R.id.order_direction);
                if (buyRadio.isChecked()) {// 买入
                    direction.setText(getResources().getString(R.string.otc_open_position_buy));
                } else {// 卖出
                    direction.setText(getResources().getString(R.string.otc_open_position_sell));
                }
                TextView orderType = (TextView) confirmView.findViewById(R.id.order_type);
                TextView tv_tip_order_type = (TextView) confirmView.findViewById(R.id.tv_tip_order_type);
                tv_tip_order_type.setText("类型:");
                if (limitPriceMode) {
                    orderType.setText("指价");
                } else {
                    orderType.setText("最优");
                }
                TextView kindPrice = (TextView) confirmView.findViewById(R.id.kind_price);
                if (limitPriceMode) {
                    kindPrice.setText(priceInput.getText().toString());
                } else {
                    lastPrice = priceInput.getText().toString();
                    kindPrice.setText(lastPrice);
                }
                TextView kindNum = (TextView) confirmView.findViewById(R.id.kind_num);
                kindNum.setText(numInput.getText().toString());
                builder.setCustomView(confirmView);
                builder.setTitle("下单信息确认");
                builder.setPositiveButton("确定", new TransSubmitListener(this));
                builder.setNegativeButton("取消", new TransCancelListener(this));
                builder.create().show();
            } else if (tradeType == 0) {// 最优价申请-建仓
                TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(getActivity());
                final View confirmView = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_order_dialog, null);
                TextView idName = (TextView) confirmView.findViewById(R.id.kind_id_title);
                TextView kindId = (TextView) confirmView.findViewById(R.id.kind_id);
                //品种
                idName.setText(getResources().getString(R.string.otc_ware) + ":");
                kindId.setText(selectedWare.get("WARENO"));
                TextView direction_text = (TextView) confirmView.findViewById(R.id.order_direction_title);
                direction_text.setText(getResources().getString(R.string.buy_or_sell) + ":");
                TextView direction = (TextView) confirmView.findViewById(R.id.order_direction);
                //方向
                if (buyRadio.isChecked()) {// 买入
                    direction.setText(getResources().getString(R.string.otc_open_position_buy));
                } else {// 卖出
                    direction.setText(getResources().getString(R.string.otc_open_position_sell));
                }

                TextView orderType = (TextView) confirmView.findViewById(R.id.order_type);
                TextView tv_tip_order_type = (TextView) confirmView.findViewById(R.id.tv_tip_order_type);
                tv_tip_order_type.setText("类型:");
                //类型
                if (limitPriceMode) {
                    orderType.setText("指价");
                } else {
                    orderType.setText("最优");
                }
                TextView kindPrice = (TextView) confirmView.findViewById(R.id.kind_price);
                if (limitPriceMode) {
                    kindPrice.setText(priceInput.getText().toString());
                } else {
                    // The shown market price is frozen into lastPrice, which TokenTask sends while
                    // the price field is locked.
                    lastPrice = priceInput.getText().toString();
                    kindPrice.setText(lastPrice);
                }
                //数量
                TextView kindNum = (TextView) confirmView.findViewById(R.id.kind_num);
                kindNum.setText(numInput.getText().toString());
                builder.setCustomView(confirmView);
                builder.setTitle("下单信息确认");
                builder.setPositiveButton("确定", new TransSubmitListener(this));
                builder.setNegativeButton("取消", new TransCancelListener(this));
                builder.create().show();
            } else {// 最优价申请-平仓
                TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(getActivity());
                final View confirmView = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_order_dialog, null);
                TextView idName = (TextView) confirmView.findViewById(R.id.kind_id_title);
                TextView kindId = (TextView) confirmView.findViewById(R.id.kind_id);
                idName.setText(getResources().getString(R.string.otc_ware) + ":");
                kindId.setText(selectedWare.get("WARENO"));
                TextView direction_text = (TextView) confirmView.findViewById(R.id.order_direction_title);
                direction_text.setText(getResources().getString(R.string.buy_or_sell) + ":");
                TextView direction = (TextView) confirmView.findViewById(R.id.order_direction);
                if (buyRadio.isChecked()) {// 买入
                    direction.setText(getResources().getString(R.string.otc_open_position_buy));
                } else {// 卖出
                    direction.setText(getResources().getString(R.string.otc_open_position_sell));
                }
                TextView orderType = (TextView) confirmView.findViewById(R.id.order_type);
                TextView tv_tip_order_type = (TextView) confirmView.findViewById(R.id.tv_tip_order_type);
                tv_tip_order_type.setText("类型:");
                if (limitPriceMode) {
                    orderType.setText("指价");
                } else {
                    orderType.setText("最优");
                }
                TextView kindPrice = (TextView) confirmView.findViewById(R.id.kind_price);
                if (limitPriceMode) {
                    kindPrice.setText(priceInput.getText().toString());
                } else {
                    // Same freezing for a market close.
                    lastPrice = priceInput.getText().toString();
                    kindPrice.setText(lastPrice);
                }
                TextView kindNum = (TextView) confirmView.findViewById(R.id.kind_num);
                kindNum.setText(numInput.getText().toString());
                builder.setCustomView(confirmView);
                builder.setTitle("下单信息确认");
                builder.setPositiveButton("确定", new TransSubmitListener(this));
                builder.setNegativeButton("取消", new TransCancelListener(this));
                builder.create().show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All three spinners share this listener, so picking an account or a counterparty also
        // reruns updateSelectedWare, which clears the form and reloads ware info.
        updateSelectedWare();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Reads the selected ware, records its number and name on the app-wide OTC account, clears the
     * form and requests the ware's limits. The format is reset first so the previous ware's
     * decimal places are not reused when MINPRICE gives none.
     */
    @SuppressWarnings("unchecked")
    private void updateSelectedWare() {
        priceFormat = null;
        priceScale = 2;

        selectedWare = (Map<String, String>) wareSpinner.getSelectedItem();
        if (selectedWare != null) {
            // 注册品种编号
            TradeAccount trader = ATradeApp.appData.getAccount(AccountType.OTC);
            // loadData later compares the ware number on orderService's trader with wareList to
            // restore a selection when the fragment becomes visible again.
            trader.setWareNo(selectedWare.get("WARENO"));
            trader.setWareName(selectedWare.get("WARENAME"));
            clearInputs();
            // 输入框控制
            if ("2".equals(selectedWare.get("WARESTATUS").toString())) {
                // A ware whose status is "2" gets a locked price field. Otherwise only limit mode
                // unlocks the field, because market mode keeps it locked.
                priceInput.setEnabled(false);
                priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                if (limitPriceMode) {
                    priceInput.setText("");
                    priceInput.setEnabled(true);
                    priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            // 获取当前品种详情
            loadWareInfo();
        }
    }

    /**
     * Wipes every input, hint and bound for a ware switch, and sets both quote strings to "0".
     * Unlike resetOrderInputs, it leaves the stop limits and the spread input's enabled state
     * untouched.
     */
    private void clearInputs() {
        priceInput.setText("");
        numInput.setText("");
        maxAvailableText.setText("");

        sellPriceBigText.setText("");
        // The decimal boxes show "0" and the integer boxes stay blank until the next quote.
        sellPricePointText.setText("0");
        buyPriceBigText.setText("");
        buyPricePointText.setText("0");

        maxDiffCheck.setChecked(false);

        lossPriceCheck.setChecked(false);
        lossPriceTipText.setText("");
        lossTipInput.setText("");
        lossPriceInput.setText("");
        lossPriceInput.setEnabled(false);

        gainPriceCheck.setChecked(false);
        gainPriceTipText.setText("");
        gainTipInput.setText("");
        gainPriceInput.setText("");
        gainPriceInput.setEnabled(false);

        sellLowerText = "0";
        sellUpperText = "0";
        buyLowerText = "0";
        buyUpperText = "0";
        sellPrice = "0";
        buyPrice = "0";

        priceReset = true;
        wareSwitched = true;
    }

    /**
     * Clears the order fields and drops the derived stop limits so updateStopPrices must compute
     * them again for the new side or mode. It also unticks all three boxes and disables their
     * inputs. It is used on side and mode changes and after accepted orders.
     */
    final void resetOrderInputs() {
        priceInput.setText("");
        numInput.setText("");
        gainUpperLimit = null;
        gainLowerLimit = null;
        lossLowerLimit = null;
        lossUpperLimit = null;
        maxDiffCheck.setChecked(false);
        maxDiffInput.setEnabled(false);

        lossPriceCheck.setChecked(false);
        lossTipInput.setText("");
        lossPriceInput.setText("");
        lossPriceInput.setEnabled(false);
        gainPriceCheck.setChecked(false);
        gainTipInput.setText("");
        gainPriceInput.setText("");
        gainPriceInput.setEnabled(false);
        setLossTip(false);
        setGainTip(false);
    }

    /**
     * Writes the take-profit limit for the checked side into the hint field, or clears the hint
     * when unticked. Buy shows gainUpperLimit and sale shows gainLowerLimit. A null or
     * non-positive limit leaves the hint as it was, and after resetOrderInputs that is empty.
     */
    private void setGainTip(boolean checked) {
        if (checked) {
            if (buyRadio.isChecked()) {// 买入
                if (gainUpperLimit == null || gainUpperLimit <= 0) {
                    return;
                }
                gainTipInput.setText(priceFormat == null ? NumberUtil.formatDecimal(gainUpperLimit + "", priceScale) : priceFormat.format(gainUpperLimit));
            } else {// 卖出
                if (gainLowerLimit == null || gainLowerLimit <= 0) {
                    return;
                }
                gainTipInput.setText(priceFormat == null ? NumberUtil.formatDecimal(gainLowerLimit + "", priceScale) : priceFormat.format(gainLowerLimit));
            }
        } else {
            gainTipInput.setText("");
        }
    }

    /**
     * Stop-loss counterpart: buy shows lossLowerLimit and sale shows lossUpperLimit, with the same
     * null and non-positive rule.
     */
    private void setLossTip(boolean checked) {
        if (checked) {
            if (buyRadio.isChecked()) {// 买入
                if (lossLowerLimit == null || lossLowerLimit <= 0) {
                    return;
                }
                lossTipInput.setText(priceFormat == null ? NumberUtil.formatDecimal(lossLowerLimit + "", priceScale) : priceFormat.format(lossLowerLimit));
            } else {// 卖出
                if (lossUpperLimit == null || lossUpperLimit <= 0) {
                    return;
                }
                lossTipInput.setText(priceFormat == null ? NumberUtil.formatDecimal(lossUpperLimit + "", priceScale) : priceFormat.format(lossUpperLimit));
            }
        } else {
            lossTipInput.setText("");
        }
    }

    /**
     * 当前品种详情(MAXSQTY、STRANSNUM、BUYPRICE、SALEPRICE、BTRANSNUM)
     */
    final void loadWareInfo() {
        // Without a network it shows a message and sends nothing. A running request absorbs the
        // call, so a second ware switch made during the request does not start another one. A
        // finished task is replaced because an AsyncTask runs only once.
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            if (wareInfoTask == null) {
                wareInfoTask = new WareInfoTask();
            }
            if (wareInfoTask.getStatus() == AsyncTask.Status.PENDING) {
                wareInfoTask.execute(selectedWare.get("WARENO").toString());
            } else if (wareInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(TAG, "请稍后，正在请求...");
            } else if (wareInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
                wareInfoTask = new WareInfoTask();
                wareInfoTask.execute(selectedWare.get("WARENO").toString());
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * 点差参数(BUYMAXDIFPOINT、BUYMINDIFPOINT、SALEMAXDIFPOINT、SALEMINDIFPOINT、DEFAULTDIFPOINT)
     */
    final void loadDiffPointConfig() {
        // Unlike loadWareInfo, the task object is created before the network check. A RUNNING task
        // makes the call a no-op, so quotes that arrive while a request is in flight queue no
        // extra requests.
        if (diffPointTask == null) {
            diffPointTask = new DiffPointTask();
        }
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            if (diffPointTask.getStatus() == AsyncTask.Status.PENDING) {
                diffPointTask.execute(new Void[]{null});
            } else if (diffPointTask.getStatus() == AsyncTask.Status.FINISHED) {
                diffPointTask = new DiffPointTask();
                diffPointTask.execute(new Void[]{null});
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pushes stop whenever the fragment pauses.
        unregisterPushes();
    }

    @Override
    public final void onInvisible() {
        super.onInvisible();
        // Also stops pushes when the fragment becomes invisible; unregisterPushes tolerates being
        // called after onPause.
        unregisterPushes();
    }

    /**
     * Static dispatcher for Message replies; the fragment is passed in explicitly. It branches on
     * what: ware list, account list, counterparty list, load-complete notice, position pages,
     * current quote, and three order results. Most branches ignore a null obj, send non-success
     * states to the fragment's helper, and catch parsing exceptions with a log.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void handleTradeMessage(OtcTradeFragment fragment, Message message) {
        switch (message.what) {
            case 10001:
                // 品种列表
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(obj)) {
                            List list = (ArrayList) obj.get("DATAS");
                            if (list != null && list.size() > 0) {
                                ArrayList wares = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    Map ware = (Map) list.get(i);
                                    // With the default-kind filter on, a ware is added once for
                                    // each matching entry in defaultKinds, so a duplicated entry
                                    // adds it twice.
                                    if (fragment.defaultKindsOnly) {
                                        for (int k = 0; k < fragment.defaultKinds.length; k++) {
                                            if (fragment.defaultKinds[k].equals(ware.get("WARENO"))) {
                                                wares.add(ware);
                                            }
                                        }
                                    } else {
                                        wares.add(ware);
                                    }
                                }
                                fragment.wareList.clear();
                                fragment.wareList.addAll(wares);
                                // The static ware map is filled only while it is null or empty. It
                                // is filled from the unfiltered list and keyed by WARENO, so
                                // position P/L also works for wares the filter hides. Later lists
                                // do not refresh it.
                                if (ATradeApp.wareMap == null || ATradeApp.wareMap.size() == 0) {
                                    ATradeApp.wareMap = new HashMap<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        ((Map) ATradeApp.wareMap).put(((Map) list.get(i)).get("WARENO"), list.get(i));
                                    }
                                }
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                    // The return skips the failure log below once the spinner has
                                    // been refreshed.
                                    return;
                                }
                            }
                            AppLog.debug(TAG, "解析品种列表发生失败" + obj);
                            return;
                        }
                        fragment.helper.handleResponse(null, fragment.getActivity(), obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            case 11000:
                // 融资、融货方列表
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(obj)) {
                            List list = (ArrayList) obj.get("DATAS");
                            if (list != null && list.size() > 0) {
                                ArrayList typeOneList = new ArrayList<>();
                                ArrayList typeTwoList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    Map item = (Map) list.get(i);
                                    // TYPE "1" rows go to financingAccounts and "2" rows to
                                    // salesAccounts, but only those whose WAREID equals the
                                    // selected ware. Other types are dropped.
                                    switch ((String) item.get("TYPE")) {
                                        case "1":
                                            if (fragment.selectedWare.get("WARENO").equals(item.get("WAREID"))) {
                                                typeOneList.add(item);
                                            }
                                            break;
                                        case "2":
                                            if (fragment.selectedWare.get("WARENO").equals(item.get("WAREID"))) {
                                                typeTwoList.add(item);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                fragment.financingAccounts.clear();
                                fragment.salesAccounts.clear();
                                fragment.financingAccounts.addAll(typeOneList);
                                fragment.salesAccounts.addAll(typeTwoList);
                                AppLog.debug(TAG, fragment.financingAccounts + "*******************");
                                // Only accountAdapter is notified; it is bound to
                                // financingAccounts.
                                synchronized (accountAdapter) {
                                    accountAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                            AppLog.debug(TAG, "解析品种列表发生失败" + obj);
                            return;
                        }
                        fragment.helper.handleResponse(null, fragment.getActivity(), obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            case 12000:
                // 销售商、采购商列表
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(obj)) {
                            List list = (ArrayList) obj.get("DATAS");
                            if (list != null && list.size() > 0) {
                                ArrayList sellers = new ArrayList<>();
                                ArrayList buyers = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    Map item = (Map) list.get(i);
                                    // TYPE "S" rows fill salesCounterparts, which is shown on buy,
                                    // and "B" rows fill purchaseCounterparts, which is shown on
                                    // sale.
                                    switch ((String) item.get("TYPE")) {
                                        case "S":
                                            sellers.add(item);
                                            break;
                                        case "B":
                                            buyers.add(item);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                fragment.purchaseCounterparts.clear();
                                fragment.salesCounterparts.clear();
                                fragment.salesCounterparts.addAll(sellers);
                                AppLog.debug(TAG, fragment.salesCounterparts + "###################");
                                fragment.purchaseCounterparts.addAll(buyers);
                                // Both static adapters are refreshed after the lists change.
                                synchronized (counterpartyAdapter) {
                                    counterpartyAdapter.notifyDataSetChanged();
                                }
                                synchronized (accountAdapter) {
                                    accountAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                            AppLog.debug(TAG, "解析品种列表发生失败" + obj);
                            return;
                        }
                        fragment.helper.handleResponse(null, fragment.getActivity(), obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            case 20001:
                // Load-complete notice: shows a message and ends the pull-to-refresh state.
                fragment.showMessage("加载完毕");
                fragment.positionListView.onRefreshComplete();
                break;
            case 10004:
                // 持仓分页数据
                fragment.loadingMore = false;
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(obj)) {
                            List list = (ArrayList) obj.get("DATAS");
                            if (list.size() > 0) {
                                if (MapUtil.hasValue((Map) message.obj, "MSG")) {
                                    // MSG is read as the server's page count for this query.
                                    fragment.serverPageNum = NumberUtil.toInt(NumberUtil.toInt(obj.get("MSG").toString()).intValue());
                                }
                                // When the last page has just arrived, its row count is kept so
                                // trimming can remove the same number of old rows.
                                if (fragment.pageIndex == fragment.serverPageNum) {
                                    fragment.pageItemCount = list.size();
                                }
                                // Page 1 replaces the list.
                                if (fragment.pageIndex == 1) {
                                    fragment.positionList.clear();
                                }
                                if (fragment.listRefreshMode > 0) {
                                    // 超过60条时移除最前面的数据
                                    if (fragment.positionList.size() > 59) {
                                        // With 60 or more rows, appending first drops rows from
                                        // the front: the final page's row count when this is the
                                        // final page, otherwise 20. Example: 60 rows and a final
                                        // page of 7 rows remove 7 and add 7, giving 60 again.
                                        if (fragment.pageIndex == fragment.serverPageNum) {
                                            for (int i = 0; i < fragment.pageItemCount; i++) {
                                                fragment.positionList.remove(0);
                                            }
                                        } else {
                                            for (int i = 0; i < 20; i++) {
                                                fragment.positionList.remove(0);
                                            }
                                        }
                                    }
                                    fragment.positionList.addAll(list);
                                } else {
                                    // 超过60条时移除最后面的数据
                                    if (fragment.positionList.size() > 59) {
                                        // Prepend mode drops 20 rows from the end before inserting
                                        // the page at the front.
                                        for (int i = 0; i < 20; i++) {
                                            fragment.positionList.remove(fragment.positionList.size() - 1);
                                        }
                                    }
                                    fragment.positionList.addAll(0, list);
                                }
                                fragment.positionListView.setEnabled(true);
                            } else {
                                // A successful empty page clears the list.
                                fragment.positionList.clear();
                            }
                            synchronized (fragment.positionAdapter) {
                                fragment.positionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            fragment.helper.handleResponse(null, fragment.getActivity(), obj, true);
                            // A failed page is not counted, so the next request asks for the same
                            // page number again.
                            fragment.pageIndex--;
                        }
                        fragment.positionListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10005:
                // 当前品种行情
                if (message.obj != null & !"".equals(message.obj)) {
                    // A quote is used only when both SALPRICE1 and BUYPRICE1 are present and not
                    // "0". It then updates the market-mode price and refreshes the diff-point
                    // data.
                    Map obj = (Map) message.obj;
                    if (CommonUtil.isStateSuccess(obj)) {
                        if (MapUtil.hasKey(obj, "DATAS")) {
                            try {
                                Map quote = (Map) ((ArrayList) obj.get("DATAS")).get(0);
                                if (quote.containsKey("SALPRICE1") && quote.get("SALPRICE1") != null
                                        && !"0".equals(quote.get("SALPRICE1")) && quote.containsKey("BUYPRICE1")
                                        && quote.get("BUYPRICE1") != null && !"0".equals(quote.get("BUYPRICE1"))) {
                                    fragment.sellPrice = ((String) quote.get("SALPRICE1")).toString();
                                    fragment.buyPrice = ((String) quote.get("BUYPRICE1")).toString();
                                    if (!fragment.limitPriceMode) {
                                        if (fragment.buyRadio.isChecked()) {
                                            fragment.priceInput.setText(fragment.buyPrice);
                                        } else {
                                            fragment.priceInput.setText(fragment.sellPrice);
                                        }
                                    }
                                    fragment.loadDiffPointConfig();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        fragment.helper.handleResponse(null, fragment.getActivity(), obj, true);
                    }
                }
                break;
            case 10006:
                // The order-result branches close the progress dialog first, whatever the reply
                // holds.
                fragment.loadingDialog.dismiss();
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(obj)) {
                            // A success shows the server's MSG or a default text, clears the form,
                            // reloads the ware's limits, and requests position page 1 again.
                            if (obj.containsKey("MSG") && obj.get("MSG") != null) {
                                fragment.showMessage(obj.get("MSG").toString());
                            } else {
                                fragment.showMessage("操作成功");
                            }
                            fragment.resetOrderInputs();
                            fragment.loadWareInfo();
                            fragment.listRefreshMode = 1;
                            fragment.pageIndex = 0;
                            fragment.serverPageNum = 0;
                            fragment.pageItemCount = 0;
                            fragment.orderService.queryPage(++fragment.pageIndex);
                            return;
                        }
                        // A failure goes to the helper with a listener specific to this branch.
                        fragment.helper.handleResponse(new TransErrorListenerFirst(fragment), fragment.getActivity(), obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10007:
                fragment.loadingDialog.dismiss();
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        // This result branch also requires a state field, and on success locks the
                        // price field. A reply without a state field is ignored.
                        if (CommonUtil.hasState(obj)) {
                            if (CommonUtil.isStateSuccess(obj)) {
                                if (obj.containsKey("MSG") && obj.get("MSG") != null) {
                                    fragment.showMessage(obj.get("MSG").toString());
                                } else {
                                    fragment.showMessage("操作成功");
                                }
                                fragment.priceInput.setEnabled(false);
                                fragment.priceInput.setBackgroundColor(fragment.getResources().getColor(R.color.gray));
                                fragment.numInput.setText("");
                                fragment.resetOrderInputs();
                                fragment.loadWareInfo();
                                fragment.listRefreshMode = 1;
                                fragment.pageIndex = 0;
                                fragment.serverPageNum = 0;
                                fragment.pageItemCount = 0;
                                fragment.orderService.queryPage(++fragment.pageIndex);
                                return;
                            }
                            fragment.helper.handleResponse(new TransErrorListenerSecond(fragment), fragment.getActivity(), obj, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10008:
                fragment.loadingDialog.dismiss();
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(obj)) {
                            if (obj.containsKey("MSG") && obj.get("MSG") != null) {
                                fragment.showMessage(obj.get("MSG").toString());
                            } else {
                                fragment.showMessage("操作成功");
                            }
                            // This result branch clears only the quantity and the spread box; the
                            // price and stop fields keep their values.
                            fragment.numInput.setText("");
                            fragment.maxDiffCheck.setChecked(false);
                            fragment.loadWareInfo();
                            fragment.listRefreshMode = 1;
                            fragment.pageIndex = 0;
                            fragment.serverPageNum = 0;
                            fragment.pageItemCount = 0;
                            fragment.orderService.queryPage(++fragment.pageIndex);
                            return;
                        }
                        fragment.helper.handleResponse(new TransErrorListenerThird(fragment), fragment.getActivity(), obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按输入价格计算指定价下的止损、止盈价格限制
     */
    static void updateStopPrices(OtcTradeFragment fragment, String price) {
        // Runs only in limit mode, once both quotes, all four stop diffs and the step are known.
        // Otherwise the limits keep their current values.
        if (fragment.sellPrice != null && fragment.buyPrice != null && fragment.buyStopLossDiff != null
                && fragment.buyTakeProfitDiff != null && fragment.sellStopLossDiff != null
                && fragment.sellTakeProfitDiff != null && minChangePrice != null && fragment.limitPriceMode) {
            // The base price moves the entered price across the quote spread: down for a buy, up
            // for a sale. Example: buy 100.5 and sell 100.0 give a spread of 0.5, so an entered
            // 100 gives a base of 99.5 for a buy and 100.5 for a sale.
            double spread = Math.abs(PriceMath.subtract(NumberUtil.toDouble(fragment.buyPrice), NumberUtil.toDouble(fragment.sellPrice)));
            double basePrice;
            if (fragment.buyRadio.isChecked()) {
                basePrice = NumberUtil.toDouble(price) - spread;
            } else {
                basePrice = NumberUtil.toDouble(price) + spread;
            }
            if (fragment.buyRadio.isChecked()) {
                // Buy stop-loss limit = base − buyStopLossDiff, floored to the step. Base 99.5,
                // diff 2 and step 0.25 give 97.5, and 97.5 / 0.25 = 390 exactly, so it stays 97.5.
                // A non-positive result is stored without rounding and the hint is left alone.
                fragment.lossLowerLimit = basePrice - fragment.buyStopLossDiff;
                if (fragment.lossLowerLimit > 0.0) {
                    fragment.lossLowerLimit = Math.floor(fragment.lossLowerLimit / minChangePrice) * minChangePrice;
                    fragment.lossPriceTipText.setText(" < ");
                    if (fragment.lossPriceCheck.isChecked()) {
                        fragment.lossTipInput.setText(fragment.priceFormat == null ? NumberUtil.formatDecimal("" + fragment.lossLowerLimit, fragment.priceScale)
                                : fragment.priceFormat.format(fragment.lossLowerLimit));
                    }
                }
            } else {
                // Sale stop-loss limit = base + sellStopLossDiff, floored to the step. Base 100.5,
                // diff 2 and step 0.25 give 102.5.
                fragment.lossUpperLimit = fragment.sellStopLossDiff + basePrice;
                if (fragment.lossUpperLimit > 0.0) {
                    fragment.lossUpperLimit = Math.floor(fragment.lossUpperLimit / minChangePrice) * minChangePrice;
                    fragment.lossPriceTipText.setText(" > ");
                    if (fragment.lossPriceCheck.isChecked()) {
                        fragment.lossTipInput.setText(fragment.priceFormat == null ? NumberUtil.formatDecimal("" + fragment.lossUpperLimit, fragment.priceScale)
                                : fragment.priceFormat.format(fragment.lossUpperLimit));
                    }
                }
            }
            if (fragment.buyRadio.isChecked()) {
                // Buy take-profit limit = base + buyTakeProfitDiff, floored to the step. 99.5 + 3
                // = 102.5 stays 102.5 with step 0.25, while step 0.3 gives floor(341.67) = 341,
                // which is about 102.3.
                fragment.gainUpperLimit = basePrice + fragment.buyTakeProfitDiff;
                if (fragment.gainUpperLimit > 0.0) {
                    fragment.gainUpperLimit = Math.floor(fragment.gainUpperLimit / minChangePrice) * minChangePrice;
                    fragment.gainPriceTipText.setText(" > ");
                    if (fragment.gainPriceCheck.isChecked()) {
                        fragment.gainTipInput.setText(fragment.priceFormat == null ? NumberUtil.formatDecimal("" + fragment.gainUpperLimit, fragment.priceScale)
                                : fragment.priceFormat.format(fragment.gainUpperLimit));
                    }
                }
            } else {
                // Sale take-profit limit = base − sellTakeProfitDiff, floored the same way.
                fragment.gainLowerLimit = basePrice - fragment.sellTakeProfitDiff;
                if (fragment.gainLowerLimit > 0.0) {
                    fragment.gainLowerLimit = Math.floor(fragment.gainLowerLimit / minChangePrice) * minChangePrice;
                    fragment.gainPriceTipText.setText(" < ");
                    if (fragment.gainPriceCheck.isChecked()) {
                        fragment.gainTipInput.setText(fragment.priceFormat == null ? NumberUtil.formatDecimal("" + fragment.gainLowerLimit, fragment.priceScale)
                                : fragment.priceFormat.format(fragment.gainLowerLimit));
                    }
                }
            }
        }
    }

    /**
     * 获取下单TOKEN后提交
     */
    static void startTokenTask(OtcTradeFragment fragment) {
        // Creates or recreates the token task on the same pattern as loadWareInfo. A call made
        // while a token is still being fetched does nothing.
        if (fragment.tokenTask == null) {
            fragment.tokenTask = fragment.new TokenTask();
        }
        if (CommonUtil.isNetworkAvailable(fragment.getActivity())) {
            if (fragment.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.tokenTask.execute();
            } else if (fragment.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.tokenTask = fragment.new TokenTask();
                fragment.tokenTask.execute();
            }
        } else {
            fragment.showMessage(R.string.network_except);
        }
    }

    /**
     * Fetches a token through CommonAdapter.fetchSettings, then builds the order request from the
     * form and sends it. Limit orders go through OtcTradeRequester.SubmitTask on its executor,
     * market closes through confirmOrder, and market opens through submitOrder.
     */
    private final class TokenTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Map<String, Object> resultMap = null;
            CommonAdapter commonService = new CommonAdapter();
            resultMap = new HashMap<String, Object>();
            try {
                // If fetchSettings throws, the empty map set before the try is returned.
                resultMap = commonService.fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            if (resultMap != null) {
                if (CommonUtil.hasState(resultMap)) {
                    if (CommonUtil.isStateSuccess(resultMap)) {
                        // A success without a TOKEN shows the failure text with the whole reply.
                        if (resultMap.containsKey("TOKEN") && resultMap.get("TOKEN") != null) {
                            token = resultMap.get("TOKEN").toString();
                            // Limit request: PRICE is the typed price while the field is enabled
                            // and "0" while it is locked. DOWNPRICE and UPPRICE carry the stop
                            // prices only when their boxes are ticked, else "0".
                            if (limitPriceMode) {
                                Map<String, String> reqMap = new HashMap<String, String>();
                                TradeAccount trader = orderService.getTrader();
                                reqMap.put("TRADERID", trader.traderId);
                                reqMap.put("TRADERNO", trader.getAccountId());
                                reqMap.put("TRADEPWD", trader.getTradePwd());
                                reqMap.put("CUSTID", trader.custId);
                                reqMap.put("SCUSTID", trader.sCustId);
                                accountSpinner.getSelectedItem();
                                counterpartySpinner.getSelectedItem();
                                reqMap.put("BSCUSTID", "");
                                reqMap.put("BSCUSTNO", "");
                                if (buyRadio.isChecked()) {
                                    reqMap.put("BUYORSAL", "B");
                                } else {
                                    reqMap.put("BUYORSAL", "S");
                                }
                                reqMap.put("WAREID", selectedWare.get("WARENO"));
                                if (priceInput.isEnabled()) {
                                    reqMap.put("PRICE", priceInput.getText().toString());
                                } else {
                                    reqMap.put("PRICE", "0");
                                }
                                reqMap.put("NUM", numInput.getText().toString());
                                reqMap.put("TOKEN", token);
                                if (lossPriceCheck.isChecked()) {
                                    reqMap.put("DOWNPRICE", lossPriceInput.getText().toString());
                                } else {
                                    reqMap.put("DOWNPRICE", "0");
                                }
                                if (gainPriceCheck.isChecked()) {
                                    reqMap.put("UPPRICE", gainPriceInput.getText().toString());
                                } else {
                                    reqMap.put("UPPRICE", "0");
                                }
                                // 指定价建仓申请
                                OtcTradeRequester tradeService = orderService;
                                OtcTradeRequester.EXECUTOR.execute(tradeService.new SubmitTask(reqMap));
                            } else {
                                // Both market requests share one layout. PRICE is the typed price
                                // if the field is enabled, otherwise lastPrice from the confirm
                                // dialog. DIFPOINT is the spread input when ticked, else "0".
                                // tradeType 1 is sent through confirmOrder and any other value
                                // through submitOrder.
                                if (tradeType == 1) {
                                    Map<String, String> reqMap = new HashMap<String, String>();
                                    TradeAccount trader = orderService.getTrader();
                                    reqMap.put("TRADERID", trader.traderId);
                                    reqMap.put("TRADERNO", trader.getAccountId());
                                    reqMap.put("TRADEPWD", trader.getTradePwd());
                                    reqMap.put("CUSTID", trader.custId);
                                    reqMap.put("SCUSTID", trader.sCustId);
                                    accountSpinner.getSelectedItem();
                                    counterpartySpinner.getSelectedItem();
                                    reqMap.put("BSCUSTID", "");
                                    reqMap.put("BSCUSTNO", "");
                                    if (buyRadio.isChecked()) {
                                        reqMap.put("BUYORSAL", "B");
                                    } else {
                                        reqMap.put("BUYORSAL", "S");
                                    }
                                    reqMap.put("WAREID", selectedWare.get("WARENO"));
                                    if (priceInput.isEnabled()) {
                                        reqMap.put("PRICE", priceInput.getText().toString());
                                    } else {
                                        if (buyRadio.isChecked()) {
                                            reqMap.put("PRICE", lastPrice);
                                        } else {
                                            reqMap.put("PRICE", lastPrice);
                                        }
                                    }
                                    reqMap.put("NUM", numInput.getText().toString());
                                    if (maxDiffCheck.isChecked()) {
                                        reqMap.put("DIFPOINT", maxDiffInput.getText().toString());
                                    } else {
                                        reqMap.put("DIFPOINT", "0");
                                    }
                                    reqMap.put("TOKEN", token);
                                    // 最优价平仓申请
                                    orderService.confirmOrder(reqMap);
                                } else {
                                    Map<String, String> reqMap = new HashMap<String, String>();
                                    TradeAccount trader = orderService.getTrader();
                                    reqMap.put("TRADERID", trader.traderId);
                                    reqMap.put("TRADERNO", trader.getAccountId());
                                    reqMap.put("TRADEPWD", trader.getTradePwd());
                                    reqMap.put("CUSTID", trader.custId);
                                    reqMap.put("SCUSTID", trader.sCustId);
                                    accountSpinner.getSelectedItem();
                                    counterpartySpinner.getSelectedItem();
                                    reqMap.put("BSCUSTID", "");
                                    reqMap.put("BSCUSTNO", "");
                                    if (buyRadio.isChecked()) {
                                        reqMap.put("BUYORSAL", "B");
                                    } else {
                                        reqMap.put("BUYORSAL", "S");
                                    }
                                    reqMap.put("WAREID", selectedWare.get("WARENO"));
                                    if (priceInput.isEnabled()) {
                                        reqMap.put("PRICE", priceInput.getText().toString());
                                    } else {
                                        if (buyRadio.isChecked()) {
                                            reqMap.put("PRICE", lastPrice);
                                        } else {
                                            reqMap.put("PRICE", lastPrice);
                                        }
                                    }
                                    reqMap.put("NUM", numInput.getText().toString());
                                    if (maxDiffCheck.isChecked()) {
                                        reqMap.put("DIFPOINT", maxDiffInput.getText().toString());
                                    } else {
                                        reqMap.put("DIFPOINT", "0");
                                    }
                                    reqMap.put("TOKEN", token);
                                    // 最优价建仓申请
                                    orderService.submitOrder(reqMap);
                                }
                            }
                        } else {
                            showMessage("获取TOKEN失败" + String.valueOf(resultMap));
                        }
                    } else {
                        // A non-success state goes to the helper. A reply without state and a null
                        // reply show their own messages instead.
                        helper.handleResponse(null, getActivity(), resultMap, true);
                    }
                } else {
                    showMessage("获取TOKEN发生异常" + String.valueOf(resultMap));
                }
            } else {
                showMessage("获取TOKEN失败" + String.valueOf(resultMap));
            }
            super.onPostExecute(result);
        }
    }
}

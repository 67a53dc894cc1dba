/*
 * Runs the sale account's pre-order screen. The user picks a ware from a spinner, enters a price
 * and a quantity, and confirms the order, which is then kept in a local store through PreOrderDao.
 * Stored orders can later be submitted to the server or voided. Replies from SaleTradeHelper
 * arrive as Messages through the handler built in onCreate, and the static handleMessage applies
 * them: it fills the ware list, the ware details, the five-level depth, the paged order list and
 * the submit result. onCreate must run before the view is built, because it creates the handler,
 * tradeService, kindProvider and the tasks. loadData starts two repeating timers, and onInvisible
 * cancels them.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.PreOrderDao;
import com.quarilia.mit_atrade.commons.util.TradeInputValidator;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.PreOrder;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DepthAdapter;
import com.quarilia.mit_atrade.trapattern.sale.adapter.PreOrderAdapter;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own click, focus, spinner-selection and flip listener. Separate listener classes
 * change its package-visible fields through the static helpers below.
 */
public class SalePreOrderTradeFragment extends SessionFragment implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, WidgetFlipImageView.FlipListener {
	
    static final String TAG = AppLog.makeTag(SalePreOrderTradeFragment.class);

    /**
     * Built in onCreate around this fragment and shared with tradeService and preOrderAdapter, so
     * both feed their events into handleMessage.
     */
    private Handler handler;
    SaleTradeHelper tradeService;

    /**
     * Backing list of wareAdapter. It is cleared and refilled in place, so the adapter keeps
     * working on the same list object.
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();
    SimpleAdapter wareAdapter;
    /**
     * First holds the spinner's entry, set in onWareChanged. It is then replaced by the detail map
     * from the ware-detail reply, which supplies the LIMITUP, LIMITDOWN, MINPRICE and MINPICKUPNUM
     * values that the order checks read.
     */
    Map<String, String> selectedWare;
    String wareId;
    CustomProgressDialog loadingDialog;
    /**
     * Ware codes that limit the ware list. They are filled in loadData only when
     * filterByDefaultKinds is also set there.
     */
    String[] defaultKinds;
    boolean filterByDefaultKinds = false;
    private String defaultKindsCode;
    /**
     * 下单方向：0团购、1买、2卖
     */
    int orderDirection;
    /**
     * True means a typed limit price. False means market price: the price field is disabled and
     * shows a single space, and the order price is captured as "0".
     */
    boolean priceMode = true;
    private float startX = 0;
    private float startY = 0;
    /**
     * Best bid and ask taken from the depth reply. Both are cleared on every spinner selection so
     * that the previous ware's values are not kept.
     */
    String firstBuyPrice;
    String firstSalePrice;
    /**
     * Copied from the inputs when the confirm dialog opens and read later by SaveOrderTask on its
     * background thread, so edits made after that point do not change the saved order.
     */
    private String orderPriceText;
    private String orderNumText;
    
    PreOrderDao dbHelper;
    
    //开关
    private WidgetFlipImageView priceTypeSwitch;
    LinearLayout mainLayout;
    LinearLayout orderPanel;
    
    /**
     * Inputs that ViewUtil.enableViews turns on together once the ware details arrive.
     */
    List<View> inputViews = new ArrayList<View>();
    
    /**
     * The three sort-indicator images; SortTask.hideViews hides all of them on load.
     */
    View[] pressableViews;
    
    //交易品种
    Spinner wareSpinner;
    
    private RadioButton myOrderRadio;
    private RadioButton doingOrderRadio;

    //交易输入
    Button orderBtn;

    private Button priceReduceBtn;
    private Button priceRaiseBtn;
    private Button numReduceBtn;
    private Button numRaiseBtn;

    private LinearLayout priceInputLayout;
    private LinearLayout numInputLayout;

    EditText priceEdit;
    EditText numEdit;

    TextView limitUpText;
    TextView limitDownText;
    TextView maxNumText;

    // 市场五档
    private ListView buyFiveList;
    private ListView sellFiveList;

    // 市场五档
    private ArrayList<Map<String, Object>> buyFiveData;
    private ArrayList<Map<String, Object>> sellFiveData;

    DepthAdapter buyFiveAdapter;
    DepthAdapter sellFiveAdapter;
    
    boolean fiveSpeedVisible = false;
    boolean panelExpanded = false;
    boolean animationFinished = false;
    boolean animationRunning = false;
    private int moveCount = 0;
    
    // 定时器
    private Timer refreshTimer;
    private TimerTask refreshTask;
    
    private Timer orderTimer;
    private TimerTask orderTimerTask;

    ProgressBar loadingBar;
    
    /**
     * Keeps the no-data or no-more-data message to one showing per loadData, however many empty
     * pages come back.
     */
    boolean noMoreDataShown;
    
    //预埋单列表
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    ArrayList<PreOrder> preOrderList = new ArrayList<PreOrder>();
    PreOrderAdapter<PreOrder> preOrderAdapter;
    ListView preOrderListView;
    /**
     * Number of the last page requested. Callers set it to 0 and then pass ++pageNo, so the first
     * request asks for page 1. handleMessage lowers it again when a page comes back empty.
     */
    int pageNo = 0;
    int pageIndex;
    
    private LinearLayout orderListHeader;
    
    private Button handForNumBtn;
    private Button costPriceBtn;
    private Button loseMarketValBtn;

    private ImageButton handForNumImgBtn;
    private ImageButton costPriceImgBtn;
    private ImageButton loseMarketValImgBtn;
    
    View selectedItemView;

    private boolean initialized = false;
    
    /**
     * One-shot flag, cleared at the end of each onWareChanged. While it is set, the highlighted
     * order row keeps its background when the ware changes.
     */
    boolean wareSwitchedByUser;

    SubmitOrderTask submitTask;
    /**
     * The stored order being submitted. It is read when the token arrives and marked as sent when
     * the order result comes back.
     */
    PreOrder pendingOrder;
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    
    private PrefStringList kindProvider;
    
    SaveOrderTask saveTask;
    CancelOrderTask cancelTask;

    //我的委托、可撤委托单选按钮改变状态监听
    CompoundButton.OnCheckedChangeListener checkChangeListener = new OrderListCheckedChangeListener(this);

    Animation.AnimationListener panelAnimationListener = new PanelAnimationListener(this);

    /**
     * Static helpers for the outside listener classes; each sets one field and returns the value
     * it stored.
     */
    static int resetPageNo(SalePreOrderTradeFragment fragment) {
        fragment.pageNo = 0;
        return 0;
    }

    static boolean markWareSwitchedByUser(SalePreOrderTradeFragment fragment) {
        fragment.wareSwitchedByUser = true;
        return true;
    }

    static boolean markAnimationFinished(SalePreOrderTradeFragment fragment) {
        fragment.animationFinished = true;
        return true;
    }

    static boolean clearAnimationRunning(SalePreOrderTradeFragment fragment) {
        fragment.animationRunning = false;
        return false;
    }
    
    /**
     * Builds the refresh cycle. It resets the labels, rebuilds the ware filter, reselects the
     * account's ware, queries the account, requests page 1 of the orders, and schedules the two
     * timers.
     */
    @Override
    protected final void loadData() {
    	// 视图未创建时不加载数据
        if (!loaded) {
            // loaded is set only at the end of onCreateView, so an onResume that comes before the
            // views exist does nothing.
            return;
        }

        noMoreDataShown = false;

        // onInvisible sets both timers to null after cancelling them, so new ones are made here
        // each time the screen comes back.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        
        if (orderTimer == null) {
            orderTimer = new Timer();
        }

        // Only directions 1 and 2 are relabelled here; for direction 0 the text is left as it was.
        if (orderDirection == 1) {
            maxNumText.setText("可买入量:--");
            orderBtn.setText("下单");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if (orderDirection == 2) {
            maxNumText.setText("可卖出量:--");
            orderBtn.setText("下单");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_sell);
        }

        // Filtering applies only when the saleDefaultOrderKinds preference is "2" and the stored
        // list is not blank. For example, a stored "A01,B02" gives defaultKinds {"A01","B02"}, and
        // the ware-list reply keeps only those two wares.
        filterByDefaultKinds = false;
        if (PreferenceStore.hasValue(context, "saleDefaultOrderKinds") && "2".equals(PreferenceStore.getString(context, "saleDefaultOrderKinds"))) {
            defaultKindsCode = kindProvider.getStoredValue();
            if (null != defaultKindsCode && !defaultKindsCode.trim().equals("")) {
                defaultKinds = defaultKindsCode.split(",");
                filterByDefaultKinds = true;
            }
        }

        // If the account's ware is at a different spinner position, setSelection fires
        // onItemSelected, which calls onWareChanged. If it is already selected, no selection event
        // would fire, so onWareChanged is called directly to refresh the depth and the details.
        if (null != wareSpinner && wareSpinner.getSelectedItem()!=null && wareList != null && selectedWare!=null) {
            if (tradeService.getTraderInfo() != null && tradeService.getTraderInfo().getWareId() != null) {
                for (int j = 0; j < wareList.size(); j++) {
                    if (tradeService.getTraderInfo().getWareId().equals(wareList.get(j).get("WAREID"))) {
                        int selection = wareSpinner.getSelectedItemPosition();
                        if (selection != j) {
                            wareSpinner.setSelection(j, true);
                        } else {
                            onWareChanged();
                        }
                    }
                }
            } else {
                onWareChanged();
            }
        }

        tradeService.queryAccount();

        // Sets the page back to 0 and pre-increments, so the list restarts at page 1 and the reply
        // handler clears the old rows.
        pageNo = 0;
        tradeService.loadData(context, ++pageNo);
        
        SortTask.hideViews(pressableViews);
        
        // A fresh TimerTask is needed each time, because onInvisible cancels the old one and a
        // TimerTask cannot be scheduled again. The refresh runs every 500 ms and the order task
        // every 5000 ms.
        refreshTask = new RefreshTimerTask(this);
        
        if (null != refreshTimer) {
            refreshTimer.schedule(refreshTask, 500L, 500L);
        }
        
        orderTimerTask = new OrderTimerTask(this);
        
        if (null != orderTimer) {
            orderTimer.schedule(orderTimerTask, 5000L, 5000L);
        }

        updatePriceInputState();
    }

    /**
     * Resets the labels for the current direction and empties both inputs. For direction 0 it also
     * hides the price-type switch.
     */
    private void clearInputs() {
        if (orderDirection == 0) {
            maxNumText.setText("可团购量:--");
            priceTypeSwitch.setVisibility(View.GONE);
        } else if (orderDirection == 1) {
            maxNumText.setText("可买入量:--");
        } else if (orderDirection == 2) {
            maxNumText.setText("可卖出量:--");
        }
        limitUpText.setText("涨停: --");
        limitDownText.setText("跌停: --");
        priceEdit.setText("");
        numEdit.setText("");
    }

    /**
     * Brings the price field in line with priceMode; direction 0 leaves it unchanged. In limit
     * mode, a leftover "0" or a blank is cleared so that the user starts from an empty field.
     */
    final void updatePriceInputState() {
        if (orderDirection == 0)	 {
        } else {
            if (!priceMode) {
                priceInputLayout.setBackgroundColor(getResources().getColor(
                        R.color.gray));
                // The field shows a single space and is disabled. onClick uses isEnabled, not the
                // text, to tell which mode it is in.
                priceEdit.setText(" ");
                priceEdit.setEnabled(false);
            } else {
                if (priceEdit.getText().toString().trim().equals("0") || "".equals(priceEdit.getText().toString().trim())) {
                    priceEdit.setText("");
                }
                priceInputLayout.setBackgroundColor(getResources().getColor(
                        R.color.white));
                priceEdit.setEnabled(true);
            }
        }
    }
    
    /**
     * Moves the spinner to the account's ware after a new ware list arrives. Unlike loadData, it
     * does not refresh the details when that ware is already selected.
     */
    final void selectWareInSpinner() {
        if (tradeService == null || null == wareSpinner || null == wareList) 
            return;

        if (tradeService.getTraderInfo() != null && tradeService.getTraderInfo().getWareId() != null) {
            for (int j = 0; j < wareList.size(); j++) {
                if (tradeService.getTraderInfo().getWareId().equals(wareList.get(j).get("WAREID"))) {
                    int selection = wareSpinner.getSelectedItemPosition();
                    if (selection != j) {
                        wareSpinner.setSelection(j, true);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new SalePreOrderHandler(this);
        dbHelper = PreOrderDao.getInstance(context);
        
        TradeAccount mAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);
        // Clears the local pre-order store when the account's trade date differs from the one
        // saved under accountId + "DbDate", or when none was saved yet. It then saves the current
        // date. For example, a saved date that differs from the current trade date empties the
        // table once, and later launches on that same date keep the rows.
        if(PreferenceStore.hasValue(context, mAccount.getAccountId()+"DbDate")){
        	if(!mAccount.getTradeDate().equals(PreferenceStore.getString(context, mAccount.getAccountId()+"DbDate"))){
        		dbHelper.deleteAll();
        		PreferenceStore.saveString(context, mAccount.getAccountId()+"DbDate", mAccount.getTradeDate());
        	}
        }else{
        	dbHelper.deleteAll();
    		PreferenceStore.saveString(context, mAccount.getAccountId()+"DbDate", mAccount.getTradeDate());
        }
        
        // AsyncTask instances can run only once. These first instances are replaced when they are
        // FINISHED, in handleMessage and in executeSaveTask.
        submitTask = new SubmitOrderTask();
        saveTask = new SaveOrderTask();
        cancelTask = new CancelOrderTask();

        kindProvider = new PrefStringList(context, TradeModeCheck.AccountType.SALE);
        
        tradeService = new SaleTradeHelper(handler);
        
        loadingDialog = CustomProgressDialog.create(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
    	//买卖
    	this.orderDirection = 1;
    	
        final View contentView = inflater.inflate(
                R.layout.sale_pre_order_trade_buy_sale, container, false);

        contentView.setOnClickListener(new ContentViewClickListener(this));

        mainLayout = (LinearLayout) contentView.findViewById(R.id.tzp_trade_main_layout);
        
        orderPanel = (LinearLayout) contentView.findViewById(R.id.tzp_trade_main_order_panel);

        loadingBar = (ProgressBar) contentView.findViewById(R.id.tzp_trade_pbar_loadding);
        
        // 交易品种
        wareSpinner = (Spinner) contentView.findViewById(R.id.trade_sp_ware_list);

        myOrderRadio = (RadioButton) contentView.findViewById(R.id.xg_combo_bt_my);
        doingOrderRadio = (RadioButton) contentView.findViewById(R.id.xg_combo_bt_do);
        myOrderRadio.setOnCheckedChangeListener(checkChangeListener);
        doingOrderRadio.setOnCheckedChangeListener(checkChangeListener);
        // Checking the radio button after its listener is registered fires the listener for the
        // first list type.
        myOrderRadio.setChecked(true);

        // 价格区域
        priceReduceBtn = (Button) contentView.findViewById(R.id.trade_btn_price_reduce);

        priceRaiseBtn = (Button) contentView.findViewById(R.id.trade_btn_price_raise);

        priceTypeSwitch = (WidgetFlipImageView) contentView
                .findViewById(R.id.trade_wfi_img_switch_price_type);

        priceInputLayout = (LinearLayout) contentView.findViewById(R.id.trade_layout_price_input);
        priceEdit = (EditText) contentView.findViewById(R.id.trade_edit_price_input);

        // 数量区域
        numReduceBtn = (Button) contentView.findViewById(R.id.trade_btn_num_reduce);

        numRaiseBtn = (Button) contentView.findViewById(R.id.trade_btn_num_raise);
        
        numInputLayout = (LinearLayout) contentView.findViewById(R.id.trade_layout_num_input);
        numEdit = (EditText) contentView.findViewById(R.id.trade_edit_num_input);
        
        maxNumText = (TextView) contentView.findViewById(R.id.trade_tv_max_num);

        // 涨跌停区域
        limitUpText = (TextView) contentView.findViewById(R.id.trade_tv_price_limit_up);
        
        limitDownText = (TextView) contentView.findViewById(R.id.trade_tv_price_limit_down);
        
        orderBtn  = (Button) contentView.findViewById(R.id.trade_btn_order);

        //五档行情展示区
        buyFiveList = (ListView) contentView.findViewById(R.id.trade_lview_buy_five_speed);
        sellFiveList = (ListView) contentView.findViewById(R.id.trade_lview_sale_five_speed);
        
        //预埋单显示区
        orderListHeader = (LinearLayout) contentView.findViewById(R.id.tzp_buy_sale_trade_order_list_header);
        
        handForNumBtn = (Button) contentView.findViewById(R.id.tzp_trade_btn_hand_for_num);
        costPriceBtn = (Button) contentView.findViewById(R.id.tzp_trade_btn_cost_price);
        loseMarketValBtn = (Button) contentView.findViewById(R.id.tzp_trade_btn_lose_market_val);
        
        handForNumImgBtn = (ImageButton) contentView.findViewById(R.id.tzp_trade_ibtn_hand_for_num);
        costPriceImgBtn = (ImageButton) contentView.findViewById(R.id.tzp_trade_ibtn_cost_price);
        loseMarketValImgBtn = (ImageButton) contentView.findViewById(R.id.tzp_trade_ibtn_lose_market_val);

        preOrderAdapter = new PreOrderAdapter<PreOrder>(context, preOrderList, handler);
        preOrderListView = (ListView) contentView.findViewById(R.id.sale_trade_lv_pre_order_list);

        // Stays visible until the first ware-list or ware-detail reply hides it.
        loadingBar.setVisibility(View.VISIBLE);

        wareSpinner.setOnItemSelectedListener(this);

        // Each spinner row binds the WAREID and WARENAME keys of a wareList map, and onWareChanged
        // reads the same keys.
        wareAdapter = new SimpleAdapter(context,
                wareList, R.layout.drop_down_item,
                new String[] { "WAREID", "WARENAME" }, new int[] {
                R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name });
        wareSpinner.setAdapter(wareAdapter);

        // Each price or quantity control is both given a listener and added to inputViews, so that
        // the ware-detail reply can enable them all at once.
        priceReduceBtn.setOnClickListener(this);
        inputViews.add(priceReduceBtn);

        priceRaiseBtn.setOnClickListener(this);
        inputViews.add(priceRaiseBtn);

        priceTypeSwitch.setFlipListener(this);

        priceEdit.setOnFocusChangeListener(this);
        inputViews.add(priceEdit);

        numReduceBtn.setOnClickListener(this);
        inputViews.add(numReduceBtn);

        numRaiseBtn.setOnClickListener(this);
        inputViews.add(numRaiseBtn);

        numEdit.setOnFocusChangeListener(this);
        inputViews.add(numEdit);

        // 委托单列表
        orderListHeader.setVisibility(View.VISIBLE);
        preOrderListView.setAdapter(preOrderAdapter);
        preOrderListView.setOnItemClickListener(new PreOrderItemClickListener(this));
        limitUpText.setText("涨停:--");
        limitDownText.setText("跌停:--");

        // 交易按钮
        orderBtn.setOnClickListener(this);
        inputViews.add(orderBtn);


        // 市场五档
        buyFiveData = SaleTradeHelper.buildBuyList();
        buyFiveAdapter = new DepthAdapter(context, buyFiveData);
        buyFiveList.setAdapter(buyFiveAdapter);

        sellFiveData = SaleTradeHelper.buildSellList();
        sellFiveAdapter = new DepthAdapter(context, sellFiveData);
        sellFiveList.setAdapter(sellFiveAdapter);


        buyFiveList.setOnItemClickListener(new BuyDepthItemClickListener(this));

        sellFiveList.setOnItemClickListener(new SellDepthItemClickListener(this));

        pageIndex = 1;
        
        // 换手、市值点击事件
        if (null == pressableViews) {
            pressableViews = new View[3];
        }
        pressableViews[0] = handForNumImgBtn;
        pressableViews[1] = costPriceImgBtn;
        pressableViews[2] = loseMarketValImgBtn;
        
        handForNumBtn.setOnClickListener(new HandForNumSortListener(this));
        
        costPriceBtn.setOnClickListener(new CostPriceSortListener(this));
        
        loseMarketValBtn.setOnClickListener(new LoseMarketValSortListener(this));
        
        SortTask.hideViews(pressableViews);

        // loaded must be set before this call, or loadData would return at once.
        loaded = true;
        loadData();

        return contentView;
    }
    
    /**
     * Writes the confirmed order to the local store on a background thread, then reloads page 1 of
     * the list when the write succeeded.
     */
    private final class SaveOrderTask extends AsyncTask<Void, Void, Map<String, Object>> {
        @Override
    	protected final Map<String, Object> doInBackground(final Void... params) {
            return saveOrder();
        }

        @Override
        protected final void onPostExecute(final Map<String, Object> result) {
            super.onPostExecute(result);

            loadingDialog.dismiss();
            // A result counts as success only when state is "0". After an exception the map is
            // empty, so only the dialog is dismissed.
            if (null != result && "0".equals(result.get("state"))) {
                showMessage("保存成功！");
                pageNo = 0;
                tradeService.loadData(context, ++pageNo);
            }
        }
        
        private Map<String, Object> saveOrder() {
            Map<String, Object> map = new HashMap<String, Object>();

            try {
                ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);

                // New orders are stored with state "0". The order-result handler later changes it
                // to "1" once the server has accepted the order.
                PreOrder order = new PreOrder();
                order.setWareId(selectedWare.get("WAREID"));
                order.setWareName(selectedWare.get("WARENAME"));
                order.setNum(orderNumText);
                order.setPrice(orderPriceText);
                // Stored as the text "1" or "2"; SubmitOrderTask treats "1" as buy and any other
                // value as sell.
                order.setDirection(""+orderDirection);
                order.setState("0");
                order.setAddTime(dateFormat.format(new Date()));

				dbHelper.insert(order);
				
				map.put("state", "0");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return map;
            
        }

    }

    /**
     * Removes a stored order, identified by its add time passed as the first argument, and reloads
     * page 1 when that works.
     */
    private final class CancelOrderTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected final Map<String, Object> doInBackground(final String... pre_order) {
            return cancelOrder(pre_order);
        }

        @Override
        protected final void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if (null != result && "0".equals(result.get("state"))) {
                showMessage("作废成功！");
                pageNo = 0;
                tradeService.loadData(context, ++pageNo);
            }
        }
        
        private Map<String, Object> cancelOrder(final String... args) {
            Map<String, Object> map = new HashMap<String, Object>();

            try {
                
                dbHelper.deleteByAddTime(args[0]);
                
                map.put("state", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

    }


    /**
     * Shows the order for confirmation and copies the price and quantity into orderPriceText and
     * orderNumText. Any direction other than 1 is shown as 卖. In market mode the dialog shows 市价
     * and the price is captured as "0".
     */
    private void showConfirmOrderDialog() {
        TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(
                context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.confirm_order_dialog, null);
        TextView kindIdTV = (TextView) view.findViewById(R.id.kind_id);
        kindIdTV.setText(selectedWare.get("WAREID"));
        TextView kindDirectionTV = (TextView) view.findViewById(R.id.order_direction);
        if (orderDirection == 1) {
            kindDirectionTV.setText("买");
        } else {
            kindDirectionTV.setText("卖");
        }
        
        // The order-type row is hidden because this screen does not offer an order type.
        LinearLayout ll_order = (LinearLayout) view.findViewById(R.id.ll_order_type);
        ll_order.setVisibility(View.GONE);
        
        TextView kindPriceTV = (TextView) view.findViewById(R.id.kind_price);
        if (priceMode) {
            kindPriceTV.setText(priceEdit.getText().toString());
        } else {
            kindPriceTV.setText("市价");
        }
        if (priceMode) {
            orderPriceText = priceEdit.getText().toString();
        } else {
            orderPriceText = "0";
        }

        orderNumText = numEdit.getText().toString();

        TextView kindNumTV = (TextView) view.findViewById(R.id.kind_num);
        kindNumTV.setText(numEdit.getText().toString());

        builder.setCustomView(view);
        builder.setTitle("下单信息确认");
        builder.setPositiveButton("确定", new OrderConfirmListener(this));
        builder.setNegativeButton("取消", new OrderCancelListener(this));

        builder.create().show();
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.trade_btn_order:
        	// The button is disabled at once. Each rejection path enables it again, while the
        	// paths that open the confirm dialog leave it disabled.
        	orderBtn.setEnabled(false);

            // An enabled price field means limit mode, so the price gets the range check and the
            // tick check before the dialog opens.
            if (priceEdit.isEnabled() && selectedWare != null) {
                if (!ViewUtil.isValidNumberInput(priceEdit) || !ViewUtil.isValidNumberInput(numEdit)) {
                    showMessage("价格或数量填写不完整，请确认后再提交！");
                    orderBtn.setEnabled(true);
                    return;
                }
                // The price must lie within the limits. For example, with LIMITDOWN 9.00 and
                // LIMITUP 11.00, a price of 11.20 is rejected and the field is cleared.
                if (NumberUtil.toDouble(priceEdit.getText().toString().trim()) > NumberUtil.toDouble(selectedWare.get("LIMITUP"))
                        || NumberUtil.toDouble(priceEdit.getText().toString().trim()) < NumberUtil.toDouble(selectedWare.get("LIMITDOWN"))) {
                    showMessage("输入价格必须介于涨停价与跌停价之间！");
                    priceEdit.setText("");
                    orderBtn.setEnabled(true);
                    return;
                }

                // Tick check: the price divided by MINPRICE must have no fraction. 10.25 / 0.05 =
                // 205 passes. 10.27 / 0.05 = 205.4 leaves 0.4 after floor and is rejected.
                double temp = PriceMath.divide(NumberUtil.toDouble(priceEdit.getText().toString().trim()),
                        NumberUtil.toDouble(selectedWare.get("MINPRICE")));
                if (PriceMath.subtract(temp, Math.floor(temp)) != 0.0D) {
                    showMessage("价格必须为最小变动价位:"
                            + selectedWare.get("MINPRICE") + "的整数倍");

                    orderBtn.setEnabled(true);
                    return;
                }

                numEdit.getText().toString().trim();
                if (!"OK".equals("OK")) {
                    showMessage("OK");
                    orderBtn.setEnabled(true);
                    return;
                }

                showConfirmOrderDialog();
                return;
            }

            // Market mode: only the quantity must be a valid number before the dialog opens.
            if (ViewUtil.isValidNumberInput(numEdit) && selectedWare != null) {
                numEdit.getText().toString().trim();
                if (!"OK".equals("OK")) {
                    showMessage("OK");
                    orderBtn.setEnabled(true);
                    return;
                }

                showConfirmOrderDialog();
                return;
            }

            showMessage("数量填写不完整，请确认后再提交！");
            orderBtn.setEnabled(true);
            break;

        // Steps the price down by MINPRICE through TradeInputValidator, in limit mode only. The
        // button look is set from the value before the step, so it turns disabled once the price
        // is at or below the lower limit.
        case R.id.trade_btn_price_reduce:
            if (priceMode) {
                if (priceEdit.isEnabled() && selectedWare != null) {
                    if (NumberUtil.isNumeric(priceEdit.getText().toString().trim())) {
                        if (NumberUtil.toDouble(priceEdit.getText().toString().trim()) <= NumberUtil.toDouble(selectedWare.get("LIMITDOWN"))) {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    int result = TradeInputValidator.applyDivide(priceEdit, 
                			selectedWare, "MINPRICE");
                	// On result 10001 the field is refilled with NEWPRICE when that is a positive
                	// number, otherwise with YCLOSEPRICE; if NEWPRICE is missing nothing changes.
                	// On 10002 the text is selected and the limit message is shown.
                	switch (result) {
					case 10001:
	                    if (null != selectedWare.get("NEWPRICE")) {
	                        if (NumberUtil.isNumeric(selectedWare.get("NEWPRICE")) && NumberUtil.toDouble(selectedWare.get("NEWPRICE")) > 0) {
	                            priceEdit.setText(NumberUtil.formatDecimal(selectedWare.get("NEWPRICE"), 2));
	                        } else {
	                            priceEdit.setText(NumberUtil.formatDecimal(selectedWare.get("YCLOSEPRICE"), 2));
	                        }
	                        break;
	                    }
						break;
					case 10002:
						priceEdit.setSelectAllOnFocus(true);
						priceEdit.selectAll();
						showMessage("输入价格无效，须介于涨停价与跌停价之间！");
						break;
					default:
						break;
					}
                }
                break;
            }
            break;

        // Mirrors the step-down with applyMultiply. The raise button turns disabled when the
        // current price is at or above LIMITUP.
        case R.id.trade_btn_price_raise:
            if (priceMode) {
                if (priceEdit.isEnabled() && selectedWare != null) {
                    if (NumberUtil.isNumeric(priceEdit.getText().toString().trim())) {
                        //检查是否达到涨停价且改变按钮样式
                        if (NumberUtil.toDouble(priceEdit.getText().toString().trim()) >= NumberUtil.toDouble(selectedWare.get("LIMITUP"))) {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    int result = TradeInputValidator.applyMultiply(priceEdit,
                    		selectedWare, "MINPRICE");
                    switch (result) {
					case 10001:
	                    if (null != selectedWare.get("NEWPRICE")) {
	                        if (NumberUtil.isNumeric(selectedWare.get("NEWPRICE")) && NumberUtil.toDouble(selectedWare.get("NEWPRICE")) > 0) {
	                            priceEdit.setText(NumberUtil.formatDecimal(selectedWare.get("NEWPRICE"), 2));
	                        } else {
	                            priceEdit.setText(NumberUtil.formatDecimal(selectedWare.get("YCLOSEPRICE"), 2));
	                        }
	                        break;
	                    }
						break;
					case 10002:
						priceEdit.setSelectAllOnFocus(true);
						priceEdit.selectAll();
						showMessage("输入价格无效，须介于涨停价与跌停价之间！");
						break;
					default:
						break;
					}
                }
                break;
            }
            break;
        // Steps the quantity down by MINPICKUPNUM, with a floor of one step. With a step of 1, a
        // quantity of 5 becomes 4.00, while 1 gives 0, which is not above zero, so the field is
        // set back to 1.00. Text that is not a number is also replaced by the step.
        case R.id.trade_btn_num_reduce:
            if(MapUtil.hasValue(selectedWare, "MINPICKUPNUM")){
                if (NumberUtil.isNumeric(numEdit.getText().toString().trim())) {

                    double result = PriceMath.subtract(
                            NumberUtil.toDouble(numEdit.getText().toString().trim()),
                            NumberUtil.toDouble(selectedWare.get("MINPICKUPNUM")));
                    if(result <= 0){
                        numEdit.setText(NumberUtil.formatDecimal(NumberUtil.toDouble(selectedWare.get("MINPICKUPNUM"))+"", 2));
                    }else{
                        NumberUtil.formatDecimal(String.valueOf(result), 2);
                        if (!"OK".equals("OK")) {
                            showMessage("OK");
                        } else {
                            numEdit.setText(NumberUtil.formatDecimal(String.valueOf(result), 2));
                        }
                    }
                }else{
                    numEdit.setText(NumberUtil.formatDecimal(NumberUtil.toDouble(selectedWare.get("MINPICKUPNUM"))+"", 2));
                }
            }else{
                numEdit.setText(NumberUtil.formatDecimal(NumberUtil.toDouble(selectedWare.get("MINPICKUPNUM"))+"", 2));
            }
            break;
        // Steps the quantity up by MINPICKUPNUM; for example, 4 becomes 5.00. An empty field
        // starts at the step value, or at "1" when the step formats as "0".
        case R.id.trade_btn_num_raise:
            if(MapUtil.hasValue(selectedWare, "MINPICKUPNUM")){
                if (!numEdit.getText().toString().trim().equals("") && NumberUtil.isNumeric(numEdit.getText().toString().trim())
                        && NumberUtil.isNumeric(numEdit.getText().toString().trim())) {
                    double result = PriceMath.add(
                            NumberUtil.toDouble(numEdit.getText().toString().trim()).doubleValue(),
                            NumberUtil.toDouble(selectedWare.get("MINPICKUPNUM")).doubleValue());
                    if(result <= 0){
                        numEdit.setText(NumberUtil.formatDecimal(NumberUtil.toDouble(selectedWare.get("MINPICKUPNUM"))+"", 2));
                    }else{
                        NumberUtil.formatDecimal(String.valueOf(result), 2);
                        if (!"OK".equals("OK")) {
                            showMessage("OK");
                        } else {
                            numEdit.setText(NumberUtil.formatDecimal(String.valueOf(result), 2));
                        }
                    }
                } else if ("0".equals(NumberUtil.formatDecimal(selectedWare.get("MINPICKUPNUM"), 2))) {
                    numEdit.setText("1");
                } else {
                    numEdit.setText(NumberUtil.formatDecimal(selectedWare.get("MINPICKUPNUM"), 2));
                }
            }else{
                numEdit.setText("1");
            }
            break;

        default:
            break;
        }
    }


    /**
     * Fetches a token for a stored order, builds the request from pendingOrder and the account,
     * and sends it with queryOrders; the server's reply comes back as the order-result message.
     */
    private final class SubmitOrderTask extends AsyncTask<Void, Void, Map<String, Object>> {
        @Override
        protected final Map<String, Object> doInBackground(final Void... params) {
            return requestToken();
        }
    
        @Override
        protected final void onPostExecute(final Map<String, Object> result) {
            // Only a result that holds a TOKEN goes on. An empty map, which is what requestToken
            // returns after an exception, shows the network error instead.
            if (null != result && result.size() > 0 && result.containsKey("TOKEN")) {
                TradeAccount mAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);
                Map<String, String> warePo = new HashMap<String, String>();
                warePo.put("TOKEN", result.get("TOKEN").toString());
            	// Direction "1" maps to BUYORSAL "B" with BAILTYPE "0"; any other direction maps
            	// to "S" with "3".
            	if("1".equals(pendingOrder.getDirection())){
            		warePo.put("BUYORSAL", "B");
            		warePo.put("BAILTYPE", "0");
            	}else{
            		warePo.put("BUYORSAL", "S");
            		warePo.put("BAILTYPE", "3");
            	}
                warePo.put("TRADERID", mAccount.getAccountId());
                warePo.put("TRADEPWD", mAccount.getTradePwd());
                warePo.put("WAREID", pendingOrder.getWareId());
            	// An order saved with an empty price is sent with price "0".
            	if("".equals(pendingOrder.getPrice())){
            		warePo.put("PRICE", "0");
            	}else{
            		warePo.put("PRICE", pendingOrder.getPrice());
            	}
        		warePo.put("NUM", pendingOrder.getNum());

                tradeService.queryOrders(warePo);
            } else {
                showMessage("网络错误！");
            }
            loadingDialog.dismiss();
            super.onPostExecute(result);
        }
        
        private Map<String, Object> requestToken() {
            Map<String, Object> map = new HashMap<String, Object>();
            try {
                map = new CommonAdapter().fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

    }
    
    /**
     * XOR with true flips the price mode. Going to market mode blanks and disables the field;
     * going back to limit mode clears it for new input.
     */
    @Override
	public final void onFlipStart() {
        priceMode ^= true;
        if (!priceMode) {
            priceInputLayout.setBackgroundColor(getResources().getColor(
                    R.color.gray));
            priceEdit.setText(" ");
            priceEdit.setEnabled(false);
        } else {
            priceEdit.setText("");
            priceInputLayout.setBackgroundColor(getResources().getColor(
                    R.color.white));
            priceEdit.setEnabled(true);
        }
	}

    @Override
    public final void onFlipEnd() {

    }

    @Override
    public void onFocusChange(final View view,
            final boolean hasFocus) {

    }

    /**
     * Clears the previous ware's best prices before the new depth reply fills them again.
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        firstBuyPrice = null;
        firstSalePrice = null;
        onWareChanged();
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }
    
    /**
     * Makes the spinner's entry the current ware: it stores its id and name on the account, so
     * loadData can reselect it later, then clears the inputs and requests the depth and the
     * details.
     */
    @SuppressWarnings("unchecked")
    private void onWareChanged() {
        this.selectedWare = (Map<String, String>) wareSpinner.getSelectedItem();
        
        TradeAccount mAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);
        mAccount.setWareId(selectedWare.get("WAREID"));
        mAccount.setWareName(selectedWare.get("WARENAME"));

        this.clearInputs();

        tradeService.queryDepth(((Map<String, String>) wareSpinner.getSelectedItem())
            .get("WAREID"));

        this.wareId = this.selectedWare.get("WAREID");

        tradeService.queryWareInfo(this.selectedWare
            .get("WAREID"));
        
        // Unless the change was flagged by the user, the highlighted order row goes back to the
        // normal background; the flag is then cleared in any case.
        if (!wareSwitchedByUser) {
            resetItemBackground(selectedItemView);
        }
        
        wareSwitchedByUser = false;
    	
    }
    
    /**
     * Rebuilds both depth lists from a quote map. The keys SALPRICE1 to SALPRICE5 and SALQTY1 to
     * SALQTY5 give the sell rows, listed 5 to 1, and BUYPRICE1 to BUYPRICE5 with BUYQTY1 to
     * BUYQTY5 give the buy rows, listed 1 to 5. The settlement price is handed to both adapters.
     */
    final void fillFiveSpeed(final Map<String, String> warePrice,
                             final String warePriceObj) {
        buyFiveData.clear();
        for (int j = 5; j > 0; j--) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "卖" + String.valueOf(j));
            map.put("PRICE", warePrice.get("SALPRICE" + String.valueOf(j)));
            map.put("QTY", warePrice.get("SALQTY" + String.valueOf(j)));

            buyFiveData.add(map);
        }
        synchronized (buyFiveAdapter) {
            buyFiveAdapter.setSettlePrice(warePriceObj);
            buyFiveAdapter.notifyDataSetChanged();
        }

        sellFiveData.clear();
        for (int j = 1; j <= 5; j++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "买" + String.valueOf(j));
            map.put("PRICE", warePrice.get("BUYPRICE" + String.valueOf(j)));
            map.put("QTY", warePrice.get("BUYQTY" + String.valueOf(j)));

            sellFiveData.add(map);
        }
        synchronized (sellFiveAdapter) {
            sellFiveAdapter.setSettlePrice(warePriceObj);
            sellFiveAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Keeps five named rows in each list but shows "--" for price and quantity; the adapters'
     * settlement price is left unchanged.
     */
    final void clearFiveSpeed() {
        buyFiveData.clear();
        for (int j = 5; j > 0; j--) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "卖" + String.valueOf(j));
            map.put("PRICE", "--");
            map.put("QTY", "--");

            buyFiveData.add(map);
        }
        synchronized (buyFiveAdapter) {
            buyFiveAdapter.notifyDataSetChanged();
        }

        sellFiveData.clear();
        for (int j = 1; j <= 5; j++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("NAME", "买" + String.valueOf(j));
            map.put("PRICE", "--");
            map.put("QTY", "--");

            sellFiveData.add(map);
        }
        synchronized (sellFiveAdapter) {
            sellFiveAdapter.notifyDataSetChanged();
        }
    }
    
    // 恢复背景颜色
    static void resetItemBackground(final View itemView) {
        if (null != itemView) {
            itemView.setBackgroundResource(R.drawable.bg_list_item);
        }
    }
    
    /**
     * Cancels both timers and their tasks and sets them to null, so the next loadData starts a
     * clean schedule.
     */
    @Override
    public final void onInvisible() {
        super.onInvisible();
        // 取消定时刷新
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
        
        if (null != orderTimer) {
            orderTimer.cancel();
            orderTimer = null;
        }
        if (null != orderTimerTask) {
            orderTimerTask.cancel();
            orderTimerTask = null;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the timers; onResume starts them again through loadData.
        this.onInvisible();
    }

    /**
     * Applies one reply or request message to the fragment, chosen by message.what. Each case
     * tests its payload before use, and most catch parse failures so that a bad reply does not
     * stop the screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void handleMessage(final SalePreOrderTradeFragment fragment, final Message message) {
        switch (message.what) {
        // 品种列表
        case 10002:
            fragment.loadingBar.setVisibility(View.GONE);
            if (null != message.obj) {
                try {
                    Map obj = (Map) message.obj;
                    // A failed state goes to the shared response handler and leaves the spinner
                    // unchanged. An empty DATAS list also keeps the old wares.
                    if (!CommonUtil.isStateSuccess(obj)) {
                        fragment.helper.handleResponse(null, fragment.context, obj, true);
                        return;
                    }
                    List list = (ArrayList) obj.get("DATAS");
                    if (null == list || list.size() <= 0) {
                        AppLog.debug(TAG, "解析品种列表发生失败".concat(String.valueOf(obj)));
                        return;
                    }
                    ArrayList filteredList = new ArrayList();
                    for (int j = 0; j < list.size(); j++) {
                        Map ware = (Map) list.get(j);
                        // With filtering on, a ware is kept for each matching code in
                        // defaultKinds; otherwise every ware is kept.
                        if (fragment.filterByDefaultKinds) {
                            for (int k = 0; k < fragment.defaultKinds.length; k++) {
                                if (fragment.defaultKinds[k].equals(ware.get("WAREID"))) {
                                    filteredList.add(ware);
                                }
                            }
                        } else {
                            filteredList.add(ware);
                        }
                    }
                    fragment.wareList.clear();
                    fragment.wareList.addAll(filteredList);
                    // The list changes in place, then the spinner is refreshed and moved back to
                    // the account's ware.
                    synchronized (fragment.wareAdapter) {
                        fragment.wareAdapter.notifyDataSetChanged();
                    }
                    fragment.selectWareInSpinner();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debug(TAG, "解析品种列表发生异常");
                }
            }
            break;
        // 品种详情
        case 10003:
            fragment.loadingBar.setVisibility(View.GONE);
            if (null != message.obj) {
                Map obj = (Map) message.obj;
                if (CommonUtil.isStateSuccess(obj)) {
                    // Only the first element of DATAS is used, and it becomes selectedWare.
                    ArrayList wareDatas = (ArrayList) obj.get("DATAS");
                    if (wareDatas == null || wareDatas.isEmpty()) {
                        break;
                    }
                    Map ware = (Map) wareDatas.get(0);
                    // When the reply contains MINPICKUPNUM, its value is replaced by "1", so the
                    // quantity buttons always step by 1.
                    if (ware.containsKey("MINPICKUPNUM")) {
                        ware.put("MINPICKUPNUM", "1");
                    }
                    fragment.selectedWare = ware;
                    fragment.limitUpText.setText("涨停: "
                            + NumberUtil.formatDecimal(fragment.selectedWare.get("LIMITUP"), 2));
                    fragment.limitDownText.setText("跌停: "
                            + NumberUtil.formatDecimal(fragment.selectedWare.get("LIMITDOWN"), 2));
                    // The inputs are enabled only here, after limits and sizes are known. The
                    // maximum comes from BMAXNUM for direction 1 and from SMAXNUM for any other
                    // direction.
                    ViewUtil.enableViews(fragment.inputViews);
                    if (fragment.orderDirection == 1) {
                        fragment.maxNumText.setText("可买数量："
                                + NumberUtil.formatDecimal(fragment.selectedWare.get("BMAXNUM"), 2));
                    } else {
                        fragment.maxNumText.setText("可卖数量："
                                + NumberUtil.formatDecimal(fragment.selectedWare.get("SMAXNUM"), 2));
                    }
                    fragment.updatePriceInputState();
                } else {
                    fragment.helper.handleResponse(null, fragment.context, obj, true);
                }
            }
            break;
        // 五档行情
        case 10005:
            if (null == message.obj) {
                fragment.clearFiveSpeed();
                break;
            }
            try {
                Map obj = (Map) message.obj;
                if (CommonUtil.isStateSuccess(obj)) {
                    // Replies for a ware that is no longer selected in the spinner are dropped, so
                    // a late answer cannot overwrite the current depth.
                    if (obj.get("WAREID").equals(((Map) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
                        Map warePrice = (Map) ((ArrayList) obj.get("DATAS")).get(0);
                        // Best prices are kept only when they are numeric, so placeholder values
                        // leave the earlier ones in place.
                        if (NumberUtil.isNumeric(((String) warePrice.get("BUYPRICE1")).toString())) {
                            fragment.firstBuyPrice = ((String) warePrice.get("BUYPRICE1")).toString();
                        }
                        if (NumberUtil.isNumeric(((String) warePrice.get("SALPRICE1")).toString())) {
                            fragment.firstSalePrice = ((String) warePrice.get("SALPRICE1")).toString();
                        }
                        fragment.fillFiveSpeed(warePrice, obj.get("YSETPRICE").toString());
                    }
                } else {
                    fragment.clearFiveSpeed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fragment.clearFiveSpeed();
            }
            break;
        // 预埋单列表
        case 10010:
            if (null != message.obj) {
                try {
                    Map obj = (Map) message.obj;
                    if (!CommonUtil.isStateSuccess(obj)) {
                        fragment.helper.handleResponse(null, fragment.context, obj, true);
                        return;
                    }
                    List list = (ArrayList) obj.get("DATAS");
                    if (null != list && list.size() > 0) {
                        // Page 1 replaces the rows and later pages append. For example, page 1
                        // with ten orders shows ten; page 2 with three more shows thirteen.
                        if (fragment.pageNo == 1) {
                            fragment.preOrderList.clear();
                        }
                        fragment.preOrderList.addAll(list);
                        fragment.preOrderAdapter.notifyDataSetChanged();
                    } else {
                        if (fragment.pageNo == 1) {
                            fragment.preOrderList.clear();
                            fragment.preOrderAdapter.notifyDataSetChanged();
                            if (!fragment.noMoreDataShown) {
                                fragment.noMoreDataShown = true;
                                fragment.showMessage(R.string.no_data);
                            }
                        } else if (!fragment.noMoreDataShown) {
                            fragment.noMoreDataShown = true;
                            fragment.showMessage(R.string.no_more_data);
                        }
                        // An empty page lowers pageNo back to the last page that had data, so the
                        // next load asks for the same page again.
                        fragment.pageNo--;
                    }
                    fragment.preOrderListView.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        // 下单结果
        case 10011:
            if (null != message.obj) {
                try {
                    Map obj = (Map) message.obj;
                    if (!CommonUtil.isStateSuccess(obj)) {
                        fragment.helper.handleResponse(null, fragment.context, obj, true);
                        return;
                    }
                    fragment.showMessage("下单成功！");
                    // The accepted order is stored again with state "1". The inputs are cleared,
                    // with a space kept in market mode, and the depth, page 1 of the list and the
                    // ware details are all requested again.
                    fragment.pendingOrder.setState("1");
                    fragment.dbHelper.update(fragment.pendingOrder);
                    fragment.pageNo = 0;
                    if (!fragment.priceMode) {
                        fragment.priceEdit.setText(" ");
                    } else {
                        fragment.priceEdit.setText("");
                    }
                    fragment.numEdit.setText("");
                    fragment.tradeService.queryDepth(fragment.selectedWare.get("WAREID"));
                    fragment.tradeService.loadData(fragment.context, ++fragment.pageNo);
                    fragment.tradeService.queryWareInfo(fragment.selectedWare.get("WAREID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        // 提交预埋单
        case 10012:
            // pendingOrder is replaced only while no submit is running, so a running task keeps
            // the order it started with. A PENDING task is started, a RUNNING one is left alone,
            // and a FINISHED one is replaced by a new task.
            if (fragment.submitTask.getStatus() != AsyncTask.Status.RUNNING) {
                fragment.pendingOrder = (PreOrder) message.getData().getSerializable("MAP");
            }
            if (CommonUtil.isNetworkAvailable(fragment.context)) {
                if (fragment.submitTask.getStatus() == AsyncTask.Status.PENDING) {
                    fragment.submitTask.execute();
                } else if (fragment.submitTask.getStatus() == AsyncTask.Status.RUNNING) {
                    AppLog.debug(TAG, "请稍后，正在请求...");
                } else if (fragment.submitTask.getStatus() == AsyncTask.Status.FINISHED) {
                    fragment.submitTask = fragment.new SubmitOrderTask();
                    fragment.submitTask.execute();
                }
            } else {
                fragment.showMessage(R.string.network_except);
            }
            break;
        // 作废预埋单
        case 10013:
            if (null != message.getData() && null != message.getData().getSerializable("MAP")) {
                // The order's add time is the key passed to CancelOrderTask; the task is started,
                // left alone or replaced in the same way as the submit task.
                String addTime = ((PreOrder) message.getData().getSerializable("MAP")).getAddTime();
                if (CommonUtil.isNetworkAvailable(fragment.context)) {
                    if (fragment.cancelTask.getStatus() == AsyncTask.Status.PENDING) {
                        fragment.cancelTask.execute(addTime);
                    } else if (fragment.cancelTask.getStatus() == AsyncTask.Status.RUNNING) {
                        AppLog.debug(TAG, "请稍后，正在请求...");
                    } else if (fragment.cancelTask.getStatus() == AsyncTask.Status.FINISHED) {
                        fragment.cancelTask = fragment.new CancelOrderTask();
                        fragment.cancelTask.execute(addTime);
                    }
                } else {
                    fragment.showMessage(R.string.network_except);
                }
            }
            break;
        default:
            break;
        }
    }

    // 切换列表项选中背景
    static View switchItemBackground(final View previous, final View current) {
        if (null != previous && previous != current) {
            previous.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (null != current) {
            current.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        return current;
    }

    /**
     * Starts the local save after the same network check and run-once handling as the submit and
     * cancel paths.
     */
    static void executeSaveTask(final SalePreOrderTradeFragment fragment) {
        if (CommonUtil.isNetworkAvailable(fragment.context)) {
            if (fragment.saveTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.saveTask.execute();
            } else if (fragment.saveTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(TAG, "请稍后，正在请求...");
            } else if (fragment.saveTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.saveTask = fragment.new SaveOrderTask();
                fragment.saveTask.execute();
            }
        } else {
            fragment.showMessage(R.string.network_except);
        }
    }
}

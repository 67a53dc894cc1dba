/*
 * Runs the screen that closes a held OTC position with stop-loss and take-profit prices. It reads
 * the held product from the launching intent and fixes the trade quantity to the whole holding. It
 * then chains background work: TradeRuleTask loads the trade rules and, only on success, asks the
 * requester for a quote. The quote is handled in handleTradeMessage's market-data case, which
 * fills the price field and starts PriceLimitTask. That task stores the limit offsets and calls
 * updateLimitTipText, which derives the stop-price bounds that onClick checks before it shows a
 * confirmation dialog. TokenTask, started through startTokenTask, fetches a token and passes the
 * assembled close order to the requester's executor; the field direction decides which bounds,
 * arrows, labels and spinner lists apply.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.MessageDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcListAdapter;
import com.sxjl.xsjy.fts.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：OtcAtyTransSpecialCP.java<br/>
 * 类的功能：指价平仓交易页面<br/>
 */
public class OtcAtyTransSpecialCP extends AtyBase
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /* 交易相关 */
    private Handler handler; // 消息队列
    /**
     * Created once in onCreate. Within this class it is dismissed only at the start of the
     * close-result case of handleTradeMessage, and that happens even when the message carries no
     * object.
     */
    CustomProgressDialog loadingDialog; // 加载框
    /**
     * Built around this screen's handler in onCreate. Every later request reads the trader id,
     * account, trade password and customer ids from this requester, so it must exist before
     * onResume starts the rule query.
     */
    private OtcTradeRequester traderManager; // 交易处理类
    /**
     * A fresh instance is made in onCreate. An AsyncTask can execute only once, so startTokenTask
     * replaces a finished instance before running it again.
     */
    TokenTask tokenTask; // 获TOKEN任务
    /**
     * Recreated on every onResume and executed with the product's WARE_ID as its single parameter.
     */
    private TradeRuleTask ruleTask; // 获取交易规则任务
    /**
     * Created lazily by the market-data case of handleTradeMessage and replaced once finished;
     * while an instance is still running, a newer quote starts no second request.
     */
    PriceLimitTask priceLimitTask = null; // 获取止盈止损、步长等任务
    /**
     * Set from the TOKEN field of a successful token response and sent back as TOKEN in the close
     * order built by TokenTask.
     */
    private String token = null; // 交易接口返回TOKEN
    /**
     * Holds 1 for a buy-side close and 2 for a sell-side close, chosen in onResume from the
     * product's BUY_SALE. It stays 0 until onResume has read a product, and any value other than 1
     * takes the sell-side branches.
     */
    int direction = 0; // 买卖方向
    private List<View> views = new ArrayList<View>(); // 页面view存储数组
    // 价格相关
    private static Double cachedPrice = 0.0d;
    private static String cachedPriceText = "";
    private static Double cachedBound = 0.0d;
    private static String cachedBoundText = "";
    private static Double cachedLimit = 0.0d;
    private static String cachedLimitText = "";
    private static Double cachedVolume = 0.0d;
    private static String cachedVolumeText = "";
    /**
     * Minimum price step, taken from MINCHANGEPRICE. Because it is static, all instances of this
     * screen share it, and a value loaded earlier stays in place when a later response has no
     * numeric MINCHANGEPRICE.
     */
    private static Double priceStep; // 价格步长
    /**
     * When true, the confirmation dialog shows the price field's text; when false, it shows the
     * literal 市价. updateLimitTipText also returns at once while this is false.
     */
    private boolean useMarketPrice = true; // true时使用输入价格，false时显示市价
    /**
     * Raw SALPRICE1 and BUYPRICE1 text from the last accepted quote. updateLimitTipText needs both
     * to be non-null and subtracts its offsets from, or adds them to, the parsed values.
     */
    String salePriceText = null; // 均衡卖价文本
    String buyPriceText = null; // 均衡买价文本

    /**
     * The rule fields below are filled from MINTRADE, MINPRICE, MAXSQTY, MAXBQTY and ONCENUM only
     * when the key is present and numeric. Otherwise each keeps its previous value, which starts
     * at zero.
     */
    private int minTradeNum; // 最小交易量
    private int maxSellQty; // 最大卖出量
    private int maxBuyQty; // 最大买入量
    private double minPrice; // 最小价格
    private int onceNum; // 单次挂单最大量

    // 品种持仓信息
    private ArrayList<Map<String, String>> positionData = new ArrayList<Map<String, String>>(); // 当前持仓表格数据
    /* 视图相关 */
    private ImageButton backButton; // 后退按钮
    /**
     * The title is set once in onCreate from a string resource.
     */
    private TextView titleView; // 中间标题按钮
    /**
     * Shows exactly one row, the product being closed; onResume rebuilds its adapter each time it
     * runs.
     */
    private ListView positionList; // 当前持仓列表
    private OtcListAdapter<Map<String, String>> positionAdapter; // 当前持仓适配器

    /**
     * Holds the quoted price. The market-data case writes the buy or sell price into it and
     * disables it, the order dialog shows its text, and TokenTask sends that text as PRICE.
     */
    EditText priceInput; // 输入价格编辑框
    /**
     * Preset in onResume to the holding quantity and then disabled. onClick still checks that it
     * is numeric and not above HOLD_NUM.
     */
    private EditText numInput; // 输入数量编辑框
    /**
     * Shows the label 持仓量 followed by the HOLD_NUM value set in onResume.
     */
    private TextView maxAvailableView; // 提示可用量
    private Button priceReduceButton; // 减少价格按钮
    private Button priceRaiseButton; // 增加价格按钮
    private Button numReduceButton; // 减少数量按钮
    private Button numRaiseButton; // 增加数量按钮
    private TextView salePriceBig; // 卖出价格整数
    private TextView salePricePoint; // 卖出价格小数
    private TextView buyPriceBig; // 买入价格整数
    private TextView buyPricePoint; // 买入价格小数
    private TextView tipSalePrice; // 卖出参考价
    private TextView tipBuyPrice; // 买入参考价

    /**
     * Looked up in onCreate; this class does nothing else with it.
     */
    private LinearLayout priceLayout; // 上下价格布局
    /**
     * Checking either box enables the matching price field. The tip field next to it shows the
     * computed bound, and the arrow field shows whether the entered price must be above or below
     * that bound.
     */
    private CheckBox lossCheck; // 止损复选框
    private TextView lossLabel; // 止损文本
    /**
     * Sent as DOWNPRICE when the loss box is checked; updateLimitTipText empties it whenever it
     * recomputes the bounds.
     */
    private EditText lossPriceInput; // 止损价格编辑框
    private TextView lossTipArrow; // 止损范围箭头
    /**
     * Shows the loss bound formatted with priceFormat, or with two decimals when no format has
     * been chosen yet.
     */
    private EditText lossTipInput; // 止损范围编辑框
    private CheckBox gainCheck; // 止盈复选框
    private TextView gainLabel; // 止盈文本
    /**
     * Sent as UPPRICE when the gain box is checked; emptied in the same places as the loss price
     * field.
     */
    private EditText gainPriceInput; // 止盈价格编辑框
    private TextView gainTipArrow; // 止盈范围箭头
    private EditText gainTipInput; // 止盈范围编辑框

    // 上浮 下浮价格
    private Double buyStopLossLimit = null; // 买方止损参数（BUYZHISUNDC）
    /**
     * Raw offsets from the limit response. Each keeps its value until a later numeric value
     * replaces it, and updateLimitTipText requires all four before it derives any bound.
     */
    private Double buyTakeProfitLimit = null; // 买方止盈参数（BUYZHIYINGDC）
    private Double saleStopLossLimit = null; // 卖方止损参数（SALEZHISUNDC）
    private Double saleTakeProfitLimit = null; // 卖方止盈参数（SALEZHIYINGDC）
    /**
     * Bounds checked in onClick. A buy-side close needs its stop-loss above buyLossBound and its
     * take-profit below buyGainBound. A sell-side close needs its stop-loss below saleLossBound
     * and its take-profit above saleGainBound. Each stays null until updateLimitTipText computes
     * it.
     */
    private Double buyLossBound = null; // 买 止损下限
    private Double buyGainBound = null; // 买 止盈上限
    private Double saleLossBound = null; // 卖 止损上限
    private Double saleGainBound = null; // 卖 止盈下限
    /**
     * Chosen in handleTradeMessage from the number of decimals in the quoted buy price, either two
     * or four. While it is null, tip text falls back to two-decimal formatting through NumberUtil.
     */
    DecimalFormat priceFormat = null;

    /**
     * Its label and background are set in onResume for the direction; clicking it runs the
     * validation chain in onClick.
     */
    Button orderButton; // 确认按钮

    /*买方资源下拉框相关数据*/
    private Spinner financingSpinner; // 融资方下拉框
    /**
     * Both spinners get their entries from the list-response cases of handleTradeMessage; their
     * selection callbacks do nothing.
     */
    private Spinner purchaseSpinner; // 采购商下拉框
    private TextView financingLabel; // 融资方文本
    private TextView purchaseLabel; // 采购商文本
    /**
     * Rebuilt in onResume for the current direction. The adapters hold the list objects declared
     * below, so handleTradeMessage refills those lists in place and then calls
     * notifyDataSetChanged.
     */
    SimpleAdapter financingAdapter; // 融资方适配器
    SimpleAdapter purchaseAdapter; // 采购商适配器

    /**
     * Receives the items with TYPE "1" whose WAREID matches the product; the financing spinner
     * shows their ACCOUNT_NAME for a sell-side close.
     */
    List<Map<String, String>> financingListSell = new ArrayList<Map<String, String>>(); // 卖接口返回的融资方
    /**
     * Receives the items with TYPE "2" whose WAREID matches the product; the financing spinner
     * uses this list for a buy-side close.
     */
    List<Map<String, String>> financingListBuy = new ArrayList<Map<String, String>>(); // 买接口返回的融资方

    /**
     * Receives the items with TYPE "B" from the purchaser response; the purchase spinner uses it
     * for a sell-side close.
     */
    List<Map<String, String>> sellPurchaserList = new ArrayList<Map<String, String>>(); // 卖接口返回的采购商
    /**
     * Receives the items with TYPE "S" from the purchaser response. The purchase spinner uses it
     * for a buy-side close, and onCreate also binds it before the direction is known.
     */
    List<Map<String, String>> buyPurchaserList = new ArrayList<Map<String, String>>(); // 买接口返回的销售商

    /**************************请求参数字段**************************/
    Map<String, String> product; // 当前持仓品种Map数据

    /**
     * 名称：OtcAtyTransSpecialCP<br/>
     * 功能：新页面onCreate事件<br/>
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only binds views, listeners and provisional adapters. No product data exists yet, so
        // everything that depends on the direction waits for onResume, which rebinds both
        // spinners.
        super.onCreate(savedInstanceState);

        // 设置显示的view
        setContentView(R.layout.otc_trade_special_close_position);

        // 初始化token任务
        this.handler = new SpecialCpHandler(this);
        this.tokenTask = new TokenTask();
        // The rule query and the order submission both read trader credentials from this
        // requester, so it is created before onResume can run.
        this.traderManager = new OtcTradeRequester(this.handler);
        // 加载框
        this.loadingDialog = CustomProgressDialog.create(OtcAtyTransSpecialCP.this);
        // 提前要引用的控件找到
        this.backButton = (ImageButton) super.findViewById(R.id.trade_ibtn_back);
        this.backButton.setOnClickListener(OtcAtyTransSpecialCP.this);
        this.titleView = (TextView) super.findViewById(R.id.trade_tv_title);
        this.titleView.setText(super.getResources().getString(R.string.otc_zjpc));
        this.positionList = (ListView) findViewById(R.id.otc_lview_position);
        this.positionList.setItemsCanFocus(false); // 必须设置，让列表中Button为true时，列表可以获取焦点 阻止button获取焦点
        this.priceInput = (EditText) super.findViewById(R.id.otc_trade_edit_price_input);
        this.numInput = (EditText) super.findViewById(R.id.otc_trade_edit_num_input);
        this.maxAvailableView = (TextView) super.findViewById(R.id.otc_trade_tv_max_available);
        this.priceReduceButton = (Button) super.findViewById(R.id.otc_trade_btn_price_reduce);
        this.priceRaiseButton = (Button) super.findViewById(R.id.otc_trade_btn_price_raise);
        this.numReduceButton = (Button) super.findViewById(R.id.otc_trade_btn_num_reduce);
        this.numRaiseButton = (Button) super.findViewById(R.id.otc_trade_btn_num_raise);
        this.salePriceBig = (TextView) super.findViewById(R.id.otc_trade_tv_sale_price_big);
        this.salePricePoint = (TextView) super.findViewById(R.id.otc_trade_tv_sale_price_point);
        this.buyPriceBig = (TextView) super.findViewById(R.id.otc_trade_tv_buy_price_big);
        this.buyPricePoint = (TextView) super.findViewById(R.id.otc_trade_tv_buy_price_point);
        this.tipSalePrice = (TextView) super.findViewById(R.id.otc_trade_tv_tip_sale_price);
        this.tipBuyPrice = (TextView) super.findViewById(R.id.otc_trade_tv_tip_buy_price);
        this.priceLayout = (LinearLayout) super.findViewById(R.id.otc_trade_layout_down_up_price);
        this.lossCheck = (CheckBox) super.findViewById(R.id.otc_trade_cb_loss_price);
        this.lossCheck.setOnClickListener(OtcAtyTransSpecialCP.this);
        this.lossLabel = (TextView) super.findViewById(R.id.otc_trade_tv_loss_price);
        this.lossLabel.setOnClickListener(OtcAtyTransSpecialCP.this);
        this.lossPriceInput = (EditText) super.findViewById(R.id.otc_trade_edit_loss_price);
        this.lossTipArrow = (TextView) super.findViewById(R.id.otc_trade_tv_tip_loss_price);
        this.lossTipInput = (EditText) super.findViewById(R.id.otc_trade_edit_tip_loss_price);
        // Both stop price fields start disabled; onResume enables them when it checks both boxes.
        this.lossPriceInput.setEnabled(false); // 初始不可用
        this.gainCheck = (CheckBox) super.findViewById(R.id.otc_trade_cb_gain_price);
        this.gainCheck.setOnClickListener(OtcAtyTransSpecialCP.this);
        this.gainLabel = (TextView) super.findViewById(R.id.otc_trade_tv_gain_price);
        this.gainLabel.setOnClickListener(OtcAtyTransSpecialCP.this);
        this.gainPriceInput = (EditText) super.findViewById(R.id.otc_trade_edit_gain_price);
        this.gainTipArrow = (TextView) super.findViewById(R.id.otc_trade_tv_tip_gain_price);
        this.gainTipInput = (EditText) super.findViewById(R.id.otc_trade_edit_tip_gain_price);
        this.gainPriceInput.setEnabled(false); // 初始不可用
        this.orderButton = (Button) super.findViewById(R.id.otc_trade_btn_order);
        this.orderButton.setOnClickListener(OtcAtyTransSpecialCP.this);

        //买方资源下拉框相关控件对象初始化
        //融资方 采购商 控件定义
        this.financingSpinner = (Spinner) super.findViewById(R.id.otc_trade_sp_rongzironghuo_list);
        this.purchaseSpinner = (Spinner) super.findViewById(R.id.otc_trade_sp_caigouxiaoshou_list);
        this.financingLabel = (TextView) super.findViewById(R.id.rongzironghuo_text);
        this.purchaseLabel = (TextView) super.findViewById(R.id.caigouxiaoshou_text);
        // This provisional binding pairs the sell financing list with the buy purchaser list;
        // onResume replaces both adapters with the pair for the real direction.
        this.financingAdapter = new SimpleAdapter(OtcAtyTransSpecialCP.this, financingListSell, R.layout.drop_down_item_two,
                new String[]{"ACCOUNT_NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
        this.financingSpinner.setAdapter(financingAdapter);
        this.financingSpinner.setOnItemSelectedListener(OtcAtyTransSpecialCP.this);
        this.purchaseSpinner.setOnItemSelectedListener(OtcAtyTransSpecialCP.this);
        this.purchaseAdapter = new SimpleAdapter(OtcAtyTransSpecialCP.this, buyPurchaserList, R.layout.drop_down_item_two,
                new String[]{"NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
        this.purchaseSpinner.setAdapter(purchaseAdapter);
    }

    /**
     * 名称：OtcAtyTransSpecialCP<br/>
     * 功能：新页面onResume事件<br/>
     */
    @Override
    protected void onResume() {
        // Runs on every return to the screen. Each run resets the quantity, the stop inputs and
        // the position row, and restarts the chain of rule, quote and limit requests. Without the
        // OtcEntyProduct extra nothing is loaded and product stays null.
        super.onResume();

        if (super.getIntent() != null && super.getIntent().getExtras() != null) {
            // The extra must be a DetailHolder. Its map supplies WARE_ID, BUY_SALE, HOLD_NUM,
            // WARE_NAME, BUILD_NO and BUILD_DATE, which are used across the screen and in the
            // submitted order.
            this.product = ((DetailHolder) super.getIntent().getExtras().get("OtcEntyProduct")).getData();

            // BUY_SALE "1" selects the sell-side close, direction 2. Any other value, including a
            // missing one, selects the buy-side close, direction 1.
            if ("1".equals(this.product.get("BUY_SALE"))) { // 卖出平仓
                this.direction = 2;
                // 改为确认平仓
                this.orderButton.setText(super.getResources().getString(R.string.otc_sell_pc));
                this.orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
                this.financingLabel.setText("融资方：");
                this.purchaseLabel.setText("采购商：");
                // New adapters are built over this direction's lists, and the fields are
                // reassigned so that the notify calls in handleTradeMessage reach the adapters
                // actually on screen.
                purchaseAdapter = new SimpleAdapter(OtcAtyTransSpecialCP.this, sellPurchaserList, R.layout.drop_down_item_two,
                        new String[]{"NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
                this.purchaseSpinner.setAdapter(purchaseAdapter);
                this.financingAdapter = new SimpleAdapter(OtcAtyTransSpecialCP.this, financingListSell, R.layout.drop_down_item_two,
                        new String[]{"ACCOUNT_NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
                this.financingSpinner.setAdapter(financingAdapter);
            } else { // 买入平仓
                this.direction = 1;
                // 改为确认平仓
                this.orderButton.setText(super.getResources().getString(R.string.otc_buy_pc));
                this.orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
                this.financingLabel.setText("融货方：");
                this.purchaseLabel.setText("销售商：");
                purchaseAdapter = new SimpleAdapter(OtcAtyTransSpecialCP.this, buyPurchaserList, R.layout.drop_down_item_two,
                        new String[]{"NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
                this.purchaseSpinner.setAdapter(purchaseAdapter);
                this.financingAdapter = new SimpleAdapter(OtcAtyTransSpecialCP.this, financingListBuy, R.layout.drop_down_item_two,
                        new String[]{"ACCOUNT_NAME"}, new int[]{R.id.tv_spinner_list_item_rongzironghuo});
                this.financingSpinner.setAdapter(financingAdapter);
            }

            // The arrows show which side of the bound the stop price must lie on, matching the
            // checks in onClick. For a buy-side close the loss price must be above its bound and
            // the gain price below; for a sell-side close the reverse holds.
            if (this.direction == 1) { // 买
                this.lossTipArrow.setText(" > ");
                this.gainTipArrow.setText(" < ");
            } else { // 卖
                this.lossTipArrow.setText(" < ");
                this.gainTipArrow.setText(" > ");
            }
            // 为当前交易数量赋值
            this.numInput.setText(NumberUtil.toInt(this.product.get("HOLD_NUM")) + "");
            this.maxAvailableView.setText("持仓量：" + NumberUtil.toInt(this.product.get("HOLD_NUM")));
            this.numInput.setEnabled(false); // 交易数量不可修改

            // 初始化列表显示（只有一行）
            this.positionData.clear();
            this.positionData.add(this.product);
            this.positionAdapter = new OtcListAdapter<Map<String, String>>(OtcAtyTransSpecialCP.this, this.positionData);
            this.positionList.setAdapter(this.positionAdapter);

            // 初始化止损/止盈输入框
            this.lossCheck.setChecked(true);
            if (this.lossCheck.isChecked()) {
                this.lossPriceInput.setEnabled(true);
                this.lossPriceInput.setText("");
                this.lossPriceInput.requestFocus();
            } else {
                this.lossPriceInput.setText("");
                this.lossPriceInput.setEnabled(false);
            }
            this.gainCheck.setChecked(true);
            if (this.lossCheck.isChecked()) {
                this.gainPriceInput.setEnabled(true);
                this.gainPriceInput.setText("");
            } else {
                this.gainPriceInput.setText("");
                this.gainPriceInput.setEnabled(false);
            }
            // 启动价格输入框
            this.priceInput.setEnabled(true);

            // 初始化交易规则数据（下单数额步长）
            this.ruleTask = new TradeRuleTask();
            this.ruleTask.execute(new String[]{this.product.get("WARE_ID").toString()});
        }
    }

    /**
     * 名称：OtcAtyTransSpecialCP<br/>
     * 功能：点击事件<br/>
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The order button runs its checks in a fixed order
        // and stops at the first failure with a toast; the box and label cases toggle one stop
        // field.
        switch (view.getId()) {
            // 后退
            case R.id.trade_ibtn_back:
                OtcAtyTransSpecialCP.this.onBackPressed();
                break;
            // 确认平仓按钮
            case R.id.otc_trade_btn_order:
                // The ware's tradability is checked through OtcTradeRequester before any input is
                // checked.
                if (!OtcTradeRequester.isWareTradable(this.product.get("WARE_ID"), 1)) {
                    ToastUtil.showToast(OtcAtyTransSpecialCP.this, "该品种当前不允许进行交易");
                    break;
                }
                // The quantity must be non-blank and numeric.
                if (this.numInput.getText().toString() == null || "".equals(this.numInput.getText().toString().trim())
                        || !NumberUtil.isNumeric(this.numInput.getText().toString().trim())) {
                    ToastUtil.showToast(OtcAtyTransSpecialCP.this, "数量输入不正确");
                    break;
                }
                // A quantity above the holding is rejected, for example 40 against a HOLD_NUM of
                // 30.
                if ((NumberUtil.toQuantity(this.numInput.getText().toString().trim())) >
                        NumberUtil.toInt(this.product.get("HOLD_NUM")).intValue()) {
                    ToastUtil.showToast(OtcAtyTransSpecialCP.this, "输入数量大于持仓量");
                    break;
                }
                // At least one of stop-loss and take-profit must be set; an order with neither is
                // refused.
                if (!this.lossCheck.isChecked() && !this.gainCheck.isChecked()) {
                    ToastUtil.showToast(OtcAtyTransSpecialCP.this, "必须勾选止盈或止损！");
                    break;
                }
                if (this.lossCheck.isChecked()) {
                    // 判断止损参数合法性
                    if (this.buyLossBound == null && this.saleLossBound == null) {
                        ToastUtil.showToast(OtcAtyTransSpecialCP.this, "限定值未成功加载，请重新进入该页面重试！");
                        break;
                    }
                    if (this.lossPriceInput.getText().toString() == null
                            || "".equals(this.lossPriceInput.getText().toString().trim())
                            || !NumberUtil.isNumeric(this.lossPriceInput.getText().toString().trim())) {
                        ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止损价格输入不正确");
                        break;
                    }
                    // The bounds are strict. With buyLossBound at 95.0, a stop-loss of 95.0 is
                    // refused and 95.5 passes.
                    if (this.direction == 1) { // 买 止损必须在限定值以上
                        if (NumberUtil.toDecimal(this.lossPriceInput.getText().toString()) <= this.buyLossBound) {
                            ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止损价格需要大于" + this.buyLossBound);
                            break;
                        }
                    } else { // 卖
                        // With saleLossBound at 105.0, a stop-loss of 105.0 is refused and 104.5
                        // passes.
                        if (NumberUtil.toDecimal(this.lossPriceInput.getText().toString()) >= this.saleLossBound) {
                            ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止损价格需要小于" + this.saleLossBound);
                            break;
                        }
                    }
                } else {
                    // An unchecked stop is written into its field as 0. TokenTask sends 0 for an
                    // unchecked box on its own, whatever the field holds.
                    this.lossPriceInput.setText("0");
                }
                if (this.gainCheck.isChecked()) {
                    // 判断止盈参数合法性
                    if (this.buyGainBound == null && this.saleGainBound == null) {
                        ToastUtil.showToast(OtcAtyTransSpecialCP.this, "限定值未成功加载，请重新进入该页面重试！");
                        break;
                    }
                    if (this.gainPriceInput.getText().toString() == null
                            || "".equals(this.gainPriceInput.getText().toString().trim())
                            || !NumberUtil.isNumeric(this.gainPriceInput.getText().toString().trim())) {
                        ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止盈价格输入不正确");
                        break;
                    }
                    // With buyGainBound at 110.0, a take-profit of 110.0 is refused and 109.5
                    // passes.
                    if (this.direction == 1) { // 买 止盈必须在限定值以下
                        if (NumberUtil.toDecimal(this.gainPriceInput.getText().toString()) >= this.buyGainBound) {
                            ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止盈价格需要小于" + this.buyGainBound);
                            break;
                        }
                    } else { // 卖
                        // With saleGainBound at 90.0, a take-profit of 90.0 is refused and 90.5
                        // passes.
                        if (NumberUtil.toDecimal(this.gainPriceInput.getText().toString()) <= this.saleGainBound) {
                            ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止盈价格需要大于" + this.saleGainBound);
                            break;
                        }
                    }
                } else {
                    this.gainPriceInput.setText("0");
                }
                // 弹出下单框
                TransOwnListDialog.Builder customBuilder = new TransOwnListDialog.
                        Builder(OtcAtyTransSpecialCP.this);
                View layout = super.getLayoutInflater().inflate(R.layout.confirm_order_dialog, null);
                TextView kindIdTitle = (TextView) layout.findViewById(R.id.kind_id_title);
                TextView kindId = (TextView) layout.findViewById(R.id.kind_id);
                kindIdTitle.setText(super.getResources().getString(R.string.otc_ware) + ":");
                kindId.setText(this.product.get("WARE_NAME"));
                TextView textDirectionTitle = (TextView) layout.findViewById(R.id.order_direction_title);
                textDirectionTitle.setText(super.getResources().getString(R.string.buy_or_sell) + ":");
                TextView orderDirection = (TextView) layout.findViewById(R.id.order_direction);
                // The direction line reuses the open-position buy or sell strings.
                if (this.direction == 1) { // 买
                    orderDirection.setText(super.getResources().getString(R.string.otc_open_position_buy));
                } else { // 卖
                    orderDirection.setText(super.getResources().getString(R.string.otc_open_position_sell));
                }
                // The order-type row and its value are both hidden, so the dialog shows no order
                // type.
                LinearLayout orderTypeLayout = (LinearLayout) layout.findViewById(R.id.ll_order_type);
                orderTypeLayout.setVisibility(View.GONE);
                TextView orderType = (TextView) layout.findViewById(R.id.order_type);
                orderType.setVisibility(View.GONE);
                TextView kindPrice = (TextView) layout.findViewById(R.id.kind_price);
                // Shows the price field's text while useMarketPrice is true, and the literal 市价
                // otherwise.
                if (this.useMarketPrice) {
                    kindPrice.setText(this.priceInput.getText().toString());
                } else {
                    kindPrice.setText("市价");
                }
                TextView kindNum = (TextView) layout.findViewById(R.id.kind_num);
                kindNum.setText(this.numInput.getText().toString());
                customBuilder.setCustomView(layout);
                customBuilder.setTitle("下单信息确认");
                customBuilder.setPositiveButton("确定",
                        new OtcSpecialSubmitListener(OtcAtyTransSpecialCP.this));
                customBuilder.setNegativeButton("取消",
                        new CancelOrderListener(OtcAtyTransSpecialCP.this));
                customBuilder.create().show();
                break;
            // 止盈单选框点击
            case R.id.otc_trade_cb_gain_price:
                // Android toggles a CheckBox before its click listener runs, so isChecked already
                // reports the new state here.
                if (this.gainCheck.isChecked()) {
                    this.gainPriceInput.setEnabled(true);
                    this.gainPriceInput.requestFocus();
                    updateGainTipText(true);
                } else {
                    this.gainPriceInput.setText("");
                    this.gainPriceInput.setEnabled(false);
                    updateGainTipText(false);
                }
                break;
            // 止盈文本点击
            case R.id.otc_trade_tv_gain_price:
                // The label is not a checkbox, so this case toggles the box itself and then takes
                // the same enable or clear steps.
                this.gainCheck.setChecked(!this.gainCheck.isChecked());
                if (this.gainCheck.isChecked()) {
                    this.gainPriceInput.setEnabled(true);
                    this.gainPriceInput.requestFocus();
                    updateGainTipText(true);
                } else {
                    this.gainPriceInput.setText("");
                    this.gainPriceInput.setEnabled(false);
                    updateGainTipText(false);
                }
                break;
            // 止损单选框点击
            case R.id.otc_trade_cb_loss_price:
                // Unchecking empties the loss price, disables the field and blanks the tip;
                // checking focuses the field and refills the tip from the current bound.
                if (this.lossCheck.isChecked()) {
                    this.lossPriceInput.setEnabled(true);
                    this.lossPriceInput.requestFocus();
                    updateLossTipText(true);
                } else {

                    this.lossPriceInput.setText("");
                    this.lossPriceInput.setEnabled(false);
                    updateLossTipText(false);
                }
                break;
            // 止损文本点击
            case R.id.otc_trade_tv_loss_price:
                this.lossCheck.setChecked(!this.lossCheck.isChecked());
                if (this.lossCheck.isChecked()) {
                    this.lossPriceInput.setEnabled(true);
                    this.lossPriceInput.requestFocus();
                    updateLossTipText(true);
                } else {
                    this.lossPriceInput.setText("");
                    this.lossPriceInput.setEnabled(false);
                    updateLossTipText(false);
                }
                break;
        }
    }

    /**
     * 名称：OtcAtyTransSpecialCP<br/>
     * 功能：更新止盈范围文本<br/>
     *
     * @param isChecked 止盈按钮是否为选中状态
     */
    private void updateGainTipText(boolean isChecked) {
        // Fills the take-profit tip with the bound for the current direction. For example, a
        // buyGainBound of 110.0 shows as 110.00 or 110.0000 through priceFormat, or through
        // two-decimal NumberUtil formatting when no format was chosen. A null or non-positive
        // bound leaves the tip unchanged, and unchecking empties it.
        if (isChecked) {
            if (this.priceFormat != null) {
                if (this.direction == 1) { // 买
                    if (this.buyGainBound != null && this.buyGainBound > 0.0) {
                        this.gainTipInput.setText(this.priceFormat.format(this.buyGainBound));
                    }
                } else {
                    if (this.saleGainBound != null && this.saleGainBound > 0.0) {
                        this.gainTipInput.setText(this.priceFormat.format(this.saleGainBound));
                    }
                }
            } else {
                if (this.direction == 1) { // 买
                    if (this.buyGainBound != null && this.buyGainBound > 0.0) {
                        this.gainTipInput.setText(NumberUtil.formatDecimal(this.buyGainBound + "", 2));
                    }
                } else {
                    if (this.saleGainBound != null && this.saleGainBound > 0.0) {
                        this.gainTipInput.setText(NumberUtil.formatDecimal(this.saleGainBound + "", 2));
                    }

                }
            }
        } else {
            this.gainTipInput.setText("");
        }
    }

    /**
     * 名称：OtcAtyTransSpecialCP<br/>
     * 功能：更新止损范围文本<br/>
     *
     * @param isChecked 止损按钮是否为选中状态
     */
    private void updateLossTipText(boolean isChecked) {
        // Same as the take-profit tip, but for the loss bound: buyLossBound for direction 1,
        // saleLossBound otherwise. A null or non-positive bound leaves the previous text in place.
        if (isChecked) {
            if (this.priceFormat != null) {
                if (this.direction == 1) { // 买
                    if (this.buyLossBound != null && this.buyLossBound > 0.0) {
                        this.lossTipInput.setText(this.priceFormat.format(this.buyLossBound));
                    }
                } else {
                    if (this.saleLossBound != null && this.saleLossBound > 0.0) {
                        this.lossTipInput.setText(this.priceFormat.format(this.saleLossBound));
                    }
                }
            } else {
                if (this.direction == 1) { // 买
                    if (this.buyLossBound != null && this.buyLossBound > 0.0) {
                        this.lossTipInput.setText(NumberUtil.formatDecimal(this.buyLossBound + "", 2));
                    }
                } else {
                    if (this.saleLossBound != null && this.saleLossBound > 0.0) {
                        this.lossTipInput.setText(NumberUtil.formatDecimal(this.saleLossBound + "", 2));
                    }
                }
            }
        } else {
            this.lossTipInput.setText("");
        }
    }

    /**
     * 功能：处理交易请求回调消息（行情、平仓提交结果、融资方列表、采购商列表）<br/>
     *
     * @param activity 当前页面
     * @param message  回调消息
     */
    @SuppressWarnings("unchecked")
    static void handleTradeMessage(OtcAtyTransSpecialCP activity, Message message) {
        // Takes the activity as a parameter and writes its fields directly. It handles four
        // message codes, described by the comments below as the quote, the close result, the
        // financing list and the purchaser list; any other code is ignored.
        switch (message.what) {
            // 行情数据
            case 10005:
                // The quote must succeed and carry DATAS. Only the first row is read, and an empty
                // list throws inside the try, which prints the trace and leaves the prices
                // unchanged.
                if (message.obj != null && !"".equals(message.obj)) {
                    Map responseJson = (Map) message.obj;
                    if (CommonUtil.isStateSuccess(responseJson)) {
                        if (MapUtil.hasKey(responseJson, "DATAS")) {
                            try {
                                Map<String, String> data =
                                        ((ArrayList<Map<String, String>>) responseJson.get("DATAS")).get(0);
                                // A SALPRICE1 of "0", or a missing sell or buy price, discards the
                                // quote, so neither the price field nor the limit task is touched.
                                if (!"0".equals(data.get("SALPRICE1")) && data.containsKey("SALPRICE1")
                                        && data.get("SALPRICE1") != null && data.containsKey("BUYPRICE1")
                                        && data.get("BUYPRICE1") != null) {
                                    activity.salePriceText = data.get("SALPRICE1").toString();
                                    activity.buyPriceText = data.get("BUYPRICE1").toString();
                                    // 按买价的小数位数确定价格格式
                                    if (activity.buyPriceText.contains(".")) {
                                        int length = activity.buyPriceText
                                                .substring(activity.buyPriceText.indexOf(".") + 1).length();
                                        if (length == 2) {
                                            activity.priceFormat = new DecimalFormat("#,##0.00");
                                        } else if (length == 4) {
                                            activity.priceFormat = new DecimalFormat("#,##0.0000");
                                        }
                                        if (activity.priceFormat != null) {
                                            activity.priceFormat.setGroupingUsed(false);
                                        }
                                    }
                                    // A buy-side close is priced at BUYPRICE1 and a sell-side
                                    // close at SALPRICE1. The field is then locked, so the order
                                    // uses the quoted price.
                                    if (activity.direction == 1) {
                                        activity.priceInput.setText(activity.buyPriceText);
                                    } else {
                                        activity.priceInput.setText(activity.salePriceText);
                                    }
                                    activity.priceInput.setEnabled(false);
                                    // 获取止盈止损限定值
                                    if (activity.priceLimitTask == null) {
                                        activity.priceLimitTask = activity.new PriceLimitTask();
                                    }
                                    if (CommonUtil.isNetworkAvailable(activity)) {
                                        if (activity.priceLimitTask.getStatus() == AsyncTask.Status.PENDING) {
                                            activity.priceLimitTask.execute(new Void[]{null});
                                        } else if (activity.priceLimitTask.getStatus() == AsyncTask.Status.FINISHED) {
                                            activity.priceLimitTask = activity.new PriceLimitTask();
                                            activity.priceLimitTask.execute(new Void[]{null});
                                        }
                                    } else {
                                        ToastUtil.showToast(activity, R.string.network_except);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // An unsuccessful response goes to the inherited helper's handleResponse.
                        activity.helper.handleResponse(null, activity, responseJson, true);
                    }
                }
                break;
            // 平仓提交结果
            case 10007:
                // The loading dialog is dismissed before anything else, including when obj is
                // null.
                activity.loadingDialog.dismiss();
                if (message.obj != null) {
                    try {
                        Map responseJson = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(responseJson)) {
                            // Success alone does not show the dialog: a MSG value must also be
                            // present. The dialog's button goes to TradeSuccessListener.
                            if (responseJson.containsKey("MSG") && responseJson.get("MSG") != null) {
                                MessageDialog.Builder builder = new MessageDialog.Builder(activity);
                                builder.setTitle("确认").setMessage("指价转让成功")
                                        .setPositiveButton("确定", new TradeSuccessListener(activity));
                                builder.create().show();
                            }
                        } else {
                            activity.helper.handleResponse(null, activity, responseJson, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 融资方/融货方列表
            case 11000:
                // Keeps only the items whose TYPE is "1" or "2" and whose WAREID equals the
                // product's WARE_ID. A failing or empty response returns early and leaves both
                // lists as they were.
                if (message.obj != null) {
                    try {
                        Map responseJson = (Map) message.obj;
                        if (!CommonUtil.isStateSuccess(responseJson)) {
                            activity.helper.handleResponse(null, activity, responseJson, true);
                            return;
                        }
                        List datas = (ArrayList) responseJson.get("DATAS");
                        if (datas == null || datas.size() <= 0) {
                            AppLog.debug("OtcAtyTransSpecialCP",
                                    "解析品种列表发生失败".concat(String.valueOf(responseJson)));
                            return;
                        }
                        ArrayList typeOneList = new ArrayList();
                        ArrayList typeTwoList = new ArrayList();
                        for (int i = 0; i < datas.size(); i++) {
                            Map item = (Map) datas.get(i);
                            // Switching on a null TYPE throws NullPointerException. The catch
                            // below logs it, so one bad item stops the whole update before the
                            // lists are touched.
                            switch ((String) item.get("TYPE")) {
                                case "1":
                                    if (activity.product.get("WARE_ID").equals(item.get("WAREID"))) {
                                        typeOneList.add(item);
                                    }
                                    break;
                                case "2":
                                    if (activity.product.get("WARE_ID").equals(item.get("WAREID"))) {
                                        typeTwoList.add(item);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The lists are refilled in place because the adapters hold these same
                        // list objects. Only the financing adapter currently bound is notified;
                        // the other list appears when onResume next rebuilds the adapters.
                        activity.financingListSell.clear();
                        activity.financingListBuy.clear();
                        activity.financingListSell.addAll(typeOneList);
                        activity.financingListBuy.addAll(typeTwoList);
                        synchronized (activity.financingAdapter) {
                            activity.financingAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug("OtcAtyTransSpecialCP", "解析品种列表发生异常");
                    }
                }
                break;
            // 采购商/销售商列表
            case 12000:
                if (message.obj != null) {
                    try {
                        Map responseJson = (Map) message.obj;
                        if (!CommonUtil.isStateSuccess(responseJson)) {
                            activity.helper.handleResponse(null, activity, responseJson, true);
                            return;
                        }
                        // The same early returns apply: a failed state goes to the helper, and a
                        // null or empty DATAS is only logged.
                        List datas = (ArrayList) responseJson.get("DATAS");
                        if (datas == null || datas.size() <= 0) {
                            AppLog.debug("OtcAtyTransSpecialCP",
                                    "解析品种列表发生失败".concat(String.valueOf(responseJson)));
                            return;
                        }
                        ArrayList sellerList = new ArrayList();
                        ArrayList buyerList = new ArrayList();
                        for (int i = 0; i < datas.size(); i++) {
                            Map item = (Map) datas.get(i);
                            // TYPE "S" items go to buyPurchaserList and TYPE "B" items to
                            // sellPurchaserList. Unlike the financing case, these items are not
                            // filtered by WAREID.
                            switch ((String) item.get("TYPE")) {
                                case "S":
                                    sellerList.add(item);
                                    break;
                                case "B":
                                    buyerList.add(item);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Each list is cleared before addAll, so a repeated response replaces the
                        // entries instead of appending to them; both bound adapters are then
                        // notified.
                        activity.sellPurchaserList.clear();
                        activity.buyPurchaserList.clear();
                        activity.buyPurchaserList.addAll(sellerList);
                        activity.sellPurchaserList.addAll(buyerList);
                        synchronized (activity.purchaseAdapter) {
                            activity.purchaseAdapter.notifyDataSetChanged();
                        }
                        synchronized (activity.financingAdapter) {
                            activity.financingAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug("OtcAtyTransSpecialCP", "解析品种列表发生异常");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能：启动获取TOKEN任务，获取成功后提交平仓请求<br/>
     *
     * @param activity 当前页面
     */
    static void startTokenTask(OtcAtyTransSpecialCP activity) {
        // Uses the same single-run AsyncTask handling as the limit task. A pending task is
        // executed and a finished one is replaced and run, while a running one is left alone, so
        // repeated calls during a token request send nothing extra. Without a network connection
        // only a toast is shown.
        if (activity.tokenTask == null) {
            activity.tokenTask = activity.new TokenTask();
        }
        if (CommonUtil.isNetworkAvailable(activity)) {
            if (activity.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                activity.tokenTask.execute(new Void[0]);
            } else if (activity.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                activity.tokenTask = activity.new TokenTask();
                activity.tokenTask.execute(new Void[0]);
            }
        } else {
            ToastUtil.showToast(activity, R.string.network_except);
        }
    }

    /**
     * 名称：CP<br/>
     * 功能：获取合约交易限额<br/>
     */
    private final class PriceLimitTask extends AsyncTask {

        /**
         * 在doInBackground方法执行之前调用<br/>
         */
        @Override
        protected final void onPreExecute() {
        }

        /**
         * 执行请求处理<br/>
         *
         * @param params 任务所需的参数
         * @return 请求返回的结果
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            // Runs the limit query off the main thread; the params are not used.
            return this.queryLimits();
        }

        /**
         * 在doInBackground方法执行之后、进度条更新时调用<br/>
         *
         * @param values 进度所需的参数
         */
        @Override
        protected final void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Void[]) values);
        }

        /**
         * 在doInBackground方法执行之后调用<br/>
         *
         * @param result doInBackground()的返回值作为该方法的参数
         */
        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the main thread. Each of the five values is overwritten only when it is
            // present and numeric, so a missing field keeps the earlier value. The tips are
            // updated only when priceInput already holds a numeric price, which the quote case
            // sets before it starts this task.
            Map responseJson = (Map) result;
            if (responseJson != null) {
                if (CommonUtil.isStateSuccess(responseJson)) {
                    try {
                        // Only the first DATAS row is read. A missing or empty list throws and the
                        // trace is printed, which leaves every limit unchanged and skips the tip
                        // update.
                        Map<String, String> data = ((ArrayList<Map<String, String>>) responseJson.get("DATAS")).get(0);
                        // 最小价格步长
                        if (data.containsKey("MINCHANGEPRICE") && data.get("MINCHANGEPRICE") != null &&
                                NumberUtil.isNumeric(data.get("MINCHANGEPRICE").toString().trim())) {
                            priceStep = NumberUtil.toDecimal(data.get("MINCHANGEPRICE").toString().trim());
                        }
                        // 买方止盈
                        if (data.containsKey("BUYZHIYINGDC") && data.get("BUYZHIYINGDC") != null &&
                                NumberUtil.isNumeric(data.get("BUYZHIYINGDC").toString().trim())) {
                            OtcAtyTransSpecialCP.this.buyTakeProfitLimit =
                                    NumberUtil.toDecimal(data.get("BUYZHIYINGDC").toString().trim());
                        }
                        // 买方止损
                        if (data.containsKey("BUYZHISUNDC") && data.get("BUYZHISUNDC") != null &&
                                NumberUtil.isNumeric(data.get("BUYZHISUNDC").toString().trim())) {
                            OtcAtyTransSpecialCP.this.buyStopLossLimit =
                                    NumberUtil.toDecimal(data.get("BUYZHISUNDC").toString().trim());
                        }
                        // 卖方止盈
                        if (data.containsKey("SALEZHIYINGDC") && data.get("SALEZHIYINGDC") != null &&
                                NumberUtil.isNumeric(data.get("SALEZHIYINGDC").toString().trim())) {
                            OtcAtyTransSpecialCP.this.saleTakeProfitLimit =
                                    NumberUtil.toDecimal(data.get("SALEZHIYINGDC").toString().trim());
                        }
                        // 卖方止损
                        if (data.containsKey("SALEZHISUNDC") && data.get("SALEZHISUNDC") != null &&
                                NumberUtil.isNumeric(data.get("SALEZHISUNDC").toString().trim())) {
                            OtcAtyTransSpecialCP.this.saleStopLossLimit =
                                    NumberUtil.toDecimal(data.get("SALEZHISUNDC").toString().trim());
                        }
                        // 价格有效时更新止盈止损范围
                        if (!"".equals(OtcAtyTransSpecialCP.this.priceInput.getText().toString().trim()) &&
                                NumberUtil.isNumeric(OtcAtyTransSpecialCP.this.priceInput.getText().toString().trim())) {
                            updateLimitTipText();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    OtcAtyTransSpecialCP.this.helper.handleResponse(null, OtcAtyTransSpecialCP.this, responseJson, true);
                }
            }
            super.onPostExecute(responseJson);
        }

        /**
         * 获取品种限价和涨跌停板<br/>
         *
         * @return 品种限价和涨跌停板Map
         */
        private Map<String, Object> queryLimits() {
            // Sends only WAREID to MarketApi.unsubscribeMarket. On an exception it returns the
            // empty map created here, which then goes through the same success check in
            // onPostExecute.
            Map<String, Object> resultJson = new HashMap<String, Object>();
            MarketApi marketApi = new MarketApi();
            Map<String, String> data = new HashMap<String, String>();
            data.put("WAREID", OtcAtyTransSpecialCP.this.product.get("WARE_ID").toString());
            try {
                resultJson = marketApi.unsubscribeMarket(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultJson;
        }
    }


    /**
     * 名称：CP<br/>
     * 功能：根据当前买卖价更新止盈止损范围文本<br/>
     */
    private void updateLimitTipText() {
        // Returns early unless both quoted prices, all four offsets and priceStep are loaded and
        // useMarketPrice is true. In that case the bounds keep their previous values, null on
        // first load, and onClick reports that the limits are not loaded.
        if (this.salePriceText == null || this.buyPriceText == null
                || this.buyStopLossLimit == null || this.buyTakeProfitLimit == null || this.saleStopLossLimit == null
                || this.saleTakeProfitLimit == null || priceStep == null || !this.useMarketPrice) {
            return;
        }

        // 设置止损范围
        this.lossTipArrow.setText("");
        this.lossPriceInput.setText("");
        // Only the current direction's bounds are computed; the other side's pair keeps whatever
        // value it held.
        if (this.direction == 1) { // 买
            // 止损价格下限，按步长向下取整
            this.buyLossBound = PriceMath.subtract(NumberUtil.toDecimal(this.buyPriceText), this.saleStopLossLimit.doubleValue());
            if (this.buyLossBound > 0) {
                this.buyLossBound = Math.floor(this.buyLossBound / priceStep) * priceStep;
                this.lossTipArrow.setText(" > ");
                if (this.lossCheck.isChecked()) {
                    this.lossTipInput.setText(this.priceFormat != null ? this.priceFormat.format(this.buyLossBound)
                            : NumberUtil.formatDecimal(this.buyLossBound + "", 2));
                }
            }
        } else { // 卖
            // 止损价格上限，按步长向下取整
            this.saleLossBound = PriceMath.add(NumberUtil.toDecimal(this.salePriceText), this.buyStopLossLimit);
            if (this.saleLossBound > 0) {
                this.saleLossBound = Math.floor(this.saleLossBound / priceStep) * priceStep;
                this.lossTipArrow.setText(" < ");
                if (this.lossCheck.isChecked()) {
                    this.lossTipInput.setText(this.priceFormat != null ? this.priceFormat.format(this.saleLossBound)
                            : NumberUtil.formatDecimal(this.saleLossBound + "", 2));
                }
            }
        }

        // 设置止盈范围
        this.gainTipArrow.setText("");
        this.gainPriceInput.setText("");
        if (this.direction == 1) { // 买
            // 止盈价格上限，按步长向下取整
            this.buyGainBound = PriceMath.add(NumberUtil.toDecimal(this.buyPriceText), this.saleTakeProfitLimit);
            if (this.buyGainBound > 0) {
                this.buyGainBound = Math.floor(this.buyGainBound / priceStep) * priceStep;
                this.gainTipArrow.setText(" < ");
                if (this.gainCheck.isChecked()) {
                    this.gainTipInput.setText(this.priceFormat != null ? this.priceFormat.format(this.buyGainBound)
                            : NumberUtil.formatDecimal(this.buyGainBound + "", 2));
                }
            }
        } else { // 卖
            // 止盈价格下限，按步长向下取整
            this.saleGainBound = PriceMath.subtract(NumberUtil.toDecimal(this.salePriceText), this.buyTakeProfitLimit.doubleValue());
            if (this.saleGainBound > 0) {
                this.saleGainBound = Math.floor(this.saleGainBound / priceStep) * priceStep;
                this.gainTipArrow.setText(" > ");
                if (this.gainCheck.isChecked()) {
                    this.gainTipInput.setText(this.priceFormat != null ? this.priceFormat.format(this.saleGainBound)
                            : NumberUtil.formatDecimal(this.saleGainBound + "", 2));
                }
            }
        }
    }


    /**
     * 名称：Cp<br/>
     * 功能：使用异步任务初始化交易规则（下单数量限额 步长）<br/>
     */
    private final class TradeRuleTask extends AsyncTask {

        /**
         * 执行请求处理<br/>
         *
         * @param params 任务所需的参数
         * @return 请求返回的结果
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            // params[0] is the WARE_ID passed in from onResume.
            return queryTradeRules((String[]) params);
        }

        /**
         * 在doInBackground()方法执行之后调用<br/>
         *
         * @param result 受doInBackground()返回的结果
         */
        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            // The quote is requested only after a successful rule response. A failed or malformed
            // response, for example one where a missing DATAS throws here, ends the chain, so no
            // prices or bounds load and the order button later reports unloaded limits.
            Map responseJson = (Map) result;
            if (responseJson != null) {
                try {
                    if (CommonUtil.isStateSuccess(responseJson)) {
                        Map data = ((ArrayList<Map>) responseJson.get("DATAS")).get(0);
                        // 该品种交易最小数量
                        if (MapUtil.hasKey(data, "MINTRADE") &&
                                NumberUtil.isNumeric(data.get("MINTRADE").toString())) {
                            OtcAtyTransSpecialCP.this.minTradeNum = NumberUtil.toInt(String.valueOf(data.get("MINTRADE")));
                        }

                        // 最小价格
                        if (MapUtil.hasKey(data, "MINPRICE") &&
                                NumberUtil.isNumeric(data.get("MINPRICE").toString())) {
                            OtcAtyTransSpecialCP.this.minPrice = NumberUtil.toDouble(String.valueOf(data.get("MINPRICE")));
                        }

                        // 最大卖量
                        if (MapUtil.hasKey(data, "MAXSQTY") &&
                                NumberUtil.isNumeric(data.get("MAXSQTY").toString())) {
                            OtcAtyTransSpecialCP.this.maxSellQty = NumberUtil.toInt(String.valueOf(data.get("MAXSQTY")));
                        }
                        // 最大买量
                        if (MapUtil.hasKey(data, "MAXBQTY") &&
                                NumberUtil.isNumeric(data.get("MAXBQTY").toString())) {
                            OtcAtyTransSpecialCP.this.maxBuyQty = NumberUtil.toInt(String.valueOf(data.get("MAXBQTY")));
                        }
                        // 单次挂单最大量
                        if (MapUtil.hasKey(data, "ONCENUM") &&
                                NumberUtil.isNumeric(data.get("ONCENUM").toString())) {
                            OtcAtyTransSpecialCP.this.onceNum = NumberUtil.toInt(String.valueOf(data.get("ONCENUM")));
                        }
                        // This is the only place in this class that requests the quote, and it
                        // runs only after the rule values above have been stored.
                        OtcAtyTransSpecialCP.this.traderManager.queryMarket(OtcAtyTransSpecialCP.this.product.get("WARE_ID").toString());
                    } else {
                        OtcAtyTransSpecialCP.this.helper.handleResponse(null, OtcAtyTransSpecialCP.this, responseJson, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 查询交易规则<br/>
         *
         * @return 交易规则Map
         */
        @SuppressWarnings("unchecked")
        private Map<String, Object> queryTradeRules(String... params) {
            // Sends the trader id, account, trade password and ware id to OtcApi.queryRules. An
            // exception leaves the empty map created here as the result.
            OtcApi otcApi = new OtcApi();
            Map<String, Object> resultJson = new HashMap<String, Object>();
            Map<String, String> data = new HashMap<String, String>();
            data.put("TRADERID", OtcAtyTransSpecialCP.this.traderManager.getTrader().traderId);
            data.put("TRADERNO", OtcAtyTransSpecialCP.this.traderManager.getTrader().getAccountId());
            data.put("TRADEPWD", OtcAtyTransSpecialCP.this.traderManager.getTrader().getTradePwd());
            data.put("WAREID", params[0]);
            try {
                resultJson = otcApi.queryRules(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultJson;
        }
    }

    /**
     * 名称：CP <br/>
     * 功能：获取TOKEN后提交平仓请求<br/>
     */
    private final class TokenTask extends AsyncTask {

        /**
         * 执行请求处理<br/>
         *
         * @param params 任务所需的参数
         * @return 请求返回的结果
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            // Fetches the token off the main thread through requestToken; the order itself is
            // built afterwards in onPostExecute.
            return requestToken();
        }

        /**
         * 在doInBackground()方法执行之后调用<br/>
         *
         * @param result 受doInBackground()返回的结果
         */
        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {

            // With a successful response that carries a TOKEN, this builds the close order from
            // the screen state when the token arrives. The price, quantity and stop prices are
            // read from their fields at that moment.
            Map responseJson = (Map) result;
            if (responseJson != null) {
                if (CommonUtil.isStateSuccess(responseJson)) {
                    if (responseJson.containsKey("TOKEN") && responseJson.get("TOKEN") != null) {
                        OtcAtyTransSpecialCP.this.token = responseJson.get("TOKEN").toString();
                        // 获取到Token之后，发出请求
                        Map data = new HashMap();
                        data.put("TRADERID", OtcAtyTransSpecialCP.this.traderManager.getTrader().traderId);
                        data.put("TRADERNO", OtcAtyTransSpecialCP.this.traderManager.getTrader().getAccountId());
                        data.put("TRADEPWD", OtcAtyTransSpecialCP.this.traderManager.getTrader().getTradePwd());
                        data.put("CUSTID", OtcAtyTransSpecialCP.this.traderManager.getTrader().custId);
                        data.put("SCUSTID", OtcAtyTransSpecialCP.this.traderManager.getTrader().sCustId);
                        // 买卖方向
                        if (OtcAtyTransSpecialCP.this.direction == 1) {
                            data.put("BUYORSAL", "B");
                        } else {
                            data.put("BUYORSAL", "S");
                        }
                        data.put("WAREID", OtcAtyTransSpecialCP.this.product.get("WARE_ID"));
                        data.put("PRICE", OtcAtyTransSpecialCP.this.priceInput.getText().toString());
                        data.put("NUM", OtcAtyTransSpecialCP.this.numInput.getText().toString());
                        // 止损价格
                        if (OtcAtyTransSpecialCP.this.lossCheck.isChecked()) {
                            data.put("DOWNPRICE", OtcAtyTransSpecialCP.this.lossPriceInput.getText().toString());
                        } else {
                            data.put("DOWNPRICE", "0");
                        }
                        // 止盈价格
                        if (OtcAtyTransSpecialCP.this.gainCheck.isChecked()) {
                            data.put("UPPRICE", OtcAtyTransSpecialCP.this.gainPriceInput.getText().toString());
                        } else {
                            data.put("UPPRICE", "0");
                        }
                        // The held contract is identified by its BUILD_NO and BUILD_DATE, sent as
                        // CONTNO and FDATE.
                        data.put("CONTNO", OtcAtyTransSpecialCP.this.product.get("BUILD_NO"));
                        data.put("FDATE", OtcAtyTransSpecialCP.this.product.get("BUILD_DATE"));
                        data.put("TOKEN", OtcAtyTransSpecialCP.this.token);
                        OtcTradeRequester requester = OtcAtyTransSpecialCP.this.traderManager;
                        // The submission runs as a SubmitTask on OtcTradeRequester's shared
                        // EXECUTOR, not inside this AsyncTask.
                        OtcTradeRequester.EXECUTOR.execute(requester.new SubmitTask(data));
                    } else {
                        ToastUtil.showToast(OtcAtyTransSpecialCP.this, "获取TOKEN失败".concat(String.valueOf(responseJson)));
                    }
                } else {
                    OtcAtyTransSpecialCP.this.helper.handleResponse(null, OtcAtyTransSpecialCP.this, responseJson, true);
                }
            } else {
                // A null result also reaches this toast, with the text null appended to the
                // message.
                ToastUtil.showToast(OtcAtyTransSpecialCP.this, "获取TOKEN失败".concat(String.valueOf(responseJson)));
            }
            super.onPostExecute(responseJson);
        }

        /**
         * 发送获取TOKEN请求<br/>
         *
         * @return TOKEN请求回来的Map
         */
        private Map<String, Object> requestToken() {
            // CommonAdapter.fetchSettings supplies the token response. An exception leaves the
            // empty map created here, which then goes through the same checks in onPostExecute.
            CommonAdapter commonAdapter = new CommonAdapter();
            Map<String, Object> resultJson = new HashMap<String, Object>();
            try {
                resultJson = commonAdapter.fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultJson;
        }
    }

    /**
     * Both spinner callbacks have empty bodies, so picking a financing or purchaser entry changes
     * no state on this screen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
    }
}

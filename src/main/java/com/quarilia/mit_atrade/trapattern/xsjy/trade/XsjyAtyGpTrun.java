/*
 * Screen for listing a held position for transfer at a chosen price and quantity, with the ware's
 * limit prices and live level-one quote shown beside the form. The position map arrives in the
 * launching intent and seeds quoteData. onResume asks the presenter for ware details, registers
 * QuoteReceiver and binds the background service, and onPause undoes both. QuoteReceiver merges
 * matching pushes into ATradeApp.quoteCache and posts them as message 1001, and processMessage
 * renders those along with ware-query (10002) and order-result (10003) replies. The list button
 * opens a confirmation dialog, and TokenTask turns a fetched token plus the form into the map sent
 * to presenter.placeOrder, while SubmitTask offers a separate route through
 * TradeApi.submitTransfer.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen class also serves as the click listener for the back, price step, quote-panel and
 * list buttons registered in onCreate.
 */
public class XsjyAtyGpTrun extends AtyBase implements View.OnClickListener {

    static final String         TAG       = AppLog.makeTag(XsjyAtyGpTrun.class);
    private ImageButton backButton;
    private TextView titleText;
    /*
     * 行情报价用变量
	 */
    Map dataMap = new HashMap();
    QuoteRemote tradeService;

    /**
     * Working ware and quote data for the screen. onResume seeds it from the position map, and a
     * successful 10002 reply replaces it wholesale with the ware record. The step buttons read
     * LIMITUP, LIMITDOWN and MINCHGPRICE from it, and QuoteReceiver filters pushes by its WAREID.
     */
    Map<String, String> quoteData = new HashMap<String, String>();
    /**
     * 系统广播接收器
     */
    private BroadcastReceiver   quoteReceiver;

    /**
     * 广播拦截器
     */
    private IntentFilter        receiverFilter;

    /**
     * 远程服务连接桥接点
     */
    private ServiceConnection   serviceConnection = new GpTrunServiceConnection(this);

    /**
     * 服务链接启动意图
     */
    private Intent              serviceIntent;

    /**
     * 广播消息处理器
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * 加载对话框
     */
    CustomProgressDialog loadingDialog;

    /**
     * 消息接收器
     */
    private Handler             handler;

    /**
     * Receives this screen's handler at construction; queryWare is called from onResume and
     * placeOrder at the end of TokenTask.
     */
    private XsjyTradeHelper   presenter;

    /**
     * TOKEN获取请求
     */
    TokenTask           tokenTask;
    /**
     * 标题
     */
    private TextView  orderText;
    private TextView  timeText;
    private TextView  wareNameText;
    private TextView  typeText;
    private TextView  dealPriceText;
    private TextView  dealNumText;
    /**
     * 报价
     */
    private Button  btnPriceReduce;
    EditText priceInput;
    private Button btnPriceRaise;
    private LinearLayout llDisplayPrice;
    private Button btnDisplayPrice;
    /**
     * Sent as HIDE in the order map built by TokenTask; it starts as "0" and nothing in this class
     * assigns it again.
     */
    String hideFlag="0";
    private TextView tvGpPrice;
    private TextView tvCanGpNum;
    EditText etGpNum;
    private RadioButton rbtnMake;
    TextView  tvSalePrice;
    TextView  tvSaleNum;
    TextView  tvBuyPrice;
    TextView  tvBuyNum;

    TextView  tvNewPrice;
    TextView  tvZf;
    TextView  tvRaiseStop;
    TextView  tvLoseStop;



    Button    btnGp;


    /**
     * Creates the handler, presenter, dialog and receiver objects and binds every view. The
     * receiver filter is built here, but registration waits for onResume so that it pairs with the
     * unregister in onPause.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.xsjy_aty_gp_turn);

        // 实例化对象
        handler = new GpTrunHandler(this);
        tokenTask = new TokenTask();
        presenter = new XsjyTradeHelper(handler);
        loadingDialog = CustomProgressDialog.create(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        quoteReceiver = new QuoteReceiver();
        serviceIntent = new Intent(this, BackGoService.class);
        receiverFilter = new IntentFilter();
        // Heartbeat broadcasts pass this filter, but QuoteReceiver acts only on the data action.
        receiverFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        receiverFilter.addAction("SOCKET_PUSH_DATA_ACTION");

        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        titleText= (TextView) findViewById(R.id.trade_tv_title);
        titleText.setText("挂牌转让");
        //标题
        orderText= (TextView) findViewById(R.id.tv_order);
        timeText= (TextView) findViewById(R.id.tv_time);
        wareNameText= (TextView) findViewById(R.id.tv_ware_name);
        typeText= (TextView) findViewById(R.id.tv_type);
        dealPriceText= (TextView) findViewById(R.id.tv_deal_price);
        dealNumText= (TextView) findViewById(R.id.tv_deal_num);
        btnPriceReduce = (Button) findViewById(R.id.trade_btn_price_reduce);
        btnPriceRaise = (Button) findViewById(R.id.trade_btn_price_raise);
        btnPriceRaise.setOnClickListener(this);
        btnPriceReduce.setOnClickListener(this);
        priceInput= (EditText) findViewById(R.id.trade_edit_price_input);
        //显示报价
        llDisplayPrice= (LinearLayout) findViewById(R.id.ll_display_price);
        // The quote panel starts hidden, and the label on btnDisplayPrice decides which way the
        // toggle in onClick goes.
        llDisplayPrice.setVisibility(View.GONE);
        btnDisplayPrice= (Button) findViewById(R.id.btn_display_price);
        btnDisplayPrice.setOnClickListener(this);
        tvGpPrice= (TextView) findViewById(R.id.tv_gp_price);
        tvCanGpNum= (TextView) findViewById(R.id.tv_can_gp_num);
        etGpNum= (EditText) findViewById(R.id.et_gp_num);
        rbtnMake= (RadioButton) findViewById(R.id.trade_rbtn_make);
        //最新价
        tvSalePrice= (TextView) findViewById(R.id.tv_sale_price);
        tvSaleNum= (TextView) findViewById(R.id.tv_sale_num);
        tvBuyPrice= (TextView) findViewById(R.id.tv_buy_price);
        tvBuyNum= (TextView) findViewById(R.id.tv_buy_num);
        tvNewPrice= (TextView) findViewById(R.id.tv_new_price);
        tvZf= (TextView) findViewById(R.id.tv_zf);
        tvRaiseStop= (TextView) findViewById(R.id.tv_raise_stop);
        tvLoseStop= (TextView) findViewById(R.id.tv_lose_stop);
        btnGp= (Button) findViewById(R.id.btn_gp);
        btnGp.setOnClickListener(this);




    }

    /**
     * Reloads the position from the intent each time the screen comes to the front. It then fills
     * the header, starts the ware query and attaches to quote pushes.
     */
    @Override
    protected void onResume() {

        super.onResume();
        Bundle bundle = getIntent().getExtras();
        // The extras must carry a map under "map" that contains WAREID, since WAREID is
        // dereferenced below without a check.
        dataMap=(Map)bundle.get("map");
        // Copying the position into quoteData gives QuoteReceiver a WAREID to match before the
        // ware query answers.
        quoteData.putAll(dataMap);
        if(dataMap.containsKey("CONTNO")){
            orderText.setText(dataMap.get("CONTNO")+"");
        }
        if(dataMap.containsKey("TIME")){
            timeText.setText(dataMap.get("TIME")+"");
        }
        if(dataMap.containsKey("WAREID")){
            wareNameText.setText(dataMap.get("WAREID")+"");
        }
        // BUYORSAL is the held direction: "B" shows buy, "S" shows sell, and any other value
        // leaves the label unchanged.
        if("B".equals(dataMap.get("BUYORSAL"))){
            typeText.setText("买");
        }else if("S".equals(dataMap.get("BUYORSAL"))){
            typeText.setText("卖");
        }
        if(dataMap.containsKey("PRICE")){
            dealPriceText.setText(dataMap.get("PRICE")+"");
        }
        // The whole held quantity is shown both as the dealt amount and as the amount available to
        // list.
        if(dataMap.containsKey("NUM")){
            dealNumText.setText(dataMap.get("NUM")+"");
            tvCanGpNum.setText(dataMap.get("NUM")+"");
        }

        presenter.queryWare(dataMap.get("WAREID").toString());

        // Registering and binding happen on every resume and are matched by onPause, so pushes
        // reach this screen only while it is in front.
        broadcastManager.registerReceiver(quoteReceiver, receiverFilter);
        bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);


    }



    /**
     * Undoes the registration and binding done in onResume.
     */
    @Override
    protected void onPause() {

        super.onPause();
        // serviceConnection is assigned at construction and never cleared in this class, so this
        // branch always runs.
        if (null != serviceConnection) {
            unbindService(serviceConnection);
            broadcastManager.unregisterReceiver(quoteReceiver);
        }
    }

    /**
     * Handles the price step buttons, back, the quote-panel toggle and the list button. The step
     * buttons move the price by MINCHGPRICE within the LIMITDOWN to LIMITUP band taken from
     * quoteData.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            /**
             * 价格增加键
             */
            case R.id.trade_btn_price_raise:
                // Raise step. The background check looks at the price before stepping, so the
                // disabled look appears when the field already equals LIMITUP. For example, "11"
                // and a LIMITUP of "11.00" both become 11.0 and match.
                if (priceInput.isEnabled() && null != quoteData) {
                    if (NumberUtil.isNumeric(priceInput.getText().toString().trim())) {
                        if ((NumberUtil.toDouble(priceInput
                                .getText().toString().trim())
                                + "").equals((NumberUtil
                                .toDouble(quoteData
                                        .get("LIMITUP"))
                                + ""))) {
                            btnPriceRaise
                                    .setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            btnPriceRaise
                                    .setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    // An empty or non-numeric field restarts from the lower limit, formatted to
                    // two decimals.
                    if (priceInput.getText().toString().trim().equals("")
                            || !NumberUtil.isNumeric(priceInput
                            .getText().toString().trim())) {
                        priceInput
                                .setText(NumberUtil.formatDecimal(quoteData
                                        .get("LIMITDOWN"), 2));
                        return;
                    }
                    String price = priceInput.getText().toString()
                            .trim();
                    // A price at or above LIMITUP is snapped to LIMITUP rather than stepped.
                    if (NumberUtil.toDouble(price) >= NumberUtil
                            .toDouble(quoteData
                                    .get("LIMITUP"))) {
                        priceInput
                                .setText(NumberUtil.formatDecimal(quoteData
                                        .get("LIMITUP"), 2));
                        return;
                    }
                    // Worked step: a price of 10.00 with MINCHGPRICE 0.05 gives 10.05, shown with
                    // two decimals.
                    double currentPrice = PriceMath
                            .add(NumberUtil.toDouble(price),
                                    NumberUtil
                                            .toDouble(quoteData
                                                    .get("MINCHGPRICE")));
                    String currentPriceStr = NumberUtil.formatDecimal(
                            String.valueOf(currentPrice), 2);
                    // A formatted result of exactly "0" clears the field instead of showing zero.
                    if (currentPriceStr.equals("0")) {
                        priceInput.setText("");
                        return;
                    }
                    priceInput.setText(currentPriceStr);
                }
                break;

            /**
             * 价格减小键
             */
            case R.id.trade_btn_price_reduce:
                // Reduce step, mirroring the raise case. The background shows whether the current
                // price equals LIMITDOWN, an empty or non-numeric field restarts from LIMITUP, and
                // a price at or below LIMITDOWN snaps to it.
                if (priceInput.isEnabled() && null != quoteData) {
                    if (NumberUtil.isNumeric(priceInput
                            .getText().toString().trim())) {
                        if ((NumberUtil.toDouble(priceInput
                                .getText().toString().trim())
                                + "").equals(NumberUtil.toDouble(quoteData
                                .get("LIMITDOWN"))
                                + "")) {
                            btnPriceReduce
                                    .setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            btnPriceReduce
                                    .setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    if (priceInput.getText().toString().trim().equals("")) {
                        priceInput
                                .setText(NumberUtil.formatDecimal(quoteData
                                        .get("LIMITUP"), 2));
                        return;
                    }
                    String price1 = priceInput.getText().toString()
                            .trim();
                    if (NumberUtil.isNumeric(price1)) {
                    } else {
                        priceInput
                                .setText(NumberUtil.formatDecimal(quoteData
                                        .get("LIMITUP"), 2));
                        return;
                    }
                    if (NumberUtil.toDouble(price1) <= NumberUtil
                            .toDouble(quoteData
                                    .get("LIMITDOWN"))) {
                        priceInput
                                .setText(NumberUtil.formatDecimal(quoteData
                                        .get("LIMITDOWN"), 2));
                        return;
                    }
                    // Worked step: 10.05 minus a MINCHGPRICE of 0.05 gives 10.00.
                    double currentPrice = PriceMath
                            .subtract(NumberUtil.toDouble(price1),
                                    NumberUtil
                                            .toDouble(quoteData
                                                    .get("MINCHGPRICE")));
                    String currentPriceStr = NumberUtil.formatDecimal(
                            String.valueOf(currentPrice), 2);
                    // As in the raise case, a formatted "0" clears the field.
                    if (currentPriceStr.equals("0")) {
                        priceInput.setText("");
                        return;
                    }
                    priceInput.setText(currentPriceStr);
                }
                break;

            /**
             * 返回按钮
             */
            case R.id.trade_ibtn_back:
                finish();

                break;
            case R.id.btn_display_price :
                // The button's label holds the toggle state; any other label leaves the panel as
                // it is.
                if ("显示报价".equals(btnDisplayPrice.getText())) {
                    btnDisplayPrice.setText("隐藏报价");
                    llDisplayPrice.setVisibility(View.VISIBLE);
                    btnDisplayPrice.setBackgroundResource(R.drawable.bg_btn_choose_gp_pressed);
                } else if ("隐藏报价".equals(btnDisplayPrice.getText())) {
                    btnDisplayPrice.setText("显示报价");
                    llDisplayPrice.setVisibility(View.GONE);
                    btnDisplayPrice.setBackgroundResource(R.drawable.bg_btn_choose_gp_default);
                }

                break;
            case R.id.btn_gp:
                // The list button is disabled first so repeated taps do not stack dialogs. Each
                // validation failure below turns it back on.
                btnGp.setEnabled(false);
                // Price and quantity are checked only for being non-empty; the price is checked
                // first.
                if(priceInput.getText().length()>0){
                    if(etGpNum.getText().length()>0){
                        TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(XsjyAtyGpTrun.this);
                        View gpView =
                                LayoutInflater.from(XsjyAtyGpTrun.this).inflate(
                                        R.layout.confirm_order_dialog, null);

                        TextView tvKindId = (TextView) gpView.findViewById(R.id.kind_id);
                        tvKindId.setText(quoteData.get("WAREID"));
                        TextView tvOrderDirection = (TextView) gpView.findViewById(R.id.order_direction);
                        // The dialog shows the opposite of the held direction: a held buy is
                        // listed as a sell transfer, and any other value as a buy transfer.
                        if("B".equals(dataMap.get("BUYORSAL"))){
                            tvOrderDirection.setText("卖转");
                        }else {
                            tvOrderDirection.setText("买转");
                        }
                        LinearLayout llOrderType = (LinearLayout) gpView.findViewById(R.id.ll_order_type);
                        // The order-type row of the shared confirm layout does not apply to a
                        // transfer and is hidden.
                        llOrderType.setVisibility(View.GONE);
                        TextView tvKindPrice = (TextView) gpView.findViewById(R.id.kind_price);
                        tvKindPrice.setText(priceInput.getText()
                                .toString());
                        TextView tvKindNum = (TextView) gpView.findViewById(R.id.kind_num);
                        tvKindNum.setText(etGpNum.getText()
                                .toString());

                        builder.setCustomView(gpView);
                        builder.setTitle("挂牌转让信息确认");
                        // Confirm and cancel are handled by listener classes that receive this
                        // screen.
                        builder.setPositiveButton("确定", new GpTrunConfirmListener(XsjyAtyGpTrun.this));

                        builder.setNegativeButton("取消", new GpTrunCancelListener(XsjyAtyGpTrun.this));
                        builder.create().show();
                    }else {
                        ToastUtil.showToast(XsjyAtyGpTrun.this,"请输入挂牌数量");
                        btnGp.setEnabled(true);
                    }
                }else {
                    ToastUtil.showToast(XsjyAtyGpTrun.this,"请输入价格");
                    btnGp.setEnabled(true);
                }

            default:
                break;
        }
    }



    /**
     * 交易请求解析
     */
    final class SubmitTask extends AsyncTask<Map<String, String>, Object, Object> {

        /**
         * 业务请求
         *
         * @param params 参数集合
         *               <ul>
         *               <li>WAREID：商品代码</li>
         *               <li>CONTNO：买卖合约号</li>
         *               <li>CONTDATE：买卖建仓日期</li>
         *               <li>PRICE：买卖报价</li>
         *               <li>NUM：买卖建仓手数</li>
         *               <li>BUYORSAL：买卖方向</li>
         *               <li>AUTOBS：自动买卖方向</li>
         *               <li>HIDE：隐藏方式</li>
         *               </ul>
         * @return 返回成交结果集合。
         */
        @Override
        protected Object doInBackground(Map<String, String>... params) {

            // Only the first parameter map is read, inside submitOrder.
            return submitOrder(params);
        }

        /**
         * Turns the transfer reply into a user message.
         */
        @Override
        protected void onPostExecute(Object result) {

            Map<String, Object> data = (Map<String, Object>) result;
            // The loading dialog is dismissed before the result is inspected, on every outcome.
            loadingDialog.dismiss();
            try {
                // Outcome tree: a null result is only logged, and a map with no state shows a
                // failure dialog. A success shows MSG or a default text. A failure that has MSG
                // shows it and passes the map to helper.handleResponse, while a failure without
                // MSG shows nothing. Any exception here is logged.
                if (null != data) {
                    if (CommonUtil.hasState(data)) {
                        // 提交服务器成功
                        if (CommonUtil.isStateSuccess(data)) {
                            // 请求处理成功
                            if (CommonUtil.hasMessage(data)) {
                                showMessageDialog(XsjyAtyGpTrun.this, data.get("MSG").toString());
                            } else {
                                showMessageDialog(XsjyAtyGpTrun.this, "委托成功！");
                            }

                        } else {
                            // 请求处理失败
                            AppLog.debug(TAG, "转让发生异常4");
                            if (CommonUtil.hasMessage(data)) {
                                showMessageDialog(XsjyAtyGpTrun.this, data.get("MSG").toString());
                                helper.handleResponse(null, XsjyAtyGpTrun.this, data,true);
                            }
                        }
                    } else {
                        AppLog.debug(TAG, "转让发生异常3");
                        // 提交服务器失败
                        showMessageDialog(XsjyAtyGpTrun.this, "转让失败！");
                    }
                } else {
                    AppLog.debug(TAG, "转让发生异常1");
                    //网络错误异常
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug(TAG, "转让发生异常2");
                //提交数据异常。
            }
        }

        /**
         * 转让报单
         *
         * @param params 传入参数
         * @return 处理结果
         */
        private Map<String, Object> submitOrder(Map<String, String>... params) {
            TradeApi api = new TradeApi();
            // Starts as an empty map, so if submitTransfer throws, the caller gets an empty map
            // rather than null.
            Map<String, Object> result = new HashMap<String, Object>();
            Map<String, String> map = new HashMap<String, String>();
            // 交易账号
            TradeAccount gpTrunAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
            map.put("TRADERID", gpTrunAccount.getAccountId());
            map.put("TRADEPWD", gpTrunAccount.getTradePwd());
            // 商品代码
            map.put("WAREID", params[0].get("WAREID").toString());
            // 买卖合约号
            map.put("CONTNO", params[0].get("CONTNO").toString());
            // 买卖建仓日期
            map.put("CONTDATE", params[0].get("CONTDATE").toString());
            // 买卖报价
            map.put("PRICE", params[0].get("PRICE").toString());
            // 买卖建仓手数
            map.put("NUM", params[0].get("NUM").toString());
            // 买卖方向
            map.put("BUYORSAL", params[0].get("BUYORSAL").toString());
            // 自动交收方向
            map.put("AUTOBS", params[0].get("AUTOBS").toString());
            // 隐藏方式
            map.put("HIDE", params[0].get("HIDE").toString());
            try {
                result = api.submitTransfer(map);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return result;
        }
    }





    /**
     * Merges a cached quote (aaaaaa) with a pushed one (bbbbbb). The result holds every key of the
     * cached map and takes the pushed value where both maps have that key; keys found only in the
     * push are not copied. aaaaaa must be non-null, since its toString is logged first.
     */
    public static Map<String,String> mergeQuote(Map<String,String> aaaaaa,Map<String,String> bbbbbb){
        AppLog.debug( TAG, "aaaaaa:" + aaaaaa.toString() + ",bbbbbb:" + bbbbbb.toString() );

        Map<String,String> result = new HashMap<String, String>();
        for(Map.Entry<String,String> entry:aaaaaa.entrySet()){
            if(bbbbbb.containsKey(entry.getKey())){
                result.put(entry.getKey().toString(),bbbbbb.get(entry.getKey()).toString());
            }else{
                result.put(entry.getKey().toString(),entry.getValue().toString());
            }
        }
        AppLog.debug( TAG, "aaaaaacccccc:" + aaaaaa.toString() + ",:" + bbbbbb.toString() );
        // Change fields are derived only when the push has neither ZDF nor RAISELOSE and has a
        // NEWPRICE that does not start with "0". Otherwise the cached values carried over above
        // stay as they are.
        if(!bbbbbb.containsKey( "ZDF" ) && !bbbbbb.containsKey( "RAISELOSE" ) && bbbbbb.containsKey( "NEWPRICE" ) && !bbbbbb.get( "NEWPRICE" ).startsWith("0")){
            // SETPRICE from the push is preferred, then the cached one. For example, NEWPRICE 105
            // and SETPRICE 100 give RAISELOSE 5.0 and ZDF as toPercent of 0.05.
            if(bbbbbb.containsKey( "SETPRICE" ) && bbbbbb.containsKey( "NEWPRICE" ) && !bbbbbb.get( "NEWPRICE" ).startsWith("0")){
                result.put( "RAISELOSE",PriceMath.subtract( NumberUtil.toDouble( bbbbbb.get( "NEWPRICE" ) ),NumberUtil.toDouble( bbbbbb.get( "SETPRICE" ) ) ) + "" );
                result.put( "ZDF",PriceMath.toPercent( PriceMath.divide( PriceMath.subtract( NumberUtil.toDouble( bbbbbb.get( "NEWPRICE" ) ),NumberUtil.toDouble( bbbbbb.get( "SETPRICE" ) ) ),NumberUtil.toDouble( bbbbbb.get( "SETPRICE" ) ) ) ) + "" );
            } else if ( aaaaaa.containsKey( "SETPRICE" ) && bbbbbb.containsKey( "NEWPRICE" ) && !bbbbbb.get( "NEWPRICE" ).startsWith("0")){
                result.put( "RAISELOSE",PriceMath.subtract( NumberUtil.toDouble( bbbbbb.get( "NEWPRICE" ) ),NumberUtil.toDouble( aaaaaa.get( "SETPRICE" ) ) ) + "" );
                result.put( "ZDF",PriceMath.toPercent( PriceMath.divide( PriceMath.subtract( NumberUtil.toDouble( bbbbbb.get( "NEWPRICE" ) ),NumberUtil.toDouble( aaaaaa.get( "SETPRICE" ) ) ),NumberUtil.toDouble( aaaaaa.get( "SETPRICE" ) ) ) ) + "" );
            } else {
                // With no SETPRICE in either map, both fields are set to "--".
                result.put( "RAISELOSE","--" );
                result.put( "ZDF","--" );
            }
        }
        AppLog.debug( TAG, "aaaaaadddddd:" + result.toString() );
        return result;
    }

    /**
     * 处理行情推送、商品查询与下单结果消息
     */
    static void processMessage(XsjyAtyGpTrun trun, Message message) {
        int what = message.what;
        // Code 1001 is a merged quote push posted by QuoteReceiver; every other code goes through
        // the switch.
        if (what != 1001) {
            switch (what) {
                // 商品信息查询结果
                case 10002:
                    // Ware query reply.
                    if (message.obj != null) {
                        Map response = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(response)) {
                            // Only the first record of DATAS is used.
                            Map ware = (Map) ((ArrayList) response.get("DATAS")).get(0);
                            // MINPICKUPNUM is forced to "1" whenever the record has it.
                            if (ware.containsKey("MINPICKUPNUM")) {
                                ware.put("MINPICKUPNUM", "1");
                            }
                            // Replacing quoteData makes this record the source of the limits and
                            // tick size for the step buttons, and of the WAREID used to filter
                            // pushes.
                            trun.quoteData = ware;
                            // Limit prices are colored by comparing them with YCLOSEPRICE through
                            // CommonUtil.compareColor.
                            int raiseStopColor = CommonUtil.compareColor((String) ware.get("LIMITUP"), (String) ware.get("YCLOSEPRICE"));
                            trun.tvRaiseStop.setTextColor(raiseStopColor);
                            trun.tvRaiseStop.setText(NumberUtil.formatDecimal((String) ware.get("LIMITUP"), 2));
                            int loseStopColor = CommonUtil.compareColor((String) ware.get("LIMITDOWN"), (String) ware.get("YCLOSEPRICE"));
                            trun.tvLoseStop.setTextColor(loseStopColor);
                            trun.tvLoseStop.setText(NumberUtil.formatDecimal((String) ware.get("LIMITDOWN"), 2));
                            // Both app caches must be non-empty. The cached quote is found through
                            // wareInfos by WAREID, then by that entry's KEY in quoteCache.
                            if (ATradeApp.quoteCache.size() > 0 && ATradeApp.wareInfos.size() > 0) {
                                Map<String, String> quote = ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(ware.get("WAREID")).get("KEY"));
                                int salePriceColor = CommonUtil.compareColor(quote.get("SALPRICE1"), quote.get("YCLOSEPRICE"));
                                trun.tvSalePrice.setTextColor(salePriceColor);
                                trun.tvSalePrice.setText(NumberUtil.formatPrice(quote.get("SALPRICE1")));
                                trun.tvSaleNum.setText(NumberUtil.formatQuantity(quote.get("SALQTY1")));
                                int buyPriceColor = CommonUtil.compareColor(quote.get("BUYPRICE1"), quote.get("YCLOSEPRICE"));
                                trun.tvBuyPrice.setTextColor(buyPriceColor);
                                trun.tvBuyPrice.setText(NumberUtil.formatPrice(quote.get("BUYPRICE1")));
                                trun.tvBuyNum.setText(NumberUtil.formatQuantity(quote.get("BUYQTY1")));
                                if (quote.containsKey("NEWPRICE")) {
                                    int newPriceColor = CommonUtil.compareColor(quote.get("NEWPRICE"), quote.get("YCLOSEPRICE"));
                                    trun.tvNewPrice.setTextColor(newPriceColor);
                                    trun.tvNewPrice.setText(NumberUtil.formatPrice(quote.get("NEWPRICE")));
                                }
                                // If ZDF formats to "--", a gray "--" is shown and the method
                                // returns. Otherwise a leading minus means green and anything else
                                // red.
                                if (MapUtil.hasValue(quote, "ZDF")) {
                                    if ("--".equals(NumberUtil.formatPrice(quote.get("ZDF")))) {
                                        trun.tvZf.setTextColor(CommonUtil.GRAY_COLOR);
                                        trun.tvZf.setText("--");
                                        return;
                                    }
                                    if (quote.get("ZDF").startsWith("-")) {
                                        trun.tvZf.setTextColor(CommonUtil.GREEN_COLOR);
                                    } else {
                                        trun.tvZf.setTextColor(CommonUtil.RED_COLOR);
                                    }
                                    trun.tvZf.setText(NumberUtil.formatRate(quote.get("ZDF")));
                                }
                            }
                        }
                        // A non-null reply always returns here, whether or not it succeeded.
                        return;
                    }
                    break;
                // 下单结果
                case 10003:
                    // Order result reply.
                    if (message.obj != null) {
                        try {
                            Map response = (Map) message.obj;
                            // A success, or state "101" with "01149" in MSG, shows a dialog and
                            // clears price and quantity. Any other reply goes to
                            // helper.handleResponse. Exceptions in this block are caught and
                            // logged.
                            if (CommonUtil.isStateSuccess(response)) {
                                trun.showMessageDialog(trun, "下单成功！");
                                trun.priceInput.setText("");
                                trun.etGpNum.setText("");
                                return;
                            }
                            if ("101".equals(response.get("STATE")) && response.get("MSG").toString().contains("01149")) {
                                trun.showMessageDialog(trun, "当前价格不是最优价，请重新挂牌");
                                trun.priceInput.setText("");
                                trun.etGpNum.setText("");
                                return;
                            }
                            trun.helper.handleResponse(null, trun, response, true);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (message.obj != null) {
            // 行情推送
            Map quote = (Map) message.obj;
            // MINPICKUPNUM is forced to "1" on the pushed map, which is the same object
            // QuoteReceiver stored in quoteCache.
            if (quote.containsKey("MINPICKUPNUM")) {
                quote.put("MINPICKUPNUM", "1");
            }
            // Renders the pushed level-one prices and sizes with the same coloring as the 10002
            // branch.
            int salePriceColor = CommonUtil.compareColor((String) quote.get("SALPRICE1"), (String) quote.get("YCLOSEPRICE"));
            trun.tvSalePrice.setTextColor(salePriceColor);
            trun.tvSalePrice.setText(NumberUtil.formatPrice((String) quote.get("SALPRICE1")));
            trun.tvSaleNum.setText(NumberUtil.formatQuantity((String) quote.get("SALQTY1")));
            int buyPriceColor = CommonUtil.compareColor((String) quote.get("BUYPRICE1"), (String) quote.get("YCLOSEPRICE"));
            trun.tvBuyPrice.setTextColor(buyPriceColor);
            trun.tvBuyPrice.setText(NumberUtil.formatPrice((String) quote.get("BUYPRICE1")));
            trun.tvBuyNum.setText(NumberUtil.formatQuantity((String) quote.get("BUYQTY1")));
            // This tests the pushed quote for a new price.
            if (quote.containsKey("NEWPRICE")) {
                int newPriceColor = CommonUtil.compareColor((String) quote.get("NEWPRICE"), (String) quote.get("YCLOSEPRICE"));
                trun.tvNewPrice.setTextColor(newPriceColor);
                trun.tvNewPrice.setText(NumberUtil.formatPrice((String) quote.get("NEWPRICE")));
            }
            // In the push path the change label comes from RATE, not ZDF. It uses the same gray,
            // green and red rules.
            if (MapUtil.hasValue(quote, "RATE")) {
                if ("--".equals(NumberUtil.formatPrice((String) quote.get("RATE")))) {
                    trun.tvZf.setTextColor(CommonUtil.GRAY_COLOR);
                    trun.tvZf.setText("--");
                    return;
                }
                if (((String) quote.get("RATE")).startsWith("-")) {
                    trun.tvZf.setTextColor(CommonUtil.GREEN_COLOR);
                } else {
                    trun.tvZf.setTextColor(CommonUtil.RED_COLOR);
                }
                trun.tvZf.setText(NumberUtil.formatRate((String) quote.get("RATE")));
            }
        }
    }



    /**
     * TOKEN请求解析任务
     */
    final class TokenTask extends AsyncTask<Object, Object, Object> {

        /**
         * Runs requestToken off the main thread.
         */
        @Override
        protected Object doInBackground(Object... params) {

            return requestToken();
        }

        /**
         * Builds the order map from the token, the JQ account and the form, and sends it through
         * presenter.placeOrder. Without a TOKEN key it shows a network error instead.
         */
        @Override
        protected void onPostExecute(Object result) {

            Map<String, Object> data = (Map<String, Object>) result;
            if (null != data && data.size() > 0 && data.containsKey("TOKEN")) {
                // 服务器请求成功
                // 交易账号
                TradeAccount gpTrunAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
                Map<String, String> trunParam = new HashMap<String, String>();
                trunParam.put("TOKEN", data.get("TOKEN").toString());
                trunParam.put("TRADERID", gpTrunAccount.getAccountId());
                trunParam.put("TRADEPWD", gpTrunAccount.getTradePwd());
                trunParam.put("WAREID", quoteData.get("WAREID"));
                trunParam.put("PRICE", priceInput.getText().toString());
                trunParam.put("NUM", etGpNum.getText().toString());
                // OPENFLAT is "A" when rbtnMake is checked, otherwise "B".
                trunParam.put("OPENFLAT",rbtnMake.isChecked()?"A":"B");
                trunParam.put("HIDE", hideFlag);
                // BUYORSAL is sent opposite to the held direction, matching the confirm dialog: a
                // held "S" sends "B", and anything else sends "S".
                if("S".equals(dataMap.get("BUYORSAL"))){
                    trunParam.put("BUYORSAL", "B");
                }else {
                    trunParam.put("BUYORSAL", "S");
                }

                trunParam.put("DBTYPE", "0");
                // AUTOBS comes from the stored preference and defaults to "2" when the preference
                // is empty or null.
                if("".equals(PreferenceStore.getString(XsjyAtyGpTrun.this, "xsjyopenorcolse"))||PreferenceStore.getString(XsjyAtyGpTrun.this, "xsjyopenorcolse")==null){
                    trunParam.put("AUTOBS", "2");
                }else {
                    trunParam.put("AUTOBS", PreferenceStore.getString(XsjyAtyGpTrun.this, "xsjyopenorcolse"));
                }


                presenter.placeOrder(trunParam);
            } else {
                // 服务器请求失败
                ToastUtil.showToast(XsjyAtyGpTrun.this, "网络错误！");
            }
            // The loading dialog is dismissed on both branches.
            loadingDialog.dismiss();
            super.onPostExecute(result);
        }

        /**
         * 申请TOKEN
         *
         * @return 申请结果
         */
        private Map<String, Object> requestToken() {

            // Stays an empty map if fetchSettings throws. onPostExecute then treats it as a
            // failure, since there is no TOKEN key.
            Map<String, Object> result = new HashMap<String, Object>();
            try {
                CommonAdapter adapter = new CommonAdapter();
                result = adapter.fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 行情广播接收器（粗略）
     */
    private final class QuoteReceiver extends BroadcastReceiver {

        /**
         * Because it is registered with LocalBroadcastManager, delivery happens on the main
         * thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String s = intent.getAction();
            // Only data pushes are handled; heartbeat intents fall through.
            if (s.equals("SOCKET_PUSH_DATA_ACTION")) {
                AppLog.debug( TAG, "###@@@$$$@@@###UI层收到行情推送响应数据" );
                // 行情应答数据
                List<DetailHolder> data = (List<DetailHolder>) intent.getSerializableExtra("message");
                // 发布行情应答
                if (!CollectionUtils.isEmpty(data)) {
                    for (int i = 0; i < data.size(); i++) {
                        Map<String, String> quotation = data.get(i)
                                .getData();
                        AppLog.debug( TAG, "######" + quotation.toString() );
                        // Only entries for the ware on screen are used. equals is called on the
                        // pushed WAREID, so a missing WAREID in quoteData just fails the match.
                        if (quotation
                                .containsKey("WAREID")
                                && quotation
                                .get("WAREID")
                                .equals(quoteData
                                        .get("WAREID"))
                                ) {
                            // The cached quote under the push's KEY is merged with the push and
                            // written back, so each later push builds on the stored result. The
                            // cache must already hold that KEY, because mergeQuote needs a
                            // non-null cached map.
                            Map<String, String> temp = mergeQuote(
                                    ATradeApp.quoteCache.get(quotation.get("KEY")), quotation);
                            AppLog.debug( TAG, "###@@@ddddd$$$@@@###" );
                            ATradeApp.quoteCache.put(quotation
                                    .get("KEY"), temp);
                            // Each matching entry posts its own 1001 message carrying the merged
                            // map.
                            Message msg = handler.obtainMessage(1001);
                            msg.obj = temp;
                            msg.sendToTarget();
                        }

                    }
                }
            }
        }
    }

}

/*
 * Shows a form for placing conditional orders on one ware and a pull-to-refresh list of existing
 * conditional orders, with the form added as the list's header. The ware list arrives as a what
 * 10001 message in processMessage, which selects the first ware and starts PositionDetailTask.
 * That task's result fills the limit prices, tick size and maximum quantities, which stepPrice,
 * stepQuantity and submitOrder then check input against. Placing or cancelling an order first runs
 * a TokenTask, and only its successful result starts PlaceOrderTask or CancelOrderTask with the
 * returned TOKEN. Each request keeps one AsyncTask instance and replaces it once it has finished,
 * because an AsyncTask can execute only once.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ConditionListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared fields carry state between the tasks and handlers: wareId, tickSize and the limits come
 * from the position query, and currentOrder comes from a list click.
 */
public class ConditionOrderFragment extends SessionFragment {

    /**
     * Read as the condition price: submitOrder checks it against tickSize and the limits, and
     * PlaceOrderTask sends it as TOUCHPRICE.
     */
    EditText priceEdit;//触发价格
    /**
     * Despite the field name, this holds the order price: submitOrder checks it as the entrust
     * price and PlaceOrderTask sends it as PRICE.
     */
    EditText triggerEdit;//委托价格
    /**
     * Holds only the quantity, parsed with Integer.parseInt in submitOrder and sent as NUM; its
     * hint shows the current buy or sell maximum.
     */
    EditText tradeEdit;//委托方向/数量
    private PullToRefreshListView listView;//listview
    private View headerView;

    private TextView buySellText,numText,avgPriceText,limitDownText,newPriceText,limitUpText;//视图控件
    private Button priceReduceButton, priceRaiseButton,triggerReduceButton,triggerRaiseButton,
            tradeReduceButton,tradeRaiseButton,submitButton;
    private ToggleButton priceToggle,tradeToggle;
    private Spinner wareSpinner;
    SimpleAdapter wareAdapter;

    /**
     * Filled from MAXBQTY in PositionDetailTask; submitOrder rejects larger buy quantities.
     */
    int maxBuyQty;//最大可买数量
    /**
     * Filled from MAXSQTY; used as the bound when buySellType is "S".
     */
    int maxSellQty;//最大可卖数量
    String limitDown;//跌停
    String limitUp;//涨停
    /**
     * From MINPRICE; stepPrice moves by this amount, and submitOrder requires both prices to be
     * whole multiples of it.
     */
    String tickSize;//最小变动价
    private CommonProgressDialog progressDialog;
    /**
     * Set from NUM in the position result, or 0 when NUM is "--".
     */
    private int holdingCount;//持仓

    private BaseListAdapter<Map<String, String>> listAdapter;
    private CommonDialog.Builder messageDialog;
    CommonDialog.Builder cancelConfirmDialog;
    private TransOwnListDialog.Builder detailDialog;
    TransOwnListDialog.Builder confirmDialog;

    /**
     * Backing list of wareAdapter; it is refilled in place so the adapter keeps pointing at the
     * same list object.
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();
    String wareId,wareName;//商品编号，商品名称
    /**
     * First row of the last successful position query; stepPrice and stepQuantity do nothing while
     * it is null.
     */
    Map<String,String> positionDetail;//仓位详情
    /**
     * The same list object given to ConditionListAdapter, so it is cleared and refilled rather
     * than replaced.
     */
    private ArrayList<Map<String, String>> orderList = new ArrayList<Map<String, String>>();

    /**
     * "A" shows as ">=" and "B" as "<=" in the confirm text, and the value is sent as CONDITION.
     */
    String conditionType;//触发类型
    /**
     * "B" or "S": it picks which maximum quantity applies, which hint is shown, and the BUYORSAL
     * sent with the order.
     */
    String buySellType;//委托类型
    /**
     * The order map from the last what 0 message; showOrderDetail and CancelOrderTask both read
     * it, so it must still be the clicked order when the cancel runs.
     */
    Map<String,String> currentOrder;//当前委托
    /**
     * Used by stepPrice as the starting value when a price field is empty or not numeric.
     */
    String newPrice;//新价
    /**
     * 1 for a buy holding, 2 for a sell holding and 0 for any other BUYORSAL value.
     */
    private int position;//持仓状态

    private TradeAccount tradeAccount;
    private QuoteSubscriber quoteSubscriber;
    private Handler handler;
    final static String TAG = AppLog.makeTag(ConditionOrderFragment.class);
    /**
     * One listener instance serves all seven buttons, and one checked listener serves both
     * toggles.
     */
    View.OnClickListener clickListener = new ConditionButtonListener(this);
    CompoundButton.OnCheckedChangeListener checkedListener = new ConditionToggleListener
            (this);

    private PositionDetailTask positionDetailTask;
    private ConditionListTask conditionListTask;
    TokenTask tokenTaskBuy;
    TokenTask tokenTaskCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        tradeAccount = ATradeApp.appData.getTradeAccount();
        handler = new ConditionHandler(this);
        progressDialog = CommonProgressDialog.create(context);
        // One progress dialog is shared by every task that shows or dismisses progress.
        progressDialog.setTitle("操作已经提交");
        CommonProgressDialog.setMessage("请稍候……");
        progressDialog.setCancelable(false);
        quoteSubscriber = new QuoteSubscriber(handler);
        // Tasks are created up front so the first request finds them in the PENDING state and
        // executes them directly.
        positionDetailTask = new PositionDetailTask();
        conditionListTask = new ConditionListTask();
        tokenTaskBuy = new TokenTask(TokenTask.REQUEST_TYPE_BUY);
        tokenTaskCancel = new TokenTask(TokenTask.REQUEST_TYPE_CANCEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xg_trade_cond, container, false);
        // The form is inflated on its own and added as the list header, so it scrolls together
        // with the order rows.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xg_trade_cond_header, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.xg_cond_listview);

        wareSpinner = (Spinner) headerView.findViewById(R.id.xg_cond_spinner);
        buySellText = (TextView) headerView.findViewById(R.id.xg_cond_tv_buyorsal);
        numText =(TextView) headerView.findViewById(R.id.xg_cond_tv_num);
        avgPriceText = (TextView) headerView.findViewById(R.id.xg_cond_tv_avgprice);
        limitDownText = (TextView) headerView.findViewById(R.id.xg_cond_tv_limitdown);
        newPriceText = (TextView) headerView.findViewById(R.id.xg_cond_tv_newprice);
        limitUpText = (TextView) headerView.findViewById(R.id.xg_cond_tv_limitup);
        priceReduceButton = (Button) headerView.findViewById(R.id.xg_cond_btn_price_reduce);
        priceRaiseButton = (Button) headerView.findViewById(R.id.xg_cond_btn_price_raise);
        priceEdit = (EditText) headerView.findViewById(R.id.xg_cond_edit_price);
        triggerReduceButton = (Button) headerView.findViewById(R.id.xg_cond_btn_wprice_reduce);
        triggerRaiseButton = (Button) headerView.findViewById(R.id.xg_cond_btn_wprice_raise);
        triggerEdit = (EditText) headerView.findViewById(R.id.xg_cond_edit_wprice);
        tradeReduceButton = (Button) headerView.findViewById(R.id.xg_cond_btn_trade_reduce);
        tradeRaiseButton = (Button) headerView.findViewById(R.id.xg_cond_btn_trade_raise);
        tradeEdit = (EditText) headerView.findViewById(R.id.xg_cond_edit_trade);
        priceToggle = (ToggleButton) headerView.findViewById(R.id.xg_cond_toggle_price);
        tradeToggle = (ToggleButton) headerView.findViewById(R.id.xg_cond_toggle_trade);
        submitButton = (Button) headerView.findViewById(R.id.xg_cond_btn_submit);

        // The spinner rows show the WAREID and WARENAME values of each wareList map.
        wareAdapter = new SimpleAdapter(context, wareList, R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);
        wareSpinner.setOnItemSelectedListener(new WareSelectListener(this));

        priceToggle.setOnCheckedChangeListener(checkedListener);
        tradeToggle.setOnCheckedChangeListener(checkedListener);
        // These defaults match what resetInputs sets after every position load and successful
        // order.
        priceToggle.setChecked(false);
        tradeToggle.setChecked(false);
        conditionType = "A";
        buySellType = "B";

        priceReduceButton.setOnClickListener(clickListener);
        priceRaiseButton.setOnClickListener(clickListener);
        triggerReduceButton.setOnClickListener(clickListener);
        triggerRaiseButton.setOnClickListener(clickListener);
        tradeReduceButton.setOnClickListener(clickListener);
        tradeRaiseButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        // The handler is passed to the list adapter; processMessage treats a what 0 message as a
        // clicked order.
        listAdapter = new ConditionListAdapter(getActivity(), orderList, handler);
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setAdapter(listAdapter);
        // Only pulling from the top is enabled; RefreshListener decides what a pull reloads.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new RefreshListener(this));
        return view;
    }

    @Override
    protected final void loadData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the quote subscription with the fragment's handler and loads the conditional
        // order list.
        quoteSubscriber.subscribe();
        requestList();
    }

    /**
     * Reuses one dialog builder, so every call overwrites the previous message and confirm
     * listener.
     */
    private void showMessage2(String message) {
        if (messageDialog == null) {
            messageDialog = new CommonDialog.Builder(getActivity());
        }
        messageDialog.setMessage(message)
                .setPositiveButton("确定", new MessageConfirmListener(this));
        messageDialog.create(false).show();
    }

    /**
     * moveType 0 labels row five as a fill time and shows EXECTIME; 1 labels it as a cancel time
     * and shows CANCELTIME; any other value leaves row five as the layout has it.
     */
    private void showOrderDetail(int moveType) {
        if (detailDialog == null) {
            detailDialog = new TransOwnListDialog.Builder(getActivity());
        }

        View detailView = LayoutInflater.from(context).inflate(R.layout.xg_trade_zszy_dialog,
                null);

        // Rows five and six are made visible because the same layout is also used, with rows
        // hidden, by the submit confirmation.
        detailView.findViewById(R.id.xg_zszy_dialog_five_layout).setVisibility(View.VISIBLE);
        detailView.findViewById(R.id.xg_zszy_dialog_six_layout).setVisibility(View.VISIBLE);
        TextView tvOneKey = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_one_key);
        TextView tvTwoKey = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_two_key);
        TextView tvThreeKey = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_three_key);
        TextView tvFourKey = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_four_key);
        TextView tvFiveKey = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_five_key);
        TextView tvSixKey = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_six_key);
        TextView tvOneValue = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_one_value);
        TextView tvTwoValue = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_two_value);
        TextView tvThreeValue = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_three_value);
        TextView tvFourValue = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_four_value);
        TextView tvFiveValue = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_five_value);
        TextView tvSixValue = (TextView) detailView.findViewById(R.id.xg_zszy_dialog_six_value);
        tvOneKey.setText("商品: ");
        tvTwoKey.setText("触发条件：");
        tvThreeKey.setText("委托价格：");
        tvFourKey.setText("设置时间：");

        if (moveType == 0) {
            tvFiveKey.setText("成交时间：");
        } else if (moveType == 1) {
            tvFiveKey.setText("撤单时间：");
        }
        tvSixKey.setText("委托方向/数量：");
        // Name and id are joined with no separator, as in the confirm text.
        tvOneValue.setText(currentOrder.get("WARENAME") + currentOrder.get("WAREID"));
        tvTwoValue.setText(currentOrder.get("CONDITION"));
        tvThreeValue.setText(currentOrder.get("PRICE"));
        CommonUtil.applyTextStyle(tvFourValue, CommonUtil.TYPE_LIGHT_GRAY, currentOrder.get("SETTIME"),
                CommonUtil.FORMAT_TIME);
        if (moveType == 0) {
            CommonUtil.applyTextStyle(tvFiveValue, CommonUtil.TYPE_LIGHT_GRAY, currentOrder.get("EXECTIME"),
                    CommonUtil.FORMAT_TIME);
        } else if (moveType == 1) {
            CommonUtil.applyTextStyle(tvFiveValue, CommonUtil.TYPE_LIGHT_GRAY, currentOrder.get("CANCELTIME"),
                    CommonUtil.FORMAT_TIME);
        }
        // A BUYORSAL other than "B" or "S" leaves the direction empty, so row six reads "/"
        // followed by NUM.
        String buyOrSale = "";
        if ("B".equals(currentOrder.get("BUYORSAL"))) {
            buyOrSale = "买入";
        } else if ("S".equals(currentOrder.get("BUYORSAL"))) {
            buyOrSale = "卖出";
        }
        tvSixValue.setText(buyOrSale + "/" + currentOrder.get("NUM"));
        detailDialog.setCustomView(detailView);
        detailDialog.setPositiveButton("确定", new DetailConfirmListener(this));
        detailDialog.create().show();
    }

    /**
     * If no network is available, only a message is shown. Otherwise a PENDING task is executed, a
     * RUNNING one is left alone with a log line, and a FINISHED one is replaced by a new task and
     * executed. The task reads wareId when it runs, so wareId must be set first.
     */
    final void requestDetail() {
        if (CommonUtil.isNetworkAvailable(context)) {
            if (positionDetailTask.getStatus() == AsyncTask.Status.PENDING) {
                positionDetailTask.execute();
            } else if (positionDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.info(TAG, "startGetOwnDetail() is running");

            } else if (positionDetailTask.getStatus() == AsyncTask.Status.FINISHED) {
                positionDetailTask = new PositionDetailTask();
                positionDetailTask.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * Follows the same one-shot task pattern as requestDetail, for the conditional order list.
     */
    final void requestList() {
        if (CommonUtil.isNetworkAvailable(context)) {
            if (conditionListTask.getStatus() == AsyncTask.Status.PENDING) {
                conditionListTask.execute();
            } else if (conditionListTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.info(TAG, "startGetOwnDetail() is running");

            } else if (conditionListTask.getStatus() == AsyncTask.Status.FINISHED) {
                conditionListTask = new ConditionListTask();
                conditionListTask.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    //处理商品列表（10001）与条件单点击（0）消息
    void processMessage(Message message) {
        // Messages whose what is neither 0 nor 10001 are ignored.
        int what = message.what;
        if (what != 0) {
            if (what == 10001 && message.obj != null) {
                try {
                    // obj must be a map whose DATAS entry is a list of ware maps; a wrong type
                    // throws and ends in the catch below, which only logs.
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    if (CommonUtil.isStateSuccess(map)) {
                        List<Map<String, String>> list = (ArrayList<Map<String, String>>) map.get("DATAS");
                        if (list != null && list.size() > 0) {
                            ArrayList<Map<String, String>> wares = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < list.size(); i++) {
                                wares.add(list.get(i));
                            }
                            // The ware list is replaced only when DATAS has at least one row; an
                            // empty or missing list is logged and leaves the spinner unchanged.
                            wareList.clear();
                            wareList.addAll(wares);
                            wareAdapter.notifyDataSetChanged();
                            // Selects the first ware's id and queries its position, so the form is
                            // filled without waiting for a spinner selection.
                            wareId = wares.get(0).get("WAREID");
                            requestDetail();
                            return;
                        }
                        AppLog.error(TAG, "解析品种列表发生失败" + map);
                        return;
                    }
                    // A response that is not a success is passed to helper.handleResponse.
                    helper.handleResponse(null, context, map, true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(TAG, "解析品种列表发生异常");
                    return;
                }
            }
        } else {
            // For a what 0 message, STATE selects the action: "Y" shows the fill detail, "N" asks
            // to confirm cancelling, and "C" shows the cancel detail. A missing or other STATE
            // does nothing.
            currentOrder = (Map<String, String>) message.obj;
            if (MapUtil.hasKey(currentOrder, "STATE")) {
                if (currentOrder.get("STATE").equals("Y")) {
                    showOrderDetail(0);
                    return;
                }
                if (currentOrder.get("STATE").equals("N")) {
                    if (cancelConfirmDialog == null) {
                        cancelConfirmDialog = new CommonDialog.Builder(getActivity());
                    }
                    cancelConfirmDialog.setMessage("确定撤销此条件单？");
                    cancelConfirmDialog.setNegativeButton("取消", new CancelOrderNegativeListener(this));
                    cancelConfirmDialog.setPositiveButton("确定", new CancelOrderConfirmListener(this));
                    cancelConfirmDialog.create(true).show();
                    return;
                }
                if (currentOrder.get("STATE").equals("C")) {
                    showOrderDetail(1);
                }
            }
        }
    }

    //按最小变动价位增减价格，不超出下限/上限
    void stepPrice(String lowerLimit, String upperLimit, boolean raise, EditText text) {
        // A null positionDetail means no position has loaded yet, and every press is ignored.
        if (positionDetail != null) {
            String current = text.getText().toString().trim();
            // An empty or non-numeric field is set to the last NEWPRICE instead of being stepped.
            if (current.equals("") || !NumberUtil.isNumeric(current)) {
                text.setText(newPrice);
                return;
            }
            if (!raise) {
                // At or below lowerLimit the field is set to the limit itself, e.g. 3.00 with
                // lowerLimit 3.00 stays at 3.00, so stepping down never starts below the floor.
                if (NumberUtil.toDouble(current) <= NumberUtil.toDouble(lowerLimit)) {
                    text.setText(NumberUtil.formatDecimal(lowerLimit, 2));
                    return;
                }
                // Otherwise one tick is subtracted, e.g. 10.05 with tickSize 0.01 becomes 10.04,
                // and the result is formatted to two decimals.
                String stepped = NumberUtil.formatDecimal(String.valueOf(PriceMath.subtract(NumberUtil.toDouble(current)
                        .doubleValue(), NumberUtil.toDouble(tickSize).doubleValue())), 2);
                // A result formatted as "0" clears the field rather than showing zero.
                if (stepped.equals("0")) {
                    text.setText("");
                    return;
                }
                text.setText(stepped);
                return;
            }
            // Raising mirrors lowering: at or above upperLimit the field is set to that limit,
            // otherwise one tick is added.
            if (NumberUtil.toDouble(current) >= NumberUtil.toDouble(upperLimit)) {
                text.setText(NumberUtil.formatDecimal(upperLimit, 2));
                return;
            }
            String stepped = NumberUtil.formatDecimal(String.valueOf(PriceMath.add(NumberUtil.toDouble(current)
                    .doubleValue(), NumberUtil.toDouble(tickSize).doubleValue())), 2);
            if (stepped.equals("0")) {
                text.setText("");
                return;
            }
            text.setText(stepped);
        }
    }

    //数量加减1，不超出0与最大数量
    void stepQuantity(int maxQuantity, boolean raise, EditText text) {
        // Also does nothing until a position has loaded.
        if (positionDetail != null) {
            String current = text.getText().toString().trim();
            // An empty or non-numeric field starts at 1.
            if (current.equals("") || !NumberUtil.isNumeric(current)) {
                text.setText("1");
                return;
            }
            if (!raise) {
                // Lowering never goes below 0; lowering from a value above maxQuantity, e.g. 7
                // with a maximum of 5, still only takes one off and gives 6.
                if (NumberUtil.toInt(current).intValue() <= 0) {
                    text.setText("0");
                    return;
                }
                text.setText(String.valueOf(NumberUtil.toInt(current).intValue() - 1));
                return;
            }
            // Raising from any value at or above maxQuantity sets it to the maximum, e.g. 7 with a
            // maximum of 5 becomes 5.
            if (NumberUtil.toInt(current).intValue() >= maxQuantity) {
                text.setText(String.valueOf(maxQuantity));
                return;
            }
            text.setText(String.valueOf(NumberUtil.toInt(current).intValue() + 1));
        }
    }

    //校验输入后弹出确认提交对话框
    void submitOrder() {
        // Checks run in a fixed order and stop at the first failure with a message: quantity
        // present, nonzero and within the maximum, then both prices present, both on the tick
        // grid, condition price within the limits, and order price within the limits.
        String touchPrice = priceEdit.getText().toString().trim();
        String entrustPrice = triggerEdit.getText().toString().trim();
        if (tradeEdit.getText().toString().trim().equals("")) {
            showMessage2("请输入订单数量");
            return;
        }
        // Integer.parseInt throws on non-integer text such as "1.5"; only the empty case is caught
        // beforehand.
        int quantity = Integer.parseInt(tradeEdit.getText().toString().trim());
        if (quantity == 0) {
            showMessage2("订单数量不能为0");
            return;
        }
        // Stays -1 if buySellType is neither "B" nor "S", so any positive quantity is rejected.
        int maxQuantity = -1;
        if (buySellType == "B") {
            maxQuantity = maxBuyQty;
        } else if (buySellType == "S") {
            maxQuantity = maxSellQty;
        }
        if (quantity > maxQuantity) {
            showMessage2("订单数量不能大于可委托数量" + maxQuantity);
            return;
        }
        if (touchPrice.equals("")) {
            showMessage2("请输入市价满足条件价格");
            return;
        }
        if (entrustPrice.equals("")) {
            showMessage2("请输入委托价格");
            return;
        }
        boolean touchEmpty = touchPrice.equals("");
        double entrustValue = -1.0;
        double touchValue;
        if (!touchEmpty) {
            touchValue = NumberUtil.toDouble(priceEdit.getText().toString().trim());
        } else {
            touchValue = -1.0;
        }
        if (!entrustPrice.equals("")) {
            entrustValue = NumberUtil.toDouble(triggerEdit.getText().toString().trim());
        }
        // The quotient of price and tick must have no fractional part: 10.05 / 0.05 = 201 passes,
        // while 10.03 / 0.05 = 200.6 leaves 0.6 and is rejected.
        double touchSteps = PriceMath.divide(touchValue, NumberUtil.toDouble(tickSize));
        if (PriceMath.subtract(touchSteps, Math.floor(touchSteps)) != 0.0) {
            showMessage2("价格必须为最小变动价位:" + tickSize + "的整数倍");
            return;
        }
        double entrustSteps = PriceMath.divide(entrustValue, NumberUtil.toDouble(tickSize));
        if (PriceMath.subtract(entrustSteps, Math.floor(entrustSteps)) != 0.0) {
            showMessage2("价格必须为最小变动价位:" + tickSize + "的整数倍");
            return;
        }
        // Limits are inclusive: a price equal to limitDown or limitUp passes. The condition price
        // is checked before the order price.
        if (!(touchValue < NumberUtil.toDouble(limitDown))
                && !(touchValue > NumberUtil.toDouble(limitUp))) {
            if (!(entrustValue < NumberUtil.toDouble(limitDown))
                    && !(entrustValue > NumberUtil.toDouble(limitUp))) {
                if (confirmDialog == null) {
                    confirmDialog = new TransOwnListDialog.Builder(getActivity());
                }
                // Uses the detail layout with rows three and four hidden, so only a condition
                // sentence and a direction and quantity line remain.
                View confirmView = LayoutInflater.from(context).inflate(R.layout.xg_trade_zszy_dialog, null);
                TextView tvOneKey = (TextView) confirmView.findViewById(R.id.xg_zszy_dialog_one_key);
                TextView tvTwoKey = (TextView) confirmView.findViewById(R.id.xg_zszy_dialog_two_key);
                confirmView.findViewById(R.id.xg_zszy_dialog_three_layout).setVisibility(View.GONE);
                confirmView.findViewById(R.id.xg_zszy_dialog_four_layout).setVisibility(View.GONE);
                // The same label variable holds the comparison sign first and the buy or sell word
                // afterwards.
                String label = "";
                if (conditionType.equals("A")) {
                    label = ">=";
                } else if (conditionType.equals("B")) {
                    label = "<=";
                }
                tvOneKey.setText("当" + wareName + wareId + "最新价" + label + priceEdit.getText().toString().trim()
                        + "以" + triggerEdit.getText().toString().trim() + "的价格");
                if (buySellType.equals("B")) {
                    label = "买入";
                } else if (buySellType.equals("S")) {
                    label = "卖出";
                }
                tvTwoKey.setText(label + "数量 " + tradeEdit.getText().toString().trim());
                confirmDialog.setTitle("确认提交?");
                confirmDialog.setCustomView(confirmView);
                confirmDialog.setNegativeButton("取消", new SubmitNegativeListener(this));
                // Nothing is sent here; the order is placed only after the user confirms through
                // ConditionConfirmListener.
                confirmDialog.setPositiveButton("确定", new ConditionConfirmListener(this));
                confirmDialog.create().show();
                return;
            }
            showMessage2("输入的委托价格需要在跌停价与涨停价之间【"
                    + limitDown + "," + limitUp + "】");
            return;
        }
        showMessage2("输入的条件价格需要在跌停价与涨停价之间【"
                + limitDown + "," + limitUp + "】");
    }

    /**
     * Follows the same one-shot pattern as requestDetail, except that a running token request
     * shows a wait message to the user instead of only logging.
     */
    void requestPlaceToken() {
        if (CommonUtil.isNetworkAvailable(context)) {
            if (tokenTaskBuy.getStatus() == AsyncTask.Status.PENDING) {
                tokenTaskBuy.execute();
            } else if (tokenTaskBuy.getStatus() == AsyncTask.Status.RUNNING) {
                showMessage("请稍后，正在请求...");
            } else if (tokenTaskBuy.getStatus() == AsyncTask.Status.FINISHED) {
                tokenTaskBuy = new TokenTask(TokenTask.REQUEST_TYPE_BUY);
                tokenTaskBuy.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * Same as requestPlaceToken, using the task that leads to a cancel.
     */
    void requestCancelToken() {
        if (CommonUtil.isNetworkAvailable(context)) {
            if (tokenTaskCancel.getStatus() == AsyncTask.Status.PENDING) {
                tokenTaskCancel.execute();
            } else if (tokenTaskCancel.getStatus() == AsyncTask.Status.RUNNING) {
                showMessage("请稍后，正在请求...");
            } else if (tokenTaskCancel.getStatus() == AsyncTask.Status.FINISHED) {
                tokenTaskCancel = new TokenTask(TokenTask.REQUEST_TYPE_CANCEL);
                tokenTaskCancel.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * The guards make showing and dismissing idempotent, since several tasks share the dialog and
     * a token task hands over to a second task while it is still showing.
     */
    void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //重置控件视图
    void resetInputs() {
        // Restores the same defaults as onCreateView: both toggles unchecked, condition "A",
        // direction "B", and empty inputs.
        priceToggle.setChecked(false);
        tradeToggle.setChecked(false);
        conditionType = "A";
        buySellType = "B";
        priceEdit.setText("");
        triggerEdit.setText("");
        tradeEdit.setText("");
    }

    /**
     * Fetches a fresh TOKEN before each place or cancel request; requestType selects which task
     * receives it.
     */
    private final class TokenTask extends AsyncTask {

        public final static int REQUEST_TYPE_BUY = 0;
        public final static int REQUEST_TYPE_CANCEL = 1;
        /**
         * Set to REQUEST_TYPE_BUY or REQUEST_TYPE_CANCEL by the constructor; -1 only before that.
         */
        private int requestType = -1;

        public TokenTask(int requestType) {
            super();
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            CommonAdapter api = new CommonAdapter();
            return api.fetchSettings();
        }

        @Override
        protected void onPostExecute(Object result) {
            // On success, the follow-up task is started and the progress dialog stays up until
            // that task finishes and dismisses it; on failure it is dismissed here.
            Map<String, Object> map = (Map<String, Object>) result;
            super.onPostExecute(map);
            AppLog.info(TAG, JsonFormatter.format(map.toString(), "  "));
            // A success state without a TOKEN key is handled as a failure.
            if (CommonUtil.isStateSuccess(map) && map.containsKey("TOKEN")) {
                if (requestType == REQUEST_TYPE_BUY) {
                    new PlaceOrderTask(map.get("TOKEN").toString()).execute();
                } else if (requestType == REQUEST_TYPE_CANCEL) {
                    new CancelOrderTask(map.get("TOKEN").toString()).execute();
                }
            } else {
                helper.handleResponse(null, context, map, true);
                dismissProgress();
            }
        }
    }

    private final class PositionDetailTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Reads wareId when the task runs, so the ware chosen last is the one queried.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            //添加商品参数
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("TRADEPWD", tradeAccount.getTradePwd());
            parameterMap.put("TRADERID", tradeAccount.getAccountId());
            parameterMap.put("WAREID", wareId);
            TradeApi api = new TradeApi();
            return api.queryPosition(parameterMap);
        }

        @Override
        protected void onPostExecute(Object result) {
            Map<String, Object> map = (Map<String, Object>) result;
            super.onPostExecute(map);
            // The dialog and the pull-to-refresh indicator are cleared before the result is
            // checked, so they end even on failure.
            dismissProgress();
            listView.onRefreshComplete();
            AppLog.info(TAG, JsonFormatter.format(map.toString(), "  "));
            if (CommonUtil.isStateSuccess(map)) {
                List<Map<String, String>> list = (ArrayList<Map<String, String>>) map.get
                        ("DATAS");
                // Only the first row is used; an empty list leaves the previous position and
                // inputs as they were.
                if (list.size() > 0) {
                    positionDetail = list.get(0);
                    // Inputs are reset before the new values are shown, so every successful load
                    // clears what the user typed.
                    resetInputs();

                    Map<String, String> dataMap = list.get(0);
                    //商品，持仓，均价
                    if (MapUtil.hasKey(dataMap, "BUYORSAL")) {
                        if (dataMap.get("BUYORSAL").equals("B")) {
                            position = 1;//买仓
                            buySellText.setText("持仓: 买入");
                        } else if (dataMap.get("BUYORSAL").equals("S")) {
                            position = 2;//卖仓
                            buySellText.setText("持仓: 卖出");
                        } else {
                            position = 0;//无仓
                            buySellText.setText("持仓: " + dataMap.get("BUYORSAL"));
                        }
                    }
                    if (MapUtil.hasKey(dataMap, "NUM")) {
                        numText.setText("数量: " + dataMap.get("NUM"));
                    }
                    if (MapUtil.hasKey(dataMap, "AVGPRICE")) {
                        avgPriceText.setText("持仓均价: " + dataMap.get("AVGPRICE"));
                    }

                    if (MapUtil.hasKey(dataMap, "LIMITDOWN")) {
                        limitDownText.setText("跌停: " + dataMap.get("LIMITDOWN"));
                        limitDown = dataMap.get("LIMITDOWN");
                    }
                    if (MapUtil.hasKey(dataMap, "NEWPRICE")) {
                        newPriceText.setText("市价: " + dataMap.get("NEWPRICE"));
                        newPrice = dataMap.get("NEWPRICE");
                    }
                    if (MapUtil.hasKey(dataMap, "LIMITUP")) {
                        limitUpText.setText("涨停: " + dataMap.get("LIMITUP"));
                        limitUp = dataMap.get("LIMITUP");
                    }
                    if (MapUtil.hasKey(dataMap, "MINPRICE")) {
                        tickSize = dataMap.get("MINPRICE");
                    }

                    // NUM must be present here; "--" means no holding and counts as 0.
                    if(dataMap.get("NUM").equals("--")){
                        holdingCount=0;
                    }else {
                        holdingCount = NumberUtil.toInt(dataMap.get("NUM"));
                    }
                    //最大下单数量
                    if (MapUtil.hasKey(dataMap, "MAXBQTY")) {
                        // The maximum quantities are parsed with Integer.parseInt, so a
                        // non-integer value throws.
                        maxBuyQty = Integer.parseInt(dataMap.get("MAXBQTY"));
                    }
                    if (MapUtil.hasKey(dataMap, "MAXSQTY")) {
                        maxSellQty = Integer.parseInt(dataMap.get("MAXSQTY"));
                    }

                    // resetInputs has just set buySellType to "B", so after a load the hint shows
                    // the buy maximum.
                    if (buySellType == "B") {
                        tradeEdit.setHint("可买" + maxBuyQty);
                    } else if (buySellType == "S") {
                        tradeEdit.setHint("可卖" + maxSellQty);
                    }
                }
            } else {
                helper.handleResponse(null, context, map, true);
            }
        }
    }

    /**
     * Runs without the progress dialog; only the pull-to-refresh indicator is stopped.
     */
    private final class ConditionListTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("TRADERID", tradeAccount.getAccountId());
            parameterMap.put("TRADEPWD", tradeAccount.getTradePwd());
            TradeApi api = new TradeApi();
            return api.queryConditionList(parameterMap);
        }

        @Override
        protected void onPostExecute(Object result) {
            Map<String, Object> map = (Map<String, Object>) result;
            super.onPostExecute(map);
            AppLog.info(TAG, JsonFormatter.format(map.toString(), "  "));
            listView.onRefreshComplete();

            if (CommonUtil.isStateSuccess(map)) {
                AppLog.info(TAG, map.toString());
                ArrayList<Map<String, String>> dataList = (ArrayList<Map<String, String>>)
                        map.get("DATAS");
                // The adapter's list is refilled in place and then notified.
                orderList.clear();
                orderList.addAll(dataList);
                listAdapter.notifyDataSetChanged();
            } else {
                helper.handleResponse(null, context, map, true);
            }
        }
    }

    private final class PlaceOrderTask extends AsyncTask {

        private String token;

        public PlaceOrderTask(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the form fields when the task runs, after the user confirms; resetInputs is called
         * only in onPostExecute, after these values have been taken.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("TRADERID", tradeAccount.getAccountId());
            parameterMap.put("TRADEPWD", tradeAccount.getTradePwd());
            parameterMap.put("BUYORSAL", buySellType);//交易类型
            parameterMap.put("WAREID", wareId);//商品ID
            parameterMap.put("PRICE", triggerEdit.getText().toString().trim());//委托价格
            parameterMap.put("NUM", tradeEdit.getText().toString().trim());//委托数量
            parameterMap.put("TOUCHPRICE", priceEdit.getText().toString().trim());//触发价格
            parameterMap.put("CONDITION", conditionType);//触发条件
            parameterMap.put("TOKEN", token);

            TradeApi api = new TradeApi();
            return api.placeCondition(parameterMap);
        }

        @Override
        protected void onPostExecute(Object result) {
            Map<String, Object> map = (Map<String, Object>) result;
            super.onPostExecute(map);
            AppLog.info(TAG, JsonFormatter.format(map.toString(), "  "));
            dismissProgress();
            if (CommonUtil.isStateSuccess(map)) {
                // On success, the list is reloaded so the new order appears, and the form is
                // cleared.
                showMessage2(getErrorMessage(map, "下单成功"));
                requestList();
                resetInputs();
            } else {
                helper.handleResponse(null, context, map, true);
            }
        }
    }

    private final class CancelOrderTask extends AsyncTask {

        private String token;

        public CancelOrderTask(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            //添加商品参数
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("TRADEPWD", tradeAccount.getTradePwd());
            parameterMap.put("TRADERID", tradeAccount.getAccountId());
            parameterMap.put("SERIALNO", currentOrder.get("BILLNO"));
            parameterMap.put("WAREID", currentOrder.get("WAREID"));
            parameterMap.put("TOKEN", token);
            TradeApi api = new TradeApi();
            return api.cancelCondition(parameterMap);
        }

        @Override
        protected void onPostExecute(Object result) {
            Map<String, Object> map = (Map<String, Object>) result;
            super.onPostExecute(map);
            AppLog.info(TAG, JsonFormatter.format(map.toString(), "  "));
            dismissProgress();
            // On success, only the list is reloaded; the form is left as it is.
            if (CommonUtil.isStateSuccess(map)) {
                showMessage2(getErrorMessage(map, "撤单成功"));
                requestList();
            } else {
                helper.handleResponse(null, context, map, true);
            }
        }
    }
}

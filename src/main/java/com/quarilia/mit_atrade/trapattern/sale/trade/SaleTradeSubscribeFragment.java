/*
 * Shows a group-buy subscription page: the user picks a ware from a spinner, sees its issue
 * details, enters price and quantity, and places a buy order. onActivityCreated starts a 5-second
 * quote poll for the selected ware and submits AccountQueryRunnable on SaleTradeHelper's executor.
 * tradeRequest is built with messageHandler, and every message that handler receives is passed to
 * handleTradeMessage, which fills the ware list, refreshes the maximum and already-subscribed
 * quantities, or reports the order outcome. onClick validates the form and opens a confirmation
 * dialog; its confirm listener calls requestOrderToken, whose MyAsyncTask fetches a token and then
 * submits PlaceOrderRunnable with the form values. The order button is disabled on click and
 * re-enabled by each validation failure, by cancel or by confirm.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 团购认购
 */
public class SaleTradeSubscribeFragment extends SessionFragment implements
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    static final String TAG = AppLog.makeTag(SaleTradeSubscribeFragment.class);
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created in onCreate and handed to tradeRequest; each message it receives is routed to
     * handleTradeMessage.
     */
    private Handler messageHandler;
    /**
     * Backs wareSpinner with the maps in wareList, binding the WAREID and WARENAME keys to the two
     * text views of the drop-down item layout.
     */
    SimpleAdapter wareAdapter;
    private List<View> inputViews = new ArrayList<View>();
    /**
     * An AsyncTask instance can execute only once, so requestOrderToken replaces this one once it
     * has finished.
     */
    MyAsyncTask tokenTask;
    TextView maxSubNumView;
    EditText priceInput;
    EditText numInput;
    /**
     * Last NUM value from a quote response. onClick compares the order quantity against it, and it
     * stays null until the first quote with a non-empty NUM arrives.
     */
    String maxNum;
    SaleTradeHelper tradeRequest;
    Button orderButton;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Limits the "incomplete response" message to one showing per onActivityCreated, since the
     * quote poll would otherwise repeat it every 5 seconds.
     */
    boolean hintShown;
    /**
     * Row map of the spinner's current item. "D" in PUBLISH_TYPE is shown as a fixed-price issue
     * and "J" as a bidding issue, and the form's checks and display differ between them.
     */
    Map<String, String> selectedWare;
    /**
     * Progress dialog shown by ConfirmDialogClickListener and dismissed in
     * MyAsyncTask.onPostExecute once the token request ends.
     */
    CustomProgressDialog dialog;
    /**
     * Read by the polling TimerTask on the Timer's thread. It stays null until the first spinner
     * selection, so no quote is polled before then.
     */
    private String selectedWareId;
    ProgressBar loadingBar;

    private TextView wareIdView;
    private TextView wareNameView;
    private TextView salePriceView;
    private TextView saleNumView;
    private TextView minSubNumView;
    private TextView minSubUnitView;
    TextView hasSubNumView;
    private TextView publishModeView;
    private TextView subDateRangeView;
    private Spinner wareSpinner;
    /**
     * The adapter holds this same list object, so handleTradeMessage refills it in place rather
     * than assigning a new list.
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before tradeRequest is built, because the helper takes it in its
        // constructor.
        messageHandler = new TradeMessageHandler(SaleTradeSubscribeFragment.this);
        tokenTask = new MyAsyncTask();
        tradeRequest = new SaleTradeHelper(messageHandler);
        dialog = CustomProgressDialog.create(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mContent = inflater.inflate(
                R.layout.sale_trade_subscribe, container, false);

        // A click listener makes the root view clickable, so taps on empty areas are consumed here
        // and do not reach views lying beneath the fragment.
        mContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        loadingBar = (ProgressBar) mContent.findViewById(R.id.tzp_trade_pbar_loadding);
        loadingBar.setVisibility(View.GONE);

        // 产品编号
        wareIdView = (TextView) mContent
                .findViewById(R.id.tv_ware_id);
        // 产品名称
        wareNameView = (TextView) mContent
                .findViewById(R.id.tv_ware_name);
        // 发售价格
        salePriceView = (TextView) mContent
                .findViewById(R.id.tv_sale_price);
        // 发售量
        saleNumView = (TextView) mContent
                .findViewById(R.id.tv_sale_num);
        // 最小团购量
        minSubNumView = (TextView) mContent
                .findViewById(R.id.tv_min_sub_num);
        // 最小团购单位
        minSubUnitView = (TextView) mContent
                .findViewById(R.id.tv_min_sub_unit);
        // 已团购量
        hasSubNumView = (TextView) mContent
                .findViewById(R.id.tv_has_sub_num);
        // 发行方式
        publishModeView = (TextView) mContent
                .findViewById(R.id.tv_publish_mode);
        // 认购期
        subDateRangeView = (TextView) mContent
                .findViewById(R.id.tv_sub_date_range);
        // 团购品种列表
        wareSpinner = (Spinner) mContent
                .findViewById(R.id.spinner_sub_ware_list);
        // 最大团购量
        maxSubNumView = (TextView) mContent
                .findViewById(R.id.tv_max_sub_num);
        // 价格输入框
        priceInput = (EditText) mContent
                .findViewById(R.id.trade_edit_price_input);
        // 数量输入框
        numInput = (EditText) mContent
                .findViewById(R.id.trade_edit_num_input);
        // 下单栏按钮
        orderButton = (Button) mContent
                .findViewById(R.id.trade_btn_order);

        // 品种列表监听
        wareSpinner.setOnItemSelectedListener(this);

        // Column keys and target view ids are matched by position: WAREID goes to the id view and
        // WARENAME to the name view.
        wareAdapter = new SimpleAdapter(context, wareList,
                R.layout.drop_down_item, new String[] { "WAREID", "WARENAME" },
                new int[] { R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name });

        wareSpinner.setAdapter(wareAdapter);

        // 价格输入框监听
        priceInput.setOnFocusChangeListener(this);
        inputViews.add(priceInput);
        // 数量输入框监听
        numInput.setOnFocusChangeListener(this);
        inputViews.add(numInput);

        // 按钮事件监听
        orderButton.setOnClickListener(this);

        return mContent;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset so that, after the activity is recreated, the incomplete-response message can show
        // once more.
        hintShown = false;

        // 初始化后执行数据定时查询任务
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        // A TimerTask can be scheduled only once, so a fresh task is built every time the poll is
        // started.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (selectedWareId != null) {
                    tradeRequest.queryQuote(selectedWareId);
                }
            }
        };
        if (refreshTimer != null) {
            // The first quote query runs 5 s after scheduling and then every 5 s, on the Timer's
            // own background thread.
            refreshTimer.schedule(refreshTask, 5000L, 5000L);
        }

        SaleTradeHelper helperRequest = this.tradeRequest;
        // The account query runs on SaleTradeHelper's shared executor, which keeps it off the main
        // thread.
        SaleTradeHelper.executor.execute(new AccountQueryRunnable(helperRequest));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is nulled; onResume sees null
            // and builds a new timer and task.
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is recreated after a pause, so polling starts again when the page returns.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    if (selectedWareId != null) {
                        tradeRequest.queryQuote(selectedWareId);
                    }
                }
            };
            refreshTimer.schedule(refreshTask, 5000L, 5000L);
        }
    }

    /**
     * The overrides from here to getErrorMessage only delegate to SessionFragment; the ones marked
     * final stop subclasses from overriding them further.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onVisible() {
        super.onVisible();
    }

    @Override
    public final void onInvisible() {
        super.onInvisible();
    }

    @Override
    public final void showMessage(int resId) {
        super.showMessage(resId);
    }

    @Override
    public final void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void showDialog(Context dialogContext, String message) {
        super.showDialog(dialogContext, message);
    }

    @Override
    protected final String getErrorMessage(Map<String, Object> map, String key) {
        return super.getErrorMessage(map, key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(final View v) {
        int id = v.getId();

        if (id == R.id.trade_btn_order) {
            // 若没有品种可投资，则返回
            if (selectedWare == null || selectedWare.size() == 0) {
                // This check runs before the button is disabled, so this return does not need to
                // re-enable it.
                super.showMessage("品种为空，请检查后重试");
                return;
            }

            // 点击完下单按钮后，按钮变灰
            orderButton.setEnabled(false);

            // 价格校验
            if ("J".equals(selectedWare.get("PUBLISH_TYPE"))) {
                // Only bidding wares have their price checked. Fixed-price wares get REQ_PRICE
                // filled in, and the field is disabled on selection.
                if (!ViewUtil.isValidNumberInput(priceInput)) {
                    super.showMessage("请输入正确的价格");
                    orderButton.setEnabled(true);
                    return;
                }
                // Both bounds are inclusive. With MIN_PRICE 10 and MAX_PRICE 20, a price of 20
                // passes, while 20.01 fails and clears the field.
                if (NumberUtil.toDouble(priceInput.getText().toString().trim())
                        .doubleValue() > NumberUtil.toDouble(
                        selectedWare.get("MAX_PRICE")).doubleValue()
                        || NumberUtil.toDouble(priceInput.getText().toString().trim())
                                .doubleValue() < NumberUtil.toDouble(
                                selectedWare.get("MIN_PRICE")).doubleValue()) {
                    super.showMessage("输入价格不能低于" + selectedWare.get("MIN_PRICE")
                            + "高于" + selectedWare.get("MAX_PRICE"));
                    priceInput.setText("");
                    orderButton.setEnabled(true);
                    return;
                }

                // Price divided by the tick size, computed by PriceMath on decimal values. For
                // example, 12.35 / 0.05 = 247 passes, while 12.33 / 0.05 = 246.6 fails because its
                // fractional part is not zero.
                double steps = PriceMath.divide(NumberUtil.toDecimal(priceInput.getText()
                        .toString().trim()), NumberUtil.toDecimal(selectedWare
                        .get("MIN_CHG_PRICE")));
                if (PriceMath.subtract(steps, Math.floor(steps)) != 0) {
                    super.showMessage("价格必须为最小变动价位:"
                            + selectedWare.get("MIN_CHG_PRICE") + "的整数倍");
                    orderButton.setEnabled(true);
                    return;
                }
            }

            // 数量检验
            String orderNum = numInput.getText().toString().trim();
            // Holds "OK" while the quantity passes; otherwise it holds the error text to show.
            String flag = "OK";
            // When MAXSUMREQNUM is zero, only the maximum buyable quantity maxNum limits the
            // order; otherwise the per-order limit is checked first.
            if (NumberUtil.toDouble(selectedWare.get("MAXSUMREQNUM"))
                    .doubleValue() == 0) {
                // The comparison is strict, so with maxNum 500 an order of 500 passes and 501
                // fails.
                if (NumberUtil.toDouble(orderNum).doubleValue() > NumberUtil.toDouble(
                        maxNum).doubleValue()) {
                    flag = "输入数量必须小于最大可买量！";
                    double orderNumTemp = NumberUtil.toDouble(
                            maxNum).doubleValue();
                    numInput.setText("");
                }
            } else {
                // Because the per-order limit is tested first, its message is the one shown when
                // both limits are exceeded.
                if (NumberUtil.toDouble(orderNum).doubleValue() > NumberUtil.toDouble(
                        selectedWare.get("MAXSUMREQNUM")).doubleValue()) {
                    flag = "输入数量必须小于单笔最大可下单量"
                            + selectedWare.get("MAXSUMREQNUM") + "！";
                    numInput.setText("");
                } else {
                    if (NumberUtil.toDouble(orderNum).doubleValue() > NumberUtil
                            .toDouble(maxNum).doubleValue()) {
                        double orderNumTemp = NumberUtil
                                .toDouble(maxNum).doubleValue();
                        flag = "输入数量必须小于最大可买量！";
                        numInput.setText("");
                    }
                }
            }

            // On any quantity failure the message is shown and the button re-enabled; the quantity
            // field was already cleared in the branch above.
            if (!"OK".equals(flag)) {
                super.showMessage(flag);
                orderButton.setEnabled(true);
                return;
            }

            // 下单确认弹出框
            TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(
                    context);
            LayoutInflater inflater = LayoutInflater.from(context);
            // The view is inflated with a null root, since the dialog builder attaches it as the
            // custom view.
            View view = inflater.inflate(R.layout.confirm_order_dialog, null);

            ((TextView) view.findViewById(R.id.kind_id))
                    .setText(selectedWare.get("WAREID"));
            ((TextView) view.findViewById(R.id.order_direction)).setText("团购");
            ((LinearLayout) view.findViewById(R.id.ll_order_type))
                    .setVisibility(View.GONE);

            TextView priceTextView = (TextView) view
                    .findViewById(R.id.kind_price);

            // Fixed-price wares show the "fixed price" label instead of a number in the
            // confirmation.
            if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
                priceTextView.setText("定价");
            } else {
                priceTextView.setText(priceInput.getText().toString());
            }

            ((TextView) view.findViewById(R.id.kind_num)).setText(numInput
                    .getText().toString());
            builder.setCustomView(view);
            builder.setTitle("下单信息确认");
            // Confirm re-enables the button, shows the progress dialog and starts the token
            // request; cancel only re-enables the button and closes the dialog.
            builder.setPositiveButton("确定", new ConfirmDialogClickListener(this));
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    orderButton.setEnabled(true);
                    dialog.dismiss();
                }
            });
            Dialog confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // The spinner's adapter holds String maps, so the selected item is cast to one.
        selectedWare = (Map<String, String>) wareSpinner.getSelectedItem();

        // Stores the chosen ware id and name in the app-wide sale account, which other code reads
        // through ATradeApp.appData.
        TradeAccount tradeAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);
        tradeAccount.setWareId(
                selectedWare.get("WAREID"));
        tradeAccount.setWareName(
                selectedWare.get("WARENAME"));

        // Values from the previous ware are cleared so nothing stale shows before the next quote
        // arrives.
        maxSubNumView.setText("--");
        priceInput.setText("");
        numInput.setText("");
        selectedWareId = selectedWare.get("WAREID");

        wareIdView.setText(selectedWare.get("WAREID"));
        wareNameView.setText(selectedWare.get("WARENAME"));
        saleNumView.setText("发售量："
                + selectedWare.get("NET_NUM"));
        minSubNumView.setText("最小团购量："
                + selectedWare.get("ONEMINREQNUM"));
        minSubUnitView.setText("最小团购单位："
                + selectedWare.get("MINREQNUM"));
        hasSubNumView.setText("已团购量：" + "--");

        // Fixed-price wares get REQ_PRICE formatted to two decimals and a locked field. Bidding
        // wares get a range hint and an editable field, and any other type leaves the field's
        // enabled state as it was.
        if ("D".equals(
                selectedWare.get("PUBLISH_TYPE"))) {
            publishModeView.setText("发行方式：定价发行");
            salePriceView.setText("发售价格："
                    + selectedWare.get("REQ_PRICE"));
            priceInput.setText(NumberUtil.formatDecimal(
                    selectedWare.get("REQ_PRICE"), 2));
            priceInput.setEnabled(false);
        } else if ("J".equals(
                selectedWare.get("PUBLISH_TYPE"))) {
            salePriceView.setText("发售价格："
                    + selectedWare.get("MIN_PRICE") + "—"
                    + selectedWare.get("MAX_PRICE"));
            publishModeView.setText("发行方式：竞价发行");
            priceInput.setHint("不能低于"
                    + selectedWare.get("MIN_PRICE") + "高于"
                    + selectedWare.get("MAX_PRICE"));
            priceInput.setEnabled(true);
        }

        subDateRangeView.setText("认购期：" + selectedWare.get("REQBDATE") + "~"
                + selectedWare.get("REQEDATE"));

        // Queries a quote at once instead of waiting up to 5 s for the next poll.
        tradeRequest.queryQuote(
                selectedWare.get("WAREID"));
    }

    /**
     * 处理交易请求返回的消息
     */
    @SuppressWarnings("unchecked")
    void handleTradeMessage(Message msg) {
        Map<String, Object> datas;
        ArrayList<Map<String, String>> mapList;
        // Message codes are matched by value: 10001 fills the ware list, 10013 reports the order
        // result and 10010 carries quote quantities.
        switch (msg.what) {
        case 10001:
            // The loading bar is hidden on every ware-list response, whether or not it holds data.
            loadingBar.setVisibility(View.GONE);
            if (msg.obj != null) {
                try {
                    datas = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(datas)) {
                        mapList = (ArrayList<Map<String, String>>) datas
                                .get("DATAS");
                        // An empty or missing DATAS list leaves the previous wareList untouched
                        // and only logs the response.
                        if (mapList != null && mapList.size() > 0) {
                            wareList.clear();
                            wareList.addAll(mapList);
                            synchronized (wareAdapter) {
                                wareAdapter.notifyDataSetChanged();
                            }
                        } else {
                            AppLog.debug(TAG, "解析品种列表发生失败" + datas);
                        }
                    } else {
                        // Failure states are passed to SessionFragment's helper, which handles the
                        // error display.
                        helper.handleResponse(null, context, datas, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debug(TAG, "解析品种列表发生异常");
                }
            }
            break;

        case 10013:
            if (msg.obj != null) {
                try {
                    datas = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(datas)) {

                        showDialog(context, "团购成功！");

                        // After a successful order the price field is restored the same way
                        // onItemSelected sets it, so the user can order again.
                        if (selectedWare != null && selectedWare.containsKey("PUBLISH_TYPE")) {
                            if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
                                priceInput.setText(
                                        NumberUtil.formatDecimal(selectedWare
                                                .get("REQ_PRICE"), 2));
                                priceInput.setEnabled(false);
                            } else if ("J".equals(selectedWare.get("PUBLISH_TYPE"))) {
                                priceInput.setHint("不能低于"
                                        + selectedWare.get("MIN_PRICE") + "高于"
                                        + selectedWare.get("MAX_PRICE"));
                                priceInput.setEnabled(true);
                            }
                        }
                        numInput.setText("");

                        // The quote is queried again so the maximum and already-subscribed
                        // quantities reflect the new order.
                        tradeRequest.queryQuote(selectedWare.get("WAREID"));
                    } else {
                        helper.handleResponse(null, context, datas, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

        case 10010:
            if (msg.obj != null) {
                datas = (Map<String, Object>) msg.obj;
                if (CommonUtil.isStateSuccess(datas)) {
                    mapList = (ArrayList<Map<String, String>>) datas.get("DATAS");
                    if (mapList == null || mapList.isEmpty()) {
                        break;
                    }
                    // Only the first row of DATAS is read.
                    Map<String, String> tmp = mapList.get(0);
                    // An absent or empty NUM keeps the previous maxNum and its display.
                    if (tmp.containsKey("NUM") && !"".equals(tmp.get("NUM"))) {
                        maxNum = tmp.get("NUM");

                        // Shows maxNum with two decimals followed by the ware's TRADEUNIT.
                        maxSubNumView.setText(NumberUtil.formatDecimal(maxNum, 2)
                                + selectedWare.get("TRADEUNIT"));
                    }
                    if (tmp.containsKey("HASREGCNT") && !"".equals(tmp.get("HASREGCNT"))) {
                        hasSubNumView.setText("已团购量："
                                + NumberUtil.formatDecimal(
                                tmp.get("HASREGCNT"), 2));
                    } else {
                        // A missing or empty HASREGCNT triggers the message only once, because
                        // hintShown stays true until onActivityCreated runs again.
                        if (!hintShown) {
                            hintShown = true;
                            showMessage("返回信息不完整，请稍后重试！");
                        }
                    }
                } else {
                    helper.handleResponse(null, context, datas, true);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * 获取令牌后提交下单请求
     */
    void requestOrderToken() {
        if (CommonUtil.isNetworkAvailable(context)) {
            // PENDING runs the task, RUNNING ignores the request with a log line, and FINISHED
            // replaces the task, because execute may be called once per instance.
            if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                tokenTask.execute();
            } else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(TAG, "请稍后，正在请求...");
            } else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                tokenTask = new MyAsyncTask();
                tokenTask.execute();
            }
        } else {
            // With no network the progress dialog shown by the confirm listener stays open,
            // because only onPostExecute dismisses it.
            showMessage(R.string.network_except);
        }
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    /**
     * Fetches the order token on a background thread. onPostExecute then runs on the main thread,
     * reads the form and submits the order.
     */
    private final class MyAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(final Void... params) {
            return fetchToken();
        }

        @Override
        protected void onPostExecute(final Map<String, Object> result) {
            // Only a non-empty result containing TOKEN leads to an order; anything else shows a
            // network error.
            if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
                TradeAccount tradeAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("TOKEN", result.get("TOKEN").toString());
                params.put("TRADERID", tradeAccount.getAccountId());
                params.put("TRADEPWD", tradeAccount.getTradePwd());
                // The form values are read when the token arrives, after the confirmation dialog,
                // so they are whatever the fields hold at that moment.
                params.put("WAREID", selectedWare.get("WAREID"));
                params.put("PRICE", priceInput.getText().toString());
                params.put("NUM", numInput.getText().toString());
                // "B" is the only side this page sends.
                params.put("BUYORSAL", "B");
                SaleTradeHelper helperRequest = tradeRequest;
                SaleTradeHelper.executor.execute(helperRequest.new PlaceOrderRunnable(params));
            } else {
                showMessage("网络错误！");
            }
            // The progress dialog is closed in both branches.
            dialog.dismiss();
            super.onPostExecute(result);
        }

        private Map<String, Object> fetchToken() {
            Map<String, Object> result = new HashMap<String, Object>();
            try {
                CommonAdapter app = new CommonAdapter();
                // If fetchSettings throws, the result stays an empty map, which onPostExecute
                // treats as a network error.
                result = app.fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}

/*
 * Builds a screen for placing stop-loss and stop-profit orders on one held ware, with a list of
 * the account's existing stop orders below it. The ware list arrives as a Handler message (what
 * 10001): the first ware is picked and a position query fills the form with direction, quantity,
 * limit prices, market price and tick size. The price and quantity steppers, the date-wheel popup
 * and submitOrder check input against those stored values before a confirm dialog appears. Placing
 * and cancelling both run as two AsyncTasks in turn: a token request, then the order or cancel
 * call carrying that token, after which the order list reloads. All tasks share the fragment's
 * fields and one progress dialog.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.wheelview.WheelView;
import com.quarilia.mit_atrade.third.wheelview.adapters.ArrayWheelAdapter;
import com.quarilia.mit_atrade.third.wheelview.adapters.NumericWheelAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OrderListAdapter;
import com.sxjl.xsjy.fts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * <b>止损止盈下单</b>
 * <p>
 * This tab does:
 * </p>
 * <ol>
 * <li>stop profit/stop loss</li>
 * <li>query order detail</li>
 * <li>cancel order</li>
 * </ol>
 */
public class StopLossOrderFragment extends SessionFragment {
    // 日志标签
    static final String TAG = AppLog.makeTag(StopLossOrderFragment.class);
    /**
     * An AsyncTask instance can execute only once, so loadOwnDetail swaps in a new task once this
     * one is FINISHED before running it again.
     */
    private QueryPositionTask queryPositionTask;
    private QueryOrderListTask queryOrderListTask;
    /**
     * These are token tasks for actionType 0 (place) and 1 (cancel); requestOrderToken and
     * requestCancelToken recreate them once finished, keeping the same type.
     */
    RequestTokenTask execTokenTask;
    RequestTokenTask cancelTokenTask;
    /**
     * The same handler is given to dataLoader and to listAdapter; handleMessage reads what 10001
     * as a ware-list response and what 0 as a clicked order row.
     */
    private Handler handler;

    private PullToRefreshListView refreshListView;

    /**
     * One non-cancellable dialog is shared by the position query and the token, order and cancel
     * tasks; each shows it only if it is not already showing, and the last step of a chain
     * dismisses it.
     */
    private CommonProgressDialog progressDialog;

    // View相关变量
    private View headerView;
    private Spinner wareSpinner;
    /**
     * This backs the spinner's SimpleAdapter; handleMessage clears and refills it in place, so the
     * adapter keeps the same list reference and only needs notifyDataSetChanged.
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();
    SimpleAdapter wareAdapter;
    private TextView tvDirection;
    private TextView tvNum;
    private TextView tvAvgPrice;
    private TextView tvLimitDown;
    private TextView tvNewPrice;
    private TextView tvLimitUp;
    private Button btnStopLossReduce;
    private Button btnStopLossRaise;
    EditText etStopLoss;
    private Button btnStopProfitReduce;
    private Button btnStopProfitRaise;
    EditText etStopProfit;
    private Button btnNumReduce;
    private Button btnNumRaise;
    EditText etNum;
    TextView tvInvalidDate;
    Button btnSelectInvalidDate;
    private ToggleButton toggleStopLoss;
    View layoutStopLossMore;
    private ToggleButton toggleStopProfit;
    View layoutStopProfitMore;

    private Button btnSubmit;

    // 委托对话框
    TransOwnListDialog.Builder confirmDialog;
    private TransOwnListDialog.Builder resultDialog;
    private CommonDialog.Builder messageDialog;
    CommonDialog.Builder cancelDialog;

    // List相关变量
    private XgTradeHelper dataLoader;
    private BaseListAdapter<Map<String, String>> listAdapter;
    /**
     * Holds the rows returned by queryStopOrders and backs listAdapter; QueryOrderListTask refills
     * it in place on every successful query.
     */
    private ArrayList<Map<String, String>> positionList = new ArrayList<Map<String, String>>();

    // 其他变量
    /** 用户持仓信息 */
    Map<String, String> positionDetail;
    /**
     * Set to 1 when the position's BUYORSAL is "B", to 2 for "S" and to 0 for any other value;
     * submitOrder applies its price-range checks only for 1 and 2.
     */
    int direction;
    String wareId;
    String wareName;
    /**
     * Held quantity, set to 0 when the position's NUM is "--"; submitOrder rejects larger order
     * quantities, and the quantity stepper resets to it when the field is not numeric.
     */
    int holdNum;
    /**
     * limitDown, limitUp, newPrice and tickSize are kept as the strings from the position response
     * and parsed at each use; a response missing a key leaves the earlier value in place.
     */
    String limitDown;
    String limitUp;
    String newPrice;
    String tickSize;
    /**
     * The order row last clicked in the list; CancelOrderTask reads BILLNO and WAREID from it, so
     * it must stay set until the cancel request has been built.
     */
    Map<String, String> selectedOrder;
    private TradeAccount userSession;
    /**
     * The yyyyMMdd pattern is used both to write selectedDate and to parse the date handed to
     * showDatePicker, so the two must agree.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Expiry date as yyyyMMdd; it starts as today in onCreateView and updateDateWheels rewrites it
     * whenever the wheels change.
     */
    String selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Handler, helper and tasks are all built here, before any view exists; onActivityCreated
        // relies on dataLoader and queryOrderListTask already being non-null.
        super.onCreate(savedInstanceState);

        context = getActivity();
        userSession = ATradeApp.appData.getTradeAccount();

        // 初始化一个装载处理
        handler = new OrderHandler(this);

        progressDialog = CommonProgressDialog.create(context);
        progressDialog.setTitle("操作已经提交");
        CommonProgressDialog.setMessage("请稍候……");
        progressDialog.setCancelable(false);

        // dataLoader gets the handler, so its results reach handleMessage on the main thread
        // rather than as return values.
        dataLoader = new XgTradeHelper(handler);
        queryPositionTask = new QueryPositionTask();
        queryOrderListTask = new QueryOrderListTask();
        // 0: 下单，1: 撤单
        execTokenTask = new RequestTokenTask(0);
        cancelTokenTask = new RequestTokenTask(1);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // The form lives in a separate header view that is added to the ListView, so it scrolls
        // together with the order rows instead of staying fixed above them.
        View view = inflater.inflate(R.layout.xg_trade_zszy, container, false);

        // 初始化视图
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xg_trade_zszy_header, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.xg_zszy_listview);

        wareSpinner = (Spinner) headerView.findViewById(R.id.xg_zszy_spinner);

        tvDirection = (TextView) headerView.findViewById(R.id.xg_zszy_tv_buyorsal);
        tvNum = (TextView) headerView.findViewById(R.id.xg_zszy_tv_num);
        tvAvgPrice = (TextView) headerView.findViewById(R.id.xg_zszy_tv_avgprice);
        tvLimitDown = (TextView) headerView.findViewById(R.id.xg_zszy_tv_limitdown);
        tvNewPrice = (TextView) headerView.findViewById(R.id.xg_zszy_tv_newprice);
        tvLimitUp = (TextView) headerView.findViewById(R.id.xg_zszy_tv_limitup);

        btnStopLossReduce = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_loss_reduce);
        btnStopLossRaise = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_loss_raise);
        etStopLoss = (EditText) headerView.findViewById(R.id.xg_zszy_edit_price_loss);
        btnStopProfitReduce = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_profit_reduce);
        btnStopProfitRaise = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_profit_raise);
        etStopProfit = (EditText) headerView.findViewById(R.id.xg_zszy_edit_price_profit);
        btnNumReduce = (Button) headerView.findViewById(R.id.xg_zszy_btn_num_reduce);
        btnNumRaise = (Button) headerView.findViewById(R.id.xg_zszy_btn_num_raise);
        etNum = (EditText) headerView.findViewById(R.id.xg_zszy_edit_num);
        
        tvInvalidDate = (TextView) headerView.findViewById(R.id.tv_invalid_date);
        btnSelectInvalidDate = (Button) headerView.findViewById(R.id.btn_select_invalid_date);

        toggleStopLoss = (ToggleButton) headerView.findViewById(R.id.xg_zszy_toggle_zs);
        layoutStopLossMore = headerView.findViewById(R.id.xg_zszy_layout_zs_more);
        toggleStopProfit = (ToggleButton) headerView.findViewById(R.id.xg_zszy_toggle_zy);
        layoutStopProfitMore = headerView.findViewById(R.id.xg_zszy_layout_zy_more);

        btnSubmit = (Button) headerView.findViewById(R.id.xg_zszy_btn_submit);

        // Each spinner row binds the WAREID and WARENAME values of a wareList map to two text
        // views in drop_down_item.
        wareAdapter =
                new SimpleAdapter(context, wareList, R.layout.drop_down_item, new String[] { "WAREID", "WARENAME" },
                        new int[] { R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name });
        wareSpinner.setAdapter(wareAdapter);
        wareSpinner.setOnItemSelectedListener(new WareSelectedListener(this));

        // One checked listener serves both toggles, and one click listener serves all six
        // steppers, the date label and button, and submit.
        toggleStopLoss.setOnCheckedChangeListener(checkedListener);
        toggleStopProfit.setOnCheckedChangeListener(checkedListener);

        btnStopLossReduce.setOnClickListener(clickListener);
        btnStopLossRaise.setOnClickListener(clickListener);
        btnStopProfitReduce.setOnClickListener(clickListener);
        btnStopProfitRaise.setOnClickListener(clickListener);
        btnNumReduce.setOnClickListener(clickListener);
        btnNumRaise.setOnClickListener(clickListener);
        tvInvalidDate.setOnClickListener(clickListener);
        btnSelectInvalidDate.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);

        // The default expiry is the current day, formatted as eight digits year-month-day.
        Date currentTime = new Date();
        selectedDate = dateFormat.format(currentTime);

        // 初始化数据
        listAdapter = new OrderListAdapter(getActivity(), positionList, handler);
        // The header is added before setAdapter, the order older ListView versions require for
        // addHeaderView to work.
        refreshListView.getRefreshableView().addHeaderView(headerView);
        refreshListView.getRefreshableView().setAdapter(listAdapter);
        // 设置模式
        refreshListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
        // 设置事件监听
        refreshListView.setOnRefreshListener(new OrderListRefreshListener(this));
        return view;
    }

    /**
     * Being a field initializer, this listener exists before onCreateView registers it on the
     * buttons.
     */
    View.OnClickListener clickListener = new StopLossOrderClickListener(this);

    /** 日期WheelView月份的Adapter */
    private final class MonthWheelAdapter extends ArrayWheelAdapter<String> {

        /**
         * currentPos is the row index being drawn, set in getItem just before the superclass
         * builds the row; selectedPos is the index that gets highlighted.
         */
        int currentPos;
        int selectedPos;

        /**
         * Constructor
         */
        public MonthWheelAdapter(Context context, String[] items, int selected) {
            super(context, items);

            selectedPos = selected;
            // Notifying after selectedPos is set makes the wheel redraw with the highlight in
            // place.
            notifyDataChangedEvent();
        }

        @Override
        protected final void configureTextView(TextView view) {
            super.configureTextView(view);

            // Only the row whose index equals selectedPos gets the highlight colour; every row
            // gets the sans-serif typeface.
            if (currentPos == selectedPos) {
                // 设置选中项颜色
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public final View getItem(final int index, final View cachedView, final ViewGroup parent) {
            // Stores the index before delegating. configureTextView(TextView) compares currentPos with selectedPos
            // to colour the selected row.
            currentPos = index;
            return super.getItem(index, cachedView, parent);
        }
    };

    /** 日期WheelView的Adapter */
    private final class DateWheelAdapter extends NumericWheelAdapter {
        /**
         * Indexes count from minValue: for the year wheel index 0 is the current year, and for the
         * day wheel index 0 is day 1, so the highlight index is day minus one.
         */
        int currentPos;
        int selectedPos;

        /**
         * Constructor
         */
        public DateWheelAdapter(Context context, int minValue, int maxValue, int selected) {
            super(context, minValue, maxValue);

            selectedPos = selected;
            notifyDataChangedEvent();
        }

        @Override
        protected final void configureTextView(TextView view) {
            super.configureTextView(view);

            if (currentPos == selectedPos) {
                // 设置选中项颜色
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public final View getItem(final int index, final View cachedView, final ViewGroup parent) {
            // Same index capture as in MonthWheelAdapter: configureTextView, called while super
            // builds the row, compares this value with selectedPos.
            currentPos = index;
            return super.getItem(index, cachedView, parent);
        }
    };

    /**
     * Also a field initializer, so it is ready before onCreateView attaches it to both toggles.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new StopLossOrderCheckedListener(this);

    /**
     * Rebuilds the day wheel for the chosen year and month and writes selectedDate; the year wheel
     * index is an offset from the current year and the month index is zero-based.
     */
    final void updateDateWheels(final WheelView year, final WheelView month, final WheelView day) {
        final Calendar calendar = Calendar.getInstance();
        final int today = calendar.get(Calendar.DAY_OF_MONTH);

        // The day is set to 1 before the year and month change, so a day such as 31 cannot roll
        // the calendar into the following month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Year index 0 means this year, so index 2 moves the calendar to this year plus two.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // update day
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The highlighted day is today's day of month, read before calendar was moved to the
        // first of the chosen month.
        day.setViewAdapter(new DateWheelAdapter(context, 1, maxDay, today - 1));
        // Keeps the day inside the new month: the 31st (index 30) moved to a 30-day month gives
        // min(30, 31) = 30.
        int curDay = Math.min(maxDay, day.getCurrentItem() + 1);

        day.a(curDay - 1, true);
        String monthStr = "";
        // Month indexes 0 to 8 are months 1 to 9 and get a leading zero; index 9 gives "10" with
        // none.
        if (month.getCurrentItem() < 9) {
            monthStr = "0" + (month.getCurrentItem() + 1);
        } else {
            monthStr = String.valueOf(month.getCurrentItem() + 1);
        }
        String dayStr = "";
        // The day is padded the same way, so 7 becomes "07" and 15 stays "15".
        if (curDay < 10) {
            dayStr = "0" + curDay;
        } else {
            dayStr = String.valueOf(curDay);
        }
        // The year, two-digit month and two-digit day are joined into the same yyyyMMdd form
        // dateFormat parses; month index 2 and day 7 give the year followed by "0307".
        selectedDate = String.valueOf(calendar.get(Calendar.YEAR) + monthStr + dayStr);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the ware query; the 10001 branch of handleMessage calls loadOwnDetail once the
        // ware list is in, while the order list is loaded alongside without waiting for it.
        dataLoader.queryAccount();
        loadOrderList();
    }

    /**
     * 止盈止损单详情
     * 
     * @param type
     *            0已成交，1已撤单
     */
    private void showOrderResultDialog(int type) {
        // The builder is reused across calls, but the custom view is inflated anew each time, so
        // earlier values never linger.
        if (resultDialog == null) {
            resultDialog = new TransOwnListDialog.Builder(getActivity());
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.xg_trade_zszy_dialog, null);
        TextView oneKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_key);
        TextView twoKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_key);
        TextView threeKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_key);
        TextView fourKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_key);
        TextView oneValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_value);
        TextView twoValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_value);
        TextView threeValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_value);
        TextView fourValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_value);
        oneKey.setText("商品: ");
        twoKey.setText("止盈价/止损价：");
        threeKey.setText("委托数量/成交数量：");
        // Type 0 labels the fourth row as execution time and fills it from EXECTIME; type 1 uses
        // the cancel label and CANCELTIME; any other type leaves that row's label and value unset.
        if (type == 0) {
            fourKey.setText("成交时间：");
        } else if (type == 1) {
            fourKey.setText("撤单时间：");
        }
        oneValue.setText(selectedOrder.get("WARENAME") + selectedOrder.get("WAREID"));
        // UPPRICE is shown first as the stop-profit price and DOWNPRICE second as the stop-loss
        // price, the same mapping PlaceOrderTask uses when it sends them.
        twoValue.setText(selectedOrder.get("UPPRICE") + "/" + selectedOrder.get("DOWNPRICE"));
        // Shows the entrusted quantity NUM and SERIALNUM separated by a slash, matching the row
        // label.
        threeValue.setText(selectedOrder.get("NUM") + "/" + selectedOrder.get("SERIALNUM"));
        if (type == 0) {
            CommonUtil.applyTextStyle(fourValue, CommonUtil.TYPE_LIGHT_GRAY, selectedOrder.get("EXECTIME"),
                    CommonUtil.FORMAT_TIME);
        } else if (type == 1) {
            CommonUtil.applyTextStyle(fourValue, CommonUtil.TYPE_LIGHT_GRAY, selectedOrder.get("CANCELTIME"),
                    CommonUtil.FORMAT_TIME);
        }
        resultDialog.setCustomView(dialogView);
        resultDialog.setPositiveButton("确定", new ResultDialogConfirmListener(this));
        resultDialog.create().show();
    }

    private void showMessageDialog(final String message) {
        // The builder is created once; each call replaces its message and button.
        if (messageDialog == null) {
            messageDialog = new CommonDialog.Builder(getActivity());
        }
        messageDialog.setMessage(message).setPositiveButton("确定", new MessageDialogConfirmListener(this));
        messageDialog.create(Boolean.FALSE).show();
    }

    /**
     * Left empty: loading here starts in onActivityCreated and continues through handleMessage and
     * the task callbacks.
     */
    @Override
    protected final void loadData() {
    }

    /** 加载用户持仓信息 */
    final void loadOwnDetail() {
        // Without a network only the network_except message shows. A RUNNING query is left alone
        // so rapid ware changes cannot start a second one; a FINISHED one is replaced because
        // AsyncTask forbids a second execute.
        if (CommonUtil.isNetworkAvailable(context)) {
            if (queryPositionTask.getStatus() == Status.PENDING) {
                queryPositionTask.execute();
            } else if (queryPositionTask.getStatus() == Status.RUNNING) {
                AppLog.debug(TAG, "startGetOwnDetail() is running");
            } else if (queryPositionTask.getStatus() == Status.FINISHED) {
                queryPositionTask = new QueryPositionTask();
                queryPositionTask.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /** 加载止盈止损委托列表 */
    final void loadOrderList() {
        // Same once-only AsyncTask pattern as loadOwnDetail; it also runs after every successful
        // place or cancel so the list shows the new state.
        if (CommonUtil.isNetworkAvailable(context)) {
            if (queryOrderListTask.getStatus() == Status.PENDING) {
                queryOrderListTask.execute();
            } else if (queryOrderListTask.getStatus() == Status.RUNNING) {
                AppLog.debug(TAG, "startGetOwnDetail() is running");
            } else if (queryOrderListTask.getStatus() == Status.FINISHED) {
                queryOrderListTask = new QueryOrderListTask();
                queryOrderListTask.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * 处理品种列表（10001）和委托列表点击（0）的消息
     */
    static void handleMessage(StopLossOrderFragment fragment, Message message) {
        // Only what values 0 and 10001 do anything; every other message is ignored.
        int what = message.what;
        if (what != 0) {
            // message.obj is taken as the response map; a bad cast or a missing field falls into
            // the catch block and is only logged.
            if (what == 10001 && message.obj != null) {
                try {
                    Map<String, Object> responseMap = (Map<String, Object>) message.obj;
                    if (CommonUtil.isStateSuccess(responseMap)) {
                        List<Map<String, String>> datas = (ArrayList<Map<String, String>>) responseMap.get("DATAS");
                        if (datas != null && datas.size() > 0) {
                            // Rows are copied into a new list, which then refills wareList in
                            // place.
                            ArrayList<Map<String, String>> wares = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < datas.size(); i++) {
                                wares.add(datas.get(i));
                            }
                            fragment.wareList.clear();
                            fragment.wareList.addAll(wares);
                            fragment.wareAdapter.notifyDataSetChanged();
                            // The first ware becomes current before the position query starts,
                            // because QueryPositionTask reads wareId when it runs.
                            fragment.wareId = wares.get(0).get("WAREID");
                            fragment.loadOwnDetail();
                            return;
                        }
                        // A success response with no rows is only logged; the spinner and form
                        // keep their earlier contents.
                        AppLog.error(TAG, "解析品种列表发生失败" + responseMap);
                        return;
                    }
                    // Responses that are not a success are passed to helper.handleResponse, which
                    // decides how to show the error.
                    fragment.helper.handleResponse(null, fragment.context, responseMap, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(TAG, "解析品种列表发生异常");
                }
            }
        } else {
            // For what 0 the object is the clicked order row. STATE "Y" opens the result dialog as
            // executed, "N" asks to cancel, "C" opens it as cancelled; any other state, or no
            // STATE key, does nothing.
            fragment.selectedOrder = (Map<String, String>) message.obj;
            if (MapUtil.hasKey(fragment.selectedOrder, "STATE")) {
                if (fragment.selectedOrder.get("STATE").equals("Y")) {
                    fragment.showOrderResultDialog(0);
                    return;
                }
                if (fragment.selectedOrder.get("STATE").equals("N")) {
                    if (fragment.cancelDialog == null) {
                        fragment.cancelDialog = new CommonDialog.Builder(fragment.getActivity());
                    }
                    // The cancel builder is reused, so the message and both buttons are set again
                    // on every click.
                    fragment.cancelDialog.setMessage("确定撤销此条止盈止损单？");
                    fragment.cancelDialog.setNegativeButton("取消", new CancelOrderDismissListener(fragment));
                    fragment.cancelDialog.setPositiveButton("确定", new CancelOrderConfirmListener(fragment));
                    fragment.cancelDialog.create(Boolean.TRUE).show();
                    return;
                }
                if (fragment.selectedOrder.get("STATE").equals("C")) {
                    fragment.showOrderResultDialog(1);
                }
            }
        }
    }

    /** 按最小变动价位增减价格，超出界限时取界限值 */
    static void adjustPrice(StopLossOrderFragment fragment, String lowerBound, String upperBound, boolean raise,
            EditText editText) {
        // Does nothing until a position has loaded. An empty or non-numeric field is reset to the
        // market price newPrice instead of being stepped.
        if (fragment.positionDetail != null) {
            String price = editText.getText().toString().trim();
            if (price.equals("") || !NumberUtil.isNumeric(price)) {
                editText.setText(fragment.newPrice);
                return;
            }
            if (!raise) {
                // At or below lowerBound the field is set to lowerBound with two decimals instead
                // of stepping further down.
                if (NumberUtil.toDouble(price) <= NumberUtil.toDouble(lowerBound)) {
                    editText.setText(NumberUtil.formatDecimal(lowerBound, 2));
                    return;
                }
                // Otherwise the price moves down by one tickSize: with tickSize 0.2, a field of
                // 10.4 becomes 10.2 once formatted to two decimals.
                String result = NumberUtil.formatDecimal(String.valueOf(PriceMath.subtract(NumberUtil.toDouble(price)
                        .doubleValue(), NumberUtil.toDouble(fragment.tickSize).doubleValue())), 2);
                // A result equal to "0" clears the field, so the input hint shows again rather
                // than a zero price.
                if (result.equals("0")) {
                    editText.setText("");
                    return;
                }
                editText.setText(result);
                return;
            }
            // At or above upperBound the field is set to upperBound; otherwise it moves up one
            // tick, so 10.4 with tickSize 0.2 becomes 10.6.
            if (NumberUtil.toDouble(price) >= NumberUtil.toDouble(upperBound)) {
                editText.setText(NumberUtil.formatDecimal(upperBound, 2));
                return;
            }
            String result = NumberUtil.formatDecimal(String.valueOf(PriceMath.add(NumberUtil.toDouble(price)
                    .doubleValue(), NumberUtil.toDouble(fragment.tickSize).doubleValue())), 2);
            if (result.equals("0")) {
                editText.setText("");
                return;
            }
            editText.setText(result);
        }
    }

    /** 数量加减一，范围 0 ~ maxNum */
    static void adjustNum(StopLossOrderFragment fragment, int maxNum, boolean raise, EditText editText) {
        // Does nothing until a position has loaded; an empty or non-numeric field is reset to
        // holdNum.
        if (fragment.positionDetail != null) {
            String num = editText.getText().toString().trim();
            if (num.equals("") || !NumberUtil.isNumeric(num)) {
                editText.setText(String.valueOf(fragment.holdNum));
                return;
            }
            if (!raise) {
                // Stepping down stops at 0: "3" becomes "2", while "0" stays "0".
                if (NumberUtil.toInt(num).intValue() <= 0) {
                    editText.setText("0");
                    return;
                }
                editText.setText(String.valueOf(NumberUtil.toInt(num).intValue() - 1));
                return;
            }
            // Stepping up stops at maxNum: with maxNum 5, "4" becomes "5" and "5" stays "5".
            if (NumberUtil.toInt(num).intValue() >= maxNum) {
                editText.setText(String.valueOf(maxNum));
                return;
            }
            editText.setText(String.valueOf(NumberUtil.toInt(num).intValue() + 1));
        }
    }

    /** 弹出有效期选择框，date 格式为 yyyyMMdd */
    static void showDatePicker(StopLossOrderFragment fragment, String date) {
        // The calendar starts at the current time; if date does not parse as yyyyMMdd it keeps
        // that time, so the wheels open on today.
        View dateView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.single_select_date, null);
        Calendar calendar = new GregorianCalendar();
        try {
            calendar.setTime(fragment.dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Alpha 150 out of 255 makes the popup's background partly see-through.
        dateView.getBackground().setAlpha(150);
        // The popup fills the whole window and is created non-focusable.
        PopupWindow popupWindow = new PopupWindow(dateView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        WheelView wvMonth = (WheelView) dateView.findViewById(R.id.month0);
        WheelView wvYear = (WheelView) dateView.findViewById(R.id.year0);
        WheelView wvDay = (WheelView) dateView.findViewById(R.id.day0);
        // One listener is shared by all three wheels and is given all three, so a change to any of
        // them can rebuild the day wheel.
        DateWheelChangedListener wheelListener = new DateWheelChangedListener(fragment, wvYear, wvMonth, wvDay);

        // Calendar months are zero-based, so index i in the months array shows the label i + 1.
        int month = calendar.get(Calendar.MONTH);
        String[] months = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
        wvMonth.setViewAdapter(fragment.new MonthWheelAdapter(fragment.getActivity(), months, month));
        wvMonth.a(month);
        wvMonth.addChangingListener(wheelListener);

        int year = calendar.get(Calendar.YEAR);
        // The year wheel spans this year to this year plus five, six entries, with index 0, this
        // year, highlighted.
        wvYear.setViewAdapter(fragment.new DateWheelAdapter(fragment.context, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.YEAR) + 5, 0));
        // The year's position is its offset from the current year, matching the adapter's
        // minValue.
        wvYear.a(year - Calendar.getInstance().get(Calendar.YEAR));
        wvYear.addChangingListener(wheelListener);

        // The day wheel gets its adapter from updateDateWheels, because its range depends on the
        // chosen year and month; its listener is attached only afterwards.
        fragment.updateDateWheels(wvYear, wvMonth, wvDay);
        wvDay.addChangingListener(wheelListener);
        wvDay.a(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        ((Button) dateView.findViewById(R.id.btn_ok)).setOnClickListener(new DatePickerOkListener(fragment,
                popupWindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The popup is anchored through btnSelectInvalidDate's window and placed at the bottom.
        popupWindow.showAtLocation(fragment.btnSelectInvalidDate, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /** 校验输入并弹出下单确认框 */
    static void submitOrder(StopLossOrderFragment fragment) {
        // Checks run in a fixed order: quantity present, not zero, not above holdNum, at least one
        // price, each price a whole number of ticks, then the range for the position's direction.
        // The first failure shows a message and returns.
        String num = fragment.etNum.getText().toString().trim();
        String stopLoss = fragment.etStopLoss.getText().toString().trim();
        String stopProfit = fragment.etStopProfit.getText().toString().trim();
        if (num.equals("")) {
            fragment.showMessageDialog("请输入订单数量");
            return;
        }
        // The field text is parsed again here; the emptiness test above only guards the blank
        // case.
        int orderNum = Integer.parseInt(fragment.etNum.getText().toString().trim());
        if (orderNum == 0) {
            fragment.showMessageDialog("订单数量不能为0");
            return;
        }
        if (orderNum > fragment.holdNum) {
            fragment.showMessageDialog("订单数量不能大于持仓数量" + fragment.holdNum);
            return;
        }
        if (stopLoss.equals("") && stopProfit.equals("")) {
            fragment.showMessageDialog("请输入止盈价或止损价");
            return;
        }
        // 未输入的价格记为 -1
        double stopProfitPrice = -1.0;
        // A price left blank becomes -1, and every later check tests price >= 0.0 first, so a
        // blank field skips all of its checks.
        double stopLossPrice;
        if (!stopLoss.equals("")) {
            stopLossPrice = NumberUtil.toDouble(fragment.etStopLoss.getText().toString().trim());
        } else {
            stopLossPrice = -1.0;
        }
        if (!stopProfit.equals("")) {
            stopProfitPrice = NumberUtil.toDouble(fragment.etStopProfit.getText().toString().trim());
        }
        // 价格必须是最小变动价位的整数倍
        double lossTicks = PriceMath.divide(stopLossPrice, NumberUtil.toDecimal(fragment.tickSize));
        // With tickSize 0.2, a price of 10.4 is 52 ticks and passes, while 10.5 is 52.5 ticks and
        // is rejected; -1 is divided too, but the sign test skips it.
        if (stopLossPrice >= 0.0 && PriceMath.subtract(lossTicks, Math.floor(lossTicks)) != 0.0) {
            fragment.showMessageDialog("价格必须为最小变动价位:" + fragment.tickSize + "的整数倍");
            return;
        }
        double profitTicks = PriceMath.divide(stopProfitPrice, NumberUtil.toDecimal(fragment.tickSize));
        if (stopProfitPrice >= 0.0 && PriceMath.subtract(profitTicks, Math.floor(profitTicks)) != 0.0) {
            fragment.showMessageDialog("价格必须为最小变动价位:" + fragment.tickSize + "的整数倍");
            return;
        }
        // Direction 1 requires limitDown < stop-loss < newPrice and newPrice < stop-profit <
        // limitUp, all strict. With limitDown 9, newPrice 10 and limitUp 11, stop-loss 9 is
        // rejected and 9.5 accepted. Direction 0 skips every range check.
        switch (fragment.direction) {
            case 1:
                if (stopLossPrice >= 0.0 && stopLossPrice <= NumberUtil.toDouble(fragment.limitDown)) {
                    fragment.showMessageDialog("当持仓方向为买入时,止损价格不能低于跌停价" + fragment.limitDown);
                    return;
                }
                if (stopLossPrice >= 0.0 && stopLossPrice >= NumberUtil.toDouble(fragment.newPrice)) {
                    fragment.showMessageDialog("当持仓方向为买入时,止损价格不能高于市价" + fragment.newPrice);
                    return;
                }
                if (stopProfitPrice >= 0.0 && stopProfitPrice <= NumberUtil.toDouble(fragment.newPrice)) {
                    fragment.showMessageDialog("当持仓方向为买入时,止盈价格不能低于市价" + fragment.newPrice);
                    return;
                }
                if (stopProfitPrice >= 0.0 && stopProfitPrice >= NumberUtil.toDouble(fragment.limitUp)) {
                    fragment.showMessageDialog("当持仓方向为买入时,止盈价格不能高于涨停" + fragment.limitUp);
                    return;
                }
                break;
            // Direction 2 mirrors it: newPrice < stop-loss < limitUp and limitDown < stop-profit <
            // newPrice, again strict at both ends.
            case 2:
                if (stopLossPrice >= 0.0 && stopLossPrice >= NumberUtil.toDouble(fragment.limitUp)) {
                    fragment.showMessageDialog("当持仓方向为卖出时,止损价格不能高于涨停价" + fragment.limitUp);
                    return;
                }
                if (stopLossPrice >= 0.0 && stopLossPrice <= NumberUtil.toDouble(fragment.newPrice)) {
                    fragment.showMessageDialog("当持仓方向为卖出时,止损价格不能低于市价" + fragment.newPrice);
                    return;
                }
                if (stopProfitPrice >= 0.0 && stopProfitPrice <= NumberUtil.toDouble(fragment.limitDown)) {
                    fragment.showMessageDialog("当持仓方向为卖出时,止盈价格不能低于跌停价" + fragment.limitDown);
                    return;
                }
                if (stopProfitPrice >= 0.0 && stopProfitPrice >= NumberUtil.toDouble(fragment.newPrice)) {
                    fragment.showMessageDialog("当持仓方向为卖出时,止盈价格不能高于市价" + fragment.newPrice);
                    return;
                }
                break;
            default:
                break;
        }
        // The confirm dialog shows the raw field text, so a blank price appears blank here rather
        // than as -1 or 0.
        if (fragment.confirmDialog == null) {
            fragment.confirmDialog = new TransOwnListDialog.Builder(fragment.getActivity());
        }
        View dialogView = LayoutInflater.from(fragment.context).inflate(R.layout.xg_trade_zszy_dialog, null);
        TextView oneKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_key);
        TextView twoKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_key);
        TextView threeKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_key);
        TextView fourKey = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_key);
        TextView oneValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_value);
        TextView twoValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_value);
        TextView threeValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_value);
        TextView fourValue = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_value);
        oneKey.setText("商品: ");
        twoKey.setText("止损价: ");
        threeKey.setText("止盈价: ");
        fourKey.setText("数量: ");
        oneValue.setText(fragment.wareName);
        twoValue.setText(fragment.etStopLoss.getText().toString().trim());
        threeValue.setText(fragment.etStopProfit.getText().toString().trim());
        fourValue.setText(fragment.etNum.getText().toString().trim());
        fragment.confirmDialog.setTitle("确认提交?");
        fragment.confirmDialog.setCustomView(dialogView);
        fragment.confirmDialog.setNegativeButton("取消", new SubmitCancelListener(fragment));
        fragment.confirmDialog.setPositiveButton("确定", new OrderDialogListener(fragment));
        fragment.confirmDialog.create().show();
    }

    /** 获取下单令牌 */
    static void requestOrderToken(StopLossOrderFragment fragment) {
        // Without a network only the network_except message shows. A RUNNING token request shows a
        // wait message instead of starting again; a finished one is replaced with a new task of
        // type 0, so it still leads to PlaceOrderTask.
        if (CommonUtil.isNetworkAvailable(fragment.context)) {
            if (fragment.execTokenTask.getStatus() == Status.PENDING) {
                fragment.execTokenTask.execute();
            } else if (fragment.execTokenTask.getStatus() == Status.RUNNING) {
                fragment.showMessage("请稍后，正在请求...");
            } else if (fragment.execTokenTask.getStatus() == Status.FINISHED) {
                fragment.execTokenTask = fragment.new RequestTokenTask(0);
                fragment.execTokenTask.execute();
            }
        } else {
            fragment.showMessage(R.string.network_except);
        }
    }

    /** 获取撤单令牌 */
    static void requestCancelToken(StopLossOrderFragment fragment) {
        // Same pattern as requestOrderToken, but the replacement task has type 1, so a token leads
        // to CancelOrderTask.
        if (CommonUtil.isNetworkAvailable(fragment.context)) {
            if (fragment.cancelTokenTask.getStatus() == Status.PENDING) {
                fragment.cancelTokenTask.execute();
            } else if (fragment.cancelTokenTask.getStatus() == Status.RUNNING) {
                fragment.showMessage("请稍后，正在请求...");
            } else if (fragment.cancelTokenTask.getStatus() == Status.FINISHED) {
                fragment.cancelTokenTask = fragment.new RequestTokenTask(1);
                fragment.cancelTokenTask.execute();
            }
        } else {
            fragment.showMessage(R.string.network_except);
        }
    }

    /**
     * <b>持仓查询</b>
     */
    private final class QueryPositionTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Shows the shared dialog unless a running chain already has it open.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected final Object doInBackground(final Void... params) {
            // wareId is read when the task runs, so it must be set before execute.
            Map<String, String> options = new HashMap<String, String>();
            options.put("TRADEPWD", userSession.getTradePwd());
            options.put("TRADERID", userSession.getAccountId());
            options.put("WAREID", wareId);
            return new TradeApi().queryPosition(options);
        }

        @Override
        protected final void onPostExecute(final Object result) {
            final Map<String, Object> responseMap = (Map<String, Object>) result;
            super.onPostExecute(responseMap);
            // The dialog and the pull-to-refresh indicator are both finished before the response
            // is read, so they close even when the response is an error.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            refreshListView.onRefreshComplete();
            AppLog.debug(TAG, JsonFormatter.format(responseMap.toString(), "  "));
            if (CommonUtil.isStateSuccess(responseMap)) {
                List<Map<String, String>> datas = (ArrayList<Map<String, String>>) responseMap.get("DATAS");
                // Only the first row is used; it becomes positionDetail, which lets the steppers
                // work from then on.
                if (datas.size() > 0) {
                    positionDetail = datas.get(0);
                    // 重置
                    etStopLoss.setText("");
                    etStopLoss.setHint("请输入价格");
                    etStopProfit.setText("");
                    etStopProfit.setHint("请输入价格");

                    etNum.setText("");
                    etNum.setHint("请输入数量");
                    Map<String, String> positionMap = datas.get(0);
                    // The label shows the raw BUYORSAL value when it is neither "B" nor "S";
                    // direction 0 then switches off the range checks in submitOrder.
                    if (MapUtil.hasKey(positionMap, "BUYORSAL")) {
                        if (positionMap.get("BUYORSAL").equals("B")) {
                            direction = 1;
                            tvDirection.setText("持仓: 买入");
                        } else if (positionMap.get("BUYORSAL").equals("S")) {
                            direction = 2;
                            tvDirection.setText("持仓: 卖出");
                        } else {
                            direction = 0;
                            tvDirection.setText("持仓: " + positionMap.get("BUYORSAL"));
                        }
                    }
                    if (MapUtil.hasKey(positionMap, "NUM")) {
                        tvNum.setText("数量: " + positionMap.get("NUM"));
                    }
                    if (MapUtil.hasKey(positionMap, "AVGPRICE")) {
                        tvAvgPrice.setText("持仓均价: " + positionMap.get("AVGPRICE"));
                    }
                    // Limits and market price are stored only when their keys are present.
                    if (MapUtil.hasKey(positionMap, "LIMITDOWN")) {
                        tvLimitDown.setText("跌停: " + positionMap.get("LIMITDOWN"));
                        limitDown = positionMap.get("LIMITDOWN");
                    }
                    if (MapUtil.hasKey(positionMap, "NEWPRICE")) {
                        tvNewPrice.setText("市价: " + positionMap.get("NEWPRICE"));
                        newPrice = positionMap.get("NEWPRICE");
                    }
                    if (MapUtil.hasKey(positionMap, "LIMITUP")) {
                        tvLimitUp.setText("涨停: " + positionMap.get("LIMITUP"));
                        limitUp = positionMap.get("LIMITUP");
                    }
                    if (MapUtil.hasKey(positionMap, "MINPRICE")) {
                        tickSize = positionMap.get("MINPRICE");
                    }
                    // 判断持仓数量
                    if (positionMap.get("NUM").equals("--")) {
                        holdNum = 0;
                    } else {
                        holdNum = NumberUtil.toInt(positionMap.get("NUM"));
                    }
                    // With no holding, submit is disabled and a notice shows; otherwise the hints
                    // show the allowed ranges, the same ones submitOrder enforces for each
                    // direction.
                    if (holdNum == 0) {
                        btnSubmit.setEnabled(false);
                        showMessage("您当前没有该商品的持仓，不能进行止盈止损操作");
                    } else {
                        btnSubmit.setEnabled(true);

                        if (direction == 1) {
                            etStopLoss.setHint("介于" + positionMap.get("LIMITDOWN") + "~" + positionMap.get("NEWPRICE"));
                            etStopProfit.setHint("介于" + positionMap.get("NEWPRICE") + "~" + positionMap.get("LIMITUP"));
                        } else if (direction == 2) {
                            etStopLoss.setHint("介于" + positionMap.get("NEWPRICE") + "~" + positionMap.get("LIMITUP"));
                            etStopProfit.setHint("介于" + positionMap.get("LIMITDOWN") + "~" + positionMap.get("NEWPRICE"));
                        }
                    }
                }
            } else {
                helper.handleResponse(null, context, responseMap, true);
            }
        }
    }

    private final class RequestTokenTask extends AsyncTask<Void, Void, Object> {

        /**
         * Selects the follow-up after the token arrives: 0 places the order, 1 cancels; the
         * default -1 starts neither.
         */
        private int actionType = -1;

        RequestTokenTask(final int type) {
            this.actionType = type;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here stays open on success and is dismissed by the follow-up task,
            // so it covers the whole two-step chain.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected final Object doInBackground(final Void... params) {
            // The response to this request is expected to carry the one-time TOKEN the next call
            // needs.
            return new CommonAdapter().fetchSettings();
        }

        @Override
        protected final void onPostExecute(final Object result) {
            final Map<String, Object> responseMap = (Map<String, Object>) result;
            super.onPostExecute(responseMap);
            AppLog.debug(TAG, JsonFormatter.format(responseMap.toString(), "  "));
            // Both a success state and a TOKEN key are required. On failure the dialog is closed
            // here, since no follow-up task will run to close it.
            if (CommonUtil.isStateSuccess(responseMap) && responseMap.containsKey("TOKEN")) {
                if (actionType == 0) {
                    new PlaceOrderTask(responseMap.get("TOKEN").toString()).execute();
                } else if (actionType == 1) {
                    new CancelOrderTask(responseMap.get("TOKEN").toString()).execute();
                }
            } else {
                helper.handleResponse(null, context, responseMap, true);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * <b>下单</b>
     */
    private final class PlaceOrderTask extends AsyncTask<Void, Void, Object> {

        /**
         * Token from RequestTokenTask; each order needs its own token request before it.
         */
        private String token;

        PlaceOrderTask(final String token) {
            this.token = token;
        }

        @Override
        protected final void onPreExecute() {
            // No dialog is shown here; the one from the token task is still open.
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Void... params) {
            Map<String, String> options = new HashMap<String, String>();
            options.put("TRADEPWD", userSession.getTradePwd());
            options.put("TRADERID", userSession.getAccountId());
            options.put("SUBNO", userSession.sCustId);
            options.put("TOKEN", token);
            options.put("WAREID", wareId);
            // UPPRICE carries the stop-profit field and DOWNPRICE the stop-loss field. A blank
            // field is sent as "0", not the -1 used during validation.
            String upPrice = etStopProfit.getText().toString().trim();
            String downPrice = etStopLoss.getText().toString().trim();
            options.put("DOWNPRICE", (downPrice.equals("") ? "0" : downPrice));
            options.put("UPPRICE", (upPrice.equals("") ? "0" : upPrice));
            options.put("NUM", etNum.getText().toString().trim());
            return new TradeApi().submitStopOrder(options);
        }

        @Override
        protected final void onPostExecute(final Object result) {
            final Map<String, Object> responseMap = (Map<String, Object>) result;
            super.onPostExecute(responseMap);
            AppLog.debug(TAG, JsonFormatter.format(responseMap.toString(), "  "));
            // Closes the dialog opened by the token task, whether the order succeeded or failed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success a message built by getErrorMessage with a success fallback is shown, the
            // inputs and their hints are reset, and the order list reloads.
            if (CommonUtil.isStateSuccess(responseMap)) {
                // 下单成功，重置输入并刷新委托列表
                showMessageDialog(getErrorMessage(responseMap, "下单成功"));

                etStopLoss.setText("");
                etStopLoss.setHint("请输入价格");
                etStopProfit.setText("");
                etStopProfit.setHint("请输入价格");

                etNum.setText("");
                etNum.setHint("请输入数量");

                loadOrderList();
            } else {
                helper.handleResponse(null, context, responseMap, true);
            }
        }
    }

    /**
     * <b>查询止盈止损委托</b>
     */
    private final class QueryOrderListTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected final void onPreExecute() {
            // No progress dialog is used; the pull-to-refresh indicator is the only feedback, and
            // onPostExecute completes it.
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Void... params) {
            // The query sends only the account and password, so the list holds stop orders for all
            // wares, not just the one chosen in the spinner.
            Map<String, String> options = new HashMap<String, String>();
            options.put("TRADERID", userSession.getAccountId());
            options.put("TRADEPWD", userSession.getTradePwd());
            return new TradeApi().queryStopOrders(options);
        }

        @Override
        protected final void onPostExecute(final Object result) {
            final Map<String, Object> responseMap = (Map<String, Object>) result;
            super.onPostExecute(responseMap);
            AppLog.debug(TAG, JsonFormatter.format(responseMap.toString(), "  "));
            refreshListView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(responseMap)) {
                AppLog.debug(TAG, responseMap.toString());
                ArrayList<Map<String, String>> list =
                        (ArrayList<Map<String, String>>) responseMap.get("DATAS");
                // The list contents are replaced in place, so listAdapter keeps working with the
                // same positionList.
                positionList.clear();
                positionList.addAll(list);
                listAdapter.notifyDataSetChanged();
            } else {
                helper.handleResponse(null, context, responseMap, true);
            }
        }
    }

    private final class CancelOrderTask extends AsyncTask<Void, Void, Object> {

        /**
         * Token from RequestTokenTask of type 1, sent once with this cancel.
         */
        private String token;

        CancelOrderTask(final String token) {
            this.token = token;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Void... params) {
            Map<String, String> options = new HashMap<String, String>();
            options.put("TRADEPWD", userSession.getTradePwd());
            options.put("TRADERID", userSession.getAccountId());
            // The selected row's BILLNO is sent as SERIALNO, and its own WAREID is used rather
            // than the ware chosen in the spinner.
            options.put("SERIALNO", selectedOrder.get("BILLNO"));
            options.put("WAREID", selectedOrder.get("WAREID"));
            options.put("TOKEN", token);
            return new TradeApi().cancelStopOrder(options);
        }

        @Override
        protected final void onPostExecute(final Object result) {
            final Map<String, Object> responseMap = (Map<String, Object>) result;
            super.onPostExecute(responseMap);
            AppLog.debug(TAG, JsonFormatter.format(responseMap.toString(), "  "));
            // Closes the dialog left open by the token task.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success the order list reloads, so the cancelled row shows its new state.
            if (CommonUtil.isStateSuccess(responseMap)) {
                // 撤单成功，刷新委托列表
                showMessageDialog(getErrorMessage(responseMap, "撤单成功"));

                loadOrderList();
            } else {
                helper.handleResponse(null, context, responseMap, true);
            }
        }
    }
}

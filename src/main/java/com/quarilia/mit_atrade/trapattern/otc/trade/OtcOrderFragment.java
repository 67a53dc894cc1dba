/*
 * Keeps the OTC position screen loaded while it is visible. loadWareList asks for the ware list
 * and the first position page, and OrderDataHandler routes the replies back: it caches the wares
 * and passes each page to onPositionPage. Pages collect in pageRows until the count in MSG is
 * reached. They then replace positionList in one step, the per-ware totals in holdList are
 * rebuilt, and any sort chosen earlier is applied again. loadData starts two delayed messages only
 * when the page is both visible and loaded; onInvisible and onPause cancel them.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcPositionSimpleAdapter;
import com.quarilia.mit_atrade.trapattern.otc.adapter.PositionAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OTC 持仓一览，两块面板（otc_own_change_bt_one / two 互相切换）：面板一为持仓明细（OtcApi.queryPage
 * 的全部页，行可展开去平仓），可按计价 COUNT_PRICE、浮动盈亏 HOLD_DIFF 排序；面板二为按品种和方向
 * 合计的持货排行，可按浮动盈亏排序。
 * <p>
 * 页面可见时每 refreshDelay 毫秒：品种数据到了以后重读品种和持仓（RefreshHandler → loadWareList）；
 * 品种控制数据到了以后把品种名补进各行并重算合计（ResetCheckHandler → tradeControl）。
 */
public class OtcOrderFragment extends SessionFragment {

    static final String TAG = AppLog.makeTag(OtcOrderFragment.class);

    /** 请求结果的处理，也存着品种列表（getWareData）和按品种代码的品种表（getControlData） */
    OrderDataHandler marketCpHandler;
    /**
     * Sends the queries whose replies arrive through marketCpHandler. It is built in onCreate,
     * before any loadData can pass its loaded check.
     */
    private OtcTradeRequester requester;

    /** 定时重读 */
    Handler refreshHandler;
    /** 定时套用品种数据 */
    Handler resetCheckHandler;
    /**
     * Delay in milliseconds shared by both timers; the default is 5000, which is 5 seconds.
     */
    long refreshDelay = 5000;

    View ownChangeViewOne;
    View ownChangeViewTwo;

    /** 面板一的排序：两列共用 sortState，最后排的列记在 selectedSortKey，重读后按它再排 */
    View[] sortViews;
    int sortState;
    String selectedSortKey;
    ImageButton countPriceButton;
    ImageButton holdDiffSortButton;
    /**
     * The adapter the panel-one sort acts on; bindSortHandler sets it to the position adapter.
     */
    BaseListAdapter<Map<String, String>> sortCallback;

    /** 面板二的排序：holdDiffState 为 -1 时未排过 */
    View[] holdDiffSortViews;
    int holdDiffState = -1;
    ImageButton holdDiffButton;
    BaseListAdapter<Map<String, String>> holdDiffCallback;

    /**
     * The position adapter shares this list, so it is only cleared and refilled, never replaced.
     */
    private final ArrayList<Map<String, String>> positionList = new ArrayList<Map<String, String>>();
    private final ArrayList<Map<String, String>> holdList = new ArrayList<Map<String, String>>();
    private PositionAdapter<Map<String, String>> positionAdapter;
    /** 正在读的持仓页，读完一页再读下一页，直到 MSG 给出的总页数 */
    private int pageIndex = 0;
    /**
     * Holds the rows of the pages read so far in the current cycle. It is kept apart from
     * positionList so the old positions stay on screen until every page has arrived.
     */
    private final ArrayList<Map<String, String>> pageRows = new ArrayList<Map<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketCpHandler = new OrderDataHandler(this);
        requester = new OtcTradeRequester(marketCpHandler);
        initHandlers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otc_trade_order, container, false);
        ownChangeViewOne = view.findViewById(R.id.otc_own_change_view_one);
        ownChangeViewTwo = view.findViewById(R.id.otc_own_change_view_two);
        OwnChangeClickListener changeListener = new OwnChangeClickListener(this);
        ((Button) view.findViewById(R.id.otc_own_change_bt_one)).setOnClickListener(changeListener);
        ((Button) view.findViewById(R.id.otc_own_change_bt_two)).setOnClickListener(changeListener);

        countPriceButton = (ImageButton) view.findViewById(R.id.otc_own_order_sort_ibt_count_price);
        holdDiffSortButton = (ImageButton) view.findViewById(R.id.otc_own_order_sort_ibt_hold_diff);
        sortViews = new View[]{countPriceButton, holdDiffSortButton};
        view.findViewById(R.id.otc_own_order_title_bt_count_price).setOnClickListener(new CountPriceClickListener(this));
        view.findViewById(R.id.otc_own_order_title_bt_hold_diff).setOnClickListener(new HoldDiffClickListener(this));

        holdDiffButton = (ImageButton) view.findViewById(R.id.otc_own_hold_sort_ibt_hold_diff);
        holdDiffSortViews = new View[]{holdDiffButton};
        view.findViewById(R.id.otc_own_hold_title_bt_hold_diff).setOnClickListener(new HoldDiffToggleListener(this));

        positionAdapter = new PositionAdapter<Map<String, String>>(getActivity(), positionList);
        ((ListView) view.findViewById(R.id.otc_own_order_listview))
                .setAdapter(new SlideExpandableAdapter(positionAdapter));
        holdDiffCallback = new OtcPositionSimpleAdapter<Map<String, String>>(getActivity(), holdList);
        ((ListView) view.findViewById(R.id.otc_own_hold_listview)).setAdapter(holdDiffCallback);
        bindSortHandler();

        // The sort arrows start hidden because nothing is sorted yet.
        SortTask.hideViews(sortViews);
        SortTask.hideViews(holdDiffSortViews);
        // loaded must be set before loadData, which returns early until the views exist.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    protected final void loadData() {
        if (!visible || !loaded) {
            return;
        }
        loadWareList();
        // One loop of each; a repeated call does not start a second one.
        refreshHandler.removeMessages(0);
        resetCheckHandler.removeMessages(1);
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(0), refreshDelay);
        resetCheckHandler.sendMessageDelayed(resetCheckHandler.obtainMessage(1), refreshDelay);
    }

    @Override
    public final void onInvisible() {
        super.onInvisible();
        // Only the timers stop; loaded stays true, so the loadData call in onResume starts them
        // again.
        stopTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void stopTimers() {
        // The null checks let this run even when the handlers were never built.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }
        if (resetCheckHandler != null) {
            resetCheckHandler.removeMessages(1);
        }
    }

    /** 建两个定时 Handler（也在它们被意外清空时重建） */
    final void initHandlers() {
        refreshHandler = new RefreshHandler(this);
        resetCheckHandler = new ResetCheckHandler(this);
    }

    /** 排序作用于面板一的持仓明细 */
    final void bindSortHandler() {
        sortCallback = positionAdapter;
    }

    /** 重读品种列表（10001）和持仓，持仓从第一页读起（10004） */
    final void loadWareList() {
        OtcTradeRequester.EXECUTOR.execute(new QuerySeqTask(requester));
        // Setting pageIndex and clearing pageRows starts a new paging cycle and discards rows left
        // from an earlier cycle that did not finish.
        pageIndex = 1;
        pageRows.clear();
        requester.queryPage(pageIndex);
    }

    /**
     * 一页持仓到了：攒起来，还有页就接着读；读完后替换面板一的列表，重算面板二，并按原来的排序再排。
     * 失败的回复交给 helper，列表保持原样。
     */
    @SuppressWarnings("unchecked")
    final void onPositionPage(Map<String, Object> result) {
        // A failed page abandons the cycle. pageRows keeps its partial rows until the next
        // loadWareList clears them, and the list on screen is not touched.
        if (!com.quarilia.mit_atrade.commons.util.CommonUtil.isStateSuccess(result)) {
            helper.handleResponse(null, getActivity(), result, false);
            return;
        }
        List<Map<String, String>> rows = (List<Map<String, String>>) result.get("DATAS");
        if (rows != null) {
            pageRows.addAll(rows);
        }
        // Without a numeric MSG, the reply counts as a single page.
        int pageCount = 1;
        if (result.get("MSG") != null && NumberUtil.isInteger(result.get("MSG").toString().trim())) {
            pageCount = NumberUtil.toInt(result.get("MSG").toString().trim());
        }
        // Example: MSG "3" with non-empty pages makes pageIndex go 1, 2, 3, and the third reply
        // ends the cycle because pageIndex equals pageCount. An empty page also ends the cycle
        // early.
        if (rows != null && rows.size() > 0 && pageIndex < pageCount) {
            pageIndex++;
            requester.queryPage(pageIndex);
            return;
        }
        positionList.clear();
        positionList.addAll(pageRows);
        pageRows.clear();
        positionAdapter.notifyDataSetChanged();
        rebuildHoldList();
        // Only the last column sorted in panel one is applied again; with no column chosen, the
        // server order stays.
        if (selectedSortKey != null) {
            RequestParams params = new RequestParams();
            OtcTradeRequester.setSortState(params, null, sortState, selectedSortKey, sortCallback);
            new SortTask().execute(params);
        }
    }

    /**
     * 把品种表套到持仓上：缺品种名的行补上 WARENAME，然后重算面板二
     */
    final void tradeControl() {
        // This lookup is null until the first successful ware reply, so this method needs that
        // reply to have arrived before it runs.
        Map<String, Map<String, String>> wares = marketCpHandler.getControlData();
        for (Map<String, String> row : positionList) {
            Map<String, String> ware = wares.get(row.get("WARE_ID"));
            // Only empty names are filled, so a name sent with the position wins over the ware
            // table.
            if (ware != null && (row.get("WARE_NAME") == null || row.get("WARE_NAME").length() == 0)) {
                row.put("WARE_NAME", ware.get("WARENAME"));
            }
        }
        positionAdapter.notifyDataSetChanged();
        rebuildHoldList();
    }

    /**
     * 面板二：按品种和方向合计持仓量、浮动盈亏，持仓价为按量加权的均价
     */
    private void rebuildHoldList() {
        // LinkedHashMap keeps the groups in the order their first row appears in positionList,
        // which is the order shown before any sort.
        Map<String, Map<String, String>> totals = new LinkedHashMap<String, Map<String, String>>();
        Map<String, Double> amounts = new LinkedHashMap<String, Double>();
        for (Map<String, String> row : positionList) {
            // The key joins ware id and side, so the buy and sell positions of one ware stay
            // separate groups, for example "A1,1" and "A1,2".
            String key = row.get("WARE_ID") + "," + row.get("BUY_SALE");
            // Non-numeric fields count as 0, so such a row adds nothing to the sums but still
            // creates its group.
            double num = NumberUtil.isNumeric(row.get("HOLD_NUM")) ? NumberUtil.toDouble(row.get("HOLD_NUM")) : 0d;
            double price = NumberUtil.isNumeric(row.get("HOLD_PRICE")) ? NumberUtil.toDouble(row.get("HOLD_PRICE")) : 0d;
            double diff = NumberUtil.isNumeric(row.get("HOLD_DIFF")) ? NumberUtil.toDouble(row.get("HOLD_DIFF")) : 0d;
            Map<String, String> total = totals.get(key);
            if (total == null) {
                total = new java.util.HashMap<String, String>();
                total.put("WARE_ID", row.get("WARE_ID"));
                total.put("WARE_NAME", row.get("WARE_NAME"));
                total.put("BUY_SALE", row.get("BUY_SALE"));
                total.put("HOLD_NUM", "0");
                total.put("HOLD_DIFF", "0");
                totals.put(key, total);
                amounts.put(key, 0d);
            }
            // Running totals are kept as strings in the group map and parsed again on each row.
            total.put("HOLD_NUM", String.valueOf(PriceMath.add(NumberUtil.toDouble(total.get("HOLD_NUM")), num)));
            total.put("HOLD_DIFF", String.valueOf(PriceMath.add(NumberUtil.toDouble(total.get("HOLD_DIFF")), diff)));
            // amounts sums price times quantity per group; it is used only for the average below.
            amounts.put(key, PriceMath.add(amounts.get(key), PriceMath.multiply(price, num)));
        }
        for (Map.Entry<String, Map<String, String>> entry : totals.entrySet()) {
            double num = NumberUtil.toDouble(entry.getValue().get("HOLD_NUM"));
            // Example: 2 at 10.00 and 3 at 12.00 give 20 + 36 = 56 over a quantity of 5, so
            // HOLD_PRICE is 56 / 5 = 11.20. A group whose total quantity is 0 or less gets no
            // HOLD_PRICE key.
            if (num > 0) {
                entry.getValue().put("HOLD_PRICE", NumberUtil.formatDecimal(amounts.get(entry.getKey()) / num, 2));
            }
        }
        holdList.clear();
        holdList.addAll(totals.values());
        holdDiffCallback.notifyDataSetChanged();
        // -1 means panel two has never been sorted, so the rebuilt totals keep their grouping
        // order.
        if (holdDiffState >= 0) {
            RequestParams params = new RequestParams();
            OtcTradeRequester.setSortState(params, null, holdDiffState, "HOLD_DIFF", holdDiffCallback);
            new SortTask().execute(params);
        }
    }
}

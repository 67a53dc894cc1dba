/*
 * Shows the user's OTC trade deals in a pull-to-refresh list, requested 20 rows per page, with two
 * sortable columns. onCreateView wires the list, adapter, refresh listener and sort listeners,
 * then calls loadData. Refresh gestures and loadData set pageNo and loadingMore and call
 * loadData2, which keeps a single DealLoadTask running at a time. The task snapshots the paging
 * fields, queries OtcApi in the background, and either replaces or appends to dealList before
 * notifying the adapter. The sort listeners in this package read and write sortStateThree,
 * sortStateFour, sortViews, requestHelper and dealAdapter directly.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcDealAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtcTradeDealFragment extends SessionFragment {
    private static final String logTag = AppLog.makeTag(OtcTradeDealFragment.class);
    /**
     * The same list object handed to dealAdapter; results are written into it in place, followed
     * by notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> dealList;
    private PullToRefreshListView listView;
    ImageButton sortButtonThree;
    ImageButton sortButtonFour;
    private Button titleButtonThree;
    private Button titleButtonFour;
    
    /**
     * Next page to request, starting at 1. The refresh listeners change it, and a rejected or
     * empty load restores it.
     */
    int pageNo = 1;
    /**
     * True when the next result should be appended to the list instead of replacing it.
     */
    boolean loadingMore = false;
    
    OtcDealAdapter<Map<String, String>> dealAdapter;
    private TradeAccount traderInfo;
    
    /**
     * Current load task. An AsyncTask instance runs only once, so loadData2 replaces a finished
     * one.
     */
    private DealLoadTask loadTask;
    /**
     * Sort toggles for the two sortable columns, each 0 or 1, flipped by TransNumSortListener and
     * FlatDiffSortListener.
     */
    int sortStateThree;
    int sortStateFour;
    
    /**
     * Both sort arrow buttons, hidden together before any sort and on every reload.
     */
    View[] sortViews;
    OtcTradeRequester requestHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.requestHelper = new OtcTradeRequester();
        // Read once here. The background task sends this account's trader id, account id and
        // password with each page request.
        this.traderInfo = ATradeApp.appData.getTradeAccount();
        // Starts in PENDING state, so the first call to loadData2 executes this instance.
        this.loadTask = new DealLoadTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.otc_trade_deal, container, false);
        this.listView = mainView.findViewById(R.id.otc_trade_deal_listview);
        this.titleButtonThree = mainView.findViewById(R.id.otc_own_deal_title_bt_three);
        this.titleButtonFour = mainView.findViewById(R.id.otc_own_deal_title_bt_four);
        this.sortButtonThree = mainView.findViewById(R.id.otc_own_deal_sort_ibt_three);
        this.sortButtonFour = mainView.findViewById(R.id.otc_own_deal_sort_ibt_four);
        this.dealList = new ArrayList<Map<String, String>>();
        this.dealAdapter = new OtcDealAdapter<>((Activity) this.context, this.dealList);
        this.listView.getRefreshableView().setAdapter(new SlideExpandableAdapter(this.dealAdapter));
        // BOTH enables pull-down and pull-up, and both are routed to DealRefreshListener.
        this.listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
        this.listView.setOnRefreshListener(new DealRefreshListener(this));
        this.sortStateThree = 0;
        this.sortStateFour = 0;
        // The array is allocated only once and survives view recreation; its slots are re-pointed
        // at the new buttons below.
        if (this.sortViews == null) {
            this.sortViews = new View[2];
        }
        this.sortViews[0] = this.sortButtonThree;
        this.sortViews[1] = this.sortButtonFour;
        // The title buttons receive the clicks, not the arrow images.
        this.titleButtonThree.setOnClickListener(new TransNumSortListener(this));
        this.titleButtonFour.setOnClickListener(new FlatDiffSortListener(this));
        SortTask.hideViews(this.sortViews);
        // loaded must be set before loadData, which otherwise does nothing. The load still waits
        // until visible is also true.
        this.loaded = true;
        loadData();
        return mainView;
    }

    // Loads only once the fragment is visible and its view has been created.
    @Override
    protected final void loadData() {
        if (this.visible && this.loaded) {
            this.pageNo = 1;
            this.loadingMore = false;
            loadData2();
            // A reload starts from the first page and discards any sort, so both toggles go
            // back to 0 and their arrows are hidden.
            this.sortStateThree = 0;
            this.sortStateFour = 0;
            if (this.sortViews != null) {
                SortTask.hideViews(this.sortViews);
            }
        }
    }

    final void loadData2() {
        // Without a network only a message is shown, and pageNo and loadingMore keep whatever the
        // caller just set.
        if (CommonUtil.isNetworkAvailable(this.context)) {
            // PENDING occurs only for the task made in onCreate before its first run, because the
            // FINISHED branch executes its new task at once.
            if (this.loadTask.getStatus() == AsyncTask.Status.PENDING) {
                this.loadTask.execute(new Void[0]);
                return;
            }
            // A load already in flight is not queued. The user is told to wait, this request is
            // dropped, and pageNo and loadingMore go back to the values of the running load.
            if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.pageNo = this.loadTask.taskPageNo;
                this.loadingMore = this.loadTask.taskLoadingMore;
                showMessage("请稍后，正在请求...");
                return;
            }
            // A finished AsyncTask cannot be executed again, so a fresh one is created, and its
            // onPreExecute picks up the new pageNo.
            if (this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                this.loadTask = new DealLoadTask();
                this.loadTask.execute(new Void[0]);
                return;
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * Fetches one page of deals. taskPageNo and taskLoadingMore hold the values that were current
     * when the task started.
     */
    private final class DealLoadTask extends AsyncTask<Void, Void, Map<String, Object>> {
        int taskPageNo;
        boolean taskLoadingMore;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The snapshot is taken on the UI thread, so later changes to the fragment's fields do
            // not alter this request.
            taskPageNo = OtcTradeDealFragment.this.pageNo;
            taskLoadingMore = OtcTradeDealFragment.this.loadingMore;
        }

        @Override
        protected final Map<String, Object> doInBackground(Void... v) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("TRADERID", OtcTradeDealFragment.this.traderInfo.traderId);
            requestParams.put("TRADERNO", OtcTradeDealFragment.this.traderInfo.getAccountId());
            requestParams.put("TRADEPWD", OtcTradeDealFragment.this.traderInfo.getTradePwd());
            // Page size is 20 rows; PAGE is 1-based, matching pageNo's starting value.
            requestParams.put("ROWS", "20");
            requestParams.put("PAGE", String.valueOf(taskPageNo));
            return new OtcApi().queryTradeDeals(requestParams);
        }

        @Override
        protected final void onPostExecute(Map<String, Object> maps) {
            super.onPostExecute(maps);
            AppLog.debug(OtcTradeDealFragment.logTag, JsonFormatter.format(maps.toString(), "  "));
            // Stops the pull indicator first, so it ends on success, on failure and on empty
            // results alike.
            OtcTradeDealFragment.this.listView.onRefreshComplete();
            List list;
            // On success with an empty response map, nothing changes and no error is shown.
            if (CommonUtil.isStateSuccess(maps)) {
                if (maps != null && maps.size() > 0) {
                    // Append versus replace is decided from the fragment's current loadingMore,
                    // not from the task's snapshot.
                    list = (ArrayList) maps.get("DATAS");
                    // An empty page while loading more means the end was reached; step the page back.
                    if (OtcTradeDealFragment.this.loadingMore && list.size() <= 0) {
                        // Example: pulling up from page 3 asks for page 4; if it returns no rows,
                        // pageNo goes back to 3, so the next pull-up asks for page 4 again.
                        OtcTradeDealFragment.this.pageNo--;
                        OtcTradeDealFragment.this.showMessage("加载完毕");
                    } else {
                        // A first-page load replaces the list, so pulling down after three pages
                        // leaves only page 1's rows.
                        if (!OtcTradeDealFragment.this.loadingMore) {
                            OtcTradeDealFragment.this.dealList.clear();
                        }
                        if (list.size() > 0) {
                            OtcTradeDealFragment.this.dealList.addAll(list);
                        }
                        // Also runs when a first page is empty, so the list is shown cleared.
                        OtcTradeDealFragment.this.dealAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            // Any non-success state is passed to the shared helper for error handling.
            OtcTradeDealFragment.this.helper.handleResponse(null, OtcTradeDealFragment.this.context, maps, true);
        }

    }
}

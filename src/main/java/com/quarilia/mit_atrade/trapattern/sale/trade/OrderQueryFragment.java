/*
 * Lists the trade account's orders in a pull-to-refresh list, 20 rows per request. onCreateView
 * and OrderQueryRefreshListener set pageIndex and call loadPage, which starts an OrderQueryTask
 * unless one is already running. The task calls SaleApi.queryOrders off the main thread with the
 * account id, password, page number and page size. On the main thread it appends the rows to
 * dataList, which the adapter shows. Page 1 replaces the list, and an empty result steps pageIndex
 * back by one.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.OrderListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderQueryFragment extends SessionFragment {
    private final static String logTag = AppLog.makeTag(TodayDealFragment.class);
    private TradeAccount tradeAccount;

    private PullToRefreshListView listView;
    private OrderListAdapter<Map<String, String>> adapter;
    /**
     * Shared with OrderListAdapter. It is only changed on the main thread in onPostExecute,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private OrderQueryTask task;
    /**
     * Page last requested, counted from 1. It is package-private so OrderQueryRefreshListener can
     * set it directly.
     */
    int pageIndex = 0;
    private View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The account is read once; all queries from this fragment use its id and password.
        tradeAccount = ATradeApp.appData.getTradeAccount();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_order_query, container, false);
        adapter = new OrderListAdapter<Map<String, String>>(context, dataList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        // Enables both pull directions; OrderQueryRefreshListener maps pull-down to page 1 and
        // pull-up to the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new OrderQueryRefreshListener(this));
        // Starts at page 1: the field goes from 0 to 1 and 1 is passed in.
        pageIndex = 0;
        loadPage(++pageIndex);
        return rootView;
    }

    /**
     * While a query is running, further calls are only logged and pageIndex goes back to the page
     * that query fetches. A finished task cannot be executed again, so it is replaced. Without
     * network only a message is shown.
     */
    final void loadPage(int pageIndex) {
        if (task == null) {
            task = new OrderQueryTask();
        }
        if (CommonUtil.isNetworkAvailable(context)) {
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                // Recorded before execute so that a later dropped request can restore pageIndex to
                // this page.
                task.page = pageIndex;
                task.execute(String.valueOf(pageIndex));
            } else if (task.getStatus() == AsyncTask.Status.RUNNING) {
                this.pageIndex = task.page;
                AppLog.debug(logTag, "mGetHisDealTask() is running");
            } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new OrderQueryTask();
                task.page = pageIndex;
                task.execute(String.valueOf(pageIndex));
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    @Override
    protected final void loadData() {

    }

    private final class OrderQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
        int page;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Map<String, Object> doInBackground(String... params) {

            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("TRADERID", tradeAccount.getAccountId());
            mapParam.put("TRADEPWD", tradeAccount.getTradePwd());
            mapParam.put("PAGEINDEX", params[0]);
            // Each page asks for 20 rows, sent as the string "20".
            mapParam.put("PAGESIZE", "20");
            SaleApi protocol = new SaleApi();
            return protocol.queryOrders(mapParam);
        }

        @Override
        protected final void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);
            AppLog.debug(logTag, JsonFormatter.format(map.toString(), "  "));
            // Runs before the state check, so the pull indicator also stops when the query fails.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(map)) {
                List<Map<String, String>> dataSets = (ArrayList<Map<String, String>>) map.get("DATAS");
                if (dataSets != null && dataSets.size() > 0) {
                    // Uses the fragment's pageIndex rather than the task's page to decide between
                    // replacing and appending.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(dataSets);
                    adapter.notifyDataSetChanged();

                } else {
                    if (pageIndex == 1) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        showMessage(R.string.no_data);
                    } else {
                        showMessage(R.string.no_more_data);
                    }
                    // An empty page does not count: after an empty page 2, pageIndex is 1 again
                    // and the next pull-up asks for page 2 once more.
                    pageIndex--;
                }
            } else {
                // On a non-success state, helper.handleResponse receives the response map and
                // dataList is not touched.
                helper.handleResponse(null, context, map, true);
            }
        }
    }
}

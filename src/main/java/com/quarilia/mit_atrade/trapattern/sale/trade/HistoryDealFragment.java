/*
 * Shows the trade account's historical deals in a pull-to-refresh list, fetched one page per
 * request. onCreateView and HistoryDealRefreshListener set pageIndex and call loadPage, which
 * keeps at most one HistoryDealTask running. The task sends the account id, password and page
 * number to SaleApi.queryHistoryDeals off the main thread. Back on the main thread it adds the
 * returned rows to dataList, which the adapter displays; page 1 replaces the list, and an empty
 * page undoes the page increment.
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
import com.quarilia.mit_atrade.trapattern.sale.adapter.DealListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 交易中心(历史成交)
 */
public class HistoryDealFragment extends SessionFragment {
    private final static String logTag = AppLog.makeTag(HistoryDealFragment.class);

    private TradeAccount tradeAccount;

    private PullToRefreshListView listView;
    private DealListAdapter<Map<String, String>> adapter;
    /**
     * Backing list shared with the adapter. It is changed only in onPostExecute, on the main
     * thread, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    /**
     * 获取成交流水
     */
    private HistoryDealTask task;
    /**
     * Page last requested, counted from 1. It is package-private so HistoryDealRefreshListener can
     * reset and increment it before each call to loadPage.
     */
    int pageIndex = 0;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Read once here; every later query sends this account's id and password.
        tradeAccount = ATradeApp.appData.getTradeAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_his_deal_query, container, false);
        adapter = new DealListAdapter<Map<String, String>>(context, dataList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page), and
        // HistoryDealRefreshListener handles both.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new HistoryDealRefreshListener(this));
        // Resetting to 0 and then pre-incrementing makes the first query ask for page 1 and leaves
        // pageIndex at 1.
        pageIndex = 0;
        this.loadPage(++pageIndex);
        return rootView;
    }

    /**
     * The parameter hides the pageIndex field. An AsyncTask can execute only once, so a FINISHED
     * task is replaced by a new one. While a task runs, the request is dropped and the field goes
     * back to the running task's page. For example, a pull-up to page 4 during a page-3 query
     * leaves pageIndex at 3.
     */
    final void loadPage(int pageIndex) {
        if (task == null)
            task = new HistoryDealTask();

        if (CommonUtil.isNetworkAvailable(context)) {
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                // The page is kept on the task so that a dropped request can restore pageIndex
                // from it.
                task.page = pageIndex;
                task.execute(String.valueOf(pageIndex));
            } else if (task.getStatus() == AsyncTask.Status.RUNNING) {
                this.pageIndex = task.page;
                AppLog.debug(logTag, "mGetHisDealTask() is running");
            } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new HistoryDealTask();
                task.page = pageIndex;
                task.execute(String.valueOf(pageIndex));
            }
        } else
            showMessage(R.string.network_except);
    }

    @Override
    protected final void loadData() {

    }

    /**
     * @description 历史成交流水
     */
    private final class HistoryDealTask extends AsyncTask<String, Void, Map<String, Object>> {
        int page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("TRADERID", tradeAccount.getAccountId());
            mapParam.put("TRADEPWD", tradeAccount.getTradePwd());
            // The page number arrives as the string built in loadPage; no page size is sent.
            mapParam.put("PAGEINDEX", params[0]);
            SaleApi protocol = new SaleApi();
            return protocol.queryHistoryDeals(mapParam);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);
            AppLog.debug(logTag, JsonFormatter.format(map.toString(), "  "));
            // Stops the pull indicator before the state is checked, so it also stops on an error
            // response.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(map)) {
                List<Map<String, String>> dataSets = (ArrayList<Map<String, String>>) map.get("DATAS");
                if (dataSets != null && dataSets.size() > 0) {
                    // The fragment's pageIndex, not this task's page, decides whether the list is
                    // replaced.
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
                    // Undoes the increment for a page with no rows, so the next pull-up asks for
                    // the same page again. An empty page 3 leaves pageIndex at 2, and the next
                    // pull-up requests page 3 again.
                    pageIndex--;
                }
            } else {
                // Non-success responses go to helper.handleResponse along with the whole map, and
                // the list stays as it was.
                helper.handleResponse(null, context, map, true);
            }
        }
    }
}

/*
 * Shows one trade query result as a list, chosen by the queryType given to the constructor: types
 * 0 and 2 fetch a whole list and replace the rows each time, while types 1 and 3 ask for pages of
 * 20 rows and let the user pull down to restart at page 1 or pull up for the next page.
 * onActivityCreated sets the column titles, adapter and pull mode for the type, then sends the
 * first request. requestQueryData keeps at most one QueryTask running, and pageIndex, shared with
 * the pull listener, says which page the next task fetches. QueryTask copies pageIndex when it
 * starts, calls the trade API for the type and merges the returned rows into dataList.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.DealAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.DealHistoryAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OrderAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OrderHistoryAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because the fragment takes its query type through a non-default
 * constructor.
 */
@SuppressLint("ValidFragment")
public final class QueryResultFragment extends SessionFragment
{
    private static final String LOG_TAG = AppLog.makeTag(com.quarilia.mit_atrade.trapattern.jq.trade.TradeFragment.class);
    private TradeApi tradeApi;
    /**
     * Set in onCreate to the host activity; used for the network check and for error handling.
     */
    private Context hostContext;

    /**
     * Selects titles, adapter, pull mode, API call and merge rule; values outside 0 to 3 fall into
     * the empty default branches.
     */
    private int queryType = 0;
    // 持仓列表部分控件
    private PullToRefreshListView listView;

    private BaseListAdapter<Map<String, String>> adapter;
    /**
     * Rows shown by whichever adapter onActivityCreated builds; QueryTask edits this same list in
     * place.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    /**
     * Created in onCreate so requestQueryData can test its status on the first call.
     */
    private QueryTask queryTask;

    private Button titleBtnOne;
    private Button titleBtnTwo;
    private Button titleBtnThree;
    private Button titleBtnFour;
    private Button titleBtnFive;
    private ImageView titleDivider;
    private ProgressBar progressBar;

    public QueryResultFragment(int queryType) {
        this.queryType = queryType;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.tradeApi = new TradeApi();
        this.hostContext = getActivity();
        queryTask = new QueryTask();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.xg_trade_query_results, container, false);
        progressBar = (ProgressBar) contentView.findViewById(R.id.xg_query_result_progressbar);
        titleBtnOne = (Button) contentView.findViewById(R.id.xg_query_result_title_btn_one);
        titleBtnTwo = (Button) contentView.findViewById(R.id.xg_query_result_title_btn_two);
        titleBtnThree = (Button) contentView.findViewById(R.id.xg_query_result_title_btn_three);
        titleBtnFour = (Button) contentView.findViewById(R.id.xg_query_result_title_btn_four);
        titleDivider = (ImageView) contentView.findViewById(R.id.xg_query_result_title_divider_five);
        titleBtnFive = (Button) contentView.findViewById(R.id.xg_query_result_title_btn_five);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.xg_query_result_ptr_lv);

        // This listener stays only for types 0 and 2, whose pull mode is then DISABLED; types 1
        // and 3 replace it with refreshListener in onActivityCreated.
        listView.setOnRefreshListener(pullListener);
        return contentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Types 1 and 3 are the paged ones: they enable pulling at both ends and use
        // refreshListener, which resets or advances pageIndex.
        switch (queryType) {
            case 0:
                titleBtnOne.setText("类型");
                titleBtnTwo.setText("商品");
                titleBtnThree.setText("委托价\n保证金");
                titleBtnFour.setText("数量\n成交");
                titleBtnFive.setText("状态");
                titleDivider.setVisibility(View.VISIBLE);
                titleBtnFive.setVisibility(View.VISIBLE);
                adapter = new OrderAdapter<Map<String, String>>(getActivity(), dataList);
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case 1:
                titleBtnOne.setText("类型");
                titleBtnTwo.setText("商品");
                titleBtnThree.setText("委托价\n数量");
                titleBtnFour.setText("状态");
                titleBtnFive.setText("时间");
                titleDivider.setVisibility(View.VISIBLE);
                titleBtnFive.setVisibility(View.VISIBLE);
                adapter = new OrderHistoryAdapter<Map<String, String>>(getActivity(), dataList);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnRefreshListener(refreshListener);
                break;
            case 2:
                titleBtnOne.setText("买/卖");
                titleBtnTwo.setText("商品");
                titleBtnThree.setText("成交价\n成交量");
                titleBtnFour.setText("成交额");
                // Type 2 has four columns, so the fifth title and its divider are hidden.
                titleDivider.setVisibility(View.GONE);
                titleBtnFive.setVisibility(View.GONE);
                adapter = new DealAdapter<Map<String, String>>(getActivity(), dataList);
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case 3:
                titleBtnOne.setText("类型");
                titleBtnTwo.setText("商品");
                titleBtnThree.setText("成交价\n成交量");
                titleBtnFour.setText("成交额");
                titleDivider.setVisibility(View.VISIBLE);
                titleBtnFive.setVisibility(View.VISIBLE);
                titleBtnFive.setText("时间");
                adapter = new DealHistoryAdapter<Map<String, String>>(getActivity(), dataList);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnRefreshListener(refreshListener);
                break;
            default:
                break;

        }
        // Adapter and mode are set before the first request so its rows have a list to land in;
        // the first load asks for page 1.
        listView.getRefreshableView().setAdapter(adapter);
        pageIndex = 1;
        requestQueryData();
    }

    /**
     * The network check comes first. If a query is still running, the new request is dropped,
     * pageIndex goes back to the page of that query, and the user is told to wait. A finished task
     * is replaced because an AsyncTask runs only once.
     */
    final void requestQueryData() {
        if (!CommonUtil.isNetworkAvailable(this.hostContext)) {
            showMessage(R.string.network_except);
        } else if (this.queryTask.getStatus() == AsyncTask.Status.PENDING) {
            this.queryTask.execute(new Void[0]);
        } else if (this.queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Undoing the listener's change matters: a pull-up that raised pageIndex to 3 while
            // page 2 is still loading is set back to 2, so the page-1 checks and rollback in
            // onPostExecute act on the page actually fetched.
            this.pageIndex = this.queryTask.taskPage;
            showMessage("请稍后，正在请求...");
        } else if (this.queryTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.queryTask = new QueryTask();
            this.queryTask.execute(new Void[0]);
        }
    }

    /**
     * Page the next QueryTask asks for; only types 1 and 3 send it. It can drop to 0 after an
     * empty first page, and the next pull-up then raises it back to 1.
     */
    int pageIndex = 1;
    /**
     * Used for the paged types: pull-down sets pageIndex to 1, pull-up adds one, and both then
     * call requestQueryData.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullRefreshListener(this);

    View.OnClickListener clickListener = new QueryResultClickListener(this);

    /**
     * Empty because loading is started from onActivityCreated and the pull listeners instead.
     */
    @Override
    protected final void loadData() {
    }

    PullToRefreshBase.OnRefreshListener2 pullListener = new QueryResultRefreshListener(this);

    /**
     * Runs one query; each instance executes once, and requestQueryData replaces it after it
     * finishes.
     */
    private final class QueryTask extends AsyncTask
    {
        /**
         * Page this run was started for, copied on the UI thread in onPreExecute so later pulls
         * cannot change what doInBackground sends.
         */
        int taskPage;

        protected final void onPreExecute()
        {
            super.onPreExecute();
            taskPage = pageIndex;
            progressBar.setVisibility(View.VISIBLE);
        }

        protected final Object doInBackground(Object[] params)
        {
            // Starts as an empty map, so an unknown queryType returns it without any API call.
            Map result = new HashMap();
            Map requestParams = new HashMap();
            // Credentials are read fresh for each run from the stored NFXG account.
            TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.NFXG);
            requestParams.put("TRADERID", account.getAccountId());
            requestParams.put("TRADEPWD", account.getTradePwd());
            switch (queryType) {
                case 0:
                    result = tradeApi.queryOrders(requestParams);
                    break;
                case 1:
                    // Paged queries ask for 20 rows per page, with PAGE as the snapshot in string
                    // form; page 2 sends "2".
                    requestParams.put("ROWS", "20");
                    requestParams.put("PAGE", "" + taskPage);
                    result = tradeApi.queryOrderHistory(requestParams);
                    break;
                case 2:
                    result = tradeApi.queryDeals(requestParams);
                    break;
                case 3:
                    requestParams.put("ROWS", "20");
                    requestParams.put("PAGE", "" + taskPage);
                    result = tradeApi.queryDealHistory(requestParams);
                    break;
                default:
                    break;
            }
            return result;
        }

        protected final void onPostExecute(Object resultObject)
        {
            Map result = (Map) resultObject;
            super.onPostExecute(result);
            // The progress bar hides on every outcome, and onRefreshComplete at the end closes the
            // pull indicator after both success and failure.
            progressBar.setVisibility(View.GONE);
            if (CommonUtil.isStateSuccess(result))
            {
                AppLog.debug(LOG_TAG, result.toString());
                List rows = (ArrayList) result.get("DATAS");
                switch (queryType) {
                    case 0:
                        // Types 0 and 2 always replace the rows, and an empty result empties the
                        // list.
                        if(rows.size() > 0) {
                            dataList.clear();
                            dataList.addAll(rows);
                        } else {
                            dataList.clear();
                        }
                        break;
                    case 1:
                        if (rows.size() > 0) {
                            // Page 1 replaces the list and later pages append to it. An empty page 1
                            // clears the list. An empty page
                            // rolls pageIndex back so the next load asks for that page again. For
                            // example, an empty page 3 sets pageIndex to 2, and the next load
                            // requests 3 again.
                            if(1 == pageIndex) {
                                dataList.clear();
                            }
                            dataList.addAll(rows);
                        } else {
                            // After an empty first page pageIndex drops to 0, so the next pull-up
                            // asks for page 1 again.
                            if (1 == pageIndex) {
                                dataList.clear();
                            }
                            pageIndex -= 1;
                        }
                        break;
                    case 2:
                        if(rows.size() > 0) {
                            dataList.clear();
                            dataList.addAll(rows);
                        } else {
                            dataList.clear();
                        }
                        break;
                    case 3:
                        // Same page merge as type 1, for the paged history query.
                        if (rows.size() > 0) {
                            if(1 == pageIndex) {
                                dataList.clear();
                            }
                            dataList.addAll(rows);
                        } else {
                            if (1 == pageIndex) {
                                dataList.clear();
                            }
                            pageIndex -= 1;
                        }
                        break;
                    default:
                        break;

                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure the rows already shown stay and pageIndex is not rolled back; a
                // failed page 3 leaves pageIndex at 3, so the next pull-up asks for page 4.
                helper.handleResponse(null, hostContext, result, true);
            }
            listView.onRefreshComplete();
        }
    }
}

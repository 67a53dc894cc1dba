/*
 * Shows the trade account's fund summary and holdings. loadData, run from onCreateView and
 * onResume, starts FundsDetailTask, schedules RefreshTimerTask on a Timer every 5 seconds, and
 * loads holdings page 1 through loadOwnDetail. FundsDetailTask fills the four summary TextViews
 * from SaleApi.queryFunds. OwnDetailTask fills dataList from SaleApi.queryHoldings and then
 * reapplies the active column sort through SortTask. onPause runs onInvisible, which cancels and
 * discards the timer and its task so that the next loadData builds new ones. The two queries each
 * keep at most one running AsyncTask.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.OwnPositionAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OwnPositionFragment extends SessionFragment {
    private final static String logTag = AppLog.makeTag(OwnPositionFragment.class);
    private TradeAccount tradeAccount;

    /**
     * Backing list shared with OwnPositionAdapter. It is changed only in
     * OwnDetailTask.onPostExecute and then notified.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    /**
     * Package-private and also handed to each SortTask request, so a sort works on the same
     * adapter the list shows.
     */
    BaseListAdapter<Map<String, String>> adapter;
    private PullToRefreshListView listView;

    /**
     * Created in onCreate and replaced by a new task whenever the old one has FINISHED or, for
     * page 1, is cancelled.
     */
    private OwnDetailTask ownTask;
    private FundsDetailTask fundsTask;

    /**
     * Holdings page last requested, counted from 1. OwnPositionRefreshListener resets and
     * increments it directly.
     */
    int pageIndex = 0;
    /**
     * Sort state for each of the three columns: 0 means unsorted, 1 means ascending, and any other
     * value means descending. Only the first non-zero flag, checked in this order, is applied
     * after a load.
     */
    int cansNumSort;
    int costPriceSort;
    int bsFloatSort;
    /**
     * Holds the three arrow ImageButtons (columns two, three and four) so SortTask.hideViews can
     * handle them together.
     */
    View[] sortButtons;

    /**
     * Set to null after cancel in onInvisible. A cancelled Timer cannot take new tasks, so
     * loadData creates a fresh one.
     */
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;

    private View rootView;
    private TextView enableMoneyView;
    private TextView holdLossView;
    private TextView marketValueView;
    private TextView assetsSumView;
    private Button titleButtonTwo;
    private Button titleButtonThree;
    private Button titleButtonFour;
    ImageButton sortButtonTwo;
    ImageButton sortButtonThree;
    ImageButton sortButtonFour;
    /**
     * Limits the no_data and no_more_data messages to one per loadData, and loadData resets it.
     */
    private boolean emptyNoticeShown;

    /**
     * Attaches an empty arguments Bundle, so getArguments() returns a Bundle rather than null.
     */
    public static OwnPositionFragment newInstance() {
        OwnPositionFragment fragment = new OwnPositionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        tradeAccount = ATradeApp.appData.getTradeAccount();
        // Both tasks are created up front, so loadFundsDetail and loadOwnDetail can check their
        // status without a null check.
        fundsTask = new FundsDetailTask();
        ownTask = new OwnDetailTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_own, container, false);
        enableMoneyView = (TextView) rootView.findViewById(R.id.tzp_store_tv_enablemoney);
        holdLossView = (TextView) rootView.findViewById(R.id.tzp_store_tv_moneyremain);
        marketValueView = (TextView) rootView.findViewById(R.id.tzp_store_tv_newmarketval);
        assetsSumView = (TextView) rootView.findViewById(R.id.tzp_store_tv_assetssum);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_store_listview);
        titleButtonTwo = (Button) rootView.findViewById(R.id.tzp_store_title_bt_two);
        titleButtonThree = (Button) rootView.findViewById(R.id.tzp_store_title_bt_three);
        titleButtonFour = (Button) rootView.findViewById(R.id.tzp_store_title_bt_four);
        sortButtonTwo = (ImageButton) rootView.findViewById(R.id.tzp_store_sort_ibt_two);
        sortButtonThree = (ImageButton) rootView.findViewById(R.id.tzp_store_sort_ibt_three);
        sortButtonFour = (ImageButton) rootView.findViewById(R.id.tzp_store_sort_ibt_four);

        adapter = new OwnPositionAdapter(getActivity(), dataList);
        // The adapter is set on the inner ListView returned by getRefreshableView.
        listView.getRefreshableView().setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new OwnPositionRefreshListener(this));

        // Each new view starts unsorted, which is why only SortTask.hideViews is applied to the
        // arrows below.
        cansNumSort = 0;
        costPriceSort = 0;
        bsFloatSort = 0;
        // The array survives view recreation, but its three slots are refilled with the new view's
        // buttons.
        if (sortButtons == null) {
            sortButtons = new View[3];
        }
        sortButtons[0] = sortButtonTwo;
        sortButtons[1] = sortButtonThree;
        sortButtons[2] = sortButtonFour;
        titleButtonTwo.setOnClickListener(new CansNumSortListener(this));
        titleButtonThree.setOnClickListener(new CostPriceSortListener(this));
        titleButtonFour.setOnClickListener(new BsFloatSortListener(this));
        SortTask.hideViews(sortButtons);
        // loaded is set before loadData, because loadData does nothing unless both visible and
        // loaded are true.
        loaded = true;
        loadData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Starts the funds query unless one is already running. A FINISHED task is replaced, because
     * an AsyncTask can execute only once. Without network, only a message is shown.
     */
    final void loadFundsDetail() {
        if (CommonUtil.isNetworkAvailable(context)) {
            if (fundsTask.getStatus() == AsyncTask.Status.PENDING) {
                fundsTask.execute();
            } else if (fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(logTag, "startGetFundsDetail() is running");
            } else if (fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
                fundsTask = new FundsDetailTask();
                fundsTask.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * Same rules as loadFundsDetail, applied to the holdings query for the given page. A request
     * dropped while a query runs puts pageIndex back to that query's page.
     */
    final void loadOwnDetail(int pageIndex) {
        if (CommonUtil.isNetworkAvailable(context)) {
            if (ownTask.getStatus() == AsyncTask.Status.PENDING) {
                ownTask.execute(String.valueOf(pageIndex));
            } else if (ownTask.getStatus() == AsyncTask.Status.RUNNING && pageIndex == 1) {
                // A reload of the first page replaces the running query, whose result is then ignored.
                ownTask.cancel(false);
                ownTask = new OwnDetailTask();
                ownTask.execute(String.valueOf(pageIndex));
            } else if (ownTask.getStatus() == AsyncTask.Status.RUNNING) {
                // The page goes back to that of the running query.
                this.pageIndex = ownTask.taskPage;
                AppLog.debug(logTag, "startGetOwnDetail() is running");
            } else if (ownTask.getStatus() == AsyncTask.Status.FINISHED) {
                ownTask = new OwnDetailTask();
                ownTask.execute(String.valueOf(pageIndex));
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    @Override
    protected final void loadData() {
        // Both flags come from SessionFragment. The method can run twice on first display, from
        // onCreateView and from onResume.
        if (visible && loaded) {
            emptyNoticeShown = false;

            // onInvisible discards the timer, so it is recreated here after each pause.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
            }
            loadFundsDetail();
            // A new TimerTask is needed each time, because a TimerTask that has been scheduled
            // cannot be scheduled again.
            refreshTimerTask = new RefreshTimerTask(this);

            if (refreshTimer != null) {
                // First run after 5000 ms, then every 5000 ms, until onInvisible cancels the
                // timer.
                refreshTimer.schedule(refreshTimerTask, 5000, 5000);
            }

            // Holdings restart at page 1: the field goes from 0 to 1 and 1 is passed to
            // loadOwnDetail.
            pageIndex = 0;
            loadOwnDetail(++pageIndex);
        }
    }

    @Override
    public final void onInvisible() {
        super.onInvisible();
        // Cancelling the timer stops all its scheduled tasks. Setting it to null lets loadData
        // tell that a new timer is needed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the funds query, the timer and holdings page 1 each time the fragment resumes,
        // provided visible and loaded are set.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the periodic refresh in the same way as becoming invisible.
        onInvisible();
    }

    private final class FundsDetailTask extends AsyncTask<Void, Void, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(Void... voids) {
            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("TRADEPWD", tradeAccount.getTradePwd());
            mapParam.put("TRADERID", tradeAccount.getAccountId());
            SaleApi saleOpera = new SaleApi();
            return saleOpera.queryFunds(mapParam);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);

            AppLog.debug(logTag, JsonFormatter.format(map.toString(), "  "));
            if (CommonUtil.isStateSuccess(map)) {
                List<Map<String, String>> dataSets = (ArrayList<Map<String, String>>) map.get("DATAS");
                // Only the first row is used. Each summary field is written only when its key is
                // present and its value is non-null, so missing values leave the old text in
                // place.
                if (dataSets.size() > 0) {
                    Map detail = dataSets.get(0);
                    if (detail.containsKey("ENABLEMONEY") && detail.get("ENABLEMONEY") != null) {
                        enableMoneyView.setText(((String) detail.get("ENABLEMONEY")).toString());
                    }
                    if (detail.containsKey("HOLDLOSS") && detail.get("HOLDLOSS") != null) {
                        if (NumberUtil.toDouble(((String) detail.get("HOLDLOSS")).replace(",", "")) > 0) {
                            holdLossView.setTextColor(context.getResources().getColor(R.color.red));
                        } else if (NumberUtil.toDouble(((String) detail.get("HOLDLOSS")).replace(",", "")) == 0) {
                            holdLossView.setTextColor(context.getResources().getColor(R.color.white2));
                        } else {
                            holdLossView.setTextColor(context.getResources().getColor(R.color.green));
                        }
                        holdLossView.setText(((String) detail.get("HOLDLOSS")).toString());
                    }
                    if (detail.containsKey("NEWMARKETVAL") && detail.get("NEWMARKETVAL") != null) {
                        marketValueView.setText(((String) detail.get("NEWMARKETVAL")).toString());
                    }
                    if (detail.containsKey("ASSETSSUM") && detail.get("ASSETSSUM") != null) {
                        assetsSumView.setText(((String) detail.get("ASSETSSUM")).toString());
                    }
                }
            } else {
                helper.handleResponse(null, context, map, true);
            }
        }
    }

    private final class OwnDetailTask extends AsyncTask<String, Void, Map<String, Object>> {
        int taskPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs inside execute on the main thread after loadOwnDetail's caller has already set
            // pageIndex, so taskPage matches the requested page. A dropped request restores
            // pageIndex from it.
            taskPage = pageIndex;
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("TRADERID", tradeAccount.getAccountId());
            mapParam.put("TRADEPWD", tradeAccount.getTradePwd());
            mapParam.put("PAGEINDEX", params[0]);
            // Requests a page size of Integer.MAX_VALUE, sent as the string "2147483647".
            mapParam.put("PAGESIZE", Integer.MAX_VALUE + "");
            SaleApi protocol = new SaleApi();
            return protocol.queryHoldings(mapParam);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);
            AppLog.debug(logTag, JsonFormatter.format(map.toString(), "  "));
            // Ends the pull animation whether or not the query succeeded.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(map)) {
                List<Map<String, String>> dataSets = (ArrayList<Map<String, String>>) map.get("DATAS");
                if (dataSets != null && dataSets.size() > 0) {
                    // The fragment's pageIndex decides whether page 1 replaces the list or a later
                    // page is appended.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(dataSets);
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 1) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        // The periodic refresh can return the same empty result repeatedly, so the
                        // message is shown only once until loadData resets the flag.
                        if (!emptyNoticeShown) {
                            emptyNoticeShown = true;
                            showMessage(R.string.no_data);
                        }
                    } else {
                        if (!emptyNoticeShown) {
                            emptyNoticeShown = true;
                            showMessage(R.string.no_more_data);
                        }
                    }
                    // Steps back over an empty page, so the next pull-up asks for that page again.
                    // For example, an empty page 2 sets pageIndex back to 1.
                    pageIndex--;
                }
                /**
                 * 工具条
                 */
                if (cansNumSort != 0 || costPriceSort != 0 || bsFloatSort != 0) {
                    if (cansNumSort != 0) {
                        // The arrows are hidden first, so only the active column's arrow is
                        // visible afterwards: an up arrow for 1 and a down arrow otherwise.
                        SortTask.hideViews(sortButtons);
                        if (cansNumSort == 1) {
                            sortButtonTwo.setImageResource(R.drawable.ic_arrow_up);
                            sortButtonTwo.setVisibility(View.VISIBLE);
                        } else {
                            sortButtonTwo.setImageResource(R.drawable.ic_arrow_down);
                            sortButtonTwo.setVisibility(View.VISIBLE);
                        }
                        RequestParams params;
                        if (cansNumSort == 1) {
                            // SortTask receives the direction, the row key to sort by and the
                            // adapter whose rows it sorts.
                            params = new RequestParams(RequestParams.ASCENDING, "CANSNUM", adapter);
                        } else {
                            params = new RequestParams(RequestParams.DESCENDING, "CANSNUM", adapter);
                        }
                        new SortTask().execute(params);
                    } else if (costPriceSort != 0) {
                        SortTask.hideViews(sortButtons);
                        if (costPriceSort == 1) {
                            sortButtonThree.setImageResource(R.drawable.ic_arrow_up);
                            sortButtonThree.setVisibility(View.VISIBLE);
                        } else {
                            sortButtonThree.setImageResource(R.drawable.ic_arrow_down);
                            sortButtonThree.setVisibility(View.VISIBLE);
                        }
                        RequestParams params;
                        if (costPriceSort == 1) {
                            params = new RequestParams(RequestParams.ASCENDING, "COSTPRICE", adapter);
                        } else {
                            params = new RequestParams(RequestParams.DESCENDING, "COSTPRICE", adapter);
                        }
                        new SortTask().execute(params);
                    } else if (bsFloatSort != 0) {
                        SortTask.hideViews(sortButtons);
                        if (bsFloatSort == 1) {
                            sortButtonFour.setImageResource(R.drawable.ic_arrow_up);
                            sortButtonFour.setVisibility(View.VISIBLE);
                        } else {
                            sortButtonFour.setImageResource(R.drawable.ic_arrow_down);
                            sortButtonFour.setVisibility(View.VISIBLE);
                        }
                        RequestParams params;
                        if (bsFloatSort == 1) {
                            params = new RequestParams(RequestParams.ASCENDING, "BSFLOAT", adapter);
                        } else {
                            params = new RequestParams(RequestParams.DESCENDING, "BSFLOAT", adapter);
                        }
                        new SortTask().execute(params);
                    }
                }
            } else {
                // Non-success responses go to helper.handleResponse, and dataList and the sort
                // arrows stay as they were.
                helper.handleResponse(null, context, map, true);
            }
        }
    }
}

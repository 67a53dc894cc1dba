/*
 * Shows the trade account's fund summary in a list header and its holdings as pull-to-refresh
 * rows, each fetched by its own background task. onCreate reads the account and builds one task of
 * each kind. onCreateView builds the views, marks the fragment loaded and calls loadData, which
 * starts both requests only when the fragment is also visible. The request methods start a task
 * only when none of that kind is running, and replace a finished task with a new one. Funds
 * results fill the header text views from the first returned row, and holdings results replace the
 * list rows.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OwnDetailAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnFundsFragment extends SessionFragment
{
    private static final String LOG_TAG = AppLog.makeTag(OwnFundsFragment.class);
    /**
     * Read once in onCreate; both tasks put its id and password into their requests from a
     * background thread.
     */
    private TradeAccount account;

    private View headerView;
    private View contentView;

    // 资金部分控件
    private TextView totalAssetsText;  // 总资产
    private TextView availableFundsText; // 可用资金
    private TextView netAssetsText; // 净资产
    private TextView withdrawableFundsText; // 可提资金
    private TextView riskRateText; // 风险率
    private TextView profitLossText; // 盈亏状况

    // 持仓列表部分控件
    private PullToRefreshListView listView;
    private BaseListAdapter<Map<String, String>> adapter;
    /**
     * Backing rows for the holdings list; OwnDetailTask refills this same object in place instead
     * of assigning a new list, so the adapter built over it sees the new rows.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    // 定时请求控制
    private long refreshDelay = 2000L;
    private Handler refreshHandler;

    private FundsDetailTask fundsTask;
    private OwnDetailTask ownTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        account = ATradeApp.appData.getTradeAccount();

        // Created here so the request methods can read their status before the first run, when
        // each is still PENDING.
        fundsTask = new FundsDetailTask();
        ownTask = new OwnDetailTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 添加资金列表
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xg_trade_own_header, null);
        // 钱
        totalAssetsText = (TextView) headerView.findViewById(R.id.xg_own_funds_tv_assettotalvalue);// 总资产
        profitLossText = (TextView) headerView.findViewById(R.id.xg_own_funds_tv_yingkui);// 盈亏状态
        riskRateText = (TextView) headerView.findViewById(R.id.xg_own_funds_tv_fengxianlv);// 风险率
        availableFundsText = (TextView) headerView.findViewById(R.id.xg_own_funds_tv_enablemoney);// 可用资金
        netAssetsText = (TextView) headerView.findViewById(R.id.xg_own_funds_tv_assetnetvalue);// 净资产
        withdrawableFundsText = (TextView) headerView.findViewById(R.id.xg_own_funds_tv_enableoutmoney);// 可提资金

        contentView = inflater.inflate(R.layout.xg_trade_own, container, false);

        // 持仓一览
        listView = (PullToRefreshListView) contentView.findViewById(R.id.xg_own_listview_one);
        adapter = new OwnDetailAdapter(getActivity(), dataList);
        // The header is added before setAdapter, since ListView on older Android versions rejects
        // addHeaderView once an adapter is set; the header then scrolls with the rows.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setAdapter(adapter);
        // Only a pull down from the top starts a refresh; there is no load-more at the bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new OwnListRefreshListener(this));
        // loaded must be set before loadData, whose guard also needs visible; if the fragment is
        // not visible yet, nothing is requested here.
        loaded = true;
        loadData();
        return contentView;
    }

    @Override
    protected final void loadData() {
        // Both requests go out together, and the host activity is cast to XGAtyFragmentTransaction
        // to call onFragmentLoad, so this fragment must sit in that activity type or the cast
        // throws.
        if (visible && loaded) {
            requestFundsDetail();
            requestOwnDetail();

            ((XGAtyFragmentTransaction)getActivity()).onFragmentLoad();
        }
    }

    @Override
    public final void onInvisible() {
        super.onInvisible();
        // A hidden page keeps no queued refresh messages; onPause does the same.
        cancelPendingRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPendingRefresh();
    }

    /**
     * Removes only messages whose what is 0, then drops the handler; with a null handler it just
     * leaves it null, so repeated calls are no-ops.
     */
    public final void cancelPendingRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }
        refreshHandler = null;
    }

    /**
     * Without network it only shows a message. Otherwise a PENDING task is started, a RUNNING one
     * is left alone and the call only logs, and a FINISHED one is replaced, because
     * AsyncTask.execute throws IllegalStateException on a task that has already run.
     */
    final void requestFundsDetail() {
        if (!CommonUtil.isNetworkAvailable(this.context)) {
            showMessage(R.string.network_except);
        } else if (this.fundsTask.getStatus() == AsyncTask.Status.PENDING) {
            this.fundsTask.execute(new Void[0]);
        } else {
            if (this.fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(LOG_TAG, "startGetFundsDetail() is running");
            } else {
                if (this.fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
                    this.fundsTask = new FundsDetailTask();
                    this.fundsTask.execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Same status handling as requestFundsDetail, kept separately for the holdings task.
     */
    final void requestOwnDetail() {
        if (!CommonUtil.isNetworkAvailable(this.context)) {
            showMessage(R.string.network_except);
        } else if (this.ownTask.getStatus() == AsyncTask.Status.PENDING) {
            this.ownTask.execute(new Void[0]);
        } else {
            if (this.ownTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(LOG_TAG, "startGetOwnDetail() is running");
            } else {
                if (this.ownTask.getStatus() == AsyncTask.Status.FINISHED) {
                    this.ownTask = new OwnDetailTask();
                    this.ownTask.execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Fetches the fund summary off the UI thread and writes it into the header views in
     * onPostExecute, which runs on the UI thread.
     */
    private final class FundsDetailTask extends AsyncTask
    {
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }

        protected final Object doInBackground(Object[] params)
        {
            Map requestParams = new HashMap();
            requestParams.put("TRADEPWD", account.getTradePwd());
            requestParams.put("TRADERID", account.getAccountId());
            return new TradeApi().queryFundsDetail(requestParams);
        }

        protected final void onPostExecute(Object resultObject)
        {
            Map result = (Map)resultObject;
            super.onPostExecute(result);
            AppLog.debug(LOG_TAG, JsonFormatter.format(result.toString(), "  "));
            // Only the first row of DATAS is used; an empty list leaves every header view as it
            // was.
            if (CommonUtil.isStateSuccess(result))
            {
                List rows = (ArrayList) result.get("DATAS");
                Map<String, String> firstRow;
                if (rows.size() > 0)
                {
                    firstRow = (Map<String, String>) rows.get(0);
                    // Each field is written only when its key is present with a non-null value, so
                    // a missing field keeps the previously shown text rather than blanking it.
                    if (firstRow.containsKey("ASSETTOTALVALUE") && null != firstRow.get("ASSETTOTALVALUE")) {
                        totalAssetsText.setText(firstRow.get("ASSETTOTALVALUE").toString());
                    }
                    if (firstRow.containsKey("ENABLEMONEY") && null != firstRow.get("ENABLEMONEY")) {
                        availableFundsText.setText(firstRow.get("ENABLEMONEY").toString());
                    }
                    if (firstRow.containsKey("ASSETNETVALUE") && null != firstRow.get("ASSETNETVALUE")) {
                        netAssetsText.setText(firstRow.get("ASSETNETVALUE").toString());
                    }
                    if (firstRow.containsKey("ENABLEOUTMONEY") && null != firstRow.get("ENABLEOUTMONEY")) {
                        withdrawableFundsText.setText(firstRow.get("ENABLEOUTMONEY").toString());
                    }
                    if (firstRow.containsKey("SAFERATE") && null != firstRow.get("SAFERATE")) {
                        // The risk rate gets a percent sign appended; a SAFERATE of 35.2 shows as
                        // 35.2%.
                        riskRateText.setText(firstRow.get("SAFERATE").toString() + "%");
                    }
                    if (firstRow.containsKey("CONSULTFLAT") && null != firstRow.get("CONSULTFLAT")) {
                        profitLossText.setText(firstRow.get("CONSULTFLAT").toString());
                    }
                }
            }
            else
            {
                // On failure the shared helper handles the response, and queued refresh messages
                // are dropped.
                helper.handleResponse(null, context, result, true);
                cancelPendingRefresh();
            }
        }
    }

    /**
     * Fetches the holdings rows off the UI thread and shows them in the list.
     */
    private final class OwnDetailTask extends AsyncTask
    {
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }

        protected final Object doInBackground(Object[] params)
        {
            Map requestParams = new HashMap();
            requestParams.put("TRADERID", account.getAccountId());
            requestParams.put("TRADEPWD", account.getTradePwd());
            return new TradeApi().queryOwnDetail(requestParams);
        }

        protected final void onPostExecute(Object resultObject)
        {
            Map result = (Map)resultObject;
            super.onPostExecute(result);
            AppLog.debug(LOG_TAG, JsonFormatter.format(result.toString(), "  "));
            // The pull indicator is closed before the state check, so it stops on failure as well
            // as success.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(result))
            {
                AppLog.debug(LOG_TAG, result.toString());
                ArrayList rows = (ArrayList) result.get("DATAS");
                // The whole list is replaced by clear then addAll on the same list before
                // notifyDataSetChanged redraws; an empty DATAS empties the list.
                dataList.clear();
                dataList.addAll(rows);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // Failure keeps the old rows, and unlike the funds task it does not cancel queued
                // refreshes.
                helper.handleResponse(null, context, result, true);
            }
        }
    }
}

/*
 * Shows the user's own packages. After onActivityCreated, two background queries run, each sending
 * the password and account id of the shared trade account. QuotaTask fills three text views from
 * the first DATAS row of its reply. DetailTask replaces the rows of the list shown by
 * ComboMyAdapter. Both tasks are created in onCreate and the views are bound in onCreateView, so
 * starting the queries in onActivityCreated means both are ready when a reply arrives. Failed
 * replies go to the inherited helper.handleResponse.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ComboMyAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的套餐页面
 */
public class ComboMyFragment extends SessionFragment {

    /**
     * Tag used for the debug logs of both replies.
     */
    private static final String logTag = AppLog.makeTag(ComboMyFragment.class);

    /**
     * Set from VALID_DATE in QuotaTask; if that key has no value, the text is left as it was.
     */
    private TextView validDateView;         // 有效日期
    private TextView quotaView;             // 管理费额度
    private TextView usableQuotaView;       // 可用额度

    private PullToRefreshListView listView;
    /**
     * Built over comboList in onCreateView; DetailTask refills that same list and then calls
     * notifyDataSetChanged on this adapter.
     */
    private BaseListAdapter<Map<String, String>> adapter;

    /**
     * Global trade account read in onCreate; both tasks read its password and account id on their
     * background threads.
     */
    private TradeAccount session;

    /**
     * An AsyncTask instance can be executed only once, so onActivityCreated replaces a finished
     * task with a new one before running it.
     */
    private QuotaTask quotaTask;    // 管理费额度查询异步任务
    private DetailTask detailTask;  // 套餐明细查询 异步任务

    /**
     * Backing rows of the list; its contents are replaced on each successful detail query, but the
     * list object itself stays the same.
     */
    private ArrayList<Map<String, String>> comboList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored for the network checks, messages and error handling used later.
        this.context = getActivity();
        // 获取全局唯一Session对象
        session = ATradeApp.appData.getTradeAccount();
        // Creating the tasks here ensures that the status checks in onActivityCreated always have
        // an instance to test.
        quotaTask = new QuotaTask();
        detailTask = new DetailTask();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container.
        View view = inflater.inflate(R.layout.xg_trade_combo_my, container, false);
        validDateView = (TextView) view.findViewById(R.id.xg_combo_collect_tv_valid_date);
        quotaView = (TextView) view.findViewById(R.id.xg_combo_collect_tv_quota);
        usableQuotaView = (TextView) view.findViewById(R.id.xg_combo_collect_tv_useable_quota);
        listView = (PullToRefreshListView) view.findViewById(R.id.xg_combo_my_listview);

        // The adapter receives the same comboList instance that DetailTask later clears and
        // refills.
        adapter = new ComboMyAdapter(getActivity(), comboList);
        listView.getRefreshableView().setAdapter(adapter);
        // listView不需要刷新（onPullDown/onPullUp）
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 开启服务器请求
        if (CommonUtil.isNetworkAvailable(context)) {
            // PENDING runs the task, RUNNING only logs, and FINISHED builds a fresh task, because
            // a second execute on a used AsyncTask throws IllegalStateException.
            if (quotaTask.getStatus() == AsyncTask.Status.PENDING) {
                quotaTask.execute();
            } else if (quotaTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(logTag, "startGetOwnDetail() is running");
            } else if (quotaTask.getStatus() == AsyncTask.Status.FINISHED) {
                quotaTask = new QuotaTask();
                quotaTask.execute();
            }
        } else {
            // Each query checks the network separately, so when offline this message is shown once
            // for each of the two queries.
            showMessage(R.string.network_except);
        }

        // The detail query does not wait for the quota query; the two run independently and their
        // replies can arrive in either order.
        if (CommonUtil.isNetworkAvailable(context)) {
            if (detailTask.getStatus() == AsyncTask.Status.PENDING) {
                detailTask.execute();
            } else if (detailTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(logTag, "startGetOwnDetail() is running");
            } else if (detailTask.getStatus() == AsyncTask.Status.FINISHED) {
                detailTask = new DetailTask();
                detailTask.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }


    /**
     * Empty because the queries are started from onActivityCreated instead.
     */
    @Override
    protected final void loadData() {

    }

    //管理费异步任务
    private final class QuotaTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Object... params) {
            // Runs off the UI thread; the request carries only the trade password and account id.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("TRADEPWD", session.getTradePwd());
            paramsMap.put("TRADERID", session.getAccountId());
            return new TradeApi().queryComboQuota(paramsMap);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so the views can be set here; the reply is
            // treated as a map.
            Map<String, Object> reply = (Map<String, Object>) result;
            super.onPostExecute(reply);

            // Logs the reply pretty-printed with a two-space indent.
            AppLog.debug(logTag, JsonFormatter.format(reply.toString(), "  "));

            // If the call fails, helper.handleResponse handles the whole reply, and the views keep
            // their previous text.
            if (CommonUtil.isStateSuccess(reply)) {  //判断是否调用成功
                //调用成功
                List<Map<String, String>> datas = (ArrayList<Map<String, String>>) reply.get("DATAS");
                // Only the first row is used; an empty DATAS list leaves all three views
                // unchanged. Each field is checked on its own: a row with QUOTA but no
                // USEABLE_QUOTA updates only the quota view.
                if (datas.size() > 0) {
                    Map<String, String> quota = datas.get(0);
                    if (MapUtil.hasValue(quota, "VALID_DATE")) {
                        validDateView.setText(quota.get("VALID_DATE"));
                    }
                    if (MapUtil.hasValue(quota, "QUOTA")) {
                        quotaView.setText(quota.get("QUOTA"));
                    }
                    if (MapUtil.hasValue(quota, "USEABLE_QUOTA")) {
                        usableQuotaView.setText(quota.get("USEABLE_QUOTA"));
                    }
                }
            } else {    //调用失败
                // 请求失败
                helper.handleResponse(null, context, reply, true);
            }

        }
    }

    //我的套餐异步任务
    private final class DetailTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Object... params) {
            // Same credentials as QuotaTask, sent to the query for the user's own packages.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("TRADEPWD", session.getTradePwd());
            paramsMap.put("TRADERID", session.getAccountId());
            return new TradeApi().queryMyCombos(paramsMap);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map<String, Object> reply = (Map<String, Object>) result;
            super.onPostExecute(reply);

            // The log is prefixed with GetComboDetailTask so it can be told apart from the quota
            // log.
            AppLog.debug(logTag, "GetComboDetailTask" + JsonFormatter.format(reply.toString(), "  "));

            if (CommonUtil.isStateSuccess(reply)) {  //判断是否调用成功
                //调用成功
                ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) reply.get("DATAS");
                // Clearing before adding replaces all rows rather than appending;
                // notifyDataSetChanged then redraws the list from the new contents.
                comboList.clear();
                comboList.addAll(datas);
                adapter.notifyDataSetChanged();
            } else {    //调用失败
                // 请求失败
                helper.handleResponse(null, context, reply, true);
            }

        }
    }
}

/*
 * Lists the packages that can be applied for and submits an application. onActivityCreated runs
 * DetailTask to fill comboList. The adapter is given a Handler, and handleComboMessage expects a
 * message with what 0 carrying the chosen package's map. That map is stored in comboInfo and a
 * confirmation dialog is shown. Its positive button calls requestToken. TokenTask fetches a token,
 * then SubmitTask sends the credentials, the token and the package's COMM and TAOCANID values. The
 * progress dialog stays visible from the token request until the submission reply arrives.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ComboSubmitAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 套餐申购页面
 */
public class ComboSubmitFragment extends SessionFragment {

    /**
     * Tag for the debug logs of every reply.
     */
    private static final String logTag = AppLog.makeTag(ComboSubmitFragment.class);

    private TradeAccount session;

    private DetailTask detailTask;  // 套餐申购明细查询 异步任务
    /**
     * Package-private so that dialog listeners reach it through requestToken; it is replaced once
     * finished.
     */
    TokenTask tokenTask;    // TOKEN异步任务
    /**
     * Shown in the onPreExecute of both TokenTask and SubmitTask. It is dismissed only after a
     * token failure or after the submission reply.
     */
    private CommonProgressDialog progressDialog;    // 加载数据显示进度框

    private PullToRefreshListView listView;
    private BaseListAdapter<Map<String, String>> adapter;
    private ArrayList<Map<String, String>> comboList = new ArrayList<>();
    /**
     * Passed to the adapter so rows can post the user's selection back to this fragment.
     */
    private Handler handler;

    /**
     * Created the first time it is needed; its message and buttons are set again on each
     * selection, replacing the earlier ones.
     */
    CommonDialog.Builder confirmDialog;    // 提交确认窗口
    private CommonDialog.Builder errorDialog;    // 结果信息提示窗口
    /**
     * Last selected package. SubmitTask reads its COMM and TAOCANID on a background thread, so it
     * must be set before requestToken starts the chain.
     */
    Map<String,String> comboInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getActivity();
        // 获取全局唯一Session对象
        session = ATradeApp.appData.getTradeAccount();
        detailTask = new DetailTask();
        tokenTask = new TokenTask();
        // Must exist before onCreateView hands it to the adapter.
        handler = new ComboListHandler(this);

        progressDialog = CommonProgressDialog.create(context);
        progressDialog.setTitle("操作已经提交");
        CommonProgressDialog.setMessage("请稍候……");
        // Not cancelable, so the user cannot dismiss it while the token and submit requests are in
        // progress.
        progressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xg_trade_combo_do, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.xg_combo_do_lv);

        // The adapter receives both the row list and the handler used for selections.
        adapter = new ComboSubmitAdapter(getActivity(), comboList, handler);
        listView.getRefreshableView().setAdapter(adapter);
        // listView不需要刷新（onPullDown/onPullUp）
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same status handling as elsewhere: start a pending task, only log a running one, and
        // rebuild a finished one because an AsyncTask cannot run twice.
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

    // 列表中选择套餐后弹出申请确认窗口
    void handleComboMessage(Message message) {
        // Messages with any other what value are ignored. For example, with COMM "A1" the dialog
        // asks "确定申请:A1套餐吗?".
        if (message.what == 0) {
            comboInfo = (Map) message.obj;
            String comm = comboInfo.get("COMM");
            if (confirmDialog == null) {
                confirmDialog = new CommonDialog.Builder(getActivity());
            }
            confirmDialog.setMessage("确定申请:" + comm + "套餐吗?");
            confirmDialog.setNegativeButton("取消", new ConfirmCancelListener(this));
            confirmDialog.setPositiveButton("确定", new RetryClickListener(this));
            confirmDialog.create(Boolean.TRUE).show();
        }
    }

    // 申请套餐前先获取TOKEN
    void requestToken() {
        // While a token request is running, another confirmation only shows a wait message, so a
        // second request is not started.
        if (CommonUtil.isNetworkAvailable(context)) {
            if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                tokenTask.execute();
            } else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                showMessage("请稍后，正在请求...");
            } else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                tokenTask = new TokenTask();
                tokenTask.execute();
            }
        } else {
            showMessage(R.string.network_except);
        }
    }

    /**
     * Empty; the list query starts from onActivityCreated.
     */
    @Override
    protected final void loadData() {

    }

    //申请套餐TOKEN异步任务
    private final class TokenTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // The isShowing check avoids showing the dialog twice.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // The token comes from CommonAdapter.fetchSettings rather than TradeApi.
            return new CommonAdapter().fetchSettings();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map<String, Object> reply = (Map<String, Object>) result;

            super.onPostExecute(reply);
            AppLog.debug(logTag, JsonFormatter.format(reply.toString(), "  "));

            // The reply must both succeed and contain TOKEN. On success the progress dialog is
            // left open for SubmitTask; otherwise it is dismissed here.
            if (CommonUtil.isStateSuccess(reply) && reply.containsKey("TOKEN")) {
                // A new SubmitTask is built for each token, so the run-once rule of AsyncTask does
                // not apply here.
                SubmitTask submitTask = new SubmitTask(reply.get("TOKEN").toString());
                submitTask.execute();
            } else {
                // 请求失败
                helper.handleResponse(null, context, reply, true);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    // 套餐申购异步任务
    private final class SubmitTask extends AsyncTask {

        private String token;

        public SubmitTask(String token) {
            this.token = token;
        }


        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // In the normal flow TokenTask already showed the dialog, so this usually does
            // nothing.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected final Object doInBackground(Object... o) {

            // PACKAGEID is filled from the TAOCANID key of the selected package map.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("TRADEPWD", session.getTradePwd());
            paramsMap.put("TRADERID", session.getAccountId());
            paramsMap.put("TOKEN", token);
            paramsMap.put("COMM", comboInfo.get("COMM"));
            paramsMap.put("PACKAGEID", comboInfo.get("TAOCANID"));
            return new TradeApi().applyCombo(paramsMap);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map<String, Object> reply = (Map<String, Object>) result;

            super.onPostExecute(reply);
            AppLog.debug(logTag, JsonFormatter.format(reply.toString(), "  "));

            // Dismissed before either result dialog so the two dialogs are not shown together.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Both outcomes show the same builder with ResultDialogListener. They differ only in
            // the text passed to getErrorMessage and in the call to helper.handleResponse on
            // failure.
            if (CommonUtil.isStateSuccess(reply)) {  //判断是否调用成功
                //调用成功，显示结果窗口
                if (errorDialog == null) {
                    errorDialog = new CommonDialog.Builder(getActivity());
                }
                errorDialog.setMessage(getErrorMessage(reply, "撤单成功"))
                        .setPositiveButton("确定", new ResultDialogListener(ComboSubmitFragment.this));
                errorDialog.create(Boolean.FALSE).show();
            } else {
                // The failure path shows the dialog and then passes the reply to
                // helper.handleResponse with false as its last argument, unlike the true used by
                // the other tasks.
                if (errorDialog == null) {
                    errorDialog = new CommonDialog.Builder(getActivity());
                }
                errorDialog.setMessage(getErrorMessage(reply, "申请套餐出错"))
                        .setPositiveButton("确定", new ResultDialogListener(ComboSubmitFragment.this));
                errorDialog.create(Boolean.FALSE).show();


                // 请求失败
                helper.handleResponse(null, context, reply, false);
            }
        }
    }

    //可申购套餐列表查询异步任务
    private final class DetailTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Object... params) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("TRADERID", session.getAccountId());
            paramsMap.put("TRADEPWD", session.getTradePwd());
            // Sends the account id and password to the query for packages that can be applied for.
            return new TradeApi().queryComboList(paramsMap);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map<String, Object> reply = (Map<String, Object>) result;
            super.onPostExecute(reply);

            AppLog.debug(logTag, JsonFormatter.format(reply.toString(), "  "));

            // Called before the success check, so any refresh state ends whatever the outcome.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(reply)) {  //判断是否调用成功
                //调用成功

                AppLog.debug(logTag, reply.toString());

                ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) reply.get("DATAS");
                // Replaces all rows and then redraws the list; a failed query leaves the previous
                // rows in place.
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

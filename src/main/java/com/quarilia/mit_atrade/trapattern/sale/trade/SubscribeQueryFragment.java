/*
 * Shows the trader's order history in a pull-to-refresh list and lets an order be revoked.
 * OrderQueryTask fetches the orders in the background and refills the list. TokenFetchTask gets a
 * token and hands it, with the selected order, to SaleTradeHelper. Fields without access modifiers
 * are shared with the click listener, the confirm listener and the message handler in this
 * package, which read and write the tap record, the selected order and the progress dialog.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.SubscribeListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the trader's subscription orders. Tapping the same order twice within a second asks to
 * revoke it. Revoking first fetches a token, then runs TokenQueryRunnable on
 * SaleTradeHelper.executor. The result comes back as message 10009 through the handler, and the
 * list is then reloaded.
 */
public class SubscribeQueryFragment extends SessionFragment {

    private static final String logTag = AppLog.makeTag(SubscribeQueryFragment.class);
    /**
     * Order number and time of the last row tap. OrderItemClickListener writes them and resets
     * them to null and 0 when a double tap opens the revoke dialog.
     */
    String lastClickedOrderNo;
    long lastClickTime;
    /**
     * Order the revoke applies to; it is set before showRevokeConfirmDialog reads its WARENAME,
     * PRICE and NUM, and it is sent with the token to TokenQueryRunnable.
     */
    Map<String, String> selectedOrder;
    SubscribeListAdapter<Map<String, String>> adapter;
    TokenFetchTask tokenTask;
    /**
     * Shown by SubscribeRevokeConfirmListener, dismissed when the token fetch ends and again when
     * message 10009 arrives.
     */
    CustomProgressDialog progressDialog;
    private SaleTradeHelper submitter;
    private Handler handler;
    private View rootView;
    /**
     * Rows handed to the adapter; OrderQueryTask clears and refills this same list rather than
     * assigning a new one.
     */
    private ArrayList<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
    private PullToRefreshListView listView;
    private TradeAccount tradeAccount;
    private OrderQueryTask orderQueryTask;

    @Override
    protected void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.tradeAccount = ATradeApp.appData.getTradeAccount();
        this.progressDialog = CustomProgressDialog.create(context);
        handler = new SubscribeMessageHandler(this);
        tokenTask = new TokenFetchTask();
        // The handler is built first because SaleTradeHelper takes it; messages sent to it reach
        // handleRevokeMessage through SubscribeMessageHandler.
        submitter = new SaleTradeHelper(handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.sale_trade_subscribe_query, container, false);
        adapter = new SubscribeListAdapter<>(context, orderList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OrderItemClickListener(this));
        // Orders are queried each time the view is built, and again after a successful revoke.
        loadOrders();
        return rootView;
    }

    /**
     * Starts at most one order query at a time: a pending task runs, a running one is only logged,
     * and a finished one is replaced, because an AsyncTask instance cannot execute twice.
     */
    final void loadOrders() {
        if (orderQueryTask == null) {
            orderQueryTask = new OrderQueryTask();
        }
        if (!CommonUtil.isNetworkAvailable(context)) {
            showMessage(R.string.network_except);
            return;
        }
        if (orderQueryTask.getStatus() == AsyncTask.Status.PENDING) {
            orderQueryTask.execute();
        } else if (orderQueryTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.debug(logTag, "mGetHisDealTask() is running");
        } else if (orderQueryTask.getStatus() == AsyncTask.Status.FINISHED) {
            orderQueryTask = new OrderQueryTask();
            orderQueryTask.execute();
        }
    }

    /**
     * Acts only on message 10009 from the revoke submission; obj is taken as a result map whose
     * state chooses between a success dialog plus reload and helper.handleResponse. The progress
     * dialog closes for every 10009, even when obj is null.
     */
    final void handleRevokeMessage(Message msg) {
        if (msg.what == 10009) {//撤单结果
            progressDialog.dismiss();
            if (msg.obj != null) {
                try {
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    if (CommonUtil.isStateSuccess(result)) {
                        showDialog(context, "撤单成功");
                        loadOrders();
                    } else {
                        helper.handleResponse(null, context, result, true);
                    }
                } catch (Exception e) {
                    // A cast or handling error is printed and dropped, so the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requires selectedOrder to be set; confirming hands off to SubscribeRevokeConfirmListener,
     * which shows the progress dialog and calls requestRevokeToken.
     */
    final void showRevokeConfirmDialog() {
        TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(
                context);
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.subquery_revoke_confirm_order_dialog,
                null);
        TextView product = (TextView) v
                .findViewById(R.id.kind_id);
        TextView price = (TextView) v
                .findViewById(R.id.kind_price);
        TextView volume = (TextView) v
                .findViewById(R.id.kind_num);
        product.setText(selectedOrder.get("WARENAME"));
        price.setText(selectedOrder.get("PRICE"));
        volume.setText(selectedOrder.get("NUM"));
        builder.setCustomView(v);
        builder.setMessage("撤销本次团购？");
        builder.setPositiveButton("确定", new SubscribeRevokeConfirmListener(this));
        builder.setNegativeButton("取消", new RevokeCancelListener(this));
        builder.create().show();
    }

    /**
     * Same single-run rule as loadOrders; a tap while the fetch is running is only logged, so one
     * token request is in flight at a time.
     */
    final void requestRevokeToken() {
        if (!CommonUtil
                .isNetworkAvailable(context)) {
            showMessage(R.string.network_except);
            return;
        }
        if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
            tokenTask.execute();
        } else if (tokenTask
                .getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.info(logTag, "请稍后，正在请求...");
        } else if (tokenTask
                .getStatus() == AsyncTask.Status.FINISHED) {
            tokenTask = new TokenFetchTask();
            tokenTask.execute();
        }
    }

    private final class TokenFetchTask extends AsyncTask {

        /**
         * Returns the settings map, or the empty map it started with if fetchSettings throws, so a
         * failure reaches onPostExecute as a missing token.
         */
        private Map<String, Object> fetchInfo() {
            Map<String, Object> result = new HashMap<String, Object>();
            try {
                CommonAdapter commonAdapter = new CommonAdapter();
                result = commonAdapter.fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchInfo();
        }

        @Override
        protected final void onPostExecute(Object object) {
            Map<String, Object> result = (Map<String, Object>) object;
            // A revoke goes ahead only with a TOKEN entry; a null, empty or token-less map shows a
            // network error instead.
            if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
                ATradeApp.appData.setAccountType(TradeModeCheck.AccountType.SALE);
                // TokenQueryRunnable is an inner class of SaleTradeHelper, so it is created on
                // submitter and then queued on SaleTradeHelper.executor.
                SaleTradeHelper.executor.execute(submitter.new TokenQueryRunnable(result.get("TOKEN").toString(), SubscribeQueryFragment.this.selectedOrder));
            } else {
                SubscribeQueryFragment.this.showMessage("网络错误！");
            }
            // Dismissed on both paths, so a failed fetch does not leave the spinner open.
            SubscribeQueryFragment.this.progressDialog.dismiss();
            super.onPostExecute(result);
        }

    }

    private final class OrderQueryTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Map<String, String> formData = new HashMap<String, String>();
            formData.put("TRADERID", tradeAccount.getAccountId());
            formData.put("TRADEPWD", tradeAccount.getTradePwd());
            SaleApi api = new SaleApi();
            return api.queryHistory(formData);
        }


        @Override
        protected final void onPostExecute(Object object) {
            Map<String, Object> result = (Map<String, Object>) object;
            super.onPostExecute(result);
            AppLog.debug(logTag, JsonFormatter.format(result.toString(), "  "));
            // The pull-to-refresh indicator stops whether the query succeeded or not.
            listView.onRefreshComplete();

            if (CommonUtil.isStateSuccess(result)) {
                List<Map<String, String>> resultList;
                AppLog.debug(logTag, result.toString());
                resultList = (ArrayList<Map<String, String>>) result.get("DATAS");
                // Old rows are cleared first so the list mirrors only the latest response; an
                // empty DATAS list leaves it empty.
                if (orderList != null && orderList.size() > 0) {
                    orderList.clear();
                }
                if (resultList.size() > 0) {
                    orderList.addAll(resultList);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A failed state goes to helper.handleResponse, and the list keeps its previous
                // rows.
                helper.handleResponse(null, context, result, true);
            }

        }

    }
}

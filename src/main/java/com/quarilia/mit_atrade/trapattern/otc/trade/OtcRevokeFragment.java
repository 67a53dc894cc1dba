/*
 * Shows the user's open OTC orders in a pull-to-refresh list, lets rows be selected and cancels
 * all selected orders in one request. The paging fields pageNo and loadingMore are shared with
 * PullRefreshListener, which sets them before calling loadList. LoadListTask snapshots those
 * fields when it starts and then either replaces or appends to items. Row selection arrives as
 * messages to SelectionHandler, which keeps selectedKeys and the submit button in step. Revoking
 * goes through SubmitClickListener's dialog to revoke, whose RevokeTask sends the keys and, on
 * success, clears the selection and reloads page one.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcRevokeAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OTC撤单页面
 */
public class OtcRevokeFragment extends SessionFragment {
    private static final String TAG = AppLog.makeTag(OtcRevokeFragment.class);

    private PullToRefreshListView listView;
    ImageButton sortThreeButton;
    ImageButton sortFourButton;
    private Button thirdTitleButton;
    private Button fourthTitleButton;

    /**
     * Account read once in onCreate; its id, number and trade password go into both the list
     * request and the revoke request.
     */
    private TradeAccount traderInfo;

    @SuppressWarnings("InstanceVariableNamingConvention")
    private CommonDialog.Builder messageDialog;
    @SuppressWarnings("InstanceVariableNamingConvention")
    CommonDialog.Builder cancelConfirmDialog;
    private CommonProgressDialog progressDialog;

    /**
     * Each key is a comma-joined string of four parts (direction, ware id, date, serial number)
     * that RevokeTask splits; as a set, selecting the same row twice counts once.
     */
    Set<String> selectedKeys = new HashSet<String>();

    /**
     * LoadListTask only clears and adds to this list in place, so the adapter built on it sees
     * each change after notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> items;
    OtcRevokeAdapter<Map<String, String>> adapter;

    /**
     * An AsyncTask instance can execute only once, so loadList and revoke replace a FINISHED task
     * with a new instance before running again.
     */
    private LoadListTask loadTask;
    RevokeTask revokeTask;

    OtcTradeRequester requestBuilder;
    Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        traderInfo = ATradeApp.appData.getTradeAccount();

        // Created here so both tasks are PENDING for the first loadList or revoke call.
        loadTask = new LoadListTask();
        revokeTask = new RevokeTask();
        requestBuilder = new OtcTradeRequester();

        // One non-cancelable progress dialog is reused by every RevokeTask, so the back key does
        // not close it while a revoke runs.
        progressDialog = CommonProgressDialog.create(context);
        progressDialog.setTitle("操作已经提交");
        CommonProgressDialog.setMessage("请稍候……");
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.otc_trade_revoke, container, false);
        /*
        获取各种视图
         */
        listView = (PullToRefreshListView) view.findViewById(R.id.otc_revoke_listview);
        submitButton = (Button) view.findViewById(R.id.otc_revoke_btn_submit);
        thirdTitleButton = (Button) view.findViewById(R.id.otc_own_revoke_title_bt_three);
        fourthTitleButton = (Button) view.findViewById(R.id.otc_own_revoke_title_bt_four);
        sortThreeButton = (ImageButton) view.findViewById(R.id.otc_own_revoke_sort_ibt_three);
        sortFourButton = (ImageButton) view.findViewById(R.id.otc_own_revoke_sort_ibt_four);
        /*
        绑定视图事件
         */
        submitButton.setOnClickListener(submitClickListener);
        // Stays disabled until SelectionHandler counts at least one selected key.
        submitButton.setEnabled(false);

        // 设置适配器，注意转型
        //noinspection unchecked
        items = new ArrayList<Map<String, String>>();
        // The adapter gets selectHandler, the handler whose messages keep selectedKeys and the
        // submit button in step.
        adapter = new OtcRevokeAdapter<Map<String, String>>(context, items, selectHandler);
        listView.getRefreshableView().setAdapter(new SlideExpandableAdapter(adapter));
        // Mode BOTH enables pull-down (reload page one) and pull-up (next page), both routed
        // through PullRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullRefreshListener(this));

        // 委托数量和价格的排序状态
        priceSortState = 0;
        // Both column flags restart at 0 with each new view, so the first header tap sorts with
        // state 1.
        numSortState = 0;

        // 排序状态按钮
        if (sortButtons == null) {
            // The array survives view re-creation; only its two slots are refreshed with the new
            // icons, index 0 for price and 1 for quantity.
            sortButtons = new View[2];
        }
        sortButtons[0] = sortThreeButton;
        sortButtons[1] = sortFourButton;

        // 标题按钮的点击事件
        thirdTitleButton.setOnClickListener(new OrderPriceClickListener(this));
        fourthTitleButton.setOnClickListener(new OrderNumClickListener(this));

        // 隐藏初始状态的排序图标
        SortTask.hideViews(sortButtons);

        // 可见并且表示页面加载完毕
        loaded = true;
        // loaded is set first because loadData returns early unless both loaded and visible are
        // true; if the fragment is not yet visible, nothing loads here.
        loadData();

        return view;
    }

    // 延迟加载
    @Override
    protected final void loadData() {
        if (!visible || !loaded) {
            return;
        }
        // 其他的东西进行初始化时
        if (this.selectedKeys != null && this.selectedKeys.size() > 0) {
            // A reload drops any selection and returns the button to the same empty, disabled
            // state SelectionHandler sets for zero keys.
            this.selectedKeys.clear();
            this.submitButton.setText("确认撤单");
            this.submitButton.setEnabled(false);
        }
        // 加载列表，从第一页重新加载
        pageNo = 1;
        loadingMore = false;
        loadList();
        // 隐藏排序
        if (sortButtons != null) {
            SortTask.hideViews(sortButtons);
        }
    }

    /* 3.查询控制 */
    // 标识当前请求的页面的页码
    int pageNo = 1;
    // 加载更多的标识
    boolean loadingMore = false;
    // 订单委托数量和价格的排序状态
    int priceSortState;
    int numSortState;
    View[] sortButtons;

    // 列表项选中状态的处理
    private Handler selectHandler = new SelectionHandler(this);

    // 撤单的响应
    View.OnClickListener submitClickListener = new SubmitClickListener(this);

    /**
     * 加载列表
     */
    final void loadList() {
        // A running task is not queued. A second request while loading only shows a wait message,
        // and pageNo and loadingMore go back to the values of the running task.
        if (CommonUtil.isNetworkAvailable(context)) {
            if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
                // 我的任务没有执行
                loadTask.execute();
            } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                // 我的任务正在执行
                pageNo = loadTask.taskPageNo;
                loadingMore = loadTask.taskLoadingMore;
                showMessage("请稍后，正在请求...");
            } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                // 我的任务执行完了，再吧任务处理
                loadTask = new LoadListTask();
                loadTask.execute();
            }
        } else {
            // 网络未连接或不可用，提示没有网络
            showMessage(R.string.network_except);
        }
    }

    /**
     * 撤单
     */
    final void revoke() {
        // Unlike loadList, a repeat request while a revoke runs changes no state; it only shows
        // the wait message.
        if (CommonUtil.isNetworkAvailable(context)) {
            // 网络连接正常，请求数据
            if (revokeTask.getStatus() == AsyncTask.Status.PENDING) {
                // 我的任务没有执行
                revokeTask.execute();
            } else if (revokeTask.getStatus() == AsyncTask.Status.RUNNING) {
                // 我的任务正在执行
                showMessage("请稍后，正在请求...");
            } else if (revokeTask.getStatus() == AsyncTask.Status.FINISHED) {
                // 我的任务执行完了，再吧任务处理
                revokeTask = new RevokeTask();
                revokeTask.execute();
            }
        } else {
            // 网络未连接或不可用，提示没有网络
            showMessage(R.string.network_except);
        }
    }

    /**
     * 加载订单列表
     */
    private final class LoadListTask extends AsyncTask {
        /**
         * Copies of pageNo and loadingMore taken on the UI thread in onPreExecute; loadList
         * restores the fragment fields from them when a second request arrives mid-load.
         */
        int taskPageNo;
        boolean taskLoadingMore;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            taskPageNo = pageNo;
            taskLoadingMore = loadingMore;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // 设置参数
            Map<String, String> map = new HashMap<String, String>();
            // 设置请求参数
            map.put("TRADERID", traderInfo.traderId);              /*会员ID*/
            map.put("TRADERNO", traderInfo.getAccountId());              /*会员编号*/
            map.put("TRADEPWD", traderInfo.getTradePwd());

            // Pages hold 20 rows; PAGE comes from the snapshot, so changing pageNo during the
            // request does not alter the page asked for.
            map.put("ROWS", "20");                 /*每页记录数*/
            map.put("PAGE", String.valueOf(taskPageNo));                         /*页码*/

            OtcApi requester = new OtcApi();
            return requester.queryRevokeList(map);
        }

        @Override
        protected final void onPostExecute(Object data) {
            @SuppressWarnings("rawtypes") Map result = (Map) data;
            super.onPostExecute(result);

            // 日志
            AppLog.debug(TAG, JsonFormatter.format(result.toString(), "  "));

            // The refresh indicator is stopped on every reply, before any early return.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(result)) {
                if (result == null || result.size() <= 0) {
                    return;
                }
                // 使用增量刷新的方式
                //noinspection unchecked
                List<Map<String, String>> listResult = (ArrayList<Map<String, String>>) result.get("DATAS");

                // An empty page while loading more means there are no more rows: e.g. after
                // pulling up from page 2 to 3, pageNo returns to 2 so the next pull-up asks for
                // page 3 again.
                if (loadingMore && (listResult.size() <= 0)) {
                    // 加载更多却没数据,恢复页码
                    pageNo--;
                    showMessage("加载完毕");
                    return;
                }

                // A fresh load replaces the rows; a load-more appends the new page after them.
                if (!loadingMore) {
                    items.clear();
                }

                if (listResult.size() > 0) {
                    items.addAll(listResult);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On any non-success state the rows stay as they were and pageNo keeps the value
                // set for this request.
                helper.handleResponse(null, context, result, true);
            }
        }
    }

    /**
     * 撤单
     */
    private final class RevokeTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // The check avoids calling show on a dialog that is already up.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // 设置参数
            Map<String, String> map = new HashMap<String, String>();
            // 设置请求参数
            map.put("TRADERID", traderInfo.traderId);              /*会员ID*/
            map.put("TRADERNO", traderInfo.getAccountId());              /*会员编号*/
            map.put("TRADEPWD", traderInfo.getTradePwd());

            // 拼接镁数据
            String keyString;
            String[] keys;
            StringBuilder buySaleBuilder = new StringBuilder("");
            StringBuilder wareIdBuilder = new StringBuilder("");
            StringBuilder fDateBuilder = new StringBuilder("");
            StringBuilder serialNoBuilder = new StringBuilder("");
            // Each key splits into direction, ware id, date and serial number; the four parts go
            // into four parallel strings in the same loop, so the nth entry of each belongs to the
            // same order.
            for (String s : selectedKeys) {
                keyString = s;
                keys = keyString.split(",");

                buySaleBuilder.append(keys[0] + ",");
                wareIdBuilder.append(keys[1] + ",");
                fDateBuilder.append(keys[2] + ",");
                serialNoBuilder.append(keys[3] + ",");
            }

            String buySalSarray = buySaleBuilder.toString();
            String wareIdSarray = wareIdBuilder.toString();
            String fDateSarray = fDateBuilder.toString();
            String serialNoSarray = serialNoBuilder.toString();

            // The trailing comma is cut off; e.g. keys "B,W1,D1,N1" and "S,W2,D2,N2" give BUYORSAL
            // "B,S" and WAREID "W1,W2", in set iteration order.
            map.put("BUYORSAL", buySalSarray.substring(0, buySalSarray.length() - 1));/*买卖方向*/
            map.put("WAREID", wareIdSarray.substring(0, wareIdSarray.length() - 1));/*商品ID*/
            map.put("FDATE", fDateSarray.substring(0, fDateSarray.length() - 1));/*一口价买卖日期*/
            map.put("SERIALNO", serialNoSarray.substring(0, serialNoSarray.length() - 1));/*挂牌流水号*/

            OtcApi requester = new OtcApi();
            return requester.revokeOrders(map);
        }

        @Override
        protected final void onPostExecute(Object data) {
            @SuppressWarnings("unchecked") Map<String, Object> result = (Map<String, Object>) data;
            super.onPostExecute(result);

            AppLog.debug(TAG, JsonFormatter.format(result.toString(), "  "));
            // The progress dialog is closed on every reply, whether it succeeded or not.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (CommonUtil.isStateSuccess(result)) {
                // After clearing, arg1 -1 makes SelectionHandler only refresh the submit button,
                // with no key added or removed. The list is then reloaded from its first page.
                selectedKeys.clear();
                Message message = selectHandler.obtainMessage(0);
                message.arg1 = -1;
                message.sendToTarget();

                pageNo = 1;
                loadingMore = false;
                loadList();

                // getErrorMessage is given 撤单成功 as its default text for the result dialog.
                String tip = getErrorMessage(result, "撤单成功");

                // The builder is made on first success and reused afterwards; its confirm button
                // gets a new RevokeResultConfirmListener each time.
                if (messageDialog == null) {
                    messageDialog = new CommonDialog.Builder(getActivity());
                }
                messageDialog.setTitle("");
                messageDialog.setMessage(tip);
                messageDialog.setPositiveButton("确定", new RevokeResultConfirmListener(OtcRevokeFragment.this));
                messageDialog.create(false).show();
            } else {
                // On failure the selection and the list stay unchanged, so the same orders can be
                // revoked again.
                helper.handleResponse(null, OtcRevokeFragment.this.context, result, true);
            }
        }
    }
}

/*
 * Pages through counterpart listings for one ware and returns the tapped one to the caller.
 * onCreate wires the list and its listeners and reads type and ware from the extras. load is the
 * entry point: load(1), from onResume and the refresh button, reloads from page 1, and load(2)
 * asks for the next page. Each load runs one LoadPageTask, which builds the request in the
 * background and then, on the UI thread, replaces or extends dataList and advances pageNo. choose
 * copies the row at a data index into the result and finishes.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleGpListAdapter;
import com.sxjl.xsjy.fts.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SALE 选择摘牌单：列出某品种对手方的挂牌单（SaleApi.queryListingDetails，每页 20 条），点一行即以
 * 结果码 2 把这一行（extra "map"）交回 PledgeOrderFragment。extra "type" 为 0（买入摘牌）时列出卖出
 * 挂牌（BS=S），否则列出买入挂牌（BS=B）。
 */
public class AtyChooseSaleGp extends AtyBase implements View.OnClickListener {

    private static final String TAG = AppLog.makeTag(AtyChooseSaleGp.class);
    private static final int PAGE_SIZE = 20;

    private TextView wareIdView;
    private TextView wareNameView;
    private PullToRefreshListView listView;
    private SaleGpListAdapter<Map<String, String>> listAdapter;
    /** 适配器持有这个列表，只能原地清空、追加 */
    final ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    /**
     * Value of the type extra; it is 0 when there are no extras, which selects sell listings.
     */
    private int tradeType;
    /**
     * Null when the activity starts without extras; it is then sent as WAREID as it is.
     */
    private String wareId;
    /**
     * Last task started, kept so load can refuse to start a second one while it runs.
     */
    private LoadPageTask loadTask;
    /** 最后一次请求的页码，从 1 开始 */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_choose_sale_gp);
        ImageButton backButton = (ImageButton) findViewById(R.id.returnImgBtn);
        ImageButton refreshButton = (ImageButton) findViewById(R.id.ibtnRefresh);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        wareIdView = (TextView) findViewById(R.id.tv_ware_id);
        wareNameView = (TextView) findViewById(R.id.tv_ware_name);

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        listAdapter = new SaleGpListAdapter<Map<String, String>>(this, dataList);
        listView.setAdapter(listAdapter);
        // BOTH enables pulling from the top and from the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new SaleGpRefreshListener(this));
        listView.setOnItemClickListener(new SaleGpItemClickListener(this));

        // Without extras, type stays 0, wareId stays null and the header fields keep their layout
        // text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tradeType = extras.getInt("type");
            wareId = extras.getString("ware_id");
            wareIdView.setText(wareId);
            wareNameView.setText(extras.getString("ware_name"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都从第 1 页重新读取
        load(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnImgBtn:
                finish();
                break;
            case R.id.ibtnRefresh:
                load(1);
                break;
            default:
                break;
        }
    }

    /**
     * 加载模式 1 从第 1 页刷新，2 加载下一页。正在请求时只记日志，不重复请求。
     */
    final void load(int loadMode) {
        // With no network the pull indicator is stopped here, since no task will run to stop it in
        // onPostExecute.
        if (!CommonUtil.isNetworkAvailable(this)) {
            listView.onRefreshComplete();
            ToastUtil.showToast(this, R.string.network_except);
            return;
        }
        // A finished task reports FINISHED, not RUNNING, so the next call gets through; an
        // AsyncTask instance can run only once, hence a new one for each load.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.debug(TAG, "请稍后，正在请求...");
            return;
        }
        loadTask = new LoadPageTask(loadMode);
        loadTask.execute();
    }

    /**
     * 选中一行：以结果码 2 交回这一行并关闭本页
     */
    final void choose(int index) {
        // Out-of-range indexes, such as a negative position, are ignored and the page stays open.
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        Intent intent = new Intent();
        // The row is copied into a HashMap so the extra is Serializable whatever Map type the
        // response used, and the copy is detached from dataList.
        intent.putExtra("map", (Serializable) new HashMap<String, String>(dataList.get(index)));
        setResult(2, intent);
        finish();
    }

    private final class LoadPageTask extends AsyncTask<Void, Void, Map<String, Object>> {
        /**
         * 1 reloads from page 1; any other value fetches the page after pageNo.
         */
        private final int loadMode;
        /**
         * Page this task requests, fixed in onPreExecute so onPostExecute can record it in pageNo.
         */
        private int page;

        LoadPageTask(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        protected void onPreExecute() {
            // Computed on the UI thread before the background work. Example: pageNo 3 with
            // loadMode 2 gives page 4, and loadMode 1 always gives 1.
            page = loadMode == 1 ? 1 : pageNo + 1;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> result = new HashMap<String, Object>();
            // The SALE account supplies the trader id and trade password for every page request.
            TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);
            Map<String, String> request = new HashMap<String, String>();
            request.put("TRADERID", account.getAccountId());
            request.put("TRADEPWD", account.getTradePwd());
            request.put("WAREID", wareId);
            // 买入摘牌要找卖出挂牌，卖出摘牌要找买入挂牌
            request.put("BS", tradeType == 0 ? "S" : "B");
            request.put("PAGE", String.valueOf(page));
            request.put("NUM", String.valueOf(PAGE_SIZE));
            try {
                // Any exception leaves result as the empty map made above, so onPostExecute
                // receives a map with no entries.
                result = new SaleApi().queryListingDetails(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result == null ? new HashMap<String, Object>() : result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The pull indicator is stopped first, on success and failure alike.
            listView.onRefreshComplete();
            if (!CommonUtil.isStateSuccess(result)) {
                // On failure dataList and pageNo are left unchanged.
                helper.handleResponse(null, AtyChooseSaleGp.this, result, true);
                return;
            }
            List<Map<String, String>> rows = (List<Map<String, String>>) result.get("DATAS");
            // pageNo moves only when rows arrived. Example: pages 1 and 2 loaded gives pageNo 2; a
            // load(2) that gets no rows keeps pageNo at 2, so the next attempt asks for page 3
            // again.
            if (rows != null && rows.size() > 0) {
                if (loadMode == 1) {
                    // A reload replaces the list in place because the adapter holds this same list
                    // object.
                    dataList.clear();
                }
                dataList.addAll(rows);
                pageNo = page;
                listAdapter.notifyDataSetChanged();
            } else if (loadMode == 1) {
                dataList.clear();
                listAdapter.notifyDataSetChanged();
                ToastUtil.showToast(AtyChooseSaleGp.this, R.string.no_data);
            } else {
                ToastUtil.showToast(AtyChooseSaleGp.this, R.string.no_more_data);
            }
        }
    }
}

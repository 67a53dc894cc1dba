/*
 * Lists counterpart listed orders page by page. onResume, the refresh button and
 * ChooseGpRefreshListener all load through loadPage, which drops a request while an earlier
 * LoadPageTask is still running. The task moves the shared pageNo before its request and builds
 * the query from the OTC account and the side. Back on the UI thread it replaces or extends
 * dataList in place and stops the pull indicator.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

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
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcGpListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择摘牌单（OTC 摘牌页）：分页列出对方向的挂牌单（OtcApi.queryOrder），点一行把该行交回
 * ZhaipaiFragment（结果码 2，extra "map"）。extra "type" 为摘牌方向：0 买入摘牌列卖方挂牌（BS "S"），
 * 1 卖出摘牌列买方挂牌（BS "B"）。下拉重读第一页，上拉读下一页。
 */
public class AtyChooseOtcGp extends AtyBase implements View.OnClickListener {

    private static final String TAG = AppLog.makeTag(AtyChooseOtcGp.class);
    /**
     * Rows requested per page, sent as ROWS.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Read once in onCreate from the "type" extra, which defaults to 0. Both the title and the BS
     * parameter test only for 0, so any other value acts as 1.
     */
    int tradeType;
    private PullToRefreshListView listView;
    private OtcGpListAdapter<Map<String, String>> listAdapter;
    /** 列表数据；适配器持有同一个列表，只能就地增删 */
    ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    private LoadPageTask loadTask;
    /**
     * Page number of the last request; LoadPageTask sets it before sending and rolls it back when
     * a load-more fails or comes back empty.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_choose_otc_gp);
        ImageButton backButton = (ImageButton) findViewById(R.id.returnImgBtn);
        ImageButton refreshButton = (ImageButton) findViewById(R.id.ibtnRefresh);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_choose_gp_title);

        tradeType = getIntent().getIntExtra("type", 0);
        titleView.setText(tradeType == 0 ? "选择卖方挂牌" : "选择买方挂牌");

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        // BOTH turns on both pull directions, so ChooseGpRefreshListener receives pull-down and
        // pull-up events.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listAdapter = new OtcGpListAdapter<Map<String, String>>(this, dataList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new GpItemClickListener(this));
        listView.setOnRefreshListener(new ChooseGpRefreshListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen always starts again from page 1.
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnImgBtn:
                finish();
                break;
            case R.id.ibtnRefresh:
                loadPage(1);
                break;
            default:
                break;
        }
    }

    /**
     * 读一页挂牌单：mode 1 从第一页重读并替换列表，mode 2 读下一页接在后面。已有请求在途时不再发起。
     */
    final void loadPage(int mode) {
        if (!CommonUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.network_except);
            // The indicator is released here too; otherwise a pull started while offline would
            // keep spinning.
            listView.onRefreshComplete();
            return;
        }
        // Only a RUNNING task blocks a new one; a finished task is replaced. A call dropped here
        // needs no onRefreshComplete, because the running task calls it when it finishes.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.debug(TAG, "请稍后，正在请求...");
            return;
        }
        loadTask = new LoadPageTask(mode);
        loadTask.execute();
    }

    /**
     * 分页读挂牌单。pageNo 在请求前移动，读更多却没有数据或失败时退回。
     */
    private final class LoadPageTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private final int loadMode;

        LoadPageTask(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        protected final void onPreExecute() {
            // Example: with pages 1 and 2 shown, pageNo is 2. A pull-up makes it 3 before the
            // request. If page 3 comes back empty, onPostExecute puts it back to 2, so the next
            // pull-up asks for page 3 again.
            if (loadMode == 1) {
                pageNo = 1;
            } else {
                pageNo++;
            }
        }

        @Override
        protected final Map<String, Object> doInBackground(Void... params) {
            // The account is read on the background thread each time a page is requested.
            TradeAccount account = ATradeApp.appData.getAccount(AccountType.OTC);
            Map<String, String> map = new HashMap<String, String>();
            map.put("TRADERID", account.traderId);
            map.put("TRADERNO", account.getAccountId());
            map.put("TRADEPWD", account.getTradePwd());
            // 买入摘牌找卖方的挂牌，卖出摘牌找买方的挂牌
            map.put("BS", tradeType == 0 ? "S" : "B");
            map.put("ROWS", String.valueOf(PAGE_SIZE));
            map.put("PAGE", String.valueOf(pageNo));
            return new OtcApi().queryOrder(map);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Map<String, Object> result) {
            // Runs first on every outcome, so the pull header or footer stops on success, on empty
            // results and on errors.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(result)) {
                List<Map<String, String>> list = (List<Map<String, String>>) result.get("DATAS");
                if (list != null && list.size() > 0) {
                    if (loadMode == 1) {
                        // In mode 1 the old rows are dropped only after a non-empty successful
                        // reply, so a failed refresh leaves the list on screen as it was.
                        dataList.clear();
                    }
                    // The adapter holds this same list, so rows are added in place and the adapter
                    // is then notified.
                    dataList.addAll(list);
                    listAdapter.notifyDataSetChanged();
                } else if (loadMode == 2) {
                    pageNo--;
                    ToastUtil.showToast(AtyChooseOtcGp.this, "没有更多了");
                } else {
                    // An empty first page is a real answer, so stale rows are cleared instead of
                    // kept.
                    dataList.clear();
                    listAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(AtyChooseOtcGp.this, "暂无挂牌单");
                }
            } else {
                // A failed reload leaves pageNo at 1; a failed load-more rolls back in the same
                // way as an empty one.
                if (loadMode == 2) {
                    pageNo--;
                }
                helper.handleResponse(null, AtyChooseOtcGp.this, result, true);
            }
        }
    }
}

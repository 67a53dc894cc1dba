/*
 * Shows a pull-to-refresh list of distribution orders fetched page by page from the sale server.
 * onCreateView binds the adapter to dataList, sets pageIndex to 1 and, when the network is up,
 * starts a QueryTask. The task's background step calls SaleApi.queryDistribution, and its
 * UI-thread step merges the returned rows into dataList. traderInfo is set in onCreate, which runs
 * before onCreateView, so the account is in place before the task reads it.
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
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.DistributionListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: SaleDistributionFragment
 * @Description: 派发配送单查询
 *
 */
public class SaleDistributionFragment extends SessionFragment {

    private static final String TAG = AppLog.makeTag(SaleDistributionFragment.class);
    private View rootView;
    private TradeAccount traderInfo;
    private PullToRefreshListView listView;  // 派发配送单查询列表
    private DistributionListAdapter<Map<String, String>> adapter; // 派发配送单查询适配器
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>(); // 派发配送单查询列表数据
    /**
     * Page number sent as PAGEINDEX, starting at 1; onPostExecute steps it back after an empty
     * page so the next request asks for the same page again, e.g. an empty reply for page 3 leaves
     * it at 2.
     */
    private int pageIndex = 0; // 派发配送单查询页码
    private QueryTask queryTask; // 异步查询
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = getActivity();
    	// 获取交易账户资金账号、交易密码
		traderInfo = ATradeApp.appData.getTradeAccount();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sale_trade_distribution_query, container, false);

		// 获取派发配送单查询适配器
		adapter = new DistributionListAdapter<Map<String, String>>(context, dataList);

		// 获取派发配送单查询列表控件并设置其适配器
		listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
		listView.setAdapter(adapter);

		// 清空页码
		pageIndex = 0;
		// 页码自增
		pageIndex++;
		// 空判断
		if (queryTask == null) {
			queryTask = new QueryTask();
		}
		// 如果网络有效，则执行查询，否则提示网络异常
		if (CommonUtil.isNetworkAvailable(context)) {
			// An AsyncTask runs only once, so a RUNNING task is left alone and only logged, and a
			// FINISHED one is replaced by a new instance before executing.
			if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
				queryTask.execute(String.valueOf(pageIndex));
			} else if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
				AppLog.debug(TAG, "mGetHisDealTask() is running");
			} else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
				queryTask = new QueryTask();
				queryTask.execute(String.valueOf(pageIndex));
			}
		} else {
			showMessage(R.string.network_except);
		}

		return rootView;
	}

	private final class QueryTask extends AsyncTask<String, String, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			SaleApi serve = new SaleApi();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("TRADERID", traderInfo.getAccountId());
			paramsMap.put("TRADEPWD", traderInfo.getTradePwd());
			paramsMap.put("PAGEINDEX", params[0]);
			// Fixed page size of 20 rows per request.
			paramsMap.put("PAGESIZE", "20");
			return serve.queryDistribution(paramsMap);
		}

		@Override
		protected void onPostExecute(final Map<String, Object> result) {
			super.onPostExecute(result);
			AppLog.debug(TAG, JsonFormatter.format(result.toString(), "  "));
			
			// 派发配送单记录列表停止更新
			listView.onRefreshComplete();

			if (CommonUtil.isStateSuccess(result)) {
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) result.get("DATAS");
				if (list != null && list.size() > 0) {
					// Page 1 replaces the list and later pages append, so a refresh shows only the
					// fresh rows.
					if (pageIndex == 1) {
						dataList.clear();
					}

					dataList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					if (pageIndex == 1) {
						dataList.clear();
						adapter.notifyDataSetChanged();
						showMessage(R.string.no_data);
					} else {
						showMessage(R.string.no_more_data);
					}
					pageIndex--;
				}
			} else {
				// Non-success replies are left to the inherited helper to report.
				helper.handleResponse(null, context, result, true);
			}
		}

	}

	/**
	 * Empty; the first query is started from onCreateView instead.
	 */
	@Override
	protected final void loadData() {

	}

}

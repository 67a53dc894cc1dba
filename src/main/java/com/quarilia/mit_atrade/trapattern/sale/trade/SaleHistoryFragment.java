/*
 * Shows the revoke history in a pull-to-refresh list, requested 20 rows per page. onCreateView
 * builds the list and loads page 1, and HistoryRefreshListener moves pageIndex and calls loadPage
 * for later pages. loadPage keeps one HistoryTask in flight. The task queries the history in the
 * background and, back on the main thread, replaces or extends items, which the adapter shares.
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
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleRevokeQueryAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SaleHistoryFragment extends SessionFragment {
	private static final String TAG = AppLog
			.makeTag(HistoryDealFragment.class);

	private View rootView;
	
	private HistoryTask loadTask;
	
	private PullToRefreshListView listView;
	
	private TradeAccount account;
	
	private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	
	private SaleRevokeQueryAdapter<Map<String, String>> adapter;
	
	/**
	 * Last requested page, counted from 1. It is package-visible so HistoryRefreshListener can
	 * reset and advance it, and onPostExecute reads it to choose between replacing and appending.
	 */
	int pageIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		account = ATradeApp.appData.getTradeAccount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sale_trade_revoke_query, container, false);
		adapter = new SaleRevokeQueryAdapter<Map<String, String>>(context, items);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
		listView.setAdapter(adapter);
		listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new HistoryRefreshListener(this));
		pageIndex = 0;
		loadPage(++pageIndex);
		return rootView;
	}

	/**
	 * Only one HistoryTask runs at a time. A call made while one is running is logged and dropped,
	 * and pageIndex goes back to the page that task fetches.
	 */
	void loadPage(int pageIndex) {
		if (loadTask == null) {
			loadTask = new HistoryTask();
		}
		if (CommonUtil.isNetworkAvailable(context)) {
			if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
				loadTask.page = pageIndex;
				loadTask.execute(String.valueOf(pageIndex));
			} else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				this.pageIndex = loadTask.page;
				AppLog.info(TAG, "mGetHisDealTask() is running");
			} else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
				// An AsyncTask can execute only once, so a finished task is replaced before the
				// next page is fetched.
				loadTask = new HistoryTask();
				loadTask.page = pageIndex;
				loadTask.execute(String.valueOf(pageIndex));
			}
		} else {
			showMessage(R.string.network_except);
		}
	}

	@Override
	protected void loadData() {
	}

	private final class HistoryTask extends AsyncTask<String, Void, Map<String, ?>> {
		/**
		 * Page this task was started for; loadPage copies it back into pageIndex when another
		 * request arrives while the task runs.
		 */
		int page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected Map<String, ?> doInBackground(String... key) {
			Map<String, String> requestParamsMap = new HashMap<String, String>();
	
			String currentPageIndex = key[0];
	
			requestParamsMap.put("TRADERID", account.getAccountId());
			requestParamsMap.put("TRADEPWD", account.getTradePwd());
			
			requestParamsMap.put("PAGEINDEX", currentPageIndex);
			// PAGEINDEX is the page number that loadPage passed to execute, and pages are
			// requested 20 rows at a time.
			requestParamsMap.put("PAGESIZE", "20");

			SaleApi api = new SaleApi();
			return api.queryRevokeHistory(requestParamsMap);
		}
	
		@Override
		protected void onPostExecute(Map<String, ?> resultData) {
			super.onPostExecute(resultData);
			AppLog.info(TAG, JsonFormatter.format(resultData.toString(), "  "));
			// Stops the refresh indicator before the result is checked, so it stops on success and
			// on failure alike.
			listView.onRefreshComplete();
			if (CommonUtil.isStateSuccess(resultData)) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> dataList = (ArrayList<Map<String, String>>) resultData.get("DATAS");
				if(dataList!=null && dataList.size() > 0) {
					// Page 1 replaces the list and later pages are appended. For example, a
					// pull-down sets pageIndex to 1, so the old rows are cleared before the new
					// rows are added.
					if (pageIndex == 1) {
						items.clear();
					}
					items.addAll(dataList);
					adapter.notifyDataSetChanged();
				} else {
					if (pageIndex == 1) {
						items.clear();
						adapter.notifyDataSetChanged();
						showMessage(R.string.no_data);
					} else {
						showMessage(R.string.no_more_data);
					}
					// An empty page is not counted: pageIndex steps back one, so the next pull-up
					// requests the same page again. After an empty page 1 it drops to 0, and the
					// next pull-up asks for page 1.
					--pageIndex;
				}
			} else {
				// A result whose state is not success is handed to helper.handleResponse as it is.
				helper.handleResponse(null, context, (Map<String, Object>) resultData, true);
			}
		}
	}
}

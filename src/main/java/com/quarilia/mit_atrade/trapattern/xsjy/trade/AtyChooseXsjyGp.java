/*
 * Shows the listing orders for one ware and hands the tapped one back to the caller. onResume
 * reads type, ware_id and ware_name from the launching intent and calls reloadData, which runs a
 * LoadPageTask. The task builds the request from the JQ account and these fields on a worker
 * thread, then on the main thread fills dataList, the same list the adapter reads.
 * ChooseItemListener turns a tap into result code 2 carrying the row map. pageNo is shared by the
 * task and the activity: it is moved before each request and moved back when a load-more fails.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TradeListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择摘牌单
 */
public class AtyChooseXsjyGp extends AtyBase implements OnClickListener {

	private TextView wareIdView;
	private TextView wareNameView;
	/**
	 * 0 makes requestPage ask for sell-side (S) listings; any other value asks for buy-side (B).
	 */
	int tradeType;
	private String wareId;
	private String wareName;
	private PullToRefreshListView listView;
	private ImageButton backButton;
	private ImageButton refreshButton;
	
	private TradeListAdapter listAdapter;
	ArrayList<Map<String, String>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_choose_sale_gp);
		backButton = (ImageButton) findViewById(R.id.returnImgBtn);
		refreshButton = (ImageButton) findViewById(R.id.ibtnRefresh);
		refreshButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		wareIdView = (TextView) findViewById(R.id.tv_ware_id);
		wareNameView = (TextView) findViewById(R.id.tv_ware_name);

		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		// On a new instance dataList is still null here, so the list is created now; the adapter
		// keeps this same instance, which is why later code changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		if (dataList == null) {
			dataList = new ArrayList<Map<String, String>>();
		}

		listAdapter = new TradeListAdapter<>(this, dataList);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new ChooseItemListener(this));

		listView.setOnRefreshListener(new GpListRefreshListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the header and the list are refreshed each time the screen
		// comes back to the front.
		if (getIntent() != null) {
			tradeType = (Integer) getIntent().getExtras().get("type");
			wareId = getIntent().getExtras().getString("ware_id");
			wareName = getIntent().getExtras().getString("ware_name");
			wareIdView.setText(wareId);
			wareNameView.setText(wareName);
			reloadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImgBtn:
			finish();
			break;
		case R.id.ibtnRefresh:
			reloadData();
			break;
		}
	}

	/**
	 * Every task built here uses refresh mode 1. An AsyncTask can execute only once, so a pending
	 * task is started, a running one is left alone and a finished one is replaced by a new
	 * instance.
	 */
	private void reloadData() {

		if (loadTask == null) {
			loadTask = new LoadPageTask(1);
		}

		if (CommonUtil.isNetworkAvailable(this)) {
			if (loadTask.getStatus() == Status.PENDING) {
				loadTask.execute();
			} else if (loadTask.getStatus() == Status.RUNNING) {
				AppLog.debug("AtyChooseXsjyGp", "请稍后，正在请求...");
			} else if (loadTask.getStatus() == Status.FINISHED) {
				// 任务已经执行完了，需要再执行，只能new出来。
				loadTask = new LoadPageTask(1);
				loadTask.execute();
			}
		} else {
			ToastUtil.showToast(this, R.string.network_except);
		}
	}

	final class LoadPageTask extends AsyncTask<Object, Object, Object> {

		/**
		 * 加载模式 1：刷新 2：加载更多
		 */
		private int loadMode = 1;

		public LoadPageTask(int loadMode) {
			this.loadMode = loadMode;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Refresh resets to page 1; load-more advances first, e.g. pageNo 3 becomes 4, and the
			// failure paths in onPostExecute subtract it back to 3.
			if (loadMode == 1) {
				// 如果是刷新，就把页数设置回第一页
				pageNo = 1;
			} else {
				pageNo++;
			}
		}

		@Override
		protected final Object doInBackground(Object... params) {
			return requestPage();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {

			// The cast depends on requestPage always returning a Map, even after a failed request.
			Map<String, Object> map = (Map<String, Object>) result;

			try {

				// A success without a DATAS key leaves the list and pageNo as they are.
				if (CommonUtil.isStateSuccess(map)) {
					if (map.containsKey("DATAS")) {
						List<Map<String, String>> list = (ArrayList<Map<String, String>>) map.get("DATAS");
						// An empty page leaves the current rows untouched on a load-more; a refresh clears them.
						if (list.size() > 0) {
							if (loadMode == 1) {
								dataList.clear();
							}

							dataList.addAll(list);
							listAdapter.notifyDataSetChanged();
						} else {
							if (loadMode == 2) {
								// Undo the increment from onPreExecute so the next load-more asks
								// for the same page again.
								pageNo--;
								Toast.makeText(AtyChooseXsjyGp.this, "没有更多了", Toast.LENGTH_SHORT).show();
							} else {
								dataList.clear();
								listAdapter.notifyDataSetChanged();
								Toast.makeText(AtyChooseXsjyGp.this, "暂无数据", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					// A failed state rolls back a load-more the same way; the response goes to
					// helper.handleResponse, without a callback, only when it carries a message.
					if (loadMode == 2) {
						pageNo--;
					}
					AppLog.debug("AtyChooseXsjyGp", "请求挂牌明细发生异常");

					if (CommonUtil.hasMessage(map)) {
						helper.handleResponse(null, AtyChooseXsjyGp.this, map, true);
					}
				}
			} catch (Exception e) {
				// Any exception while reading the response ends here, for example a
				// ClassCastException from a DATAS value of another type.
				e.printStackTrace();
				if (loadMode == 2) {
					pageNo--;
				}
				AppLog.debug("AtyChooseXsjyGp", "请求挂牌明细发生异常2" + e.getMessage());
			}
		}

		/**
		 * 分页请求挂牌明细
		 */
		private Map<String, Object> requestPage() {
			// Starts as an empty map so that a request that throws still hands a Map to
			// onPostExecute.
			Map<String, Object> data = new HashMap<String, Object>();
			TradeApi api = new TradeApi();
			Map<String, String> map = new HashMap<String, String>();
			
			TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
			
			try {
				map.put("TRADERID", account.getAccountId());
				map.put("TRADEPWD", account.getTradePwd());
				map.put("WAREID", wareId);
				// B表示买，S表示卖
				if (tradeType == 0) {
					map.put("BS", "S");

				} else {
					map.put("BS", "B");
				}

				// PAGE is the value set in onPreExecute; NUM sends the fixed page size of 20.
				map.put("PAGE", "" + pageNo);
				map.put("NUM", "" + pageSize);
				data = api.queryListingDetails(map);
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug("AtyChooseXsjyGp", "请求HTTP挂牌明细出错" + e.getMessage());
			}
			return data;
		}

	}

	private LoadPageTask loadTask;
	private int pageNo = 1;
	private int pageSize = 20;

}

/*
 * Lists the sale account's deal records in a pull-to-refresh list, one page per request. loadData
 * and RefreshListener advance pageIndex and pass it to loadPage, which runs HisDealTask to fetch
 * that page from SaleApi in the background. On the main thread the task replaces the rows for page
 * 1 and appends them for later pages. pageIndex is shared with RefreshListener and steps back when
 * a page comes back empty.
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
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleDealAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 当日成交查询
 */
public class TodayDealFragment extends SessionFragment
{

	private static final String TAG = AppLog.makeTag(TodayDealFragment.class);

	private View rootView;

	private PullToRefreshListView listView;

	private SaleDealAdapter<Map<String, String>> adapter;

	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	private HisDealTask hisDealTask;

	private TradeAccount tradeAccount;

	/**
	 * Number of the last page asked for, counting from 1; it is 0 only before the first load or
	 * after page 1 comes back empty.
	 */
	int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// context is set here so that onCreateView can build the adapter with it.
		context = getActivity();
		// Read once; HisDealTask sends this account's id and password with every page request.
		tradeAccount = ATradeApp.appData.getTradeAccount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.sale_trade_today_deal_query, container, false);

		// 数据
		adapter = new SaleDealAdapter<Map<String, String>>(context, dataList);
		// 数据wigth
		listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
		listView.setAdapter(adapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
		// RefreshListener handles both.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(this));

		loaded = true;

		return rootView;
	}

	@Override
	protected final void loadData()
	{
		if (!visible || !loaded)
		{
			return;
		}
		// 开始加载第一页数据
		pageIndex = 0;
		// Because of the prefix increment, page 1 is requested and pageIndex is already 1 when the
		// reply arrives.
		loadPage(++pageIndex);
	}

	/**
	 * Runs HisDealTask for the given page. The task is started while PENDING and replaced once
	 * FINISHED, because an AsyncTask executes only once.
	 */
	final void loadPage(int page)
	{
		if (hisDealTask == null)
		{
			hisDealTask = new HisDealTask();
		}
		if (CommonUtil.isNetworkAvailable(context))
		{
			if (hisDealTask.getStatus() == AsyncTask.Status.PENDING)
			{
				hisDealTask.execute(String.valueOf(page));
			} else if (hisDealTask.getStatus() == AsyncTask.Status.RUNNING && page == 1)
			{
				// A reload of the first page replaces the running query, whose result is then ignored.
				hisDealTask.cancel(false);
				hisDealTask = new HisDealTask();
				hisDealTask.execute(String.valueOf(page));
			} else if (hisDealTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				// While a query is running, a request for a later page is only logged and the page
				// it asked for is not fetched.
				AppLog.info(TAG, "mGetHisDealTask() is running");
			} else if (hisDealTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				hisDealTask = new HisDealTask();
				hisDealTask.execute(String.valueOf(page));
			}
		} else
		{
			showMessage(R.string.network_except);
		}
	}

	/**
	 * 
	 * 异步查询成交记录
	 * 
	 */
	private final class HisDealTask extends AsyncTask<String, Integer, Map<String, Object>>
	{

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected final Map<String, Object> doInBackground(String... type)
		{
			// PAGEINDEX is the page number passed to execute, as a string.
			Map<String, String> splitParams = new HashMap<String, String>();

			splitParams.put("TRADERID", tradeAccount.getAccountId());
			splitParams.put("TRADEPWD", tradeAccount.getTradePwd());
			splitParams.put("PAGEINDEX", type[0]);

			return new SaleApi().queryHisDeal(splitParams);
		}

		@Override
		protected final void onPostExecute(Map<String, Object> respMap)
		{
			super.onPostExecute(respMap);
			// The refresh indicator is stopped before the reply is checked, so it stops for every
			// reply.
			listView.onRefreshComplete();
			if (CommonUtil.isStateSuccess(respMap))
			{
				ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) respMap.get("DATAS");
				if (datas != null && datas.size() > 0)
				{
					// pageIndex is read when the reply arrives: for page 1 the old rows are
					// dropped before the new ones are added, and for any later page the rows are
					// appended.
					if (pageIndex == 1)
					{
						dataList.clear();
					}
					dataList.addAll(datas);
					adapter.notifyDataSetChanged();
				} else
				{
					if (pageIndex == 1)
					{// 清空数据
						dataList.clear();
						adapter.notifyDataSetChanged();
						showMessage(R.string.no_data);
					} else
					{
						showMessage(R.string.no_more_data);
					}
					// An empty page steps pageIndex back. For example, if page 3 is empty it goes
					// to 2 and the next pull-up asks for page 3 again; an empty page 1 sets it to
					// 0.
					pageIndex--;
				}
			} else
			{
				helper.handleResponse(null, context, respMap, true);
			}
		}
	}
}

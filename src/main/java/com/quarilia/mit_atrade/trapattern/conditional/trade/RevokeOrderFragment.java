/*
 * Shows the account's revocable orders in a pull-to-refresh list, tracks which ones the user
 * ticks, and revokes them in two steps: first a token, then the revoke. LoadOrdersTask fills the
 * shared orders list and resets the selection, while SelectionHandler keeps selectedOrders and the
 * submit button in step. After the user confirms, requestToken runs RequestTokenTask, and its
 * success starts RevokeOrderTask with the returned TOKEN. One progress dialog stays up across the
 * token and revoke tasks, and whichever task ends the chain dismisses it. The list is reloaded
 * after every revoke attempt.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.RevokeOrderAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 撤单页面
 */
public class RevokeOrderFragment extends SessionFragment
{

	private static final String TAG = AppLog.makeTag(RevokeOrderFragment.class);

	private PullToRefreshListView listView;

	Button submitButton;

	private BaseListAdapter<Map<String, String>> adapter;
	/**
	 * Backing list shared with the adapter; LoadOrdersTask clears and refills this same object
	 * instead of replacing it.
	 */
	private ArrayList<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	// 选中的
	Set<Map<String, String>> selectedOrders = new HashSet<Map<String, String>>();

	View.OnClickListener submitClickListener = new RevokeClickListener(this);

	/**
	 * An AsyncTask instance can run only once, so loadOrders and requestToken swap in a fresh task
	 * after the current one has finished.
	 */
	private LoadOrdersTask orderLoadTask;
	private TradeAccount tradeHelper;
	/**
	 * Package-visible so RevokeClickListener can create it lazily and reuse it.
	 */
	CommonDialog.Builder confirmDialog;
	private CommonDialog.Builder resultDialog;
	RequestTokenTask tokenTask;
	private CommonProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Its account id and trade password go into every request this fragment makes.
		tradeHelper = ATradeApp.appData.getTradeAccount();
		orderLoadTask = new LoadOrdersTask();
		tokenTask = new RequestTokenTask();
		progressDialog = CommonProgressDialog.create(context);
		progressDialog.setTitle("操作已经提交");
		CommonProgressDialog.setMessage("请稍候……");
		// Not cancelable, so the user cannot close it while a token or revoke request is running;
		// the tasks dismiss it themselves.
		progressDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.xg_trade_revoke, container,
				false);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.xg_revoke_listview);
		submitButton = (Button) view.findViewById(R.id.xg_revoke_btn_submit);
		// Starts disabled because nothing is selected yet; SelectionHandler enables it once
		// selectedOrders is non-empty.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(submitClickListener);

		// The adapter is handed messageHandler, the SelectionHandler that maintains
		// selectedOrders.
		adapter = new RevokeOrderAdapter(getActivity(), orders, messageHandler);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//listView设置为刷新模式
		listView.setOnRefreshListener(new RefreshListener(this));//添加刷新监听
		// loaded must be set before loadData, which only fetches when both visible and loaded are
		// true.
		loaded = true;
		loadData();
		return view;
	}

	@Override
	protected final void loadData()
	{
		if (visible && loaded)
		{
			loadOrders();
		}
	}

	/**
	 * 从网络获取委托数据
	 */
	final void loadOrders()
	{
		if (CommonUtil.isNetworkAvailable(context))
		{
			// PENDING runs the existing task, RUNNING only tells the user instead of starting a
			// second request, and FINISHED creates a new task because a finished AsyncTask cannot
			// be executed again.
			if (orderLoadTask.getStatus() == AsyncTask.Status.PENDING)
			{
				orderLoadTask.execute();
			}
			else if (orderLoadTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				showMessage("请稍后，正在请求...");
			}
			else if (orderLoadTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				orderLoadTask = new LoadOrdersTask();
				orderLoadTask.execute();
			}
		}
		else
		{
			showMessage(R.string.network_except);
		}
	}

	/**
	 * 请求撤单所需的TOKEN
	 */
	final void requestToken()
	{
		if (CommonUtil.isNetworkAvailable(context))
		{
			// Uses the same three-state handling as loadOrders, so a token request that is already
			// in progress is not started twice.
			if (tokenTask.getStatus() == AsyncTask.Status.PENDING)
			{
				tokenTask.execute();
			}
			else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				showMessage("请稍后，正在请求...");
			}
			else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				tokenTask = new RequestTokenTask();
				tokenTask.execute();
			}
		}
		else
		{
			showMessage(R.string.network_except);
		}
	}

	/**
	 * Assigned with the other field initializers when the fragment is constructed, before
	 * onCreateView passes it to the adapter.
	 */
	private Handler messageHandler = new SelectionHandler(this);


	/**
	 * 撤单
	 * 
	 * @see android.os.AsyncTask
	 * 
	 */
	private final class RevokeOrderTask extends AsyncTask
	{

		private String token;

		public RevokeOrderTask(String token)
		{
			this.token = token;
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			// RequestTokenTask has normally shown the dialog already, so this only shows it when
			// it is not visible.
			if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}

		@Override
		protected final Object doInBackground(Object[] arg0)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("TRADEPWD", tradeHelper.getTradePwd());
			params.put("TRADERID", tradeHelper.getAccountId());
			StringBuilder wares = new StringBuilder("");
			StringBuilder serial = new StringBuilder("");
			// Both strings are built in the same loop, so the n-th WAREID and the n-th SERIALNO
			// come from the same order; for example, serials S1 and S2 give "S1,S2,", and the
			// substring below trims that to "S1,S2".
			for (Map<String, String> rec : selectedOrders)
			{
				wares.append(rec.get("WAREID") + ",");
				serial.append(rec.get("SERIALNO") + ",");
			}
			String waretemp = wares.toString();
			String serialtemp = serial.toString();
			// Trimming the last character needs at least one selected order; SelectionHandler
			// keeps the submit button disabled while the set is empty.
			params.put("SERIALNO",
					serialtemp.substring(0, serialtemp.length() - 1));
			params.put("WAREID", waretemp.substring(0, waretemp.length() - 1));
			params.put("TOKEN", token);
			TradeApi api = new TradeApi();
			return api.revokeOrders(params);
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			AppLog.debug(TAG, JsonFormatter.format(resultMap.toString(), "  "));
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// On success the selection is cleared, and a message with what 0 and arg1 -1 makes
			// SelectionHandler skip add and remove and only reset the button to a disabled "确认撤单".
			if (CommonUtil.isStateSuccess(resultMap))
			{
				selectedOrders.clear();
				Message message = messageHandler.obtainMessage(0);
				message.arg1 = -1;
				message.sendToTarget();

				if (resultDialog == null)
				{
					resultDialog = new CommonDialog.Builder(getActivity());
				}
				resultDialog
						.setMessage(
								getErrorMessage(resultMap, "撤单成功")).setPositiveButton("确定",
								new ResultOkListener(
										RevokeOrderFragment.this));
				resultDialog.create(false).show();
			}
			else
			{
				helper.handleResponse(null, context,
						resultMap, true);
			}
			// The list is reloaded whether the revoke succeeded or failed, so it shows the
			// server's current orders.
			loadOrders();
		}
	}

	/**
	 * 请求TOKEN
	 */
	private final class RequestTokenTask extends AsyncTask
	{

		private RequestTokenTask()
		{
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}

		@Override
		protected final Object doInBackground(Object[] arg0)
		{
			CommonAdapter commonApi = new CommonAdapter();
			return commonApi.fetchSettings();
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			AppLog.debug(TAG, JsonFormatter.format(resultMap.toString(), "  "));
			// The revoke starts only when the state is a success and a TOKEN entry is present; the
			// progress dialog stays open into RevokeOrderTask.
			if (CommonUtil.isStateSuccess(resultMap)
					&& resultMap.containsKey("TOKEN"))
			{
				new RevokeOrderTask(resultMap.get("TOKEN")
						.toString()).execute();
			}
			else
			{
				helper.handleResponse(null, context,
						resultMap, true);
				// The chain ends here on failure, so the dialog opened in onPreExecute is closed.
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 获取挂单委托数据
	 * 
	 */
	private final class LoadOrdersTask extends AsyncTask
	{

		private LoadOrdersTask()
		{
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object[] arg0)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("TRADERID", tradeHelper.getAccountId());
			params.put("TRADEPWD", tradeHelper.getTradePwd());
			TradeApi api = new TradeApi();
			return api.queryRevocableOrders(params);
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			AppLog.debug(TAG, JsonFormatter.format(resultMap.toString(), "  "));
			// Ends the pull-to-refresh indicator whether the load succeeded or failed.
			listView.onRefreshComplete();
			if (CommonUtil.isStateSuccess(resultMap))
			{
				AppLog.debug(TAG, resultMap.toString());
				ArrayList<Map<String, String>> recs = (ArrayList<Map<String, String>>)resultMap.get("DATAS");
				// Cleared and refilled in place because the adapter holds this same list; DATAS is
				// cast to a list of string maps.
				orders.clear();
				orders.addAll(recs);
				adapter = new RevokeOrderAdapter(getActivity(), orders, messageHandler);
				listView.getRefreshableView().setAdapter(adapter);
				
				// Old selections point to orders from the previous load, so they are dropped, and
				// the button is reset with the same arg1 -1 message.
				selectedOrders.clear();
				Message message = messageHandler.obtainMessage(0);
				message.arg1 = -1;
				message.sendToTarget();
			}
			else
			{
				helper.handleResponse(null, context,
						resultMap, true);
			}
		
		}
	}

}

/*
 * Lists today's bank transfer records. The query starts as the activity is created and sends the
 * account identifiers with the stored money password. A successful response's DATAS list replaces
 * the adapter's backing list in place, and failures go to the shared response handler.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.funds.adapter.TodayDetailAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FundsTodayDetailFragment extends SessionFragment {
	private static final String TAG = AppLog.makeTag(FundsTodayDetailFragment.class);


	private ListView listView;
	private TodayDetailAdapter adapter;
	private ProgressBar progressBar;
	
	private FundsAdapter requester;
	private TradeAccount userInfo;
	
	private FundsTodayDetailTask task;
	private Context context;
	
	/**
	 * Owned here and handed to TodayDetailAdapter; refreshed with clear plus addAll, so the
	 * adapter keeps the same list.
	 */
	private ArrayList<Map<String, String>> items = new ArrayList<Map<String,String>>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new FundsAdapter();
        context = getActivity();
        task = new FundsTodayDetailTask();
        userInfo = ATradeApp.appData.getTradeAccount();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trade_funds_today_detail, container, false);
		listView = (ListView) v.findViewById(R.id.trade_funds_today_detail_lv);
		progressBar = (ProgressBar) v.findViewById(R.id.trade_funds_today_detail_progressbar);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new TodayDetailAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		
		// Loading starts here rather than in loadData, which does nothing; without a network only
		// the error message is shown.
		if (CommonUtil.isNetworkAvailable(context)) {
			// PENDING runs, RUNNING asks the user to wait, and FINISHED is replaced, because an
			// AsyncTask can only execute once.
			if (task.getStatus() == AsyncTask.Status.PENDING) {
				task.execute();
			} else if (task.getStatus() == AsyncTask.Status.RUNNING) {
				showMessage("请稍后，正在请求...");
			} else if (task.getStatus() == AsyncTask.Status.FINISHED) {
				task = new FundsTodayDetailTask();
				task.execute();
			}
		} else {
			showMessage(R.string.network_except);
		}
	}

	@Override
	protected final void loadData() {
		
	}
	
	private final class FundsTodayDetailTask extends AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, String> transfer = new HashMap<String, String>();
			
			transfer.put("CUSTBANKACCTNO", userInfo.getBankAccountNo());
			transfer.put("CUSTTRADEID", userInfo.getAccountId());
			transfer.put("TRADERNO", userInfo.getAccountId());
			transfer.put("BANKID", userInfo.getBankId());
			
			// This screen has no password prompt, so the stored money password from the account is
			// sent.
			transfer.put("CUSTMONEYPWD", userInfo.getMoneyPwd());
			
			transfer.put("MONEYTYPE", "0");
			transfer.put("MEMO", "市场银行转账明细查询");
			
			return requester.queryFundsAccount(transfer);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// Hidden before the outcome is checked, so it disappears on both success and failure.
			progressBar.setVisibility(View.GONE);
			AppLog.debug(TAG, JsonFormatter.format(result.toString(), "  "));
			if (CommonUtil.isStateSuccess(result)) {
				// Unchecked cast: DATAS must hold an ArrayList of string maps, or this throws
				// ClassCastException; a missing DATAS yields null and addAll then throws.
				ArrayList<Map<String, String>> list = 
						(ArrayList<Map<String, String>>)result.get("DATAS");
				items.clear();
				items.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				helper.handleResponse(null, context, result, true);
			}
		}

	}
}

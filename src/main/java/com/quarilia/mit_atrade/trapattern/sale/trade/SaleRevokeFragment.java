/*
 * Lists sale orders so the user can select several and revoke them in one batch. onCreateView
 * wires the list, the sort headers and the revoke button, and loadData asks SaleTradeHelper for
 * page 1. Page results, row selection changes and revoke results all arrive as messages to handler
 * and are processed in handleRevokeMessage. Checked rows are tracked as keys in selectedSerials,
 * which drives the button label and is passed to the batch revoke. A revoke goes from onClick
 * through a confirmation dialog to submitRevoke. There, RevokeTask fetches a token before a
 * BatchQueryRunnable is queued on SaleTradeHelper.executor.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleRevokeAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SaleRevokeFragment extends
		SessionFragment implements View.OnClickListener {
	/**
	 * 获取参数构建Fragment的工厂方法
	 *
	 * @return SaleRevokeFragment实例
	 */
	public static SaleRevokeFragment newInstance() {
		SaleRevokeFragment fragment = new SaleRevokeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Receives loader, adapter and row-click messages. It is built in onCreate before the loader
	 * and adapter that post to it.
	 */
	Handler handler;

	/**
	 * Reused while it is PENDING. submitRevoke replaces it once it is FINISHED, because an
	 * AsyncTask executes only once.
	 */
	RevokeTask revokeTask;

	CustomProgressDialog progressDialog;

	PullToRefreshListView listView;

	/**
	 * Rows currently shown, shared with the adapter. Each row is a map of string fields such as
	 * STATUS, SERIALNO, WAREID and DATE.
	 */
	ArrayList<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	/**
	 * Scratch list for case 10008: rows that match revoked keys are collected here first and then
	 * removed together, so orders is not changed while it is being iterated.
	 */
	ArrayList<Map<String, String>> removedOrders = new ArrayList<Map<String, String>>();

	/**
	 * Keys have the form SERIALNO + "," + WAREID + "," + DATE, for example "1001,A,20240101", the
	 * "orderNo,wareId,date" items BatchQueryRunnable splits. Case 10008 matches orders against this
	 * exact format.
	 */
	Set<String> selectedSerials = new HashSet<String>();

	private Button numButton;

	private Button statusButton;

	Button revokeButton;

	ProgressBar progressBar;

	SaleTradeHelper loader;

	/**
	 * Last requested page, counted from 1. loadData, RevokeRefreshListener and case 10008 move it,
	 * and case 10006 steps it back when a page comes back empty.
	 */
	int pageIndex = 0;

	/**
	 * Sort direction shared by both header listeners, toggled between 0 and 1 on each tap and
	 * passed to bindSortArrow.
	 */
	int sortOrder;

	/**
	 * Holds both sort arrow buttons so SortTask.hideViews can hide them in one call.
	 */
	View[] sortArrows;

	ImageButton numSortButton;

	ImageButton statusSortButton;

	SaleRevokeAdapter<Map<String, String>> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    handler = new RevokeMessageHandler(this);
		revokeTask = new RevokeTask();
		loader = new SaleTradeHelper(handler);
		progressDialog = CustomProgressDialog.create(context);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.sale_trade_revoke, container, false);
	    
	    listView = (PullToRefreshListView) view.findViewById(R.id.tzp_trade_ptr_lv_revoke);
		progressBar = (ProgressBar) view.findViewById(R.id.tzp_trade_pbar_revoke);
		
		revokeButton = (Button) view.findViewById(R.id.tzp_trade_btn_revoke);
		numButton = (Button) view.findViewById(R.id.tzp_trade_btn_trust_price_num);
		numSortButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_trust_price_num);
		statusButton = (Button) view.findViewById(R.id.tzp_trade_btn_status);
		statusSortButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_status);
		
		adapter = new SaleRevokeAdapter<Map<String, String>>(
				this.context, orders, handler);
		listView.setAdapter(adapter);
		listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
	    listView.setOnRefreshListener(new RevokeRefreshListener(this));
		listView.setOnItemClickListener(new RevokeItemClickListener(this));
		
		progressBar.setVisibility(View.VISIBLE);
		revokeButton.setOnClickListener(this);
		numSortButton.setVisibility(View.GONE);
		statusSortButton.setVisibility(View.GONE);
	    
	    sortOrder = 1;
		
		if (sortArrows == null) {
			sortArrows = new View[2];
		}
		sortArrows[0] = numSortButton;
		sortArrows[1] = statusSortButton;

		numButton.setOnClickListener(new NumSortClickListener(this));
		statusButton.setOnClickListener(new StatusSortClickListener(this));
		SortTask.hideViews(sortArrows);
		// loaded must be true before loadData runs, because loadData returns early unless both
		// visible and loaded are set.
		loaded = true;
		loadData();
	    
	    return view;
	}
	
	@Override
	protected void loadData() {
		if (!visible || !loaded) {
			return;
		}
		// A reload invalidates the selection, so the checks, the keys and the button label are
		// reset before page 1 is requested.
		adapter.clearSelection();
		selectedSerials.clear();
		revokeButton.setText("确认撤单");
		revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
		SortTask.hideViews(sortArrows);
		pageIndex = 0;
		loader.queryPage(++pageIndex);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tzp_trade_btn_revoke) {
			// Disabled at once to block double taps. It is enabled again right here when nothing
			// is selected, and otherwise by the revoke result or by the failure paths of
			// submitRevoke and RevokeTask.
			revokeButton.setEnabled(false);
			if (selectedSerials.size() > 0) {
				TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(context);
				builder.setMessage("确认撤销选中的委托单？");
				builder.setTitle("信息提示");
				builder.setPositiveButton("确定", new RevokeConfirmListener(this));
				builder.setNegativeButton("取消", new RevokeCancelListener(this));
				builder.create().show();
			} else {
				revokeButton.setEnabled(true);
			}
		}
	}

	void handleRevokeMessage(Message msg) {
		switch (msg.what) {
			case 20001:
				SortTask.hideViews(sortArrows);
				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				break;
				
			// a page of orders was loaded
			case 10006:
				SortTask.hideViews(sortArrows);
				progressBar.setVisibility(View.GONE);
				if (msg.obj != null) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, Object> result = (Map<String, Object>) msg.obj;
						if (CommonUtil.isStateSuccess(result)) {
							@SuppressWarnings("unchecked")
							List<Map<String, String>> dataList = (ArrayList<Map<String, String>>)result.get("DATAS");
							if(dataList!=null && dataList.size() > 0) {
								// Same paging rule as the history list: page 1 replaces orders and
								// later pages append. An empty page steps pageIndex back so it can
								// be requested again, and on page 1 it also clears the list.
								if (pageIndex == 1) {
									orders.clear();
								}
								orders.addAll(dataList);
								adapter.notifyDataSetChanged();
							} else {
								if (pageIndex == 1) {
									orders.clear();
									adapter.notifyDataSetChanged();
									showMessage(R.string.no_data);
								} else {
									showMessage(R.string.no_more_data);
								}
								--pageIndex;
							}
						} else {
							helper.handleResponse(null, context, result, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listView.onRefreshComplete();
				break;
				
			// the revoke request has finished
			case 10008:
				// The progress dialog closes and the button is enabled before the result is read,
				// so both happen even when msg.obj is null.
				progressDialog.dismiss();
				revokeButton.setEnabled(true);
				if (msg.obj != null) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, Object> result = (Map<String, Object>) msg.obj;
						if (CommonUtil.isStateSuccess(result)) {
							if (orders != null) {
								removedOrders.clear();
								// Rebuilds each row's key in the same format as the selection
								// keys. For example, a row with SERIALNO 7, WAREID W2 and DATE D
								// gives "7,W2,D", and it is removed only if that key was selected.
								for (Map<String, String> map2 : orders) {
									String serial = map2.get("SERIALNO");
									String wareid = map2.get("WAREID");
									String value = serial + "," + wareid + "," + map2.get("DATE");
									if (selectedSerials.contains(value)) {
										removedOrders.add(map2);
									}
								}
								orders.removeAll(removedOrders);
							}
							showDialog(context, "撤单成功");
							adapter.clearSelection();
							selectedSerials.clear();
							revokeButton.setText("确认撤单");
							revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
							// Reloads page 1 and sets pageIndex back to 1.
							pageIndex = 1;
							loader.queryPage(pageIndex);
						} else {
							helper.handleResponse(null, context, result, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				
			// the selection of an order changed
			case 10007:
				// arg1 20002 adds the text of msg.obj and 20003 removes it. Because
				// selectedSerials is a set, adding a key twice or removing an absent key leaves it
				// unchanged.
				switch(msg.arg1){
					// item selected
					case 20002:
						selectedSerials.add(msg.obj.toString());
						break;
						
					// item deselected
					case 20003:
						selectedSerials.remove(msg.obj.toString());
						break;
						
					default :
						break;
				}
				// The label counts the selections; for example, three checked rows give
				// 已选择3条，确认撤单. The active background shows only while at least one row is selected.
				if (selectedSerials.size() > 0) {
					revokeButton.setText("已选择"+selectedSerials.size()+"条，确认撤单");
					revokeButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
				} else {
					revokeButton.setText("确认撤单");
					revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
				}
				break;
		}
	}

	void submitRevoke() {
		// Without a network no task will report back, so the progress dialog and the button are
		// restored here.
		if (CommonUtil.isNetworkAvailable(context)) {
			if (revokeTask.getStatus() == AsyncTask.Status.PENDING) {
				revokeTask.execute();
			} else if (revokeTask.getStatus() == AsyncTask.Status.RUNNING) {
				AppLog.debug("SaleFragmentRevoke", "请稍后，正在请求...");
			} else if (revokeTask.getStatus() == AsyncTask.Status.FINISHED) {
				revokeTask = new RevokeTask();
				revokeTask.execute();
			}
		} else {
			progressDialog.dismiss();
			revokeButton.setEnabled(true);
			showMessage(R.string.network_except);
		}
	}

	@SuppressWarnings("unchecked")
	private final class RevokeTask extends AsyncTask<Void, Void, Map<String, ?>> {
		@Override
		protected Map<String, ?> doInBackground(Void... params) {
			// Starts as an empty map, so an exception from fetchSettings returns an empty result
			// that onPostExecute treats as failure.
			Map<String, ?> result = new HashMap<String, Object>();
			try {
				CommonAdapter api = new CommonAdapter();
				result = api.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, ?> result) {
			// Proceeds only when the result is non-empty and holds TOKEN. The account type is set
			// to SALE, then the batch revoke is queued with that token and the current
			// selectedSerials set.
			if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
				ATradeApp.appData.setAccountType(TradeModeCheck.AccountType.SALE);
				SaleTradeHelper.executor.execute(
						loader.new BatchQueryRunnable(result.get("TOKEN").toString(), selectedSerials));
			} else {
				revokeButton.setEnabled(true);
				showMessage("网络错误！");
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}

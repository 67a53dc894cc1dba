/*
 * Bank-card balance screen. It shows the bank account read-only and a password field; queryBalance
 * checks that the password is non-empty and the network is up, then runs FundsRemainTask, which
 * posts the query. On success it fills three rows (trader id, total available, total withdrawable)
 * and swaps the login form for the list. An account flagged as not queryable gets the submit
 * button hidden and a notice dialog, while the rest of setup still runs.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog.Builder;
import com.quarilia.mit_atrade.funds.FundsDetailFragment.FundsItem;
import com.quarilia.mit_atrade.funds.adapter.FundsListAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FundsRemainFragment extends SessionFragment {
	private static final String TAG = AppLog.makeTag(FundsRemainFragment.class);

	
	private LinearLayout loginLayout;
	private EditText accountEdit;
	EditText pwdEdit;
	CheckBox showPwdCheck;
	private Button submitButton;
	private ListView listView;
	private FundsListAdapter adapter;
	
	private ProgressBar progressBar;
	
	private FundsAdapter requester;
	private TradeAccount userInfo;
	
	FundsRemainTask task;
	Context context;
	
	private Builder unsupportedBankDialog;
	
	/**
	 * Owned here and shared with FundsListAdapter; the task clears and refills it in place and
	 * then notifies the adapter, so the adapter's reference stays valid.
	 */
	private ArrayList<FundsItem> items = new ArrayList<FundsItem>();
	
	/** 点击监听对象 */
	View.OnClickListener clickListener = new FundsRemainClickListener(FundsRemainFragment.this);
	
	/**
	 * Parsed in onActivityCreated from the account's query-password type; 0 means fund password
	 * and 1 bank password. It picks the hint, the empty-password message and which request fields
	 * get the typed text.
	 */
	int pwdType = -1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new FundsAdapter();
        context = getActivity();
        task = new FundsRemainTask();
        userInfo = ATradeApp.appData.getTradeAccount();
        
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trade_funds_remain, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.trade_funds_remain_progressbar);
		
		loginLayout = (LinearLayout) v.findViewById(R.id.trade_funds_remain_login_layout);
		accountEdit = (EditText) v.findViewById(R.id.trade_funds_remain_login_edittext_account);
		pwdEdit = (EditText) v.findViewById(R.id.trade_funds_remain_login_edittext_password);
		showPwdCheck = (CheckBox) v.findViewById(R.id.trade_funds_remain_login_checkbox_password);
		submitButton = (Button) v.findViewById(R.id.trade_funds_remain_login_btn_submit);
		
		listView = (ListView) v.findViewById(R.id.trade_funds_remain_listview);
		
		submitButton.setOnClickListener(clickListener);
		showPwdCheck.setOnClickListener(clickListener);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new FundsListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		
		// Calling equals on the literal means a null flag counts as queryable instead of throwing.
		if ("N".equals(ATradeApp.appData.getTradeAccount().getIsQuery())) {
			submitButton.setVisibility(View.GONE);
			pwdEdit.setEnabled(false);
			if (unsupportedBankDialog == null) {
				unsupportedBankDialog = new Builder(getActivity());
			}
			unsupportedBankDialog.setMessage("对不起,该银行不支持查询余额")
	        .setPositiveButton("确定", new FundsRemainDialogListener(FundsRemainFragment.this));
			unsupportedBankDialog.create(Boolean.FALSE).show();
		}
		
		// parseInt throws if the query-password type is null or not an integer.
		pwdType = Integer.parseInt(userInfo.getQueryPwdType());
		accountEdit.setText(userInfo.getBankAccountNo());
		accountEdit.setEnabled(false);
		if (pwdType == 0) {
			pwdEdit.setHint("请输入资金密码");
		} else if (pwdType == 1) {
			pwdEdit.setHint("请输入银行密码");
		}
	}

	/**
	 * 校验密码后查询余额
	 */
	void queryBalance() {
		// Trimmed, so a password of only spaces counts as empty. With a type other than 0 or 1 no
		// message is shown, but the query is still blocked.
		String pwd2 = pwdEdit.getText().toString().trim();
		boolean error2 = false;
		if (StringUtil.isEmpty(pwd2)) {
			error2 = true;
		}
		if (error2) {
			if (pwdType == 0) {
				showMessage("请输入资金密码");
			} else if (pwdType == 1) {
				showMessage("请输入银行密码");
			}
			return;
		}
		boolean isNetworkAvailable = CommonUtil.isNetworkAvailable(context);
		if(isNetworkAvailable){
			// Same single-use handling as the deposit screen: PENDING runs, RUNNING asks the user
			// to wait, FINISHED is replaced with a new task.
			if (task.getStatus() == AsyncTask.Status.PENDING) {
				task.execute();
			} else if (task.getStatus() == AsyncTask.Status.RUNNING) {
				showMessage("请稍后，正在请求...");
			} else if (task.getStatus() == AsyncTask.Status.FINISHED) {
				task = new FundsRemainTask();
				task.execute();
			}
		}else{
			showMessage(R.string.network_except);
		}
	}

	@Override
	protected final void loadData() {
		
	}
	
	/**
	 * 从交易接口查询资金信息
	 * 
	 */
	private final class FundsRemainTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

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
			transfer.put("BANKID", userInfo.getBankId());
			transfer.put("BUSINTYPE", "0");
			transfer.put("MONEYSTY", "0");
			transfer.put("MONEYTYPE", "0");
			transfer.put("TRADERNO", userInfo.getAccountId());
			transfer.put("MEMO", "查询银行卡余额");
			
			// Type 0 sends the typed text as CUSTMONEYPWD; type 1 sends the stored money password
			// there and the typed text as CUSTBANKPASS; any other type sends no password.
			if (pwdType == 0) {
				transfer.put("CUSTMONEYPWD", pwdEdit.getText()
						.toString().trim());
			} else if (pwdType == 1) {
				transfer.put("CUSTMONEYPWD", userInfo.getMoneyPwd());
				transfer.put("CUSTBANKPASS", pwdEdit.getText()
						.toString().trim());
			}
			return requester.queryFundsTransfer(transfer);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			final Map<String, Object> map = result;
			AppLog.debug(TAG, JsonFormatter.format(map.toString(), "  "));
			progressBar.setVisibility(View.GONE);

			if (CommonUtil.isStateSuccess(map)) {
				items.clear();
				// Always rebuilds exactly three rows in this order; a missing or null balance key
				// gives an empty value rather than dropping the row.
				for (int i = 0; i < 3; i++) {
					FundsItem item = new FundsItem();
					switch(i){
					case 0:
						item.title = "交易商";
						item.value = userInfo.getAccountId();
						break;
					case 1:
						item.title = "总可用资金";
						if (map.containsKey("BANKENABLEMONEY")&&map.get("BANKENABLEMONEY") != null) {
							item.value = map.get("BANKENABLEMONEY").toString();
						} else {
							item.value = "";
						}
						break;
					case 2:
						item.title = "总可出资金";
						if (map.containsKey("BANKEOUTMONEY")&&map.get("BANKEOUTMONEY") != null) {
							item.value = map.get("BANKEOUTMONEY").toString();
						} else {
							item.value = "";
						}
						break;
					default:break;
					}
					items.add(item);
				}
				adapter.notifyDataSetChanged();
				
				// Only a successful query hides the form; on failure it stays visible so the user
				// can retry.
				loginLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				helper.handleResponse(null, context, map, true);
			}
		}

	}
	
	
}

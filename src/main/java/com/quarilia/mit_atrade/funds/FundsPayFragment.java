/*
 * Screen for moving money from the user's bank account into the market account. Views are bound in
 * onCreateView and filled from the cached TradeAccount in onActivityCreated, which also decides
 * whether a password row is shown and what kind of password it takes. Submitting goes through
 * FundsPayClickListener's checks and a confirmation dialog, then startPayTask runs FundsPayTask to
 * fetch a token from the settings call; on success that task launches FundsPayTokenTask, which
 * posts the transfer with the token and reports the outcome in resultDialog. One progress dialog
 * spans both tasks and is closed when the chain ends.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog.Builder;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

public class FundsPayFragment extends SessionFragment {
	private static final String TAG = AppLog.makeTag(FundsPayFragment.class);

	/**
	 * Activity captured in onCreate; used for the network check, the progress dialog and the
	 * shared response handler.
	 */
	Context context;
	
	/**
	 * Package-visible so FundsPayClickListener can read the amount; the transfer task reads it
	 * again at send time.
	 */
	EditText moneyEdit;
	EditText pwdEdit;
	
	private EditText bankAcctEdit;
	private EditText tradeIdEdit;
	private LinearLayout pwdLayout;
	private TextView pwdLabel;
	private Button submitButton;
	
	private FundsAdapter requester;
	private TradeAccount userInfo;
	private CommonProgressDialog progressDialog;
	/**
	 * Reused while PENDING; startPayTask swaps in a new instance once FINISHED, because an
	 * AsyncTask can only be executed once.
	 */
	FundsPayTask payTask;
	
	/** 操作信息对话框 */
    Builder messageDialog;
    /** 操作结果对话框 */
 	private Builder resultDialog;
	
	/**
	 * Set in onActivityCreated and read by the click listener and the transfer task.
	 */
	boolean pwdRequired = false;
	/**
	 * Stays -1 when no password is required; 0 selects a fund password and 1 a bank password, both
	 * for the label and for which request field receives the typed text.
	 */
	private int pwdType = -1;
	
	/** 入金点击监听对象 */
	View.OnClickListener submitClickListener = new FundsPayClickListener(FundsPayFragment.this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		requester = new FundsAdapter();
		payTask = new FundsPayTask();
		userInfo = ATradeApp.appData.getTradeAccount();
		progressDialog = CommonProgressDialog.create(context);
		progressDialog.setTitle("操作已经提交");
		CommonProgressDialog.setMessage("请稍候……");
		// Not cancelable, so it stays up across both requests; the tasks dismiss it themselves.
		progressDialog.setCancelable(false);
	}

 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trade_funds_pay, container, false);
		bankAcctEdit = (EditText) v.findViewById(R.id.trade_funds_pay_edit_custbankacctno);
		tradeIdEdit = (EditText) v.findViewById(R.id.trade_funds_pay_edit_custtradeid);
		moneyEdit = (EditText) v.findViewById(R.id.trade_funds_pay_edit_changemoney);
		pwdEdit = (EditText) v.findViewById(R.id.trade_funds_pay_edit_pwd);
		pwdLayout = (LinearLayout) v.findViewById(R.id.trade_funds_pay_layout_pwd);
		pwdLabel = (TextView) v.findViewById(R.id.trade_funds_pay_tv_pwd);
		submitButton = (Button) v.findViewById(R.id.trade_funds_pay_btn_submit);
		
		submitButton.setOnClickListener(submitClickListener);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The password row is shown only when the account reports a type. parseInt throws if that
		// type is not a plain integer, and a type other than 0 or 1 keeps the layout's default
		// label and hint.
		pwdRequired = userInfo.getInPwdType() != null;
		pwdLayout.setVisibility(pwdRequired ? View.VISIBLE : View.GONE);
		if (pwdRequired) {
			pwdType = Integer.parseInt(userInfo.getInPwdType());
			if (pwdType == 0) {
				pwdLabel.setText("资金密码");
				pwdEdit.setHint("请输入资金密码");
			} else if (pwdType == 1) {
				pwdLabel.setText("银行密码");
				pwdEdit.setHint("请输入银行密码");
			}
		}
		
		bankAcctEdit.setText(userInfo.getBankAccountNo());
		tradeIdEdit.setText(userInfo.getAccountId());
	}

	/**
	 * 发起入金请求
	 */
	void startPayTask() {
		boolean isNetworkAvailable = CommonUtil.isNetworkAvailable(context);
		if (isNetworkAvailable) {
			// A RUNNING token request is left alone and the user is asked to wait, so a second
			// confirmation during it starts nothing new.
			if (payTask.getStatus() == AsyncTask.Status.PENDING) {
				payTask.execute();
			} else if (payTask.getStatus() == AsyncTask.Status.RUNNING) {
				showMessage("请稍后，正在请求...");
			} else if (payTask.getStatus() == AsyncTask.Status.FINISHED) {
				payTask = new FundsPayTask();
				payTask.execute();
			}
		} else {
			showMessage(R.string.network_except);
		}
	}

	@Override
	protected final void loadData() {

	}
	
 	/**
 	  * 获取交易令牌
 	  * 
 	  */
 	private final class FundsPayTask extends AsyncTask<Object, Void, Object> {

 		@Override
 		protected final void onPreExecute() {
 			super.onPreExecute();
 			// The guard keeps a dialog that is already up from being shown a second time.
 			if (!progressDialog.isShowing()) {
 				progressDialog.show();
 			}
 		}

 		@Override
 		protected final Object doInBackground(Object... params) {
 			CommonAdapter adapter = new CommonAdapter();
 			// A fresh CommonAdapter per run; onPostExecute expects the response to carry a TOKEN
 			// entry.
 			return adapter.fetchSettings();
 		}

 		@Override
 		protected final void onPostExecute(Object result) {
 			@SuppressWarnings("unchecked")
 			Map<String, Object> map = (Map<String, Object>) result;
 			super.onPostExecute(map);
 			if (map != null) {
 				AppLog.debug(TAG, JsonFormatter.format(map.toString(), "  "));
 			}
 			// Only a success state with a TOKEN key continues the chain, and the progress dialog
 			// is left open for FundsPayTokenTask to close. Any other result, including a null map,
 			// goes to the shared handler and the dialog is closed here.
 			if (CommonUtil.isStateSuccess(map) && map.containsKey("TOKEN")) {
 				FundsPayTokenTask task = new FundsPayTokenTask(map.get(
 						"TOKEN").toString());
 				task.execute();
 			} else {
 				helper.handleResponse(null, context, map, true);
 				if (progressDialog.isShowing()) {
 					progressDialog.dismiss();
 				}
 			}
 		}

 	}
 	
 	/**
 	 * 资金入金 
 	 *
 	 */
 	private final class FundsPayTokenTask extends
 			AsyncTask<Object, Void, Object> {

 		/**
 		 * Set once by the constructor and sent as the TOKEN field of the transfer request.
 		 */
 		private String token;

 		public FundsPayTokenTask(String token) {
 			this.token = token;
 		}

 		@Override
 		protected final Object doInBackground(Object... params) {
 			new HashMap<String, String>();
 			// Fixed codes fill the business, money style, money type, trade type, sign and OS
 			// fields, date and time go empty, and the account id fills both CUSTTRADEID and
 			// TRADERNO.
 			Map<String, String> transfer = new HashMap<String, String>();

 			transfer.put("CUSTBANKACCTNO", userInfo.getBankAccountNo());
 			transfer.put("CUSTTRADEID", userInfo.getAccountId());
 			transfer.put("BANKID", userInfo.getBankId());
 			transfer.put("BUSINTYPE", "0");
 			transfer.put("MONEYSTY", "0");
 			transfer.put("MONEYTYPE", "0");
 			// The amount is read from the field again at send time and trimmed, while the click
 			// listener validated the untrimmed text.
 			transfer.put("CHANGEMONEY", moneyEdit.getText()
 					.toString().trim());
 			transfer.put("MEMO", "入金交易");
 			transfer.put("TRADETYPE", "1");
 			transfer.put("SIGN", "0");
 			transfer.put("OS", "2");
 			transfer.put("TRADEDATE", "");
 			transfer.put("TRADETIME", "");
 			transfer.put("TRADERNO", userInfo.getAccountId());
 			transfer.put("TOKEN", token);
 			
 			// Type 0 sends the typed text as CUSTMONEYPWD; type 1 sends the stored money password
 			// there and the typed text as CUSTBANKPASS; with no password required only the stored
 			// money password goes. A type other than 0 or 1 sends neither.
 			if (pwdRequired) {
 				if (pwdType == 0) {
 					transfer.put("CUSTMONEYPWD", pwdEdit.getText().toString().trim());
 				} else if (pwdType == 1) {
 					transfer.put("CUSTMONEYPWD", userInfo.getMoneyPwd());
 	 				transfer.put("CUSTBANKPASS", pwdEdit.getText().toString().trim());
 				}
 			} else {
 				transfer.put("CUSTMONEYPWD", userInfo.getMoneyPwd());
 			}

 			if (userInfo.getBankType() != null
 					&& (userInfo.getBankType().equals("1") || userInfo.getBankType().equals("3"))) {
 				return requester.queryFundsBalance(transfer);
 			} else {
 				return requester.queryFundsBalance(transfer);
 			}
 		}

 		@Override
 		protected final void onPostExecute(Object result) {
 			@SuppressWarnings("unchecked")
 			Map<String, Object> map = (Map<String, Object>) result;

 			super.onPostExecute(map);
 			if (map != null) {
 				AppLog.debug(TAG, JsonFormatter.format(map.toString(), "  "));
 			}
 			// The chain ends here, so the progress dialog opened by FundsPayTask is closed
 			// whatever the outcome.
 			if (progressDialog.isShowing()) {
 				progressDialog.dismiss();
 			}
 			
             // On success the server's MSG text is shown if present, otherwise a fixed notice that
             // the request awaits review; on failure getErrorMessage supplies the text. In both
             // cases the password field is cleared afterwards, so a retry must type it again,
             // while the amount is kept.
             if (CommonUtil.isStateSuccess(map)) {

                        if(map.containsKey("MSG")){
                        	
                        	String msg = map.get("MSG").toString();
                        	// The result builder is created once and reused; each result rewrites
                        	// its message and button before create().
                        	if (resultDialog == null) {
                    			resultDialog = new Builder(getActivity());
                    		}
                    		resultDialog.setMessage(msg)
                    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    					@Override
                    					public void onClick(DialogInterface dialog, int which) {
                    						dialog.dismiss();
                    					}
                    				});
                    		resultDialog
                    				.create(Boolean.FALSE)
                    				.show();
                        	
                        	
                        }
                        
                        else{
                        	String msg;
                        	msg = "资金申请已成功发出，等待审核";
                        	if (resultDialog == null) {
                    			resultDialog = new Builder(getActivity());
                    		}
                    		resultDialog.setMessage(msg)
                    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    					@Override
                    					public void onClick(DialogInterface dialog,
                    							int which) {
                    						dialog.dismiss();
                    					}
                    				});
                    		resultDialog
                    				.create(Boolean.FALSE)
                    				.show();
                        }

                    // 清空密码
            			pwdEdit.setText("");
                    } else {
                    	String msg;
                    	msg = getErrorMessage(map, "入金操作出错");
                    	if (resultDialog == null) {
                			resultDialog = new Builder(getActivity());
                		}
                		resultDialog.setMessage(msg)
                				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                					@Override
                					public void onClick(DialogInterface dialog,
                							int which) {
                						dialog.dismiss();
                					}
                				});
                		resultDialog
                				.create(Boolean.FALSE)
                				.show();

                    // 清空密码
            			pwdEdit.setText("");
                    }
 			
 		}

 	}

	
}

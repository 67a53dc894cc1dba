/*
 * Asks for the funds password of the current trade account and checks it with the server.
 * requestLogin rejects an empty field and runs LoginTask, which sends the account id and password
 * through FundsAdapter.queryFunds. On success the reply fills the account's bank details, stored
 * funds password and password types. Depending on loadId and the bank id, the screen then opens
 * AtyWebView or restarts the current activity with a refresh flag. On failure it reports the
 * error, closes the progress dialog and clears the password field.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyWebView;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

public class FundsLoginFragment extends SessionFragment {
	private static final String TAG = AppLog.makeTag(FundsLoginFragment.class);
	private Button submitButton;
	EditText passwordEdit;
	private EditText accountEdit;
	CheckBox showPwdCheck;
	private TradeAccount accountInfo;
	Context context;
	LoginTask loginTask;
	private int state = 0;
	private FundsAdapter tradeService;
	private CommonProgressDialog progressDialog;
	/**
	 * Menu item id passed in the arguments, 0 when absent. After a successful login it decides
	 * between the web view and the refresh restart.
	 */
	int loadId = 0;
	/**
	 * A single listener serves both the submit button and the show-password check box, telling
	 * them apart by view id.
	 */
	View.OnClickListener clickListener = new FundsLoginClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tradeService = new FundsAdapter();
		this.context = this.getActivity();
		this.loginTask = new LoginTask();

		this.accountInfo = ATradeApp.appData.getTradeAccount();
		this.progressDialog = CommonProgressDialog.create(this.context);
		this.progressDialog.setTitle("操作已经提交");
		CommonProgressDialog.setMessage("请稍候……");
		this.progressDialog.setCancelable(false);

		// The fragment must be created with an arguments bundle, since getArguments() is
		// dereferenced directly here.
		loadId = getArguments().getInt("loadId", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ll = inflater.inflate(R.layout.trade_funds_login, container, false);
		this.accountEdit = ((EditText) ll.findViewById(R.id.trade_funds_login_edittext_account));
		this.passwordEdit = ((EditText) ll.findViewById(R.id.trade_funds_login_edittext_password));
		this.showPwdCheck = ((CheckBox) ll.findViewById(R.id.trade_funds_login_checkbox_password));
		this.submitButton = ((Button) ll.findViewById(R.id.trade_funds_login_btn_submit));
		this.submitButton.setOnClickListener(this.clickListener);
		this.showPwdCheck.setOnClickListener(this.clickListener);
		// The account id is shown but disabled, so the password is the only input.
		this.accountEdit.setText(this.accountInfo.getAccountId());
		this.accountEdit.setEnabled(false);

		return ll;
	}

	// Checks the entered funds password and starts the login request.
	void requestLogin() {
		// The text is trimmed first, so a password made only of spaces counts as empty.
		if (StringUtil.isEmpty(this.passwordEdit
				.getText().toString().trim())) {
			showMessage("请输入资金密码");
			return;
		}
		if (CommonUtil.isNetworkAvailable(this.context)) {
			// An AsyncTask instance can run only once, so a finished task is replaced while a
			// running one only triggers a wait message.
			if (this.loginTask.getStatus() == AsyncTask.Status.PENDING) {
				this.loginTask.execute(new Void[0]);
			} else if (this.loginTask.getStatus() == AsyncTask.Status.RUNNING) {
				showMessage("请稍后，正在请求...");
			} else if (this.loginTask.getStatus() == AsyncTask.Status.FINISHED) {
				this.loginTask = new LoginTask();
				this.loginTask.execute(new Void[0]);
			}
		} else
			showMessage(R.string.network_except);
	}

	@Override
	protected final void loadData() {
	}

	private final class LoginTask extends AsyncTask<Object, Object, Object> {
		private LoginTask() {
		}

		@Override
		protected final Object doInBackground(Object[] arg0) {
			// The password is trimmed here, and the same trimmed text is stored on the account
			// after success.
			Map params = new HashMap();
			params.put("CUSTTRADEID",
					FundsLoginFragment.this.accountInfo.getAccountId());
			params.put("CUSTMONEYPWD", FundsLoginFragment.this.passwordEdit
					.getText().toString().trim());
			return FundsLoginFragment.this.tradeService.queryFunds(params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map res = (Map) result;
			super.onPostExecute(res);
			if (CommonUtil.isStateSuccess(res)) {
				// Stores the funds password on the account. FundsGainFragment reads it with
				// getMoneyPwd when it builds requests without asking the user.
				FundsLoginFragment.this.accountInfo
						.setMoneyPwd(FundsLoginFragment.this.passwordEdit
								.getText().toString().trim());
				// A successful reply has to carry BANKID, BANKNAME, BANKTYPE, CUSTBANKACCTNO,
				// IFRATE and MONEYTYPE, because each value is read with toString without a null
				// check.
				FundsLoginFragment.this.accountInfo.setBankId(res.get("BANKID")
						.toString());
				FundsLoginFragment.this.accountInfo.setBankName(res.get("BANKNAME")
						.toString());
				FundsLoginFragment.this.accountInfo.setBankType(res.get("BANKTYPE")
						.toString());
				FundsLoginFragment.this.accountInfo.setBankAccountNo(res.get(
						"CUSTBANKACCTNO").toString());
				FundsLoginFragment.this.accountInfo.setIfRate(res.get("IFRATE")
						.toString());
				FundsLoginFragment.this.accountInfo.setMoneyType(res.get(
						"MONEYTYPE").toString());
				FundsLoginFragment.this.accountInfo.setMoneyType(res.get(
						"MONEYTYPE").toString());
				// TRADERNO and ISQUERY are optional. Without TRADERNO the stored account id stays;
				// ISQUERY defaults to an empty string.
				if (MapUtil.hasKey(res, "TRADERNO")) {
					FundsLoginFragment.this.accountInfo.setAccountId(res.get(
							"TRADERNO").toString());
				}
				if (MapUtil.hasKey(res, "ISQUERY")) {
					FundsLoginFragment.this.accountInfo.setIsQuery(res.get(
							"ISQUERY").toString());
				} else {
					FundsLoginFragment.this.accountInfo.setIsQuery("");
				}
				// The three branches (VERSION "1", any other VERSION, and no VERSION) run the same
				// steps: store the three password types, navigate, then close the dialog.
				if (MapUtil.hasKey(res, "VERSION")) {
					if ("1".equals(res.get("VERSION").toString())) {
						FundsLoginFragment.this.accountInfo.setInPwdType(res.get(
								"INPWDTYPE").toString());
						// OUTPWDTYPE is what FundsGainFragment later parses to decide whether the
						// password row appears and which password it asks for.
						FundsLoginFragment.this.accountInfo.setOutPwdType(res.get(
								"OUTPWDTYPE").toString());
						FundsLoginFragment.this.accountInfo.setQueryPwdType(res.get(
								"QUERYPWDTYPE").toString());

						// Example: entering from the pay menu item with bank id "024" opens
						// AtyWebView with id "rj" and finishes this activity. The gain menu item
						// with the same bank id uses "cj". Any other combination restarts the
						// current intent.
						if((loadId==R.id.sd_menu_item_pay)&&(accountInfo.getBankId().equals("024"))){
							Intent intent = new Intent ();
							intent.setClass(getActivity(), AtyWebView.class);
							intent.putExtra("id","rj");
							getActivity().startActivity(intent);
							getActivity().finish();
						} else if ((loadId==R.id.sd_menu_item_gain)&&(accountInfo.getBankId().equals("024"))) {
							Intent intent = new Intent ();
							intent.setClass(getActivity(), AtyWebView.class);
							intent.putExtra("id","cj");
							getActivity().startActivity(intent);
							getActivity().finish();
						}else {
							// The activity's own intent is relaunched with intent_key_refresh set
							// to true, and this activity is not finished on this path.
							Intent restartIntent = FundsLoginFragment.this
									.getActivity().getIntent();
							restartIntent.putExtra("intent_key_refresh", true);
							FundsLoginFragment.this.startActivity(restartIntent);
						}

						// The dialog is dismissed after navigation starts, so it covers the screen
						// until the new activity is launched.
						if (FundsLoginFragment.this.progressDialog.isShowing()) {
							FundsLoginFragment.this.progressDialog.dismiss();
						}
					} else {
						FundsLoginFragment.this.accountInfo.setInPwdType(res.get(
								"INPWDTYPE").toString());
						FundsLoginFragment.this.accountInfo.setOutPwdType(res.get(
								"OUTPWDTYPE").toString());
						FundsLoginFragment.this.accountInfo.setQueryPwdType(res.get(
								"QUERYPWDTYPE").toString());

						if((loadId==R.id.sd_menu_item_pay)&&(accountInfo.getBankId().equals("024"))){
							Intent intent = new Intent ();
							intent.setClass(getActivity(), AtyWebView.class);
							intent.putExtra("id","rj");
							getActivity().startActivity(intent);
							getActivity().finish();
						} else if((loadId==R.id.sd_menu_item_gain)&&(accountInfo.getBankId().equals("024"))){
							Intent intent = new Intent ();
							intent.setClass(getActivity(), AtyWebView.class);
							intent.putExtra("id","cj");
							getActivity().startActivity(intent);
							getActivity().finish();
						} else {
							Intent restartIntent = FundsLoginFragment.this
									.getActivity().getIntent();
							restartIntent.putExtra("intent_key_refresh", true);
							FundsLoginFragment.this.startActivity(restartIntent);
						}
						if (FundsLoginFragment.this.progressDialog.isShowing()) {
							FundsLoginFragment.this.progressDialog.dismiss();
						}
					}
				} else {
					FundsLoginFragment.this.accountInfo.setInPwdType(res.get(
							"INPWDTYPE").toString());
					FundsLoginFragment.this.accountInfo.setOutPwdType(res.get(
							"OUTPWDTYPE").toString());
					FundsLoginFragment.this.accountInfo.setQueryPwdType(res.get(
							"QUERYPWDTYPE").toString());

					if((loadId==R.id.sd_menu_item_pay)&&(accountInfo.getBankId().equals("024"))){
						Intent intent = new Intent ();
						intent.setClass(getActivity(), AtyWebView.class);
						intent.putExtra("id","rj");
						getActivity().startActivity(intent);
						getActivity().finish();
					} else if((loadId==R.id.sd_menu_item_gain)&&(accountInfo.getBankId().equals("024"))){
						Intent intent = new Intent ();
						intent.setClass(getActivity(), AtyWebView.class);
						intent.putExtra("id","cj");
						getActivity().startActivity(intent);
						getActivity().finish();
					} else {
						Intent restartIntent = FundsLoginFragment.this
								.getActivity().getIntent();
						restartIntent.putExtra("intent_key_refresh", true);
						FundsLoginFragment.this.startActivity(restartIntent);
					}
					if (FundsLoginFragment.this.progressDialog.isShowing()) {
						FundsLoginFragment.this.progressDialog.dismiss();
					}
				}
				// Returning here skips the failure cleanup below, so the password field keeps its
				// text on success.
				return;
			} else if ((res != null) && (res.size() > 0)) {
				FundsLoginFragment.this.helper.handleResponse(null, FundsLoginFragment.this.context,
						res, true);
			} else {
				FundsLoginFragment.this.showMessage("请求发生了异常，请稍后重试！");
			}
			if (FundsLoginFragment.this.progressDialog.isShowing()) {
				FundsLoginFragment.this.progressDialog.dismiss();
			}
			// After a failed attempt the password is cleared, so the user has to type it again.
			FundsLoginFragment.this.passwordEdit.setText("");
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The isShowing check keeps a repeated login from calling show on a dialog that is
			// already visible.
			if (!FundsLoginFragment.this.progressDialog.isShowing())
				FundsLoginFragment.this.progressDialog.show();
		}
	}
}

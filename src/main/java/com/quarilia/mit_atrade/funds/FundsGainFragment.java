/*
 * Runs the withdrawal screen. It shows the account's bank and trade id, loads how much money can
 * be taken out, and submits a withdrawal request. After the activity is created,
 * AvailableFundsTask fills the money fields and sets availableMoney, which FundsGainSubmitListener
 * checks the entered amount against before startTransfer is reached. startTransfer runs
 * BankInfoTask to get a token. On success that task starts TransferOutTask, which sends the
 * request and, if it succeeds, reloads the available funds. The progress dialog opened by
 * BankInfoTask is closed by whichever task ends the chain, and all three tasks reuse the same
 * resultDialog builder for their messages.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the form state that FundsGainSubmitListener reads and validates, so several fields are
 * package-private rather than private.
 */
public class FundsGainFragment extends SessionFragment {
	private static final String TAG = AppLog.makeTag(FundsGainFragment.class);
	private Button submitButton;
	private TradeAccount accountInfo;
	private FundsAdapter tradeService;
	private ProgressBar progressBar;
	private RelativeLayout contentLayout;
	private EditText compEnableMoneyEdit;
	private EditText compOutMoneyEdit;
	private EditText custBankAcctNoEdit;
	private EditText custTradeIdEdit;
	private TextView custTradeIdTitle;
	/**
	 * Holds the amount to withdraw. The submit listener validates this text, and TransferOutTask
	 * later reads the trimmed text as CHANGEMONEY.
	 */
	EditText changeMoneyEdit;
	EditText pwdEdit;
	private LinearLayout pwdLayout;
	private TextView pwdLabel;
	Context context;
	BankInfoTask bankInfoTask;
	private AvailableFundsTask availableFundsTask;
	private CommonDialog.Builder resultDialog;
	CommonDialog.Builder confirmDialog;
	private CommonProgressDialog progressDialog;
	/**
	 * True when the account has a withdrawal password type. It decides whether the password row is
	 * shown, whether the listener requires a password, and which password keys TransferOutTask
	 * sends.
	 */
	boolean hasPwdType = false;
	/**
	 * Stays null until AvailableFundsTask receives a COMPOUTMONEY value. It is the upper limit the
	 * submit listener compares the amount against.
	 */
	Double availableMoney;
	/**
	 * -1 means no type has been parsed. 0 means the user types the funds password, and 1 means the
	 * user types the bank password.
	 */
	private int pwdType = -1;
	View.OnClickListener clickListener = new FundsGainSubmitListener(this);

	private View firstItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tradeService = new FundsAdapter();
		this.context = getActivity();
		this.bankInfoTask = new BankInfoTask();
		this.availableFundsTask = new AvailableFundsTask();

		// Account whose id, bank fields and stored funds password feed every request built in this
		// fragment.
		this.accountInfo = ATradeApp.appData.getTradeAccount();
		this.progressDialog = CommonProgressDialog.create(this.context);
		this.progressDialog.setTitle("操作已经提交");
		CommonProgressDialog.setMessage("请稍候……");
		this.progressDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ll = inflater.inflate(R.layout.trade_funds_gain, container, false);
		this.contentLayout = ((RelativeLayout) ll
				.findViewById(R.id.trade_funds_gain_content_layout));
		this.progressBar = ((ProgressBar) ll
				.findViewById(R.id.trade_funds_gain_progressbar));
		firstItem = ll.findViewById(R.id.item_first);

		this.compEnableMoneyEdit = ((EditText) ll
				.findViewById(R.id.trade_funds_gain_edit_compenablemoney));
		this.compOutMoneyEdit = ((EditText) ll
				.findViewById(R.id.trade_funds_gain_edit_compoutmoney));
		this.custBankAcctNoEdit = ((EditText) ll
				.findViewById(R.id.trade_funds_gain_edit_custbankacctno));
		this.custTradeIdEdit = ((EditText) ll.findViewById(R.id.trade_funds_gain_edit_custtradeid));
		this.custTradeIdTitle = ((TextView) ll
				.findViewById(R.id.trade_funds_gain_title_custtradeid));
		this.changeMoneyEdit = ((EditText) ll.findViewById(R.id.trade_funds_gain_edit_changemoney));
		this.pwdEdit = ((EditText) ll.findViewById(R.id.trade_funds_gain_edit_pwd));
		this.pwdLayout = ((LinearLayout) ll.findViewById(R.id.trade_funds_gain_layout_pwd));
		this.pwdLabel = ((TextView) ll.findViewById(R.id.trade_funds_gain_tv_pwd));
		this.submitButton = ((Button) ll.findViewById(R.id.trade_funds_gain_btn_submit));

		// The listener switches on the clicked view's id, so it only acts for this submit button.
		this.submitButton.setOnClickListener(this.clickListener);

		return ll;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A non-null withdrawal password type makes the password row visible. A type that is not 0
		// or 1 leaves the row visible with its layout's default label and hint.
		hasPwdType = accountInfo.getOutPwdType() != null;
		this.pwdLayout.setVisibility(hasPwdType ? View.VISIBLE : View.GONE);
		if (hasPwdType) {
			// parseInt throws NumberFormatException if the stored type is not an integer string.
			// For example, "0" gives the funds-password label and "1" gives the bank-password
			// label.
			this.pwdType = Integer.parseInt(this.accountInfo.getOutPwdType());
			if (this.pwdType == 0) {
				this.pwdLabel.setText("资金密码");
				this.pwdEdit.setHint("请输入资金密码");
			} else if (this.pwdType == 1) {
				this.pwdLabel.setText("银行密码");
				this.pwdEdit.setHint("请输入银行密码");
			}
		}
		// The field with the bank-account id shows the bank name. The bank account number itself
		// is only sent in TransferOutTask's CUSTBANKACCTNO.
		this.custBankAcctNoEdit.setText(this.accountInfo.getBankName());
		this.custTradeIdEdit.setText(this.accountInfo.getAccountId());
		queryAvailableFunds();

		// The cast requires the content layout's parent to be a FrameLayout, and the height is set
		// to a fixed 1200.
		FrameLayout.LayoutParams lp =
			(FrameLayout.LayoutParams)contentLayout.getLayoutParams();
		lp.height = 1200;
		contentLayout.setLayoutParams(lp);
	}

	private void queryAvailableFunds() {
		if (CommonUtil.isNetworkAvailable(this.context)) {
			// An AsyncTask instance can execute only once. A PENDING task is run, a RUNNING one
			// only produces a wait message, and a FINISHED one is replaced by a new instance
			// before executing.
			if (this.availableFundsTask.getStatus() == AsyncTask.Status.PENDING) {
				this.availableFundsTask.execute(new Void[0]);
			} else if (this.availableFundsTask.getStatus() == AsyncTask.Status.RUNNING) {
				showMessage("请稍后，正在请求...");
			} else if (this.availableFundsTask.getStatus() == AsyncTask.Status.FINISHED) {
				this.availableFundsTask = new AvailableFundsTask();
				this.availableFundsTask.execute(new Void[0]);
			}
		} else
			showMessage(R.string.network_except);
	}

	// Fetches a transaction token first; the withdrawal is submitted once it arrives.
	void startTransfer() {
		if (CommonUtil.isNetworkAvailable(this.context)) {
			// Same single-use task handling as queryAvailableFunds, applied to the token request.
			if (this.bankInfoTask.getStatus() == AsyncTask.Status.PENDING) {
				this.bankInfoTask.execute(new Void[0]);
			} else if (this.bankInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				showMessage("请稍后，正在请求...");
			} else if (this.bankInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
				this.bankInfoTask = new BankInfoTask();
				this.bankInfoTask.execute(new Void[0]);
			}
		} else
			showMessage(R.string.network_except);
	}

	@Override
	protected final void loadData() {
	}

	/**
	 * First step of a withdrawal. It opens the progress dialog and fetches settings, and a TOKEN
	 * in the reply is handed to TransferOutTask.
	 */
	private final class BankInfoTask extends
			AsyncTask<Object, Object, Object> {
		private BankInfoTask() {
		}

		@Override
		protected final Object doInBackground(Object[] arg0) {
			return new CommonAdapter().fetchSettings();
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map res = (Map) result;
			super.onPostExecute(res);
			if (res != null) {
				AppLog.debug(FundsGainFragment.TAG, JsonFormatter.format(res.toString(), "  "));
			}
			// On success the progress dialog stays open on purpose, because TransferOutTask
			// dismisses it once the withdrawal reply arrives.
			if ((CommonUtil.isStateSuccess(res)) && (res.containsKey("TOKEN"))) {
				new FundsGainFragment.TransferOutTask(res.get("TOKEN").toString()).execute(new Void[0]);
			} else {
				// No further task runs on this path, so the dialog has to be closed here after the
				// helper has handled the response.
				FundsGainFragment.this.helper.handleResponse(null, FundsGainFragment.this.context, res, true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Checking isShowing first avoids calling show on a dialog that is already visible.
			if (!FundsGainFragment.this.progressDialog.isShowing())
				FundsGainFragment.this.progressDialog.show();
		}
	}

	private final class TransferOutTask extends
			AsyncTask<Object, Object, Object> {
		/**
		 * Token obtained by BankInfoTask, sent unchanged as the TOKEN parameter.
		 */
		private String token;

		public TransferOutTask(String token) {
			this.token = token;
		}

		@Override
		protected final Object doInBackground(Object[] arg0) {
			Map params = new HashMap();
			params.put("CUSTBANKACCTNO", FundsGainFragment.this.accountInfo.getBankAccountNo());
			params.put("CUSTTRADEID", FundsGainFragment.this.accountInfo.getAccountId());
			params.put("BANKID", FundsGainFragment.this.accountInfo.getBankId());
			params.put("BUSINTYPE", "0");
			params.put("MONEYSTY", "0");
			params.put("MONEYTYPE", "0");
			params.put("TRADERNO", FundsGainFragment.this.accountInfo.getAccountId());
			// The amount text is read when the background work runs, so it is the text in the
			// field at that moment.
			params.put("CHANGEMONEY", FundsGainFragment.this.changeMoneyEdit.getText().toString().trim());
			params.put("MEMO", "出金交易");
			params.put("TOKEN", this.token);
			// Example: type 0 sends the typed text as CUSTMONEYPWD. Type 1 sends the stored funds
			// password as CUSTMONEYPWD and the typed text as CUSTBANKPASS. With no type, only the
			// stored funds password is sent. With any other parsed type, neither password key is
			// added.
			if (FundsGainFragment.this.hasPwdType) {
				if (FundsGainFragment.this.pwdType == 0)
					params.put("CUSTMONEYPWD", FundsGainFragment.this.pwdEdit.getText().toString().trim());
				else if (FundsGainFragment.this.pwdType == 1) {
					params.put("CUSTMONEYPWD", FundsGainFragment.this.accountInfo.getMoneyPwd());
					params.put("CUSTBANKPASS", FundsGainFragment.this.pwdEdit.getText().toString().trim());
				}
			} else
				params.put("CUSTMONEYPWD", FundsGainFragment.this.accountInfo.getMoneyPwd());
			return FundsGainFragment.this.tradeService.queryFundsRecords(params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map res = (Map) result;
			super.onPostExecute(res);
			if (res != null) {
				AppLog.debug(FundsGainFragment.TAG, JsonFormatter.format(res.toString(), "  "));
			}
			// The progress dialog is closed before any result dialog is built, so it does not stay
			// over the message.
			if (FundsGainFragment.this.progressDialog.isShowing()) {
				FundsGainFragment.this.progressDialog.dismiss();
			}
			// A successful reply shows the server's MSG if present, and otherwise a fixed text
			// saying the request was sent and awaits review. Both cases then reload the available
			// funds.
			if (CommonUtil.isStateSuccess(res)) {
				if (res.containsKey("MSG")) {
					// The builder is created lazily and shared with the other tasks, so the latest
					// setMessage and setPositiveButton calls decide what it shows.
					if (FundsGainFragment.this.resultDialog == null) {
						FundsGainFragment.this.resultDialog = new CommonDialog.Builder(
								FundsGainFragment.this.getActivity());
					}
					FundsGainFragment.this.resultDialog
							.setMessage(res.get("MSG").toString())
							.setPositiveButton("确定", new ResultDialogListener(FundsGainFragment.this));
					// A dialog needs an attached activity, so when the fragment is no longer added
					// the message is dropped without showing.
					if (FundsGainFragment.this.isAdded()) {
						FundsGainFragment.this.resultDialog.create(Boolean.FALSE)
								.show();
					}
				} else {
					if (FundsGainFragment.this.resultDialog == null) {
						FundsGainFragment.this.resultDialog = new CommonDialog.Builder(
								FundsGainFragment.this.getActivity());
					}
					FundsGainFragment.this.resultDialog
							.setMessage("资金申请已成功发出，等待审核")
							.setPositiveButton("确定", new ResultDialogListener(FundsGainFragment.this));
					if (FundsGainFragment.this.isAdded()) {
						FundsGainFragment.this.resultDialog.create(Boolean.FALSE)
								.show();
					}
				}
				// Reloading refreshes the displayed limits and availableMoney after the
				// withdrawal.
				FundsGainFragment.this.queryAvailableFunds();
			} else {
				if (FundsGainFragment.this.resultDialog == null) {
					FundsGainFragment.this.resultDialog = new CommonDialog.Builder(
							FundsGainFragment.this.getActivity());
				}
				// getErrorMessage falls back to the given text when the reply has no usable error.
				FundsGainFragment.this.resultDialog
						.setMessage(getErrorMessage(res, "出金操作出错"))
						.setPositiveButton("确定",
								new ResultDialogListener(FundsGainFragment.this));
				if (FundsGainFragment.this.isAdded()) {
					FundsGainFragment.this.resultDialog.create(Boolean.FALSE).show();
				}
			}
			// The password is cleared after every outcome, so another submission requires typing
			// it again.
			FundsGainFragment.this.pwdEdit.setText("");
		}
	}

	private final class AvailableFundsTask extends
			AsyncTask<Object, Object, Object> {
		private AvailableFundsTask() {
		}
		
		@Override
		protected final Object doInBackground(Object[] arg0) {
			// Sends the funds password stored on the account, not anything typed on this screen.
			Map params = new HashMap();
			params.put("CUSTTRADEID", FundsGainFragment.this.accountInfo.getAccountId());
			params.put("CUSTMONEYPWD", FundsGainFragment.this.accountInfo.getMoneyPwd());
			params.put("BANKID", FundsGainFragment.this.accountInfo.getBankId());
			params.put("BUSINTYPE", "0");
			params.put("MONEYSTY", "0");
			params.put("MONEYTYPE", "0");
			params.put("TRADERNO", FundsGainFragment.this.accountInfo.getAccountId());
			params.put("MEMO", "查询市场可用资金");
			return FundsGainFragment.this.tradeService
					.queryFundsHistory(params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map res = (Map) result;
			super.onPostExecute(res);
			if (res != null) {
				AppLog.debug(FundsGainFragment.TAG, JsonFormatter.format(res.toString(), "  "));
			}
			// The spinner shown in onPreExecute is hidden for both success and failure.
			FundsGainFragment.this.progressBar.setVisibility(View.GONE);
			if (CommonUtil.isStateSuccess(res)) {
				// COMPENABLEMONEY is only displayed and takes no part in validation.
				if ((res.containsKey("COMPENABLEMONEY"))
						&& (res.get("COMPENABLEMONEY") != null)) {
					FundsGainFragment.this.compEnableMoneyEdit.setText(res
							.get("COMPENABLEMONEY").toString());
				}
				if ((res.containsKey("COMPOUTMONEY"))
						&& (res.get("COMPOUTMONEY") != null)) {
					// Double.valueOf throws on non-numeric text. For example, "1500.50" sets
					// availableMoney to 1500.5, and amounts above that are rejected at submit.
					FundsGainFragment.this.availableMoney = Double.valueOf(res
							.get("COMPOUTMONEY").toString());
					FundsGainFragment.this.compOutMoneyEdit.setText(res
							.get("COMPOUTMONEY").toString());
				}
			} else {
				// Without a known limit, the inputs and the submit button are disabled. No code in
				// this class enables them again.
				FundsGainFragment.this.pwdEdit.setEnabled(false);
				FundsGainFragment.this.changeMoneyEdit.setEnabled(false);
				FundsGainFragment.this.submitButton.setEnabled(false);
				if (FundsGainFragment.this.resultDialog == null) {
					FundsGainFragment.this.resultDialog = new CommonDialog.Builder(
							FundsGainFragment.this.getActivity());
				}
				FundsGainFragment.this.resultDialog
						.setMessage(getErrorMessage(res, "可用资金查询出错"))
						.setPositiveButton("确定",
								new ResultDialogListener(FundsGainFragment.this));
				if (FundsGainFragment.this.isAdded()) {
					FundsGainFragment.this.resultDialog.create(Boolean.FALSE).show();
				}
				FundsGainFragment.this.helper.handleResponse(null, FundsGainFragment.this.context, res, false);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Shows the inline spinner instead of the progress dialog, so loading does not block
			// the screen.
			FundsGainFragment.this.progressBar.setVisibility(View.VISIBLE);
		}
	}
}

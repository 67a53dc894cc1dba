/*
 * Lets the signed-in trader change the trading password. The click listener checks the three
 * fields and calls submit, which checks the network and then runs a background task. The task
 * builds a request map whose keys depend on ATradeApp.accountType and sends it through the API for
 * that account type. It hands the result map back to the UI thread. On success the account is
 * logged out, the navigator opens login and the activity finishes; on failure the response goes to
 * the shared helper. onCreate and onCreateView must both run before submit, because they set the
 * account, the dialog and the edit texts.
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

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 修改密码
 * 
 */
public class ChangePwdFragment extends SessionFragment {
	/** 当前请求任务异步线程对象 */
	ChangePwdTask task;
	/** 当前请求任务进度对象 */
	private CommonProgressDialog progressDialog;
	/** 日志记录标签 */
	private static final String TAG = AppLog.makeTag(ChangePwdFragment.class);
	/**
	 * Activity captured in onCreate; it is used for the network check, for building the dialog and
	 * for failure handling.
	 */
	Context context;
	/**
	 * Package-private so ChangeTradePwdClickListener can read the entered text; the background
	 * task reads the old and new fields too.
	 */
	EditText oldPwdEdit, newPwdEdit, repeatPwdEdit;
	private Button submitButton;
	/**
	 * Account read from app data in onCreate; it supplies the ids sent in the request and is
	 * logged out after a successful change.
	 */
	private TradeAccount account;
	// 监听事件
	View.OnClickListener clickListener = new ChangeTradePwdClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Kept as a field so submit can check its status before starting it.
		task = new ChangePwdTask();
		account = ATradeApp.appData.getTradeAccount();
		// The dialog is built once here and reused by every submit; setCancelable(false) keeps the
		// back key from dismissing it while a request runs.
		progressDialog = CommonProgressDialog.create(context);
		progressDialog.setTitle("操作已经提交");
		// setMessage is called on the CommonProgressDialog class, not on this dialog instance.
		CommonProgressDialog.setMessage("请稍候……");
		progressDialog.setCancelable(false);
	}

	/**
	 * Left empty, so nothing is fetched through this hook; all work starts from the submit button.
	 */
	@Override
	protected final void loadData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container; the fragment framework adds the returned view
		// itself.
		View contentView = inflater.inflate(R.layout.trade_change_pwd,
				container, false);
		oldPwdEdit = (EditText) contentView
				.findViewById(R.id.trade_funds_change_pwd_edit_current);
		newPwdEdit = (EditText) contentView
				.findViewById(R.id.trade_funds_change_pwd_edit_new);
		repeatPwdEdit = (EditText) contentView
				.findViewById(R.id.trade_funds_change_pwd_edit_repeat);
		submitButton = (Button) contentView
				.findViewById(R.id.trade_funds_change_pwd_btn_submit);
		// The listener holds this fragment and only calls submit after its input checks pass.
		submitButton.setOnClickListener(clickListener);
		return contentView;
	}

	/** 检查网络后执行修改密码任务 */
	void submit() {
		// 判断网络是否可用
		if (!CommonUtil.isNetworkAvailable(context)) {
			showMessage(R.string.network_except);
			return;
		}

		// 调用异步线程执行任务
		if (task.getStatus() == AsyncTask.Status.PENDING)
			task.execute();
		else if (task.getStatus() == AsyncTask.Status.RUNNING)
			showMessage("请稍后，正在请求...");
		else if (task.getStatus() == AsyncTask.Status.FINISHED) {
			// Calling execute again on a finished AsyncTask throws IllegalStateException, so a
			// fresh task is created. A running task is left alone, so only one request is in
			// flight at a time.
			task = new ChangePwdTask();
			task.execute();
		}
	}

	/**
	 * 实现具体的修改密码逻辑(异步线程)
	 * 
	 */
	private final class ChangePwdTask extends AsyncTask {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Guarded so a dialog that is already visible is not shown a second time.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// If no account type below matches, resultMap stays an empty map and that empty map is
			// returned.
			Map<String, String> param = new HashMap<String, String>();
			Map<String, Object> resultMap = new HashMap<String, Object>();
			// Each account type uses its own field names and API. JQ, TZP and SALE send TRADERID,
			// TRADEPWD and NEWPWD through CommonAdapter.queryHistory. OTC sends NEWPASSWD through
			// OtcApi, and NFXG sends the old password as OLDPWD through TradeApi.
			if (AccountType.JQ == ATradeApp.accountType) {
				param.put("TRADERID", account.getAccountId());
				param.put("TRADEPWD", oldPwdEdit.getText().toString());
				param.put("NEWPWD", newPwdEdit.getText().toString());
				CommonAdapter adapter = new CommonAdapter();
				resultMap = adapter.queryHistory(param);
			}  else if (AccountType.OTC == ATradeApp.accountType) {
				// OTC is the only branch that sends account.traderId as TRADERID; the account id
				// goes in TRADERNO instead.
				param.put("TRADERID", account.traderId);
				param.put("TRADERNO", account.getAccountId());
				param.put("TRADEPWD", oldPwdEdit.getText().toString());
				param.put("NEWPASSWD", newPwdEdit.getText().toString());
				OtcApi api = new OtcApi();
				resultMap = api.modifyPassword(param);
			} else if (AccountType.TZP == ATradeApp.accountType) {
				param.put("TRADERID", account.getAccountId());
				param.put("TRADEPWD", oldPwdEdit.getText().toString());
				param.put("NEWPWD", newPwdEdit.getText().toString());
				CommonAdapter adapter = new CommonAdapter();
				resultMap = adapter.queryHistory(param);
			} else if (AccountType.NFXG == ATradeApp.accountType) {
				param.put("TRADERID", account.getAccountId());
				param.put("OLDPWD", oldPwdEdit.getText().toString());
				param.put("NEWPWD", newPwdEdit.getText().toString());
				TradeApi api = new TradeApi();
				resultMap = api.modifyPassword(param);
			}

			// A separate if rather than another else-if, but SALE matches none of the branches
			// above, so at most one request is sent per run.
			if (AccountType.SALE == ATradeApp.accountType) {
				param.put("TRADERID", account.getAccountId());
				param.put("TRADEPWD", oldPwdEdit.getText().toString());
				param.put("NEWPWD", newPwdEdit.getText().toString());
				CommonAdapter adapter = new CommonAdapter();
				resultMap = adapter.queryHistory(param);
			}

			return resultMap;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The task is a raw AsyncTask, so the result arrives as Object and is cast back to the
			// map returned by doInBackground.
			@SuppressWarnings("unchecked")
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			// Logs the whole response, formatted as JSON with a two-space indent.
			AppLog.debug(TAG, JsonFormatter.format(resultMap.toString(), "  "));
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			/** 判断业务是否处理成功 */
			if (CommonUtil.isStateSuccess(resultMap)) {
				showMessage(getErrorMessage(resultMap, "修改密码成功,请重新登录"));
				AppLog.info(TAG, resultMap + "**************************");
				// After a successful change the old session ends: the account logs out, the
				// navigator opens login, and the host activity finishes. The cast needs the host
				// activity to be an AtyFragmentTransactionMore.
				account.logout();
				((AtyFragmentTransactionMore) getActivity()).getNavigator().goLogin();
				getActivity().finish();
			} else {
				/** 修改失败，进行失败处理 */
				helper.handleResponse(null, context, resultMap, true);
			}
		}
	}
}

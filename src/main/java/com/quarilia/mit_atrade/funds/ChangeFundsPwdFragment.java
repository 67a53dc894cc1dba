/*
 * Lets the trader change the funds password. ChangePwdClickListener checks the current, new and
 * repeat fields, then calls startSubmitTask. startSubmitTask checks the network and runs
 * SubmitPwdTask. That task encrypts both passwords with CipherUtil and sends them, with the
 * account and bank ids, through FundsAdapter.queryFundsLimit. On return it closes the progress
 * dialog, then either reports success and clears the fields or passes the result to
 * helper.handleResponse. onCreate must run before any submit, because it sets context2,
 * traderSession, loadingDialog and the first task.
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
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.crypto.CipherUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改资金密码Fragment
 */
public class ChangeFundsPwdFragment extends SessionFragment {

	/** 日志标记 */
	private static final String TAG = AppLog.makeTag(ChangeFundsPwdFragment.class);

	/**
	 * 当前交易员对象
	 */
	private TradeAccount traderSession;

	/**
	 * 数据加载进度对话框
	 */
	private CommonProgressDialog loadingDialog;

	/**
	 * 当前密码输入框
	 */
	EditText currentPwdEdit;
	/**
	 * 新密码输入框
	 */
	EditText newPwdEdit;

	/**
	 * 重复新密码输入框
	 */
	EditText repeatPwdEdit;

	/**
	 * 业务提交按钮
	 */
	private Button submitButton;

	/**
	 * 上下文对象
	 */
	Context context2;

	/**
	 * The listener keeps this fragment so it can read the three package-private EditText fields
	 * and call startSubmitTask; onCreateView attaches it to the submit button.
	 */
	View.OnClickListener clickListener = new ChangePwdClickListener(this);

	/**
	 * 后台任务
	 */
	SubmitPwdTask submitTask;

	/**
	 * 修改资金密码任务
	 */
	private final class SubmitPwdTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			// Runs on a background thread; the map returned here reaches onPostExecute as its
			// Object argument.
			Map<String, Object> result = buildParams(); // 构建参数
			return result;
		}

		/**
		 * 构建参数
		 *
		 */
		private Map<String, Object> buildParams() {
			// 创建FundsAdapter
			FundsAdapter adapter = new FundsAdapter();
			// 参数Map
			Map<String, String> params = new HashMap<>();
			// 资金账号
			params.put("CUSTTRADEID", traderSession.getAccountId());
			// 原密码
			try {
				// The result of CipherUtil.encrypt is wrapped in a String before the plus check
				// and sent as CUSTMONEYPWD.
				String decryptedOldMonerPwd = new String(CipherUtil.encrypt(currentPwdEdit.getText()
						.toString(), "CIPHER_KEY_PLACEHOLDER"));
				// Each '+' becomes %2B, the percent-encoded plus, so the value is not read as a
				// space if it passes through form URL decoding; e.g. 'ab+c=' is sent as 'ab%2Bc='.
				if (decryptedOldMonerPwd.contains("+")) {
					// -----------密码包含+号------------
					// 原密码
					params.put("CUSTMONEYPWD",
							decryptedOldMonerPwd.replaceAll("[+]", "%2B"));
				} else {
					// ------------密码不包含+号-----------
					// 原密码
					params.put("CUSTMONEYPWD", decryptedOldMonerPwd);
				}
				// 新密码
				String decryptedNewMonerPwd = new String(CipherUtil.encrypt(newPwdEdit
						.getText().toString(), "CIPHER_KEY_PLACEHOLDER"));
				// The new password gets the same encryption and plus handling under NCUSTMONEYPWD;
				// the repeat field is not sent, since the listener already required it to equal
				// the new one.
				if (decryptedNewMonerPwd.contains("+")) {
					// -----------密码包含+号------------
					params.put("NCUSTMONEYPWD",
							decryptedNewMonerPwd.replaceAll("[+]", "%2B"));
				} else {
					// ------------密码不包含+号-----------
					params.put("NCUSTMONEYPWD", decryptedNewMonerPwd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 关联号码
			params.put("TRADERNO", traderSession.getAccountId());
			// 银行ID
			params.put("BANKID", traderSession.getBankId());
			// CUSTTRADEID and TRADERNO both carry getAccountId; the adapter's response map becomes
			// the task result.
			return adapter.queryFundsLimit(params); // 调用适配器
		}

		@Override
		protected final void onPostExecute(Object o) {
			// The raw AsyncTask type hands the result over as Object, so it is cast back to the
			// map returned by doInBackground.
			Map<String, Object> result = (Map<String, Object>) o;
			super.onPostExecute(result);
			AppLog.debug(TAG, JsonFormatter.format(result.toString(), "  "));

			// 关闭数据加载进度对话框
			if (ChangeFundsPwdFragment.this.loadingDialog.isShowing()) {
				// The dialog is set non-cancelable in onCreate, and this is the only place the
				// shown code dismisses it.
				ChangeFundsPwdFragment.this.loadingDialog.dismiss();
			}
			// CommonUtil.isStateSuccess chooses between the success path and
			// helper.handleResponse.
			boolean rc = CommonUtil.isStateSuccess(result);
			if (rc) {
				String msg = ChangeFundsPwdFragment.this.getErrorMessage(
						result, "修改资金密码成功");
				// Toast提示
				ChangeFundsPwdFragment.this.showMessage(msg);
				// After a successful change the session's cached data is cleared and the fields
				// are emptied, so an immediate second click fails the listener's empty-field check
				// instead of resending.
				ChangeFundsPwdFragment.this.traderSession.clearData();
				// 清空当前文本
				ChangeFundsPwdFragment.this.currentPwdEdit.setText("");
				ChangeFundsPwdFragment.this.newPwdEdit.setText("");
				ChangeFundsPwdFragment.this.repeatPwdEdit.setText("");
			} else {
				// 提供异常处理
				ChangeFundsPwdFragment.this.helper.handleResponse(null,
						ChangeFundsPwdFragment.this.context2, result, true);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// 显示加载进度
			if (!ChangeFundsPwdFragment.this.loadingDialog.isShowing()) {
				// Shown before doInBackground starts; the isShowing guard keeps show from being
				// called on an already visible dialog.
				ChangeFundsPwdFragment.this.loadingDialog.show();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context2 = this.getActivity();
		// An AsyncTask instance can execute only once, so startSubmitTask replaces this first task
		// after it finishes.
		this.submitTask = new SubmitPwdTask();
		this.traderSession = ATradeApp.appData.getTradeAccount();
		// 初始化loadingDialog
		this.loadingDialog = CommonProgressDialog.create(this.context2);
		this.loadingDialog.setTitle("操作已经提交");
		CommonProgressDialog.setMessage("请稍候……");
		// The user cannot close the dialog while the request is in flight; onPostExecute closes
		// it.
		this.loadingDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trade_funds_change_pwd,
				container, false);
		// 初始化控件
		// 当前密码
		this.currentPwdEdit = (EditText) view
				.findViewById(R.id.trade_funds_change_pwd_edit_current);
		this.newPwdEdit = (EditText) view
				.findViewById(R.id.trade_funds_change_pwd_edit_new);
		this.repeatPwdEdit = (EditText) view
				.findViewById(R.id.trade_funds_change_pwd_edit_repeat);
		this.submitButton = (Button) view
				.findViewById(R.id.trade_funds_change_pwd_btn_submit);
		this.submitButton.setOnClickListener(this.clickListener);
		return view;
	}

	/**
	 * 网络可用时启动修改密码任务
	 */
	void startSubmitTask() {
		boolean isNetworkAvailable = CommonUtil
				.isNetworkAvailable(this.context2);
		if (isNetworkAvailable) {
			// A pending task is started, a running one blocks a second submit with a wait message,
			// and a finished one is replaced by a new task, because execute cannot be called twice
			// on one AsyncTask.
			if (this.submitTask.getStatus() == AsyncTask.Status.PENDING) {
				this.submitTask.execute();
			} else if (this.submitTask.getStatus() == AsyncTask.Status.RUNNING) {
				this.showMessage("请稍后，正在请求...");
			} else if (this.submitTask.getStatus() == AsyncTask.Status.FINISHED) {
				this.submitTask = new SubmitPwdTask();
				this.submitTask.execute();
			}
		} else {
			// With no network nothing is sent and the fields keep their text.
			this.showMessage(R.string.network_except);
		}
	}

	/**
	 * Left empty: this screen loads nothing of its own and sends a request only on submit.
	 */
	@Override
	protected final void loadData() {

	}

}

/*
 * Shows the funds transfer screen, where a password dialog gates three child tabs (pay, gain,
 * today's detail) chosen by radio buttons. Submitting the password runs PwdVerifyTask, which
 * queries funds with the account id and trimmed password. On success it stores bank data in the
 * shared TradeAccount. The three password types then come either from that reply or from three
 * PwdTypeTask queries, whose successful replies are counted in typeCounter. When the count reaches
 * 3, the tab is rebuilt and both dialogs close. Going invisible detaches the tab, clears the
 * account data and resets the counter.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.funds.FundsGainFragment;
import com.quarilia.mit_atrade.funds.FundsPayFragment;
import com.quarilia.mit_atrade.funds.FundsTodayDetailFragment;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc
 * 资金转账管理
 */
public class FundsFragment extends SessionFragment {
	private static final String logTag = AppLog.makeTag(FundsFragment.class);
	private FundsAdapter requester;
	private CommonProgressDialog progressDialog; // 进度对话框
	private TransOwnListDialog pwdDialog; // 输入密码对话框
	PwdVerifyTask pwdVerifyTask;
	/**
	 * Static so that PwdConfirmClickListener can read it. It is reassigned each time initPwdDialog
	 * builds a dialog, so it points at the field of the latest dialog.
	 */
	static EditText passwordEdit; // 输入密码文本框
	private Fragment currentFragment;
	private RadioButton payRadio;
	private RadioButton gainRadio;
	private RadioButton detailRadio;
	// 资金账号信息
	private TradeAccount accountInfo;
	// 密码类型获取次数
	private int typeCounter;

	/**
	 * Shared by the three tab radio buttons; it sets tabIndex and rebuilds the child tab.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new PayTypeCheckListener(this);
	public FundsFragment() {
		typeCounter = 0;
	}


	/*----------------------------------
	 - fragment Methods
	 ----------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The app-wide TradeAccount object. The tasks below write the verified password, bank data
		// and password types into it.
		accountInfo = ATradeApp.appData.getTradeAccount();
		// Created in PENDING state. submitPassword replaces it once it has finished, because an
		// AsyncTask instance can execute only once.
		pwdVerifyTask = new PwdVerifyTask();
		requester = new FundsAdapter();
		progressDialog = CommonProgressDialog.create(context);
		progressDialog.setTitle("操作已经提交");
		CommonProgressDialog.setMessage("请稍候……");
		progressDialog.setCancelable(false);
		// Builds a first dialog so that passwordEdit is set before any click; showPwdDialog builds
		// a new one later.
		initPwdDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_trade_funds, container, false);

		payRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_pay);
		gainRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_gain);
		detailRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_detail);
		payRadio.setOnCheckedChangeListener(checkedListener);
		gainRadio.setOnCheckedChangeListener(checkedListener);
		detailRadio.setOnCheckedChangeListener(checkedListener);
		
		// Must be set before loadData, which does nothing until both loaded and visible are true.
		loaded = true;
		loadData();

		return view;
	}

	@Override
	protected final void loadData() {
		// Needs payRadio from onCreateView, hence the loaded check. Each run resets to the pay
		// tab, asks for the password again and shows the tab.
		if (visible && loaded) {
			tabIndex = 0;
			// If payRadio was not already checked, this fires checkedListener, which also rebuilds
			// the tab.
			payRadio.setChecked(true);
			showPwdDialog();
			showCurrentFragment();
		}
	}
	
	@Override
	public final void onInvisible() {
		super.onInvisible();
		// isAdded keeps getChildFragmentManager from being called while the fragment is not
		// attached to an activity.
		if (currentFragment != null && isAdded()) {
			getChildFragmentManager().beginTransaction().detach(currentFragment).commit();
		}
		if (accountInfo != null) {
			accountInfo.clearData();
		}
		// Reset so the next password round counts its three type replies from zero.
		typeCounter = 0;
	}

	int tabIndex = 0;

	final void showCurrentFragment() {
		hideKeyboard();
		// replace always receives a new tab fragment from createFragment, so the previous tab's
		// instance is dropped.
		getChildFragmentManager().beginTransaction().replace(R.id.xg_funds_fragment_container, createFragment()).commit();
	}

	private void hideKeyboard() {
		// Skipped when nothing has focus, because the window token comes from the focused view.
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	private Fragment createFragment() {
		// A tabIndex outside 0 to 2 leaves currentFragment unchanged and returns it; before the
		// first tab is made, that value is null.
		switch (tabIndex) {
			case 0:
				currentFragment = new FundsPayFragment();
				break;

			case 1:
				currentFragment = new FundsGainFragment();
				break;

			case 2:
				currentFragment = new FundsTodayDetailFragment();
				break;
		}
		return currentFragment;
	}

	private void initPwdDialog() {
		TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(getActivity());
		View inner = LayoutInflater.from(context).inflate(R.layout.xg_trade_funds_login_dialog, null);
		passwordEdit = (EditText) inner.findViewById(R.id.xg_funds_dialog_edit_pwd);
		builder.setCustomView(inner);
		builder.setNegativeButton("取消", new PwdCancelClickListener(this));
		builder.setPositiveButton("确定", new PwdConfirmClickListener(this));
		pwdDialog = builder.create();
	}

	/*---------------------------------------------
	 - Async Task
	 ---------------------------------------------*/

	private final class PwdVerifyTask extends AsyncTask<Void, Void, Object> {
		/*---------------------
		 - AsyncTask Methods
		 ---------------------*/
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected Object doInBackground(Void... arg0) {
			Map<String, String> params = new HashMap<String, String>();
			// The password is read from the dialog's field and trimmed before it is sent with the
			// account id.
			params.put("CUSTTRADEID", accountInfo.getAccountId());
			params.put("CUSTMONEYPWD", passwordEdit.getText().toString().trim());
			return requester.queryFunds(params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> infoMap = (Map<String, Object>) result;
			super.onPostExecute(infoMap);
			AppLog.debug(logTag, JsonFormatter.format(infoMap.toString(), "  "));
			if (CommonUtil.isStateSuccess(infoMap)) {
				// The password is stored in the account only after the server reports success.
				accountInfo.setMoneyPwd(passwordEdit.getText().toString().trim());
				accountInfo.setBankId(infoMap.get("BANKID").toString());
				accountInfo.setBankName(infoMap.get("BANKNAME").toString());
				accountInfo.setBankType(infoMap.get("BANKTYPE").toString());
				accountInfo.setBankAccountNo(infoMap.get("CUSTBANKACCTNO").toString());
				accountInfo.setIfRate(infoMap.get("IFRATE").toString());
				accountInfo.setMoneyType(infoMap.get("MONEYTYPE").toString());
				// 交易商编号与查询标记
				if (MapUtil.hasValue(infoMap, "TRADERNO")) {
					accountInfo.setAccountId(infoMap.get("TRADERNO").toString());
				} else {
					accountInfo.setAccountId("");
				}
				if (MapUtil.hasValue(infoMap, "ISQUERY")) { 
					accountInfo.setIsQuery(infoMap.get("ISQUERY").toString());
				} else {
					accountInfo.setIsQuery("");
				}
				
				// Reset before any type query starts, so the count of their successful replies
				// begins at 0.
				typeCounter = 0;
				if (MapUtil.hasValue(infoMap, "VERSION")) {
					String version = infoMap.get("VERSION").toString();
					
					// VERSION "0", or no VERSION at all, fetches each type separately with IOTYPE
					// 1, 0 and 2. VERSION "1" carries all three types in this reply, and the tab
					// is shown at once. Any other VERSION value takes neither branch.
					if ("0".equals(version)) {
						new PwdTypeTask(1).execute();
						new PwdTypeTask(0).execute();
						new PwdTypeTask(2).execute();
					} else if ("1".equals(version)) {
						accountInfo.setInPwdType(infoMap.get("INPWDTYPE").toString());
						accountInfo.setOutPwdType(infoMap.get("OUTPWDTYPE").toString());
						accountInfo.setQueryPwdType(infoMap.get("QUERYPWDTYPE").toString());
						showCurrentFragment();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (pwdDialog.isShowing()) {
							pwdDialog.dismiss();
						}
						passwordEdit.setText("");
					}
					
				} else {
					new PwdTypeTask(1).execute();
					new PwdTypeTask(0).execute();
					new PwdTypeTask(2).execute();
				}
				
			} else {
				// On failure, the response goes to helper, the progress dialog closes and the
				// password field is cleared.
				helper.handleResponse(null, context, infoMap, true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				passwordEdit.setText("");
			}
		}
	}
	
	private final class PwdTypeTask extends AsyncTask<Void, Void, Object> {
		/**
		 * IOTYPE sent to the server. onPostExecute maps 0 to the out type, 1 to the in type and 2
		 * to the query type.
		 */
		private int pwdType;
		public PwdTypeTask(int pwdType) {
			this.pwdType = pwdType;
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			Map<String, String> typeParams = new HashMap<String, String>();
			typeParams.put("IOTYPE", String.valueOf(pwdType));
			// Relies on the BANKID and account id that PwdVerifyTask stored before starting these
			// tasks.
			typeParams.put("BANKID", accountInfo.getBankId());
			typeParams.put("CUSTTRADEID", accountInfo.getAccountId());
			return requester.queryFundsDetail(typeParams);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> infoMap = (Map<String, Object>) result;
			super.onPostExecute(infoMap);
			AppLog.debug(logTag,
					JsonFormatter.format(infoMap.toString(), "  "));

			if (CommonUtil.isStateSuccess(infoMap)) {
				// If NEEDFLAG is missing, null or not "Y", that password type keeps its old value,
				// but the reply still counts toward typeCounter.
				if (infoMap.containsKey("NEEDFLAG") && infoMap.get("NEEDFLAG") != null) {
					String needFlag = infoMap.get("NEEDFLAG").toString();
					if (needFlag.equals("Y")) {
						// PASSTYPE is stored under the type matching this task's pwdType. For
						// example, a pwdType 1 task whose reply has NEEDFLAG "Y" stores PASSTYPE
						// as the in type.
						String outPwdType = infoMap.get("PASSTYPE").toString();
						switch (pwdType) {
							case 0:			
								accountInfo.setOutPwdType(outPwdType);
								break;
							case 1:
								accountInfo.setInPwdType(outPwdType);
								break;
							case 2:
								accountInfo.setQueryPwdType(outPwdType);
								break;
							default:
								break;
						}
						
					}
				}
				// Counts successful replies across the three tasks. Replies one and two only log;
				// the third reaches 3, shows the tab and closes both dialogs. A failed reply is
				// not counted, so one failure keeps the counter below 3 and this branch does not
				// run.
				synchronized (FundsFragment.this) {
					typeCounter++;
					AppLog.debug(logTag, "mPswTypeNum = " + typeCounter);
					if (typeCounter == 3) { // 获取完所有的密码类型
						AppLog.debug(logTag, "payPwdType = "
								+ accountInfo.getInPwdType() + "gainPwdType = "
								+ accountInfo.getOutPwdType()
								+ "remainPwdType = "
								+ accountInfo.getQueryPwdType());
						showCurrentFragment();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (pwdDialog.isShowing()) {
							pwdDialog.dismiss();
						}
						passwordEdit.setText("");
					}
				}
			} else {// 操作失败
				helper.handleResponse(null, context, infoMap, true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				passwordEdit.setText("");
			}

		}

	}

	private void showPwdDialog() { // 显示资金密码窗口
		// Rebuilds the dialog each time, so passwordEdit points at a fresh field.
		initPwdDialog();
		pwdDialog.show();
	}

	void submitPassword() {
		// 检查网络是否畅通
		if (CommonUtil.isNetworkAvailable(context)) {
			// A pending task is started, a running one makes the user wait, and a finished one is
			// replaced by a new task, since each instance can execute only once.
			if (pwdVerifyTask.getStatus() == AsyncTask.Status.PENDING) { // PENDING状态
				pwdVerifyTask.execute();
			} else if (pwdVerifyTask.getStatus() == AsyncTask.Status.RUNNING) { // RUNNING状态
				showMessage("请稍后，正在请求...");
			} else if (pwdVerifyTask.getStatus() == AsyncTask.Status.FINISHED) { // FINISHED状态
				pwdVerifyTask = new PwdVerifyTask();
				pwdVerifyTask.execute();
			}
		} else {
			showMessage(R.string.network_except);
		}
	}

}

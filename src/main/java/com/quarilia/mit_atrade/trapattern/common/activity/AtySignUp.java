/*
 * Runs the quick account-opening form: it loads reference lists from the server, lets the user
 * pick from them in popups, checks the certificate and bank card numbers, and submits the
 * application. On resume, CertTypeLoadTask runs twice in parallel, once for personal and once for
 * enterprise types; when both lists are stored, SettlementBankLoadTask runs, then
 * OpenBankLoadTask, which resets the form and starts CheckCodeThread to fetch the verification
 * code. Pressing sign-up shows the shared loadingDialog and starts a chain: local checks, then
 * CertTypeTask, BankCardTask, checkAndSubmit, TokenTask and SignUpTask. Each step hands control to
 * the next only on success, and most failure branches dismiss the dialog. The selection maps, the
 * two validation flags and checkCode are the state these steps share.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.IdCardValidator;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.trapattern.common.api.SignUpService;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that is itself the OnClickListener for the radios, pickers, buttons and text links, so
 * onClick dispatches on the clicked view's id.
 */
public class AtySignUp extends AtyBase implements OnClickListener {

	private static final String logTag = AppLog.makeTag(AtySignUp.class);

	private ImageButton backButton;
	private TextView titleView;

	private RadioButton personalRadio;// 个人
	private RadioButton enterpriseRadio;// 机构

	private EditText mobileEdit;// 手机号
	private EditText userNameEdit;// 用户姓名
	TextView certTypeView;// 证件类型
	EditText certNumEdit;// 证件号
	TextView bankTypeView;// 结算银行
	TextView openBankTypeView;// 开户银行
	private EditText bankCardEdit;// 银行帐号
	private EditText parentIdEdit;// 机构或推荐用户
	private EditText randomCodeEdit;// 验证码输入框
	private CheckBox agreementCheck;// 同意风险提示书勾选框
	private TextView agreementView;// 风险提示书
	private TextView termView;// 开户条款
	ProgressBar checkCodeProgress;// 验证码加载进度条
	Button checkCodeButton;// 验证码按钮
	private Button signUpButton;// 开户按钮

	/**
	 * One progress dialog serves both the initial list loading and the sign-up chain; on the
	 * loading path it is dismissed when the verification code message arrives or when a load
	 * fails.
	 */
	CustomProgressDialog loadingDialog;

	/**
	 * 0 个人，1 机构
	 */
	int accountType;

	/**
	 * The popup adapters bind each row's "ID" and "NAME" keys; a null list means it has not been
	 * loaded yet, which onResume and the load tasks test before sending requests.
	 */
	private List<Map<String, String>> enterpriseCertTypes;// 机构证件类型
	private List<Map<String, String>> personalCertTypes;// 个人证件类型
	private List<Map<String, String>> settlementBankList;// 可结算银行
	private List<Map<String, String>> openBankList;// 开户银行类型

	/**
	 * Only the popup item handlers fill these maps, with the chosen row's "ID" and "NAME"; an
	 * empty map means nothing is chosen, which the checks detect with containsKey("ID") or
	 * get("ID") == null.
	 */
	Map<String, String> bankTypeSelection = new HashMap<String, String>();// 选中的结算银行类型
	Map<String, String> certTypeSelection = new HashMap<String, String>();// 选中的证件类型
	Map<String, String> openBankSelection = new HashMap<String, String>();// 选中的开户行类型
	/**
	 * Formats timestamps for debug log lines written from the worker threads of the load tasks and
	 * CheckCodeThread.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * 工作线程与主线程交互
	 */
	private Handler handler;
	// 加载验证码线程
	CheckCodeThread checkCodeThread;
	// 获取的验证码
	String checkCode;
	/**
	 * Set to true only by a successful CertTypeTask or BankCardTask response, and back to false by
	 * resetSelections or a failed local check; checkAndSubmit needs both to be true.
	 */
	private boolean certValidated = false;
	private boolean bankValidated = false;

	/**
	 * An AsyncTask instance can execute only once, so these fields keep the last instance and
	 * callers check its status: PENDING runs it, RUNNING skips the new request, FINISHED replaces
	 * it with a fresh instance first.
	 */
	private CertTypeTask certTypeTask;
	private BankCardTask bankCardTask;
	private SignUpTask signUpTask;
	private TokenTask tokenTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ATradeApp.getInstance().addActivity(this);
		setContentView(R.layout.sign_up);
		// Created up front so startTokenRequest can read its status without a null check.
		tokenTask = new TokenTask();
		// CheckCodeThread posts its result as a message through this handler.
		handler = new SignUpHandler(this);
		// Created once and reused for every loading phase; the title and message are set through
		// static setters on CustomProgressDialog before each show.
		loadingDialog = CustomProgressDialog.create(AtySignUp.this);
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.trade_tv_title);
		titleView.setText("快速开户");

		personalRadio = (RadioButton) findViewById(R.id.rbtn_sale_sign_up_personal);
		personalRadio.setOnClickListener(this);
		enterpriseRadio = (RadioButton) findViewById(R.id.rbtn_sale_sign_up_enterprise);
		enterpriseRadio.setOnClickListener(this);

		mobileEdit = (EditText) findViewById(R.id.edit_mobile_number);
		userNameEdit = (EditText) findViewById(R.id.edit_user_name);
		certTypeView = (TextView) findViewById(R.id.tv_certificate_type);
		certTypeView.setOnClickListener(this);
		certNumEdit = (EditText) findViewById(R.id.edit_certificate_val);
		// When the certificate field loses focus with non-blank text, the number is checked
		// locally and, if it passes, sent to the server with union "false". That run only updates
		// certValidated and does not go on to the bank card check or submission.
		certNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!"".equals(certNumEdit.getText().toString().trim())) {
						if (certTypeSelection == null
								|| !certTypeSelection.containsKey("ID")) {
							ToastUtil.showToast(AtySignUp.this, "请先选择证件类型！");
							// The number is cleared and the flag dropped so that a number checked
							// against no type cannot count as validated.
							certNumEdit.setText("");
							certValidated = false;
							if ("true".equals("true")) {
								loadingDialog.dismiss();
							}
						} else {
							// A certificate type whose name contains 身份证 gets the ID-card format
							// check; any other type only has to consist of letters and digits.
							if (certTypeSelection.get("NAME").contains("身份证")) {
								if (IdCardValidator.isIdCardNumber(certNumEdit.getText()
										.toString().trim())) {
									validateCertType("false");
								} else {
									ToastUtil.showToast(AtySignUp.this,
											"身份证格式不正确，请检查！");
									loadingDialog.dismiss();
									certValidated = false;
									if ("true".equals("true")) {
										loadingDialog.dismiss();
									}
								}
							} else {
								if (IdCardValidator.isAlphanumeric(certNumEdit.getText().toString().trim())) {
									validateCertType("false");
								} else {
									ToastUtil.showToast(AtySignUp.this,
											"证件号码只允许输入数字与字母，请检查！");
									certValidated = false;
									if ("true".equals("true")) {
										loadingDialog.dismiss();
									}
								}
							}
						}
					}
				}
			}
		});
		bankTypeView = (TextView) findViewById(R.id.tv_bank_type);
		bankTypeView.setOnClickListener(this);
		bankCardEdit = (EditText) findViewById(R.id.tv_bank_val);
		// Same pattern for the bank card field. A settlement bank must be chosen first, and the
		// trimmed number must be 15 to 19 characters long inclusive: 16 passes, while 14 or 20
		// fail. After that, BankCardTask runs with "false", which only sets bankValidated.
		bankCardEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!"".equals(bankCardEdit.getText().toString().trim())) {
						if (bankTypeSelection == null
								|| !bankTypeSelection.containsKey("ID")) {
							ToastUtil.showToast(AtySignUp.this, "请先选择结算银行！");
							bankCardEdit.setText("");
							bankValidated = false;
							if ("true".equals("true")) {
								loadingDialog.dismiss();
							}
						} else {
							if (bankCardEdit.getText().toString().trim()
									.length() < 15
									|| bankCardEdit.getText().toString().trim()
											.length() > 19) {
								ToastUtil.showToast(AtySignUp.this,
										"银行卡号格式不正确，请检查！");
								bankValidated = false;
								if ("true".equals("true")) {
									loadingDialog.dismiss();
								}
							} else {
								if (bankCardTask == null) {
									bankCardTask = new BankCardTask();
								}
								if (bankCardTask.getStatus() == Status.PENDING) {
									bankCardTask.execute("false");
								} else if (bankCardTask.getStatus() == Status.RUNNING) {
									AppLog.debug(logTag, "正在validateBankType");
								} else if (bankCardTask.getStatus() == Status.FINISHED) {
									bankCardTask = new BankCardTask();
									bankCardTask.execute("false");
								}
							}
						}
					}
				}
			}
		});
		// Assigned here but declared further down; the layout holds the opening-bank picker and
		// starts hidden or shown according to the layout resource.
		openBankLayout = (LinearLayout) findViewById(R.id.layout_open_bank_type);
		openBankTypeView = (TextView) findViewById(R.id.tv_open_bank_type);
		openBankTypeView.setOnClickListener(this);
		parentIdEdit = (EditText) findViewById(R.id.edit_user_check_val);
		randomCodeEdit = (EditText) findViewById(R.id.trade_edit_login_check_code);
		agreementCheck = (CheckBox) findViewById(R.id.trade_cb_agreement);
		// The risk-notice checkbox starts checked, and tapping the notice text toggles it as well.
		agreementCheck.setChecked(true);
		agreementView = (TextView) findViewById(R.id.trade_tv_agreement);
		agreementView.setOnClickListener(this);
		termView = (TextView) findViewById(R.id.tv_sign_up_term);
		termView.setOnClickListener(this);
		signUpButton = (Button) findViewById(R.id.trade_btn_sign_up);
		signUpButton.setOnClickListener(this);
		checkCodeButton = (Button) findViewById(R.id.trade_btn_check_code);
		checkCodeButton.setOnClickListener(this);
		// The code button stays hidden until a code result arrives; handleCheckCodeMessage makes
		// it visible and shows the code as its text.
		checkCodeButton.setVisibility(View.GONE);

		checkCodeProgress = (ProgressBar) findViewById(R.id.trade_pbar_refresh_check_code);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Missing lists mean the initial load has not completed, either on the first resume or
		// after an earlier failure. In that case the account type goes back to personal and the
		// dialog covers the whole loading chain.
		if (personalCertTypes == null || enterpriseCertTypes == null) {
			accountType = 0;
			CustomProgressDialog.setTitleText("正在加载中");
			CustomProgressDialog.setLoadingMessage("请稍候……");
			loadingDialog.show();
		}
		// 如果证件类型为空，则获取证件类型列表
		if (CommonUtil.isNetworkAvailable(AtySignUp.this)) {
			// Each certificate list is requested only while still null, so resuming after a full
			// load sends no requests. Both types load concurrently on the thread pool executor,
			// and whichever finishes second starts the settlement bank load.
			if (personalCertTypes == null)
				new CertTypeLoadTask(0).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			if (enterpriseCertTypes == null)
				new CertTypeLoadTask(1).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			loadingDialog.dismiss();
			ToastUtil.showToast(AtySignUp.this, R.string.network_except);
		}
	}

	/**
	 * Shown only while the chosen settlement bank has ID "212"; it holds the opening-bank picker.
	 */
	LinearLayout openBankLayout;

	/**
	 * 切换开户账户时要重置：证件号码、银行账号、银行选择，证件类型选择，开户银行选择
	 */
	private void resetSelections() {
		// Clears the three selection maps, recreating any that are null, and empties the
		// certificate type, bank type, certificate number and bank card views. It also drops both
		// validation flags. The opening-bank label text and openBankLayout visibility are left as
		// they are.
		if (bankTypeSelection == null)
			bankTypeSelection = new HashMap<String, String>();
		else
			bankTypeSelection.clear();
		if (openBankSelection == null)
			openBankSelection = new HashMap<String, String>();
		else
			openBankSelection.clear();
		if (certTypeSelection == null)
			certTypeSelection = new HashMap<String, String>();
		else
			certTypeSelection.clear();
		certTypeView.setText("");
		bankTypeView.setText("");
		certNumEdit.setText("");
		bankCardEdit.setText("");
		certValidated = false;
		bankValidated = false;
	}

	/**
	 * Routes clicks by view id. The picker cases build a full-screen popup list, the code button
	 * refetches the code, and the sign-up button starts the validation and submission chain.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人资料填写
		case R.id.rbtn_sale_sign_up_personal:
			// The account type decides which certificate list the picker shows and is sent as
			// TYPE, so earlier choices and validations are dropped when it changes.
			accountType = 0;
			//切换账户类型时，需要重置受到影响的组件
			resetSelections();
			break;
		case R.id.rbtn_sale_sign_up_enterprise:
			accountType = 1;
			//切换账户类型时，需要重置受到影响的组件
			resetSelections();
			break;
		case R.id.tv_certificate_type:// 证件类型
			// 构建证件类型选择框
			View certSelectView = LayoutInflater.from(AtySignUp.this).inflate(
					R.layout.popup_list_select, null);
			// The popup fills the screen behind a partly transparent background, alpha 100 on the
			// 0 to 255 scale.
			certSelectView.getBackground().setAlpha(100);
			// 构建弹出框
			final PopupWindow certTypePopWin = new PopupWindow(certSelectView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
			// The adapter gets a fresh copy of the list for the current accountType, so a list
			// that has not loaded yet shows an empty picker instead of failing.
			SimpleAdapter certTypeAdapter = new SimpleAdapter(this,
					getCertTypeList(accountType), R.layout.popup_list_item,
					new String[] { "ID", "NAME" }, new int[] {
							R.id.tw_problem_id, R.id.tw_problem_title });
			final ListView certTypeLView = (ListView) certSelectView
					.findViewById(R.id.lview_problem_list);
			certTypeLView.setAdapter(certTypeAdapter);
			certTypeLView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The chosen ID and NAME are read back from the row's two text views,
							// which the adapter filled from the row's "ID" and "NAME" keys.
							TextView mTextView = (TextView) view
									.findViewById(R.id.tw_problem_id);
							String id_tag = mTextView.getText().toString();
							mTextView = (TextView) view
									.findViewById(R.id.tw_problem_title);
							String title_content = mTextView.getText()
									.toString();
							certTypeView.setText(title_content);
							// Changing the type here does not touch certValidated; the sign-up
							// chain validates the number again anyway.
							certTypeSelection.put("ID", id_tag);
							certTypeSelection.put("NAME", title_content);
							// 关闭popup
							certTypePopWin.dismiss();
						}
					});

			Button certTypeCancel = (Button) certSelectView
					.findViewById(R.id.btn_cancel);
			// 取消操作按钮
			certTypeCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					certTypePopWin.dismiss();
				}
			});
			certTypePopWin.setBackgroundDrawable(new BitmapDrawable());
			certTypePopWin.setOutsideTouchable(false);
			certTypePopWin.setFocusable(true);
			// The certificate type view only supplies a window for showAtLocation; the full-screen
			// popup is placed by gravity, and the two bank pickers below reuse the same anchor.
			certTypePopWin.showAtLocation(
					(View) findViewById(R.id.tv_certificate_type), Gravity.BOTTOM, 0,
					0);
			certTypePopWin.update();
			break;

		case R.id.tv_bank_type:// 结算银行类型
			// 构建结算银行类型选择框
			View bankSelectView = LayoutInflater.from(AtySignUp.this).inflate(
					R.layout.popup_list_select, null);
			bankSelectView.getBackground().setAlpha(100);
			// 构建弹出框
			final PopupWindow bankTypePopWin = new PopupWindow(bankSelectView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);

			SimpleAdapter bankTypeAdapter = new SimpleAdapter(this,
					getSettlementBankList(), R.layout.popup_list_item,
					new String[] { "ID", "NAME" }, new int[] {
							R.id.tw_problem_id, R.id.tw_problem_title });
			final ListView bankTypeLView = (ListView) bankSelectView
					.findViewById(R.id.lview_problem_list);
			bankTypeLView.setAdapter(bankTypeAdapter);
			bankTypeLView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long arg3) {
							TextView mTextView = (TextView) view
									.findViewById(R.id.tw_problem_id);
							String id_tag = mTextView.getText().toString();
							mTextView = (TextView) view
									.findViewById(R.id.tw_problem_title);
							String title_content = mTextView.getText()
									.toString();
							bankTypeView.setText(title_content);
							// Besides recording the choice, the ID controls openBankLayout. Only
							// "212" reveals the opening-bank picker, and any other choice clears
							// an earlier opening-bank selection so that it is not sent as
							// BANKCODE.
							bankTypeSelection.put("ID", id_tag);
							bankTypeSelection.put("NAME", title_content);
							// 如果所选的结算银行账户是中信异度，那么必须选择一个开户银行
							if ("212".equals(bankTypeSelection.get("ID"))) {
								openBankLayout.setVisibility(View.VISIBLE);
							} else {
								openBankLayout.setVisibility(View.GONE);
								openBankSelection.clear();
							}
							// 关闭popup
							bankTypePopWin.dismiss();
						}
					});

			Button bankTypeCancel = (Button) bankSelectView
					.findViewById(R.id.btn_cancel);
			// 取消操作按钮
			bankTypeCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bankTypePopWin.dismiss();
				}
			});
			bankTypePopWin.setBackgroundDrawable(new BitmapDrawable());
			bankTypePopWin.setOutsideTouchable(false);
			bankTypePopWin.setFocusable(true);
			bankTypePopWin.showAtLocation((View) findViewById(R.id.tv_certificate_type), Gravity.BOTTOM, 0, 0);
			bankTypePopWin.update();
			break;

		case R.id.tv_open_bank_type:// 开户银行类型
			// 构建开户银行类型选择框
			View openBankTypeLayout = LayoutInflater.from(AtySignUp.this)
					.inflate(R.layout.popup_list_select, null);
			openBankTypeLayout.getBackground().setAlpha(100);
			// 构建弹出框
			final PopupWindow openBankTypePopWin = new PopupWindow(openBankTypeLayout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);

			// Same popup pattern, filled from a copy of the opening-bank list and writing into
			// openBankSelection.
			SimpleAdapter openBankTypeAdapter = new SimpleAdapter(this, getOpenBankList(), R.layout.popup_list_item,
					new String[] { "ID", "NAME" }, new int[] { R.id.tw_problem_id, R.id.tw_problem_title });
			ListView openBankTypeLView = (ListView) openBankTypeLayout.findViewById(R.id.lview_problem_list);
			openBankTypeLView.setAdapter(openBankTypeAdapter);
			openBankTypeLView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {
					TextView mTextView = (TextView) view.findViewById(R.id.tw_problem_id);
					String id_tag = mTextView.getText().toString();
					mTextView = (TextView) view.findViewById(R.id.tw_problem_title);
					String title_content = mTextView.getText().toString();
					openBankTypeView.setText(title_content);
					openBankSelection.put("ID", id_tag);
					openBankSelection.put("NAME", title_content);
					// 关闭popup
					openBankTypePopWin.dismiss();
				}
			});

			Button openBankTypeCancel = (Button) openBankTypeLayout.findViewById(R.id.btn_cancel);
			// 取消操作按钮
			openBankTypeCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openBankTypePopWin.dismiss();
				}
			});
			openBankTypePopWin.setBackgroundDrawable(new BitmapDrawable());
			openBankTypePopWin.setOutsideTouchable(false);
			openBankTypePopWin.setFocusable(true);
			openBankTypePopWin.showAtLocation((View) findViewById(R.id.tv_certificate_type),
					Gravity.BOTTOM, 0, 0);
			openBankTypePopWin.update();
			break;

		case R.id.trade_btn_check_code:
			// Manual refresh: the button is swapped for the progress bar until
			// handleCheckCodeMessage swaps them back, and each tap starts a new thread.
			checkCodeProgress.setVisibility(View.VISIBLE);
			checkCodeButton.setVisibility(View.GONE);
			checkCodeThread = new CheckCodeThread();
			checkCodeThread.start();
			break;
		// 风险提示书
		case R.id.trade_tv_agreement:
			// Tapping the notice text toggles the checkbox instead of opening the notice.
			agreementCheck.setChecked(!agreementCheck.isChecked());
			break;
		// 开户条款
		case R.id.tv_sign_up_term:
			Intent termIntent = new Intent();
			termIntent.setClass(this, AtySignUpTerms.class);
			startActivity(termIntent);
			break;
		case R.id.trade_ibtn_back:
			this.hideKeyboard();
			onBackPressed();
			break;
		case R.id.trade_btn_sign_up:
			AppLog.debug(logTag, "正在开户中######" + loadingDialog);
			// The dialog is shown before any check, so the rejecting branches below dismiss it.
			// The try block only guards the show call and logs if it fails.
			try {
				CustomProgressDialog.setTitleText("正在开户中");
				CustomProgressDialog.setLoadingMessage("请稍候……");
				loadingDialog.show();
				AppLog.debug(logTag, "弹出了正在开户中对话框######");
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug(logTag, "弹出正在开户中对话框报错：" + e.getMessage());
			}

			// 判断输入信息是否完整
			if ("".equals(mobileEdit.getText().toString().trim())
					|| "".equals(userNameEdit.getText().toString().trim())
					|| "".equals(certNumEdit.getText().toString().trim())
					|| "".equals(bankCardEdit.getText().toString().trim())
					|| "".equals(randomCodeEdit.getText().toString().trim())) {
				// Reached when any of the mobile, name, certificate, bank card or code fields is
				// blank after trimming; the referrer field is not required.
				loadingDialog.dismiss();
				ToastUtil.showToast(AtySignUp.this, "输入信息不完整，请检查后重试！");
				break;
			}
			// 验证证件号码，选择证件类型除外
			if (!"".equals(certNumEdit.getText().toString().trim())) {
				// The certificate number is known to be non-blank here. A missing certificate type
				// stops the flow with a toast, while a locally valid number starts CertTypeTask
				// with union "true" so the chain continues on success.
				if (certTypeSelection == null
						|| !certTypeSelection.containsKey("ID")) {
					ToastUtil.showToast(AtySignUp.this, "请先选择证件类型！");
					certNumEdit.setText("");
					certValidated = false;
					if ("true".equals("true")) {
						loadingDialog.dismiss();
					}
				} else {
					if (certTypeSelection.get("NAME").contains("身份证")) {
						if (IdCardValidator.isIdCardNumber(certNumEdit.getText()
								.toString().trim())) {
							// Returning leaves the dialog up; CertTypeTask and the steps after it
							// dismiss it when the chain fails or ends.
							validateCertType("true");
							return;
						} else {
							ToastUtil.showToast(AtySignUp.this,
									"身份证格式不正确，请检查！");
							certValidated = false;
							if ("true".equals("true")) {
								if (!certValidated)
									loadingDialog.dismiss();
								return;
							}
							return;
						}
					} else {
						if (IdCardValidator.isAlphanumeric(certNumEdit.getText().toString().trim())) {
							validateCertType("true");
							return;
						} else {
							ToastUtil.showToast(AtySignUp.this, "证件号码只允许输入数字与字母，请检查！");
							certValidated = false;
							if ("true".equals("true")) {
								if (!certValidated)
									loadingDialog.dismiss();
								return;
							}
							return;
						}
					}
				}
			}
			// Reached only after the missing-type branch, which has already dismissed the dialog.
			break;
		}
	}

	/**
	 * Returns a new list holding the loaded rows, or an empty list before loading, so adapters
	 * never get null; the row maps themselves are the same objects, not copies.
	 */
	final List<Map<String, String>> getOpenBankList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (openBankList != null)
			list.addAll(openBankList);
		return list;
	}

	/**
	 * 获取证件类型列表
	 * 
	 * @param type
	 *            :0是个人，1是机构
	 */
	List<Map<String, String>> getCertTypeList(int type) {
		// Picks the list by type and returns a copy in a new ArrayList; any type other than 0 or 1
		// yields an empty list.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (type == 0) {
			if (personalCertTypes != null)
				list.addAll(personalCertTypes);
		} else if (type == 1) {
			if (enterpriseCertTypes != null)
				list.addAll(enterpriseCertTypes);
		}
		return list;
	}

	/**
	 * 得到可结算银行列表
	 */
	final List<Map<String, String>> getSettlementBankList() {
		// Copy of the stored, already reversed settlement bank list, or an empty list before it
		// loads.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (settlementBankList != null)
			list.addAll(settlementBankList);
		return list;
	}

	/**
	 * 启动证件号码验证任务
	 */
	private void validateCertType(String union) {
		// Passes union to CertTypeTask as params[0]. With "true" the response carries UNION, so
		// onPostExecute goes on to the bank card check; with "false" it only records the result.
		if (certTypeTask == null) {
			certTypeTask = new CertTypeTask();
		}
		if (certTypeTask.getStatus() == Status.PENDING) {
			certTypeTask.execute(union);
		} else if (certTypeTask.getStatus() == Status.RUNNING) {
			AppLog.debug(logTag, "正在validateCertificateType");
		} else if (certTypeTask.getStatus() == Status.FINISHED) {
			certTypeTask = new CertTypeTask();
			certTypeTask.execute(union);
		}
	}

	/**
	 * 获取证件类型的异步任务
	 */
	private final class CertTypeLoadTask extends AsyncTask<Object, Void, Object> {
		/**
		 * Loads one certificate type list. certType, 0 for personal or 1 for enterprise, is both
		 * sent as the request TYPE and used to choose which field stores the result.
		 */
		int certType;

		public CertTypeLoadTask(int type) {
			this.certType = type;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestCertTypeList();
		}

		/**
		 * Runs on the main thread, so it can assign the list fields and start the next task. An
		 * empty DATAS list is ignored without dismissing the dialog, while a missing DATAS throws
		 * on size() and ends in the catch, which dismisses the dialog and shows the message.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> mapResult = (Map<String, Object>) result;
			try {
				if (CommonUtil.isStateSuccess(mapResult)) {
					List<Map<String, String>> list = (List<Map<String, String>>) mapResult
							.get("DATAS");
					if (list.size() > 0) {
						if (certType == 0)
							personalCertTypes = list;
						else
							enterpriseCertTypes = list;
						// 两组证件类型都获取完毕后，开始加载结算银行列表
						if (personalCertTypes != null
								&& enterpriseCertTypes != null
								&& settlementBankList == null) {
							// The null check on settlementBankList starts the bank load only once,
							// even if both certificate tasks see both lists set.
							new SettlementBankLoadTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				} else {
					loadingDialog.dismiss();
					ToastUtil.showToast(AtySignUp.this, "获取证件类型出错，请稍后重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
				ToastUtil.showToast(AtySignUp.this,
						"解析证件类型出错:" + e.getMessage());
			}
			super.onPostExecute(result);
		}

		/**
		 * 获取证件类型列表
		 */
		private Map<String, Object> requestCertTypeList() {
			// Runs on the worker thread; a null response or an exception leaves an empty map, so
			// onPostExecute always receives a map.
			Map<String, Object> responseBackMap = new HashMap<>();
			SignUpService service = new SignUpService();
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("TYPE", "" + certType);
			try {
				responseBackMap = service.queryCertificateTypes(requestMap);
				if (responseBackMap == null) {
					responseBackMap = new HashMap<>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug(logTag, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
						+ "获取证件类型出错：" + e.getMessage());
			}
			return responseBackMap;
		}

	}

	/**
	 * 获取结算银行类型的异步任务
	 */

	private final class SettlementBankLoadTask extends
			AsyncTask<Object, Void, Object> {
		/**
		 * Second stage of the initial load, started only from CertTypeLoadTask once both
		 * certificate lists are stored.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestSettlementBankList();
		}

		/**
		 * Adjusts and stores the settlement bank list on success, then starts the opening-bank
		 * load; a failed state or a parsing error dismisses the dialog with a toast.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> mapResult = (Map<String, Object>) result;
			super.onPostExecute(mapResult);
			try {
				if (CommonUtil.isStateSuccess(mapResult)) {
					List<Map<String, String>> list = (List<Map<String, String>>) mapResult
							.get("DATAS");
					if (list.size() > 0) {
						// 将ID为212的银行名称替换为中信异度支付
						for (int i = 0; i < list.size(); i++) {
							// The rename edits the row map in place, and because the picker and
							// bankTypeSelection take NAME from these rows, the replaced name is
							// the one users see and select.
							if ("212".equals(list.get(i).get("ID"))) {
								list.get(i).put("NAME", "中信异度支付（推荐使用）");
							}
						}
					}
					if (list.size() > 0) {
						// 倒序保存结算银行列表
						if (settlementBankList == null)
							settlementBankList = new ArrayList<Map<String, String>>();
						else
							settlementBankList.clear();
						// Copied from last to first: server rows [A, B, C] are stored as [C, B,
						// A]. An existing list is cleared first so a repeated load does not
						// duplicate rows.
						for (int i = list.size() - 1; i >= 0; i--) {
							settlementBankList.add(list.get(i));
						}
						// The opening-bank list loads only after this list succeeds, and not again
						// once it exists.
						if (openBankList == null)
							new OpenBankLoadTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					loadingDialog.dismiss();
					ToastUtil.showToast(AtySignUp.this, "获取结算银行类型出错，请稍后重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
				ToastUtil.showToast(AtySignUp.this,
						"解析结算银行类型出错:" + e.getMessage());
			}
		}

		/**
		 * 获取结算银行列表
		 */
		private Map<String, Object> requestSettlementBankList() {
			// Sends an empty request map; as with the other loaders, exceptions and null responses
			// give an empty map.
			Map<String, Object> responseBackMap = new HashMap<>();
			SignUpService service = new SignUpService();
			Map<String, String> requestMap = new HashMap<String, String>();
			try {
				responseBackMap = service.querySettlementBanks(requestMap);
				if (responseBackMap == null) {
					responseBackMap = new HashMap<>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug(logTag, timeFormat.format(new Date())
						+ "获取结算银行类型出错：" + e.getMessage());
			}
			return responseBackMap;
		}
	}

	/**
	 * 获取开户银行列表的异步任务
	 */

	private final class OpenBankLoadTask extends
			AsyncTask<Object, Void, Object> {
		/**
		 * Last stage of the initial load, started only from SettlementBankLoadTask.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestOpenBankList();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> mapResult = (Map<String, Object>) result;
			super.onPostExecute(mapResult);
			try {
				if (CommonUtil.isStateSuccess(mapResult)) {
					List<Map<String, String>> list = (List<Map<String, String>>) mapResult
							.get("DATAS");
					if (list.size() > 0) {
						// resetSelections clears any choices made while loading, and the code
						// thread's message is what finally dismisses the loading dialog.
						openBankList = list;
						// 初始化选中项，并加载验证码
						resetSelections();
						checkCodeThread = new CheckCodeThread();
						checkCodeThread.start();
					}
				} else {
					loadingDialog.dismiss();
					ToastUtil.showToast(AtySignUp.this, "获取开户行类型出错，请稍后重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
				ToastUtil.showToast(AtySignUp.this,
						"解析开户行类型出错:" + e.getMessage());
			}
		}

		/**
		 * 获取开户银行列表
		 */
		private Map<String, Object> requestOpenBankList() {
			Map<String, Object> responseBackMap = new HashMap<>();
			SignUpService service = new SignUpService();
			Map<String, String> requestMap = new HashMap<String, String>();
			try {
				responseBackMap = service.queryOpenBanks(requestMap);
				if (responseBackMap == null) {
					responseBackMap = new HashMap<>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug(logTag, timeFormat.format(new Date())
						+ "获取开户行类型出错：" + e.getMessage());
			}
			return responseBackMap;
		}
	}

	/**
	 * 验证证件号码的异步任务
	 */
	private final class CertTypeTask extends AsyncTask<String, Void, Object> {
		/**
		 * Sends the certificate number and accountType to the server. Success sets certValidated,
		 * and when UNION is "true" it repeats the bank card checks from the focus listener and
		 * starts BankCardTask with "true" to continue the chain.
		 */
		@Override
		protected Object doInBackground(String... params) {
			return requestCertValidation(params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> mapResult = (Map<String, Object>) result;
			super.onPostExecute(mapResult);
			try {
				if (CommonUtil.isStateSuccess(mapResult)) {
					// Set before the UNION check, so a validation started from the focus listener
					// also marks the number as valid.
					certValidated = true;
					if (mapResult.containsKey("UNION")
							&& "true".equals(mapResult.get("UNION").toString())) {
						// 证件验证通过后继续验证银行卡号
						if (!"".equals(bankCardEdit.getText().toString().trim())) {
							// A blank bank card cannot reach here from the sign-up button, because
							// that path rejects blank fields first.
							if (bankTypeSelection == null
									|| !bankTypeSelection.containsKey("ID")) {
								ToastUtil.showToast(AtySignUp.this, "请先选择结算银行！");
								bankCardEdit.setText("");
								bankValidated = false;
								if ("true".equals("true")) {
									loadingDialog.dismiss();
								}
							} else {
								if (bankCardEdit.getText().toString().trim()
										.length() < 15
										|| bankCardEdit.getText().toString()
												.trim().length() > 19) {
									ToastUtil.showToast(AtySignUp.this,
											"银行卡号格式不正确，请检查！");
									bankValidated = false;
									if ("true".equals("true")) {
										loadingDialog.dismiss();
									}
								} else {
									if (bankCardTask == null) {
										bankCardTask = new BankCardTask();
									}
									if (bankCardTask.getStatus() == Status.PENDING) {
										bankCardTask.execute("true");
									} else if (bankCardTask.getStatus() == Status.RUNNING) {
										AppLog.debug(logTag, "正在validateBankType");
									} else if (bankCardTask.getStatus() == Status.FINISHED) {
										bankCardTask = new BankCardTask();
										bankCardTask.execute("true");
									}
								}
							}
						}
					}
				} else {
					// A server rejection dismisses the dialog and shows the server's MSG if one is
					// present; exceptions are only printed and leave the dialog as it is.
					loadingDialog.dismiss();
					if (mapResult.containsKey("MSG")) {
						ToastUtil.showToast(AtySignUp.this, mapResult.get("MSG")
								.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 请求验证证件号码
		 */
		private Map<String, Object> requestCertValidation(String... params) {
			Map<String, Object> responseBackMap = new HashMap<>();
			SignUpService service = new SignUpService();
			Map<String, String> requestMap = new HashMap<String, String>();
			// Reads the field text on the worker thread and sends it untrimmed, unlike the local
			// checks, which trim it.
			requestMap.put("CERTIFICATENUM", certNumEdit.getText().toString());
			requestMap.put("TYPE", "" + accountType);
			try {
				responseBackMap = service.validateCertificate(requestMap);
				if (responseBackMap == null) {
					responseBackMap = new HashMap<>();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// UNION is added even when the request failed, but onPostExecute acts on it only after
			// a successful state.
			String nameValid = params[0];
			if ("true".equals(nameValid)) {
				responseBackMap.put("UNION", "true");
			}
			return responseBackMap;
		}
	}

	/**
	 * 验证银行卡号类型的异步任务
	 */
	private final class BankCardTask extends AsyncTask<String, Void, Object> {
		/**
		 * Checks the bank card number with the server. Success sets bankValidated, and UNION
		 * "true", which is present only in the sign-up chain, passes control to checkAndSubmit.
		 */
		@Override
		protected Object doInBackground(String... params) {
			return validateBankCard(params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> mapResult = (Map<String, Object>) result;
			super.onPostExecute(mapResult);
			try {
				if (CommonUtil.isStateSuccess(mapResult)) {
					bankValidated = true;
					if (mapResult.containsKey("UNION")
							&& "true".equals(mapResult.get("UNION").toString())) {
						checkAndSubmit();
					}
				} else {
					loadingDialog.dismiss();
					if (mapResult.containsKey("MSG")) {
						ToastUtil.showToast(AtySignUp.this, mapResult.get("MSG")
								.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 请求验证银行卡号
		 */
		private Map<String, Object> validateBankCard(String... params) {
			// Sends only the card number, untrimmed; params[0] carries the union flag from the
			// caller.
			Map<String, Object> responseBackMap = new HashMap<>();
			SignUpService service = new SignUpService();
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("BANKCARDNUMBER", bankCardEdit.getText().toString());
			try {
				responseBackMap = service.validateBankCard(requestMap);
				if (responseBackMap == null) {
					responseBackMap = new HashMap<>();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String bankValid = params[0];
			if ("true".equals(bankValid)) {
				responseBackMap.put("UNION", "true");
			}
			return responseBackMap;
		}
	}

	/**
	 * 提交前检查数据：证件和银行卡验证结果、验证码、风险提示书及开户行，都满足后才可提交开户
	 */
	public final void checkAndSubmit() {
		// Last local gate before submission. Both validation flags must be set, and if not it
		// returns without touching the dialog. Then the entered code must equal checkCode, the
		// risk notice must be checked, and settlement bank "212" needs an opening bank. A failed
		// check dismisses the dialog with a toast; success moves on to startTokenRequest.
		if (!certValidated || !bankValidated) {
			return;
		}
		// 检查验证码
		if (checkCode == null || !checkCode.equals(randomCodeEdit.getText().toString().trim())) {
			// The comparison is exact and case-sensitive on the trimmed input. With checkCode
			// "ab12", the input " ab12 " passes but "AB12" fails, and a null checkCode (no code
			// loaded yet) always fails.
			loadingDialog.dismiss();
			ToastUtil.showToast(AtySignUp.this, "验证码输入不正确！");
			return;
		}
		// 风险提示书
		if (!agreementCheck.isChecked()) {
			loadingDialog.dismiss();
			ToastUtil.showToast(AtySignUp.this, "请阅读风险提示书，同意后再进行开户操作！");
			return;
		}
		// openBankSelection counts as chosen only when it holds an "ID"; other settlement banks
		// skip this check.
		if ("212".equals(bankTypeSelection.get("ID"))) {
			if (openBankSelection == null || openBankSelection.get("ID") == null) {
				loadingDialog.dismiss();
				ToastUtil.showToast(AtySignUp.this, "请选择开户行！");
				return;
			}
		}
		startTokenRequest();
	}

	/**
	 * 处理验证码加载结果
	 */
	@SuppressWarnings("unchecked")
	void handleCheckCodeMessage(Message msg) {
		// Handles the what 0 message that CheckCodeThread posts. It ends the loading dialog,
		// clears checkCodeThread and swaps the progress bar back for the code button. On success
		// it stores CONTENT as checkCode and shows it as the button text; a failed or null result
		// shows a toast instead.
		if (msg.what == 0) {
			loadingDialog.dismiss();
			checkCodeThread = null;
			checkCodeProgress.setVisibility(View.GONE);
			checkCodeButton.setVisibility(View.VISIBLE);
			if (msg.obj != null) {
				Map<String, String> result = (Map<String, String>) msg.obj;
				if (CommonUtil.isStateSuccess(result)) {
					// A failed fetch leaves the previous checkCode in place, so an earlier code
					// can still be entered.
					checkCode = result.get("CONTENT").toString();
					checkCodeButton.setText(result.get("CONTENT").toString());
					return;
				}
				ToastUtil.showToast(AtySignUp.this, "获取验证码失败，请稍后重试");
				return;
			}
			ToastUtil.showToast(AtySignUp.this, "获取验证码失败，请稍后重试");
		}
	}

	/**
	 * 开始下载令牌
	 */
	private void startTokenRequest() {
		// Requires a network before fetching a token; the reused tokenTask follows the same status
		// rules as the other tasks.
		if (CommonUtil.isNetworkAvailable(AtySignUp.this)) {
			if (tokenTask.getStatus() == Status.PENDING) {
				tokenTask.execute();
			} else if (tokenTask.getStatus() == Status.RUNNING) {
				AppLog.debug(logTag, "请稍后，正在请求...");
			} else if (tokenTask.getStatus() == Status.FINISHED) {
				tokenTask = new TokenTask();
				tokenTask.execute();
			}
		} else {
			loadingDialog.dismiss();
			ToastUtil.showToast(AtySignUp.this, R.string.network_except);
		}
	}

	/**
	 * 获取令牌的异步任务
	 */

	private final class TokenTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Fetches settings through CommonAdapter and takes the TOKEN value from them. A token
		 * starts SignUpTask with it; anything else, such as an empty map after an exception or a
		 * map without TOKEN, ends the chain with a network error toast.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			return requestToken();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> mapResult = (Map<String, Object>) result;
			// Requires a non-empty map with a TOKEN key; SignUpTask reuse follows the same
			// PENDING, RUNNING and FINISHED rules.
			if (mapResult != null && mapResult.size() > 0
					&& mapResult.containsKey("TOKEN")) {
				String token = mapResult.get("TOKEN").toString();
				if (signUpTask == null) {
					signUpTask = new SignUpTask();
				}
				if (signUpTask.getStatus() == Status.PENDING) {
					signUpTask.execute(token);
				} else if (signUpTask.getStatus() == Status.RUNNING) {
					AppLog.debug(logTag, "正在SignUp");
				} else if (signUpTask.getStatus() == Status.FINISHED) {
					signUpTask = new SignUpTask();
					signUpTask.execute(token);
				}
			} else {
				loadingDialog.dismiss();
				ToastUtil.showToast(AtySignUp.this, "网络错误！");
			}
			super.onPostExecute(result);
		}

		/**
		 * 获取令牌
		 */
		private Map<String, Object> requestToken() {
			// Any exception from fetchSettings leaves the empty map, which onPostExecute reports
			// as a network error.
			Map<String, Object> responseBackMap = new HashMap<>();
			try {
				CommonAdapter commonService = new CommonAdapter();
				responseBackMap = commonService.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseBackMap;
		}

	}

	/**
	 * 加载验证码的线程
	 */
	private final class CheckCodeThread extends Thread {
		/**
		 * Fetches init data on a plain thread and posts it as message what 0 through handler. On
		 * an exception the message still carries an empty map, so handleCheckCodeMessage always
		 * receives a result and leaves the loading state.
		 */
		@Override
		public final void run() {
			// Obtaining the message from handler sets the handler as its target, so sendToTarget
			// below delivers it to that handler.
			Message msg = handler.obtainMessage(0);
			Map<String, Object> requestResult = new HashMap<String, Object>();
			CommonAdapter commonRequester = new CommonAdapter();
			try {
				requestResult = commonRequester.fetchInitData();
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug(logTag, timeFormat.format(new Date()) + "请求获取验证码出错"
						+ e.getMessage());
			}
			msg.obj = requestResult;
			msg.sendToTarget();
		}
	}

	/**
	 * 开户的异步任务
	 */

	private final class SignUpTask extends AsyncTask<String, Void, Object> {
		/**
		 * Submits the full form together with the token. Success shows a popup with the returned
		 * login ID and password, and its OK button closes the popup and finishes the activity.
		 */
		@Override
		protected Object doInBackground(String... params) {
			return requestSignUp(params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, String> mapResult = (Map<String, String>) result;
			super.onPostExecute(mapResult);
			// Dismissed first because every outcome below ends the chain.
			loadingDialog.dismiss();
			// 日志中不输出密码
			Map<String, String> logMap = new HashMap<String, String>(mapResult);
			// The copy leaves TRADEPWD in mapResult for the success popup while the logged map
			// omits it.
			logMap.remove("TRADEPWD");
			AppLog.debug(logTag, "开户结果：" + logMap.toString());
			try {
				if (CommonUtil.isStateSuccess(mapResult)) {
					// A success response without TRADEID or TRADEPWD throws on toString and is
					// only printed, so no popup appears.
					String trade_id = mapResult.get("TRADEID").toString();
					String trade_pwd = mapResult.get("TRADEPWD").toString();
					// 构建一个自定义的PopWindow
					View tipsView = LayoutInflater.from(AtySignUp.this).inflate(
							R.layout.tip_dialog, null);
					tipsView.getBackground().setAlpha(100);
					final PopupWindow popWindow = new PopupWindow(tipsView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, false);
					Button okButton = (Button) tipsView
							.findViewById(R.id.btn_tw_ok);
					TextView textView = (TextView) tipsView
							.findViewById(R.id.tv_title);
					textView.setText("开户成功");
					textView = (TextView) tipsView.findViewById(R.id.tv_tip);
					// Html.fromHtml renders the login ID and password in red inside the message.
					textView.setText(Html
							.fromHtml("恭喜您已开户成功，您的登录账号为："
									+ "<font color='red'>" + trade_id
									+ "</font>，密码："
									+ "<font color='red'>" + trade_pwd
									+ "</font>。请您牢记账号，如有问题请联系我们"));
					// Finishing the activity on OK closes the sign-up screen once the user has
					// seen the credentials.
					okButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindow.dismiss();
							finish();
						}
					});
					popWindow.setBackgroundDrawable(new BitmapDrawable());
					popWindow.setOutsideTouchable(false);
					popWindow.setAnimationStyle(R.style.PopupAnimation);
					popWindow.showAtLocation(
							(View) findViewById(R.id.trade_btn_sign_up),
							Gravity.CENTER, 0, 0);
					popWindow.update();
				} else {
					if (mapResult.containsKey("MSG"))
						ToastUtil.showToast(AtySignUp.this, mapResult.get("MSG")
								.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 提交开户信息
		 */
		private Map<String, Object> requestSignUp(String... params) {
			// Builds the request from the fields and selections as they are when the worker runs.
			// certTypeSelection and bankTypeSelection must hold an ID, which the chain's earlier
			// checks ensure. TYPE is accountType as text, so an enterprise account sends "1".
			Map<String, Object> responseBackMap = new HashMap<>();
			SignUpService service = new SignUpService();
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("MOBILEPHONE", mobileEdit.getText().toString());
			requestMap.put("NAME", userNameEdit.getText().toString());
			requestMap.put("CERTIFICATETYPE", certTypeSelection.get("ID")
					.toString());
			requestMap.put("CERTIFICATENUM", certNumEdit.getText().toString());
			requestMap.put("BANKNAME", bankTypeSelection.get("ID").toString());
			// BANKCODE is an empty string when no opening bank was chosen, which happens for every
			// settlement bank other than "212".
			if(openBankSelection != null && openBankSelection.get("ID") != null){
				requestMap.put("BANKCODE",openBankSelection.get("ID").toString());
			}else{
				requestMap.put("BANKCODE","");
			}
			requestMap.put("BANKCARDNUMBER", bankCardEdit.getText().toString());
			requestMap.put("PARENTID", parentIdEdit.getText().toString());
			requestMap.put("RANDOMNO", randomCodeEdit.getText().toString());
			requestMap.put("TYPE", "" + accountType);
			// params[0] is the token that TokenTask passed to execute.
			requestMap.put("TOKEN", params[0]);
			try {
				responseBackMap = service.signUp(requestMap);
				if (responseBackMap == null) {
					responseBackMap = new HashMap<>();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseBackMap;
		}
	}

}

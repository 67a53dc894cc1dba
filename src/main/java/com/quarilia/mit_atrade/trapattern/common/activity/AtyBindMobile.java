/*
 * Binds a mobile number and the current device to a trading account in two stages kept in
 * verifyStage. In stage 0 the bind button checks the password and mobile number, then sends them
 * through SendSmsCodeTask. A successful reply moves to stage 1, locks the mobile field and starts
 * a countdown thread whose messages reach onCountdownMessage. In stage 1 BindMobileTask submits
 * the SMS code with the location fields held on ATradeApp, then routes by the stored RISKFLAG. The
 * location client is configured and started in onResume and stopped in onPause, and its results
 * show in a text view registered on the application.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.ProgressDialogUtil;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号及当前设备
 */
public class AtyBindMobile extends AtyBase implements View.OnClickListener {
	private static final String TAG = AppLog.makeTag(AtyBindMobile.class);
	/**
	 * Static, so the account survives across instances: if a later launch carries no "tradeid"
	 * extra, the previous value stays and fills the locked account field.
	 */
	private static String tradeId = "";
	private static String defaultValue = "0";

	private EditText tradeIdInput;
	private EditText passwordInput;
	private EditText verifyCodeInput;
	private EditText mobileInput;
	private ImageButton backButton;

	private CheckBox agreementCheckBox;

	private Intent intent;
	private String uqid;
	/**
	 * 0 means no code has been sent yet; SendSmsCodeTask sets 1 on success, and onClick and
	 * onResume branch on this value.
	 */
	private int verifyStage;
	
	Handler handler;
	
	private SendSmsCodeTask smsTask;
	private BindMobileTask bindTask;

	private TextView titleView;
	private LinearLayout verifyCodeLayout;
	Button verifyCodeButton;
	Boolean codeSent = true;
	private Button bindButton;

	Boolean agreementChecked;
	
	private LocationClient locationClient;
	private TextView locationTextView;
	
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy; //定位模式
	private String coordType = "gcj02";									//定位结果坐标系
	private EditText scanSpanInput;								//定位请求间隔输入，单位ms

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bind_mobile);
		//定位功能
		locationClient = ((ATradeApp) getApplication()).locationClient;		//定位服务端
		// This view is also stored on the application as locationResultView, so location results
		// are written there; onDestroy removes the reference.
		locationTextView = (TextView)findViewById(R.id.textView1);
		locationTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		((ATradeApp) getApplication()).locationResultView = locationTextView;
		
		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		verifyCodeLayout = (LinearLayout) findViewById(R.id.layout_verify_code);
		bindButton = (Button) findViewById(R.id.btn_bind_mobile);

		titleView = (TextView) findViewById(R.id.trade_tv_title);
		tradeIdInput = (EditText) findViewById(R.id.edit_trade_id);
		passwordInput = (EditText) findViewById(R.id.trade_edit_login_pswd);
		verifyCodeInput = (EditText) findViewById(R.id.edit_verify_code);
		mobileInput = (EditText) findViewById(R.id.edit_mobile_number);
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);

		agreementCheckBox = (CheckBox) findViewById(R.id.trade_cb_agreement);
		
		verifyCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// An AsyncTask instance can execute only once, so these two are replaced by fresh tasks
		// once they reach FINISHED.
		smsTask = new SendSmsCodeTask();
		bindTask = new BindMobileTask();
		handler = new BindMobileHandler(this);
		// A new screen starts at stage 0, so the bind button requests a code until a send
		// succeeds.
		verifyStage = 0;

		agreementChecked = agreementCheckBox.isChecked();

		agreementCheckBox
				.setOnCheckedChangeListener(new AgreementCheckListener(this));
	}

	/**
	 * 初始化界面相关内容
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// uqid is re-read on every resume and both tasks send it as UQID.
		uqid = PreferenceStore.getString(this,"mUqid");
		intent = getIntent();
		if (intent != null) {
			if(intent.getStringExtra("tradeid") != null){
				tradeId = intent.getStringExtra("tradeid");
			}
			tradeIdInput.setText(tradeId);
			// Account and password come from the launching intent and are locked, so the user
			// edits only the mobile number and the code.
			tradeIdInput.setEnabled(false);

			passwordInput.setText((intent.getStringExtra("tradepwd")));
			passwordInput.setEnabled(false);
		}

		titleView.setText("\u5b89\u5168\u9a8c\u8bc1");
		// The label is set only in stage 0, so resuming after a code was sent keeps the stage-1
		// label set in SendSmsCodeTask.
		if (verifyStage == 0) {
			bindButton.setText("\u63d0\u4ea4\u8fdb\u884c\u9a8c\u8bc1");
		}
		verifyCodeButton.setText("50\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
		agreementCheckBox.setVisibility(View.VISIBLE);
		
		//定位服务端
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);						//设置定位模式
		option.setCoorType(coordType);								//设置返回的定位结果坐标系
		// If reading or parsing the interval input throws for any reason, the catch leaves this
		// 1000 ms default.
		int span = 1000;
		try {
			span = Integer.valueOf(scanSpanInput.getText().toString());
		} catch (Exception e) {
			// 无有效输入时使用默认间隔
		}
		option.setScanSpan(span);									//设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true); 								// 设置是否需要地址信息
		option.setOpenGps(true); 									// 设置是否使用gps
		option.setLocationNotify(true); 							// 设置是否当gps有效时输出GPS结果
		option.setIgnoreKillProcess(true);							// 设置stop时是否保留定位进程
		option.setEnableSimulateGps(false); 						// 设置是否允许gps仿真结果
		option.setIsNeedLocationDescribe(true);						//是否需要位置描述信息
		option.setIsNeedLocationPoiList(true);					//是否需要POI结果
		locationClient.setLocOption(option);
		// Started on every resume and paired with stop in onPause, so locating runs only while the
		// screen is in front.
		locationClient.start();										//开始定位
	}

	@Override
	protected void onPause() {
		locationClient.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (((ATradeApp) getApplication()).locationResultView == locationTextView) {
			((ATradeApp) getApplication()).locationResultView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 异步发送短信提醒信息
	 */
	private final class SendSmsCodeTask extends
			AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			// params must hold account, password and mobile in that order, as requestSmsCode
			// passes them.
			Object responses = null;
			Map<String, String> nparams = new HashMap<String, String>();
			CommonAdapter adapter = new CommonAdapter();
			Map<String, String> map = new HashMap<String, String>();
			map.put("TRADERID", params[0]);
			map.put("TRADEPWD", params[1]);
			map.put("MOBILE", params[2]);
			map.put("UQID", uqid);
			nparams = map;
			responses = adapter.queryNotice(nparams);
			return responses;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map json = (Map) result;
			ProgressDialogUtil.dismissProgress();
			// Three outcomes: success, a server reply carrying MSG, or anything else (such as no
			// usable reply), which gets a generic toast.
			if (CommonUtil.isStateSuccess(json)) {
				// 返回了验证码则直接提示
				if (json.containsKey("SMSCODE") && json.get("SMSCODE") != null) {
					ToastUtil.showToast(AtyBindMobile.this, json
							.get("SMSCODE").toString());
				}
				// Entering stage 1 makes the next bind click submit the code instead of requesting
				// another.
				verifyStage = 1;
				mobileInput.setBackgroundResource(R.drawable.btngraybg);
				mobileInput.setPadding(DisplayUtil.dipToPxInt(10), 0, 0, 0);
				mobileInput.setEnabled(false);
				verifyCodeLayout.setVisibility(View.VISIBLE);
				bindButton.setText("\u9a8c\u8bc1\u5e76\u7ed1\u5b9a\u5f53\u524d\u8bbe\u5907");
				
				verifyCodeButton.setText("50\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
				verifyCodeButton.setEnabled(false);
				verifyCodeButton.setBackgroundResource(R.drawable.btngraybg);
				codeSent = true;
				// The countdown thread reports through the handler; the button stays disabled
				// until a message with arg1 of 0 arrives.
				new Thread(new CountdownRunnable(AtyBindMobile.this)).start();
			} else if (CommonUtil.hasMessage(json)) {
				ToastUtil.showToast(AtyBindMobile.this, json.get("MSG").toString());
			} else {// 交易异常处理
				ToastUtil.showToast(AtyBindMobile.this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5\uff01");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.showProgress(AtyBindMobile.this);
		}
	}

	/**
	 * 异步绑定手机
	 */
	private final class BindMobileTask extends
			AsyncTask<String, Void, Object> {
		@Override
		protected final Object doInBackground(String... params) {
			// params must hold account, password, mobile and SMS code in that order, as onClick
			// passes them.
			Object responses = null;
			Map<String, String> nparams = new HashMap<String, String>();
			CommonAdapter adapter = new CommonAdapter();
			Map<String, String> map = new HashMap<String, String>();
			map.put("TRADERID", params[0]);
			map.put("TRADEPWD", params[1]);
			map.put("MOBILE", params[2]);
			map.put("SMSCODE", params[3]);
			map.put("UQID", uqid);
			// Joined as longitude,latitude|address; for example 116.4, 39.9 and "X" give
			// "116.4,39.9|X".
			map.put("ADDRESS", ATradeApp.longitude+","+ATradeApp.latitude+"|"+ATradeApp.address);
			nparams = map;
			responses = adapter.queryAccount(nparams);
			return responses;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map json = (Map) result;
			ProgressDialogUtil.dismissProgress();
			if (CommonUtil.isStateSuccess(json)) {
				ToastUtil.showToast(AtyBindMobile.this, json.get("MSG").toString());
				// 如果有风险测评标识
				if (PreferenceStore.hasValue(AtyBindMobile.this, "RISKFLAG")) {
					// Routing by flag: "A" always opens the risk tip with isRemeber false; "B"
					// opens it with isRemeber true only when the per-account flag is false; any
					// other value, or no flag at all, enters the main screen.
					String riskflag = PreferenceStore.getString(AtyBindMobile.this, "RISKFLAG")
							.toString();
					Intent intent = new Intent();
					intent.setClass(AtyBindMobile.this, AtyShowRiskTip.class);
					Bundle bundle = new Bundle();
					bundle.putString("account", tradeId);
					
					boolean remeber = false;
					 // The key is the account plus a suffix; account "123" reads
					 // "123FIRSTRISKFLAG".
					 remeber = PreferenceStore.getBoolean(AtyBindMobile.this, tradeId + "FIRSTRISKFLAG");
					
					if ("A".equals(riskflag)) {
						bundle.putBoolean("isRemeber",false);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if (!remeber && "B".equals(riskflag)) {
						bundle.putBoolean("isRemeber",true);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else {
						ATradeApp.enterMain(AtyBindMobile.this);
					}
				} else {
					ATradeApp.enterMain(AtyBindMobile.this);
				}
			} else if (CommonUtil.hasMessage(json)) {
				// On a rejected bind the code field is cleared so a new code must be typed; the
				// screen stays in stage 1.
				verifyCodeInput.setText("");
				ToastUtil.showToast(AtyBindMobile.this, json.get("MSG").toString());
			} else {// 交易异常处理
				ToastUtil.showToast(AtyBindMobile.this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5\uff01");
			}
			super.onPostExecute(result);
		}

		@Override
		protected final void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected final void onPreExecute() {
			ProgressDialogUtil.showProgress(AtyBindMobile.this);
		}
	}

	/**
	 * Runs the SMS task only when the network is up; while a request is still running, a repeated
	 * click only logs and sends nothing.
	 */
	private void requestSmsCode(String... params) {
		if (CommonUtil.isNetworkAvailable(this)) {
			if (smsTask.getStatus() == AsyncTask.Status.PENDING) {
				smsTask.execute(params);
			} else if (smsTask.getStatus() == AsyncTask.Status.RUNNING) {
				AppLog.debug(TAG, "\u6b63\u5728\u66f4\u65b0\u6570\u636e......");
			} else if (smsTask.getStatus() == AsyncTask.Status.FINISHED) {
				// A finished task cannot run again, so a new one is made for each later request.
				smsTask = new SendSmsCodeTask();
				smsTask.execute(params);
			} else {
			}
		} else {
			ToastUtil.showToast(this, R.string.network_except);
		}
	}

	/**
	 * 处理倒计时消息，更新获取验证码按钮
	 */
	void onCountdownMessage(Message msg) {
		// 11111 为倒计时消息，arg1 为剩余秒数
		if (msg.what == 11111 && msg.arg1 >= 0) {
			// For arg1 of 12 the button shows "12" before the fixed suffix and stays grey and
			// disabled; arg1 of 0 restores the enabled state; negative values and other message
			// codes change nothing.
			String seconds = String.valueOf(msg.arg1);
			if (!"0".equals(seconds)) {
				verifyCodeButton.setText(seconds + "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
				verifyCodeButton.setEnabled(false);
				verifyCodeButton.setBackgroundResource(R.drawable.btngraybg);
				return;
			}
			verifyCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			verifyCodeButton.setEnabled(true);
			verifyCodeButton.setBackgroundResource(R.drawable.bg_btn_login);
		}
	}

	@Override
	public void onClick(View v) {
		String id;
		String pwd;
		String mobile;
		String verifyCode;
		switch (v.getId()) {
		case R.id.btn_verify_code:
			// This button sends whatever the password and mobile fields hold, without the format
			// checks the bind button applies in stage 0.
			if (!"".equals(tradeId)) {
				id = tradeId;
				pwd = passwordInput.getText().toString().trim();
				mobile = mobileInput.getText().toString().trim();
				requestSmsCode(id, pwd, mobile);
			} else {
				ToastUtil.showToast(this, "\u624b\u673a\u53f7\u7801\u83b7\u53d6\u5f02\u5e38");
			}
			break;
		case R.id.btn_bind_mobile:
			hideKeyboard();
			// Stage 0 checks in order: empty password, empty mobile, length not 11, then the
			// pattern; the first failure shows its toast and breaks out of the switch without a
			// request.
			if (verifyStage == 0) {
				if ("".equals(passwordInput.getText().toString().trim())) {
					ToastUtil.showToast(this, "\u5bc6\u7801\u8f93\u5165\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
					break;
				} else if ("".equals(mobileInput.getText().toString().trim())) {
					ToastUtil.showToast(this, "\u624b\u673a\u53f7\u7801\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
					break;
				} else if (mobileInput.getText().toString().trim().length() != 11) {
					ToastUtil.showToast(this, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
					break;
				} else {
					String phone = mobileInput.getText().toString().trim();
					// Beyond the 11-character check above, the number must be all digits, start
					// with 1 and have 3 to 9 as its second digit. For example,
					// 13812345678 passes and 12812345678 fails.
					Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
					Matcher m = p.matcher(phone);
					if (m.matches()) {
					} else {
						ToastUtil.showToast(this, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
						break;
					}
				}
				// Reached only when every check passed, since each failure above breaks out of the
				// switch.
				id = tradeId;
				pwd = passwordInput.getText().toString().trim();
				mobile = mobileInput.getText().toString().trim();
				requestSmsCode(id, pwd, mobile);
			} else {
				verifyCode = verifyCodeInput.getText().toString().trim();
				// Only emptiness is checked locally; whether the code is correct is decided by the
				// server reply in BindMobileTask.
				if (verifyCode.length() == 0) {
					ToastUtil.showToast(this, "\u9a8c\u8bc1\u7801\u9519\u8bef\uff01");
					break;
				}

				id = tradeId;
				pwd = passwordInput.getText().toString().trim();
				mobile = mobileInput.getText().toString().trim();
				if (CommonUtil.isNetworkAvailable(this)) {
					// Same once-per-instance handling as requestSmsCode: a running bind ignores
					// further clicks, a finished one is replaced.
					if (bindTask.getStatus() == AsyncTask.Status.PENDING) {
						bindTask.execute(id, pwd, mobile, verifyCode);
					} else if (bindTask.getStatus() == AsyncTask.Status.RUNNING) {
						AppLog.debug(TAG, "\u6b63\u5728\u66f4\u65b0\u6570\u636e......");
					} else if (bindTask.getStatus() == AsyncTask.Status.FINISHED) {
						bindTask = new BindMobileTask();
						bindTask.execute(id, pwd, mobile, verifyCode);
					} else {
					}
				} else {
					ToastUtil.showToast(this, R.string.network_except);
				}
			}
			break;

		case R.id.trade_ibtn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// A "source" extra names an activity class to open on leaving; without it the screen just
		// closes.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getString("source") != null) {
			Intent intent = new Intent();
			intent.setClassName(this, getIntent().getExtras().getString("source"));
			startActivity(intent);
		}
		// Runs in both cases, so this screen never stays on the back stack after back is pressed.
		finish();
	}
	
}

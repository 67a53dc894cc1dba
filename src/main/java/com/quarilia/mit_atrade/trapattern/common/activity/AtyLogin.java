/*
 * Runs the trading login screen for the account type in ATradeApp.accountType. onCreate wires the
 * views. onResume makes a fresh check-code SID and restores the saved account names for that type.
 * The login button checks the input and starts LoginRequestTask on a background thread. The static
 * handleLoginMessage then handles replies by message.what: 1 is the login result, 2 is the
 * signature update and 10001 is the ware list. The handler is shared with XsjyTradeHelper, and
 * several package-private fields (uuid, deviceInfo, targetPage and the input views) are read
 * outside instance methods. A successful login can store the account, show a device-binding dialog
 * or a risk tip, or go on to handleProtocol and loadWares; the 10001 case finally navigates by
 * targetPage.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.market.AtyManyMarket;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.DeviceInfo;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.adapter.AccountAdapter;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyTradeHelper;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Login screen for the current ATradeApp.accountType. Package-private fields are read directly by
 * the static handleLoginMessage.
 */
public class AtyLogin extends AtyBase implements View.OnClickListener {
    /**
     * Log tag used by both the instance methods and the static handleLoginMessage.
     */
    static final String TAG = AppLog.makeTag(AtyLogin.class);

    private ImageButton backButton;
    private TextView titleView;
    AutoCompleteTextView accountEdit;
    EditText pswdEdit;
    private CheckBox showPswdBox;
    CheckBox saveAccountBox;
    private TextView saveAccountText;
    EditText checkCodeEdit;
    ProgressBar checkCodeProgress;
    ImageView checkCodeImage;
    /**
     * Random SID appended to the check-code URL; it is replaced in onResume, when the image is
     * tapped and after a failed login, so each of those requests carries a new value.
     */
    String uuid;
    private Button loginButton;
    private Button signUpButton;
    /**
     * Preference key holding the comma-joined saved account names for the current account type;
     * the last entry is the one prefilled on the next visit.
     */
    String userListKey;
    /**
     * Filled by submitDeviceInfo just before LoginInfoLoadTask is started with this activity.
     */
    DeviceInfo deviceInfo;
    private String sessionKey;
    CustomProgressDialog loadingDialog;
    /**
     * Created in onCreate and passed to XsjyTradeHelper, so the login screen and the helper share
     * one handler.
     */
    Handler handler;
    com.c.a.a_2 imageLoader;
    private XsjyTradeHelper protocolRequester;

    private TelephonyManager telephonyManager;//获取设备IMEI信息
    private DisplayMetrics displayMetrics;
    /**
     * Set to true only when a risk tip screen is launched after login; onBackPressed then logs the
     * account out before exiting.
     */
    boolean pendingLogout = false;
    /**
     * Loaded from the preference key account + "FIRSTRISKFLAG"; when true, a "B" risk flag no
     * longer opens the risk tip screen.
     */
    Boolean firstRiskFlag = Boolean.FALSE;

    /**
     * Comes from the "position" intent extra and picks the page opened after the ware list step: 1
     * is the market, 2 is transactions, 4 is the mine page, and anything else is
     * ATradeApp.firstPage.
     */
    int targetPage = 0;

    /**
     * Must run before onResume, because onResume uses imageLoader, checkCodeImage, pswdEdit and
     * signUpButton, all of which are assigned here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ATradeApp.getInstance().addActivity(this);
        setContentView(R.layout.login);
        imageLoader = new com.c.a.a_2(this);
        handler = new LoginHandler(this);
        loadingDialog = CustomProgressDialog.create(this);
        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.trade_tv_title);
        // JQ gets a fixed title, OTC uses the app title at index 7, and every other type uses
        // index 4, so getTitles() must hold at least that many entries.
        if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
            titleView.setText("登录");
        } else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)) {
            titleView.setText((CharSequence)ATradeApp.appData.getTitles().get(7));
        } else {
            titleView.setText((CharSequence)ATradeApp.appData.getTitles().get(4));
        }
        accountEdit = (AutoCompleteTextView) findViewById(R.id.trade_edit_login_account);
        pswdEdit = (EditText) findViewById(R.id.trade_edit_login_pswd);
        showPswdBox = (CheckBox) findViewById(R.id.trade_cb_show_login_pswd);
        showPswdBox.setOnClickListener(this);
        checkCodeEdit = (EditText) findViewById(R.id.trade_edit_login_check_code);
        checkCodeImage = (ImageView) findViewById(R.id.trade_btn_check_code);
        checkCodeImage.setOnClickListener(this);
        // Kept hidden until onResume builds the first check-code URL and shows it.
        checkCodeImage.setVisibility(View.GONE);
        loginButton = (Button) findViewById(R.id.trade_btn_login);
        loginButton.setOnClickListener(this);
        signUpButton = (Button) findViewById(R.id.trade_btn_sign_up);
        signUpButton.setOnClickListener(this);
        saveAccountBox = (CheckBox) findViewById(R.id.trade_cb_save_account);
        // Checked by default, so a successful login adds the account to the saved list unless the
        // user unticks it.
        saveAccountBox.setChecked(true);
        checkCodeProgress = (ProgressBar) findViewById(R.id.trade_pbar_refresh_check_code);
        saveAccountText = (TextView) findViewById(R.id.trade_tv_save_account);
        saveAccountText.setOnClickListener(this);

        protocolRequester = new XsjyTradeHelper(handler);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("position")) {
                // The extra is cast to Integer, so a "position" value of any other type throws
                // ClassCastException here.
                targetPage = (Integer) getIntent().getExtras().get("position");
            }
        }
    }

    /**
     * Runs on every return to the screen, so each visit gets a new SID and empty password and
     * check-code fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        uuid=UUID.randomUUID().toString();
        // The URL has the form serverUrl + "/MIS-Adapter/randomAdapter?SID=" + uuid, and the same
        // SID value identifies this check code.
        AppLog.debug(TAG, "验证码：" + ATradeApp.serverUrl+"/MIS-Adapter/randomAdapter?SID="+uuid);
        imageLoader.a(checkCodeImage, ATradeApp.serverUrl + "/MIS-Adapter/randomAdapter?SID="+uuid);
        checkCodeProgress.setVisibility(View.GONE);
        checkCodeImage.setVisibility(View.VISIBLE);
        pswdEdit.setText("");
        checkCodeEdit.setText("");
        checkCodeEdit.setText("");

        // Each account type keeps its own saved-account key; only the NFXG branch makes the
        // sign-up button visible.
        if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
            userListKey = "jq_user_list";
        } else if (TradeModeCheck.AccountType.TZP.equals(ATradeApp.accountType)) {
            userListKey = "tzp_user_list";
        } else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)) {
            userListKey = "otc_user_list";
        }else if(TradeModeCheck.AccountType.NFXG.equals(ATradeApp.accountType)){
            signUpButton.setVisibility(View.VISIBLE);
            userListKey = "nfxg_user_list";
        } else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType)) {
            userListKey = "sale_user_list";
        }
        if (PreferenceStore.hasValue(this, userListKey)) {
            ArrayList<String> accounts = new ArrayList<String>();
            // For a stored value "a,b,c" the list becomes [a, b, c], the account field is
            // prefilled with "c" (the most recent entry) and focus moves to the password field.
            String[] ss = PreferenceStore.getString(this, userListKey).split(",");
            for (int i = 0; i < ss.length; i++) {
                accounts.add(ss[i]);
            }
                AccountAdapter adapter = new AccountAdapter(this, accounts, userListKey);
                accountEdit.setAdapter(adapter);

                accountEdit.setText(ss[ss.length -1]);
                pswdEdit.requestFocus();
                showWindowSoftInput(pswdEdit);
        } else {
            // 没有保存的账号时为账号输入框显示软键盘
            showWindowSoftInput(accountEdit);
        }
        // The signature in app data takes priority; the stored "SIGNATURE" preference is used only
        // when app data has none.
        if (ATradeApp.appData.getSignature() == null){
            ATradeApp.appData.setSignature(PreferenceStore.getString(this, "SIGNATURE"));
        }

        // The network check only shows a toast; the screen stays usable and the login button
        // checks the network again.
        if (!CommonUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.network_except);
        }
    }

    /**
     * A trimmed CSETPROTOCOL value of "N" opens AtyShowJiaoShouTip and finishes this screen
     * without loading wares; a missing key or any other value goes on to
     * protocolRequester.loadWares().
     */
    final void handleProtocol(Map<String, String> usercenterInfo) {
        if (usercenterInfo.containsKey("CSETPROTOCOL")) {
            if ("N".equals(usercenterInfo.get("CSETPROTOCOL").toString().trim())) {
                Intent intent = new Intent();
                intent.setClass(this, AtyShowJiaoShouTip.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        protocolRequester.loadWares();
    }

    /**
     * Each clickable view routes here by id; only the login case starts network work.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_ibtn_back:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.trade_cb_show_login_pswd:
                if (showPswdBox.isChecked()) {
                    // Switches between visible-password and password input types, then moves the
                    // caret back to the end of the current text.
                    pswdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pswdEdit.setSelection(pswdEdit.getText().toString().length());
                } else {
                    pswdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pswdEdit.setSelection(pswdEdit.getText().toString().length());
                }
                break;
            case R.id.trade_btn_check_code:
                // The progress bar is shown and hidden again within this one call, so the visible
                // effect is a new SID and a new check-code URL.
                checkCodeProgress.setVisibility(View.VISIBLE);
                checkCodeImage.setVisibility(View.GONE);
                uuid=UUID.randomUUID().toString();
                imageLoader.a(checkCodeImage, ATradeApp.serverUrl + "/MIS-Adapter/randomAdapter?SID="+uuid);
                checkCodeProgress.setVisibility(View.GONE);
                checkCodeImage.setVisibility(View.VISIBLE);
                break;
            case R.id.trade_btn_login:
                hideKeyboard();
                // The check code is validated before the account and password, and text made only
                // of whitespace counts as empty.
                if (checkCodeEdit.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(this, "请输入验证码！");
                } else if (accountEdit.getText().toString().trim().equals("") || pswdEdit.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(this, "账号或密码输入不完整！");
                } else {
                    if (CommonUtil.isNetworkAvailable(this)) {
						/*登录*/
                        CustomProgressDialog.setTitleText("正在登录系统");
                        CustomProgressDialog.setLoadingMessage("请稍候……");
                        loadingDialog.show();
                        // The loading dialog is shown before the thread starts and is dismissed at
                        // the start of case 1 in handleLoginMessage.
                        new Thread(new LoginRequestTask(this)).start();
                    } else {
                        ToastUtil.showToast(this, R.string.network_except);
                    }
                }
                break;
            case R.id.trade_tv_save_account:
                // Tapping the label flips the checkbox, giving the label the same effect as
                // tapping the box.
                saveAccountBox.setChecked(!saveAccountBox.isChecked());
                break;
            case R.id.trade_btn_sign_up:
                startActivity(new Intent(this, AtySignUp.class));
                break;
        }
    }

    /**
     * Does not call super; it exits the whole app through ATradeApp, and first logs out the
     * current account if a risk tip was opened.
     */
    @Override
    public void onBackPressed() {
        if (pendingLogout) {
            ATradeApp.appData.getAccount(ATradeApp.accountType).logout();
        }
        ATradeApp.getInstance().exit();
    }

    /**
     * Called from handleLoginMessage; it collects device data into a new DeviceInfo and then
     * starts LoginInfoLoadTask, but only when the network is available.
     */
    final void submitDeviceInfo() {
        deviceInfo = new DeviceInfo();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceInfo.setBrand(Build.BRAND);// 获取手机品牌
        deviceInfo.setModel(Build.MODEL);// 获取手机型号
        deviceInfo.setTerminalType("Android");// 设置终端类型
        deviceInfo.setOsVersion(Build.VERSION.RELEASE); // 设置系统版本
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored as width x height in pixels, for example "1080x1920", and density as its decimal
        // text, for example "3.0".
        deviceInfo.setResolution(displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        deviceInfo.setDensity("" + displayMetrics.density);
        // getDeviceId can throw, for example SecurityException without phone permission; the
        // exception is caught, so the IMEI stays unset and the remaining fields are still filled.
        try {
            deviceInfo.setImei(telephonyManager.getDeviceId());// 获取IMEI
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceInfo.setBuildId(Build.ID);
        deviceInfo.setClientVersion("4.7");// 设置客户端版本号
        deviceInfo.setSessionKey(sessionKey);
        // 登录渠道
        deviceInfo.setChannel("A");
        if (CommonUtil.isNetworkAvailable(this)) {
            new Thread(new LoginInfoLoadTask(this)).start();
        } else {
            ToastUtil.showToast(this, R.string.network_except);
        }
    }

    // 处理登录、更新签名和品种列表的返回结果
    static void handleLoginMessage(AtyLogin login, Message message) {
        // Reads the activity's fields directly; what 1 is the login reply, 2 the signature update
        // and 10001 the ware list, and any other value is ignored.
        switch (message.what) {
            case 1:
                login.loadingDialog.dismiss();
                if (message.obj == null) {
                    ToastUtil.showToast(login, "登录系统失败");
                    break;
                }
                Map loginResult = (Map) message.obj;
                // STATUS is copied into STATE so the checks below read a single key.
                if (loginResult.containsKey("STATUS")) {
                    loginResult.put("STATE", loginResult.get("STATUS"));
                }
                AppLog.debug(TAG, "login result :" + loginResult.toString());
                // A reply counts as failed when isStateSuccess is false and STATE is not "102".
                // Such a reply clears the password and check code, shows MSG or a default message,
                // and then issues a new check code.
                if (!CommonUtil.isStateSuccess(loginResult) && !"102".equals(String.valueOf(loginResult.get("STATE")).trim())) {
                    login.pswdEdit.setText("");
                    login.checkCodeEdit.setText("");
                    if (MapUtil.hasValue(loginResult, "STATE")) {
                        if ("102".equals(loginResult.get("STATE").toString().trim())) {
                            login.submitDeviceInfo();
                        } else if (MapUtil.hasValue(loginResult, "MSG")) {
                            ToastUtil.showToast(login, loginResult.get("MSG").toString());
                        } else {
                            ToastUtil.showToast(login, "登录系统失败，请重试");
                        }
                    } else {
                        ToastUtil.showToast(login, "登录系统失败，请重试");
                    }
                    // 登录失败后刷新验证码
                    login.uuid = UUID.randomUUID().toString();
                    login.imageLoader.a(login.checkCodeImage, ATradeApp.serverUrl + "/MIS-Adapter/randomAdapter?SID=" + login.uuid);
                    login.checkCodeProgress.setVisibility(View.GONE);
                    login.checkCodeImage.setVisibility(View.VISIBLE);
                    break;
                }
                AppLog.debug(TAG, "登陆成功：" + loginResult.toString());
                // The timeout comes from the R.string.timeout resource parsed as an integer; a
                // non-numeric value would throw NumberFormatException.
                ATradeApp.appData.setLoginTime(System.currentTimeMillis());
                ATradeApp.appData.setTimeoutMinutes(Integer.valueOf(login.getResources().getString(R.string.timeout)).intValue());
                TradeAccount account = ATradeApp.appData.getAccount(ATradeApp.accountType);
                // A reply without DATAS, or with an empty list, stops here with the dialog closed
                // and no navigation.
                if (!MapUtil.hasValue(loginResult, "DATAS")) {
                    break;
                }
                // DATAS is parsed by fastjson with LoginDataTypeReference, and only the first
                // element is used as the user info.
                List list = JSON.parseObject(loginResult.get("DATAS").toString(), new LoginDataTypeReference(login));
                if (list.size() <= 0) {
                    break;
                }
                Map userInfo = (Map) list.get(0);
                AppLog.debug(TAG, "登录响应结果：" + userInfo.toString());
                if (userInfo.containsKey("SYSDATE")) {
                    account.setTradeDate(((String) userInfo.get("SYSDATE")).toString());
                }
                if (loginResult.containsKey("PWDINDEX")) {
                    account.setTradePwd(loginResult.get("PWDINDEX").toString());
                }
                // Most types take the account id from the typed text. OTC also stores TRADERID,
                // PERCUSTID and PERCUSTNO, NFXG stores MEMBER, and SALE prefers BFIRMID when it is
                // present.
                if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
                    account.setAccountId(login.accountEdit.getText().toString().trim());
                } else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)) {
                    account.setAccountId(login.accountEdit.getText().toString().trim());
                    account.traderId = ((String) userInfo.get("TRADERID")).toString();
                    account.custId = ((String) userInfo.get("PERCUSTID")).toString();
                    account.sCustId = ((String) userInfo.get("PERCUSTNO")).toString();
                } else if (TradeModeCheck.AccountType.TZP.equals(ATradeApp.accountType)) {
                    account.setAccountId(login.accountEdit.getText().toString().trim());
                } else if (TradeModeCheck.AccountType.NFXG.equals(ATradeApp.accountType)) {
                    account.setAccountId(login.accountEdit.getText().toString().trim());
                    account.sCustId = ((String) userInfo.get("MEMBER")).toString();
                } else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType)) {
                    if (userInfo.containsKey("BFIRMID")) {
                        account.setAccountId(((String) userInfo.get("BFIRMID")).toString());
                    } else {
                        account.setAccountId(login.accountEdit.getText().toString().trim());
                    }
                }
                // 保存或移除账号记录，当前账号放在最后
                if (login.saveAccountBox.isChecked()) {
                    if (PreferenceStore.hasValue(login, login.userListKey)) {
                        // The check uses substring containment. With "a,b" stored, logging in as
                        // "a" rebuilds the list as "b,a", and logging in as "c" appends to give
                        // "a,b,c".
                        if (!PreferenceStore.getString(login, login.userListKey).contains(login.accountEdit.getText().toString().trim())) {
                            PreferenceStore.saveString(login, login.userListKey,
                                    PreferenceStore.getString(login, login.userListKey) + "," + login.accountEdit.getText().toString().trim());
                        } else {
                            ArrayList<String> accounts = new ArrayList<String>();
                            String[] ss = PreferenceStore.getString(login, login.userListKey).split(",");
                            for (int i = 0; i < ss.length; i++) {
                                if (!ss[i].equals(login.accountEdit.getText().toString().trim())) {
                                    accounts.add(ss[i]);
                                }
                            }
                            accounts.add(login.accountEdit.getText().toString().trim());
                            StringBuilder builder = new StringBuilder("");
                            for (int i = 0; i < accounts.size(); i++) {
                                builder.append(accounts.get(i) + ",");
                            }
                            String joined = builder.toString();
                            // Every name was followed by a comma, so the last character is
                            // dropped; for [b, a] the text "b,a," becomes "b,a".
                            PreferenceStore.saveString(login, login.userListKey, joined.substring(0, builder.length() - 1));
                        }
                    } else {
                        // The first save is written as "," + account, so onResume splits ",a" into
                        // ["", "a"] and still prefills "a".
                        PreferenceStore.saveString(login, login.userListKey, "," + login.accountEdit.getText().toString().trim());
                    }
                } else {
                    // With saving unticked, the account is removed from the stored list; "a,b,c"
                    // with "b" becomes "a,c", and removing the only entry stores "".
                    ArrayList<String> accounts = new ArrayList<String>();
                    if (PreferenceStore.hasValue(login, login.userListKey)) {
                        String[] ss = PreferenceStore.getString(login, login.userListKey).split(",");
                        for (int i = 0; i < ss.length; i++) {
                            if (!ss[i].equals(login.accountEdit.getText().toString().trim())) {
                                accounts.add(ss[i]);
                            }
                        }
                        StringBuilder builder = new StringBuilder("");
                        for (int i = 0; i < accounts.size(); i++) {
                            builder.append(accounts.get(i) + ",");
                        }
                        String joined = builder.toString();
                        PreferenceStore.saveString(login, login.userListKey,
                                joined.length() > 0 ? joined.substring(0, builder.length() - 1) : "");
                    }
                }
                // STATE "102" passes the failure check above, so it arrives here after the account
                // data has been stored and shows the binding dialog instead of the risk and
                // protocol steps.
                if ("102".equals(loginResult.get("STATE").toString().trim())) {
                    // 设备绑定确认
                    CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(login);
                    View view = LayoutInflater.from(login).inflate(R.layout.single_text, null);
                    ((TextView) view.findViewById(R.id.tv_content))
                            .setText("    设备绑定信息发生变动或第一次登录交易，为了确保资金和交易安全，请点击确定进行必要的安全验证和绑定。");
                    dialogBuilder.setCustomView(view);
                    dialogBuilder.setTitle("提示信息");
                    // Both buttons use LoginBindMobileListener, so the listener, not the dialog,
                    // decides what each choice does.
                    dialogBuilder.setPositiveButton("确定", new LoginBindMobileListener(login));
                    dialogBuilder.setNegativeButton("取消", new LoginBindMobileListener(login));
                    dialogBuilder.create().show();
                    break;
                }
                // RISKFLAG is saved by case 2. "A" always opens the risk tip with isRemeber false.
                // "B" opens it with isRemeber true unless this account's first-risk flag is set.
                // Any other value goes on to handleProtocol.
                if (PreferenceStore.hasValue(login, "RISKFLAG")) {
                    String riskFlag = PreferenceStore.getString(login, "RISKFLAG").toString();
                    Intent intent = new Intent();
                    intent.setClass(login, AtyShowRiskTip.class);
                    Bundle bundle = new Bundle();
                    // The risk tip receives CSETPROTOCOL as "N" or "Y", plus the account name, so
                    // it has what it needs to carry on with the protocol step.
                    if (userInfo.containsKey("CSETPROTOCOL")
                            && "N".equals(((String) userInfo.get("CSETPROTOCOL")).toString().trim())) {
                        bundle.putString("CSETPROTOCOL", "N");
                    } else {
                        bundle.putString("CSETPROTOCOL", "Y");
                    }
                    bundle.putString("account", login.accountEdit.getText().toString().trim());
                    login.firstRiskFlag = PreferenceStore.getBoolean(login,
                            login.accountEdit.getText().toString().trim() + "FIRSTRISKFLAG");
                    if ("A".equals(riskFlag)) {
                        bundle.putBoolean("isRemeber", false);
                        login.pendingLogout = true;
                        intent.putExtras(bundle);
                        login.startActivity(intent);
                        login.finish();
                        break;
                    }
                    if (!login.firstRiskFlag && "B".equals(riskFlag)) {
                        bundle.putBoolean("isRemeber", true);
                        login.pendingLogout = true;
                        intent.putExtras(bundle);
                        login.startActivity(intent);
                        login.finish();
                        break;
                    }
                    "C".equals(riskFlag);
                    login.handleProtocol(userInfo);
                    break;
                }
                // Without a stored RISKFLAG, the protocol check runs directly.
                login.handleProtocol(userInfo);
                break;
            // On success, RISKFLAG, AGREEFLAG and SIGNATURE are saved to preferences, and
            // SIGNATURE is also set in app data. Case 1 and onResume later read these values.
            case 2:
                if (message.obj == null) {
                    ToastUtil.showToast(login, "更新签名失败");
                    break;
                }
                Map signResult = (Map) message.obj;
                if (CommonUtil.isStateSuccess(signResult)) {
                    if (MapUtil.hasValue(signResult, "RISKFLAG")) {
                        PreferenceStore.saveString(login, "RISKFLAG", signResult.get("RISKFLAG").toString());
                    }
                    if (MapUtil.hasValue(signResult, "AGREEFLAG")) {
                        PreferenceStore.saveString(login, "AGREEFLAG", signResult.get("AGREEFLAG").toString());
                    }
                    if (MapUtil.hasValue(signResult, "SIGNATURE")) {
                        PreferenceStore.saveString(login, "SIGNATURE", signResult.get("SIGNATURE").toString());
                        ATradeApp.appData.setSignature(signResult.get("SIGNATURE").toString());
                    }
                } else {
                    // A failed signature reply is passed to helper.handleResponse along with a
                    // LoginResultListener for this screen.
                    login.helper.handleResponse(new LoginResultListener(login), login, signResult, true);
                }
                break;
            // The ware list replaces ATradeApp.wareList only when the reply succeeds with a
            // non-empty DATAS; each element is cast to Map, and any exception is only logged.
            case 10001:
                if (message.obj != null) {
                    try {
                        Map wareResult = (Map) message.obj;
                        if (CommonUtil.isStateSuccess(wareResult)) {
                            List wareData = (ArrayList) wareResult.get("DATAS");
                            if (wareData != null && wareData.size() > 0) {
                                ArrayList wares = new ArrayList();
                                for (int i = 0; i < wareData.size(); i++) {
                                    wares.add((Map) wareData.get(i));
                                }
                                ATradeApp.wareList.clear();
                                ATradeApp.wareList.addAll(wares);
                            } else {
                                AppLog.debug(TAG, "解析品种列表发生失败".concat(String.valueOf(wareResult)));
                            }
                        } else {
                            login.helper.handleResponse(null, login, wareResult, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug(TAG, "解析品种列表发生异常");
                    }
                }
                // 按入口位置跳转页面
                switch (login.targetPage) {
                    case 1:
                        login.navigateTo(AtyManyMarket.class, true);
                        break;
                    case 2:
                        login.navigateTo(XsjyAtyFragmentTransaction.class, true);
                        break;
                    case 4:
                        login.navigateTo(XsjyAtyMine.class, true);
                        break;
                    default:
                        login.navigateTo(ATradeApp.firstPage(login), true);
                        break;
                }
                break;
            default:
                break;
        }
    }

}

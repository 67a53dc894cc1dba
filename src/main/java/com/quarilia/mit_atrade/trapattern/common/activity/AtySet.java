/*
 * Settings screen for the current trade mode. onResume reloads the mode's accounts and the saved
 * choices each time the page returns, so edits made by the dialog listeners or on other screens
 * show up. Most preference keys depend on ATradeApp.accountType through orderKindsKey and
 * startPageKey, while the open/close row appears only in JQ mode and the listing-type row only in
 * SALE mode. A choice row opens showChoiceDialog with the currently shown item preselected. The
 * version check runs VersionCheckTask on a background thread and hands its result to
 * dispatchMessage through SetHandler, which must dismiss the progress dialog opened before the
 * thread starts.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.LogoutHelper;
import com.quarilia.mit_atrade.commons.util.ProgressDialogUtil;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

/**
 * 设置：默认下单品种、软件首页、开平仓方式（JQ）、挂牌类型（SALE）、版本检测、关于我们、流量统计和退出当前账户。
 * 各项的选择由 OrderKindsDialogListener、StartPageDialogListener、OpenCloseDialogListener、
 * GpTypeDialogListener 保存到 prefs；版本检测由 VersionCheckTask 在线程中请求，结果经 SetHandler 交给
 * dispatchMessage。
 */
public class AtySet extends AtyBase implements View.OnClickListener {
    static final String TAG = AppLog.makeTag(AtySet.class);

    /** 各模式的账户，选择“自选”前检查是否已登录 */
    TradeAccount jqAccount;
    TradeAccount otcAccount;
    TradeAccount tzpAccount;
    TradeAccount nfxgAccount;
    TradeAccount saleAccount;

    /** 默认下单品种，保存为 1（全部）/2（自选） */
    final String[] orderKindItems = {"全部品种", "自选品种"};
    /** 软件首页，保存为 1（全部行情）/2（自选行情） */
    final String[] startPageItems = {"全部行情", "自选行情"};
    /** 开平仓方式，下标即下单时的 AUTOBS（未设置时为 2） */
    final String[] openCloseItems = {"开仓", "平仓", "自动开平"};
    /** 挂牌类型，下标即挂牌时的 KIND（未设置时为 0） */
    final String[] gpTypeItems = {"可部分成交", "须整单成交"};

    TextView orderKindsView;
    TextView startPageView;
    TextView openCloseView;
    TextView gpTypeView;
    private TextView versionView;
    private View openCloseItem;
    private View gpTypeItem;
    private Button logoutButton;

    /** 版本检测结果（message 123456）的处理 */
    Handler updateHandler;
    /** 当前版本号，版本检测时作为 VERSION 发送 */
    String currentVersion;

    LogoutHelper logoutHelper;
    /** 退出后交给登录页的参数；空：登录后进入默认首页 */
    Bundle logoutParams = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Created before any click can start a version check, because the task posts its result to
        // this handler.
        updateHandler = new SetHandler(this);
        // Read from resources so the screen, the check request and the update dialog all use the
        // same version string.
        currentVersion = getResources().getString(R.string.versionName);

        ImageButton backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.trade_tv_title)).setText("设置");

        orderKindsView = (TextView) findViewById(R.id.tv_set_order_kinds);
        startPageView = (TextView) findViewById(R.id.tv_set_start_page);
        openCloseView = (TextView) findViewById(R.id.tv_set_open_close);
        gpTypeView = (TextView) findViewById(R.id.tv_set_gp_type);
        versionView = (TextView) findViewById(R.id.tv_set_version);
        versionView.setText(currentVersion);

        findViewById(R.id.set_item_order_kinds).setOnClickListener(this);
        findViewById(R.id.set_item_start_page).setOnClickListener(this);
        openCloseItem = findViewById(R.id.set_item_open_close);
        openCloseItem.setOnClickListener(this);
        gpTypeItem = findViewById(R.id.set_item_gp_type);
        gpTypeItem.setOnClickListener(this);
        findViewById(R.id.set_item_version).setOnClickListener(this);
        findViewById(R.id.set_item_about_us).setOnClickListener(this);
        findViewById(R.id.set_item_traffic).setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.btn_set_logout);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume because logins and logouts on other screens can change these
        // accounts between visits.
        jqAccount = ATradeApp.appData.getAccount(AccountType.JQ);
        otcAccount = ATradeApp.appData.getAccount(AccountType.OTC);
        tzpAccount = ATradeApp.appData.getAccount(AccountType.TZP);
        nfxgAccount = ATradeApp.appData.getAccount(AccountType.NFXG);
        saleAccount = ATradeApp.appData.getAccount(AccountType.SALE);

        // The saved value "2" selects the second label; a missing value or any other value shows
        // the first. The same mapping applies to the start page on the next line.
        orderKindsView.setText(orderKindItems["2".equals(PreferenceStore.getString(this, orderKindsKey())) ? 1 : 0]);
        startPageView.setText(startPageItems["2".equals(PreferenceStore.getString(this, startPageKey())) ? 1 : 0]);
        // savedIndex falls back to 2 (auto open/close) and, on the next line, to 0 (partial fills
        // allowed) when nothing valid is saved.
        openCloseView.setText(openCloseItems[savedIndex("xsjyopenorcolse", 2, openCloseItems.length)]);
        gpTypeView.setText(gpTypeItems[savedIndex("saleDefaultGpType", 0, gpTypeItems.length)]);
        // These rows apply only to their own mode, so they are hidden in every other mode.
        openCloseItem.setVisibility(AccountType.JQ.equals(ATradeApp.accountType) ? View.VISIBLE : View.GONE);
        gpTypeItem.setVisibility(AccountType.SALE.equals(ATradeApp.accountType) ? View.VISIBLE : View.GONE);

        String accountId = ATradeApp.appData.getTradeAccount().getAccountId();
        // The logout button is shown only when the current trade account has a non-blank id; null,
        // "" and "   " all hide it.
        logoutButton.setVisibility(accountId != null && accountId.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** 当前模式保存默认下单品种的键（与 OrderKindsDialogListener 相同） */
    private static String orderKindsKey() {
        // Every mode that is not JQ, OTC, TZP or NFXG, including SALE, falls to the sale key.
        switch (ATradeApp.accountType) {
            case JQ:
                return "defaultOrderKinds";
            case OTC:
                return "otcDefaultOrderKinds";
            case TZP:
                return "tzpDefaultOrderKinds";
            case NFXG:
                return "nfxgDefaultOrderKinds";
            default:
                return "saleDefaultOrderKinds";
        }
    }

    /** 当前模式保存软件首页的键（与 StartPageDialogListener 相同） */
    public static String startPageKey() {
        switch (ATradeApp.accountType) {
            case JQ:
                return "jqDefaultStartPage";
            case OTC:
                return "otcDefaultStartPage";
            case TZP:
                return "tzpDefaultStartPage";
            case NFXG:
                return "nfxgDefaultStartPage";
            default:
                return "saleDefaultStartPage";
        }
    }

    /** 读出保存的选项下标；未保存或不是有效下标时为 defIndex */
    private int savedIndex(String key, int defIndex, int count) {
        // Any failure to parse the stored string, as with an unsaved key, lands in the catch block
        // and returns defIndex.
        try {
            int index = Integer.parseInt(PreferenceStore.getString(this, key));
            // A parsed index outside the item range is also rejected: "5" with three items gives
            // the default, not an index error.
            if (index >= 0 && index < count) {
                return index;
            }
        } catch (Exception e) {
            // 未保存
        }
        return defIndex;
    }

    /**
     * Maps the label now shown back to its position so the dialog opens with it selected; text
     * that matches no label selects the first item.
     */
    private int indexOf(String[] items, CharSequence text) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].contentEquals(text)) {
                return i;
            }
        }
        return 0;
    }

    private void showChoiceDialog(String title, String[] items, TextView current,
            DialogInterface.OnClickListener listener) {
        // The negative button has no listener, so Cancel only closes the dialog and the saved
        // setting stays unchanged.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(items, indexOf(items, current.getText()), listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_ibtn_back:
                onBackPressed();
                break;
            case R.id.set_item_order_kinds:
                showChoiceDialog("默认下单品种", orderKindItems, orderKindsView, new OrderKindsDialogListener(this));
                break;
            case R.id.set_item_start_page:
                showChoiceDialog("软件首页", startPageItems, startPageView, new StartPageDialogListener(this));
                break;
            case R.id.set_item_open_close:
                showChoiceDialog("开平仓方式", openCloseItems, openCloseView, new OpenCloseDialogListener(this));
                break;
            case R.id.set_item_gp_type:
                showChoiceDialog("挂牌类型", gpTypeItems, gpTypeView, new GpTypeDialogListener(this));
                break;
            case R.id.set_item_version:
                // Without a network the check never starts and no progress dialog is shown, so
                // nothing is left for dispatchMessage to dismiss.
                if (CommonUtil.isNetworkAvailable(this)) {
                    ProgressDialogUtil.showProgress(this);
                    // The request runs off the main thread; its result reaches dispatchMessage
                    // only through updateHandler.
                    new Thread(new VersionCheckTask(this)).start();
                } else {
                    ToastUtil.showToast(this, R.string.network_except);
                }
                break;
            case R.id.set_item_about_us:
                startActivity(new Intent(this, AtySet_AboutUs.class));
                break;
            case R.id.set_item_traffic:
                startActivity(new Intent(this, AtySet_TrafficStatus.class));
                break;
            case R.id.btn_set_logout: {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("提示信息");
                builder.setMessage("确定退出当前账户？");
                // The actual logout runs in LogoutDialogListener after the user confirms.
                builder.setPositiveButton("确定", new LogoutDialogListener(this));
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 选了“自选”但当前模式没有登录的账户时的提示，设置保持不变
     */
    static void showEmptySelection(AtySet activity) {
        ToastUtil.showToast(activity, "请先登录交易账户，再设置自选！");
    }

    /**
     * 处理版本检测结果（message 123456）：arg1 为 0 时 obj 为 "A"（已是最新版本）或
     * "UPDATEFLG,UPDATELOG,CURVER,RELEASEDATE,DOWNURL"；arg1 为 1 时 obj 为出错信息或 null。
     */
    static void dispatchMessage(final AtySet activity, Message msg) {
        // Other message codes are ignored and leave the progress dialog open.
        if (msg.what != 123456) {
            return;
        }
        ProgressDialogUtil.dismissProgress();
        // Any non-zero arg1 is an error; the server's text is shown when present, otherwise a
        // generic retry hint.
        if (msg.arg1 != 0) {
            ToastUtil.showToast(activity, msg.obj != null ? msg.obj.toString() : "版本检测失败，请稍后重试");
            return;
        }
        // A null result becomes "", which splits into one part and is treated as up to date.
        String result = msg.obj == null ? "" : msg.obj.toString();
        String[] parts = result.split(",");
        // Fewer than five fields is also treated as up to date. String.split drops trailing empty
        // fields, so "B,log,V,D," gives four parts and counts as no update.
        if ("A".equals(result) || parts.length < 5) {
            ToastUtil.showToast(activity, "当前已是最新版本");
            return;
        }
        // UPDATELOG may hold commas itself: the first field is the flag and the last three are
        // CURVER, RELEASEDATE and DOWNURL, everything between them is the log.
        String updateFlag = parts[0];
        final String downUrl = parts[parts.length - 1];
        String releaseDate = parts[parts.length - 2];
        String newVersion = parts[parts.length - 3];
        StringBuilder updateLog = new StringBuilder();
        // Example: "B,x,y,V2,D,U" splits into six parts, giving flag B, log "x,y" from parts 1 to
        // 2, version V2, release field D and download URL U.
        for (int i = 1; i < parts.length - 3; i++) {
            if (i > 1) {
                updateLog.append(",");
            }
            updateLog.append(parts[i]);
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.soft_update, null);
        ((TextView) view.findViewById(R.id.txtCurrentVersionVal)).setText(activity.currentVersion);
        ((TextView) view.findViewById(R.id.txtNewVersionVal)).setText(newVersion);
        ((TextView) view.findViewById(R.id.txtReleaseDateVal)).setText(releaseDate);
        ((TextView) view.findViewById(R.id.txtNewVersionFeatureVal)).setText(
                Html.fromHtml(CommonUtil.normalizeBrackets(CommonUtil.toHalfWidth(updateLog.toString()))));
        builder.setCustomView(view);
        builder.setTitle("更新提示");
        builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The LogoutHelper is kept on the activity, and the download starts before the
                // settings page finishes.
                activity.logoutHelper = new LogoutHelper(activity);
                activity.logoutHelper.download(downUrl);
                activity.finish();
            }
        });
        // B 允许稍后升级
        if ("B".equals(updateFlag)) {
            builder.setNegativeButton("稍后升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}

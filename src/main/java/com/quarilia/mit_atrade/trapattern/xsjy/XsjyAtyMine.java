/*
 * Funds screen for the current trading account. initViews and initMenuItems bind the views and
 * send every click to onClick, which opens other screens by view id, logs out, or toggles whether
 * amounts are shown. loadFundsDetail starts an AccountQueryTask that queries funds off the main
 * thread; on success it keeps the first returned row in accountInfo and fills the balance views.
 * The eye toggle and the task share accountInfo and the stored eyecloseoropen preference, where
 * the value false means amounts are hidden. tradeAccount is read in initViews and must be set
 * before any click or query uses it.
 */
package com.quarilia.mit_atrade.trapattern.xsjy;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.AtyWebView;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.commons.util.LogoutHelper;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.quarilia.mit_atrade.trapattern.jq.trade.AtyFragmentTransaction;
import com.sxjl.xsjy.fts.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 此类为我的界面
 */
public class XsjyAtyMine extends AtyBaseMenu implements View.OnClickListener {

    private final static String logTag = AppLog.makeTag(XsjyAtyMine.class);
    private ImageButton settingButton;

    /**
     * Most recent funds query; loadFundsDetail replaces it after it finishes, because an AsyncTask
     * can be executed only once.
     */
    public AccountQueryTask queryTask;

    private ImageView eyeStatusView; // 金额显示/隐藏状态

    private TextView allMoneyView; // 总金额
    private TextView accountBalanceView; // 账户余额
    private TextView availableBalanceView; // 可用余额
    private TextView canOutBalanceView; // 可取余额
    /**
     * First row of the last successful funds query, keyed by server field names such as AKY; it
     * stays null until a query returns at least one row.
     */
    Map<String, String> accountInfo;

    private Button payMoneyButton; // 入金
    private Button outMoneyButton; // 出金
    private Button moneyDetailButton; // 资金明细

    // 我的菜单
    private LinearLayout revokeQueryItem; // 冲正查询
    private LinearLayout agentQueryItem; // 代理查询
    private LinearLayout transferQueryItem; // 转帐查询
    private LinearLayout fundsDetailQueryItem; // 货款明细查询
    private LinearLayout remainItem; // 余额
    private LinearLayout changePwdItem; // 修改密码
    private LinearLayout changeFundsPwdItem; // 修改资金密码
    private LinearLayout logoutItem; // 退出
    /** 交易账号 */
    private TextView tradeAccountText;
    /**
     * Account for ATradeApp.accountType, read once in initViews; its id and trade password go into
     * every funds query, and its bank id chooses the deposit and withdrawal screens.
     */
    private TradeAccount tradeAccount;

    @Override
    protected final void initViews() {
        tradeAccount = ATradeApp.appData.getAccount(ATradeApp.accountType);
        settingButton = (ImageButton) findViewById(R.id.ibtnSet);
        settingButton.setOnClickListener(this);
        tradeAccountText = (TextView) findViewById(R.id.tv_trade_account);
        // getAccount must return an account here, since this line and every later click and query
        // dereference tradeAccount.
        tradeAccountText.setText("购销账号 " + tradeAccount.getAccountId());
        eyeStatusView = (ImageView) findViewById(R.id.iv_eye_status);
        eyeStatusView.setOnClickListener(this);

        // 功能按钮
        payMoneyButton = (Button) findViewById(R.id.btn_pay_money);
        outMoneyButton = (Button) findViewById(R.id.btn_out_money);
        moneyDetailButton = (Button) findViewById(R.id.btn_money_detail);
        moneyDetailButton.setOnClickListener(this);
        outMoneyButton.setOnClickListener(this);
        payMoneyButton.setOnClickListener(this);

        // 金额
        allMoneyView = (TextView) findViewById(R.id.tv_all_money);
        accountBalanceView = (TextView) findViewById(R.id.tv_account_blance);
        availableBalanceView = (TextView) findViewById(R.id.tv_available_blance);
        canOutBalanceView = (TextView) findViewById(R.id.tv_can_out_blance);

    }

    @Override
    protected final void initMenuItems() {
        revokeQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_revoke_query);
        agentQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_agent_query);
        transferQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_transfer_query);
        fundsDetailQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_funds_detail_query);
        remainItem = (LinearLayout) findViewById(R.id.sd_menu_item_remian);
        remainItem.setOnClickListener(this);
        fundsDetailQueryItem.setOnClickListener(this);
        transferQueryItem.setOnClickListener(this);
        agentQueryItem.setOnClickListener(this);
        revokeQueryItem.setOnClickListener(this);
        // The JQ trade row gets its listener without being stored in a field; onClick needs only
        // its id.
        findViewById(R.id.sd_menu_item_jq_trade).setOnClickListener(this);

        changePwdItem = (LinearLayout) findViewById(R.id.sd_menu_item_change_pwd);
        changeFundsPwdItem = (LinearLayout) findViewById(R.id.sd_menu_item_change_funds_pwd);
        logoutItem = (LinearLayout) findViewById(R.id.sd_menu_item_logout);
        logoutItem.setOnClickListener(this);
        changePwdItem.setOnClickListener(this);
        changeFundsPwdItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is built on each click and its target is set per case; ids not listed
        // fall to default and do nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.sd_menu_item_revoke_query: // 冲正查询
        case R.id.sd_menu_item_agent_query: // 代理查询
        case R.id.sd_menu_item_transfer_query: // 转帐查询
        case R.id.sd_menu_item_funds_detail_query: // 货款明细查询
        case R.id.sd_menu_item_remian: // 余额
        case R.id.sd_menu_item_change_pwd: // 修改密码
        case R.id.sd_menu_item_change_funds_pwd: // 修改资金密码
            // All these menu rows open the same host activity, which uses the clicked view's id to
            // choose its content; the title comes from the view's tag, which must be a String or
            // the cast throws.
            intent.setClass(this, AtyFragmentTransactionMore.class);
            intent.putExtra("intent_key_which", v.getId());
            intent.putExtra("intent_key_title", (String) v.getTag());
            startActivity(intent);
            break;
        case R.id.sd_menu_item_jq_trade: // 商品交易 (JQ 下单)
            intent.setClass(this, AtyFragmentTransaction.class);
            startActivity(intent);
            break;
        case R.id.sd_menu_item_logout: // 退出
            LogoutHelper.logout(this);
            break;
        case R.id.btn_money_detail: // 资金明细
            intent.setClass(this, AtyFragmentTransactionMore.class);
            // The money-detail button reuses the host activity with the today-detail menu id
            // instead of its own id.
            intent.putExtra("intent_key_which", R.id.sd_menu_item_today_detail);
            intent.putExtra("intent_key_title", "资金明细");
            startActivity(intent);
            break;
        case R.id.btn_out_money: { // 出金
            // Only a bank id equal to "024" sends the user to the web view with id cj; a null or
            // any other bank id opens the in-app withdrawal screen keyed by sd_menu_item_gain.
            if (tradeAccount.getBankId() != null
                    && (tradeAccount.getBankId() == null || "024".equals(tradeAccount.getBankId()))) {
                intent.setClass(this, AtyWebView.class);
                intent.putExtra("id", "cj");
            } else {
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", R.id.sd_menu_item_gain);
                intent.putExtra("intent_key_title", "出金");
            }
            startActivity(intent);
            break;
        }
        case R.id.btn_pay_money: { // 入金
            // Same bank-id rule as withdrawal: "024" opens the web view with id rj, and anything
            // else, null included, opens the in-app deposit screen.
            if (tradeAccount.getBankId() != null
                    && (tradeAccount.getBankId() == null || "024".equals(tradeAccount.getBankId()))) {
                intent.setClass(this, AtyWebView.class);
                intent.putExtra("id", "rj");
            } else {
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", R.id.sd_menu_item_pay);
                intent.putExtra("intent_key_title", "入金");
            }
            startActivity(intent);
            break;
        }
        case R.id.ibtnSet: // 设置
            intent.setClass(this, AtySet.class);
            startActivity(intent);
            break;
        case R.id.iv_eye_status:
            // The stored flag flips on each tap, and only the exact value false counts as hidden,
            // so with nothing stored yet the first tap takes the else branch and masks the
            // amounts.
            String eyeStatus = PreferenceStore.getString(this, "eyecloseoropen");
            if ("false".equals(eyeStatus)) {
                eyeStatusView.setBackgroundResource(R.drawable.icon_eye_open);
                PreferenceStore.saveString(this, "eyecloseoropen", "true");
                // Amounts come back only from the cached accountInfo and only for keys it
                // contains; with no successful query yet, the views keep their asterisks.
                if (accountInfo != null) { // 开眼时候显示金额
                    if (accountInfo.containsKey("ASSETSSUM")) {
                        allMoneyView.setText((accountInfo.get("ASSETSSUM")).toString());
                    }
                    if (accountInfo.containsKey("MONEYREMAIN")) {
                        accountBalanceView.setText((accountInfo.get("MONEYREMAIN")).toString());
                    }
                    if (accountInfo.containsKey("AKY")) {
                        availableBalanceView.setText((accountInfo.get("AKY")).toString());
                    }
                    if (accountInfo.containsKey("ABLEOUTMONEY")) {
                        canOutBalanceView.setText((accountInfo.get("ABLEOUTMONEY")).toString());
                    }
                }
            } else {
                eyeStatusView.setBackgroundResource(R.drawable.icon_eye_close);
                PreferenceStore.saveString(this, "eyecloseoropen", "false");
                // Masking writes placeholder text over all four amount views, while the real
                // values stay in accountInfo.
                allMoneyView.setText("* * * *");
                accountBalanceView.setText("* * * *");
                availableBalanceView.setText("* * * *");
                canOutBalanceView.setText("* * * *");
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void loadFundsDetail() {
        if (queryTask == null)
            queryTask = new AccountQueryTask();
        // The task's status decides the action: a pending task is started, a running one is left
        // alone so overlapping calls are dropped rather than queued, and a finished one is
        // replaced because execute may not be called twice on the same task.
        if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
            queryTask.execute();
        } else if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.debug(logTag, "正在查询资金明细");
        } else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) { // 前面请求已经运行结束，重新执行请求
            queryTask = new AccountQueryTask();
            queryTask.execute();
        }
    }

    /**
     * <p>
     * Title: AccountQueryTask
     * </p>
     * <p>
     * Description:资金情况查询
     * </p>
     */
    private final class AccountQueryTask extends AsyncTask<Void, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            // Runs on a background thread; AsyncTask hands the returned map to onPostExecute on
            // the main thread.
            return queryAccountInfo();
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            try {
                // Any response not judged successful goes to the inherited helper, together with
                // this activity, instead of updating the views.
                if (CommonUtil.isStateSuccess(result)) {
                    // If DATAS is not a list of string maps, the resulting ClassCastException is
                    // caught below and the views are left as they were.
                    List<Map<String, String>> datas = (List<Map<String, String>>) result
                            .get("DATAS"); // 账户资金情况部分数据


                    if (datas != null && datas.size() > 0) {


                        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                        List<Object> dataList = new ArrayList<Object>();

                        // Only the first row is kept, and the eye toggle later reads the same map.
                        accountInfo = datas.get(0); // 只取第一条
                        // Hidden only when the flag is exactly false, the same reading the eye
                        // toggle uses; while hidden the values are cached but not written.
                        boolean hidden = "false".equals(PreferenceStore.getString(XsjyAtyMine.this, "eyecloseoropen"));
                        // Only the available and withdrawable balances are set here; the total and
                        // account-balance views are filled only when the eye toggle shows amounts.
                        if (!hidden && accountInfo.containsKey("AKY")) { // 可用余额
                            availableBalanceView.setText(accountInfo.get("AKY").toString());
                        }
                        if (!hidden && accountInfo.containsKey("ABLEOUTMONEY")) { // 可取余额
                            canOutBalanceView.setText(accountInfo.get("ABLEOUTMONEY").toString());
                        }
                    }
                } else {
                    helper.handleResponse(null, XsjyAtyMine.this, result, true);
                }
            } catch (Exception ex) {
                // A failure while reading the result is only printed, and the screen keeps its
                // previous values.
                ex.printStackTrace();
            }

        }

        /**
         * <p>
         * Title: queryAccountInfo
         * </p>
         * <p>
         * Description: 查询账户资金情况
         * </p>
         */
        private Map<String, Object> queryAccountInfo() {
            // Starts as an empty map, so an exception from queryFunds still hands onPostExecute a
            // non-null result.
            Map<String, Object> tradeResult = new HashMap<String, Object>(); // 查询结果
            Map<String, String> queryAtyMineInfo = new HashMap<String, String>();
            // The request carries the account id under TRADERID and the trade password under
            // TRADEPWD.
            queryAtyMineInfo.put("TRADERID", tradeAccount.getAccountId()); // 交易账号
            queryAtyMineInfo.put("TRADEPWD", tradeAccount.getTradePwd()); // 交易密码
            try {
                tradeResult = new TradeApi().queryFunds(queryAtyMineInfo);
                // A null reply is turned into an empty map for the same reason.
                if (tradeResult == null) {
                    tradeResult = new HashMap<String, Object>();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return tradeResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.aty_mine_xsyj;
    }

    @Override
    public final int getMenuIndex() {
        // Fixed index that this screen reports to the base menu class.
        return 4;
    }

}

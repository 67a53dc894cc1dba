/*
 * Shows the logged-in account's asset summary and the sale side menu, and routes each button and
 * menu click to another screen, to logout or to the amount mask. initViews and initMenuViews bind
 * the views and register this activity as their single click listener. loadAssets runs
 * AssetLoadTask, which queries SaleApi in the background and then, on the UI thread, keeps the
 * first returned row in assetData and fills six amount fields. The "eyecloseoropen" preference
 * decides whether those fields show the values or a mask, and the eye toggle in onClick reuses
 * assetData to unmask without a new query.
 */
package com.quarilia.mit_atrade.trapattern.sale;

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
import com.sxjl.xsjy.fts.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtyMine extends AtyBaseMenu implements View.OnClickListener{
    private static final String logTag = AppLog.makeTag(AtyMine.class);
    private TextView tradeAccountText;
    private ImageButton settingsButton;
    private Button payMoneyButton;
    private Button outMoneyButton;
    private Button moneyDetailButton;
    private ImageView eyeIcon;

    private TextView totalMoneyText;
    private TextView accountBalanceText;
    private TextView availableBalanceText;
    private TextView canOutBalanceText;
    private TextView ownMarketValueText;
    private TextView profitLossText;

    /**
     * First row of the last successful asset query, or null before one arrives. The eye toggle
     * reads it to restore the amounts.
     */
    Map<String, String> assetData;
    /**
     * Set in initViews and refreshed on every click; fetchAssets sends whatever it holds when the
     * task runs.
     */
    private TradeAccount traderInfo;

    
    private LinearLayout wareSubscribeItem;
    private LinearLayout subscribeQueryItem;
    private LinearLayout distributionItem;
    private LinearLayout passedQueryItem;
    private LinearLayout preOrderQueryItem;
    private LinearLayout orderQueryItem;
    private LinearLayout revokeQueryItem;
    private LinearLayout hisDealItem;
    private LinearLayout fundsDetailItem;
    private LinearLayout changePwdItem;
    private LinearLayout logoutItem;

    /**
     * Allows at most one running asset query. It is replaced once finished, because an AsyncTask
     * runs only once.
     */
    public AssetLoadTask loadTask;
    
    @Override
    protected final void initViews() {
        // The account must already be present in app data, because its id is shown right away.
        this.traderInfo = ATradeApp.appData.getTradeAccount();
        this.settingsButton = findViewById(R.id.ibtnSet);
        this.settingsButton.setOnClickListener(this);
        this.tradeAccountText = findViewById(R.id.tv_trade_account);
        this.tradeAccountText.setText("交易账号 " + this.traderInfo.getAccountId());
        // The eye icon also acts as the mask toggle handled in onClick.
        this.eyeIcon = findViewById(R.id.iv_eye_status);
        this.eyeIcon.setOnClickListener(this);
        this.payMoneyButton = findViewById(R.id.btn_pay_money);
        this.outMoneyButton = findViewById(R.id.btn_out_money);
        this.moneyDetailButton = findViewById(R.id.btn_money_detail);
        this.moneyDetailButton.setOnClickListener(this);
        this.outMoneyButton.setOnClickListener(this);
        this.payMoneyButton.setOnClickListener(this);
        // Six amount fields, either masked together or filled from assetData key by key.
        this.totalMoneyText = findViewById(R.id.tv_all_money);
        this.accountBalanceText = findViewById(R.id.tv_account_blance);
        this.availableBalanceText = findViewById(R.id.tv_available_blance);
        this.canOutBalanceText = findViewById(R.id.tv_can_out_blance);
        this.ownMarketValueText = findViewById(R.id.tv_own_market_value);
        this.profitLossText = findViewById(R.id.tv_profitandlose);
    }
    
    @Override
    protected final void initMenuViews() {
        // Eleven menu items. The nine sale items and change-password open
        // AtyFragmentTransactionMore with their own view id, and logout calls LogoutHelper.
        this.wareSubscribeItem = findViewById(R.id.sd_menu_item_sale_ware_subscribe);
        this.subscribeQueryItem = findViewById(R.id.sd_menu_item_sale_subscribe_query);
        this.distributionItem = findViewById(R.id.sd_menu_item_sale_distribution);
        this.passedQueryItem = findViewById(R.id.sd_menu_item_sale_passed_query);
        this.preOrderQueryItem = findViewById(R.id.sd_menu_item_sale_pre_order_query);
        this.orderQueryItem = findViewById(R.id.sd_menu_item_sale_order_query);
        this.revokeQueryItem = findViewById(R.id.sd_menu_item_sale_revoke_query);
        this.hisDealItem = findViewById(R.id.sd_menu_item_sale_his_deal);
        this.fundsDetailItem = findViewById(R.id.sd_menu_item_sale_funds_detail_query);
        this.changePwdItem = findViewById(R.id.sd_menu_item_change_pwd);
        this.logoutItem = findViewById(R.id.sd_menu_item_logout);
        this.logoutItem.setOnClickListener(this);
        this.changePwdItem.setOnClickListener(this);
        this.fundsDetailItem.setOnClickListener(this);
        this.hisDealItem.setOnClickListener(this);
        this.revokeQueryItem.setOnClickListener(this);
        this.orderQueryItem.setOnClickListener(this);
        this.preOrderQueryItem.setOnClickListener(this);
        this.passedQueryItem.setOnClickListener(this);
        this.distributionItem.setOnClickListener(this);
        this.subscribeQueryItem.setOnClickListener(this);
        this.wareSubscribeItem.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Re-read on each click, so the pay and withdrawal checks see the account currently held
        // in app data.
        this.traderInfo = ATradeApp.appData.getTradeAccount();
        // One Intent is built per click, and only the branches that start an activity fill it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sd_menu_item_logout:
                LogoutHelper.logout(this);
                return;
            case R.id.btn_out_money:
                // Without web pay info, the native screen opens with the gain menu id and a title;
                // with it, AtyWebView opens with id "cj".
                if (this.traderInfo.getWebPayInfo() == null) {
                    intent.setClass(this, AtyFragmentTransactionMore.class);
                    intent.putExtra("intent_key_which", R.id.sd_menu_item_gain);
                    intent.putExtra("intent_key_title", "出金");
                } else {
                    intent.setClass(this, AtyWebView.class);
                    intent.putExtra("id", "cj");
                }
                startActivity(intent);
                return;
            case R.id.btn_pay_money:
                // Same choice as the withdrawal button, but with the pay menu id and the web id
                // "rj".
                if (this.traderInfo.getWebPayInfo() == null) {
                    intent.setClass(this, AtyFragmentTransactionMore.class);
                    intent.putExtra("intent_key_which", R.id.sd_menu_item_pay);
                    intent.putExtra("intent_key_title", "入金");
                } else {
                    intent.setClass(this, AtyWebView.class);
                    intent.putExtra("id", "rj");
                }
                startActivity(intent);
                return;
            case R.id.btn_money_detail:
                // Always opens the native screen on the today-detail menu id, whatever the web pay
                // info is.
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", R.id.sd_menu_item_today_detail);
                intent.putExtra("intent_key_title", "资金明细");
                startActivity(intent);
                return;
            case R.id.iv_eye_status:
                // Toggles between hiding and showing the asset amounts.
                if (!"false".equals(PreferenceStore.getString(this, "eyecloseoropen"))) {
                    // Any value other than "false", including an unset preference, counts as
                    // shown, so the first tap on a fresh install masks the amounts.
                    this.eyeIcon.setBackgroundResource(R.drawable.icon_eye_close);
                    PreferenceStore.saveString(this, "eyecloseoropen", "false");
                    this.totalMoneyText.setText("* * * *");
                    this.accountBalanceText.setText("* * * *");
                    this.availableBalanceText.setText("* * * *");
                    this.canOutBalanceText.setText("* * * *");
                    this.ownMarketValueText.setText("* * * *");
                    this.profitLossText.setText("* * * *");
                    return;
                }
                this.eyeIcon.setBackgroundResource(R.drawable.icon_eye_open);
                PreferenceStore.saveString(this, "eyecloseoropen", "true");
                // Unmasking uses the cached assetData. If no query has succeeded yet, it is null
                // and the fields keep the mask until AssetLoadTask fills them.
                if (this.assetData != null) {
                    // Each field is filled only if its key is present; a missing key leaves that
                    // field masked.
                    if (this.assetData.containsKey("ASSETSSUM")) {
                        this.totalMoneyText.setText(this.assetData.get("ASSETSSUM").toString());
                    }
                    if (this.assetData.containsKey("MONEYREMAIN")) {
                        this.accountBalanceText.setText(this.assetData.get("MONEYREMAIN").toString());
                    }
                    if (this.assetData.containsKey("ENABLEMONEY")) {
                        this.availableBalanceText.setText(this.assetData.get("ENABLEMONEY").toString());
                    }
                    if (this.assetData.containsKey("ENABLEOUTMONEY")) {
                        this.canOutBalanceText.setText(this.assetData.get("ENABLEOUTMONEY").toString());
                    }
                    if (this.assetData.containsKey("NEWMARKETVAL")) {
                        this.ownMarketValueText.setText(this.assetData.get("NEWMARKETVAL").toString());
                    }
                    if (this.assetData.containsKey("HOLDLOSS")) {
                        this.profitLossText.setText(this.assetData.get("HOLDLOSS").toString());
                        return;
                    }
                }
                return;
            case R.id.ibtnSet:
                intent.setClass(this, AtySet.class);
                startActivity(intent);
                return;
            case R.id.sd_menu_item_sale_ware_subscribe:
            case R.id.sd_menu_item_sale_subscribe_query:
            case R.id.sd_menu_item_sale_distribution:
            case R.id.sd_menu_item_sale_passed_query:
            case R.id.sd_menu_item_sale_pre_order_query:
            case R.id.sd_menu_item_sale_order_query:
            case R.id.sd_menu_item_sale_revoke_query:
            case R.id.sd_menu_item_sale_his_deal:
            case R.id.sd_menu_item_sale_funds_detail_query:
            case R.id.sd_menu_item_change_pwd:
                // These items need a String tag in the layout, because it becomes the screen
                // title. A tag of another type makes the cast throw ClassCastException.
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", v.getId());
                intent.putExtra("intent_key_title", (String) v.getTag());
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected final void loadAssets() {
        // Created lazily on the first call.
        if (this.loadTask == null) {
            this.loadTask = new AssetLoadTask();
        }
        // Guards by task state: a pending task runs, a running one is only logged so no second
        // query overlaps, and a finished one is replaced because an AsyncTask instance can execute
        // only once.
        if (this.loadTask.getStatus() == AsyncTask.Status.PENDING) {
            this.loadTask.execute(new String[0]);
        } else if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.info(logTag, "正在查询资金明细");
        } else if (this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.loadTask = new AssetLoadTask();
            this.loadTask.execute(new String[0]);
        }
    }    
    
    /**
     * Runs fetchAssets off the UI thread and updates the asset views back on it.
     */
    private final class AssetLoadTask extends AsyncTask<String, String, Map<String, Object>> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Map<String, Object> doInBackground(String... params) {
            // fetchAssets never returns null: a null API result or an exception leaves an empty
            // map.
            return fetchAssets();
        }

        @Override
        protected final void onPostExecute(Map<String, Object> data) {
            super.onPostExecute(data);
            // Any exception while reading the result, such as a DATAS value that is not a List, is
            // printed and ignored, and the views stay as they were.
            try {
                if (CommonUtil.isStateSuccess(data)) {
                    // Rows come back under "DATAS", and only the first row is used.
                    List<Map<String, String>> resultList = (List) data.get("DATAS");
                    // A missing or empty DATAS keeps the previous assetData and views unchanged.
                    if (resultList == null) {
                        return;
                    }
                    if (resultList.size() > 0) {
                        new DecimalFormat("#,##0.00");
                        new ArrayList();
                        // Cached before the mask check, so a later unmask can show this row even
                        // when the amounts are hidden now.
                        AtyMine.this.assetData = resultList.get(0);
                        // Only an explicit "false" masks the amounts; an unset value or "true"
                        // shows them.
                        if ("false".equals(PreferenceStore.getString(AtyMine.this, "eyecloseoropen"))) {
                            AtyMine.this.eyeIcon.setBackgroundResource(R.drawable.icon_eye_close);
                            AtyMine.this.totalMoneyText.setText("* * * *");
                            AtyMine.this.accountBalanceText.setText("* * * *");
                            AtyMine.this.availableBalanceText.setText("* * * *");
                            AtyMine.this.canOutBalanceText.setText("* * * *");
                            AtyMine.this.ownMarketValueText.setText("* * * *");
                            AtyMine.this.profitLossText.setText("* * * *");
                            return;
                        }
                        // The icon is reset to open to match the preference, since the preference
                        // is not "false" here.
                        AtyMine.this.eyeIcon.setBackgroundResource(R.drawable.icon_eye_open);
                        if (AtyMine.this.assetData.containsKey("ASSETSSUM")) {
                            AtyMine.this.totalMoneyText.setText(AtyMine.this.assetData.get("ASSETSSUM").toString());
                        }
                        if (AtyMine.this.assetData.containsKey("MONEYREMAIN")) {
                            AtyMine.this.accountBalanceText.setText(AtyMine.this.assetData.get("MONEYREMAIN").toString());
                        }
                        if (AtyMine.this.assetData.containsKey("ENABLEMONEY")) {
                            AtyMine.this.availableBalanceText.setText(AtyMine.this.assetData.get("ENABLEMONEY").toString());
                        }
                        if (AtyMine.this.assetData.containsKey("ENABLEOUTMONEY")) {
                            AtyMine.this.canOutBalanceText.setText(AtyMine.this.assetData.get("ENABLEOUTMONEY").toString());
                        }
                        if (AtyMine.this.assetData.containsKey("NEWMARKETVAL")) {
                            AtyMine.this.ownMarketValueText.setText(AtyMine.this.assetData.get("NEWMARKETVAL").toString());
                        }
                        if (AtyMine.this.assetData.containsKey("HOLDLOSS")) {
                            AtyMine.this.profitLossText.setText(AtyMine.this.assetData.get("HOLDLOSS").toString());
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Non-success states go to the shared helper, with this activity as context.
                AtyMine.this.helper.handleResponse(null, AtyMine.this, data, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private Map<String, Object> fetchAssets() {
            // Starts as an empty map, so an exception from queryAssets still yields a non-null
            // result.
            Map<String, Object> result = new HashMap();
            Map<String, String> requestData = new HashMap();
            // Here TRADERID carries the account id, and the trade password is sent alongside it.
            requestData.put("TRADERID", AtyMine.this.traderInfo.getAccountId());
            requestData.put("TRADEPWD", AtyMine.this.traderInfo.getTradePwd());
            try {
                result = new SaleApi().queryAssets(requestData);
                if (result == null) {
                    // Example: if queryAssets returns null, it becomes an empty map, so
                    // onPostExecute never receives null.
                    result = new HashMap();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }
    }
    
    @Override
    public final int getLayoutId() {
        return R.layout.aty_mine;
    }

    @Override
    public final int getMenuType() {
        return 2;
    }
}

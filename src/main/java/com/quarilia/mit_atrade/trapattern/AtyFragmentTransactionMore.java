/*
 * Single-page host activity: showPage reads the menu item id and title from the intent,
 * createFragment maps the id to a fragment, and that fragment replaces whatever is in the
 * container. The same path runs from onCreate and, when the activity is reused, from onNewIntent.
 * Funds pages are replaced by FundsLoginFragment while the trade account has no money password.
 * currentFragment and visibleFragment record which page is shown and whether it has been marked
 * visible, and onRestart closes a copy that still shows the login form once the refresh flag is
 * present.
 */
package com.quarilia.mit_atrade.trapattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.funds.ChangeFundsPwdFragment;
import com.quarilia.mit_atrade.funds.ChangePwdFragment;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.funds.FundsGainFragment;
import com.quarilia.mit_atrade.funds.FundsLoginFragment;
import com.quarilia.mit_atrade.funds.FundsPayFragment;
import com.quarilia.mit_atrade.funds.FundsRemainFragment;
import com.quarilia.mit_atrade.funds.FundsTodayDetailFragment;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeDealFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.HistoryDealFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.OrderQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.OwnPositionFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleDistributionFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleHistoryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SalePreOrderTradeFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleTradeSubscribeFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SubscribeQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.TodayDealFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.TradeRevokeFragment;
import com.sxjl.xsjy.fts.R;

/**
 * “我的”菜单、首页快捷菜单打开的功能页面：extra intent_key_which（菜单项 id）选出页面上显示的
 * Fragment，intent_key_title 是标题。
 * 资金类页面（入金、出金、余额、资金明细、转账查询、修改资金密码）要用资金登录得到的银行资料，
 * 资金账户未登录（没有资金密码）时先显示 FundsLoginFragment；登录成功后它以
 * intent_key_refresh 重新打开本页面，这时就显示所选的页面。
 */
public class AtyFragmentTransactionMore extends AtyBase implements View.OnClickListener {

    private static final String TAG = AppLog.makeTag(AtyFragmentTransactionMore.class);

    private TextView titleView;
    /**
     * The fragment last placed by showPage; it stays the earlier page when the menu id has no
     * match.
     */
    private Fragment currentFragment;
    /** The page last marked visible (setUserVisibleHint), so that each page is marked once. */
    private Fragment visibleFragment;
    private Navigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_transaction_more);
        navigator = new Navigator(this);
        titleView = (TextView) findViewById(R.id.trade_tv_title);
        ImageButton backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the activity is reused (e.g. FundsLoginFragment restarting it).
        setIntent(intent);
        showPage(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The page is alone on the screen, so it is visible: pages that load only while visible
        // (e.g. TodayDealFragment, OwnPositionFragment, TradeRevokeFragment) load now that they
        // have their views.
        if (currentFragment != null && currentFragment != visibleFragment) {
            visibleFragment = currentFragment;
            currentFragment.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // FundsLoginFragment starts this page again with intent_key_refresh after a successful
        // funds login (the same intent object, so this copy sees the flag too). The copy still
        // showing the login form has been replaced by that page and is not shown again.
        if (getIntent().getBooleanExtra("intent_key_refresh", false)
                && currentFragment instanceof FundsLoginFragment) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_ibtn_back) {
            finish();
        }
    }

    /** 页面跳转（修改交易密码成功后回到登录页） */
    public final Navigator getNavigator() {
        return navigator;
    }

    private void showPage(Intent intent) {
        // A missing id reads as 0, and generated resource ids are never 0, so no page matches and
        // only the title changes.
        int which = intent.getIntExtra("intent_key_which", 0);
        String title = intent.getStringExtra("intent_key_title");
        titleView.setText(title == null ? "" : title);
        Fragment fragment = createFragment(which);
        // For an unknown id the page already on screen stays, and only the id is logged; the title
        // has already been replaced.
        if (fragment == null) {
            AppLog.debug(TAG, "没有与菜单项对应的页面：" + which);
            return;
        }
        currentFragment = fragment;
        // replace removes any fragment already in the container; commitAllowingStateLoss lets this
        // run from onNewIntent even after the state has been saved, though such a commit is not
        // kept in that saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_transaction_more_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 菜单项 id 对应的页面；资金类页面在资金账户未登录时换成资金登录页（loadId 为该菜单项 id）。
     */
    private Fragment createFragment(int which) {
        // A null money password is taken to mean the funds account is not logged in; the loadId
        // argument tells the login page which item was requested.
        if (needsFundsLogin(which) && ATradeApp.appData.getTradeAccount().getMoneyPwd() == null) {
            FundsLoginFragment loginFragment = new FundsLoginFragment();
            Bundle args = new Bundle();
            args.putInt("loadId", which);
            loginFragment.setArguments(args);
            return loginFragment;
        }
        switch (which) {
            // 资金
            case R.id.sd_menu_item_pay: // 入金
                return new FundsPayFragment();
            case R.id.sd_menu_item_gain: // 出金
                return new FundsGainFragment();
            case R.id.sd_menu_item_today_detail: // 资金明细（当日出入金流水）
            // Both menu ids open the same daily detail page.
            case R.id.sd_menu_item_transfer_query: // 转帐查询
                return new FundsTodayDetailFragment();
            case R.id.sd_menu_item_remian: // 余额
                return new FundsRemainFragment();
            case R.id.sd_menu_item_change_funds_pwd: // 修改资金密码
                return new ChangeFundsPwdFragment();
            case R.id.sd_menu_item_funds_detail_query: // 资金（货款）明细查询
                return new FundsDetailFragment();
            case R.id.sd_menu_item_change_pwd: // 修改交易密码
                return new ChangePwdFragment();
            // JQ（XsjyAtyMine）查询
            case R.id.sd_menu_item_revoke_query: // 撤单（冲正）查询
                // These pages are created through their own newInstance factories instead of a
                // constructor.
                return TradeRevokeFragment.newInstance();
            case R.id.sd_menu_item_agent_query: // 代理（委托成交）查询
                return TradeDealFragment.newInstance();
            // SALE（AtyMine）菜单
            case R.id.sd_menu_item_sale_ware_subscribe: // 团购认购
                return new SaleTradeSubscribeFragment();
            case R.id.sd_menu_item_sale_subscribe_query: // 团购查询
                return new SubscribeQueryFragment();
            case R.id.sd_menu_item_sale_distribution: // 派发配送单查询
                return new SaleDistributionFragment();
            case R.id.sd_menu_item_sale_passed_query: // 当日成交查询
                return new TodayDealFragment();
            case R.id.sd_menu_item_sale_pre_order_query: // 预埋单
                return new SalePreOrderTradeFragment();
            case R.id.sd_menu_item_sale_order_query: // 委托查询
                return new OrderQueryFragment();
            case R.id.sd_menu_item_sale_revoke_query: // 撤单查询
                return new SaleHistoryFragment();
            case R.id.sd_menu_item_sale_his_deal: // 历史成交
                return new HistoryDealFragment();
            case R.id.sd_menu_item_sale_funds_detail_query: // 资金与持仓
                return OwnPositionFragment.newInstance();
            default:
                return null;
        }
    }

    /** 这些页面读取资金登录得到的资金密码、银行资料和密码类型 */
    private static boolean needsFundsLogin(int which) {
        // The funds-detail query and trade password items are not in this set, so they open
        // without the funds login.
        return which == R.id.sd_menu_item_pay
                || which == R.id.sd_menu_item_gain
                || which == R.id.sd_menu_item_today_detail
                || which == R.id.sd_menu_item_transfer_query
                || which == R.id.sd_menu_item_remian
                || which == R.id.sd_menu_item_change_funds_pwd;
    }

    /**
     * 本页面的跳转。
     */
    public static final class Navigator {
        private final Activity activity;

        Navigator(Activity activity) {
            this.activity = activity;
        }

        /** 打开登录页（调用方已退出当前账户） */
        public void goLogin() {
            ATradeApp.returnToLogin(activity);
        }
    }
}

package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionBase;
import com.sxjl.xsjy.fts.R;

/**
 * 场外交易模块（OTC 底部菜单第二项）：标题条 R.array.otc_trade_pages 下的五页——建仓、平仓
 * （OtcTradeFragment 的 type 0 与 1）、摘牌（ZhaipaiFragment）、撤单（OtcRevokeFragment）、
 * 成交（OtcTradeDealFragment）。成交页上方显示一行列表操作提示（pageHelper），其他页隐藏。
 */
public class OtcAtyFragmentTransaction extends AtyFragmentTransactionBase {

    static final String TAG = AppLog.makeTag(OtcAtyFragmentTransaction.class);

    /** 成交页的操作提示 */
    TransPageHelper pageHelper;

    /** Reused from the bottom menu: only the page on screen reloads. */
    @Override
    protected boolean reloadsOnNewIntent(Fragment fragment) {
        return fragment.getUserVisibleHint();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.otc_transaction;
    }

    @Override
    protected final void initViews() {
        pageHelper = new TransPageHelper(findViewById(R.id.otc_trade_page_tip));
        pageHelper.hide();

        // Every page stays alive once created, so switching back keeps its input.
        initPager(R.array.otc_trade_pages, R.id.tabs_trade_menu, R.id.viewpager_trade_fragment, true);
        // The strip owns the pager's listener and forwards every event to this one.
        tabStrip.pageChangeListener = new TransPageChangeListener(this);
    }

    /** 底部菜单（OTC：行情、交易）中本界面的序号 */
    @Override
    public final int getTabCount() {
        return 1;
    }

    @Override
    protected Fragment createPage(int i) {
        SessionFragment fragment = null;
        switch (i) {
            case 0:
                // 建仓
                fragment = OtcTradeFragment.newInstance();
                break;
            case 1:
                // 平仓: the same screen with type 1
                fragment = new OtcTradeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = ZhaipaiFragment.newInstance(0);
                break;
            case 3:
                fragment = new OtcRevokeFragment();
                break;
            case 4:
                fragment = new OtcTradeDealFragment();
                break;
            default:
                break;
        }
        return fragment;
    }
}

package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.sxjl.xsjy.fts.R;

import java.util.List;

/**
 * 场外交易模块（OTC 底部菜单第二项）：标题条 R.array.otc_trade_pages 下的五页——建仓、平仓
 * （OtcTradeFragment 的 type 0 与 1）、摘牌（ZhaipaiFragment）、撤单（OtcRevokeFragment）、
 * 成交（OtcTradeDealFragment）。成交页上方显示一行列表操作提示（pageHelper），其他页隐藏。
 */
public class OtcAtyFragmentTransaction extends AtyFragmentBaseMenu {

    static final String TAG = AppLog.getTag(OtcAtyFragmentTransaction.class);

    public String[] pageTitles;
    private WidgetPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /** 成交页的操作提示 */
    TransPageHelper pageHelper;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reused from the bottom menu: every attached page reloads as when it became visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof SessionFragment && fragment.getUserVisibleHint()) {
                ((SessionFragment) fragment).onVisible();
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.otc_transaction;
    }

    @Override
    protected final void initViews() {
        pageTitles = getResources().getStringArray(R.array.otc_trade_pages);

        tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.tabs_trade_menu);
        viewPager = (ViewPager) findViewById(R.id.viewpager_trade_fragment);
        pageHelper = new TransPageHelper(findViewById(R.id.otc_trade_page_tip));
        pageHelper.hide();

        TradePagerAdapter pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
        // Every page stays alive once created, so switching back keeps its input.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        tabStrip.setTextColorRes(R.color.white);
        tabStrip.setViewPager(viewPager);
        // The strip owns the pager's listener and forwards every event to this one.
        tabStrip.pageChangeListener = new TransPageChangeListener(this);
    }

    /** 底部菜单（OTC：行情、交易）中本界面的序号 */
    @Override
    public final int getTabCount() {
        return 1;
    }

    public final class TradePagerAdapter extends FragmentPagerAdapter {

        public TradePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public final Fragment getItem(int i) {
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

        @Override
        public final int getCount() {
            return pageTitles.length;
        }
    }
}

package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.TradeRevokeFragment;
import com.sxjl.xsjy.fts.R;

import java.util.List;

/**
 * 交易模块 (JQ): the trade tab of the bottom menu. Pages, titled by R.array.jq_trade_pages: 买入 and
 * 卖出 (TradeFragment 0 / 1), 撤单 (TradeRevokeFragment), 转让 (PreOrdersFragment, the held
 * contracts) and 成交 (TradeDealFragment). Like XsjyAtyFragmentTransaction.
 */
public class AtyFragmentTransaction extends AtyFragmentBaseMenu {

	private String[] pageTitles;
	private WidgetPagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Coming back to the reused activity reloads every attached page.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof SessionFragment) {
				((SessionFragment) fragment).onVisible();
			}
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.jq_transaction;
	}

	@Override
	protected final void initViews() {
		pageTitles = getResources().getStringArray(R.array.jq_trade_pages);

		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.jq_tabs_trade_menu);
		viewPager = (ViewPager) findViewById(R.id.jq_viewpager_trade_fragment);

		TradePagerAdapter pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics()));

		tabStrip.setTextColorRes(R.color.white);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public final int getTabCount() {
		// The trade screen is the third entry of the bottom menu.
		return 2;
	}

	private final class TradePagerAdapter extends FragmentPagerAdapter {

		TradePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return TradeFragment.newInstance(0);
			case 1:
				return TradeFragment.newInstance(1);
			case 2:
				return TradeRevokeFragment.newInstance();
			case 3:
				return PreOrdersFragment.newInstance();
			default:
				return TradeDealFragment.newInstance();
			}
		}

		@Override
		public int getCount() {
			return pageTitles.length;
		}
	}
}

package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.sxjl.xsjy.fts.R;

import java.util.List;

/**
 * TZP 交易模块（TZP 底部菜单第 3 项）：买入、卖出、团购（BuySaleFragment 类型 1、2、0）、历史委托、
 * 历史成交、分成情况、资金，各为一页（标题 R.array.tzp_trade_pages）。
 */
public class TzpAtyFragmentTransaction extends AtyFragmentBaseMenu {

	private static final String logTag = AppLog.getTag(TzpAtyFragmentTransaction.class);

	public String[] pageTitles;
	private TradePagerAdapter pagerAdapter;
	private WidgetPagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reused with a new intent: every attached page is told it is visible again, and each one
		// reloads only if it really is the page on screen.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof SessionFragment) {
				((SessionFragment) fragment).onVisible();
			}
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.tzp_trade_transaction;
	}

	@Override
	protected final void initViews() {
		pageTitles = getResources().getStringArray(R.array.tzp_trade_pages);

		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.tabs_trade_menu);
		viewPager = (ViewPager) findViewById(R.id.viewpager_trade_fragment);

		pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		tabStrip.setTextColorRes(R.color.white);
		tabStrip.setViewPager(viewPager);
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
			// The order matches R.array.tzp_trade_pages.
			AppLog.debug(logTag, "getItem " + i);
			switch (i) {
			case 0:
				return BuySaleFragment.newInstance(1);
			case 1:
				return BuySaleFragment.newInstance(2);
			case 2:
				return BuySaleFragment.newInstance(0);
			case 3:
				return new HisOrderFragment();
			case 4:
				return new HisDealFragment();
			case 5:
				return new DistributionFragment();
			default:
				return new FundsDetailFragment();
			}
		}

		@Override
		public final int getCount() {
			return pageTitles.length;
		}
	}

	/** TZP 底部菜单（行情、自选、交易）中的第 3 项 */
	@Override
	public final int getTabCount() {
		return 2;
	}
}

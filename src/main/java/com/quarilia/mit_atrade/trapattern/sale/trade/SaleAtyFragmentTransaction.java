package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.sxjl.xsjy.fts.R;

import java.util.List;

/**
 * 交易模块 (SALE)：底部菜单的第二项。页面标题为 R.array.sale_trade_pages：挂牌（SaleTradeFragment）、
 * 摘牌（PledgeOrderFragment）、撤单（SaleRevokeFragment）、持仓（OwnPositionFragment）、
 * 成交（TodayDealFragment）。这几个页面都在 setUserVisibleHint 触发的 loadData 里加载。
 * 其他 SALE 页面（团购、预埋单、各种查询）由“我的”页经 AtyFragmentTransactionMore 打开。
 * 同 XsjyAtyFragmentTransaction。
 */
public class SaleAtyFragmentTransaction extends AtyFragmentBaseMenu {

	/** 摘牌页的位置 */
	private static final int PLEDGE_PAGE = 1;

	private String[] pageTitles;
	private WidgetPagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 复用本界面时，已创建的页面都重新加载一次
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof SessionFragment) {
				((SessionFragment) fragment).onVisible();
			}
		}
		applyDirection(intent);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.sale_transaction;
	}

	@Override
	protected final void initViews() {
		pageTitles = getResources().getStringArray(R.array.sale_trade_pages);

		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.tabs_trade_menu);
		viewPager = (ViewPager) findViewById(R.id.viewpager_trade_fragment);

		TradePagerAdapter pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
		// 页面数作为缓存上限，创建过的页面都保留
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics()));

		tabStrip.setTextColorRes(R.color.white);
		tabStrip.setViewPager(viewPager);

		applyDirection(getIntent());
	}

	/**
	 * 带 extra "buyorsale"（B 买 / S 卖）打开时，记为摘牌的默认方向（PledgeOrderFragment 读
	 * ATradeApp.buyOrSale）并切到摘牌页。
	 */
	private void applyDirection(Intent intent) {
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("buyorsale")) {
			ATradeApp.buyOrSale = intent.getExtras().getString("buyorsale");
			viewPager.setCurrentItem(PLEDGE_PAGE);
		}
	}

	@Override
	public final int getTabCount() {
		// SALE 底部菜单：行情、交易、我的
		return 1;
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
				return SaleTradeFragment.newInstance(0);
			case PLEDGE_PAGE:
				return PledgeOrderFragment.newInstance(0);
			case 2:
				return SaleRevokeFragment.newInstance();
			case 3:
				return OwnPositionFragment.newInstance();
			default:
				return new TodayDealFragment();
			}
		}

		@Override
		public int getCount() {
			return pageTitles.length;
		}
	}
}

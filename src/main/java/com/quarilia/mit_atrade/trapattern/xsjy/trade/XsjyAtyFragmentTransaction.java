/*
 * Hosts the trade pager, with a tab strip over one page per entry of the xsjy_trade_pages title
 * array. initViews loads the titles before creating the adapter, because the adapter's count is
 * their length and setOffscreenPageLimit reads it at once. onNewIntent tells every attached
 * fragment it is visible again and records the source and buy/sell extras. buyOrSellIndex is read
 * when the first page's fragment is created.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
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
 * 交易模块
 */
public class XsjyAtyFragmentTransaction extends AtyFragmentBaseMenu {

	public String[] pageTitles;
	private TradePagerAdapter pagerAdapter;
	private static final String logTag = AppLog.makeTag(XsjyAtyFragmentTransaction.class);
	private WidgetPagerSlidingTabStrip tabStrip;

	private ViewPager viewPager;

	private int selectedPage;

	/**
	 * Kept across intents: an intent without a source extra leaves the previous value, so once
	 * "home" has been seen, later intents also jump to the first page.
	 */
	String source = "";

	String buyOrSell = "B";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Each attached fragment is cast to SessionFragment, so every fragment in this manager
		// must be one.
		for(Fragment fragment: fragments) {
			SessionFragment sf1 = (SessionFragment)fragment;
			sf1.onVisible();
		}

		if (intent.getExtras() != null) {
			if (intent.getExtras().containsKey("source")) {
				source = intent.getExtras().getString("source");
			}
			if (intent.getExtras().containsKey("buyorsale")) {
				buyOrSell = intent.getExtras().getString("buyorsale");

				if ("B".equals(buyOrSell)) {
					// "B" gives index 0; any other value, including null, gives 1.
					buyOrSellIndex = 0;
				} else {
					buyOrSellIndex = 1;
				}
			}

		}
		if ("home".equals(source)) {
			viewPager.setCurrentItem(0);
			selectedPage = 0;
		}
	}
	
	private int buyOrSellIndex = 0;

	@Override
	public final int getLayoutId() {
		return R.layout.xsjy_transaction;
	}

	@Override
	protected final void initViews() {

		pageTitles = getResources().getStringArray(R.array.xsjy_trade_pages);

		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.tabs_trade_menu);
		viewPager = (ViewPager) findViewById(R.id.viewpager_trade_fragment);

		pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
		// Keeps every page alive, so each fragment is created once and not rebuilt when the user
		// swipes.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		selectedPage = 0;
		// Converts 4 dp to pixels for the current screen, e.g. 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		tabStrip.setTextColorRes(R.color.white);
		tabStrip.setViewPager(viewPager);
	}
	
	@Override
	protected final void initData() {
		
	}
	
	@Override
	protected final void initListeners() {
		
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
			// Positions 0 to 4 each get a fragment; any other position returns null.
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
			// so buyOrSellIndex affects page 0 only when it is first created.
			SessionFragment fragment = null;
			switch (i) {
			case 0:
				fragment = ZhaipaiFragment.newInstance(buyOrSellIndex);
				break;
			case 1:
				fragment = HoldingFragment.newInstance(i);
				break;
			case 2:
				fragment = TradeRevokeFragment.newInstance();
				break;
			case 3:
				fragment = PreOrdersFragment.newInstance();
				break;
			case 4:
				fragment = AccountFragment.newInstance();
				break;

			}
			return fragment;
		}

		@Override
		public final int getCount() {
			return pageTitles.length;
		}
	}

	@Override
	public final int getTabCount() {
		return 2;
	}

}

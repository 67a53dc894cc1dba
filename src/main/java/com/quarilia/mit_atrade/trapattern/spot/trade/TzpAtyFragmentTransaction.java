/*
 * Builds the TZP trade tab's pager. getLayoutId supplies the layout, initViews passes the page
 * titles, tab strip and pager ids to the base class's initPager, and createPage makes the fragment
 * for each page index.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.support.v4.app.Fragment;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionBase;
import com.sxjl.xsjy.fts.R;

/**
 * TZP 交易模块（TZP 底部菜单第 3 项）：买入、卖出、团购（BuySaleFragment 类型 1、2、0）、历史委托、
 * 历史成交、分成情况、资金，各为一页（标题 R.array.tzp_trade_pages）。
 */
public class TzpAtyFragmentTransaction extends AtyFragmentTransactionBase {

	/**
	 * Tag for the debug line written on each createPage call.
	 */
	private static final String logTag = AppLog.makeTag(TzpAtyFragmentTransaction.class);

	@Override
	public final int getLayoutId() {
		return R.layout.tzp_trade_transaction;
	}

	@Override
	protected final void initViews() {
		initPager(R.array.tzp_trade_pages, R.id.tabs_trade_menu, R.id.viewpager_trade_fragment, false);
	}

	/**
	 * Each call makes a new fragment. Index 6, or any index outside 0 to 5, gets
	 * FundsDetailFragment from the default branch.
	 */
	@Override
	protected Fragment createPage(int i) {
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

	/** TZP 底部菜单（行情、自选、交易）中的第 3 项 */
	@Override
	public final int getTabCount() {
		return 2;
	}
}

/*
 * Hosts the SALE trade pages in a tabbed pager: initViews builds the pager from the title array,
 * and createPage maps each pager position to a new fragment. A "buyorsale" extra, whether it
 * arrives at start or through onNewIntent, stores the direction in ATradeApp and jumps to the
 * pledge page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionBase;
import com.sxjl.xsjy.fts.R;

/**
 * 交易模块 (SALE)：底部菜单的第二项。页面标题为 R.array.sale_trade_pages：挂牌（SaleTradeFragment）、
 * 摘牌（PledgeOrderFragment）、撤单（SaleRevokeFragment）、持仓（OwnPositionFragment）、
 * 成交（TodayDealFragment）。这几个页面都在 setUserVisibleHint 触发的 loadData 里加载。
 * 其他 SALE 页面（团购、预埋单、各种查询）由“我的”页经 AtyFragmentTransactionMore 打开。
 * 同 XsjyAtyFragmentTransaction。
 */
public class SaleAtyFragmentTransaction extends AtyFragmentTransactionBase {

	/** 摘牌页的位置 */
	private static final int PLEDGE_PAGE = 1;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent() still returns the original intent at this point, so the new intent is passed
		// in directly.
		applyDirection(intent);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.sale_transaction;
	}

	@Override
	protected final void initViews() {
		initPager(R.array.sale_trade_pages, R.id.tabs_trade_menu, R.id.viewpager_trade_fragment, true);
		// Must run after initPager, since applyDirection moves viewPager.
		applyDirection(getIntent());
	}

	/**
	 * 带 extra "buyorsale"（B 买 / S 卖）打开时，记为摘牌的默认方向（PledgeOrderFragment 读
	 * ATradeApp.buyOrSale）并切到摘牌页。
	 */
	private void applyDirection(Intent intent) {
		// An intent without the key leaves ATradeApp.buyOrSale and the current page untouched.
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

	@Override
	protected Fragment createPage(int position) {
		switch (position) {
		case 0:
			return SaleTradeFragment.newInstance(0);
		case PLEDGE_PAGE:
			return PledgeOrderFragment.newInstance(0);
		case 2:
			return SaleRevokeFragment.newInstance();
		case 3:
			return OwnPositionFragment.newInstance();
		// Position 4 and any higher position get a TodayDealFragment.
		default:
			return new TodayDealFragment();
		}
	}
}

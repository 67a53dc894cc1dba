package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.support.v4.app.Fragment;

import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionBase;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.TradeRevokeFragment;
import com.sxjl.xsjy.fts.R;

/**
 * 交易模块 (JQ): the trade tab of the bottom menu. Pages, titled by R.array.jq_trade_pages: 买入 and
 * 卖出 (TradeFragment 0 / 1), 撤单 (TradeRevokeFragment), 转让 (PreOrdersFragment, the held
 * contracts) and 成交 (TradeDealFragment). Like XsjyAtyFragmentTransaction.
 */
public class AtyFragmentTransaction extends AtyFragmentTransactionBase {

	@Override
	public final int getLayoutId() {
		return R.layout.jq_transaction;
	}

	@Override
	protected final void initViews() {
		initPager(R.array.jq_trade_pages, R.id.jq_tabs_trade_menu, R.id.jq_viewpager_trade_fragment, true);
	}

	@Override
	public final int getTabCount() {
		// The trade screen is the third entry of the bottom menu.
		return 2;
	}

	@Override
	protected Fragment createPage(int position) {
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
}

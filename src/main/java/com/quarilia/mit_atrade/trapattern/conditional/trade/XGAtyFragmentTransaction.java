/*
 * Hosts the NFXG trade pages in a tabbed pager and carries a holding picked on the
 * funds-and-holdings page over to a buy or sell page. createPage builds each page from its index.
 * selectHolding stores the holding, points the app-wide NFXG account at its ware and switches the
 * pager. isHoldingFor, getSelectedHolding and clearSelectedHolding let a buy or sell page check,
 * read and then drop that holding, so it prefills only once. selectHolding has to run first,
 * because holdingPage and isHoldingFor read the stored holding.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionBase;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.Map;

/**
 * NFXG 交易模块（NFXG 底部菜单第 3 项）：买入、卖出、条件单、止盈止损、撤单、四种查询、资金持仓、
 * 资金转账、套餐，各为一页（标题 R.array.xg_trade_pages）。
 * 资金持仓页点一条持仓时，本页记下它并切到它的买卖页（有现货的卖出页，融货的买入页），那一页选着它的商品时
 * 用它预填数量后清掉。
 */
public class XGAtyFragmentTransaction extends AtyFragmentTransactionBase {

	/**
	 * Tag for the debug line written in createPage.
	 */
	private static final String logTag = AppLog.makeTag(XGAtyFragmentTransaction.class);

	/** 买入页、卖出页在标题数组中的位置（与 BuySellFragment 的类型相同） */
	private static final int PAGE_BUY = 0;
	/**
	 * holdingPage returns this index for holdings with spot goods.
	 */
	private static final int PAGE_SELL = 1;

	/** 资金持仓页选中的持仓（GOODSNUM、RHNUMBER…），买卖页用过后清空 */
	private Map<String, String> selectedHolding;

	@Override
	public final int getLayoutId() {
		return R.layout.xg_trade_transaction;
	}

	@Override
	protected final void initViews() {
		// The default offscreen limit keeps only the neighbours of the current page alive, so the
		// twelve pages do not all query the server at start-up; a page coming back rebuilds its
		// view and queries again.
		initPager(R.array.xg_trade_pages, R.id.tabs_trade_menu, R.id.viewpager_trade_fragment, false);
	}

	/**
	 * 资金持仓页点了一条持仓：记下它，把 NFXG 账户的当前商品设为它，切到它的买卖页。
	 */
	public final void selectHolding(Map<String, String> holding) {
		selectedHolding = holding;
		// Updating the shared NFXG account before switching keeps its current ware in step with
		// the holding the target page prefills from.
		TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.NFXG);
		account.setWareId(holding.get("WAREID"));
		account.setWareName(holding.get("WARENAME"));
		// Switching last means the holding and the ware are both in place by the time the target
		// page is shown.
		viewPager.setCurrentItem(holdingPage());
	}

	/** 选中持仓的买卖页：有现货数量（GOODSNUM）为卖出页，否则（融货 RHNUMBER）为买入页 */
	private int holdingPage() {
		// parseNumber can give null for a missing or unreadable GOODSNUM, and null, zero and
		// negative values all pick the buy page. Example: "200" gives PAGE_SELL, while "0" or no
		// value gives PAGE_BUY.
		Double goods = NumberUtil.parseNumber(selectedHolding.get("GOODSNUM"));
		return goods != null && goods > 0 ? PAGE_SELL : PAGE_BUY;
	}

	/** 选中的持仓是否由这一页（类型 orderType，选着商品 wareId）预填 */
	public final boolean isHoldingFor(int orderType, String wareId) {
		// Both the page type and the ware must match, so a page showing another ware leaves the
		// holding stored for later. A null wareId from the page yields false through equals.
		return orderType == holdingPage() && selectedHolding.get("WAREID").equals(wareId);
	}

	/** 资金持仓页选中的持仓，没有时为 null */
	public final Map<String, String> getSelectedHolding() {
		return selectedHolding;
	}

	/** 买卖页用过选中的持仓后清掉，它只预填一次 */
	public final void clearSelectedHolding() {
		selectedHolding = null;
	}

	/**
	 * 资金持仓页显示并开始加载时调用：这一页没有输入框，收起软键盘。
	 */
	public final void onFragmentLoad() {
		// With no focused view there is no window token to pass, so hiding the keyboard is
		// skipped.
		View focused = getCurrentFocus();
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	@Override
	protected Fragment createPage(int i) {
		// The order matches R.array.xg_trade_pages.
		AppLog.debug(logTag, "getItem " + i);
		// Indices 0 and 1 share BuySellFragment, told apart by a type equal to PAGE_BUY or
		// PAGE_SELL, and 5 to 8 are the four QueryResultFragment kinds. Any index from 11 up falls
		// to the default and gets a ComboTradeFragment.
		switch (i) {
		case 0:
			return BuySellFragment.newInstance(0);
		case 1:
			return BuySellFragment.newInstance(1);
		case 2:
			return new ConditionOrderFragment();
		case 3:
			return new StopLossOrderFragment();
		case 4:
			return new RevokeOrderFragment();
		case 5:
			return new QueryResultFragment(0);
		case 6:
			return new QueryResultFragment(1);
		case 7:
			return new QueryResultFragment(2);
		case 8:
			return new QueryResultFragment(3);
		case 9:
			return new OwnFundsFragment();
		case 10:
			return new FundsFragment();
		default:
			return new ComboTradeFragment();
		}
	}

	/** NFXG 底部菜单（行情、自选、交易）中的第 3 项 */
	@Override
	public final int getTabCount() {
		// The value is a zero-based position, so 2 stands for the third entry of the menu.
		return 2;
	}
}

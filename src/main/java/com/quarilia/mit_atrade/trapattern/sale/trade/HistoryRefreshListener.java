package com.quarilia.mit_atrade.trapattern.sale.trade;

/**
 * Drives paging for SaleHistoryFragment through its pageIndex field.
 */
final class HistoryRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.l.e {
	final SaleHistoryFragment fragment;
	
	HistoryRefreshListener(SaleHistoryFragment activity) {
		this.fragment = activity;
	}
	
	@Override
	public void a() {
		// Restarts from page 1, which replaces the existing rows.
		fragment.pageIndex = 0;
		fragment.loadPage(++fragment.pageIndex);
	}

	@Override
	public void b() {
		// Asks for the page after the last one loaded.
		fragment.loadPage(++fragment.pageIndex);
	}
}

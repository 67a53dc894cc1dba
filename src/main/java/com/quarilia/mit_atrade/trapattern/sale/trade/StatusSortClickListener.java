/*
 * Handles a tap on the status column header the same way as the number header. It clears the
 * selection and resets the revoke button, flips the shared sortOrder between 0 and 1, and starts a
 * SortTask that sorts on STATUS with the status arrow.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.sxjl.xsjy.fts.R;

final class StatusSortClickListener implements View.OnClickListener {
	final SaleRevokeFragment fragment;
	
	StatusSortClickListener(SaleRevokeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.adapter.clearSelection();
		fragment.selectedSerials.clear();
		fragment.revokeButton.setText("确认撤单");
		fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
		SortTask.hideViews(fragment.sortArrows);
		RequestParams params = new RequestParams();
		if (fragment.sortOrder == 0) {
			fragment.sortOrder = 1;
		} else {
			fragment.sortOrder = 0;
		}
		fragment.loader.bindSortArrow(params, fragment.statusSortButton, fragment.sortOrder, fragment.progressBar, "STATUS", fragment.adapter);
		new SortTask().execute(params);
	}
}

/*
 * On the done button, saves the list through updateList before opening AtyOptional, so the new
 * order is stored first.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;

/**
 * 编辑界面标题栏的“完成”按钮：保存当前顺序的自选列表，回到自选行情。
 */
final class EditClickListener implements View.OnClickListener {
	final AtyEditOptional activity;

	EditClickListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.updateList();
		activity.openActivity(AtyOptional.class, true);
	}
}

/*
 * Handles the buy and sell radio buttons of PledgeOrderFragment, which tells them apart by view
 * id. Only the button that becomes checked acts: it sets the fragment's dealType (0 buy, 1 sell)
 * and the submit button's text and background, then calls resetForm so a listing chosen for the
 * other direction is dropped.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

final class PledgeBuySellListener implements CompoundButton.OnCheckedChangeListener
{
	final PledgeOrderFragment owner;

	PledgeBuySellListener(PledgeOrderFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// 如果未选中 则不执行操作
		if (!isChecked)
		{
			return;
		}

		switch (buttonView.getId())
		{
		case R.id.rbtn_sale:
			this.owner.dealType = 1;
			this.owner.pledgeButton.setText("卖出摘牌");
			this.owner.pledgeButton.setBackgroundResource(R.drawable.bg_btn_sell);
			this.owner.resetForm();
			break;
		case R.id.rbtn_buy:
			this.owner.dealType = 0;
			this.owner.pledgeButton.setText("买入摘牌");
			this.owner.pledgeButton.setBackgroundResource(R.drawable.bg_btn_buy);
			this.owner.resetForm();
			break;
		default:
			break;
		}
	}
}

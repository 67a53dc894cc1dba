/*
 * Keeps the way label and PledgeOrderFragment.guest matched to the toggle. Checked means real-name
 * with guest false, and unchecked means anonymous with guest true, which TokenTask sends as GUEST.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

final class WayToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final PledgeOrderFragment owner;

	WayToggleListener(PledgeOrderFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			owner.wayText.setText("实名");
			owner.guest = false;
		} else
		{
			owner.wayText.setText("匿名");
			owner.guest = true;
		}
	}
}

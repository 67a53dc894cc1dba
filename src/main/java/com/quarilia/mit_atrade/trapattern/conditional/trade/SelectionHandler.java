/*
 * Applies selection messages to the fragment's selectedOrders and refreshes the submit button's
 * label and enabled state. The messages use what 0: arg1 0 adds obj, arg1 1 removes it, and a
 * negative arg1 only refreshes the button. For example, with two orders selected the label reads
 * "已选择2条，确认撤单".
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class SelectionHandler extends Handler {

	final RevokeOrderFragment fragment;
	
	SelectionHandler(RevokeOrderFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);

		if (message.what == 0)
		{
			// arg1 = 0, 选中; arg1 = 1, 不选中
			if (message.arg1 >= 0)
			{
				switch (message.arg1)
				{
					case 0:
						// selectedOrders is a HashSet, so map equality decides duplicates, and
						// adding an equal map twice keeps one entry.
						fragment.selectedOrders.add((Map<String, String>) message.obj);
						break;
					case 1:
						fragment.selectedOrders.remove(message.obj);
						break;
					default:
						break;
				}
			}
			if (fragment.selectedOrders.size() > 0) {
				fragment.submitButton.setText("已选择" + fragment.selectedOrders.size() + "条，确认撤单");
				fragment.submitButton.setEnabled(true);
			} else {
				fragment.submitButton.setText("确认撤单");
				fragment.submitButton.setEnabled(false);
			}
			
		}
	}
}

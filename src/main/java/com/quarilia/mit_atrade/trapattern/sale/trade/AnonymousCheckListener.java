/*
 * Keeps the fragment's guest flag and its label in step with the anonymous toggle: checked sets
 * the flag to "0", unchecked sets it to "1", each with matching label text.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

final class AnonymousCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SaleTradeFragment fragment;

    AnonymousCheckListener(SaleTradeFragment parent)  {
        fragment = parent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.guestFlag = "0";
            fragment.anonymousLabel.setText("实名");
        } else {
            fragment.guestFlag = "1";
            fragment.anonymousLabel.setText("匿名");
        }
    }
}

/*
 * Switches the fragment between buy mode 0 and sell mode 1 when one of the two radio buttons
 * becomes checked. It relabels and restyles the order button and empties the price and quantity
 * inputs.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

final class BuySellCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SaleTradeFragment fragment;

    BuySellCheckListener(SaleTradeFragment parent)  {
        fragment = parent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A button that loses its check also calls this listener; only a newly checked button may
        // change the mode.
        if (!isChecked) {
            return ;
        }

        switch (buttonView.getId()) {
            case R.id.rbtn_buy :
                fragment.buySellMode = 0;
				fragment.gpButton.setText("买入挂牌");
                fragment.gpButton.setBackgroundResource(R.drawable.bg_btn_buy);
                fragment.clearInputs();

                break;
            case R.id.rbtn_sale :
                fragment.buySellMode = 1;
				fragment.gpButton.setText("卖出挂牌");
                fragment.gpButton.setBackgroundResource(R.drawable.bg_btn_sell);
                fragment.clearInputs();
                break;
        };
    }
}

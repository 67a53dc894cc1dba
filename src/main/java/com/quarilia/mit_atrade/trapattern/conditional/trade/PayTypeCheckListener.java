/*
 * Maps the checked one of FundsFragment's three tab buttons to tabIndex 0, 1 or 2, then rebuilds
 * the child tab through showCurrentFragment.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

final class PayTypeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final FundsFragment fundsFragment;

    PayTypeCheckListener(FundsFragment fundsFragment) {
        this.fundsFragment = fundsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking acts; unchecking is ignored, so each check rebuilds the tab once. An
        // unknown button id leaves tabIndex unchanged but still rebuilds.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.xg_funds_bt_pay:
                    this.fundsFragment.tabIndex = 0;
                    break;
                case R.id.xg_funds_bt_gain:
                    this.fundsFragment.tabIndex = 1;
                    break;
                case R.id.xg_funds_bt_detail:
                    this.fundsFragment.tabIndex = 2;
                    break;
            }

            this.fundsFragment.showCurrentFragment();
        }
    }
}

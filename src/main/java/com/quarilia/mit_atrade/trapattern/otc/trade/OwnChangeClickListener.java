/*
 * Switches between two panels of the order screen. The first button hides panel one and shows
 * panel two, and the second button does the reverse. A click from any other view falls to the
 * default branch and changes nothing.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.sxjl.xsjy.fts.R;

final class OwnChangeClickListener implements View.OnClickListener {
    final OtcOrderFragment owner;

    OwnChangeClickListener(OtcOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.otc_own_change_bt_one:
                owner.ownChangeViewOne.setVisibility(View.GONE);
                owner.ownChangeViewTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.otc_own_change_bt_two:
                owner.ownChangeViewOne.setVisibility(View.VISIBLE);
                owner.ownChangeViewTwo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

/*
 * Swaps the child fragment of ComboTradeFragment when one of its two tab buttons becomes checked,
 * recording the tab index and the new fragment in the owner's fields.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

/**
 * 套餐tab监听事件
 *
 */
final class ComboTabListener implements CompoundButton.OnCheckedChangeListener {

    final ComboTradeFragment owner;

    ComboTabListener(ComboTradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, so only the newly checked button causes a swap.
        if (!isChecked) {
            return;
        }

        // For any other id, currentTab keeps its old value, and that tab's fragment is rebuilt.
        switch (buttonView.getId()) {
            case R.id.xg_combo_bt_my:
                owner.currentTab = 0;
                break;
            case R.id.xg_combo_bt_do:
                owner.currentTab = 1;
                break;
        }

        // A new fragment is created on every switch, so its queries run again each time a tab is
        // selected.
        FragmentTransaction transaction = owner.getChildFragmentManager().beginTransaction();
        switch (owner.currentTab) {
            case 0:
                owner.currentFragment = new ComboMyFragment();
                break;
            case 1:
                owner.currentFragment = new ComboSubmitFragment();
                break;
        }

        transaction.replace(R.id.xg_combo_fragment_container, owner.currentFragment).commit();
    }
}

/*
 * Maps the condition order toggles onto the owner's fields: the price toggle sets conditionType to
 * "B" when checked and "A" when unchecked. The trade toggle sets buySellType to "S" for sell or
 * "B" for buy, and updates the quantity field's hint.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

/**
 * 条件单开关事件
 *
 */
final class ConditionToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ConditionOrderFragment owner;

    ConditionToggleListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.xg_cond_toggle_price:
                if (isChecked) {
                    owner.conditionType = "B";
                } else {
                    owner.conditionType = "A";
                }
                break;
            case R.id.xg_cond_toggle_trade:
                // The quantity is cleared on each side switch, so a value entered against one
                // side's maximum does not carry over. For example, with maxSellQty 300 the hint
                // becomes "可卖300".
                owner.tradeEdit.setText("");
                if (isChecked) {    // 卖出
                    owner.buySellType = "S";
                    owner.tradeEdit.setHint("可卖" + owner.maxSellQty);
                } else {            // 买入
                    owner.buySellType = "B";
                    owner.tradeEdit.setHint("可买" + owner.maxBuyQty);
                }
                break;
        }
    }
}

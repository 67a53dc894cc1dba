/*
 * One listener serves both stop-loss and take-profit toggles, telling them apart by view id and
 * driving the owner's layout and text fields from the checked state.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;
import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

/**
 * 止损、止盈开关：打开时显示对应的价格输入行；关闭时收起该行并清空价格，这一侧就不提交。
 */
final class StopLossOrderCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final StopLossOrderFragment owner;

    StopLossOrderCheckedListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any other button id is ignored by the default branch.
        switch (buttonView.getId()) {
            case R.id.xg_zszy_toggle_zs:    // 止损
                owner.layoutStopLossMore.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    // Clearing the field when it is switched off keeps an earlier price from being
                    // sent for a side the user turned off.
                    owner.etStopLoss.setText("");
                }
                break;
            case R.id.xg_zszy_toggle_zy:    // 止盈
                owner.layoutStopProfitMore.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Same rule as the stop-loss side, applied to the take-profit price.
                if (!isChecked) {
                    owner.etStopProfit.setText("");
                }
                break;
            default:
                break;
        }
    }
}

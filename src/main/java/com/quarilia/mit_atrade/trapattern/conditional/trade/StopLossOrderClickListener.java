/*
 * One listener serves every button on the stop-loss/take-profit page and dispatches on view id to
 * static helpers of the owner, passing the owner's bounds and the target field.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;

import com.sxjl.xsjy.fts.R;

/**
 * 止盈止损页的按钮：止损价、止盈价按最小变动价位加减（不超出跌停/涨停），数量加减一（不超出持仓），
 * 点有效期弹出日期选择，提交先校验再弹确认框。
 */
final class StopLossOrderClickListener implements View.OnClickListener {

    final StopLossOrderFragment owner;

    StopLossOrderClickListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Unknown ids fall to the default branch and do nothing.
        switch (view.getId()) {
            case R.id.xg_zszy_btn_price_loss_reduce:    // 止损-减
                // The four price cases differ only in the raise flag and the field; stop-loss and
                // take-profit share the same limitDown and limitUp bounds.
                StopLossOrderFragment.adjustPrice(owner, owner.limitDown, owner.limitUp, false, owner.etStopLoss);
                break;
            case R.id.xg_zszy_btn_price_loss_raise:     // 止损-加
                StopLossOrderFragment.adjustPrice(owner, owner.limitDown, owner.limitUp, true, owner.etStopLoss);
                break;
            case R.id.xg_zszy_btn_price_profit_reduce:  // 止盈-减
                StopLossOrderFragment.adjustPrice(owner, owner.limitDown, owner.limitUp, false, owner.etStopProfit);
                break;
            case R.id.xg_zszy_btn_price_profit_raise:   // 止盈-加
                StopLossOrderFragment.adjustPrice(owner, owner.limitDown, owner.limitUp, true, owner.etStopProfit);
                break;
            case R.id.xg_zszy_btn_num_reduce:           // 数量-减
                // Quantity is bounded by holdNum, the holding of the selected ware, so it cannot
                // go above what is held.
                StopLossOrderFragment.adjustNum(owner, owner.holdNum, false, owner.etNum);
                break;
            case R.id.xg_zszy_btn_num_raise:            // 数量-加
                StopLossOrderFragment.adjustNum(owner, owner.holdNum, true, owner.etNum);
                break;
            case R.id.tv_invalid_date:                  // 有效期
            // The date text and its button share one case, so tapping either opens the picker,
            // which starts from selectedDate.
            case R.id.btn_select_invalid_date:
                StopLossOrderFragment.showDatePicker(owner, owner.selectedDate);
                break;
            case R.id.xg_zszy_btn_submit:               // 提交
                // Validation and the confirm dialog live in submitOrder; this case only forwards
                // the owner.
                StopLossOrderFragment.submitOrder(owner);
                break;
            default:
                break;
        }
    }
}

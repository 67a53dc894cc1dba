/*
 * Routes clicks on the condition order buttons to ConditionOrderFragment. Submit calls
 * submitOrder. The trigger and price buttons call stepPrice with the owner's limitDown and limitUp
 * bounds and the edit field to change. The quantity buttons call stepQuantity, with the maximum
 * chosen by the current buySellType.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;

import com.sxjl.xsjy.fts.R;

/**
 * 条件单按键事件
 *
 */
final class ConditionButtonListener implements View.OnClickListener {

    final ConditionOrderFragment owner;

    ConditionButtonListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Clicks on any other view id do nothing.
        switch (view.getId()) {
            case R.id.xg_cond_btn_submit:    // 提交
                owner.submitOrder();
                break;
            case R.id.xg_cond_btn_wprice_reduce:    // 触发-减
                // Trigger and price steps use the same lower and upper limits; only the edit field
                // differs.
                owner.stepPrice(owner.limitDown, owner.limitUp, false, owner.triggerEdit);
                break;
            case R.id.xg_cond_btn_wprice_raise:    // 触发-加
                owner.stepPrice(owner.limitDown, owner.limitUp, true, owner.triggerEdit);
                break;
            case R.id.xg_cond_btn_price_reduce:    // 价格-减
                owner.stepPrice(owner.limitDown, owner.limitUp, false, owner.priceEdit);
                break;
            case R.id.xg_cond_btn_price_raise:    // 价格-加
                owner.stepPrice(owner.limitDown, owner.limitUp, true, owner.priceEdit);
                break;
            case R.id.xg_cond_btn_trade_reduce:    // 数量-减
                // "B" bounds the step by maxBuyQty and "S" by maxSellQty; with any other
                // buySellType, the quantity buttons do nothing.
                if (owner.buySellType.equals("B")) {
                    owner.stepQuantity(owner.maxBuyQty, false, owner.tradeEdit);
                } else if (owner.buySellType.equals("S")) {
                    owner.stepQuantity(owner.maxSellQty, false, owner.tradeEdit);
                }
                break;
            case R.id.xg_cond_btn_trade_raise:    // 数量-加
                if (owner.buySellType.equals("B")) {
                    owner.stepQuantity(owner.maxBuyQty, true, owner.tradeEdit);
                } else if (owner.buySellType.equals("S")) {
                    owner.stepQuantity(owner.maxSellQty, true, owner.tradeEdit);
                }
                break;
        }
    }
}

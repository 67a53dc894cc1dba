/*
 * Confirm handler shared by the condition-order and stop-loss screens; each constructor sets one
 * owner and sets the other to null.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * “确定撤销此条件单/止盈止损单？”的确定：关闭对话框，取 TOKEN 后撤掉选中的那一单。
 */
final class CancelOrderConfirmListener implements DialogInterface.OnClickListener {

    final ConditionOrderFragment conditionOwner;
    final StopLossOrderFragment stopLossOwner;

    CancelOrderConfirmListener(ConditionOrderFragment owner) {
        this.conditionOwner = owner;
        this.stopLossOwner = null;
    }

    CancelOrderConfirmListener(StopLossOrderFragment owner) {
        this.conditionOwner = null;
        this.stopLossOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the token request starts, so it is gone whatever the request
        // does.
        dialog.dismiss();
        if (conditionOwner != null) {
            conditionOwner.requestCancelToken();
        } else {
            // This branch is reached only through the stop-loss constructor, so stopLossOwner is
            // set here; the static method takes that screen as its argument.
            StopLossOrderFragment.requestCancelToken(stopLossOwner);
        }
    }
}

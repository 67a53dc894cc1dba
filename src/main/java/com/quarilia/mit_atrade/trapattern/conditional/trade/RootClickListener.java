/*
 * Reuses HideKeyboardClickListener unchanged for the buy/sell page root.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import com.quarilia.mit_atrade.commons.base.activity.HideKeyboardClickListener;

/**
 * 点买卖页空白处：收起软键盘，输入框失去焦点。
 */
final class RootClickListener extends HideKeyboardClickListener {

    RootClickListener(BuySellFragment screen) {
        super(screen);
    }
}

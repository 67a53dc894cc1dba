/*
 * Only passes the fragment to HideKeyboardClickListener, which supplies all of the behaviour.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import com.quarilia.mit_atrade.commons.base.activity.HideKeyboardClickListener;

/**
 * 点买入/卖出/团购页空白处：收起软键盘，输入框失去焦点。
 */
final class RootClickListener extends HideKeyboardClickListener {

    RootClickListener(BuySaleFragment fragment) {
        super(fragment);
    }
}

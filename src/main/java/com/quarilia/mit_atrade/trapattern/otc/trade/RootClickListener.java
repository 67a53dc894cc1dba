/*
 * All behaviour comes from HideKeyboardClickListener; this subclass only hands it the fragment.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.commons.base.activity.HideKeyboardClickListener;

/**
 * 点建仓/平仓页空白处：收起软键盘，输入框失去焦点。
 */
final class RootClickListener extends HideKeyboardClickListener {

    RootClickListener(OtcTradeFragment fragment) {
        super(fragment);
    }
}

package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点买卖页空白处：收起软键盘，输入框失去焦点。
 */
final class RootClickListener implements View.OnClickListener {

    final BuySellFragment screen;

    RootClickListener(BuySellFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        View focused = this.screen.getActivity().getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) this.screen.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            focused.clearFocus();
        }
    }
}

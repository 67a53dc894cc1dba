package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点买入/卖出/团购页空白处：收起软键盘，输入框失去焦点。
 */
final class RootClickListener implements View.OnClickListener {
    final BuySaleFragment fragment;

    RootClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        View focused = fragment.getActivity().getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            focused.clearFocus();
        }
    }
}

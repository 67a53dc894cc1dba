/*
 * Click handler for blank space on an order screen: when the fragment's activity has a focused
 * view, it hides the soft keyboard for that view's window and clears the focus. With no focused
 * view the click does nothing.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点下单页空白处：收起软键盘，有焦点的输入框失去焦点（OTC、TZP、NFXG 各自的 RootClickListener）。
 */
public class HideKeyboardClickListener implements View.OnClickListener {
    final Fragment fragment;

    public HideKeyboardClickListener(Fragment fragment) {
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

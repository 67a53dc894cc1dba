/*
 * Runnable that opens the soft keyboard for a view. It first makes the view focusable, also in
 * touch mode, because requestFocus fails on a view that is not; it then focuses the view and asks
 * the input method to show the keyboard implicitly.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted by AtyBase.showWindowSoftInput: gives the view the focus and opens the soft keyboard for
 * it.
 */
final class ShowSoftInputRunnable implements Runnable {
    final AtyBase atyBase;
    final View editText;

    ShowSoftInputRunnable(AtyBase atyBase, View editText) {
        this.atyBase = atyBase;
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) atyBase.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}

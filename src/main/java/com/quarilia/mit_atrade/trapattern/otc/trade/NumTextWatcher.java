/*
 * Empties the quantity field of OtcTradeFragment whenever its trimmed text is non-empty and not an
 * integer. Only afterTextChanged acts, because only the final text matters.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarilia.mit_atrade.commons.util.NumberUtil;

/**
 * 数量输入只收整数：不是整数的文字（如粘贴进来的 "1.5"）被清空，下单检查按整数读数量。
 */
final class NumTextWatcher implements TextWatcher {
    final OtcTradeFragment fragment;

    NumTextWatcher(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The text is trimmed first, so surrounding spaces alone do not clear the field.
        String num = s.toString().trim();
        // setText("") below fires this watcher again with an empty text, which passes.
        if (num.length() > 0 && !NumberUtil.isInteger(num)) {
            fragment.numInput.setText("");
        }
    }
}

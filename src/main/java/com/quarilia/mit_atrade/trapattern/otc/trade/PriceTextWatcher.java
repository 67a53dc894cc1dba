/*
 * Recomputes the limit order's stop-loss and take-profit limits each time the price field changes.
 * It passes the trimmed text on only when NumberUtil.isNumeric accepts it.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarilia.mit_atrade.commons.util.NumberUtil;

/**
 * 价格输入变化时按新价格重算指价单的止损、止盈限制（updateStopPrices 只在指价模式、行情和点差参数都
 * 已知时计算）。不是数字的输入不计算，限制保持原样。
 */
final class PriceTextWatcher implements TextWatcher {
    final OtcTradeFragment fragment;

    PriceTextWatcher(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the finished text matters, so the two earlier callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The text is trimmed before the numeric check, so the value handed to updateStopPrices
        // has no surrounding spaces.
        String price = s.toString().trim();
        if (NumberUtil.isNumeric(price)) {
            OtcTradeFragment.updateStopPrices(fragment, price);
        }
    }
}

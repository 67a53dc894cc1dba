/*
 * Wheel adapter for a consecutive range of integers computed on demand, so no list is stored: row
 * i shows minValue + i. For example, the range 1 to 12 gives 12 rows, row 0 showing 1 and row 11
 * showing 12.
 */
package com.quarilia.mit_atrade.third.wheelview.adapters;

import android.content.Context;

/**
 * 数字滚轮 adapter：从 minValue 到 maxValue（含）的整数，第 0 项是 minValue。
 */
public class NumericWheelAdapter extends WheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }
}

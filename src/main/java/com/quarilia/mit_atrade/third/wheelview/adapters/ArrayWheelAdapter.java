/*
 * Wheel adapter over an array that is kept by reference, not copied: the item count is the array
 * length and each row shows its element's toString().
 */
package com.quarilia.mit_atrade.third.wheelview.adapters;

import android.content.Context;

/**
 * 数组滚轮 adapter：每项显示数组元素的 toString()。
 *
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }
}

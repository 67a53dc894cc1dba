/*
 * Base class of the wheel adapters: subclasses supply only the item count and the text for each
 * index, and getItem turns that into a centred, single-line TextView, reusing the view WheelView
 * passes back. It keeps its own observer list, which WheelView joins through registerObserver in
 * setViewAdapter, so notifyDataChangedEvent makes the wheel remeasure and redraw.
 */
package com.quarilia.mit_atrade.third.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮（WheelView）的文字项 adapter 基类：每一项是一个 TextView，文字由子类给出。
 * 子类可覆写 configureTextView(TextView) 改变某一项的样式。
 */
public abstract class WheelTextAdapter {

    /** 默认文字颜色 */
    private static final int TEXT_COLOR = 0xFF101010;
    /** 默认文字大小（sp） */
    private static final int TEXT_SIZE = 20;

    protected final Context context;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected WheelTextAdapter(Context context) {
        this.context = context;
    }

    /** 项数 */
    public abstract int getItemsCount();

    /** 第 index 项的文字 */
    protected abstract CharSequence getItemText(int index);

    /**
     * 取第 index 项的视图；cachedView 是可复用的旧视图（可为 null）。
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indexes return null, which WheelView treats as an empty slot.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView;
        // A cached view that is not a TextView is ignored and a new one is made; text and style
        // are set on reused views too, so a view never keeps another row's text.
        if (cachedView instanceof TextView) {
            textView = (TextView) cachedView;
        } else {
            textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(getItemText(index));
        configureTextView(textView);
        return textView;
    }

    /** 设置一项的文字样式 */
    protected void configureTextView(TextView view) {
        view.setTextColor(TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        view.setLines(1);
    }

    /** 通知滚轮数据已变，重画各项 */
    public final void notifyDataChangedEvent() {
        // The loop runs over a copy, so an observer may unregister during its own callback.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }

    /** WheelView 用来接收 notifyDataChangedEvent() 的通知 */
    public final void registerObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public final void unregisterObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}

package com.quarilia.mit_atrade.third.slideexpandable;

import android.widget.ListAdapter;

/**
 * 名称保持调用方所写的 {@link SlideExpandableAdapter}：调用方写作 new e(adapter, (byte) 0)，
 * 第二个参数只是构造方法的写法，不带任何值。
 */
public class e extends SlideExpandableAdapter {

    public e(ListAdapter wrapped, byte unused) {
        super(wrapped);
    }
}

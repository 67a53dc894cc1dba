package com.quarilia.mit_atrade.third.pulltorefresh;

import android.view.View;

/**
 * 下拉刷新控件共用的类型（名称保持调用方所写）：{@link b} 为刷新方式，{@link e} 为刷新监听。
 * PullToRefreshBase 实现本接口，所以 PullToRefreshBase.b / PullToRefreshBase.e 与 l.b / l.e 是同一类型。
 */
public interface l {

    /** 刷新方式：不可拉动、只可下拉、只可上拉、上下都可拉 */
    enum b {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        /** 是否允许在列表顶部下拉 */
        final boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /** 是否允许在列表底部上拉 */
        final boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新监听：a() 下拉刷新，b() 上拉加载。
     *
     * @param <V> 可刷新的视图类型（如 ListView）
     */
    interface e<V extends View> {
        void a();

        void b();
    }
}

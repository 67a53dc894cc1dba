package com.quarilia.mit_atrade.third.pulltorefresh;

import android.widget.ListView;

/**
 * 下拉刷新的可读写法：RefreshMode 的常量就是 {@link l.b} 的值，OnRefreshListener 是带可读方法名的
 * {@link l.e}。
 */
public final class PullToRefreshTypes {

    private PullToRefreshTypes() {
    }

    /** 刷新方式（PullToRefreshBase.Mode 也由此而来） */
    public interface RefreshMode {
        l.b DISABLED = l.b.DISABLED;
        l.b PULL_FROM_START = l.b.PULL_FROM_START;
        l.b PULL_FROM_END = l.b.PULL_FROM_END;
        l.b BOTH = l.b.BOTH;
    }

    /**
     * 刷新监听：下拉调 onPullDownToRefresh()，上拉调 onPullUpToRefresh()。
     * onRefresh()/onLoadMore() 是这两个方法的另一组名字，实现其中一组即可。
     */
    public interface OnRefreshListener extends l.e<ListView> {

        /** 下拉刷新 */
        default void onPullDownToRefresh() {
            onRefresh();
        }

        /** 上拉加载 */
        default void onPullUpToRefresh() {
            onLoadMore();
        }

        /** 同 onPullDownToRefresh() */
        default void onRefresh() {
        }

        /** 同 onPullUpToRefresh() */
        default void onLoadMore() {
        }

        @Override
        default void a() {
            onPullDownToRefresh();
        }

        @Override
        default void b() {
            onPullUpToRefresh();
        }
    }
}

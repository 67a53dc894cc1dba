/*
 * Static helper giving a list size that treats null as empty; the private constructor prevents
 * instances.
 */
package com.quarilia.mit_atrade.third.autoscrollviewpager;

import java.util.List;

/**
 * 自动轮播用的小工具。
 */
public final class AutoScrollUtils {

    private AutoScrollUtils() {
    }

    /** 列表的大小，null 为 0 */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}

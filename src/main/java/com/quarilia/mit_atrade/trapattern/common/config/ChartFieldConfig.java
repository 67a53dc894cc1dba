/*
 * Holds one chart detail block's titles and field entries as two lists, read back through the
 * getters.
 */
package com.quarilia.mit_atrade.trapattern.common.config;

import java.util.Arrays;
import java.util.List;

/**
 * 图表十字线详情的一组配置：显示的标题，以及与之对应的（字段名, 颜色方式）成对列表。
 * 颜色方式："0" 白色，"1" 与昨结算/昨收比较，"2" 黄色，"3" 随最新价。
 */
public final class ChartFieldConfig {

    private final List<String> titles;
    private final List<String> fields;

    public ChartFieldConfig(String[] titles, String[] fields) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show
        // through, and add or remove on the list throws UnsupportedOperationException.
        this.titles = Arrays.asList(titles);
        this.fields = Arrays.asList(fields);
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getFields() {
        return fields;
    }
}

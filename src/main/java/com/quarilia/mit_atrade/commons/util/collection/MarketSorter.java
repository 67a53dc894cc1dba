/*
 * Holds one shared comparator on the WAREID entry, which sort applies in place to the caller's
 * list, so the list itself is reordered.
 */
package com.quarilia.mit_atrade.commons.util.collection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 多板块行情列表的排序：按品种ID（WAREID）升序，使列表顺序不随行情缓存（HashMap）的遍历顺序变化。
 * 两个ID都是纯数字时按数值比较，否则按文本比较；没有 WAREID 的排在最前。
 */
public final class MarketSorter {

    private static final Comparator<Map<String, String>> BY_WARE_ID = new Comparator<Map<String, String>>() {
        @Override
        public int compare(Map<String, String> m1, Map<String, String> m2) {
            String id1 = m1.get("WAREID");
            String id2 = m2.get("WAREID");
            if (id1 == null || id2 == null) {
                // A row without WAREID sorts before one that has it, and two such rows compare
                // equal.
                return id1 == null ? (id2 == null ? 0 : -1) : 1;
            }
            // Up to 18 digits always fits in a long, so parseLong cannot overflow; numeric order
            // puts "9" before "10", where text order would not.
            if (id1.matches("\\d{1,18}") && id2.matches("\\d{1,18}")) {
                return Long.compare(Long.parseLong(id1), Long.parseLong(id2));
            }
            return id1.compareTo(id2);
        }
    };

    private MarketSorter() {
    }

    /**
     * 就地排序
     */
    public static void sort(List<Map<String, String>> markets) {
        Collections.sort(markets, BY_WARE_ID);
    }
}

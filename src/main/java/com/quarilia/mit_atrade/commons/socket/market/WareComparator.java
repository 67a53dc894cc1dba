/*
 * Orders ware maps by BID, then by WID, using compareCodes for each key.
 */
package com.quarilia.mit_atrade.commons.socket.market;

import java.util.Comparator;
import java.util.Map;

/**
 * 品种信息排序：先按板块ID（BID），再按品种ID（WID）；两者都是纯数字时按数值比较，否则按文本比较。
 */
public final class WareComparator implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> ware1, Map<String, String> ware2) {
        int result = compareCodes(ware1.get("BID"), ware2.get("BID"));
        if (result != 0) {
            return result;
        }
        return compareCodes(ware1.get("WID"), ware2.get("WID"));
    }

    /**
     * 比较两个代码；null 排在最前
     */
    static int compareCodes(String code1, String code2) {
        if (code1 == null || code2 == null) {
            // A null code sorts before any non-null one; two nulls are equal.
            return code1 == null ? (code2 == null ? 0 : -1) : 1;
        }
        // Up to 18 digits always fits in a long. Example: "9" sorts before "10" numerically,
        // though as text "10" would come first; "9" against "A1" is compared as text.
        if (code1.matches("\\d{1,18}") && code2.matches("\\d{1,18}")) {
            return Long.compare(Long.parseLong(code1), Long.parseLong(code2));
        }
        return code1.compareTo(code2);
    }
}

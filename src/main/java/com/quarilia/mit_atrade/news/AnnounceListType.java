/*
 * Gives fastjson the full generic type List<Map<String, String>> so the load task in AtyAnnounce
 * can decode the items array into a list of string maps.
 */
package com.quarilia.mit_atrade.news;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

final class AnnounceListType extends TypeReference<List<Map<String, String>>> {
    final AtyAnnounce.AnnounceLoadTask owner;

    AnnounceListType(final AtyAnnounce.AnnounceLoadTask owner) {
        this.owner = owner;
    }
}

/*
 * fastjson TypeReference that fixes the parse target as List<Map<String, String>>. The subclass is
 * what keeps the generic type available at runtime, and owner is only stored.
 */
package com.quarilia.mit_atrade;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

final class MapListTypeReference extends TypeReference<List<Map<String, String>>>
{
    final AtyHome.BannerLoadTask owner;

    MapListTypeReference(AtyHome.BannerLoadTask owner)
    {
        super();
        this.owner = owner;
    }
}

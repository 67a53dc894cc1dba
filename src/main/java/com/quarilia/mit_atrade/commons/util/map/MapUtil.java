package com.quarilia.mit_atrade.commons.util.map;

import java.util.Map;

/**
 * Map 工具类
 */
public final class MapUtil
{

	private MapUtil()
	{
	}

	/**
	 * 判断 Map 是否为 null 或没有元素
	 */
	public static boolean isEmpty(Map<?, ?> map)
	{
		return map == null || map.isEmpty();
	}

	/**
	 * 判断 Map 中是否有该键且其值不为 null，之后可放心调用 get(key).toString()
	 */
	public static boolean hasKey(Map<?, ?> map, Object key)
	{
		return map != null && map.containsKey(key) && map.get(key) != null;
	}

	/**
	 * 判断 Map 中该键是否有值：值不为 null，且去掉首尾空白后不是空串
	 */
	public static boolean hasValue(Map<?, ?> map, Object key)
	{
		return hasKey(map, key) && !"".equals(map.get(key).toString().trim());
	}

}

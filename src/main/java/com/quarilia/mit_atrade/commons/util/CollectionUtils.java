/*
 * Null-tolerant emptiness check for collections: null and empty both return true.
 */
package com.quarilia.mit_atrade.commons.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public final class CollectionUtils
{

	private CollectionUtils()
	{
	}

	/**
	 * 判断集合是否为 null 或没有元素
	 */
	public static boolean isEmpty(Collection<?> collection)
	{
		return collection == null || collection.isEmpty();
	}
}

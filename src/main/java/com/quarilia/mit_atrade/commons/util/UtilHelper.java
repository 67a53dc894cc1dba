package com.quarilia.mit_atrade.commons.util;

/**
 * 工具辅助对象。AtyEditOptional 只创建它并保存在字段中，没有调用任何成员。
 */
public final class UtilHelper
{
}

package com.quarilia.mit_atrade.commons.base.log;

import android.util.Log;

/**
 * 日志工具类，经 android.util.Log 输出。
 * <p>
 * 标签由类名生成：makeTag 返回类的简单名。
 */
public final class AppLog
{

	private AppLog()
	{
	}

	/**
	 * 由类生成日志标签（类的简单名）
	 */
	public static String makeTag(Class<?> clazz)
	{
		return clazz.getSimpleName();
	}

	/** verbose 级别日志 */
	public static void verbose(String tag, String msg)
	{
		Log.v(tag, msg);
	}

	/** debug 级别日志 */
	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	/** info 级别日志 */
	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	/** warn 级别日志 */
	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	/** error 级别日志 */
	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}

}

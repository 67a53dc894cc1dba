package com.quarilia.mit_atrade.commons.base.log;

import android.util.Log;

/**
 * 日志工具类，经 android.util.Log 输出。
 * <p>
 * 标签由类名生成：getTag、makeTag、tag、tagOf 与 forClass 是同一操作，都返回类的简单名。
 * d 与 debug、i 与 info、e 与 error 分别是同一级别的两个名字；log 是通用输出，按 debug 级别写出。
 */
public final class AppLog
{

	private AppLog()
	{
	}

	/**
	 * 由类生成日志标签（类的简单名）
	 */
	public static String getTag(Class<?> clazz)
	{
		return clazz.getSimpleName();
	}

	/** 同 getTag */
	public static String makeTag(Class<?> clazz)
	{
		return getTag(clazz);
	}

	/** 同 getTag */
	public static String tag(Class<?> clazz)
	{
		return getTag(clazz);
	}

	/** 同 getTag */
	public static String tagOf(Class<?> clazz)
	{
		return getTag(clazz);
	}

	/** 同 getTag */
	public static String forClass(Class<?> clazz)
	{
		return getTag(clazz);
	}

	/**
	 * 通用日志，按 debug 级别输出
	 */
	public static void log(String tag, String msg)
	{
		debug(tag, msg);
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

	/** 同 debug */
	public static void d(String tag, String msg)
	{
		debug(tag, msg);
	}

	/** info 级别日志 */
	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	/** 同 info */
	public static void i(String tag, String msg)
	{
		info(tag, msg);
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

	/** 同 error */
	public static void e(String tag, String msg)
	{
		error(tag, msg);
	}
}

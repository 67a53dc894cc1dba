/*
 * Single app-wide executor reached through getInstance. It is a cached pool, so each submitted
 * task starts at once on an idle or newly created thread, with no upper limit on the thread count.
 */
package com.quarilia.mit_atrade.commons.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：全应用共用的一个线程池，后台任务经 getInstance().execute(...) 提交。
 */
public final class ThreadPoolManager
{

	private static final ThreadPoolManager instance = new ThreadPoolManager();

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private ThreadPoolManager()
	{
	}

	/**
	 * 取得唯一实例
	 */
	public static ThreadPoolManager getInstance()
	{
		return instance;
	}

	/**
	 * 在线程池中执行任务
	 */
	public void execute(Runnable task)
	{
		executor.execute(task);
	}
}

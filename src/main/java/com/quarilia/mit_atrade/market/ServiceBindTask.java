/*
 * Run on its own thread by MarketServiceConnection, it only starts one more thread running
 * MarketSubscribeTask. It passes itself so that task can reach the connection.
 */
package com.quarilia.mit_atrade.market;

/**
 * 描述: 启动订阅线程
 */
final class ServiceBindTask implements Runnable {
	/**MarketServiceConnection参数*/
	final MarketServiceConnection connection;

	/**
	 * 构造方法
	 * @param connection MarketServiceConnection参数
	 */
    ServiceBindTask(MarketServiceConnection connection) {
        this.connection = connection;
    }


	@Override
	public final void run() {
        (new Thread(new MarketSubscribeTask(this))).start();
    }
}

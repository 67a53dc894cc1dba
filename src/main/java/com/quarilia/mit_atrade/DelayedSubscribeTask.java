/*
 * Runnable that BackendServiceConnection posts; it reaches the welcome activity through that
 * connection and calls its initApp.
 */
package com.quarilia.mit_atrade;

/**
 * 服务连接后延迟执行的任务
 */
final class DelayedSubscribeTask implements Runnable {

    final BackendServiceConnection connection;

    DelayedSubscribeTask(BackendServiceConnection backendServiceConnection){
        connection = backendServiceConnection;
    }
    @Override
    public final void run() {
        connection.welcome.initApp();
    }
}

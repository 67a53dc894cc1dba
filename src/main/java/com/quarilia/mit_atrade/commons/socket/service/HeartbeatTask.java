/*
 * Periodic check run on the UI handler. It queues an empty-message SendTask on the service's
 * scheduler when the service is logged in and nothing has been sent for at least INTERVAL ms.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 行情连接的心跳：每 10 秒检查一次，登录成功（loggedIn）且 10 秒内没有发过任何包时，在服务的后台线程上
 * 发一个心跳包（send("")）。自身在 uiHandler 上每 10 秒重排一次；重连和服务销毁时被移除。
 */
final class HeartbeatTask implements Runnable {

    /** 心跳间隔（毫秒） */
    static final long INTERVAL = 10000L;

    final BackGoService service;

    HeartbeatTask(BackGoService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.loggedIn && System.currentTimeMillis() - service.lastSendTime >= INTERVAL) {
            AppLog.debug(BackGoService.TAG, "发送心跳包");
            service.scheduler.execute(new ServiceBinder.SendTask(service, ""));
        }
        // Reschedules itself whether or not a heartbeat was sent.
        service.uiHandler.postDelayed(this, INTERVAL);
    }
}

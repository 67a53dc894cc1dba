/*
 * Binder handed to bound clients. Each command becomes a SendTask queued on the service's
 * scheduler; its run calls service.send and only logs when that returns false.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * BackGoService 的 binder：把界面的命令交给服务的后台线程（scheduler，单线程，按调用顺序）去发送，
 * 免得在界面线程上写 socket。
 */
final class ServiceBinder extends QuoteRemote.RemoteServiceStub {

    final BackGoService service;

    ServiceBinder(BackGoService service) {
        this.service = service;
    }

    @Override
    public void sendMessage(final String message) {
        AppLog.debug(BackGoService.TAG, "界面提交命令：" + message);
        // Returns at once; the socket write happens later on the scheduler thread.
        service.scheduler.execute(new SendTask(service, message));
    }

    /**
     * 品种ID 按 ATradeApp.wareCodeMap 换成品种代码（板块ID + 品种ID）后订阅；不认识的 ID 原样发送
     */
    @Override
    public void subscribeWare(String wareId) {
        String code = wareId;
        // An ID missing from wareCodeMap, or any ID when no map is loaded, is sent unchanged.
        if (wareId != null && ATradeApp.wareCodeMap != null && ATradeApp.wareCodeMap.containsKey(wareId)) {
            code = ATradeApp.wareCodeMap.get(wareId);
        }
        // When the ID or its mapped code is null, nothing is sent and the current ware is kept.
        if (code == null) {
            return;
        }
        // The code is stored before sending, so the resubscription after a market relogin uses it.
        BackGoService.wareId = code;
        sendMessage(code);
    }

    /**
     * 在服务后台线程上发送一条命令
     */
    static final class SendTask implements Runnable {
        final BackGoService service;
        final String message;

        SendTask(BackGoService service, String message) {
            this.service = service;
            this.message = message;
        }

        @Override
        public void run() {
            if (!service.send(message)) {
                AppLog.debug(BackGoService.TAG, "命令未发出：" + message);
            }
        }
    }
}

package com.quarilia.mit_atrade.commons.socket.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 行情推送服务（BackGoService）对界面开放的接口。界面绑定服务后，用
 * {@link RemoteServiceStub#asInterface(IBinder)} 从 onServiceConnected 的 binder 取得它。
 * <p>
 * 命令是 BackGoService.send 认得的文本：如 "getAllWaresMarket"（订阅全部品种行情）、
 * "getOptionalWaresMarket"、"getTimesDealsDetails" + 品种代码、"CANCEL_SUBSCRIBE"、品种代码列表；
 * 空串只发一个心跳包。命令在服务的后台线程上依次发出，调用立即返回。
 */
public interface QuoteRemote extends IInterface {

    /**
     * 发送一条命令
     */
    void sendMessage(String message) throws RemoteException;

    /**
     * 订阅：与 sendMessage 相同
     */
    default void subscribe(String message) throws RemoteException {
        sendMessage(message);
    }

    /**
     * 请求：与 sendMessage 相同
     */
    default void sendRequest(String message) throws RemoteException {
        sendMessage(message);
    }

    /**
     * 订阅一个品种（品种ID，即 WAREID）的行情，并记为服务的当前品种：行情重新登录后会再次订阅它
     */
    void subscribeWare(String wareId) throws RemoteException;

    /**
     * 服务端的 binder。服务与界面在同一进程中，binder 本身就是接口的实现，asInterface 直接交出它。
     */
    abstract class RemoteServiceStub extends Binder implements QuoteRemote {

        /**
         * 取得 binder 背后的接口；binder 为空或不是本服务的 binder 时为 null
         */
        public static QuoteRemote asInterface(IBinder binder) {
            if (binder instanceof QuoteRemote) {
                return (QuoteRemote) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Keeps one TCP connection to the market quote server open for the app and turns its replies into
 * local broadcasts. onCreate starts InitSocketThread, which reads ATradeApp.marketHost, connects,
 * starts a ReaderThread on the new socket and then writes a login packet. The reader decodes each
 * framed reply; a reply starting with DATE marks the session as logged in and makes the reader
 * request board, notice, trade-date and ware info through send, which turns request strings into
 * encoded packets on the same socket. The push handlers rebuild time-share, minute, day, week and
 * month K-line and quote lists, merge them into static caches on ATradeApp, and broadcast them
 * under fixed action names. When a read fails, the reader polls the server every 2 seconds and,
 * once it answers, drops the old socket and starts a fresh InitSocketThread.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.market.ByteUtils;
import com.quarilia.mit_atrade.commons.socket.market.KLineRequests;
import com.quarilia.mit_atrade.commons.socket.market.MarketPacketCodec;
import com.quarilia.mit_atrade.commons.socket.market.PacketWriter;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.datetime.DateUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.indicator.MovingAverage;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本地服务
 */
public class BackGoService extends Service {
    static final String TAG = AppLog.makeTag(BackGoService.class);
    /**
     * 当前品种ID
     */
    public static String wareId = "";

    /**
     * Set to the wall-clock time after each send that reaches flush, whatever was or was not
     * written.
     */
    long lastSendTime = 0;
    /**
     * Android constructs a Service on the main thread, so this Handler posts to the main looper.
     * heartbeatTask and reconnectTask therefore run there; reconnectTask only starts a thread,
     * which keeps the blocking connect off the main thread.
     */
    Handler uiHandler = new Handler();
    // socket reader thread
    private ReaderThread readThread;
    /**
     * Set to true by the reader on a DATE reply and back to false when send hits a
     * SocketException. It is volatile because the reader thread writes it while other threads may
     * read it.
     */
    volatile boolean loggedIn;
    /**
     * Weak reference to the current connection. The socket stays reachable while ReaderThread.run
     * holds it in a local for its whole read loop. send and releaseSocket treat a cleared or null
     * reference as "no connection".
     */
    WeakReference<Socket> socketRef;

    /**
     * Single-thread scheduler created together with the service.
     */
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Posted on uiHandler 10 s after each login packet is written. It is removed before a
     * reconnect replaces the socket and again in onDestroy.
     */
    private Runnable heartbeatTask = new HeartbeatTask(this);

    /**
     * Retry posted 2 s after InitSocketThread fails with UnknownHostException or IOException. Each
     * failed attempt posts it again, so an unreachable host is retried every 2 s until the connect
     * succeeds.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Each run creates a new thread, because a Thread object cannot be started twice.
            new InitSocketThread().start();
        }
    };

    /**
     * Only logs and defers to the base class. The connection is opened in onCreate, so repeated
     * start commands do not open extra sockets.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug(TAG, "onStartCommand() is called .");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The same binder instance is returned for every client that binds.
     */
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debug(TAG, "onBind() is called .");
        return binder;
    }

    /**
     * Created once with this service and handed out by onBind.
     */
    private QuoteRemote.RemoteServiceStub binder = new ServiceBinder(this);

    /**
     * Only logs and defers to the base class. Unbinding does not close the socket; that happens in
     * onDestroy.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.debug(TAG, "onUnbind() is called .");
        return super.onUnbind(intent);
    }

    /**
     * 初始化Socket线程
     */
    private final class InitSocketThread extends Thread {
        /**
         * Connects, starts the reader, then logs in. The reader is started before the login packet
         * is written, so a thread is already reading when the DATE reply, which drives the
         * follow-up requests, comes back.
         */
        @Override
        public final void run() {
            super.run();
            AppLog.debug(TAG, "initSocket() is called .");
            // Only UnknownHostException and IOException lead to a retry; any other exception ends
            // this thread with no reconnect scheduled.
            try {
                // 获取服务器IP和端口
                String host = ATradeApp.marketHost;
                // A null host means no server address is known yet. The thread then ends without
                // posting reconnectTask, so nothing reconnects until another InitSocketThread is
                // started.
                if (null != host) {
                    // 解析地址
                    String ip = host.substring(0, host.lastIndexOf(":"));
                    // The port is whatever follows the last colon and the host is everything
                    // before it, so a value ending in :9100 connects to port 9100. A value with no
                    // colon makes lastIndexOf return -1, and substring then throws a runtime
                    // exception rather than an IOException.
                    int port = Integer.parseInt(host.substring(ip.length() + 1));

                    // 初始化socket
                    Socket socket = new Socket(ip, port);
                    // Socket Reference
                    socketRef = new WeakReference<>(socket);

                    // 开始读
                    readThread = new ReaderThread(socket);
                    // The reader gets its own weak reference to the same socket. Its stopReading
                    // closes that socket, which is what breaks a read that is already blocked.
                    readThread.start();

                    // The login packet is written straight to the stream rather than through send.
                    // send drops most requests until the ware cache is filled, and login has to go
                    // out first.
                    OutputStream writer = socket.getOutputStream();
                    // 发起登录
                    writer.write(MarketPacketCodec.buildLoginRequest());
                    // After the flush the server is expected to answer with a DATE reply. The
                    // reader handles that reply and then issues the info requests and
                    // re-subscribes wareId.
                    writer.flush();

                    // Heartbeats start 10 s after login is written, whether or not the login reply
                    // has arrived by then.
                    AppLog.debug(TAG, "初始化成功后，就准备发送心跳检测包，此时WAREID:" + wareId);
                    // 10秒后开始发送心跳包
                    uiHandler.postDelayed(heartbeatTask, 10000L);
                } else
                    AppLog.debug(TAG, "未获得服务器地址....HOST为：" + host);
            } catch (UnknownHostException e) {
                // A host name that cannot be resolved is retried on the same 2 s cycle as a
                // refused connection.
                e.printStackTrace();
                AppLog.debug(TAG, "UnknownHostException：" + e.getMessage());
                // Posting to the main looper only delays the retry; the retry itself runs on a new
                // InitSocketThread.
                uiHandler.postDelayed(reconnectTask, 2000L);
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.debug(TAG, "IOException：" + e.getMessage());
                // IOException covers refused or timed-out connects and a failed login write. The
                // half-open socket is left to the reader, whose own failure path also reconnects.
                uiHandler.postDelayed(reconnectTask, 2000L);
            }
        }

        /**
         * Private, so only the service's own callbacks and the reader's recovery path can start a
         * connection.
         */
        private InitSocketThread() {
        }
    }

    /**
     * 发送消息
     *
     * @param msg 传输内容
     * @return 发送成功失败标志 true / false;
     */
    public final boolean send(final String msg) {
        // The reference can be null before the first connect or after onDestroy, and it can be
        // cleared once the socket is unreachable. In both cases nothing is written and false is
        // returned.
        if (null != socketRef && socketRef.get() != null) {
            Socket soc = socketRef.get();
            try {
                // A closed or output-shutdown socket counts as unusable. The caller gets false and
                // no reconnect is started from here; reconnecting is left to the reader.
                if (null != soc && !soc.isClosed() && !soc.isOutputShutdown()) {
                    OutputStream writer = soc.getOutputStream();
                    // An empty string is the heartbeat request. Any other text is a command name,
                    // sometimes followed by its argument.
                    if (!"".equals(msg)) {
                        // Until waresByKey holds at least one entry, only the four info requests
                        // in the else branch are written. Other commands in that state still reach
                        // flush and return true, even though nothing was written.
                        if (ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                            // Prefix checks run in this order and the first match wins. Any text
                            // that matches nothing falls to the final branch and is sent whole as
                            // a ware subscription.
                            if (msg.startsWith("getDealDetails")) {
                                // 明细查询
                                AppLog.debug(TAG, "01------请求了:" + msg + "------");
                                // substring(14) removes the 14-character getDealDetails prefix,
                                // leaving the argument for the detail subscription.
                                writer.write(MarketPacketCodec.buildDetailSubscribeRequest(msg.substring(14)));
                            } else if (msg.startsWith("getOptionalWaresMarket")) {
                                // 订阅自选品种行情
                                StringBuilder buf = new StringBuilder();
                                // Builds a comma-separated list of ware codes for the
                                // optional-ware ids. Ids missing from wareCodeMap are skipped. For
                                // ids "7,9" with codes C7 and C9, the list is "C7,C9,", and the
                                // trailing comma is trimmed below.
                                if (ATradeApp.wareCodeMap != null && ATradeApp.wareCodeMap.size() > 0) {
                                    // optionalWareIds is split on commas. An empty string gives
                                    // one empty id, which simply fails the map lookup.
                                    String[] ids = ATradeApp.optionalWareIds.split(",");
                                    if (ids.length > 0) {
                                        for (int i = 0; i < ids.length; i++) {
                                            // Only ids present in wareCodeMap are added, so the
                                            // subscription never carries an unknown id.
                                            if (ATradeApp.wareCodeMap.containsKey(ids[i])) {
                                                buf.append(ATradeApp.wareCodeMap.get(ids[i]));
                                                buf.append(",");
                                            }
                                        }
                                    }
                                }
                                AppLog.debug(TAG, "02------请求了:" + msg + "------");
                                // If no id mapped to a code, buf is empty and substring(0, -1)
                                // throws. The general catch then logs the error and send returns
                                // false without writing anything.
                                AppLog.debug(TAG, "订阅自选品种行情：" + buf.substring(0, buf.length() - 1));
                                // Drops the final comma before encoding, so "C7,C9," is sent as
                                // "C7,C9".
                                writer.write(MarketPacketCodec.buildWareSubscribeRequest(buf.substring(0, buf.length() - 1)));
                            } else if (msg.startsWith("getTimesDealsDetails")) {
                                // 订阅品种分时
                                AppLog.debug(TAG, "03------请求了:" + msg + "------");
                                // substring(20) removes the 20-character getTimesDealsDetails
                                // prefix, leaving the argument for the time-share subscription.
                                writer.write(MarketPacketCodec.buildMinuteSubscribeRequest(msg.substring(20)));
                            } else if (msg.startsWith("getKLinesMinuteDetailsDetails")) {
                                // 订阅品种分K
                                AppLog.debug(TAG, "04------请求了:" + msg + "------");
                                // substring(29) removes the 29-character
                                // getKLinesMinuteDetailsDetails prefix.
                                writer.write(MarketPacketCodec.buildKLineSubscribeRequest(msg.substring(29)));
                            } else if (msg.startsWith("getHistoryKLinesMinuteDetailsDetails")) {
                                // 获取品种分K历史数据
                                AppLog.debug(TAG, "05------请求了:" + msg + "------");
                                // substring(36) removes the 36-character
                                // getHistoryKLinesMinuteDetailsDetails prefix. This check has to
                                // be its own branch because the string does not start with the
                                // real-time minute prefix.
                                writer.write(MarketPacketCodec.buildHistoryKLineRequest(msg.substring(36)));
                            } else if (msg.startsWith("getKLinesDayDetailsDetails")) {
                                // 查询品种日K
                                AppLog.debug(TAG, "06------请求了:" + msg + "------");
                                // substring(26) removes the 26-character
                                // getKLinesDayDetailsDetails prefix.
                                writer.write(MarketPacketCodec.buildDayKLineRequest(msg.substring(26)));
                            } else if (msg.startsWith("com.quarilia.message_order_ACTION")) {
                                // 获取排序后的行情数据
                                AppLog.debug(TAG, "07------请求了:" + msg + "------");
                                // Everything from character 31 on is passed to the
                                // sort-subscription builder.
                                writer.write(MarketPacketCodec.buildSortSubscribeRequest(msg.substring(31)));
                            } else if ("getBidWidTradeIndexInfo".equals(msg)) {
                                AppLog.debug(TAG, "08------请求了:" + msg + "------");
                                // The four exact-match requests below can also be sent while the
                                // ware cache is empty; see the else branch further down.
                                writer.write(MarketPacketCodec.buildNoticeRequest());
                            } else if ("getBidTradeDateInfo".equals(msg)) {
                                AppLog.debug(TAG, "09------请求了:" + msg + "------");
                                writer.write(MarketPacketCodec.buildServerInfoRequest());
                            } else if ("CANCEL_SUBSCRIBE".equals(msg)) {
                                // 取消品种行情订阅
                                AppLog.debug(TAG, "------取消订阅------");
                                // Cancels the current quote subscription. The server's later
                                // pushes tell the UI whether that took effect.
                                writer.write(MarketPacketCodec.buildCloseSubscribeRequest());
                            } else if ("GET_LOGIN".equals(msg)) {
                                // HOME登录,只记录日志
                                AppLog.debug(TAG, "------HOME登录------");
                            } else if ("getBidInfo".equals(msg)) {
                                AppLog.debug(TAG, "------请求了:" + msg + "------");
                                // getBidInfo and getWareInfo map to the version and status
                                // builders both here and in the empty-cache branch.
                                writer.write(MarketPacketCodec.buildVersionRequest());
                            } else if ("getWareInfo".equals(msg)) {
                                AppLog.debug(TAG, "------请求了:" + msg + "------");
                                writer.write(MarketPacketCodec.buildStatusRequest());
                            } else {
                                // 订阅品种行情
                                AppLog.debug(TAG, "10------请求了:" + msg + "------");
                                // Fallback: the whole message, for example a bare ware id such as
                                // wareId itself, is sent as a quote subscription.
                                writer.write(MarketPacketCodec.buildWareSubscribeRequest(msg));
                            }
                        } else {
                            // With an empty ware cache, only the requests that can fill it are
                            // written. The reader sends these four after login and again whenever
                            // a heartbeat reply finds the cache empty.
                            if ("getBidInfo".equals(msg)) {
                                AppLog.debug(TAG, "11------请求了:" + msg + "------");
                                writer.write(MarketPacketCodec.buildVersionRequest());
                            } else if ("getBidWidTradeIndexInfo".equals(msg)) {
                                AppLog.debug(TAG, "12------请求了:" + msg + "------");
                                writer.write(MarketPacketCodec.buildNoticeRequest());
                            } else if ("getBidTradeDateInfo".equals(msg)) {
                                AppLog.debug(TAG, "13------请求了:" + msg + "------");
                                writer.write(MarketPacketCodec.buildServerInfoRequest());
                            } else if ("getWareInfo".equals(msg)) {
                                AppLog.debug(TAG, "14------请求了:" + msg + "------");
                                writer.write(MarketPacketCodec.buildStatusRequest());
                            }
                        }
                    } else {
                        // 发送心跳包
                        if (ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                            // A heartbeat is written only once wares are known. Before that,
                            // send("") still flushes and returns true with nothing written.
                            AppLog.debug(TAG, "16------请求了:" + "心跳" + "------");
                            writer.write(MarketPacketCodec.buildHandshake());
                        }
                    }
                    // 提交
                    writer.flush();
                    // Reached for every branch that did not throw, including the ones that wrote
                    // nothing.
                    lastSendTime = System.currentTimeMillis();
                    return true;
                } else {
                    // Logs why the socket was refused so that closed and half-shut sockets can be
                    // told apart.
                    AppLog.debug(TAG, "soc:" + soc + "soc.isClosed() is " + soc.isClosed() + "soc.isOutputShutdown() is " + soc.isOutputShutdown());
                    return false;
                }
            } catch (SocketException e) {
                // A SocketException on write means the connection is gone. The session is marked
                // logged out and the socket is closed, which also makes the blocked reader fail
                // and start its reconnect loop.
                AppLog.debug(TAG, "sendMsg occur SocketException " + e.getMessage());
                e.printStackTrace();
                loggedIn = false;
                // releaseSocket also makes sure the three ware caches are not null, so later
                // lookups on them do not throw.
                releaseSocket(socketRef);
                return false;
            } catch (Exception e) {
                // Other failures, such as the empty optional-ware list, leave the connection and
                // loggedIn as they were.
                AppLog.debug(TAG, "sendMsg occur error " + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            // Printing socketRef shows whether the reference itself was null or only its target
            // had been cleared.
            AppLog.debug(TAG, "Socket连接异常，mSocket is " + socketRef);
            return false;
        }
    }

    /**
     * 服务销毁,释放Socket
     */
    @Override
    public void onDestroy() {
        // Teardown order: pending posts are cancelled first so that no reconnect or heartbeat
        // starts afterwards, then the reader is stopped, then the socket is closed.
        AppLog.debug(TAG, "onDestroy() is called .");
        super.onDestroy();

        // Removing reconnectTask here stops a retry that was queued before destruction from
        // opening a new socket for a dead service.
        if (null != uiHandler) {
            uiHandler.removeCallbacks(heartbeatTask);
            uiHandler.removeCallbacks(reconnectTask);
        }
        // stopReading sets running to false before it closes the reader's socket. When the blocked
        // read then fails, the reader sees running is false and returns instead of reconnecting.
        if (null != readThread) {
            readThread.stopReading();
            readThread = null;
        }
        // This is the same socket the reader just closed. releaseSocket skips closing a socket
        // that is already closed, but it still checks the ware caches.
        if (null != socketRef) {
            releaseSocket(socketRef);
            socketRef = null;
        }
    }

    /**
     * Socket读线程
     */
    private final class ReaderThread extends Thread {
        /**
         * Reads framed replies until the socket is closed, its input is shut down, or stopReading
         * is called. Each frame is an 8-byte header plus a body; it is decoded and sent to the
         * matching push handler. running is volatile, but closing the socket is what ends a read
         * that is already blocked.
         */
        private volatile boolean running = true;
        /**
         * The reader's own handle on its socket. It is kept apart from the service field, so after
         * a reconnect each reader still closes only the socket it was created for.
         */
        private WeakReference<Socket> socketRef;

        /**
         * The socket is passed in rather than read from the service field, so the reader is bound
         * to the connection that created it.
         */
        public ReaderThread(Socket soc) {
            socketRef = new WeakReference<Socket>(soc);
            AppLog.debug(TAG, "创建读取socke服务端返回数据流线程");
        }

        /**
         * Safe to call from any thread. The flag stops the loop between frames, and closing the
         * socket interrupts a read that is already blocked.
         */
        public final void stopReading() {
            running = false;
            // Closes only this reader's socket. The service's socketRef is handled separately by
            // the caller.
            releaseSocket(this.socketRef);
        }

        @SuppressWarnings("static-access")
        @Override
        public final void run() {
            super.run();

            // The socket is read into a strong local once, so it stays reachable for the whole
            // loop even though both references to it are weak.
            Socket socket = socketRef.get();
            if (null != socket) {
                try {
                    // DataInputStream is used for readFully, so a header that arrives in pieces
                    // can be completed.
                    DataInputStream reader = new DataInputStream(socket.getInputStream());
                    // Body buffer reused across frames. It starts at 25600 bytes and is replaced
                    // with a larger array when a frame needs more; it never shrinks.
                    byte[] body = new byte[25600];
                    // Every frame starts with exactly 8 header bytes.
                    byte[] respHead = new byte[8];
                    // The loop ends quietly when the socket is closed, its input is shut down, or
                    // stopReading clears running. Read errors leave through the catch blocks
                    // instead.
                    while (!socket.isClosed() && !socket.isInputShutdown() && running) {
                        // head : 8个字节
                        int headLength = reader.read(respHead, 0, 8);
                        // read returns -1 at end of stream. Turning that into EOFException sends
                        // it down the IOException reconnect path.
                        if (headLength < 0) {
                            // 服务端已关闭连接,转入重连
                            throw new EOFException("socket input closed");
                        }
                        // A short read of the header is completed with readFully, which blocks for
                        // the rest or throws EOFException. After this step the header always holds
                        // 8 bytes.
                        if (headLength < 8) {
                            reader.readFully(respHead, headLength, 8 - headLength);
                            headLength = 8;
                        }
                        if (headLength == 8) {
                            // respHead: 前2个字节为报文体长度,第3、4个字节为功能码
                            byte[] len = {respHead[0], respHead[1]};
                            // 功能码
                            String funcCode = ByteUtils.toHex(new byte[]{respHead[2], respHead[3]}).toUpperCase();
                            // 报文体长度
                            int length = ByteUtils.toShort(len);
                            // A negative decoded length cannot be used as an array size or a loop
                            // bound, so it is raised as an IOException and handled like a lost
                            // connection.
                            if (length < 0) {
                                throw new IOException("invalid packet length: " + length);
                            }
                            // Grows the buffer instead of truncating. For a 30000-byte frame the
                            // 25600-byte buffer is replaced with a 30000-byte array that is kept
                            // for later frames.
                            if (length > body.length) {
                                body = new byte[length];
                            }
                            // 读取服务器返回的内容
                            for (int i = 0; i < length; ) {
                                // Loops until exactly length bytes are read, because a single read
                                // may return fewer. A zero-length body skips the loop.
                                int n = reader.read(body, i, length - i);
                                // End of stream in the middle of a body counts as a lost
                                // connection, the same as in the header.
                                if (n < 0) throw new EOFException("socket input closed");
                                if (n > 0) i += n;
                            }
                            // The parser takes the whole frame: the 8 header bytes followed by
                            // exactly length body bytes. copyOfRange drops any stale bytes past
                            // length that a larger earlier frame left in the buffer.
                            PacketWriter response = new PacketWriter();
                            PacketWriter.append(response, respHead);
                            PacketWriter.append(response, Arrays.copyOfRange(body, 0, length));

                            byte[] data = response.toByteArray();
                            // data always holds at least the 8 header bytes, so every complete
                            // frame is passed to parseResponse.
                            if (data.length > 0) {
                                // 处理服务器端返回的结果
                                String resp = MarketPacketCodec.parseResponse(data);
                                // Both an ok reply and a bare no_data_generate reply are treated
                                // as heartbeat answers and rebroadcast as
                                // SOCKET_PUSH_HEART_BEAT_ACTION.
                                if ("ok".equals(resp)
                                        || resp.equals("no_data_generate")) {
                                    Intent intent = new Intent(
                                            "SOCKET_PUSH_HEART_BEAT_ACTION");
                                    LocalBroadcastManager.getInstance(
                                            BackGoService.this).sendBroadcast(
                                            intent);
                                    // If the ware cache was emptied, for example by a
                                    // releaseSocket that found a missing cache, each heartbeat
                                    // reply requests the four info packets again until it fills.
                                    if (ATradeApp.waresByKey.size() == 0) {
                                        AppLog.debug(TAG, "如果心跳检测期间发现品种行情丢失，重新请求品种详情");
                                        send("getBidInfo");
                                        send("getBidWidTradeIndexInfo");
                                        send("getBidTradeDateInfo");
                                        send("getWareInfo");
                                    }
                                } else {
                                    // The remaining replies are told apart by their leading text.
                                    // A reply that starts with "[{" is a bare quote array without
                                    // a prefix.
                                    if (resp.startsWith("[{")) {
                                        //除HeartBeat数据外,如果是品种行情数据返回
                                        handlePushData(resp);
                                    } else if (resp.startsWith("getDealDetails")) {
                                        // 明细数据
                                        pushDeals(resp);
                                    } else if (resp.startsWith("getTimesDealsDetails")) {
                                        // 获取品种分时数据
                                        if (resp.endsWith("no_data_generate")) {
                                            // The time-share broadcast carries vals=errror in
                                            // place of a message list so that listeners can stop
                                            // waiting.
                                            Intent intent = new Intent(
                                                    "SOCKET_PUSH_TIMES_DETAILS_DATA_ACTION");
                                            intent.putExtra("vals", "errror");
                                            LocalBroadcastManager.getInstance(
                                                    BackGoService.this).sendBroadcast(
                                                    intent);
                                        } else {
                                            // The successful path goes to pushTimesDeals, which
                                            // updates timeShareCache and broadcasts on the same
                                            // action.
                                            pushTimesDeals(resp);
                                        }

                                        AppLog.debug(TAG, "发送品种分时到UI层");
                                    } else if (resp.startsWith("getKLinesMinuteDetailsDetails")) {
                                        // 获取品种分K数据 ;
                                        if (resp.contains("no_data_generate")) {
                                            // Period letter codes used on every K-line broadcast:
                                            // 1 is H, 5 is A, 15 is B, 30 is C, 60 is D.
                                            Intent intent = new Intent(
                                                    "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
                                            // Checked against the end of the reply, so "15" has to
                                            // be tested before "5". A reply ending in 15 gets B,
                                            // not A. Replies that match no suffix fall back to H.
                                            if (resp.endsWith("1")) {
                                                // 1分K
                                                intent.putExtra("ktype", "H");
                                            } else if (resp.endsWith("15")) {
                                                // 15分K
                                                intent.putExtra("ktype", "B");
                                            } else if (resp.endsWith("5")) {
                                                // 5分K
                                                intent.putExtra("ktype", "A");
                                            } else if (resp.endsWith("30")) {
                                                // 30分K
                                                intent.putExtra("ktype", "C");
                                            } else if (resp.endsWith("60")) {
                                                // 60分K
                                                intent.putExtra("ktype", "D");
                                            }else{
                                            	 intent.putExtra("ktype", "H");
                                            }
                                            LocalBroadcastManager.getInstance(
                                                    BackGoService.this).sendBroadcast(
                                                    intent);
                                        } else {
                                            // The period is the text between the 29-character
                                            // prefix and the first '['. For
                                            // getKLinesMinuteDetailsDetails5[{...}] that is "5".
                                            String ktype = resp.substring(
                                                    29,
                                                    resp.indexOf("["));

                                            // Each period has its own pair of real-time and
                                            // history maps on ATradeApp. An unknown period string
                                            // is sent to the 1-minute maps.
                                            if (!"1".equals(ktype)) {
                                                if ("5".equals(ktype)) {
                                                    // 5分K
                                                    pushMinuteKLines(resp,
                                                            "getKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines5,
                                                            ATradeApp.historyMinuteKLines5);
                                                } else if ("15".equals(ktype)) {
                                                    // 15分K
                                                    pushMinuteKLines(resp,
                                                            "getKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines15,
                                                            ATradeApp.historyMinuteKLines15);
                                                } else if ("30".equals(ktype)) {
                                                    // 30分K
                                                    pushMinuteKLines(resp,
                                                            "getKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines30,
                                                            ATradeApp.historyMinuteKLines30);
                                                } else if ("60".equals(ktype)) {
                                                    // 60分K
                                                    pushMinuteKLines(resp,
                                                            "getKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines60,
                                                            ATradeApp.historyMinuteKLines60);
                                                } else {
                                                    // 1分K
                                                    pushMinuteKLines(resp,
                                                            "getKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines1,
                                                            ATradeApp.historyMinuteKLines1);
                                                }
                                            } else {
                                                // 实时1分K数据推送
                                                pushMinuteKLines(resp,
                                                        "getKLinesMinuteDetailsDetails",
                                                        ktype, ATradeApp.minuteKLines1,
                                                        ATradeApp.historyMinuteKLines1);
                                            }

                                        }
                                        // Logged after either the no-data broadcast or the parsed
                                        // broadcast.
                                        AppLog.debug(TAG, "发送品种分K到UI层");
                                    } else if (resp
                                            .startsWith("getHistoryKLinesMinuteDetailsDetails")) {
                                        // 获取品种历史分K数据
                                        if (resp.contains("no_data_generate")) {
                                            // Same letter mapping as the real-time case, with
                                            // history=true added so the chart knows an older page
                                            // came back empty.
                                            Intent intent = new Intent(
                                                    "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
                                            // history=true is what tells listeners this broadcast
                                            // belongs to an older page and not to a live update.
                                            intent.putExtra("history", "true");
                                            // Same suffix order as the real-time case: 15 is
                                            // tested before 5.
                                            if (resp.endsWith("1")) {
                                                // 1分K
                                                intent.putExtra("ktype", "H");
                                            } else if (resp.endsWith("15")) {
                                                // 15分K
                                                intent.putExtra("ktype", "B");
                                            } else if (resp.endsWith("5")) {
                                                // 5分K
                                                intent.putExtra("ktype", "A");
                                            } else if (resp.endsWith("30")) {
                                                // 30分K
                                                intent.putExtra("ktype", "C");
                                            } else if (resp.endsWith("60")) {
                                                // 60分K
                                                intent.putExtra("ktype", "D");
                                            }else{
                                            	 intent.putExtra("ktype", "H");
                                            }

                                            LocalBroadcastManager.getInstance(
                                                    BackGoService.this).sendBroadcast(
                                                    intent);
                                        } else {
                                            // The period sits between the 36-character history
                                            // prefix and the first '['. For a 15-minute page the
                                            // text is "15".
                                            String ktype = resp.substring(
                                                    36,
                                                    resp.indexOf("["));
                                            // pushHistoryMinuteKLines later strips the prefix plus
                                            // this period text, so the period has to be exactly
                                            // what sits before the JSON.
                                            AppLog.debug(TAG, "本次响应历史分K周期类型：" + ktype);
                                            // As in the real-time case, an unrecognised period is
                                            // merged into the 1-minute caches.
                                            if (!"1".equals(ktype)) {
                                                if ("5".equals(ktype)) {
                                                    // 5分K
                                                    pushHistoryMinuteKLines(
                                                            resp,
                                                            "getHistoryKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines5,
                                                            ATradeApp.historyMinuteKLines5);
                                                } else if ("15".equals(ktype)) {
                                                    // 15分K
                                                    pushHistoryMinuteKLines(
                                                            resp,
                                                            "getHistoryKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines15,
                                                            ATradeApp.historyMinuteKLines15);
                                                } else if ("30".equals(ktype)) {
                                                    // 30分K
                                                    pushHistoryMinuteKLines(
                                                            resp,
                                                            "getHistoryKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines30,
                                                            ATradeApp.historyMinuteKLines30);
                                                } else if ("60".equals(ktype)) {
                                                    // 60分K
                                                    pushHistoryMinuteKLines(
                                                            resp,
                                                            "getHistoryKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines60,
                                                            ATradeApp.historyMinuteKLines60);
                                                } else {
                                                    // 1分K
                                                    pushHistoryMinuteKLines(
                                                            resp,
                                                            "getHistoryKLinesMinuteDetailsDetails",
                                                            ktype,
                                                            ATradeApp.minuteKLines1,
                                                            ATradeApp.historyMinuteKLines1);
                                                }
                                            } else {
                                                // 1分K历史数据
                                                pushHistoryMinuteKLines(
                                                        resp,
                                                        "getHistoryKLinesMinuteDetailsDetails",
                                                        ktype, ATradeApp.minuteKLines1,
                                                        ATradeApp.historyMinuteKLines1);
                                            }

                                        }
                                        // Logged whichever branch handled the history reply.
                                        AppLog.debug(TAG, "发送历史分K到UI层");
                                    } else if (resp
                                            .startsWith("getKLinesDayDetailsDetails")) {
                                        // 获取品种日K数据
                                        AppLog.debug(TAG, "接收到日(周、月)K数据：" + resp);
                                        // A no-data day reply has no JSON. It is expected to look
                                        // like the prefix, then no_data_generate, then the ware
                                        // id, then one period letter.
                                        if (resp.contains("no_data_generate")) {
                                            // 42 is the 26-character prefix plus the 16 characters
                                            // of no_data_generate. The ware id is everything from
                                            // there up to, but not including, the final period
                                            // letter.
                                            String cid = resp.substring(42, resp.length() - 1);
                                            // Period letter codes on the broadcast: D (day) gives
                                            // E, W (week) gives F, M (month) gives G. Anything
                                            // else is treated as a day request.
                                            String ktype;
                                            if (resp.endsWith("D")) {
                                                ktype = "E";
                                            } else if (resp.endsWith("W")) {
                                                ktype = "F";
                                            } else if (resp.endsWith("M")) {
                                                ktype = "G";
                                            } else {
                                                ktype = "E";
                                            }
                                            // Logs the derived letter, the ware id and the raw
                                            // reply, so a badly parsed id can be spotted.
                                            AppLog.debug(TAG, "没有得到历史日K数据" + ktype + cid + resp);

                                            // 并且该日K为空,可以通过ATradeApp.dayKLineCache中缓存的值判断
                                            if ((ATradeApp.dayKLineCache == null || !ATradeApp.dayKLineCache.containsKey(cid)) && !StringUtil.isEmpty(resp)) {
                                                // Reached when the day cache has no entry for this
                                                // ware. A one-bar chart is built from the live quote
                                                // so the screen is not left blank.
                                                Intent intent = new Intent(
                                                        "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
                                                intent.putExtra("ktype", ktype);

                                                // Any failure here, such as a ware missing from
                                                // wareInfos or quoteCache, is only logged, and the
                                                // broadcast below then goes out without a message
                                                // extra.
                                                try {
                                                    // The list holds exactly one bar: today's quote
                                                    // reshaped into K-line fields.
                                                    List<DetailHolder> kListPer = new ArrayList<>();
                                                    // 当本地没有该品种日K数据并且再次请求后返回空的数据
                                                    DetailHolder h1 = new DetailHolder();
                                                    // Copied so that renaming and adding fields does not
                                                    // change the live quote entry, which other screens
                                                    // read.
                                                    Map<String, String> map1 = new HashMap<>(ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(cid).get("KEY")));

                                                    // Quote fields are mapped to K-line names: CONTMONEY
                                                    // from COUNTMONEY, CLOSEPRICE from NEWPRICE,
                                                    // YAVGPRICE from SETPRICE, HOLDNUM from HODENUM.
                                                    map1.put("CONTMONEY", map1.get("COUNTMONEY"));
                                                    map1.put("CLOSEPRICE", map1.get("NEWPRICE"));
                                                    // The bar is dated with the trade date with its
                                                    // dashes removed, giving the same eight-digit form
                                                    // used by bars from the server.
                                                    map1.put("COUNTDATE", ATradeApp.tradeDate.replace("-", ""));
                                                    map1.put("YAVGPRICE", map1.get("SETPRICE"));
                                                    map1.put("HOLDNUM", map1.get("HODENUM"));
                                                    // RAISELOSS is the close minus the reference price.
                                                    // With CLOSEPRICE 10.5 and YAVGPRICE 10, RAISELOSS
                                                    // is 0.5.
                                                    map1.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("CLOSEPRICE")), NumberUtil.toDecimal(map1.get("YAVGPRICE")))) + "");
                                                    // UPRATE is RAISELOSS divided by YAVGPRICE and
                                                    // passed through toPercent. For 0.5 over 10 the
                                                    // ratio is 0.05. Both are formed from the strings
                                                    // just stored, so the order of the puts matters.
                                                    map1.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSS")), NumberUtil.toDecimal(map1.get("YAVGPRICE"))))) + "");
                                                    map1.put("AVGPRICE", "0");
                                                    map1.put("ZCNUM", "0");
                                                    map1.put("HQTIME", ATradeApp.tradeDate.replace("-", ""));
                                                    AppLog.debug(TAG, "最后一条记录：" + map1.toString());
                                                    h1.setData(map1);
                                                    kListPer.add(h1);

                                                    // This branch is reached only when the cache lacks
                                                    // cid, so the remove just clears the slot before the
                                                    // one-bar list is stored.
                                                    ATradeApp.dayKLineCache.remove(
                                                            cid);
                                                    ATradeApp.dayKLineCache.put(cid,
                                                            kListPer);

                                                    // 计算平均数
                                                    ATradeApp.wareInfos.get(cid).get("CP");
                                                    // Averages over windows of 5, 10, 20 and 30 are each
                                                    // computed on the list the previous step stored.
                                                    // With one bar, every window is longer than the
                                                    // data.
                                                    ATradeApp.dayKLineCache
                                                            .put(cid,
                                                                    MovingAverage
                                                                            .computeMovingAverage(
                                                                                    ATradeApp.dayKLineCache
                                                                                            .get(cid),
                                                                                    5));
                                                    ATradeApp.wareInfos.get(cid).get("CP");
                                                    ATradeApp.dayKLineCache
                                                            .put(cid,
                                                                    MovingAverage
                                                                            .computeMovingAverage(
                                                                                    ATradeApp.dayKLineCache
                                                                                            .get(cid),
                                                                                    10));
                                                    ATradeApp.wareInfos.get(cid).get("CP");
                                                    ATradeApp.dayKLineCache
                                                            .put(cid,
                                                                    MovingAverage
                                                                            .computeMovingAverage(
                                                                                    ATradeApp.dayKLineCache
                                                                                            .get(cid),
                                                                                    20));
                                                    ATradeApp.wareInfos.get(cid).get("CP");
                                                    ATradeApp.dayKLineCache
                                                            .put(cid,
                                                                    MovingAverage
                                                                            .computeMovingAverage(
                                                                                    ATradeApp.dayKLineCache
                                                                                            .get(cid),
                                                                                    30));
                                                    AppLog.debug(TAG, "解析日K响应数据完毕，共计条数：" + kListPer.size());
                                                    // Broadcasts the cached list after all four
                                                    // averaging passes, not the local kListPer.
                                                    intent.putExtra("message", (Serializable) ATradeApp.dayKLineCache.get(cid));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AppLog.debug(TAG, "生成日K时发生异常：" + e.getMessage());
                                                }
                                                // Sent even if building the bar failed; in that case
                                                // the intent has a ktype but no message.
                                                LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
                                            } else {
                                                // 已有该品种的K线：更早的一页没有数据，告知界面历史已到头
                                                Intent intent = new Intent(
                                                        "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
                                                // Only ktype and history are set. There is no
                                                // message extra, so listeners must handle a missing
                                                // list.
                                                intent.putExtra("ktype", ktype);
                                                intent.putExtra("history", "true");
                                                LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
                                            }

                                        } else {
                                            // pushDayKLines reads the period letter right after
                                            // this prefix and parses the rest as a JSON array.
                                            pushDayKLines(resp,
                                                    "getKLinesDayDetailsDetails");
                                        }
                                        AppLog.debug(TAG, "发送日(周、月)K到UI层");
                                    } else if (resp
                                            .startsWith("com.quarilia.message_order_ACTION")) {
                                        // 品种排序
                                        pushOrderMessage(resp);
                                        AppLog.debug(TAG, "发送排序后的数据到UI层");
                                    } else if (resp.startsWith("DATE")) {
                                        //登录返回日期信息
                                        AppLog.info(TAG, "登录成功，开始请求板块、品种信息，此时WAREID:" + wareId);
                                        // A reply starting with DATE is taken as a successful
                                        // login. Everything the app needs afterwards is requested
                                        // from here, on the reader thread.
                                        loggedIn = true;
                                        // 获取板块
                                        send("getBidInfo");
                                        send("getBidWidTradeIndexInfo");
                                        send("getBidTradeDateInfo");
                                        // 请求品种信息
                                        send("getWareInfo");

                                        // Restores the subscription for the ware that was open
                                        // before this connection. The empty initial value means
                                        // none was open.
                                        if (!"".equals(wareId)) {
                                            AppLog.debug(TAG, "登录成功后，提交请求" + wareId);
                                            send(wareId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Every IOException, including the EOFExceptions raised above, ends up here.
                    AppLog.debug(TAG, "ReadThread.run Socket occur IOException ：" + e.getMessage());
                    e.printStackTrace();
                    // running is false only after stopReading, meaning this thread was told to
                    // stop. In that case it exits without reconnecting.
                    if (!running) return;
                    // Recovery runs on this reader thread. It blocks in the polling loop and then
                    // hands over to a new InitSocketThread, after which this thread ends.
                    try {
                        // 没有连接上,则休息2000ms再连
                        String url = ATradeApp.marketHost;
                        // Parses marketHost the same way as InitSocketThread. A null marketHost
                        // throws here, outside the InterruptedException catch, and ends the
                        // thread.
                        String ip = url.substring(0, url.lastIndexOf(":"));
                        int port = Integer.parseInt(url.substring(ip.length() + 1));
                        boolean isConnected = false;
                        // Probes the server with throwaway sockets until one connects. Each pass
                        // sleeps 2 s, including the pass that succeeds, so the reconnect starts at
                        // least 2 s after the server is reachable.
                        while (!isConnected) {
                            if (canConnect(ip, port)) isConnected = true;
                            Thread.sleep(2000);
                        }
                        // Checked again because onDestroy can call stopReading while this thread
                        // is polling.
                        if (!running) return;
                        // The pending heartbeat belongs to the old socket. The new
                        // InitSocketThread posts a fresh one 10 s after its own login.
                        uiHandler.removeCallbacks(heartbeatTask);
                        // readThread is normally this thread. Stopping it clears running and
                        // closes its socket before the service socket is released.
                        readThread.stopReading();
                        releaseSocket(BackGoService.this.socketRef);
                        // A fresh connection replaces socketRef and readThread, and the new reader
                        // takes over.
                        new InitSocketThread().start();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    // Non-IO failures, such as a parse or cache error while handling a frame, also
                    // end the read loop and go through the same wait-then-reconnect path.
                    AppLog.debug(TAG, "ReadThread.run Socket occur Exception ：" + e.getMessage());
                    e.printStackTrace();
                    // As above, a reader that was told to stop exits instead of reconnecting.
                    if (!running) return;
                    try {
                        String url = ATradeApp.marketHost;
                        String ip = url.substring(0, url.lastIndexOf(":"));
                        int port = Integer.parseInt(url.substring(ip.length() + 1));
                        boolean isConnected = false;
                        while (!isConnected) {
                            if (canConnect(ip, port)) isConnected = true;
                            Thread.sleep(2000);
                        }
                        if (!running) return;
                        uiHandler.removeCallbacks(heartbeatTask);
                        readThread.stopReading();
                        releaseSocket(BackGoService.this.socketRef);
                        new InitSocketThread().start();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                AppLog.debug(TAG, "ReadThread.run socket is null");
            }
        }

    }

    // 检测是否能连接行情服务器
    private static boolean canConnect(String host, int port) {
        // A zero port is replaced with 80 before probing.
        if (port == 0) port = 80;
        // A new unconnected socket is used for each probe so the probe never touches the live
        // connection.
        Socket socket = new Socket();
        try {
            // Waits at most 10 s for the TCP connect. Any failure, including a timeout, makes the
            // probe return false.
            socket.connect(new InetSocketAddress(host, port), 10000);
            return socket.isConnected();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The probe socket is closed in every case, including right after a successful
            // connect, because it only tests reachability.
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the socket behind the given reference if it is still open. It also repairs the shared
     * ware caches, because several callers read them right after a disconnect.
     */
    private static void releaseSocket(final WeakReference<Socket> socketRef) {
        AppLog.debug(TAG, "releaseLastSocket is called .");
        // A null reference, or one whose socket was already collected, only goes on to the cache
        // check.
        if (null != socketRef) {
            try {
                Socket lastSocket = socketRef.get();
                // Sockets that are already closed are skipped, so calling this twice on the same
                // reference is harmless.
                if (null != lastSocket && !lastSocket.isClosed()) {
                    AppLog.debug(TAG, "socket is set closed .".concat(lastSocket.toString()));
                    lastSocket.close();
                }

                // 确保品种缓存不为空
                if (null == ATradeApp.waresByKey || null == ATradeApp.wareInfos || null == ATradeApp.wareCodeMap) {
                    // If any of the three caches is null, all three are replaced with new empty
                    // maps. For example, a null wareCodeMap alone also empties waresByKey and
                    // wareInfos.
                    ATradeApp.waresByKey = new HashMap<>();
                    ATradeApp.wareInfos = new HashMap<>();
                    ATradeApp.wareCodeMap = new HashMap<>();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化Socket
     */
    @Override
    public void onCreate() {
        // The connection is opened once, when the service is created, not per bind or start
        // command.
        super.onCreate();
        AppLog.info(TAG, "行情推送创建onCreate()");
        // Runs off the main thread because the constructor of Socket connects synchronously.
        new InitSocketThread().start();
    }

    /**
     * 行情数据推送处理
     *
     * @param resp 数据内容
     */
    private void handlePushData(String resp) {
        // Empty replies are ignored and nothing is broadcast.
        if (!StringUtil.isEmpty(resp)) {
            // A reply of exactly 31 characters is only logged as a connection status and is not
            // broadcast as quote data.
            if (resp.length() == 31) {
                AppLog.debug(TAG, "2、Socket连接成功返回状态=====>" + resp);
            } else {
                // The broadcast list holds one DetailHolder per record in the pushed array.
                Intent intent = new Intent(
                        "SOCKET_PUSH_DATA_ACTION");

                List<DetailHolder> listMaps = new ArrayList<>();
                try {
                    // A JSON error stops the parse; records added before it are still broadcast.
                    JSONArray datas = new JSONArray(resp);
                    for (int i = 0; i < datas.length(); i++) {
                        DetailHolder h = new DetailHolder();
                        // Each array element is turned into a flat string map before it is merged.
                        Map<String, String> map = JsonFormatter.toMap(datas.get(i).toString());

                        // What is broadcast is a copy of the quote as cached after the merge, which
                        // carries RAISELOSE and ZDF: the quote tables replace a row with the pushed
                        // record, so a bare record would leave their 涨跌/涨幅 cells (and sorts on
                        // them) empty.
                        updateQuoteCache(map);
                        // Copied out of quoteCache so that listeners never hold the live cache
                        // map.
                        map = new HashMap<>(ATradeApp.quoteCache.get(map.get("KEY")));

                        // Every record is kept whenever wareId is not null, which is the case from
                        // its initial empty value onward.
                        if (null != wareId) {
                            h.setData(map);
                            listMaps.add(h);
                        } else if(map.containsKey("WAREID")){
                            if (wareId.equals(map.get("WAREID"))) {
                                h.setData(map);
                                listMaps.add(h);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLog.debug(TAG, "解析行情到JSON时发生异常：" + e.getMessage());
                }

                // Sent even when parsing failed part way, so listeners may get a shorter or empty
                // list.
                intent.putExtra("message", (Serializable) listMaps);
                AppLog.debug(TAG, "listMaps：" + listMaps.size());
                LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
            }
        }
    }

    /**
     * 单个品种实时分时图推送
     *
     * @param message 服务器返回内容
     */
    private void pushTimesDeals(String message) {
        // Empty messages produce no broadcast.
        if (!StringUtil.isEmpty(message)) {
            Intent intent = new Intent(
                    "SOCKET_PUSH_TIMES_DETAILS_DATA_ACTION");
            List<DetailHolder> listMaps = new ArrayList<>();
            try {
                // substring(20) removes the 20-character getTimesDealsDetails prefix, leaving the
                // JSON array of minute records.
                JSONArray datas = new JSONArray(message.substring(20));
                // An empty array leaves the intent without a message extra, and that intent is
                // still broadcast below.
                if (datas.length() > 0) {
                    // The first record supplies WAREID and the time used to choose between
                    // replacing and appending.
                    Map<String, String> map = JsonFormatter.toMap(datas.get(0)
                            .toString());
                    // 分时数据是否在本地中缓存
                    if (ATradeApp.timeShareCache.containsKey(map.get("WAREID"))) {
                        AppLog.info(TAG, "本地已经缓存过品种：" + map.get("WAREID"));

                        // Cached records keep only the time part of HQTIME, so the new record's
                        // HQTIME is split on a space before it is compared with them.
                        List<DetailHolder> olds = ATradeApp.timeShareCache
                                .get(map.get("WAREID"));

                        // The cached list is assumed to be non-empty. Its first and last records
                        // bound the cached time range.
                        DetailHolder lastMap = olds.get(olds.size() - 1);
                        DetailHolder startMap = olds.get(0);

                        // HQTIME from the server holds a date and a time separated by a space. The
                        // [1] part is the time and is what gets cached.
                        AppLog.info(TAG, "本地最新记录时间：" + lastMap.getData().get("HQTIME")+"获取新数据开始时间："+map.get("HQTIME").split(" ")[1]);

                        // 新拿到的数据与本地最旧的缓存数据是否为同一时刻数据
                        if (startMap.getData().get("HQTIME")
                                .equals(map.get("HQTIME").split(" ")[1])) {
                            // 是相同,全部替换
                            for (int i = 0; i < datas.length(); i++) {
                                // Case 1: the new data starts at the same minute as the cached
                                // data, so it is a full resend and the cache is rebuilt from it
                                // alone.
                                DetailHolder h = new DetailHolder();
                                Map<String, String> map1 = JsonFormatter.toMap(datas.get(i)
                                        .toString());
                                if (i != 0) {
                                    Map<String, String> old = listMaps.get(i-1)
                                            .getData();
                                    // Running totals: TCOUNTMONEY and TCONTNUM add this record's
                                    // COUNTMONEY and CONTNUM to the previous record's totals. With
                                    // money 1000 then 500 and volume 10 then 5, the second record
                                    // holds 1500 and 15.
                                    map1.put("TCOUNTMONEY", (PriceMath.add(NumberUtil.toDecimal(old.get("TCOUNTMONEY"))
                                            , NumberUtil.toDecimal(map1.get("COUNTMONEY")))) + "");
                                    map1.put("TCONTNUM", (PriceMath.add(NumberUtil.toDecimal(old.get("TCONTNUM"))
                                            , NumberUtil.toDecimal(map1.get("CONTNUM")))) + "");
                                } else {
                                    // 第一条记录的累计值即为本身
                                    map1.put("TCOUNTMONEY", map1.get("COUNTMONEY"));
                                    map1.put("TCONTNUM", map1.get("CONTNUM"));
                                }
                                // A total whose text starts with 0 is treated as no trading yet,
                                // and the settle price is used as the average. This also catches a
                                // value such as 0.5.
                                if (map1.get("TCOUNTMONEY").startsWith("0")||map1.get("TCONTNUM").startsWith("0")) {
                                    // Reads the settle price through wareInfos to get the quote
                                    // key and then through quoteCache. Both must already contain
                                    // the ware or this throws outside the JSON catch.
                                    map1.put("AVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("SETPRICE"));
                                } else {
                                    // The average price is total money divided by total volume,
                                    // formatted to the ware's DEC decimals. For 1500 over 15 that
                                    // is 100.
                                    map1.put("AVGPRICE", MarketPacketCodec.formatDecimal(PriceMath.divide(NumberUtil.toDecimal(map1.get("TCOUNTMONEY")), NumberUtil.toDecimal(map1.get("TCONTNUM"))) + "", ATradeApp.wareInfos.get(map.get("WAREID")).get("DEC")));
                                }
                                map1.put("NOWNUM", map1.get("CONTNUM"));
                                map1.put("WARENAME", ATradeApp.wareInfos.get(map.get("WAREID")).get("WN"));
                                map1.put("OPENPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("OPENPRICE"));
                                map1.put("SETPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("SETPRICE"));
                                // RAISELOSE is the change against the settle price. With NEWPRICE
                                // 102 and SETPRICE 100 it is 2.
                                map1.put("RAISELOSE", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("NEWPRICE")), NumberUtil.toDecimal(map1.get("SETPRICE")))) + "");

                                // ZDF is that change divided by SETPRICE, through toPercent. For 2
                                // over 100 the ratio is 0.02.
                                map1.put("ZDF", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSE"))
                                        , NumberUtil.toDecimal(map1.get("SETPRICE"))))) + "");
                                // COUNTDATE keeps the date part with dashes removed. HQTIME is
                                // then cut to the time part, so this line must run before the next
                                // one.
                                map1.put("COUNTDATE", map1.get("HQTIME").split(" ")[0].replace("-", ""));
                                map1.put("HQTIME", map1.get("HQTIME").split(" ")[1]);

                                h.setData(map1);
                                listMaps.add(h);
                            }

                            // The rebuilt list replaces the cached one for this ware.
                            ATradeApp.timeShareCache
                                    .put(map.get("WAREID"), listMaps);

                            // In the replace case only the new list is broadcast, and it is also
                            // the new cache entry.
                            intent.putExtra("message", (Serializable) listMaps);

                        } else {
                            // 不是相同,替换掉之前一定范围内的数据
                            if (lastMap.getData().get("HQTIME")
                                    .equals(map.get("HQTIME").split(" ")[1])) {
                                // Case 2: when the new data starts at the cached last minute, that
                                // last record is dropped so the updated version of the same minute
                                // replaces it instead of appearing twice.
                                olds.remove(olds.size() - 1);
                            }
                            // New records are appended. Running totals continue from the last
                            // cached record, and within the batch from the previous new record.
                            for (int i = 0; i < datas.length(); i++) {
                                DetailHolder h = new DetailHolder();
                                Map<String, String> map1 = JsonFormatter.toMap(datas.get(i)
                                        .toString());
                                // The first new record continues from the cache. This is why the
                                // stale last minute had to be removed first, otherwise its totals
                                // would be counted twice.
                                if (i == 0) {
                                    // Requires the cache to still hold at least one record after
                                    // the removal above.
                                    Map<String, String> old = olds.get(
                                            olds.size() - 1)
                                            .getData();
                                    map1.put("TCOUNTMONEY", (PriceMath.add(NumberUtil.toDecimal(old.get("TCOUNTMONEY"))
                                            , NumberUtil.toDecimal(map1.get("COUNTMONEY")))) + "");
                                    map1.put("TCONTNUM", (PriceMath.add(NumberUtil.toDecimal(old.get("TCONTNUM"))
                                            , NumberUtil.toDecimal(map1.get("CONTNUM")))) + "");
                                } else {
                                    Map<String, String> old = listMaps.get(i-1)
                                            .getData();
                                    map1.put("TCOUNTMONEY", (PriceMath.add(NumberUtil.toDecimal(old.get("TCOUNTMONEY"))
                                            , NumberUtil.toDecimal(map1.get("COUNTMONEY")))) + "");
                                    map1.put("TCONTNUM", (PriceMath.add(NumberUtil.toDecimal(old.get("TCONTNUM"))
                                            , NumberUtil.toDecimal(map1.get("CONTNUM")))) + "");
                                }
                                // The same zero-text rule as above chooses between the computed
                                // average and the settle price.
                                if (!map1.get("TCOUNTMONEY").startsWith("0") && !map1.get("TCONTNUM").startsWith("0")) {
                                    map1.put("AVGPRICE", MarketPacketCodec.formatDecimal(PriceMath.divide(NumberUtil.toDecimal(map1.get("TCOUNTMONEY")), NumberUtil.toDecimal(map1.get("TCONTNUM"))) + "", ATradeApp.wareInfos.get(map.get("WAREID")).get("DEC")));
                                } else {
                                    map1.put("AVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("SETPRICE"));
                                }
                                map1.put("NOWNUM", map1.get("CONTNUM"));
                                map1.put("WARENAME", ATradeApp.wareInfos.get(map.get("WAREID")).get("WN"));
                                map1.put("OPENPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("OPENPRICE"));
                                map1.put("SETPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("SETPRICE"));
                                map1.put("RAISELOSE", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("NEWPRICE")), NumberUtil.toDecimal(map1.get("SETPRICE")))) + "");

                                map1.put("ZDF", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSE"))
                                        , NumberUtil.toDecimal(map1.get("SETPRICE"))))) + "");
                                map1.put("COUNTDATE", map1.get("HQTIME").split(" ")[0].replace("-", ""));
                                map1.put("HQTIME", map1.get("HQTIME").split(" ")[1]);
                                h.setData(map1);
                                listMaps.add(h);
                            }
                            // The cached list is extended in place, so anyone already holding it
                            // sees the appended records.
                            olds.addAll(listMaps);
                            ATradeApp.timeShareCache
                                    .put(map.get("WAREID"), olds);

                            // In the append case the whole cached series is broadcast, not only
                            // the new records.
                            intent.putExtra("message", (Serializable) olds);
                        }
                    } else {
                        // 没有缓存过的品种详情
                        for (int i = 0; i < datas.length(); i++) {
                            // Case 3: no cache for this ware yet. The series is built from scratch
                            // exactly as in the full-replace case.
                            DetailHolder h = new DetailHolder();
                            Map<String, String> map1 = JsonFormatter.toMap(datas.get(i)
                                    .toString());
                            if (i != 0) {
                                Map<String, String> old = listMaps.get(i-1)
                                        .getData();
                                map1.put("TCOUNTMONEY", (PriceMath.add(NumberUtil.toDecimal(old.get("TCOUNTMONEY"))
                                        , NumberUtil.toDecimal(map1.get("COUNTMONEY")))) + "");
                                map1.put("TCONTNUM", (PriceMath.add(NumberUtil.toDecimal(old.get("TCONTNUM"))
                                        , NumberUtil.toDecimal(map1.get("CONTNUM")))) + "");
                            } else {
                                // 第一条记录的累计值即为本身
                                map1.put("TCOUNTMONEY", map1.get("COUNTMONEY"));
                                map1.put("TCONTNUM", map1.get("CONTNUM"));
                            }
                            // Only a total that does not start with 0 gets the money/volume
                            // average. For example, totals of 0 and 0 fall back to SETPRICE.
                            if (!map1.get("TCOUNTMONEY").startsWith("0") && !map1.get("TCONTNUM").startsWith("0")) {
                                map1.put("AVGPRICE", MarketPacketCodec.formatDecimal(PriceMath.divide(NumberUtil.toDecimal(map1.get("TCOUNTMONEY")), NumberUtil.toDecimal(map1.get("TCONTNUM"))) + "", ATradeApp.wareInfos.get(map.get("WAREID")).get("DEC")));
                            } else {
                                map1.put("AVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("SETPRICE"));
                            }
                            map1.put("NOWNUM", map1.get("CONTNUM"));
                            map1.put("WARENAME", ATradeApp.wareInfos.get(map.get("WAREID")).get("WN"));
                            map1.put("OPENPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("OPENPRICE"));
                            map1.put("SETPRICE", ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")).get("SETPRICE"));
                            map1.put("RAISELOSE", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("NEWPRICE")), NumberUtil.toDecimal(map1.get("SETPRICE")))) + "");

                            map1.put("ZDF", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSE"))
                                    , NumberUtil.toDecimal(map1.get("SETPRICE"))))) + "");
                            map1.put("COUNTDATE", map1.get("HQTIME").split(" ")[0].replace("-", ""));
                            map1.put("HQTIME", map1.get("HQTIME").split(" ")[1]);
                            h.setData(map1);
                            listMaps.add(h);
                        }
                        // The first data for a ware becomes its cache entry.
                        ATradeApp.timeShareCache.put(
                                map.get("WAREID"), listMaps);

                        intent.putExtra("message", (Serializable) listMaps);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.debug(TAG, "解析分时行情到JSON时发生异常：" + e.getMessage());
            }
            // Sent in every non-empty case, even after a JSON error or an empty array, so
            // listeners may get an intent with no message.
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(
                    intent);
        }
    }

    /**
     * 品种分K推送
     *
     * @param message 接收的推送数据
     * @param ktype   K线类型:1分K用minuteKLines1存放，5分K用minuteKLines5存放
     */
    private void pushMinuteKLines(String message, String tranCode, String type,
                                  Map<String, List<DetailHolder>> ktype,
                                  Map<String, List<DetailHolder>> ckds) {
        // An empty message produces no broadcast.
        if (!StringUtil.isEmpty(message)) {
            Intent intent = new Intent(
                    "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
            List<DetailHolder> kList = new ArrayList<>();

            // Maps the period to the letter code used on every K-line broadcast. An unknown period
            // leaves ktype unset.
            if ("1".equals(type)) {
                intent.putExtra("ktype", "H");
            } else if ("5".equals(type)) {
                intent.putExtra("ktype", "A");
            } else if ("15".equals(type)) {
                intent.putExtra("ktype", "B");
            } else if ("30".equals(type)) {
                intent.putExtra("ktype", "C");
            } else if ("60".equals(type)) {
                intent.putExtra("ktype", "D");
            }

            // 构建返回数据
            KLineRequests kLineRequests = new KLineRequests();

            // The parameter named ktype is the per-period real-time bar map and ckds is the
            // matching history map. Both are passed on so the parser can merge live bars with the
            // cached history.
            kList = kLineRequests.parseMinuteKLines(message, tranCode, type, ktype, ckds);

            // The list is broadcast as returned by the parser.
            intent.putExtra("message", (Serializable) kList);
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
        }
    }

    /**
     * 品种历史分K数据
     *
     * @param message 接收的推送数据
     * @param type    周期类型
     */
    private void pushHistoryMinuteKLines(String message, String tranCode,
                                         String type, Map<String, List<DetailHolder>> ktype,
                                         Map<String, List<DetailHolder>> ckds) {
        // An empty message produces no broadcast.
        if (!StringUtil.isEmpty(message)) {
            Intent intent = new Intent(
                    "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
            // Marks the broadcast as an older page, so listeners prepend it instead of treating it
            // as live data.
            intent.putExtra("history", "true");
            List<DetailHolder> kListPer = new ArrayList<>();

            // k线类型
            if ("1".equals(type)) {
                // The same period letter mapping as for real-time bars.
                intent.putExtra("ktype", "H");
            } else if ("5".equals(type)) {
                intent.putExtra("ktype", "A");
            } else if ("15".equals(type)) {
                intent.putExtra("ktype", "B");
            } else if ("30".equals(type)) {
                intent.putExtra("ktype", "C");
            } else if ("60".equals(type)) {
                intent.putExtra("ktype", "D");
            }

            // 解析返回的所有数据，并且添加几个字段
            String mess = message.substring(tranCode.length()
                    + type.length());
            // Only JSONException is caught. A missing ware in wareInfos or a malformed HQTIME
            // throws out of this method to the reader's catch.
            try {
                // The JSON starts right after the prefix and the period. For tranCode of 36
                // characters and period "15", parsing starts at index 38.
                JSONArray ja = new JSONArray(mess);

                // An empty page changes no cache and broadcasts an empty list.
                if (ja.length() > 0) {
                    AppLog.debug(TAG, "收到" + type + "分K（历史）响应数据记录数：" + ja.length());

                    /*
                     * 本次响应数据的最后一条记录
					 */
                    Map<String, String> map1 = JsonFormatter.toMap(ja.get(ja.length()-1)
                            .toString());

                    AppLog.debug(TAG, "历史分K响应数据最后一条记录为：" + map1.toString());

                    /*
                     * ckds中不存在该品种的分K缓存信息,则直接赋值
					 */
                    if (!ckds.containsKey(map1.get("WAREID"))) {
                        // First history page for this ware: it becomes the history cache as it is.
                        AppLog.debug(TAG, "1390本地没有缓存过该品种，直接赋值数据到本地缓存中");
                        // 响应最后一条记录比实时缓存第一条记录更新时，丢弃实时缓存
                        if (ktype.containsKey(map1.get("WAREID"))) {
                            // Compares timestamps. If the page's last bar is later than the first
                            // cached real-time bar, the real-time list is dropped because this
                            // page already covers it.
                            long localTime = Long.valueOf(ktype.get(map1.get("WAREID"))
                                    .get(0).getData().get("TIMESTAMP"));
                            long remoteTime = Long.valueOf(JsonFormatter.toMap(
                                    ja.get(ja.length()-1).toString()).get(
                                    "TIMESTAMP"));
                            // Only a strictly later page discards the real-time bars. A page that
                            // ends at or before the first live bar leaves them in place.
                            if (remoteTime > localTime) {
                                ktype.remove(map1.get("WAREID"));
                            }
                        }

                        // Each bar's reference price is the previous bar's close. The first bar
                        // uses its own open, which gives it a change measured from its open.
                        for (int i = 0; i < ja.length(); i++) {
                            DetailHolder h = new DetailHolder();
                            Map<String, String> map = JsonFormatter.toMap(ja.get(i)
                                    .toString());

                            // kListPer.get(i - 1) lines up with i because every record in this
                            // loop is added.
                            if (i != 0) {
                                map.put("YAVGPRICE", kListPer.get(i - 1).getData()
                                        .get("CLOSEPRICE"));
                            } else {
                                // The first bar of a page has no earlier close, so its own open is
                                // used.
                                map.put("YAVGPRICE", map.get("OPENPRICE"));
                            }
                            // RAISELOSS is the close minus the reference price. With CLOSEPRICE
                            // 10.2 after a previous close of 10, it is 0.2.
                            map.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map.get("CLOSEPRICE")), NumberUtil.toDecimal(map.get("YAVGPRICE")))) + "");
                            AppLog.debug(TAG, "YAVGPRICE--" + map.get("YAVGPRICE"));
                            // UPRATE is RAISELOSS divided by YAVGPRICE, through toPercent; 0.2
                            // over 10 gives a ratio of 0.02.
                            map.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map.get("RAISELOSS")), NumberUtil.toDecimal(map.get("YAVGPRICE"))))) + "");
                            map.put("AVGPRICE", "0");
                            map.put("ZCNUM", "0");
                            // The ware name is looked up with the page's last record's WAREID,
                            // which is taken to be the same for every bar in the page.
                            map.put("WARENAME", ATradeApp.wareInfos.get(
                                    map1.get("WAREID")).get("WN"));
                            // COUNTDATE is taken from the unmodified HQTIME before the next line
                            // rewrites it.
                            map.put("COUNTDATE", map.get("HQTIME").split(" ")[0].replace("-", ""));
                            // HQTIME keeps the first 12 digits after all non-digits are removed.
                            // Comparisons between bars use this form.
                            map.put("HQTIME", map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));

                            // The four average fields start at "0". computeMovingAverage runs
                            // later with windows 5, 10, 20 and 30.
                            map.put("AVG5", "0");
                            map.put("AVG10", "0");
                            map.put("AVG20", "0");
                            map.put("AVG30", "0");
                            h.setData(map);
                            AppLog.info(TAG, "分k项：" + i + "——" + map.toString());
                            kListPer.add(h);
                        }
                        // New history list for this ware. The averaging steps below read it back
                        // from ckds.
                        ckds.put(map1.get("WAREID"), kListPer);
                    } else {
                        /*
                         * 本地已经缓存过该品种分K,再次拿到响应后，直接合并到本地更早时间 获取响应最后一条时间 和 缓存第一条时间
						 */
                        AppLog.info(TAG, "本地已经缓存过该品种，合并更早的历史" + type + "分K数据到本地数据");
                        // Merge case: the page is older data that goes in front of the cached
                        // history.
                        List<DetailHolder> olds = ckds.get(map1.get("WAREID"));

                        AppLog.info(TAG, "本地历史数据记录条数:" + olds.size());
                        // The cached list is assumed to be non-empty. Its first bar is the
                        // earliest bar held.
                        DetailHolder startMap = olds.get(0);
                        AppLog.info(TAG, "本地历史数据第一条记录时间：" + startMap.getData().get(
                                "HQTIME"));
                        AppLog.info(TAG, "抵达数据最后一条记录时间："
                                + map1.get("HQTIME").replaceAll("[^\\d]", "")
                                .substring(0, 12));

                        // If the page ends on the cached first bar, that cached bar is removed so
                        // the page's version replaces it.
                        if (startMap.getData().get("HQTIME")
                                .equals(map1.get("HQTIME").replaceAll("[^\\d]", "")
                                        .substring(0, 12))) {
                            AppLog.info(TAG,
                                    "同一时刻记录抵达："
                                            + map1.get("HQTIME").replaceAll("[^\\d]", "")
                                            .substring(0, 12));
                            // Removing it leaves olds possibly empty. startMap still points at the
                            // removed bar until it is reassigned.
                            olds.remove(0);
                        }
                        AppLog.info(TAG, "本地记录条数更新为:" + olds.size());

                        // 比较时间,开始缓存
                        if (olds.size() > 0) {
                            // With bars left, startMap moves to the new earliest cached bar.
                            // Otherwise it stays on the removed one and is used only for time
                            // comparisons.
                            startMap = olds.get(0);
                        }
                        AppLog.info(TAG, "本地记录的第一条记录时间:"
                                + startMap.getData().toString());
                        // Page records later than the earliest cached bar are skipped, an equal
                        // one replaces it, and earlier ones are kept. Kept records are built like
                        // first-load bars.
                        for (int i = 0; i < ja.length(); i++) {
                            DetailHolder h = new DetailHolder();
                            Map<String, String> map = JsonFormatter.toMap(ja.get(i)
                                    .toString());
                            // Compares the 12-digit times as numbers. A page record later than the
                            // cached start overlaps data already held.
                            if (NumberUtil.toDecimal(map.get("HQTIME").replaceAll(
                                    "[^\\d]", "").substring(0, 12)) > NumberUtil.toDecimal(startMap
                                    .getData().get("HQTIME"))) {
                                // 晚于本地最早记录的数据跳过
                                continue;
                            } else if (NumberUtil.toDecimal(map.get("HQTIME").replaceAll(
                                    "[^\\d]", "").substring(0, 12)) == NumberUtil.toDecimal(startMap
                                    .getData().get("HQTIME"))) {
                                AppLog.debug(TAG, "移除本地旧记录："
                                        + startMap.getData().get(
                                        "HQTIME"));
                                AppLog.debug(TAG, "新记录时间："
                                        + map.get("HQTIME").replaceAll(
                                        "[^\\d]", "").substring(0, 12));
                                // On an exact time match, the cached bar is removed and startMap
                                // moves on, so the page's bar takes its place.
                                if (olds.size() > 0) {
                                    olds.remove(0);
                                }
                                if (olds.size() > 0) {
                                    startMap = olds.get(0);
                                }
                            }

                            // The first page record has no earlier close and uses its own open as
                            // the reference price.
                            if (i == 0) {
                                map.put("YAVGPRICE", map.get("OPENPRICE"));
                            } else if (i == ja.length() - 1) {
                                // The last page record links the page to the cache. The earliest
                                // remaining cached bar gets this record's close as its reference,
                                // and its change and rate are recalculated against it.
                                startMap.getData().put("YAVGPRICE",
                                        map.get("CLOSEPRICE"));

                                // For the joined cached bar, RAISELOSS is its own close minus the
                                // page's last close. With 10.6 and 10.4 the result is 0.2.
                                startMap
                                        .getData()
                                        .put("RAISELOSS",
                                                (PriceMath.subtract(NumberUtil.toDecimal(startMap.getData()
                                                        .get("CLOSEPRICE")), NumberUtil.toDecimal(map
                                                        .get("CLOSEPRICE")))) + "");

                                // UPRATE for the joined cached bar divides that change by the
                                // page's last close.
                                startMap
                                        .getData()
                                        .put("UPRATE",
                                                (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(startMap.getData()
                                                        .get("RAISELOSS")), NumberUtil.toDecimal(map
                                                        .get("CLOSEPRICE"))))) + "");
                                // The previous close is taken from kListPer at i - 1. When records
                                // were skipped earlier, that position is not the record just
                                // before this one in the page.
                                if (kListPer.size() > 0) {
                                    map.put("YAVGPRICE", kListPer
                                            .get(i - 1).getData().get("CLOSEPRICE"));
                                } else {
                                    map.put("YAVGPRICE", map.get("OPENPRICE"));
                                }
                            } else {
                                if (kListPer.size() > 0) {
                                    map.put("YAVGPRICE", kListPer
                                            .get(i - 1).getData().get("CLOSEPRICE"));
                                } else {
                                    map.put("YAVGPRICE", map.get("OPENPRICE"));
                                }
                            }
                            // Change and rate for the page bar itself, against the reference price
                            // chosen above.
                            map.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map.get("CLOSEPRICE")), NumberUtil.toDecimal(map.get("YAVGPRICE")))) + "");
                            map.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map.get("RAISELOSS")), NumberUtil.toDecimal(map.get("YAVGPRICE"))))) + "");
                            map.put("AVGPRICE", "0");
                            map.put("ZCNUM", "0");
                            map.put("WARENAME", ATradeApp.wareInfos.get(
                                    map1.get("WAREID")).get("WN"));
                            map.put("COUNTDATE", map.get("HQTIME").split(" ")[0].replace("-", ""));
                            map.put("HQTIME", map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));

                            map.put("AVG5", "0");
                            map.put("AVG10", "0");
                            map.put("AVG20", "0");
                            map.put("AVG30", "0");
                            h.setData(map);
                            AppLog.info(TAG, "新数据第" + i + "项：——" + map.toString());
                            kListPer.add(h);
                        }
                        // Older page bars come first, then the remaining cached bars, which keeps
                        // the history in time order.
                        kListPer.addAll(olds);

                        ckds.put(map1.get("WAREID"),
                                kListPer);
                    }

                    // 计算均线
                    ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                    // Four averaging passes with windows 5, 10, 20 and 30. Each one reads the list
                    // stored by the previous pass.
                    ckds.put(
                            map1.get("WAREID"),
                            MovingAverage.computeMovingAverage(
                                    ckds.get(map1.get("WAREID")),
                                    5));
                    ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                    ckds.put(
                            map1.get("WAREID"),
                            MovingAverage.computeMovingAverage(
                                    ckds.get(map1.get("WAREID")),
                                    10));
                    ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                    ckds.put(
                            map1.get("WAREID"),
                            MovingAverage.computeMovingAverage(
                                    ckds.get(map1.get("WAREID")),
                                    20));
                    ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                    ckds.put(
                            map1.get("WAREID"),
                            MovingAverage.computeMovingAverage(
                                    ckds.get(map1.get("WAREID")),
                                    30));

                    // 合并实时分K数据后重新计算均线
                    if (ktype.containsKey(map1.get("WAREID"))) {
                        // When real-time bars exist, they are appended after the history in the
                        // broadcast list, and the averages are computed again over the combined
                        // series so they run across the join.
                        kListPer.addAll(ktype.get(map1.get("WAREID")));
                        ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                        // These passes reassign kListPer only. The history cache keeps the
                        // history-only series.
                        kListPer = MovingAverage.computeMovingAverage(kListPer, 5);
                        ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                        kListPer = MovingAverage.computeMovingAverage(kListPer, 10);
                        ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                        kListPer = MovingAverage.computeMovingAverage(kListPer, 20);
                        ATradeApp.wareInfos.get(map1.get("WAREID")).get("CP");
                        kListPer = MovingAverage.computeMovingAverage(kListPer, 30);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.debug(TAG, "解析分K到JSON时发生异常：" + e.getMessage());
            }

            // Broadcast even after a JSON error. The list is then whatever was built before the
            // failure, or empty.
            intent.putExtra("message", (Serializable) kListPer);
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
        }
    }

    /**
     * 品种日（周、月）K推送
     *
     * @param message 接收到的数据
     * @param tranCode 数据前缀
     */
    @SuppressWarnings("static-access")
    private void pushDayKLines(String message, String tranCode) {
        // An empty message produces no broadcast.
        if (!StringUtil.isEmpty(message)) {
            Intent intent = new Intent(
                    "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
            // The single character right after the prefix is the period: D, W or M. It maps to the
            // letters E, F and G, and anything else leaves ktype unset.
            String type = message.substring(tranCode.length(),
                    tranCode.length() + 1);
            if ("D".equals(type)) {
                intent.putExtra("ktype", "E");
            } else if ("W".equals(type)) {
                intent.putExtra("ktype", "F");
            } else if ("M".equals(type)) {
                intent.putExtra("ktype", "G");
            }

            List<DetailHolder> listMaps = new ArrayList<>();

            // 解析返回的所有数据，并且添加几个字段
            String mess = message.substring(tranCode.length() + 1);
            // Only JSONException is caught. Missing cache entries or a bad CONTNUM throw out of
            // this method to the reader's catch.
            try {
                JSONArray ja = new JSONArray(mess);
                // An empty array leaves the caches unchanged and broadcasts with no message.
                if (ja.length() > 0) {
                    // The first record supplies the WAREID that keys every cache lookup below.
                    Map<String, String> map = JsonFormatter.toMap(ja.get(0)
                            .toString());

                    AppLog.debug(TAG, type + "K数据第一条记录为：" + map.toString() + ja.length());

                    // Same field derivation as minute bars: the reference price is the previous
                    // close, the first bar uses its own open, and HQTIME is reduced to 8 digits.
                    for (int i = 0; i < ja.length(); i++) {
                        DetailHolder h = new DetailHolder();
                        Map<String, String> map1 = JsonFormatter.toMap(ja.get(i).toString());

                        // listMaps.get(i - 1) lines up with i because every record is added.
                        if (i != 0) {
                            map1.put("YAVGPRICE", listMaps.get(i - 1).getData()
                                    .get("CLOSEPRICE"));
                        } else {
                            map1.put("YAVGPRICE", map1.get("OPENPRICE"));
                        }
                        map1.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("CLOSEPRICE")), NumberUtil.toDecimal(map1.get("YAVGPRICE")))) + "");
                        map1.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSS")), NumberUtil.toDecimal(map1.get("YAVGPRICE"))))) + "");
                        map1.put("AVGPRICE", "0");
                        map1.put("ZCNUM", "0");
                        map1.put("WARENAME", ATradeApp.wareInfos.get(map.get("WAREID")).get("WN"));
                        map1.put("COUNTDATE", map1.get("HQTIME").split(" ")[0].replace("-", ""));
                        // Bars from the server are dated with the first 8 digits of HQTIME, the
                        // same form as the trade-date field used below.
                        map1.put("HQTIME", map1.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 8));
                        map1.put("AVG5", "0");
                        map1.put("AVG10", "0");
                        map1.put("AVG20", "0");
                        map1.put("AVG30", "0");
                        h.setData(map1);
                        AppLog.debug(TAG, type + "K项：" + map1.toString());
                        listMaps.add(h);
                    }

                    AppLog.debug(TAG, "接收到日(周、月)K数据" + listMaps.size() + listMaps.get(listMaps.size() - 1).getData().toString());

                    // Week and month results are stored under the same WAREID key in dayKLineCache
                    // as day results. Whatever this cache holds for a ware is the series of the
                    // period loaded last.
                    if ("D".equals(type)) {// 【判断是否有本地数据】
                        // The cache counts as empty when its toString is "{}" or when it has no
                        // entry for this ware.
                        if ("{}".equals(ATradeApp.dayKLineCache.toString()) || ATradeApp.dayKLineCache.get(map.get("WAREID")) == null) {// 没有缓存本地日K
                            DetailHolder h = new DetailHolder();
                            // The current trade date comes from the ware's board: the second
                            // comma-separated field of blockTradeDays for the ware's BID.
                            String bid = ATradeApp.wareInfos.get(map.get("WAREID")).get("BID");
                            String boardIndex = ATradeApp.blockTradeDays.get(bid);
                            // A board entry with fewer than two comma fields throws here.
                            String date = boardIndex.split(",")[1];
                            AppLog.debug(TAG, date + "当前品种交易日信息：" + boardIndex);

                            // 组装本地K线数据
                            Map<String, String> map1 = new HashMap<>(ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")));

                            // Today's bar is added only when the quote's open is not the text
                            // 0.00, meaning the ware has traded today.
                            if (!"0.00".equals(map1.get("OPENPRICE"))) {
                                map1.put("CONTMONEY", map1.get("COUNTMONEY"));
                                map1.put("CLOSEPRICE", map1.get("NEWPRICE"));
                                map1.put("COUNTDATE", date);
                                // Today's reference price is the last server bar's close, or
                                // today's own open when there are no server bars.
                                if (listMaps.size() > 0) {
                                    map1.put("YAVGPRICE", listMaps.get(listMaps.size() - 1).getData().get("CLOSEPRICE"));
                                } else {
                                    map1.put("YAVGPRICE", map1.get("OPENPRICE"));
                                }
                                map1.put("HOLDNUM", map1.get("HODENUM"));
                                map1.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("CLOSEPRICE")), NumberUtil.toDecimal(map1.get("YAVGPRICE")))) + "");
                                map1.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSS")), NumberUtil.toDecimal(map1.get("YAVGPRICE"))))) + "");
                                map1.put("AVGPRICE", "0");
                                map1.put("ZCNUM", "0");
                                map1.put("HQTIME", date);
                                AppLog.debug(TAG, "最后一条记录：" + map1.toString());
                                h.setData(map1);
                                listMaps.add(h);
                            }
                        } else {// 缓存有本地日K的
                            // When a cache already exists, copies of its bars are appended after
                            // the server bars. Copying keeps later edits from reaching the cached
                            // maps.
                            for (int i = 0; i < ATradeApp.dayKLineCache.get(
                                    map.get("WAREID")).size(); i++) {
                                DetailHolder h = new DetailHolder();
                                h.setData(new HashMap<>(
                                        ATradeApp.dayKLineCache.get(map.get("WAREID")).get(i).getData()));
                                listMaps.add(h);
                            }
                        }
                    } else if ("W".equals(type) && listMaps.size() > 0) {// 处理周K线 本地数据
                        // Week: this branch runs only when the response produced bars, so reading
                        // the last bar below is safe.
                        if ("{}".equals(ATradeApp.dayKLineCache.toString()) || ATradeApp.dayKLineCache.get(map.get("WAREID")) == null) {// 本地没有日K
                            // 回调日K时，没有缓存日k
                        } else {
                            // 比较日期是否相同，否则，新增数据到本地缓存中
                            String lastBarTime = listMaps.get(listMaps.size() - 1).getData().get("HQTIME");
                            // The last bar from the server is compared with the first cached bar.
                            AppLog.debug(TAG, "当前响应的最后一条记录日期：" + lastBarTime);

                            // Uses the first bar of whatever series is cached for the ware.
                            String boardIndex1 = ATradeApp.dayKLineCache.get(map.get("WAREID")).get(0).getData().get("HQTIME");

                            // When both fall in the same week, the server's last week bar is
                            // dropped and the cached bars are appended in its place.
                            boolean sameWeek = DateUtil.isSameWeek(lastBarTime, boardIndex1);

                            AppLog.debug(TAG, "当前品种交易日信息：" + boardIndex1);
                            if (sameWeek) {// 当前响应的日K中最后一条数据日期 和本地缓存时间相同时
                                // 【移除】当前响应的日K中记录
                                listMaps.remove(listMaps.size() - 1);
                            }
                            // Copies of the cached bars are appended, as in the day case.
                            for (int i = 0; i < ATradeApp.dayKLineCache.get(
                                    map.get("WAREID")).size(); i++) {
                                DetailHolder h = new DetailHolder();
                                h.setData(new HashMap<>(
                                        ATradeApp.dayKLineCache.get(map.get("WAREID")).get(i).getData()));
                                listMaps.add(h);
                            }
                        }
                        // After the merge, the last bar decides whether today's quote extends that
                        // week or starts a new one.
                        String lastBarTime = listMaps.get(
                                listMaps.size() - 1).getData().get("HQTIME");
                        AppLog.debug(TAG, "当前响应的最后一条记录日期：" + (lastBarTime));
                        String bid = ATradeApp.wareInfos.get(map.get("WAREID")).get("BID");
                        String boardIndex = ATradeApp.blockTradeDays.get(bid);
                        // The trade date is the second comma-separated field of the board entry,
                        // as for day bars.
                        String date = boardIndex.split(",")[1];
                        AppLog.debug(TAG, "当前品种交易日信息：" + date);

                        // 比较日期是否相同
                        boolean sameWeek = DateUtil.isSameWeek(lastBarTime, date);

                        // Same week: today's quote is folded into the last bar. Otherwise a new
                        // bar is appended.
                        if (sameWeek) {
                            // 同一周期内,将当日行情合并到最后一条记录
                            DetailHolder h = new DetailHolder();
                            // map1 is the bar being replaced. map2 is today's quote turned into
                            // the merged bar.
                            Map<String, String> map1 = listMaps.get(listMaps.size() - 1)
                                    .getData();

                            // 组装本地K线数据
                            Map<String, String> map2 = new HashMap<>(ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")));
                            // Merging happens only when the quote's open is not the text 0.00.
                            // Otherwise the last bar is left as it is.
                            if (!"0.00".equals(map2.get("OPENPRICE"))) {
                                // The merged bar keeps the week's original open.
                                map2.put("OPENPRICE", map1.get("OPENPRICE"));
                                map2.put("CONTMONEY", map2.get("COUNTMONEY"));
                                // High is the larger of the two. With a bar high of 10.5 and a
                                // quote high of 10.2, 10.5 is kept.
                                if (NumberUtil.toDecimal(map2.get("HIGHPRICE")) < NumberUtil.toDecimal(map1.get("HIGHPRICE"))) {
                                    map2.put("HIGHPRICE", map1.get("HIGHPRICE"));
                                } else {
                                    map2.put("HIGHPRICE", map2.get("HIGHPRICE"));
                                }
                                // Low is the smaller of the two. With a bar low of 9.5 and a quote
                                // low of 9.8, 9.5 is kept.
                                if (NumberUtil.toDecimal(map2.get("LOWPRICE")) < NumberUtil.toDecimal(map1.get("LOWPRICE"))) {
                                    map2.put("LOWPRICE", map2.get("LOWPRICE"));
                                } else {
                                    map2.put("LOWPRICE", map1.get("LOWPRICE"));
                                }
                                // The bar's previous volume and money are kept in LAST_ fields
                                // next to the new totals.
                                map2.put("LAST_CONTNUM", map1.get("CONTNUM"));
                                // CONTNUM must parse as int, otherwise NumberFormatException
                                // escapes the JSONException catch. CONTMONEY is summed as an exact
                                // decimal, so "100" plus "50.5" gives "150.5".
                                map2.put("CONTNUM", Integer.parseInt(map2.get("CONTNUM")) + Integer.parseInt(map1.get("CONTNUM")) + "");
                                map2.put("LAST_CONTMONEY", map1.get("CONTMONEY"));
                                map2.put("CONTMONEY", new BigDecimal(map2.get("CONTMONEY")).add(new BigDecimal(map1.get("CONTMONEY"))).toPlainString());
                                map2.put("CLOSEPRICE", map2.get("NEWPRICE"));
                                map2.put("COUNTDATE", date);
                                // The reference price is the close of the bar before the replaced
                                // one, or SETPRICE when the replaced bar is the only one.
                                if (listMaps.size() > 1) {
                                    map2.put("YAVGPRICE", listMaps.get(listMaps.size() - 2).getData().get("CLOSEPRICE"));
                                } else {
                                    map2.put("YAVGPRICE", map2.get("SETPRICE"));
                                }
                                map2.put("HOLDNUM", map2.get("HODENUM"));
                                // RAISELOSS and UPRATE are computed against the replaced bar's
                                // YAVGPRICE read from map1, not the YAVGPRICE just set on map2.
                                map2.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map2.get("CLOSEPRICE")), NumberUtil.toDecimal(map1.get("YAVGPRICE")))) + "");
                                map2.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map2.get("RAISELOSS")), NumberUtil.toDecimal(map1.get("YAVGPRICE"))))) + "");
                                map2.put("AVGPRICE", "0");
                                map2.put("ZCNUM", "0");
                                map2.put("HQTIME", date);
                                AppLog.debug(TAG, "最后一条记录：" + map2.toString());
                                h.setData(map2);
                                // The old last bar is removed and the merged bar is added in its
                                // place, so the list keeps the same length.
                                listMaps.remove(listMaps.size() - 1);
                                listMaps.add(h);
                            }
                        } else {
                            // New week: today's quote becomes a bar of its own.
                            DetailHolder h = new DetailHolder();
                            Map<String, String> map1 = new HashMap<>(ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")));
                            // Here the open is compared as a number against 0, unlike the text
                            // comparisons in the other branches.
                            if (NumberUtil.toDecimal(map1.get("OPENPRICE")) != 0) {// 开盘价不为0
                                map1.put("CONTMONEY", map1.get("COUNTMONEY"));
                                map1.put("CLOSEPRICE", map1.get("NEWPRICE"));
                                map1.put("COUNTDATE", date);
                                if (listMaps.size() > 0) {
                                    map1.put("YAVGPRICE", listMaps.get(listMaps.size() - 1).getData().get("CLOSEPRICE"));
                                } else {
                                    map1.put("YAVGPRICE", map1.get("SETPRICE"));
                                }
                                map1.put("HOLDNUM", map1.get("HODENUM"));
                                map1.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("CLOSEPRICE")), NumberUtil.toDecimal(map1.get("YAVGPRICE")))) + "");
                                map1.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSS")), NumberUtil.toDecimal(map1.get("YAVGPRICE"))))) + "");
                                map1.put("AVGPRICE", "0");
                                map1.put("ZCNUM", "0");
                                map1.put("HQTIME", date);
                                AppLog.debug(TAG, "最后一条记录：" + map1.toString());
                                h.setData(map1);
                                listMaps.add(h);
                            }
                        }
                    } else {// 处理月K线 本地数据
                        // Month, and any period letter other than D or W: same shape as the week
                        // case, using month comparisons.
                        if ("{}".equals(ATradeApp.dayKLineCache.toString()) || ATradeApp.dayKLineCache.get(map.get("WAREID")) == null) {// 本地没有日K
                            // 回调日K时，没有缓存日k
                        } else {
                            // 比较日期是否相同，否则，新增数据到本地缓存中
                            String lastBarTime = listMaps.get(
                                    listMaps.size() - 1).getData().get("HQTIME");
                            AppLog.debug(TAG, "当前响应的最后一条记录日期：" + (lastBarTime));
                            String boardIndex1 = ATradeApp.dayKLineCache.get(map.get("WAREID")).get(0).getData().get("HQTIME");
                            AppLog.debug(TAG, "当前品种交易日信息：" + (boardIndex1));
                            // When the server's last bar and the first cached bar fall in the same
                            // month, the server's bar is dropped in favour of the cached bars.
                            boolean sameMonth = DateUtil.isSameMonth(lastBarTime, boardIndex1);

                            if (sameMonth) {// 当前响应的日K中最后一条数据日期 和本地缓存时间相同时
                                // 【移除】当前响应的日K中记录
                                listMaps.remove(listMaps.size() - 1);
                            }
                            for (int i = 0; i < ATradeApp.dayKLineCache.get(
                                    map.get("WAREID")).size(); i++) {
                                DetailHolder h = new DetailHolder();
                                h.setData(new HashMap<>(
                                        ATradeApp.dayKLineCache.get(map.get("WAREID")).get(i).getData()));
                                listMaps.add(h);
                            }
                        }
                        // The last bar after the merge is compared with the current trade date.
                        String lastBarTime = listMaps.get(
                                listMaps.size() - 1).getData().get("HQTIME");
                        AppLog.debug(TAG, "当前响应的最后一条记录日期：" + (lastBarTime));
                        String bid = ATradeApp.wareInfos.get(map.get("WAREID")).get("BID");
                        String boardIndex = ATradeApp.blockTradeDays.get(bid);
                        String date = boardIndex.split(",")[1];
                        AppLog.debug(TAG, "当前品种交易日信息：" + (date));
                        // The same month means today's quote is folded into the last bar;
                        // otherwise a new month bar is added.
                        boolean sameMonth = DateUtil.isSameMonth(lastBarTime, date);

                        // The merge rules match the week case: keep the open, take the higher high
                        // and the lower low, sum volume and money, and close at NEWPRICE.
                        if (sameMonth) {
                            // 同一周期内,将当日行情合并到最后一条记录
                            DetailHolder h = new DetailHolder();
                            Map<String, String> map1 = listMaps.get(listMaps.size() - 1)
                                    .getData();
                            AppLog.debug(TAG, "**&&**" + listMaps.get(listMaps.size() - 1).getData());

                            // 组装本地K线数据
                            Map<String, String> map2 = new HashMap<>(ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")));
                            // Merging happens only when the quote's open is not the text 0.00.
                            if (!"0.00".equals(map2.get("OPENPRICE"))) {
                                map2.put("OPENPRICE", map1.get("OPENPRICE"));
                                map2.put("CONTMONEY", map2.get("COUNTMONEY"));
                                if (NumberUtil.toDecimal(map2.get("HIGHPRICE")) < NumberUtil.toDecimal(map1.get("HIGHPRICE"))) {
                                    map2.put("HIGHPRICE", map1.get("HIGHPRICE"));
                                } else {
                                    map2.put("HIGHPRICE", map2.get("HIGHPRICE"));
                                }
                                if (NumberUtil.toDecimal(map2.get("LOWPRICE")) < NumberUtil.toDecimal(map1.get("LOWPRICE"))) {
                                    map2.put("LOWPRICE", map2.get("LOWPRICE"));
                                } else {
                                    map2.put("LOWPRICE", map1.get("LOWPRICE"));
                                }
                                map2.put("LAST_CONTNUM", map1.get("CONTNUM"));
                                // CONTNUM is summed as int, so a decimal or empty value throws
                                // NumberFormatException out of the JSON catch.
                                map2.put("CONTNUM", Integer.parseInt(map2.get("CONTNUM")) + Integer.parseInt(map1.get("CONTNUM")) + "");
                                map2.put("LAST_CONTMONEY", map1.get("CONTMONEY"));
                                map2.put("CONTMONEY", new BigDecimal(map2.get("CONTMONEY")).add(new BigDecimal(map1.get("CONTMONEY"))).toPlainString());
                                map2.put("CLOSEPRICE", map2.get("NEWPRICE"));
                                map2.put("COUNTDATE", date);
                                if (listMaps.size() > 1) {
                                    map2.put("YAVGPRICE", listMaps.get(listMaps.size() - 2).getData().get("CLOSEPRICE"));
                                } else {
                                    map2.put("YAVGPRICE", map2.get("SETPRICE"));
                                }
                                map2.put("HOLDNUM", map2.get("HODENUM"));
                                // As in the week branch, the change and rate use the replaced
                                // bar's YAVGPRICE.
                                map2.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map2.get("CLOSEPRICE")), NumberUtil.toDecimal(map1.get("YAVGPRICE")))) + "");
                                map2.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map2.get("RAISELOSS")), NumberUtil.toDecimal(map1.get("YAVGPRICE"))))) + "");
                                map2.put("AVGPRICE", "0");
                                map2.put("ZCNUM", "0");
                                map2.put("HQTIME", date);
                                AppLog.debug(TAG, "最后一条记录：" + map2.toString());
                                h.setData(map2);
                                listMaps.remove(listMaps.size() - 1);
                                listMaps.add(h);
                            }
                        } else {
                            // New month: today's quote becomes its own bar.
                            DetailHolder h = new DetailHolder();
                            Map<String, String> map1 = new HashMap<>(ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(map.get("WAREID")).get("KEY")));
                            // This branch skips the bar only when the open is the text 0. An open
                            // of 0.00 still adds a bar.
                            if (!"0".equals(map1.get("OPENPRICE"))) {
                                map1.put("CONTMONEY", map1.get("COUNTMONEY"));
                                map1.put("CLOSEPRICE", map1.get("NEWPRICE"));
                                // Dates this bar from ATradeApp.tradeDate with dashes removed, not
                                // from the board's trade-date field used elsewhere.
                                map1.put("COUNTDATE", ATradeApp.tradeDate.replace("-", ""));
                                if (listMaps.size() > 0) {
                                    map1.put("YAVGPRICE", listMaps.get(listMaps.size() - 1).getData().get("CLOSEPRICE"));
                                } else {
                                    map1.put("YAVGPRICE", map1.get("SETPRICE"));
                                }
                                map1.put("HOLDNUM", map1.get("HODENUM"));
                                map1.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map1.get("CLOSEPRICE")), NumberUtil.toDecimal(map1.get("YAVGPRICE")))) + "");
                                map1.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map1.get("RAISELOSS")), NumberUtil.toDecimal(map1.get("YAVGPRICE"))))) + "");
                                map1.put("AVGPRICE", "0");
                                map1.put("ZCNUM", "0");
                                map1.put("HQTIME", ATradeApp.tradeDate.replace("-", ""));
                                AppLog.debug(TAG, "最后一条记录：" + map1.toString());
                                h.setData(map1);
                                listMaps.add(h);
                            }
                        }
                    }

                    // 清除缓存,重新覆盖
                    ATradeApp.dayKLineCache.remove(map
                            .get("WAREID"));
                    // The merged series replaces the cache entry, so the next request merges
                    // against it.
                    ATradeApp.dayKLineCache.put(
                            map.get("WAREID"), listMaps);

                    // 计算均线
                    ATradeApp.wareInfos.get(map.get("WAREID")).get("CP");
                    // Four averaging passes with windows 5, 10, 20 and 30, each on the list stored
                    // by the previous pass.
                    ATradeApp.dayKLineCache
                            .put(map.get("WAREID"),
                                    MovingAverage.computeMovingAverage(
                                            ATradeApp.dayKLineCache.get(map
                                                    .get("WAREID")),
                                            5));
                    ATradeApp.wareInfos.get(map.get("WAREID")).get("CP");
                    ATradeApp.dayKLineCache
                            .put(map.get("WAREID"),
                                    MovingAverage.computeMovingAverage(
                                            ATradeApp.dayKLineCache.get(map
                                                    .get("WAREID")),
                                            10));
                    ATradeApp.wareInfos.get(map.get("WAREID")).get("CP");
                    ATradeApp.dayKLineCache
                            .put(map.get("WAREID"),
                                    MovingAverage.computeMovingAverage(
                                            ATradeApp.dayKLineCache.get(map
                                                    .get("WAREID")),
                                            20));
                    ATradeApp.wareInfos.get(map.get("WAREID")).get("CP");
                    ATradeApp.dayKLineCache
                            .put(map.get("WAREID"),
                                    MovingAverage.computeMovingAverage(
                                            ATradeApp.dayKLineCache.get(map
                                                    .get("WAREID")),
                                            30));
                    AppLog.debug(TAG, "解析日K响应数据完毕，共计条数：" + listMaps.size());

                    // The broadcast carries the cached list after averaging.
                    intent.putExtra("message", (Serializable) ATradeApp.dayKLineCache
                            .get(map.get("WAREID")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.debug(TAG, "解析日K到JSON时发生异常：" + e.getMessage());
            }

            // The type extra is set on every broadcast from here, including failed or empty
            // parses.
            intent.putExtra("type", "日K");
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(
                    intent);
        }
    }

    /**
     * 明细数据推送
     *
     * @param message 行情原始数据
     */
    private void pushDeals(String message) {
        if (!StringUtil.isEmpty(message)) {
            Intent intent = new Intent(
                    "SOCKET_PUSH_DEALS_DATA_ACTION");
            List<DetailHolder> listMaps = new ArrayList<>();
            try {
                // substring(14) removes the 14-character getDealDetails prefix.
                JSONArray datas = new JSONArray(message.substring(14));

                for (int i = 0, datalen = datas.length(); i < datalen; i++) {
                    DetailHolder h = new DetailHolder();
                    Map<String, String> map = JsonFormatter.toMap(datas.get(i)
                            .toString());

                    // Every record is kept whenever wareId is not null, which holds from its
                    // initial empty value onward.
                    if (null != wareId) {
                        TradeModeCheck.AccountType accountType = ATradeApp.accountType;
                        h.setData(map);
                        listMaps.add(h);
                    } else if (map.containsKey("WAREID") && wareId.equals(map.get("WAREID"))) {
                        h.setData(map);
                        listMaps.add(h);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.debug(TAG, "解析行情到JSON时发生异常：" + e.getMessage());
            }
            // Sent even after a JSON error, with the records parsed up to that point.
            intent.putExtra("message", (Serializable) listMaps);
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(
                    intent);
        }
    }

    /**
     * 品种排序
     *
     * @param message 行情原始数据
     */
    private void pushOrderMessage(final String message) {
        if (!StringUtil.isEmpty(message)) {
            // The broadcast action is the same string as the reply prefix this handler is
            // dispatched on.
            Intent intent = new Intent("com.quarilia.message_order_ACTION");

            List<Map<String, String>> listMaps = new ArrayList<>();
            try {
                // Everything from character 31 on is parsed as the JSON array of quotes.
                JSONArray datas = new JSONArray(message.substring(31));

                for (int i = 0, datalen = datas.length(); i < datalen; i++) {
                    DetailHolder h = new DetailHolder();
                    Map<String, String> map = JsonFormatter.toMap(datas.get(i)
                            .toString());
                    Map<String, String> map1 = new HashMap<>();
                    // Each sorted record is first merged into quoteCache, so sorting updates the
                    // same quote data that live pushes use.
                    updateQuoteCache(map);

                    // With a non-null wareId, each record is replaced by a copy of its merged
                    // cache entry. That copy carries RAISELOSE and ZDF even when the sort reply
                    // did not.
                    if (null != wareId) {
                        // 取合并后的缓存行情
                        if (ATradeApp.quoteCache.containsKey(map.get("KEY"))) {
                            map1.putAll(ATradeApp.quoteCache.get(map
                                    .get("KEY")));
                        }
                        h.setData(map1);
                        // The list holds plain maps, unlike the DetailHolder lists sent by the
                        // other handlers.
                        listMaps.add(map1);
                    } else if (map.containsKey("WAREID") && wareId.equals(map.get("WAREID"))) {
                        h.setData(map);
                        listMaps.add(map1);
                    } else {
                        AppLog.debug(TAG, "2、过滤掉的品种=======>" + map.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug(TAG, "解析行情到JSON时发生异常：" + e.getMessage());
            }

            // This handler catches every Exception, so a bad record ends the loop but the partial
            // list is still broadcast.
            intent.putExtra("message", (Serializable) listMaps);
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(
                    intent);
        }
    }

    /**
     * Merges a pushed quote into quoteCache under its KEY. A new key is stored with its change
     * fields filled in, and an existing key is merged field by field.
     */
    private static void updateQuoteCache(Map<String, String> map) {
        // A known key goes through mergeQuoteFields, which builds a new map. The pushed map itself
        // is not stored in this case.
        if (ATradeApp.quoteCache.containsKey(map.get("KEY"))) {
            ATradeApp.quoteCache.put(map.get("KEY"),
                    mergeQuoteFields(ATradeApp.quoteCache.get(map.get("KEY")), map));
        } else {
            // A price whose text starts with 0, such as 0, 0.00 or 0.85, counts as missing. Change
            // fields are only computed when both SETPRICE and NEWPRICE pass this test.
            if (map.containsKey("SETPRICE")
                    && !map.get("SETPRICE").startsWith("0")) {
                if (map.containsKey("NEWPRICE")
                        && !map.get("NEWPRICE").startsWith("0")) {
                    // RAISELOSE is NEWPRICE minus SETPRICE, and ZDF is that change over SETPRICE
                    // through toPercent. With 10.5 and 10 that gives 0.5 and a ratio of 0.05.
                    map.put("RAISELOSE", (PriceMath.subtract(NumberUtil.toDecimal(map.get("NEWPRICE")), NumberUtil.toDecimal(map.get("SETPRICE")))) + "");
                    map.put("ZDF", (PriceMath.toPercent(PriceMath.divide(PriceMath.subtract(NumberUtil.toDecimal(map.get("NEWPRICE")), NumberUtil.toDecimal(map.get("SETPRICE")))
                            , NumberUtil.toDecimal(map.get("SETPRICE"))))) + "");
                } else {
                    // The placeholder -- marks change fields that could not be computed, so every
                    // cached quote has both keys.
                    map.put("RAISELOSE", "--");
                    map.put("ZDF", "--");
                }
            } else {
                map.put("RAISELOSE", "--");
                map.put("ZDF", "--");
            }
            // The pushed map itself becomes the cache entry, including the change fields just
            // added.
            ATradeApp.quoteCache.put(map.get("KEY"), map);
        }
    }

    /**
     * Builds the new cached quote from the fields of the old one. Any field the push also carries
     * takes the pushed value, and change fields are recalculated when the push brings a price but
     * no change.
     */
    private static Map<String, String> mergeQuoteFields(Map<String, String> localMap, Map<String, String> remoteMap) {
        // A new map is built, so the previous cache entry is never changed in place.
        Map<String, String> map1 = new HashMap<>();
        // Only keys already present in localMap appear in the result. A key that only the push
        // carries, such as a new VOL field, is not added.
        for (Map.Entry<String, String> entry : localMap.entrySet()) {
            if (remoteMap.containsKey(entry.getKey())) {
                map1.put(entry.getKey().toString(),
                        remoteMap.get(entry.getKey()));
            } else {
                map1.put(entry.getKey().toString(),
                        entry.getValue().toString());
            }
        }

        // Change fields are recomputed only when the push carries neither ZDF nor RAISELOSE. A
        // push that carries either keeps its own values through the loop above.
        if (!remoteMap.containsKey("ZDF")
                && !remoteMap.containsKey("RAISELOSE")) {
            if (remoteMap.containsKey("NEWPRICE")
                    && !remoteMap.get("NEWPRICE").startsWith("0")) {
                // The push's own SETPRICE is preferred as the reference. When the push has none,
                // the cached SETPRICE is used.
                if (remoteMap.containsKey("SETPRICE")
                        && remoteMap.containsKey("NEWPRICE") && !remoteMap.get("NEWPRICE").startsWith("0")) {
                    if ("0".equals(remoteMap.get("NEWPRICE"))) {
                    } else {
                        map1.put("RAISELOSE", (PriceMath.subtract(NumberUtil.toDecimal(remoteMap.get("NEWPRICE")), NumberUtil.toDecimal(remoteMap.get("SETPRICE")))) + "");
                        map1.put("ZDF", (PriceMath.toPercent(PriceMath.divide(PriceMath.subtract(NumberUtil.toDecimal(remoteMap.get("NEWPRICE")), NumberUtil.toDecimal(remoteMap.get("SETPRICE")))
                                , NumberUtil.toDecimal(remoteMap.get("SETPRICE"))))) + "");
                    }
                } else if (localMap.containsKey("SETPRICE") && remoteMap.containsKey("NEWPRICE") && !remoteMap.get("NEWPRICE").startsWith("0")) {
                    // With NEWPRICE 10.5 pushed and a cached SETPRICE of 10, the result is
                    // RAISELOSE 0.5 and ZDF from a ratio of 0.05.
                    if ("0".equals(remoteMap.get("NEWPRICE"))) {
                    } else {
                        map1.put("RAISELOSE", (PriceMath.subtract(NumberUtil.toDecimal(remoteMap.get("NEWPRICE")), NumberUtil.toDecimal(localMap.get("SETPRICE")))) + "");
                        map1.put("ZDF", (PriceMath.toPercent(PriceMath.divide(PriceMath.subtract(NumberUtil.toDecimal(remoteMap.get("NEWPRICE")), NumberUtil.toDecimal(localMap.get("SETPRICE")))
                                , NumberUtil.toDecimal(localMap.get("SETPRICE"))))) + "");
                    }
                } else {
                    // Neither SETPRICE is available, so the change fields are set to the --
                    // placeholder.
                    map1.put("RAISELOSE", "--");
                    map1.put("ZDF", "--");
                }
            }
        }
        // When the push has no usable NEWPRICE, the change fields copied from the old entry are
        // returned unchanged.
        return map1;
    }

}

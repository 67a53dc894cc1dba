/*
 * Drives startup as a chain of callbacks rather than one method: the permission result, server
 * probing and registration each hand off to a later step. On the success paths shown here,
 * unbindPushService is reached last and continues to navigation. ServerProbeTask runs twice, first
 * over the server array and then over ts_server, sharing serverLatencies. Each round stores its
 * lowest-latency address in an ATradeApp field, and the second round starts and binds
 * BackGoService. handleWelcomeMessage may insert the risk agreement dialog before continuing, and
 * failures end at a message dialog instead of moving on.
 */
package com.quarilia.mit_atrade;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.thread.ThreadPoolManager;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.widget.dialog.GrayDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.news.NewsApi;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.sxjl.xsjy.fts.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Startup screen. Permissions are checked first, then the servers are probed. A registration
 * result arrives as message 11111. The risk agreement may be shown next, and the JQ-mode news and
 * banner chain ends in the first page (AtyHome, or the watchlist chosen as start page).
 */
public class AtyWelcome extends AtyBase
{
    /**
     * Shared by AppLog and Log calls here and in the inner tasks.
     */
    static final String LOG_TAG = AppLog.makeTag(AtyWelcome.class);
    /**
     * Ends in a slash so a file name can be appended directly.
     */
    private static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_quarilia/";

    /**
     * Set to a fixed string in initApp.
     */
    String appVersion;

    /**
     * The device fields below are filled by collectDeviceInfo, and each is also saved to
     * preferences under its own m-prefixed key.
     */
    String brand;
    String model;
    String os;
    String osVersion;
    String resolution;
    String density;
    String uniqueId;
    String osId;

    // 服务池地址
    String[] serverAddresses;

    // 推送服务连接
    private ServiceConnection serviceConnection = null;
    QuoteRemote socketService;

    /** 保存服务池响应时间的列表 */
    private Map<String, Long> serverLatencies = new HashMap<>();
    /**
     * Ten threads, used here only by NewsTask. After onDestroy shuts it down, a new submission is
     * rejected with RejectedExecutionException under the default policy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * Created in onCreate before checkPermissions, so it exists by the time any later step runs.
     */
    Handler handler;

    private Intent serviceIntent;
    private IntentFilter pushFilter;
    private String[] tsServers;
    /**
     * Boxed value read in initApp. handleWelcomeMessage unboxes it, so initApp must run before a
     * message carrying AGREEFLAG is handled, or the unboxing throws NullPointerException.
     */
    Boolean firstAgreeFlag;
    TelephonyManager telephonyManager;
    DisplayMetrics displayMetrics;

    /**
     * Both permissions are requested together in one checkPermissions call.
     */
    String[] permissions = {
            permission.WRITE_EXTERNAL_STORAGE,
            permission.READ_PHONE_STATE
    };

    /**
     * Only the layout and handler are set up here. Every later step hangs off the permission
     * result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);

        // 初始化Handler
        handler = new WelcomeHandler(this);

        // 检查权限
        this.checkPermissions();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // shutdown stops new submissions but lets a running NewsTask finish.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Passes the whole permissions array and delivers the outcome to PermissionResultHandler. It
     * runs again from onActivityResult, so it may be called several times per launch.
     */
    @SuppressLint("CheckResult")
    final void checkPermissions()
    {
        com.g.a.f rxPermissions = new com.g.a.f(this);

        rxPermissions.a(permissions).a(new PermissionResultHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for any request or result code, so every return to this screen re-runs the
        // permission check.
        this.checkPermissions();
    }

    /**
     * Blocks for up to 6000 ms on a TCP connect, so it is called only from ServerProbeTask's
     * background thread. Port 0 becomes 80. A timeout or refused connection is an IOException and
     * gives false. An out-of-range port makes InetSocketAddress throw IllegalArgumentException,
     * which is not caught here but is caught by probeServers. The socket is closed in finally on
     * every path.
     */
    private static boolean isServerReachable(String server, int port)
    {
        if (port == 0)
        {
            port = 80;
        }

        Socket socket = new Socket();
        try
        {
            SocketAddress address = new InetSocketAddress(server, port);
            socket.connect(address, 6000);

            return socket.isConnected();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            try
            {
                socket.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the activity finishes, the whole app is exited too.
        ATradeApp.getInstance().exit();
    }

    // 显示信息提示框
    private void showMessageDialog(String message)
    {
        TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("信息提示");
        builder.setPositiveButton("确定", new FinishOnClickListener(this));
        builder.create().show();
    }

    @SuppressLint("InflateParams")
    private void showRiskAgreement(Boolean closeWelcome)
    {
        GrayDialog.Builder riskDialog = new GrayDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.risk_note, null);
        // 加载协议页面
        WebView agree = (WebView) textEntryView.findViewById(R.id.custom_view);
        // Lets the WebView take keyboard and touch focus inside the dialog so the page can be
        // scrolled.
        agree.requestFocus();
        agree.setFocusable(true);
        agree.setFocusableInTouchMode(true);
        AppLog.debug(LOG_TAG, "使用说明书地址：" + ATradeApp.serverUrl + "/xieyi/agree.html");
        agree.loadUrl(ATradeApp.serverUrl + "/xieyi/agree.html");
        agree.setHorizontalScrollBarEnabled(false);// 禁止水平滚动条
        agree.setVerticalScrollBarEnabled(false);// 禁止垂直滚动条

        riskDialog.setCustomView(textEntryView);

        riskDialog
                .setPositiveButton("同意", new AgreeOnClickListener(this, closeWelcome));
        riskDialog.setNegativeButton("不同意", new DisagreeOnClickListener(this, closeWelcome));
        riskDialog.create().show();
    }

    /**
     * Unbinds only when a connection was created by the mode-1 probe, then continues startup
     * toward the first page in either case. serviceConnection is left as it is here.
     */
    final void unbindPushService()
    {
        if (this.serviceConnection != null)
        {
            // 解绑服务
            AppLog.info(LOG_TAG, "解除Service绑定和注销Receiver");
            unbindService(serviceConnection);
        } else
        {
            AppLog.debug(LOG_TAG, "conn is null.");
        }

        // JQ mode starts the news, then banner, chain that navigates to the first page (AtyHome
        // unless the watchlist is the start page). Other modes go straight to their first page.
        if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType))
        {
            // 获取pcno=02的图片列表
            new NewsTask().executeOnExecutor(executor);
        } else {
            navigateTo(ATradeApp.firstPage(this), true);
        }
    }

    @SuppressWarnings("rawtypes")
    void handleWelcomeMessage(Message message)
    {
        if (message.what == 11111)
        {
            if (message.obj != null)
            {
                Map result = (Map) message.obj;
                if (CommonUtil.isStateSuccess(result))
                {
                    // A saved SIGNATURE lets initApp skip registration on the next launch.
                    if (MapUtil.hasValue(result, "SIGNATURE"))
                    {
                        PreferenceStore.saveString(this, "SIGNATURE", result.get("SIGNATURE").toString());
                        ATradeApp.appData.setSignature(result.get("SIGNATURE").toString());
                    }
                    if (MapUtil.hasValue(result, "RISKFLAG"))
                    {
                        PreferenceStore.saveString(this, "RISKFLAG", result.get("RISKFLAG").toString());
                    }
                    if (MapUtil.hasValue(result, "IS_BIND"))
                    {
                        PreferenceStore.saveString(this, "IS_BIND", result.get("IS_BIND").toString());
                    }
                    if (MapUtil.hasValue(result, "AGREEFLAG"))
                    {
                        PreferenceStore.saveString(this, "AGREEFLAG", result.get("AGREEFLAG").toString());
                        String agreeFlag = result.get("AGREEFLAG").toString();
                        if ("A".equals(agreeFlag))
                        {
                            showRiskAgreement(Boolean.FALSE);
                            return;
                        }
                        // Unboxes firstAgreeFlag. With "B" and the flag true, control falls
                        // through to unbindPushService below.
                        if (!firstAgreeFlag && "B".equals(agreeFlag))
                        {
                            showRiskAgreement(Boolean.TRUE);
                            return;
                        }
                        "C".equals(agreeFlag);
                        unbindPushService();
                        return;
                    }
                    unbindPushService();
                    return;
                }
                // Shows the server's MSG text when there is one, otherwise the generic
                // registration-failure string.
                if (CommonUtil.hasMessage(result))
                {
                    showMessageDialog(result.get("MSG").toString());
                    return;
                }
                showMessageDialog(getString(R.string.regist_service_failed));
                return;
            }
            // No result object at all counts as a registration failure.
            showMessageDialog(getString(R.string.regist_service_failed));
        }
    }

    // 收集设备信息并保存
    void collectDeviceInfo()
    {
        brand = Build.BRAND;
        PreferenceStore.saveString(this, "mBrand", brand);
        model = Build.MODEL;
        PreferenceStore.saveString(this, "mModel", model);
        os = "Android";
        PreferenceStore.saveString(this, "mOs", os);
        osVersion = Build.VERSION.RELEASE;
        PreferenceStore.saveString(this, "mOsVersion", osVersion);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080 by 1920 display gives "1080x1920".
        resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        PreferenceStore.saveString(this, "mResolution", resolution);
        // Converts the float to text, so a density of 3.0 is stored as "3.0".
        density = "" + displayMetrics.density;
        PreferenceStore.saveString(this, "mMidu", density);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A stored mUqid is kept across launches. Only when it is empty is the device id tried,
        // and only if READ_PHONE_STATE is granted (0 is PackageManager.PERMISSION_GRANTED). If
        // that is still empty, the id is the brand followed by a random 36-character UUID. Saving
        // it back makes any later call reuse the same value.
        uniqueId = PreferenceStore.getString(this, "mUqid", "");
        if (TextUtils.isEmpty(uniqueId))
        {
            if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0)
            {
                uniqueId = telephonyManager.getDeviceId();
            }
            if (TextUtils.isEmpty(uniqueId))
            {
                uniqueId = brand + UUID.randomUUID().toString();
            }
        }
        PreferenceStore.saveString(this, "mUqid", uniqueId);
        osId = Build.ID;
        PreferenceStore.saveString(this, "mOsid", osId);
    }

    // 检测网络后开始检测服务器地址
    void startServerProbe()
    {
        // Without a network nothing is probed and only the dialog appears.
        if (!CommonUtil.isNetworkAvailable(this))
        {
            showMessageDialog(getString(R.string.network_not_available));
            return;
        }
        // Must be set before execute, because the task's onPreExecute reads serverAddresses on the
        // main thread. The probe uses the shared AsyncTask pool, not executor.
        serverAddresses = getResources().getStringArray(R.array.server);
        new ServerProbeTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 显示带取消和确定按钮的提示框
    void showConfirmDialog(String message)
    {
        TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("信息提示");
        builder.setNegativeButton("取消", new ExitOnClickListener(this));
        builder.setPositiveButton("确定", new RetryOnClickListener(this));
        builder.create().show();
    }

    /**
     * firstAgreeFlag is read before the network check, so it is set even when startup stops at the
     * network dialog. When no signature is stored, registration runs through RegisterTask. In that
     * case the agreement decision in handleWelcomeMessage can happen. The stored-signature path
     * never reaches that decision.
     */
    void initApp()
    {
        appVersion = "2.7.3";
        firstAgreeFlag = PreferenceStore.getBoolean(this, "FIRSTAGREEFLAG");
        if (!CommonUtil.isNetworkAvailable(this))
        {
            showMessageDialog(getString(R.string.network_not_available));
            return;
        }
        String signature = PreferenceStore.getString(this, "SIGNATURE", "");
        // A stored signature skips the RegisterTask request and goes straight on.
        if (!TextUtils.isEmpty(signature))
        {
            ATradeApp.appData.setSignature(signature);
            unbindPushService();
            return;
        }
        // Runs on ThreadPoolManager's pool rather than on executor.
        ThreadPoolManager.getInstance().execute(new RegisterTask(this));
    }

    // 请求pcno=02图片列表的任务
    final class NewsTask extends AsyncTask<Object, Object, Object>
    {
        /**
         * Same path as BannerTask's; the two requests differ only in the pcno parameter.
         */
        private static final String SERVICE_NEWS = "/app/picture/list?";

        @Override
        protected final Object doInBackground(Object... params)
        {
            // The network call happens here on an executor thread, off the main thread.
            Map<String, Object> result = this.fetchNoticeList();

            return result;
        }

        @Override
        protected final void onPostExecute(Object val)
        {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) val;
            super.onPostExecute(result);

            Log.e(LOG_TAG, result.toString() + "---------->b");
            // BannerTask starts whatever the news result is, so the first page is reached even when this
            // request fails.
            new BannerTask().execute();
            try
            {
                // Only code "0" with a non-empty items array changes anything. Otherwise menuList
                // keeps its earlier contents.
                if (result.get("code") != null && "0".equals(result.get("code").toString()))
                {
                    JSONObject jsonObj = JSON.parseObject(result.get("data").toString());
                    if (jsonObj.containsKey("items") && jsonObj.getJSONArray("items").size() > 0)
                    {
                        List<Map<String, String>> listResult = JSON.parseObject(jsonObj.get("items").toString(), new WelcomeNoticeTypeReference(this));
                        // Each item is inserted at index 0, which reverses the server order. For
                        // example, items a, b, c become c, b, a.
                        ATradeApp.menuList.clear();
                        for (int i = 0; i < listResult.size(); i++)
                        {
                            ATradeApp.menuList.add(0, listResult.get(i));
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * 获取pcno=02的图片列表
         */
        private Map<String, Object> fetchNoticeList()
        {
            Map<String, Object> result = new HashMap<String, Object>();
            Map<String, String> params = new HashMap<String, String>();
            params.put("pcno", "02");
            try
            {
                NewsApi api = new NewsApi();
                result = api.request(SERVICE_NEWS, params);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Loads the pcno=01 pictures into ATradeApp.pictureList, then opens the first page.
     */
    final class BannerTask extends AsyncTask<Object, Object, Object>
    {
        /**
         * Same path as NewsTask's; pcno "01" selects this list.
         */
        private static final String SERVICE_BANNER = "/app/picture/list?";

        @Override
        protected final Object doInBackground(Object... params)
        {
            Map<String, Object> result = this.fetchBannerList();

            return result;
        }

        @Override
        protected final void onPostExecute(Object val)
        {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) val;
            super.onPostExecute(result);

            Log.e(LOG_TAG, result.toString() + "---------->a");
            try
            {
                Log.e(LOG_TAG, result.toString() + "---------->");
                if (result.get("code") != null && "0".equals(result.get("code").toString()))
                {
                    JSONObject jsonObj = JSON.parseObject(result.get("data").toString());
                    if (jsonObj.containsKey("items") && jsonObj.getJSONArray("items").size() > 0)
                    {
                        List<Map<String, String>> listResult = JSON.parseObject(jsonObj.get("items").toString(), new WelcomeInfoTypeReference(this));
                        // pictureList is replaced only by a non-empty list. A failed or empty
                        // response keeps the previous list.
                        if (listResult != null && listResult.size() > 0)
                        {
                            ATradeApp.pictureList = listResult;
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // 跳转到首页
            navigateTo(ATradeApp.firstPage(AtyWelcome.this), true);
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * 获取pcno=01的图片列表
         */
        private Map<String, Object> fetchBannerList()
        {
            Map<String, Object> result = new HashMap<String, Object>();
            Map<String, String> params = new HashMap<String, String>();
            params.put("pcno", "01");
            try
            {
                NewsApi api = new NewsApi();
                result = api.request(SERVICE_BANNER, params);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }
    }

    /** 任务：ping服务器地址 */
    private final class ServerProbeTask extends AsyncTask<Void, Integer, Integer>
    {
        /** 类型，0.server地址，1.ts_server地址 */
        int mode;
        /**
         * Chosen in onPreExecute from serverAddresses or tsServers. Any mode other than 0 or 1
         * leaves it null, so the probe reports 0 and the failure dialog appears.
         */
        String[] addresses;

        ServerProbeTask(int mode)
        {
            this.mode = mode;
        }

        @Override
        protected final Integer doInBackground(Void... params)
        {

            return probeServers();
        }

        @Override
        protected final void onPostExecute(Integer val)
        {
            // val is the number of addresses probed, not the number that answered. So 0 means no
            // address list was configured, and any connection bound earlier is unbound and
            // cleared.
            super.onPostExecute(val);
            int successNum = val;

            if (successNum <= 0)
            {
                if (serviceConnection != null)
                {
                    AppLog.info(LOG_TAG, "unbindService is called.");
                    unbindService(serviceConnection);
                    serviceConnection = null;
                }
                AtyWelcome.this.showMessageDialog(getString(R.string.server_not_available));
                return;
            }

            // 取可连通的服务器地址，并且赋值到全局变量
            if (this.mode == 0)
            {
                String quote = "";
                long best = Long.MAX_VALUE;
                for (Map.Entry<String, Long> latency : serverLatencies.entrySet())
                {
                    if (latency.getValue() < best)
                    {
                        best = latency.getValue();
                        quote = "http://" + latency.getKey();
                        ATradeApp.serverUrl = quote;
                    }
                }
                if (TextUtils.isEmpty(quote))
                {
                    showMessageDialog(getString(R.string.server_not_available));
                    return;
                }

                // tsServers must be set before mode 1 starts, because its onPreExecute reads it.
                String[] arr = getResources().getStringArray(R.array.ts_server);
                if (arr != null && arr.length > 0)
                {
                    tsServers = arr;
                } else
                {
                    tsServers = getResources().getStringArray(R.array.ts_server);
                }

                // 开始检测ts_server地址
                new ServerProbeTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (this.mode == 1)
            {
                String trade = "";
                long best = Long.MAX_VALUE;
                for (Map.Entry<String, Long> latency : serverLatencies.entrySet())
                {
                    if (latency.getValue() < best)
                    {
                        best = latency.getValue();
                        trade = latency.getKey();
                        ATradeApp.marketHost = trade;
                    }
                }

                if (TextUtils.isEmpty(trade))
                {
                    showMessageDialog(getString(R.string.server_not_available));
                    return;
                }

                serviceIntent = new Intent(AtyWelcome.this, BackGoService.class);

                pushFilter = new IntentFilter();
                pushFilter.addAction("SOCKET_PUSH_DATA_ACTION");

                // 绑定服务推送
                serviceConnection = new BackendServiceConnection(AtyWelcome.this);
                // Starting the service before binding keeps it running after unbindService, since
                // a started service lives until it is stopped. BIND_AUTO_CREATE creates it if
                // needed.
                startService(serviceIntent);
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        @Override
        protected final void onPreExecute()
        {
            // Runs on the main thread before doInBackground, so addresses is fixed before any
            // probing starts.
            super.onPreExecute();

            if (this.mode == 0)
            {
                addresses = serverAddresses;
            } else if (this.mode == 1)
            {
                addresses = tsServers;
            }
        }

        /**
         * Probes addresses one after another, each taking up to 6 s. It clears serverLatencies
         * first so one round's entries never mix with the other's. Latency is the wall-clock time
         * around the connect, and a failure is stored as Long.MAX_VALUE so it can never be chosen.
         * The return value is the address count.
         */
        private Integer probeServers()
        {
            int successNum = 0;

            if (addresses == null)
            {
                successNum = 0;
            } else
            {
                successNum = addresses.length;
            }

            serverLatencies.clear();

            if (successNum > 0)
            {
                for (String server : this.addresses)
                {
                    try
                    {
                        // Test the latency
                        String ip = server.split(":")[0];
                        int port = NumberUtil.toInt(server.split(":")[1]);
                        AppLog.debug(LOG_TAG, "开始请求地址:" + server);
                        long base = System.currentTimeMillis();

                        boolean success = isServerReachable(ip, port);

                        AppLog.debug(LOG_TAG, "连通情况：" + (success ? " OK!" : " Error!"));

                        // Put into the latency table
                        serverLatencies.put(server, success ? (System.currentTimeMillis() - base) : Long.MAX_VALUE);
                    } catch (Exception e)
                    {
                        AppLog.debug(LOG_TAG, e.getMessage());
                        serverLatencies.put(server, Long.MAX_VALUE);
                    }
                }
            }

            return successNum;
        }
    }
}

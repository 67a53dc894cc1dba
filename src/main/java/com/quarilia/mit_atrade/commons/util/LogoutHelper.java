/*
 * Ends the trade session held in ATradeApp.appData and then either returns to the login screen or
 * starts an installer download. The logout paths call getTradeAccount().logout() before anything
 * else, while download alone leaves the session untouched. The wrapped activity supplies the
 * context for the intent, the strings, the download service and the toast.
 */
package com.quarilia.mit_atrade.commons.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.sxjl.xsjy.fts.R;

/**
 * 退出登录与下载新版本：退出时清除当前交易模式的账户并回到登录页；升级时用系统下载管理器下载 DOWNURL
 * 指向的安装包到下载目录。
 */
public final class LogoutHelper {

    /**
     * Used as the context for every call, and it is the screen that logout(Bundle) finishes.
     */
    private final Activity activity;

    public LogoutHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 退出当前账户，打开登录页并关闭 activity
     */
    public static void logout(Activity activity) {
        // The cast selects the logout(Bundle) overload, and null means no extras are added to the
        // login intent.
        new LogoutHelper(activity).logout((Bundle) null);
    }

    /**
     * 退出当前账户，打开登录页并关闭本界面
     *
     * @param loginExtras 交给登录页的参数（如 position），可为 null
     */
    public void logout(Bundle loginExtras) {
        ATradeApp.appData.getTradeAccount().logout();
        Intent intent = new Intent(activity, AtyLogin.class);
        if (loginExtras != null) {
            intent.putExtras(loginExtras);
        }
        activity.startActivity(intent);
        // The login screen is started before this one finishes, so the current screen leaves the
        // back stack and back cannot return to it.
        activity.finish();
    }

    /**
     * 先退出当前账户（不打开登录页），再下载新版本
     */
    public void logoutAndDownload(String url) {
        // Unlike logout(Bundle), this opens no login screen and does not finish the activity.
        ATradeApp.appData.getTradeAccount().logout();
        download(url);
    }

    /**
     * 用系统下载管理器下载安装包，完成后在通知栏提示
     */
    public void download(String url) {
        Uri uri = Uri.parse(url);
        // A URL such as ".../files/app.apk" gives "app.apk"; a URL with no path segment gives
        // null, so the file falls back to the app name plus ".apk".
        String fileName = uri.getLastPathSegment();
        if (fileName == null || fileName.length() == 0) {
            fileName = activity.getString(R.string.app_name) + ".apk";
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(activity.getString(R.string.app_name));
        request.setDescription(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once and the system service runs the download; the returned id is not
        // kept.
        manager.enqueue(request);
        ToastUtil.showToast(activity, activity.getString(R.string.update_downloading));
    }
}

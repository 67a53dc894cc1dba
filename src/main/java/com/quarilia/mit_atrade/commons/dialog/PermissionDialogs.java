/*
 * Builds the permission prompt. getPermissionMessage turns permission names into readable lines,
 * and showPermissionDialog shows them in a dialog whose buttons go to CancelClickListener and
 * OpenSettingsClickListener.
 */
package com.quarilia.mit_atrade.commons.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public final class PermissionDialogs {

    public static void showPermissionDialog(Activity acivity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(acivity);
        // Back or an outside tap cannot close the dialog; only its buttons can.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton("算了", new CancelClickListener());
        builder.setPositiveButton("去设置", new OpenSettingsClickListener(acivity));
        builder.create().show();
    }

    public static String getPermissionMessage(String[] permissions) {
        StringBuilder builder = new StringBuilder();
        // Only three permissions get a line and the rest are skipped. So {READ_PHONE_STATE,
        // CAMERA} yields the header plus one line, and an empty array yields just the header.
        for (String permission : permissions) {
            if (permission.equals("android.permission.READ_PHONE_STATE")) {
                builder.append("读取本机识别码权限;").append("\n");
            } else if (permission.equals("android.permission.WRITE_SETTINGS")) {
                builder.append("修改系统设置的权限;").append("\n");
            } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                builder.append("存储(用于存储必要信息，缓存数据);").append("\n");
            }
        }
        return "程序运行需要如下权限：" + "\n" + builder.toString();
    }
}

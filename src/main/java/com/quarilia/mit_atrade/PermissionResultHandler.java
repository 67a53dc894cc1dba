/*
 * Callback that receives a permission result and chooses one of three outcomes on the welcome
 * activity. When b_3 is true it collects device info and starts the server probe. Otherwise, when
 * c is true, it shows a confirm dialog with the reason. In every remaining case it shows a
 * permission dialog that asks the user to change app permission settings.
 */
package com.quarilia.mit_atrade;

import com.quarilia.mit_atrade.commons.dialog.PermissionDialogs;

/**
 * 权限结果处理接口
 */
final class PermissionResultHandler implements a.a.c.f {

    final AtyWelcome welcome;

    PermissionResultHandler(AtyWelcome atyWelcome){
        welcome = atyWelcome;
    }

    @Override
    public final void a(Object obj) throws Exception {
        // The argument must be a com.g.a.a_2; any other type fails this cast with a
        // ClassCastException.
        com.g.a.a_2 permission = (com.g.a.a_2) obj;
        // 全部授权
        if (permission.b_3){
            // collectDeviceInfo runs before startServerProbe, and neither later branch runs.
            welcome.collectDeviceInfo();
            welcome.startServerProbe();
            return;
        }

        // 未授权，提示原因
        if (permission.c) {
            welcome.showConfirmDialog("为了您的交易安全,请允许我们的App读取本机状态信息");
            return;
        }
        // Reached only when both b_3 and c are false; the message lists welcome.permissions and
        // then adds the settings hint.
        PermissionDialogs.showPermissionDialog(welcome,
                PermissionDialogs.getPermissionMessage(welcome.permissions) + "请在应用权限管理进行设置！");

    }
}

package com.quarilia.mit_atrade;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.DeviceInfo;

/**
 * 注册手机信息任务
 *
 */
final class RegisterTask implements Runnable{

    final AtyWelcome welcome;

    RegisterTask(AtyWelcome atyWelcome){
        welcome = atyWelcome;
    }

    @Override
    public final void run() {
        // 注册结果消息
        Message message = welcome.handler.obtainMessage(11111);
        final DeviceInfo mDeviceInfo = new DeviceInfo(
                welcome.brand,
                welcome.model,
                welcome.os,
                welcome.osVersion,
                "4.7",
                welcome.resolution,
                welcome.density,
                welcome.uniqueId,
                welcome.osId,
                welcome.appVersion,
                "A");

        CommonAdapter ca = new CommonAdapter();
        String jsonString = "";
        try {
            message.obj = ca.reportDeviceInfo(mDeviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // On success obj is the MT1001 reply map; a failure puts a String with the
            // 注册手机发生异常 prefix, and a null exception message appends the text null.
            jsonString = "注册手机发生异常"+e.getMessage();
            message.obj = jsonString;
        }
        message.sendToTarget();
    }
}

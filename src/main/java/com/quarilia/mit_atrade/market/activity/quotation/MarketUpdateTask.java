/*
 * Asks the server through CommonAdapter.submitLogin whether a newer market program exists, sending
 * TYPE and VERSION values read from string resources. It then posts the reply map to the
 * activity's handler as message 11003, which the quotation screens' handleQuoteMessage checks for
 * an update dialog.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情程序升级检测任务
 */
final class MarketUpdateTask implements Runnable {

    final AtyQuotationBase activity;
    MarketUpdateTask(AtyQuotationBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The message is obtained from activity.handler first, so sendToTarget delivers the reply
        // on that handler's thread.
        Message msg = activity.handler.obtainMessage(11003);
        CommonAdapter adapter = new CommonAdapter();
        Map<String, String> param = new HashMap<String, String>();

        // 获取类型
        String type = activity.getResources().getString(R.string.update_market);
        // 填充参数
        param.put("TYPE", type);

        // 客户端程序版本
        String versionName = activity.getResources().getString(R.string.versionName);
        // 填充参数
        param.put("VERSION", versionName);

        // 请求服务
        Map<String, Object> data = adapter.submitLogin(param);
        msg.obj = data;
        msg.sendToTarget();
    }
}

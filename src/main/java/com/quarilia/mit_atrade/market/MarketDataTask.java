/*
 * Builds an update-check request with only TYPE and VERSION, both read from string resources. It
 * sends the request through CommonAdapter.submitLogin and posts the response map to AtyMarket's
 * handler with what 0x2afb.
 */
package com.quarilia.mit_atrade.market;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 升级检查
 */
final class MarketDataTask implements Runnable {
	/**AtyMarket参数*/
	final AtyMarket market;

    /**
     * 构造方法
     * @param market AtyMarket参数
     */
    MarketDataTask(AtyMarket market) {
        this.market = market;
    }


	@Override
	public final void run() {
        Message message = market.handler.obtainMessage(0x2afb);
        CommonAdapter adapter = new CommonAdapter();
        Map<String, String> param = new HashMap<>();
        param.put("TYPE", market.getResources().getString(R.string.update_market));
        param.put("VERSION", market.getResources().getString(R.string.versionName));
        // The map returned by submitLogin becomes message.obj, and sendToTarget delivers it to the
        // handler the message was obtained from.
        message.obj = adapter.submitLogin(param);
        message.sendToTarget();
    }
}

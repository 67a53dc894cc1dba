/*
 * Builds an update-check request from the update_market and versionName string resources and sends
 * it through CommonAdapter.submitLogin. It then hands the response map to AtyManyMarket's handler
 * as a message whose what is 0x2afb.
 */
package com.quarilia.mit_atrade.market;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:升级检查
 */
final class ManyMarketUpdateTask implements Runnable {

	/**AtyManyMarket参数*/
	final AtyManyMarket market;

	/**
	 * 构造方法
	 * @param market AtyManyMarket参数
	 */
    ManyMarketUpdateTask(AtyManyMarket market) {
        this.market = market;
    }

    @Override
    public final void run() {
        Message message = market.handler.obtainMessage(0x2afb);
        CommonAdapter adapter = new CommonAdapter();
        Map<String, String> param = new HashMap<>();
        param.put("TYPE", market.getResources().getString(R.string.update_market));
        param.put("VERSION", market.getResources().getString(R.string.versionName));
        // The STYPE entry is added only when the is_has_update_param boolean resource is true;
        // otherwise the request carries just TYPE and VERSION.
        if (market.getResources().getBoolean(R.bool.is_has_update_param)) {
        	param.put("STYPE", "ZBYS");
        }
        message.obj = adapter.submitLogin(param);
        message.sendToTarget();
    }
}

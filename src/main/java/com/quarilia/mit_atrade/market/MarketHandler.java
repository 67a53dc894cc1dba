/*
 * Handler that passes every message it receives, on its looper, to
 * AtyManyMarket.handleUpdateMessage together with the activity it was built with.
 */
package com.quarilia.mit_atrade.market;

import android.os.Handler;
import android.os.Message;

/**
 * 描述:将消息转交AtyManyMarket处理（升级检查结果 11003）
 */
final class MarketHandler extends Handler {

	/**AtyManyMarket参数*/
	final AtyManyMarket market;

	MarketHandler(AtyManyMarket market) {
		this.market = market;
	}

	@Override
	public final void handleMessage(Message msg) {
		AtyManyMarket.handleUpdateMessage(market, msg);
	}
}

package com.quarilia.mit_atrade.market;

import android.os.Handler;
import android.os.Message;

/**
 * 描述:将消息转交AtyMarket处理
 */
final class AtyMarketHandler extends Handler {

	/**AtyMarket参数*/
	final AtyMarket market;

	/**
	 * 构造方法
	 * @param market AtyMarket参数
	 */
	AtyMarketHandler(AtyMarket market) {
		this.market = market;
	}



	/**
	 * 消息跳转
	 * @param msg 消息类型
	 */
	@Override
	public final void handleMessage(Message msg) {
		// All handling lives in AtyMarket.handleMarketMessage; this class only forwards each
		// message on the handler's looper.
		AtyMarket.handleMarketMessage(market, msg);
	}
}

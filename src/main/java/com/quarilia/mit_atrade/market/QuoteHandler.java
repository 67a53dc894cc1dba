/*
 * Handler that hands each message unchanged to MarketFragment.handleQuoteMessage with the fragment
 * given at construction; all branching on msg.what happens there.
 */
package com.quarilia.mit_atrade.market;

import android.os.Handler;
import android.os.Message;

/**
 * 描述:将行情列表的消息（10000 品种详情、10001 分时K线、10002 交易、11003 升级检查）转交MarketFragment处理
 */
final class QuoteHandler extends Handler {

	/**MarketFragment参数*/
	final MarketFragment fragment;

	QuoteHandler(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		MarketFragment.handleQuoteMessage(fragment, msg);
	}
}

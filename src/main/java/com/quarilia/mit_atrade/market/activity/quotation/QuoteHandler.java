/*
 * Passes each message straight to AtyQuotationBase.handleQuoteMessage, so the quotation screen
 * processes it on this handler's looper thread; no message code is filtered here.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Handler;
import android.os.Message;

/**
 * 行情表界面的消息处理：每条消息（11001 行情、11002 恢复颜色、11003/11004 升级信息）都交给界面的
 * handleQuoteMessage，在主线程上处理。
 */
final class QuoteHandler extends Handler {
    final AtyQuotationBase activity;

    QuoteHandler(AtyQuotationBase activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.handleQuoteMessage(msg);
    }
}

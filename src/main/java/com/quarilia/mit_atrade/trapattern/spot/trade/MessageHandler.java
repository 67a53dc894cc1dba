/*
 * Handler that passes every message it receives, with the BuySaleFragment given at construction,
 * to the static BuySaleFragment.handleMessage, on this handler's looper thread.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.os.Handler;
import android.os.Message;

/** 
* @ClassName: MessageHandler 
* @Description: 将消息转交给 BuySaleFragment 处理
*/
final class MessageHandler extends Handler {
    final BuySaleFragment owner;  
  
    MessageHandler(BuySaleFragment owner) {  
        this.owner= owner;
    }  
  
    @Override
    public final void handleMessage(Message message) {
    	BuySaleFragment.handleMessage(owner, message);
    };
}

// Stand-in for the Tencent XG push SDK receiver com.tencent.android.tpush.XGPushBaseReceiver
// (extended by MessageReceiver). The push service is not rebuilt: onReceive does nothing, and a
// host or a test calls the callbacks directly.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in: base class of the push receiver, with the callbacks the push service reports through.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** The push service's broadcasts are not decoded here. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** Registration finished; errorCode 0 is success. */
    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    /** Unregistration finished; errorCode 0 is success. */
    public abstract void onUnregisterResult(Context context, int errorCode);

    /** A tag was set; errorCode 0 is success. */
    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    /** A tag was deleted; errorCode 0 is success. */
    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    /** A pass-through (text) message arrived. */
    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    /** A notification was opened (action type 0) or cleared (action type 2). */
    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    /** A notification was shown. */
    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}

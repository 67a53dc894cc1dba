// Stand-in for the Tencent XG push SDK type com.tencent.android.tpush.XGPushTextMessage:
// a plain data holder, filled by a host or a test.
package com.tencent.android.tpush;

/**
 * Stand-in: a pass-through message.
 */
public class XGPushTextMessage {

    private final String customContent;

    public XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    /** The custom key-value content (JSON text), or null. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [customContent=" + customContent + "]";
    }
}

// Stand-in for the Tencent XG push SDK type com.tencent.android.tpush.XGPushClickedResult:
// a plain data holder, filled by a host or a test.
package com.tencent.android.tpush;

/**
 * Stand-in: what was done with a notification (action type 0 opened, 2 cleared).
 */
public class XGPushClickedResult {

    private final long msgId;
    private final long actionType;
    private final String activityName;
    private final String customContent;

    public XGPushClickedResult(long msgId, long actionType, String activityName, String customContent) {
        this.msgId = msgId;
        this.actionType = actionType;
        this.activityName = activityName;
        this.customContent = customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    /** 0: the notification was opened; 2: it was cleared. */
    public long getActionType() {
        return actionType;
    }

    /** The activity the notification opens. */
    public String getActivityName() {
        return activityName;
    }

    /** The custom key-value content (JSON text), or null. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", actionType=" + actionType
                + ", activityName=" + activityName + ", customContent=" + customContent + "]";
    }
}

// Stand-in for the Tencent XG push SDK type com.tencent.android.tpush.XGPushShowedResult:
// a plain data holder, filled by a host or a test.
package com.tencent.android.tpush;

/**
 * Stand-in: a notification that was shown.
 */
public class XGPushShowedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final int notificationActionType;
    private final String activity;

    public XGPushShowedResult(long msgId, String title, String content, int notificationActionType, String activity) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.notificationActionType = notificationActionType;
        this.activity = activity;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** What a click on the notification does. */
    public int getNotificationActionType() {
        return notificationActionType;
    }

    /** The activity a click opens. */
    public String getActivity() {
        return activity;
    }
}

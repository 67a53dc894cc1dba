/*
 * Holds one locally stored push message. The full constructor fills every column, and the setters
 * change single columns afterwards. Several setters have names that differ from their getters but
 * write the same fields.
 */
package com.quarilia.mit_atrade.trapattern.common.bean;

/**
 * 推送消息：本地 SQLite 表 notification 的一行（NotificationDao）。status "1" 未读，"2" 已读。
 */
public class MsgInfo {

    /** 本地行号 */
    private Integer id;
    /** 推送的消息编号 */
    private Long msgId;
    private String title;
    private String status;
    private String content;
    /** 点开通知时打开的界面 */
    private String activity;
    /** 通知动作类型 */
    private int notificationActionType;
    /** 展示时间，yyyy-MM-dd HH:mm:ss */
    private String updateTime;

    /**
     * With this constructor id and msgId stay null because they are boxed types, while
     * notificationActionType stays 0.
     */
    public MsgInfo() {
    }

    /**
     * The int and long arguments are boxed into the Integer and Long fields, so an object built
     * here never returns null from getId or getMsgId.
     */
    public MsgInfo(int id, long msgId, String title, String status, String content, String activity,
                   int notificationActionType, String updateTime) {
        this.id = id;
        this.msgId = msgId;
        this.title = title;
        this.status = status;
        this.content = content;
        this.activity = activity;
        this.notificationActionType = notificationActionType;
        this.updateTime = updateTime;
    }

    /**
     * No setter writes id, so it is given a value only through the full constructor.
     */
    public Integer getId() {
        return id;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    /** 同一个通知动作类型 */
    public void setActionType(int actionType) {
        this.notificationActionType = actionType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /** 展示时间即更新时间（列 update_time） */
    public void setTime(String time) {
        this.updateTime = time;
    }
}

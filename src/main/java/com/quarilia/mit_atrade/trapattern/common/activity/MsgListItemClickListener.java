/*
 * Opens the detail screen for a tapped message. The message is first marked read (status "2") in
 * memory and through NotificationDao, then its id, title, content, activity, action type and
 * update time go to AtyMsgInfoDetail as extras.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.trapattern.common.bean.MsgInfo;

/**
 * 描述：ListView点击事件处理程序
 *
 */
final class MsgListItemClickListener implements AdapterView.OnItemClickListener {

    final AtyMsgList msgListActivity;

    MsgListItemClickListener(AtyMsgList atyMsgList) {
        msgListActivity = atyMsgList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(msgListActivity, AtyMsgInfoDetail.class);
        // The row position minus one indexes msgItems, so position 3 gives item 2. Position 0 has
        // no matching item in the list.
        MsgInfo msgInfo = msgListActivity.msgItems.get(position - 1);
        msgInfo.setStatus("2");// 将消息状态改为已读
        // The read status is written before the detail screen starts.
        NotificationDao.getInstance(msgListActivity).update(msgInfo);// 将已读状态写入数据库

        intent.putExtra("msg_id", msgInfo.getId());// 消息ID
        intent.putExtra("title", msgInfo.getTitle());// 消息标题
        intent.putExtra("content", msgInfo.getContent());// 消息内容
        intent.putExtra("activity", msgInfo.getActivity());
        intent.putExtra("notificationActionType", msgInfo.getNotificationActionType());
        intent.putExtra("update_time", msgInfo.getUpdateTime());
        msgListActivity.startActivity(intent);
    }

}

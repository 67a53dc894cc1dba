/*
 * Feeds push results straight into a MessageReceiver and checks the message table through
 * NotificationDao and the message-list screens. A shown notification is stored with status "1"
 * (read by the list as unread) and triggers an UPDATE_LISTVIEW broadcast. A clicked one is set to
 * "2" and starts the activity named in the push. The list orders rows by its msgItems, and tapping
 * a row opens the detail screen and marks that message read.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.MsgInfo;
import com.quarilia.mit_atrade.trapattern.common.receiver.MessageReceiver;
import com.sxjl.xsjy.fts.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushShowedResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23, J24: push notifications stored in the message table, and the message list. */
public class MessageTest extends AppTestBase {

    /**
     * JUnit 4 makes a new test instance per method, so each test gets its own receiver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MessageReceiver receiver = new MessageReceiver();

    /** J23: a shown notification is stored unread (and announced); opening it marks it read. */
    @Test
    public void pushIsStoredAndMarkedRead() throws Exception {
        // Message 2301, with a title and content, whose target activity is the message list.
        receiver.onNotifactionShowedResult(app, new XGPushShowedResult(2301, "交割通知", "本月交割日为25日", 0,
                AtyMsgList.class.getName()));
        MsgInfo stored = find(2301);
        assertEquals("1", stored.getStatus());
        assertEquals("本月交割日为25日", stored.getContent());
        assertEquals(AtyMsgList.class.getName(), stored.getActivity());
        // The list is told to refresh through a broadcast with this action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.qq.xgdemo.activity.UPDATE_LISTVIEW".equals(i.getAction())));

        receiver.onNotifactionClickedResult(app, new XGPushClickedResult(2301, 0, AtyMsgList.class.getName(), null));
        assertEquals("2", find(2301).getStatus());
        // Clicking starts the activity named in the push.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AtyMsgList.class.getName(), opened.getComponent().getClassName());
    }

    /** J24: the list (opened from a push) shows the newest messages; a row opens its detail, read. */
    @Test
    public void readMessages() throws Exception {
        receiver.onNotifactionShowedResult(app, new XGPushShowedResult(2401, "休市通知", "国庆休市七天", 0,
                AtyMsgList.class.getName()));
        receiver.onNotifactionShowedResult(app, new XGPushShowedResult(2402, "系统升级", "今晚22点升级", 0,
                AtyMsgList.class.getName()));
        // Clicking only 2402 leaves one unread and one read message, so both labels must appear.
        receiver.onNotifactionClickedResult(app, new XGPushClickedResult(2402, 0, AtyMsgList.class.getName(), null));
        // Consumes the started intent so it does not leak into later checks.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        AtyMsgList list = device.launch(AtyMsgList.class);
        assertTrue(texts(list).containsAll(Arrays.asList("休市通知", "系统升级", "未读", "已读")));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lview_msg_list)).getRefreshableView();
        // List positions start at 1: position p shows msgItems[p - 1], so the loop stops at 2401's
        // position, or throws if 2401 is absent.
        int position = 1;
        while (list.msgItems.get(position - 1).getMsgId() != 2401) {
            position++;
        }
        rows.performItemClick(null, position, position);
        Activity detail = device.waitForNext(list, 3000);
        assertTrue(detail instanceof AtyMsgInfoDetail);
        assertEquals("休市通知", text(detail, R.id.tv_msg_detail_title));
        assertEquals("国庆休市七天", text(detail, R.id.tv_msg_detail_content));
        // Opening the detail sets the stored status to read.
        assertEquals("2", find(2401).getStatus());
    }

    /**
     * Queries by id and scans for an exact match, failing the test with the id instead of
     * returning null.
     */
    private MsgInfo find(long msgId) {
        for (MsgInfo info : NotificationDao.getInstance(app).queryList(String.valueOf(msgId), "")) {
            if (info.getMsgId().longValue() == msgId) {
                return info;
            }
        }
        throw new AssertionError("no notification " + msgId);
    }
}

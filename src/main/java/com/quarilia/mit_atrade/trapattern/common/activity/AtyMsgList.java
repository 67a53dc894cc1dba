/*
 * Shows the locally stored push notifications in a pull-to-refresh list. The messages live in
 * msgItems, which the adapter holds directly, so loadMessages refreshes the screen by refilling
 * that list and notifying the adapter. Three paths lead to loadMessages: the update broadcast
 * received while the page is in front, a pull down, and every onResume. The broadcast receiver is
 * registered in onResume and unregistered in onPause, so it is active only while the page is
 * visible. Tapping a row is handled by MsgListItemClickListener, which reads msgItems by position.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.MsgInfo;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表：本地保存的最近 10 条通知（NotificationDao.queryList），未读的标出；点一条记为已读并打开
 * AtyMsgInfoDetail（MsgListItemClickListener）。收到新通知（广播 UPDATE_LISTVIEW）、下拉和回到本页时重新读取。
 */
public class AtyMsgList extends AtyBase implements View.OnClickListener {

    /** MessageReceiver 存入新通知后发出的广播 */
    static final String ACTION_UPDATE_LISTVIEW = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

    private PullToRefreshListView listView;
    private TextView emptyView;
    private MsgListAdapter adapter;

    /** 列表显示的消息，下标比 ListView 的点击位置小 1（列表头占位置 0） */
    ArrayList<MsgInfo> msgItems = new ArrayList<MsgInfo>();

    /**
     * Registered without a Handler, so onReceive runs on the main thread and may touch the views
     * directly.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);

        ImageButton backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.trade_tv_title)).setText("消息中心");

        emptyView = (TextView) findViewById(R.id.tv_msg_list_empty);
        listView = (PullToRefreshListView) findViewById(R.id.lview_msg_list);
        // The adapter gets the same ArrayList as msgItems, not a copy; loadMessages depends on
        // this.
        adapter = new MsgListAdapter(this, msgItems);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, so onPullUpToRefresh below is never triggered and is left
        // empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh() {
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh() {
            }
        });
        listView.setOnItemClickListener(new MsgListItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The broadcast comes from this app's own MessageReceiver; from Android 13 on the receiver
        // is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE_LISTVIEW), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE_LISTVIEW));
        }
        // Reloading on every resume picks up messages that arrived while the page was paused, when
        // no broadcast could reach it.
        loadMessages();
    }

    @Override
    protected void onPause() {
        // Balances the registration in onResume; without it the next onResume would register the
        // same receiver a second time.
        unregisterReceiver(updateReceiver);
        super.onPause();
    }

    /** 读取最近 10 条通知 */
    final void loadMessages() {
        List<MsgInfo> list = NotificationDao.getInstance(this).queryList("", "");
        // The list is cleared and refilled in place, not replaced, because the adapter keeps a
        // reference to this ArrayList.
        msgItems.clear();
        msgItems.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty hint and the list switch visibility together, so an empty store shows only the
        // hint.
        emptyView.setVisibility(msgItems.isEmpty() ? View.VISIBLE : View.GONE);
        // Called after every load, not only after a pull, so the refresh indicator stops whatever
        // started the load.
        listView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_ibtn_back) {
            onBackPressed();
        }
    }

    /** 消息列表的行：标题、时间、已读/未读 */
    private static final class MsgListAdapter extends BaseListAdapter<MsgInfo> {

        MsgListAdapter(Context context, ArrayList<MsgInfo> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; otherwise the old row
                // is refilled below.
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent, false);
            }
            MsgInfo msgInfo = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_msg_item_title)).setText(msgInfo.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_msg_item_time)).setText(msgInfo.getUpdateTime());
            TextView statusView = (TextView) convertView.findViewById(R.id.tv_msg_item_status);
            // Only status "2" counts as read; null or any other value shows as unread. Both
            // branches set the text and the colour, so a recycled row never keeps the previous
            // message's state.
            if ("2".equals(msgInfo.getStatus())) {
                statusView.setText("已读");
                statusView.setTextColor(context.getResources().getColor(R.color.msg_status_read));
            } else {
                statusView.setText("未读");
                statusView.setTextColor(context.getResources().getColor(R.color.msg_status_unread));
            }
            return convertView;
        }
    }
}

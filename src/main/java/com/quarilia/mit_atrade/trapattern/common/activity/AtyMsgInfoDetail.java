/*
 * Shows one push message as a detail page: it fills the title, time and content views from the
 * Intent extras it was started with, and the back button leaves the page.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.sxjl.xsjy.fts.R;

/**
 * 推送消息详情：显示 MsgListItemClickListener 传来的标题（title）、时间（update_time）和内容（content）。
 */
public class AtyMsgInfoDetail extends AtyBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_info_detail);

        ImageButton backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.trade_tv_title)).setText("消息详情");

        // The extra keys title, update_time and content must match the ones the list's click
        // listener puts into the Intent, or the views stay blank.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_msg_detail_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_msg_detail_time)).setText(intent.getStringExtra("update_time"));
        ((TextView) findViewById(R.id.tv_msg_detail_content)).setText(intent.getStringExtra("content"));
    }

    @Override
    public void onClick(View v) {
        // onBackPressed closes this page and returns to the message list.
        if (v.getId() == R.id.trade_ibtn_back) {
            onBackPressed();
        }
    }
}

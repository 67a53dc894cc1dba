/*
 * Tests the announcements list that bottom tab 3 opens: its order and which entries it shows, the
 * detail screen of an entry, and the toasts for an empty first page and for a page past the last
 * one. The empty-page test restarts the shared StubServer on a temporary copy of its data file
 * that has no "announcements". It then restarts the server on the normal data so that the pulls
 * and later tests see the usual announcements.
 */
package com.quarilia.mit_atrade.news;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33: the announcements tab (JQ bottom tab 3) and an announcement's detail. */
public class AnnounceTest extends AppTestBase {

    @Test
    public void announcementsTabListsPublishedOnesAndOpensDetail() throws Exception {
        AtyHome home = startApp();
        Activity announce = tab(home, 3);
        assertTrue(announce instanceof AtyAnnounce);
        device.idle(1000);
        List<String> texts = texts(announce);
        assertTrue(texts.indexOf("关于春节休市的通知") < texts.indexOf("系统升级维护"));
        assertTrue(texts.contains("[交易所公告]"));
        assertTrue(texts.contains("点击查看详情"));           // summary "..."
        assertFalse(texts.contains("元旦休市安排（草稿）")); // status 1: not published

        ListView list = listOf(announce);
        // The row at position 1, not 0, is the one that opens the announcement listed first.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Activity detail = device.waitForNext(announce, 5000);
        device.idle(1000);
        assertEquals("公告详情", text(detail, R.id.trade_tv_title));
        assertEquals("关于春节休市的通知", text(detail, R.id.tv_title));
        assertEquals("2026-12-15 09:30", text(detail, R.id.tv_date));
        // The HTML comes from the WebView shadow's last loadDataWithBaseURL call. The image path
        // in it must have been made absolute against the server.
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src='http://127.0.0.1:18080/app/upload/notice3.png'"));
        click(detail.findViewById(R.id.trade_ibtn_back));
        assertTrue(detail.isFinishing());
    }

    /** Check: an empty page says no_data (first page) or no_more_data (later pages). */
    @Test
    public void emptyPagesSayNoDataOrNoMoreData() throws Exception {
        // The server's news without announcements: the first page is empty.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()),
                StandardCharsets.UTF_8));
        // With the key removed, the restarted server has no announcements to return, so the first
        // page comes back empty.
        data.remove("announcements");
        File file = File.createTempFile("news", ".json");
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The property is set before StubServer.start() so that the new server reads the temporary
        // file.
        System.setProperty("stubserver.data", file.getPath());
        // The activity is declared outside the try so that it can still be used after the server
        // is restored.
        AtyAnnounce announce;
        try {
            server = StubServer.start();
            announce = device.launch(AtyAnnounce.class);
            device.idle(700);
            assertEquals("暂无数据", latestToast());
        } finally {
            // The property is cleared before the restart so that the server goes back to its
            // normal data. The static server is shared with later tests, so it must be running
            // when this block ends.
            System.clearProperty("stubserver.data");
            server.stop();
            server = StubServer.start();
            file.delete();
        }
        // Announcements published: pulling down shows them, pulling up past the last page says so.
        View view = announce.findViewById(R.id.listview_msg_list);
        // Pulling down reloads the first page, now from the restored data.
        pull(view, true);
        device.idle(700);
        assertTrue(texts(announce).contains("关于春节休市的通知"));
        ListView list = listOf(announce);
        int rows = list.getAdapter().getCount();
        list.setSelection(rows - 2);                      // scrolled to the last row
        device.idle(100);
        pull(view, false);
        device.idle(700);
        assertEquals("没有更多数据了", latestToast());
        // The failed load must not add or drop any rows.
        assertEquals(rows, list.getAdapter().getCount());
    }

    private static ListView listOf(Activity announce) {
        // The announcement screen's list id names the pull-to-refresh wrapper; the rows live in
        // its inner ListView.
        return ((PullToRefreshListView) announce.findViewById(R.id.listview_msg_list)).getRefreshableView();
    }
}

/*
 * Launches the information screen directly and checks it against the stub server's replies: the
 * three categories as the first texts, each category's articles in order, the banner and a list
 * row each opening the detail screen's web view on the article's URL, and the toasts for a request
 * made while another is running and for a request that gets no reply. The helpers find the tab
 * views, the banner page in view and the URL the detail's web view last loaded.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34: information articles. Nothing in the app starts AtyInformation (its menu type 2 is the
 * trade tab in every bottom menu), so it is opened the way AtyBaseMenu opens a page: by its class.
 */
public class InformationTest extends AppTestBase {

    @Test
    public void categoriesArticlesBannersAndArticlePage() throws Exception {
        AtyInformation info = device.launch(AtyInformation.class);
        // Gives the screen's first requests time to be answered before its texts are read.
        device.idle(1000);
        List<String> texts = texts(info);
        // Index 0, 1 and 2 mean the three category names are the first texts on screen, in this
        // order.
        assertEquals(0, texts.indexOf("要闻"));
        assertEquals(1, texts.indexOf("市场动态"));
        assertEquals(2, texts.indexOf("知识学堂"));
        // The first category's articles are listed in the order the server returns them.
        assertTrue(texts.indexOf("交易所年终盘点") < texts.indexOf("新品种上市首日运行平稳"));
        assertTrue(texts.contains("12-14 10:00"));

        // The banner showing is the first focus article's picture; a tap opens its article.
        ViewPager banners = (ViewPager) info.findViewById(R.id.infor_viewpager);
        // The focus banner is whichever pager child is aligned with the pager's scroll position.
        click(pageShowing(banners));
        Activity bannerArticle = device.waitForNext(info, 3000);
        assertEquals("http://portal.example:81/app/CSP-Adapter/article_view?id=A101", loadedUrl(bannerArticle));
        click(bannerArticle.findViewById(R.id.infor_detail_img_back));
        assertTrue(bannerArticle.isFinishing());

        // Index 1 is the second category, 市场动态.
        click(tab(info, 1));
        device.idle(700);
        texts = texts(info);
        assertTrue(texts.indexOf("本周行情回顾") < texts.indexOf("酱香酒成交活跃"));
        // The first category's article is gone, so a tab change replaces the list rather than
        // adding to it.
        assertFalse(texts.contains("交易所年终盘点"));

        // Position 0 of the inner list is the header, so position 1 is the first article row.
        ListView list = ((PullToRefreshListView) info.findViewById(R.id.infor_ptf_listview)).getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Activity detail = device.waitForNext(info, 3000);
        String url = loadedUrl(detail);
        assertEquals("http://portal.example:81/app/CSP-Adapter/article_view?id=A201", url);
        // Fetches the article URL from the stub server to check that the page it serves carries
        // the article's title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>本周行情回顾</h3>"));
        }
    }

    /** Checks: a request while one is running → "请稍后，正在请求..."; no reply → error toast. */
    @Test
    public void busyAndFailedRequestsToast() throws Exception {
        AtyInformation info = device.launch(AtyInformation.class);
        device.idle(1000);
        // No idle between the two taps, so the second tab's request starts while the first is
        // still running. It is refused, and the list shows the first tab's article.
        tab(info, 1).performClick();
        tab(info, 2).performClick();
        assertEquals("请稍后，正在请求...", latestToast());
        device.idle(700);
        assertTrue(texts(info).contains("本周行情回顾"));

        // With the server stopped, the reload gets no reply.
        server.stop();
        try {
            View list = info.findViewById(R.id.infor_ptf_listview);
            pull(list, true); // back to the top (a tab change selects the first row, below the header)
            pull(list, true); // and a pull down reloads
            device.idle(700);
            assertEquals("请求发生了异常，请稍后重试！", latestToast());
        } finally {
            // Restarting in finally leaves a server for later tests even when an assertion above
            // fails.
            server = StubServer.start();
        }
    }

    /**
     * The tab bar's first child is a group that holds one view per tab, by index.
     */
    private static View tab(AtyInformation info, int index) {
        return ((ViewGroup) ((ViewGroup) info.findViewById(R.id.infor_tab)).getChildAt(0)).getChildAt(index);
    }

    /**
     * A page shows when its left edge equals the scroll offset: with 1080px pages and scrollX
     * 1080, the second page is showing. Mid-scroll, no page matches, and this throws.
     */
    private static View pageShowing(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page showing");
    }

    /**
     * Robolectric's shadow records the URL passed to the web view without loading it. The
     * instanceof check makes sure the screen that opened is the article screen.
     */
    private static String loadedUrl(Activity detail) {
        assertTrue(detail instanceof AtyInforDetails);
        return shadowOf((WebView) detail.findViewById(R.id.infor_detail_webView)).getLastLoadedUrl();
    }
}

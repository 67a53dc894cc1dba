/*
 * Drives RequestClient and CommonAdapter against HTTP replies. serve() starts a local server that
 * sends one fixed body, and the section tests feed its URL to postRequestFiltered. The login test
 * uses the shared test server instead, fetching a captcha before logging in.
 */
package com.quarilia.mit_atrade.adapter;

import com.quarilia.mit_atrade.commons.exception.ApiException;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** RequestClient's reply parsing: the login's DATAS text, compressed rows, merged sections. */
public class RequestClientTest extends AppTestBase {

    /** Answers every request with the given body on a free port; returns its URL. */
    private static String serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes, not characters.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/MIS-Adapter/x.action?";
    }

    @Test
    public void loginKeepsDatasAsTextOtherRepliesGetRows() throws Exception {
        // The captcha for SID s1 is fetched first so that latestCaptcha returns a code issued for
        // this session.
        InputStream captcha = new URL("http://127.0.0.1:18080/MIS-Adapter/randomAdapter?SID=s1").openStream();
        captcha.close();
        Map<String, String> login = new HashMap<>();
        login.put("TRADERID", "800001");
        login.put("TRADEPWD", "111111");
        login.put("SID", "s1");
        login.put("VALIDATECODE", server.latestCaptcha());
        Map<String, Object> reply = new CommonAdapter().queryList(login);
        assertEquals("0", reply.get("STATE"));
        assertTrue(reply.get("DATAS") instanceof String);

        // The same login sent a second time is refused with STATE "1", and in that case DATAS
        // arrives as parsed rows, not text.
        Map<String, Object> wrong = new CommonAdapter().queryList(login);
        assertEquals("1", wrong.get("STATE"));
        assertTrue(wrong.get("DATAS") instanceof List);
    }

    @Test
    public void sectionsMergeJqFirstAndFilterDropsDeadPrices() throws Exception {
        // In each section the first DATAS array is the header, so JQ gives rows A01 (12.5) and A02
        // (--), and XS gives X01 (0) and X02 (8).
        String url = serve("{\"JQ\":{\"STATE\":\"0\",\"DATAS\":[[\"WAREID\",\"NEWPRICE\"],[\"A01\",\"12.5\"],[\"A02\",\"--\"]]},"
                + "\"XS\":{\"STATE\":\"0\",\"DATAS\":[[\"WAREID\",\"NEWPRICE\"],[\"X01\",\"0\"],[\"X02\",\"8\"]]}}");
        // Unfiltered, all four rows are kept, with the JQ rows first.
        List<?> all = (List<?>) RequestClient.postRequestFiltered(url, null, false).get("DATAS");
        assertEquals(4, all.size());
        assertEquals("A01", ((Map<?, ?>) all.get(0)).get("WAREID"));
        // Filtering drops A02 (--) and X01 (0), which leaves A01 and then X02.
        List<?> live = (List<?>) RequestClient.postRequestFiltered(url, null, true).get("DATAS");
        assertEquals(2, live.size());
        assertEquals("X02", ((Map<?, ?>) live.get(1)).get("WAREID"));
    }

    @Test
    public void sectionWithoutStateIsRejected() throws Exception {
        // The section has DATAS but no STATE, so an ApiException is expected.
        String url = serve("{\"JQ\":{\"DATAS\":[]}}");
        try {
            RequestClient.postRequestFiltered(url, null, false);
            fail("a reply without STATE was accepted");
        } catch (ApiException expected) {
            // the app treats it as a data-format error
        }
    }
}

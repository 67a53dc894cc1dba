// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes every HTTP request of the replacement server: MIS adapters by their ADAPTER code, the
 * captcha image, news pages, agreement pages and the CSP article adapter.
 */
final class Router implements HttpHandler {

    /** One MIS operation: request parameters in, reply fields out. */
    interface Action {
        Map<String, Object> handle(Map<String, String> params) throws Exception;
    }

    /** A page or other non-MIS answer. */
    interface Page {
        Response handle(String path, Map<String, String> params) throws Exception;
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(Object value) {
            return text("application/json", JSON.toJSONString(value));
        }

        static Response text(String contentType, String body) {
            return new Response(200, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();

    Router(ServerState state) {
        CommonActions.register(this, state);
        NewsActions.register(this, state);
        Logins.register(this, state);
        AccountActions.register(this, state);
        MarketActions.register(this, state);
        FundsActions.register(this, state);
        JqActions.register(this, state);
        SaleActions.register(this, state);
        OtcActions.register(this, state);
        TzpActions.register(this, state);
        NfxgActions.register(this, state);
    }

    void action(String code, Action action) {
        actions.put(code, action);
    }

    /** A page answering every path that starts with the prefix. */
    void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            response = route(path, params);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    Response route(String path, Map<String, String> params) throws Exception {
        for (Map.Entry<String, Page> page : pages.entrySet()) {
            if (path.startsWith(page.getKey())) {
                return page.getValue().handle(path, params);
            }
        }
        if (path.startsWith("/MIS-Adapter/") || path.startsWith("/app/CSP-Adapter/")) {
            Action action = actions.get(params.get("ADAPTER"));
            if (action == null) {
                return Response.json(Replies.fail("9999", "未知的交易代码：" + params.get("ADAPTER")));
            }
            return Response.json(action.handle(params));
        }
        return new Response(404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Form or query text to a map; "%2B" and other escapes are decoded, raw UTF-8 text stays. */
    static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

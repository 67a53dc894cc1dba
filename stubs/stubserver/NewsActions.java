// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * News server paths: pictures (menus, banners), announcements, uploaded images and the agreement
 * pages; on the CSP host the article adapter (YSH4105/YSH4110/YSH4111) and the article page.
 */
final class NewsActions {

    private NewsActions() {
    }

    static void register(Router router, ServerState state) {
        // /app/picture/list?pcno=01 (banners) or 02 (home menu): {code:"0", data:{items:[...]}}
        router.page("/app/picture/list", (path, p) -> {
            JSONArray items = new JSONArray();
            JSONArray pictures = state.section("pictures");
            for (int i = 0; i < pictures.size(); i++) {
                JSONObject picture = pictures.getJSONObject(i);
                if (picture.getString("pcno").equals(p.get("pcno"))) {
                    items.add(picture);
                }
            }
            return Router.Response.json(news(items));
        });
        // /app/announcement/list?offset=<page, from 1>&limit=<rows>: newest first.
        router.page("/app/announcement/list", (path, p) -> {
            JSONArray all = state.section("announcements");
            int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
            int page = Integer.parseInt(p.getOrDefault("offset", "1"));
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * limit; i >= 0 && i < all.size() && items.size() < limit; i++) {
                items.add(all.getJSONObject(i));
            }
            return Router.Response.json(news(items));
        });
        // /app/announcement/view?id=<id>: the announcement with its HTML content.
        router.page("/app/announcement/view", (path, p) -> {
            JSONArray all = state.section("announcements");
            for (int i = 0; i < all.size(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (item.getString("id").equals(p.get("id"))) {
                    JSONObject view = new JSONObject();
                    view.put("title", item.getString("title"));
                    view.put("updateTime", item.getString("update_time"));
                    view.put("content", item.getString("content"));
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("code", "0");
                    reply.put("data", view);
                    return Router.Response.json(reply);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", "1");
            reply.put("msg", "公告不存在");
            return Router.Response.json(reply);
        });
        // Uploaded images: a solid placeholder whose colour follows the file name.
        router.page("/app/upload/", (path, p) -> {
            int rgb = 0x3949AB ^ (path.hashCode() & 0x3F3F3F);
            return new Router.Response(200, "image/png", Png.solid(96, 64, rgb));
        });
        // /xieyi/<name>.html agreement pages.
        router.page("/xieyi/", (path, p) -> {
            String name = path.substring("/xieyi/".length());
            String html = state.data.getJSONObject("pages").getString(name);
            if (html == null) {
                return new Router.Response(404, "text/plain", ("no page " + name).getBytes("UTF-8"));
            }
            return Router.Response.text("text/html", html);
        });
        registerArticles(router, state);
    }

    /**
     * The CSP article adapter (POST /app/CSP-Adapter/yshArticleAdapter, ADAPTER + SIGNATURE) and the
     * article page, from the data file's "articles" (ID CATALOGUE TYPE TITLE CREATE_TIME BODY, FOCUS
     * and IMAGE_URL for the banner ones) and "articleCategories" (NAME).
     */
    private static void registerArticles(Router router, ServerState state) {
        // YSH4111 banners: the focus articles of the TYPE asked, with their picture.
        router.action("YSH4111", p -> {
            if (isEmpty(p.get("SIGNATURE"))) {
                return Replies.fail("1", "签名无效");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JSONObject article : articles(state)) {
                if ("1".equals(article.getString("FOCUS")) && article.getString("TYPE").equals(p.get("TYPE"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("ID", article.getString("ID"));
                    row.put("TITLE", article.getString("TITLE"));
                    row.put("TYPE", article.getString("TYPE"));
                    row.put("SRC", article.getString("IMAGE_URL"));
                    rows.add(row);
                }
            }
            return Replies.rows(rows);
        });
        // YSH4110 categories, in the data file's order.
        router.action("YSH4110", p -> {
            if (isEmpty(p.get("SIGNATURE"))) {
                return Replies.fail("1", "签名无效");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            JSONArray categories = state.section("articleCategories");
            for (int i = 0; i < categories.size(); i++) {
                rows.add(categories.getJSONObject(i));
            }
            return Replies.rows(rows);
        });
        // YSH4105 articles of a CATALOGUE, newest first, COUNT rows: from START_POS, or with
        // QUERY_TYPE=NEXT the ones created before LAST_TIME.
        router.action("YSH4105", p -> {
            if (isEmpty(p.get("SIGNATURE"))) {
                return Replies.fail("1", "签名无效");
            }
            int count = Integer.parseInt(p.getOrDefault("COUNT", "20"));
            boolean next = "NEXT".equals(p.get("QUERY_TYPE"));
            String lastTime = p.getOrDefault("LAST_TIME", "");
            int skip = next || isEmpty(p.get("START_POS")) ? 0 : Integer.parseInt(p.get("START_POS"));
            List<JSONObject> matching = new ArrayList<>();
            for (JSONObject article : articles(state)) {
                if (article.getString("CATALOGUE").equals(p.get("CATALOGUE"))
                        && (!next || article.getString("CREATE_TIME").compareTo(lastTime) < 0)) {
                    matching.add(article);
                }
            }
            matching.sort((a, b) -> b.getString("CREATE_TIME").compareTo(a.getString("CREATE_TIME")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = skip; i < matching.size() && rows.size() < count; i++) {
                JSONObject article = matching.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"ID", "TYPE", "TITLE", "SUB_TITLE", "IMAGE_URL", "FOCUS", "CREATE_TIME"}) {
                    row.put(key, article.getString(key) == null ? "" : article.getString(key));
                }
                // TIME: the row's time text, month-day hour:minute of CREATE_TIME (yyyy-MM-dd HH:mm:ss).
                row.put("TIME", article.getString("CREATE_TIME").substring(5, 16));
                rows.add(row);
            }
            return Replies.rows(rows);
        });
        // The article page: /app/CSP-Adapter/article_view?id=<ID>.
        router.page("/app/CSP-Adapter/article_view", (path, p) -> {
            for (JSONObject article : articles(state)) {
                if (article.getString("ID").equals(p.get("id"))) {
                    return Router.Response.text("text/html", "<html><head><meta charset='utf-8'><title>"
                            + article.getString("TITLE") + "</title></head><body><h3>" + article.getString("TITLE")
                            + "</h3><p>" + article.getString("CREATE_TIME") + "</p>" + article.getString("BODY")
                            + "</body></html>");
                }
            }
            return new Router.Response(404, "text/plain", ("no article " + p.get("id")).getBytes("UTF-8"));
        });
    }

    private static List<JSONObject> articles(ServerState state) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = state.section("articles");
        for (int i = 0; i < all.size(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The news reply form. */
    static Map<String, Object> news(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "0");
        JSONObject wrapper = new JSONObject();
        wrapper.put("items", data);
        reply.put("data", wrapper);
        return reply;
    }
}

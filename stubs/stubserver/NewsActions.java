package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** News server paths: pictures (menus, banners), uploaded images and the agreement pages. */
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

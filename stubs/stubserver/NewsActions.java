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

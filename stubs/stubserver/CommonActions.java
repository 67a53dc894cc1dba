// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** commonAdapter.action: device registration, update check, server time, TOKEN, captcha image. */
final class CommonActions {

    private CommonActions() {
    }

    static void register(Router router, ServerState state) {
        // MT1001 设备信息上报: a device gets one signature, kept across registrations.
        router.action("MT1001", p -> {
            String uqid = p.get("UQID");
            if (uqid == null || uqid.isEmpty()) {
                return Replies.fail("1", "设备识别码为空");
            }
            // Registration can be closed (settings REGISTER = N), e.g. during maintenance.
            if ("N".equals(state.setting("REGISTER", "Y"))) {
                return Replies.fail("1", state.setting("REGISTER_MSG", "暂停设备注册"));
            }
            Map<String, Object> reply = Replies.ok("注册成功");
            synchronized (state) {
                String signature = state.signatures.get(uqid);
                if (signature == null) {
                    signature = state.randomCode("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 24);
                    state.signatures.put(uqid, signature);
                }
                reply.put("SIGNATURE", signature);
            }
            reply.put("RISKFLAG", state.setting("RISKFLAG", "B"));
            reply.put("IS_BIND", state.setting("IS_BIND", "N"));
            reply.put("AGREEFLAG", state.setting("AGREEFLAG", "C"));
            return reply;
        });
        // MT1002 / MT1008 版本检测: "A" when the version sent is the current one.
        Router.Action version = p -> {
            Map<String, Object> reply = Replies.ok();
            String current = state.setting("CURVER", "1.0.0");
            reply.put("CURVER", current);
            reply.put("UPDATEFLG", current.equals(p.get("VERSION")) ? "A" : state.setting("UPDATEFLG", "B"));
            reply.put("RELEASEDATE", state.setting("RELEASEDATE", ""));
            reply.put("UPDATELOG", state.setting("UPDATELOG", ""));
            reply.put("DOWNURL", state.setting("DOWNURL", ""));
            return reply;
        };
        router.action("MT1002", version);
        router.action("MT1008", version);
        // MT1006 服务器时间
        router.action("MT1006", p -> {
            Map<String, Object> reply = Replies.ok();
            reply.put("SYSTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return reply;
        });
        // MT1009 TOKEN: one per submit.
        router.action("MT1009", p -> {
            Map<String, Object> reply = Replies.ok();
            reply.put("TOKEN", state.newToken());
            return reply;
        });
        // 验证码图片: a new code per SID.
        router.page("/MIS-Adapter/randomAdapter", (path, p) -> {
            String code = state.randomCode("0123456789", 4);
            synchronized (state) {
                state.captchas.put(p.get("SID"), code);
                state.lastCaptcha = code;
            }
            return new Router.Response(200, "image/png", Png.digits(code));
        });
    }
}

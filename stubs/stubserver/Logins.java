// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Login of every trade mode: the captcha of the SID, the account's password, then a fresh session
 * password (PWDINDEX) that the later requests of the account send as TRADEPWD.
 */
final class Logins {

    private Logins() {
    }

    static void register(Router router, ServerState state) {
        // MT1003 登录 (JQ, TZP, SALE: MODE says which account book; SALE posts MODE XS).
        router.action("MT1003", p -> login(state, modeOf(p), p.get("TRADERID"), p, "MT1003", null));
    }

    /** The trade mode a request's MODE stands for. */
    static String modeOf(Map<String, String> p) {
        String mode = p.get("MODE");
        return "XS".equals(mode) ? "SALE" : mode;
    }

    /**
     * Checks captcha and password of the account of the mode; on success answers the login reply
     * (ADAPTER echoed so DATAS stays the JSON text the login screen parses) with row 0 holding
     * SYSDATE, CSETPROTOCOL and the given extra fields of the account.
     */
    static Map<String, Object> login(ServerState state, String mode, String id, Map<String, String> p, String adapter,
                                     String[] extraFields) {
        synchronized (state) {
            String code = state.captchas.remove(p.get("SID"));
            if (code != null && code.equals(state.lastCaptcha)) {
                state.lastCaptcha = null;
            }
            if (code == null || !code.equalsIgnoreCase(p.get("VALIDATECODE"))) {
                return Replies.fail("1", "验证码错误");
            }
            Map<String, JSONObject> book = state.accounts.get(mode);
            JSONObject account = book == null || id == null ? null : book.get(id);
            if (account == null || !account.getString("password").equals(p.get("TRADEPWD"))) {
                return Replies.fail("1", "账号或密码错误");
            }
            String pwdIndex = state.randomCode("0123456789abcdef", 32);
            account.put("pwdIndex", pwdIndex);
            // (account helper) NFXG posts its MT1003 through xgTradeAdapter: row 0 must carry MEMBER.
            if (extraFields == null && "NFXG".equals(mode)) {
                extraFields = new String[]{"MEMBER"};
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SYSDATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            row.put("CSETPROTOCOL", account.getBooleanValue("protocolSigned") ? "Y" : "N");
            if (extraFields != null) {
                for (String field : extraFields) {
                    row.put(field, account.getString(field));
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(row);
            Map<String, Object> reply = Replies.rows(rows);
            // 102: right password, but the device is not bound yet.
            if (!account.getBooleanValue("bound")) {
                reply.put("STATE", "102");
                reply.put("MSG", "设备未绑定，请绑定手机");
            } else {
                reply.put("MSG", "登录成功");
            }
            reply.put("ADAPTER", adapter);
            reply.put("PWDINDEX", pwdIndex);
            return reply;
        }
    }
}

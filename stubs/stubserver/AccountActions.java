// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Account area's adapters of the replacement server: binding a mobile and the device with an
 * SMS code (MT1011/MT1010), changing the trade password (MT1004), the account-opening captcha
 * (MT1005) and the account-opening adapters of signUpAdapter (MTKH1001-MTKH1006), and the settings
 * screen's version check (a post with TYPE and VERSION but no ADAPTER).
 */
final class AccountActions {

    private AccountActions() {
    }

    static void register(Router router, ServerState state) {
        // SMS codes sent by MT1011, by "mode/account/mobile"; each binds once.
        Map<String, String> smsCodes = new HashMap<>();
        // Account-opening captchas handed out by MT1005; each opens one account.
        Set<String> signUpCodes = new HashSet<>();
        // MT1011 发送短信验证码: to the mobile being bound, after the account's password.
        router.action("MT1011", p -> {
            synchronized (state) {
                JSONObject account = byPassword(state, p);
                if (account == null) {
                    return Replies.fail("1", "账号或密码错误");
                }
                String mobile = p.get("MOBILE");
                if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
                    return Replies.fail("1", "手机号码格式不正确");
                }
                String code = state.randomCode("0123456789", 6);
                smsCodes.put(smsKey(p), code);
                Map<String, Object> reply = Replies.ok("验证码已发送至" + mobile);
                reply.put("SMSCODE", code);
                return reply;
            }
        });
        // MT1010 绑定手机及设备: the code sent to that mobile for that account, once.
        router.action("MT1010", p -> {
            synchronized (state) {
                JSONObject account = byPassword(state, p);
                if (account == null) {
                    return Replies.fail("1", "账号或密码错误");
                }
                String code = smsCodes.get(smsKey(p));
                if (code == null || !code.equals(p.get("SMSCODE"))) {
                    return Replies.fail("1", "短信验证码错误");
                }
                smsCodes.remove(smsKey(p));
                account.put("mobile", p.get("MOBILE"));
                account.put("uqid", p.get("UQID"));
                account.put("address", p.get("ADDRESS"));
                account.put("bound", true);
                return Replies.ok("绑定成功");
            }
        });
        // MT1004 修改交易密码 (JQ, TZP, SALE): the old plain password, then the new one logs in.
        router.action("MT1004", p -> {
            synchronized (state) {
                JSONObject account = byPassword(state, p);
                if (account == null) {
                    return Replies.fail("1", "原密码错误");
                }
                String newPwd = p.get("NEWPWD");
                if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 15) {
                    return Replies.fail("1", "新密码长度应为6-15位");
                }
                account.put("password", newPwd);
                account.remove("pwdIndex");
                return Replies.ok("修改密码成功");
            }
        });
        // MT1005 开户验证码
        router.action("MT1005", p -> {
            String code = state.randomCode("0123456789", 4);
            synchronized (state) {
                signUpCodes.add(code);
            }
            Map<String, Object> reply = Replies.ok();
            reply.put("CONTENT", code);
            return reply;
        });
        // 设置页的版本检测: TYPE and VERSION posted without an ADAPTER code.
        router.action(null, p -> {
            if (p.get("TYPE") == null || p.get("VERSION") == null) {
                return Replies.fail("9999", "未知的交易代码：null");
            }
            Map<String, Object> reply = Replies.ok();
            String current = state.setting("CURVER", "1.0.0");
            reply.put("UPDATEFLG", current.equals(p.get("VERSION")) ? "A" : state.setting("UPDATEFLG", "B"));
            reply.put("CURVER", current);
            reply.put("RELEASEDATE", state.setting("RELEASEDATE", ""));
            reply.put("UPDATELOG", state.setting("UPDATELOG", ""));
            reply.put("DOWNURL", state.setting("DOWNURL", ""));
            return reply;
        });
        registerSignUp(router, state, signUpCodes);
    }

    /** signUpAdapter.action: lists, checks and the opening of an account in the request's mode. */
    private static void registerSignUp(Router router, ServerState state, Set<String> signUpCodes) {
        // MTKH1001 证件类型 (TYPE 0 个人 / 1 机构)
        router.action("MTKH1001", p -> Replies.rows(rows(signUpData(state).getJSONObject("certificateTypes")
                .getJSONArray(p.getOrDefault("TYPE", "0")))));
        // MTKH1002 结算银行
        router.action("MTKH1002", p -> Replies.rows(rows(signUpData(state).getJSONArray("settlementBanks"))));
        // MTKH1003 开户银行 (结算银行 212)
        router.action("MTKH1003", p -> Replies.rows(rows(signUpData(state).getJSONArray("openBanks"))));
        // MTKH1004 证件号码校验: not yet used by an account of the mode.
        router.action("MTKH1004", p -> {
            synchronized (state) {
                return used(state, p, "certificateNum", p.get("CERTIFICATENUM"))
                        ? Replies.fail("1", "该证件号码已开户") : Replies.ok();
            }
        });
        // MTKH1005 银行卡号校验: 15-19 digits, not yet bound to an account of the mode.
        router.action("MTKH1005", p -> {
            String card = p.get("BANKCARDNUMBER");
            if (card == null || !card.matches("\\d{15,19}")) {
                return Replies.fail("1", "银行卡号格式不正确");
            }
            synchronized (state) {
                return used(state, p, "bankCard", card) ? Replies.fail("1", "该银行卡已绑定其他账户") : Replies.ok();
            }
        });
        // MTKH1006 开户: a new account of the mode with a fresh id and password (device not bound,
        // protocol not signed yet).
        router.action("MTKH1006", p -> {
            synchronized (state) {
                if (!state.useToken(p.get("TOKEN"))) {
                    return Replies.fail("1", "令牌无效，请重新提交");
                }
                if (!signUpCodes.remove(p.get("RANDOMNO"))) {
                    return Replies.fail("1", "验证码错误");
                }
                JSONObject data = signUpData(state);
                JSONArray certTypes = data.getJSONObject("certificateTypes").getJSONArray(p.getOrDefault("TYPE", "0"));
                if (!hasId(certTypes, p.get("CERTIFICATETYPE")) || !hasId(data.getJSONArray("settlementBanks"), p.get("BANKNAME"))) {
                    return Replies.fail("1", "证件类型或结算银行无效");
                }
                if ("212".equals(p.get("BANKNAME")) && !hasId(data.getJSONArray("openBanks"), p.get("BANKCODE"))) {
                    return Replies.fail("1", "请选择开户行");
                }
                if (used(state, p, "certificateNum", p.get("CERTIFICATENUM"))) {
                    return Replies.fail("1", "该证件号码已开户");
                }
                if (used(state, p, "bankCard", p.get("BANKCARDNUMBER"))) {
                    return Replies.fail("1", "该银行卡已绑定其他账户");
                }
                String mode = Logins.modeOf(p);
                Map<String, JSONObject> book = state.accounts.computeIfAbsent(mode, m -> new LinkedHashMap<>());
                long id = 0;
                for (String existing : book.keySet()) {
                    id = Math.max(id, Long.parseLong(existing));
                }
                String newId = String.valueOf(id + 1);
                JSONObject account = new JSONObject(new LinkedHashMap<>());
                account.put("id", newId);
                account.put("password", state.randomCode("0123456789", 6));
                account.put("name", p.get("NAME"));
                account.put("mobile", p.get("MOBILEPHONE"));
                account.put("type", p.get("TYPE"));
                account.put("certificateType", p.get("CERTIFICATETYPE"));
                account.put("certificateNum", p.get("CERTIFICATENUM"));
                account.put("bankName", p.get("BANKNAME"));
                account.put("bankCode", p.get("BANKCODE"));
                account.put("bankCard", p.get("BANKCARDNUMBER"));
                account.put("parentId", p.get("PARENTID"));
                if ("NFXG".equals(mode)) {
                    account.put("MEMBER", "M" + newId);
                }
                JSONObject funds = new JSONObject();
                funds.put("balance", "0.00");
                account.put("funds", funds);
                account.put("bound", false);
                account.put("protocolSigned", false);
                book.put(newId, account);
                Map<String, Object> reply = Replies.ok("开户成功");
                reply.put("TRADEID", newId);
                reply.put("TRADEPWD", account.getString("password"));
                return reply;
            }
        });
    }

    /** The account of the request's mode whose TRADERID and plain TRADEPWD match, or null. */
    private static JSONObject byPassword(ServerState state, Map<String, String> p) {
        Map<String, JSONObject> book = state.accounts.get(Logins.modeOf(p));
        JSONObject account = book == null || p.get("TRADERID") == null ? null : book.get(p.get("TRADERID"));
        return account != null && account.getString("password").equals(p.get("TRADEPWD")) ? account : null;
    }

    private static String smsKey(Map<String, String> p) {
        return Logins.modeOf(p) + "/" + p.get("TRADERID") + "/" + p.get("MOBILE");
    }

    private static JSONObject signUpData(ServerState state) {
        return state.data.getJSONObject("signUp");
    }

    /** Whether an account of the request's mode already holds the value in the field. */
    private static boolean used(ServerState state, Map<String, String> p, String field, String value) {
        Map<String, JSONObject> book = state.accounts.get(Logins.modeOf(p));
        if (book == null || value == null) {
            return false;
        }
        for (JSONObject account : book.values()) {
            if (value.equals(account.getString(field))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasId(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getString("ID").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> rows(JSONArray list) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            rows.add(list.getJSONObject(i));
        }
        return rows;
    }
}

// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The Funds area's adapters of the replacement server: the MTZJ codes of fundsAdapter.action (funds
 * login, deposit, withdrawal, withdrawable funds, today's transfers, bank balance, funds password)
 * and the bank's own deposit/withdrawal page /bankpay/{rj|cj}.html.
 * <p>
 * Each account's "funds" object of the data file holds: balance (the market account's money, also
 * read by the trade modes' funds queries), moneyPwd, bankId, bankName, bankType, bankAcctNo,
 * bankPwd, bankBalance, outLimit (withdrawals allowed per day), isQuery, inPwdType, outPwdType,
 * queryPwdType; this class adds day (date of the day totals), dayIn, dayOut and transfers (today's
 * transfer rows). The money a trade mode holds back for orders may be kept in funds.frozen; it is
 * not withdrawable.
 */
final class FundsActions {

    /** The key the app's CipherUtil encrypts the funds passwords with. */
    private static final String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";

    private static int waterId = 1000;

    private FundsActions() {
    }

    static void register(Router router, ServerState state) {
        // MTZJ9001 资金登录: the funds password opens the bank data and the password types.
        router.action("MTZJ9001", p -> {
            synchronized (state) {
                JSONObject f = funds(state, p);
                if (f == null) {
                    return Replies.fail("1", "资金账号不存在");
                }
                if (!pwd(f, "moneyPwd", p.get("CUSTMONEYPWD"))) {
                    return Replies.fail("1", "资金密码错误");
                }
                Map<String, Object> reply = Replies.ok("资金登录成功");
                reply.put("BANKID", str(f, "bankId"));
                reply.put("BANKNAME", str(f, "bankName"));
                reply.put("BANKTYPE", str(f, "bankType"));
                reply.put("CUSTBANKACCTNO", str(f, "bankAcctNo"));
                reply.put("IFRATE", "0");
                reply.put("MONEYTYPE", "0");
                reply.put("TRADERNO", p.get("CUSTTRADEID"));
                reply.put("ISQUERY", str(f, "isQuery"));
                reply.put("VERSION", "1");
                reply.put("INPWDTYPE", str(f, "inPwdType"));
                reply.put("OUTPWDTYPE", str(f, "outPwdType"));
                reply.put("QUERYPWDTYPE", str(f, "queryPwdType"));
                return reply;
            }
        });
        // MTZJ90012 密码类型 of one transfer kind: IOTYPE 0 withdrawal, 1 deposit, 2 balance query.
        router.action("MTZJ90012", p -> {
            synchronized (state) {
                JSONObject f = funds(state, p);
                if (f == null) {
                    return Replies.fail("1", "资金账号不存在");
                }
                String type = "0".equals(p.get("IOTYPE")) ? "outPwdType" : "1".equals(p.get("IOTYPE")) ? "inPwdType"
                        : "queryPwdType";
                Map<String, Object> reply = Replies.ok();
                reply.put("NEEDFLAG", "Y");
                reply.put("PASSTYPE", str(f, type));
                return reply;
            }
        });
        // MTZJ9004 入金 and MTZJ9005 出金: one TOKEN each, passwords by the account's type.
        router.action("MTZJ9004", p -> submit(state, p, true));
        router.action("MTZJ9005", p -> submit(state, p, false));
        // MTZJ90011 市场可用资金 / 可出资金
        router.action("MTZJ90011", p -> {
            synchronized (state) {
                JSONObject f = funds(state, p);
                if (f == null || !pwd(f, "moneyPwd", p.get("CUSTMONEYPWD"))) {
                    return Replies.fail("1", "资金密码错误");
                }
                Map<String, Object> reply = Replies.ok();
                reply.put("COMPENABLEMONEY", text(available(f)));
                reply.put("COMPOUTMONEY", text(withdrawable(f)));
                return reply;
            }
        });
        // MTZJ9002 当日转账明细, oldest first.
        router.action("MTZJ9002", p -> {
            synchronized (state) {
                JSONObject f = funds(state, p);
                if (f == null || !pwd(f, "moneyPwd", p.get("CUSTMONEYPWD"))) {
                    return Replies.fail("1", "资金密码错误");
                }
                JSONArray rows = today(f).getJSONArray("transfers");
                return Replies.rows(rows.toJavaList(JSONObject.class));
            }
        });
        // MTZJ9006 银行卡余额
        router.action("MTZJ9006", p -> {
            synchronized (state) {
                JSONObject f = funds(state, p);
                if (f == null) {
                    return Replies.fail("1", "资金账号不存在");
                }
                if ("N".equals(f.getString("isQuery"))) {
                    return Replies.fail("1", "该银行不支持查询余额");
                }
                if (!passwordsMatch(f, f.getString("queryPwdType"), p)) {
                    return Replies.fail("1", "1".equals(f.getString("queryPwdType")) ? "银行密码错误" : "资金密码错误");
                }
                Map<String, Object> reply = Replies.ok();
                reply.put("BANKENABLEMONEY", text(money(f, "bankBalance")));
                reply.put("BANKEOUTMONEY", text(money(f, "bankBalance")));
                return reply;
            }
        });
        // MTZJ9003 修改资金密码: both passwords DES-encrypted, Base64 text.
        router.action("MTZJ9003", p -> {
            synchronized (state) {
                JSONObject f = funds(state, p);
                if (f == null) {
                    return Replies.fail("1", "资金账号不存在");
                }
                String current;
                String fresh;
                try {
                    current = decrypt(p.get("CUSTMONEYPWD"));
                    fresh = decrypt(p.get("NCUSTMONEYPWD"));
                } catch (Exception e) {
                    return Replies.fail("1", "密码解密失败");
                }
                if (!pwd(f, "moneyPwd", current)) {
                    return Replies.fail("1", "原资金密码错误");
                }
                f.put("moneyPwd", fresh);
                // An empty MSG lets the app show its own "修改资金密码成功".
                return Replies.ok("");
            }
        });
        // 网银出入金页面 (bank "024"): GET shows the form, POST (CHANGEMONEY, CUSTMONEYPWD) transfers.
        router.page("/bankpay/", (path, p) -> {
            boolean in = !path.startsWith("/bankpay/cj");
            String title = in ? "入金" : "出金";
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>网银" + title
                    + "</title></head><body><h3>网银" + title + "</h3>");
            synchronized (state) {
                String id = p.get("TRADERID");
                JSONObject f = null;
                for (Map<String, JSONObject> book : state.accounts.values()) {
                    if (f == null && id != null && book.get(id) != null) {
                        f = book.get(id).getJSONObject("funds");
                    }
                }
                if (f == null) {
                    html.append("<p>请先登录资金账户</p>");
                } else {
                    if (p.containsKey("CHANGEMONEY")) {
                        Map<String, Object> result = pwd(f, "moneyPwd", p.get("CUSTMONEYPWD"))
                                ? transfer(f, in, p.get("CHANGEMONEY")) : Replies.fail("1", "资金密码错误");
                        html.append("<p>").append(result.get("MSG")).append("</p>");
                    }
                    html.append("<p>交易账号：").append(id).append("</p><p>银行：").append(f.getString("bankName"))
                            .append(" ").append(f.getString("bankAcctNo")).append("</p><p>")
                            .append(in ? "银行余额：" + text(money(f, "bankBalance")) : "可出资金：" + text(withdrawable(f)))
                            .append("</p><form method=\"post\" action=\"").append(path).append("?TRADERID=").append(id)
                            .append("\">金额 <input name=\"CHANGEMONEY\"><br>资金密码 <input type=\"password\""
                                    + " name=\"CUSTMONEYPWD\"><br><input type=\"submit\" value=\"").append(title)
                            .append("\"></form>");
                }
            }
            return Router.Response.text("text/html", html.append("</body></html>").toString());
        });
    }

    /** The funds of the account named by CUSTTRADEID in the request's mode, or null. */
    private static JSONObject funds(ServerState state, Map<String, String> p) {
        Map<String, JSONObject> book = state.accounts.get(Logins.modeOf(p));
        String id = p.get("CUSTTRADEID") != null ? p.get("CUSTTRADEID") : p.get("TRADERNO");
        JSONObject account = book == null || id == null ? null : book.get(id);
        return account == null ? null : account.getJSONObject("funds");
    }

    /** True when the account has the password and it is the one given. */
    private static boolean pwd(JSONObject f, String key, String given) {
        return f.getString(key) != null && f.getString(key).equals(given);
    }

    /** A text field of the funds, "" when the account has none. */
    private static String str(JSONObject f, String key) {
        return f.getString(key) == null ? "" : f.getString(key);
    }

    /** Type "1": the funds password plus the bank password; otherwise the funds password. */
    private static boolean passwordsMatch(JSONObject f, String type, Map<String, String> p) {
        return pwd(f, "moneyPwd", p.get("CUSTMONEYPWD"))
                && (!"1".equals(type) || pwd(f, "bankPwd", p.get("CUSTBANKPASS")));
    }

    private static Map<String, Object> submit(ServerState state, Map<String, String> p, boolean in) {
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "交易令牌无效，请重新提交");
        }
        synchronized (state) {
            JSONObject f = funds(state, p);
            if (f == null) {
                return Replies.fail("1", "资金账号不存在");
            }
            String type = f.getString(in ? "inPwdType" : "outPwdType");
            if (!passwordsMatch(f, type, p)) {
                return Replies.fail("1", "1".equals(type) ? "银行密码错误" : "资金密码错误");
            }
            return transfer(f, in, p.get("CHANGEMONEY"));
        }
    }

    /**
     * Moves the amount between the bank card and the market account: a deposit needs the bank
     * balance, a withdrawal the withdrawable funds. Adds today's transfer row.
     */
    private static Map<String, Object> transfer(JSONObject f, boolean in, String amountText) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText == null ? "" : amountText.trim());
        } catch (NumberFormatException e) {
            return Replies.fail("1", "金额格式不正确");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return Replies.fail("1", "金额格式不正确");
        }
        today(f);
        if (in && amount.compareTo(money(f, "bankBalance")) > 0) {
            return Replies.fail("1", "银行账户余额不足");
        }
        if (!in && amount.compareTo(withdrawable(f)) > 0) {
            return Replies.fail("1", "出金金额超出可出资金" + text(withdrawable(f)) + "元");
        }
        BigDecimal signed = in ? amount : amount.negate();
        f.put("balance", text(money(f, "balance").add(signed)));
        f.put("bankBalance", text(money(f, "bankBalance").subtract(signed)));
        f.put(in ? "dayIn" : "dayOut", text(money(f, in ? "dayIn" : "dayOut").add(amount)));
        JSONObject row = new JSONObject(true);
        row.put("COMPWATERID", String.valueOf(++waterId));
        row.put("TRADETIME", new SimpleDateFormat("HHmmss").format(new Date()));
        row.put("TRADETYPE", in ? "1" : "0");
        row.put("CHANGEMONEY", text(amount));
        row.put("CHECKSTATE", "1");
        row.put("WATERSTATE", "0");
        f.getJSONArray("transfers").add(row);
        return Replies.ok((in ? "入金" : "出金") + "成功，金额" + text(amount) + "元");
    }

    /** The funds with the day totals and transfers of today (a new day starts them again). */
    private static JSONObject today(JSONObject f) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!day.equals(f.getString("day"))) {
            f.put("day", day);
            f.put("dayIn", "0.00");
            f.put("dayOut", "0.00");
            f.put("transfers", new JSONArray());
        }
        return f;
    }

    /** Money of the market account not held back for orders. */
    private static BigDecimal available(JSONObject f) {
        return money(f, "balance").subtract(money(f, "frozen"));
    }

    /** Available funds, at most what is left of today's withdrawal limit. */
    private static BigDecimal withdrawable(JSONObject f) {
        BigDecimal left = money(today(f), "outLimit").subtract(money(f, "dayOut"));
        return available(f).min(left).max(BigDecimal.ZERO);
    }

    private static BigDecimal money(JSONObject f, String key) {
        String value = f.getString(key);
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The plain text of a password the app encrypted with CipherUtil (DES/ECB/PKCS5, Base64). */
    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(CIPHER_KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}

// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The replacement server's state, seeded from the data file and changed by the requests: devices
 * and their signatures, captchas, tokens, accounts per trade mode, wares and their moving prices,
 * news. Every operation that reads or changes it synchronizes on this object.
 */
final class ServerState {

    final JSONObject data;
    /** Accounts per trade mode (JQ, SALE, OTC, TZP, NFXG), by account id. */
    final Map<String, Map<String, JSONObject>> accounts = new HashMap<>();
    /** Device unique id → signature issued at registration. */
    final Map<String, String> signatures = new HashMap<>();
    /** Captcha session id → code shown in its image. */
    final Map<String, String> captchas = new HashMap<>();
    /** The code of the captcha image handed out last, until a login uses it. */
    String lastCaptcha;
    /** Tokens issued by MT1009, each good for one submit. */
    final Set<String> tokens = new HashSet<>();
    final Market market;
    private final SecureRandom random = new SecureRandom();

    private ServerState(JSONObject data) {
        this.data = data;
        JSONObject modes = data.getJSONObject("accounts");
        for (String mode : modes.keySet()) {
            Map<String, JSONObject> byId = new LinkedHashMap<>();
            JSONArray list = modes.getJSONArray(mode);
            for (int i = 0; i < list.size(); i++) {
                JSONObject account = list.getJSONObject(i);
                byId.put(account.getString("id"), account);
            }
            accounts.put(mode, byId);
        }
        market = new Market(this, data.getJSONArray("wares"), data.getJSONArray("blocks"));
    }

    static ServerState load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new ServerState(JSON.parseObject(text));
    }

    void stop() {
        market.stop();
    }

    /** A fresh random code of the given length from the given alphabet. */
    synchronized String randomCode(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    synchronized String newToken() {
        String token = randomCode("0123456789ABCDEF", 16);
        tokens.add(token);
        return token;
    }

    /** Takes a token out of the issued ones; false if it was not issued or already used. */
    synchronized boolean useToken(String token) {
        return token != null && tokens.remove(token);
    }

    /** The account of the mode whose id and session password (PWDINDEX) match, or null. */
    synchronized JSONObject session(String mode, String id, String tradePwd) {
        Map<String, JSONObject> byId = accounts.get(mode);
        JSONObject account = byId == null || id == null ? null : byId.get(id);
        if (account == null || tradePwd == null || !tradePwd.equals(account.getString("pwdIndex"))) {
            return null;
        }
        return account;
    }

    /** A data-file setting as text, or the default. */
    String setting(String key, String defaultValue) {
        JSONObject settings = data.getJSONObject("settings");
        String value = settings == null ? null : settings.getString(key);
        return value == null ? defaultValue : value;
    }

    /** Rows of a data-file section as maps. */
    JSONArray section(String name) {
        JSONArray array = data.getJSONArray(name);
        return array == null ? new JSONArray() : array;
    }
}

// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Otc area's adapters of the replacement server (otcAdapter.action, MTOTC*): the OTC login,
 * ware list and trade rules, positions, limit and best-price orders with stop loss and take profit,
 * taking listings, revokes, deals, funds and the password change.
 * <p>
 * The OTC wares and the other firms' listings come from the data file's "otc" section; each OTC
 * account keeps its positions, pending orders, deals and sequence counters in its own JSONObject
 * ("otcPositions", "otcOrders", "otcDeals"; the data file may seed them as "positions", "orders" and
 * "deals"). Prices are the market's: an OTC ware's WARENO is the market ware's WAREID, a buy
 * fills at BUYPRICE1 and a sell at SALPRICE1 (see {@link #quote}). Resting limit orders and the
 * stop loss / take profit of positions are matched against the current quote before each request of
 * the account is answered.
 */
final class OtcActions {

    private static final String MODE = "OTC";
    private static final String[] WARE_COLUMNS = {"WARENO", "WARENAME", "WARESTATUS", "ISMKOPEN", "ISMKFLAT",
            "ISPRICEOPEN", "ISPRICEFLAT", "POINT"};
    private static final String[] POSITION_COLUMNS = {"WARE_ID", "WARE_NAME", "BUY_SALE", "HOLD_NUM", "HOLD_PRICE",
            "COUNT_PRICE", "HOLD_DIFF", "BUILD_NO", "BUILD_DATE", "DOWNPRICE", "UPPRICE"};
    private static final String[] ORDER_COLUMNS = {"BUYORSAL", "WAREID", "FDATE", "SERIALNO", "WARE_NAME", "ORDER_PRICE",
            "ORDER_NUM", "ORDER_TIME", "DOWNPRICE", "UPPRICE"};
    private static final String[] DEAL_COLUMNS = {"TRANS_NO", "WARE_ID", "WARE_NAME", "BUY_SALE", "OPEN_FLAT",
            "TRANS_PRICE", "TRANS_NUM", "FLAT_DIFF", "TRADE_COMM", "TRANS_DATE", "TRANS_TIME"};
    private static final String[] LISTING_COLUMNS = {"NO", "WAREID", "FM", "SC", "PRICE", "NEWPRICE", "NUM"};
    private static final String[] FUNDS_COLUMNS = {"ACCOUNT_ID", "START_RIGHT", "IN_MONEY", "OUT_MONEY", "TRADE_COMM",
            "FLAT_DIFF", "COUNT_DIFF", "TRADE_BAIL", "FREEZE_BAIL", "FREEZE_COMM", "FREEZE_MONEY", "END_RIGHT",
            "FUND_RISK", "POST_COMM", "ENABLE_MONEY", "CANOUT_MONEY"};
    private static final BigDecimal ZERO = BigDecimal.ZERO;

    private OtcActions() {
    }

    static void register(Router router, ServerState state) {
        // MTOTC1201 登录: TRADERNO is the login id; row 0 carries the trader's ids.
        router.action("MTOTC1201", p -> Logins.login(state, MODE, p.get("TRADERNO"), p, "MTOTC1201",
                new String[]{"TRADERID", "PERCUSTID", "PERCUSTNO"}));
        // MTOTC1202 修改交易密码: TRADEPWD is the old password as typed; the session ends.
        router.action("MTOTC1202", p -> {
            synchronized (state) {
                JSONObject account = state.accounts.get(MODE).get(p.get("TRADERNO"));
                if (account == null || !account.getString("TRADERID").equals(p.get("TRADERID"))) {
                    return Replies.fail("108", "交易员不存在，请重新登录");
                }
                if (!account.getString("password").equals(p.get("TRADEPWD"))) {
                    return Replies.fail("1", "原密码错误");
                }
                String newPwd = p.get("NEWPASSWD");
                if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 15) {
                    return Replies.fail("1", "新密码长度须为6-15位");
                }
                account.put("password", newPwd);
                account.remove("pwdIndex");
                return Replies.ok("");
            }
        });
        router.action("MTOTC1203", p -> withSession(state, p, account -> funds(state, account)));
        router.action("MTOTC1301", p -> withSession(state, p, account -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JSONObject ware : wares(state)) {
                rows.add(ware);
            }
            return Replies.table(Arrays.asList(WARE_COLUMNS), rows);
        }));
        router.action("MTOTC1302", p -> withSession(state, p, account -> wareInfo(state, account, p.get("WAREID"))));
        router.action("MTOTC1401", p -> withSession(state, p, account -> submit(state, account, p)));
        router.action("MTOTC1402", p -> withSession(state, p, account -> close(state, account, p)));
        router.action("MTOTC1403", p -> withSession(state, p, account -> modify(state, account, p)));
        router.action("MTOTC1404", p -> withSession(state, p, account -> revoke(account, p)));
        router.action("MTOTC1501", p -> withSession(state, p, account -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject position : list(account, "otcPositions")) {
                rows.add(valued(state, position));
            }
            return page(p, POSITION_COLUMNS, rows, true);
        }));
        router.action("MTOTC1502", p -> withSession(state, p, account -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject listing : listings(state)) {
                if (listing.getString("BS").equals(p.get("BS")) && listing.getIntValue("NUM") > 0) {
                    JSONObject row = (JSONObject) listing.clone();
                    row.put("NEWPRICE", lastPrice(state, listing.getString("WAREID")));
                    rows.add(row);
                }
            }
            return page(p, LISTING_COLUMNS, rows, false);
        }));
        router.action("MTOTC1503", p -> withSession(state, p,
                account -> page(p, ORDER_COLUMNS, list(account, "otcOrders"), false)));
        router.action("MTOTC1504", p -> withSession(state, p, account -> {
            List<JSONObject> deals = new ArrayList<>(list(account, "otcDeals"));
            Collections.reverse(deals);
            return page(p, DEAL_COLUMNS, deals, false);
        }));
    }

    /** One OTC operation on the session's account. */
    private interface AccountAction {
        Map<String, Object> handle(JSONObject account) throws Exception;
    }

    /**
     * Runs the action for the account whose TRADERNO, TRADERID and session password (PWDINDEX)
     * match, after matching its resting orders and stops against the current quotes.
     */
    private static Map<String, Object> withSession(ServerState state, Map<String, String> p, AccountAction action)
            throws Exception {
        synchronized (state) {
            JSONObject account = state.session(MODE, p.get("TRADERNO"), p.get("TRADEPWD"));
            if (account == null || !account.getString("TRADERID").equals(p.get("TRADERID"))) {
                return Replies.fail("108", "登录已失效，请重新登录");
            }
            settle(state, account);
            return action.handle(account);
        }
    }

    // ---------------------------------------------------------------- data

    private static List<JSONObject> wares(ServerState state) {
        return objects(state.data.getJSONObject("otc").getJSONArray("wares"));
    }

    private static List<JSONObject> listings(ServerState state) {
        return objects(state.data.getJSONObject("otc").getJSONArray("listings"));
    }

    /** The OTC ware of the code, or null. */
    private static JSONObject ware(ServerState state, String wareNo) {
        for (JSONObject ware : wares(state)) {
            if (ware.getString("WARENO").equals(wareNo)) {
                return ware;
            }
        }
        return null;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * The account's list of the given name, created on first use from what the data file seeds
     * ("positions", "orders", "deals"), each seeded item numbered as a new one.
     */
    private static List<JSONObject> list(JSONObject account, String name) {
        JSONArray array = account.getJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            account.put(name, array);
            String seed = name.substring(3).toLowerCase();
            for (JSONObject seeded : objects(account.getJSONArray(seed))) {
                JSONObject item = new JSONObject(new LinkedHashMap<>());
                item.putAll(seeded);
                if ("positions".equals(seed)) {
                    item.put("BUILD_NO", nextNo(account, "P"));
                } else if ("orders".equals(seed)) {
                    item.put("KIND", "OPEN");
                    item.put("SERIALNO", nextNo(account, "O"));
                } else {
                    item.put("TRANS_NO", nextNo(account, "D"));
                }
                array.add(item);
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static void add(JSONObject account, String name, JSONObject item) {
        list(account, name);
        account.getJSONArray(name).add(item);
    }

    private static void remove(JSONObject account, String name, JSONObject item) {
        list(account, name);
        account.getJSONArray(name).remove(item);
    }

    /** The account's next number of the kind (P position, O order, D deal), e.g. "P0001". */
    private static String nextNo(JSONObject account, String kind) {
        int next = account.getIntValue("otcSeq" + kind) + 1;
        account.put("otcSeq" + kind, next);
        return kind + String.format("%04d", next);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- prices

    /**
     * The current quote of the ware as the OTC screens read it (MT2002): {BUYPRICE1, SALPRICE1} =
     * the price a trader buys at and the price a trader sells at, from the market's book.
     */
    private static BigDecimal[] quote(ServerState state, String wareNo) {
        synchronized (state.market) {
            JSONObject ware = state.market.ware(wareNo);
            return new BigDecimal[]{ware.getBigDecimal("BUYPRICE1"), ware.getBigDecimal("SALPRICE1")};
        }
    }

    /** The market ware's latest price as text. */
    private static String lastPrice(ServerState state, String wareNo) {
        synchronized (state.market) {
            JSONObject ware = state.market.ware(wareNo);
            return ware == null ? "0" : ware.getBigDecimal("NEWPRICE").toPlainString();
        }
    }

    private static BigDecimal dec(String text) {
        try {
            return text == null || text.trim().isEmpty() ? ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int point(JSONObject ware) {
        return ware.getIntValue("POINT");
    }

    /** Margin held for quantity at price: price × num × POINT × BAILRATE. */
    private static BigDecimal bail(JSONObject ware, BigDecimal price, int num) {
        return price.multiply(BigDecimal.valueOf((long) num * point(ware))).multiply(ware.getBigDecimal("BAILRATE"));
    }

    /** Fee of a deal: price × num × POINT × COMMRATE. */
    private static BigDecimal fee(JSONObject ware, BigDecimal price, int num) {
        return price.multiply(BigDecimal.valueOf((long) num * point(ware))).multiply(ware.getBigDecimal("COMMRATE"))
                .setScale(2, RoundingMode.HALF_UP);
    }

    /** Profit of closing num of the position at price (buy: price − open, sell: open − price) × num × POINT. */
    private static BigDecimal profit(JSONObject ware, JSONObject position, BigDecimal price, int num) {
        BigDecimal diff = price.subtract(position.getBigDecimal("HOLD_PRICE"));
        if ("2".equals(position.getString("BUY_SALE"))) {
            diff = diff.negate();
        }
        return diff.multiply(BigDecimal.valueOf((long) num * point(ware)));
    }

    /** The price that closes the position now: SALPRICE1 for a buy position, BUYPRICE1 for a sell one. */
    private static BigDecimal closePrice(ServerState state, JSONObject position) {
        BigDecimal[] quote = quote(state, position.getString("WARE_ID"));
        return "1".equals(position.getString("BUY_SALE")) ? quote[1] : quote[0];
    }

    /** The position row with COUNT_PRICE and HOLD_DIFF at the current quote. */
    private static JSONObject valued(ServerState state, JSONObject position) {
        JSONObject row = (JSONObject) position.clone();
        JSONObject ware = ware(state, position.getString("WARE_ID"));
        BigDecimal price = closePrice(state, position);
        row.put("COUNT_PRICE", price.toPlainString());
        row.put("HOLD_DIFF", money(profit(ware, position, price, position.getIntValue("HOLD_NUM"))));
        return row;
    }

    // ---------------------------------------------------------------- matching

    /**
     * Fills the account's resting limit opens whose price the quote has reached (buy when BUYPRICE1
     * ≤ PRICE, sell when SALPRICE1 ≥ PRICE) and closes the positions whose stop loss or take profit
     * the closing quote has reached.
     */
    private static void settle(ServerState state, JSONObject account) {
        for (JSONObject order : list(account, "otcOrders")) {
            if (!"OPEN".equals(order.getString("KIND"))) {
                continue;
            }
            BigDecimal[] quote = quote(state, order.getString("WAREID"));
            BigDecimal limit = order.getBigDecimal("ORDER_PRICE");
            boolean buy = "B".equals(order.getString("BUYORSAL"));
            if (buy ? quote[0].compareTo(limit) <= 0 : quote[1].compareTo(limit) >= 0) {
                remove(account, "otcOrders", order);
                JSONObject ware = ware(state, order.getString("WAREID"));
                open(account, ware, order.getString("BUYORSAL"), buy ? quote[0] : quote[1],
                        order.getIntValue("ORDER_NUM"), order.getString("DOWNPRICE"), order.getString("UPPRICE"));
            }
        }
        for (JSONObject position : list(account, "otcPositions")) {
            BigDecimal down = dec(position.getString("DOWNPRICE"));
            BigDecimal up = dec(position.getString("UPPRICE"));
            BigDecimal price = closePrice(state, position);
            boolean buy = "1".equals(position.getString("BUY_SALE"));
            boolean stopped = down != null && down.signum() > 0
                    && (buy ? price.compareTo(down) <= 0 : price.compareTo(down) >= 0);
            boolean taken = up != null && up.signum() > 0
                    && (buy ? price.compareTo(up) >= 0 : price.compareTo(up) <= 0);
            if (stopped || taken) {
                closePosition(state, account, position, price, position.getIntValue("HOLD_NUM"));
            }
        }
    }

    /**
     * A new position (and its open deal); a stop loss or take profit on it is listed as a pending
     * stop order.
     */
    private static JSONObject open(JSONObject account, JSONObject ware, String buyOrSale, BigDecimal price, int num,
                                   String down, String up) {
        JSONObject position = new JSONObject(new LinkedHashMap<>());
        position.put("WARE_ID", ware.getString("WARENO"));
        position.put("WARE_NAME", ware.getString("WARENAME"));
        position.put("BUY_SALE", "B".equals(buyOrSale) ? "1" : "2");
        position.put("HOLD_NUM", String.valueOf(num));
        position.put("HOLD_PRICE", price.toPlainString());
        position.put("BUILD_NO", nextNo(account, "P"));
        position.put("BUILD_DATE", today());
        position.put("DOWNPRICE", down == null ? "0" : down);
        position.put("UPPRICE", up == null ? "0" : up);
        add(account, "otcPositions", position);
        deal(account, ware, position.getString("BUY_SALE"), "1", price, num, ZERO);
        if (isSet(down) || isSet(up)) {
            stopOrder(account, position);
        }
        return position;
    }

    private static boolean isSet(String price) {
        BigDecimal value = dec(price);
        return value != null && value.signum() > 0;
    }

    /** Lists the position's stop loss / take profit as a pending order (replacing an earlier one). */
    private static void stopOrder(JSONObject account, JSONObject position) {
        removeStopOrder(account, position.getString("BUILD_NO"));
        JSONObject order = new JSONObject(new LinkedHashMap<>());
        order.put("KIND", "STOP");
        order.put("CONTNO", position.getString("BUILD_NO"));
        order.put("BUYORSAL", "1".equals(position.getString("BUY_SALE")) ? "S" : "B");
        order.put("WAREID", position.getString("WARE_ID"));
        order.put("FDATE", today());
        order.put("SERIALNO", nextNo(account, "O"));
        order.put("WARE_NAME", position.getString("WARE_NAME"));
        order.put("ORDER_PRICE", "0");
        order.put("ORDER_NUM", position.getString("HOLD_NUM"));
        order.put("ORDER_TIME", now());
        order.put("DOWNPRICE", position.getString("DOWNPRICE"));
        order.put("UPPRICE", position.getString("UPPRICE"));
        add(account, "otcOrders", order);
    }

    private static void removeStopOrder(JSONObject account, String buildNo) {
        for (JSONObject order : list(account, "otcOrders")) {
            if (buildNo.equals(order.getString("CONTNO"))) {
                remove(account, "otcOrders", order);
            }
        }
    }

    /** Closes num of the position at price: a close deal with the realised profit. */
    private static void closePosition(ServerState state, JSONObject account, JSONObject position, BigDecimal price,
                                      int num) {
        JSONObject ware = ware(state, position.getString("WARE_ID"));
        BigDecimal profit = profit(ware, position, price, num);
        int left = position.getIntValue("HOLD_NUM") - num;
        if (left <= 0) {
            remove(account, "otcPositions", position);
            removeStopOrder(account, position.getString("BUILD_NO"));
        } else {
            position.put("HOLD_NUM", String.valueOf(left));
            for (JSONObject order : list(account, "otcOrders")) {
                if (position.getString("BUILD_NO").equals(order.getString("CONTNO"))) {
                    order.put("ORDER_NUM", String.valueOf(left));
                }
            }
        }
        // The close deal is on the closing side: selling closes a buy position.
        deal(account, ware, "1".equals(position.getString("BUY_SALE")) ? "2" : "1", "2", price, num, profit);
    }

    private static void deal(JSONObject account, JSONObject ware, String buySale, String openFlat, BigDecimal price,
                             int num, BigDecimal profit) {
        JSONObject deal = new JSONObject(new LinkedHashMap<>());
        deal.put("TRANS_NO", nextNo(account, "D"));
        deal.put("WARE_ID", ware.getString("WARENO"));
        deal.put("WARE_NAME", ware.getString("WARENAME"));
        deal.put("BUY_SALE", buySale);
        deal.put("OPEN_FLAT", openFlat);
        deal.put("TRANS_PRICE", price.toPlainString());
        deal.put("TRANS_NUM", String.valueOf(num));
        deal.put("FLAT_DIFF", money(profit));
        deal.put("TRADE_COMM", money(fee(ware, price, num)));
        deal.put("TRANS_DATE", today());
        deal.put("TRANS_TIME", now());
        add(account, "otcDeals", deal);
    }

    // ---------------------------------------------------------------- funds and limits

    /** Held quantity of the ware on the side ("1" buy, "2" sell). */
    private static int held(JSONObject account, String wareNo, String buySale) {
        int total = 0;
        for (JSONObject position : list(account, "otcPositions")) {
            if (position.getString("WARE_ID").equals(wareNo) && position.getString("BUY_SALE").equals(buySale)) {
                total += position.getIntValue("HOLD_NUM");
            }
        }
        return total;
    }

    /** Quantity of the ware on the side ("B"/"S") in resting limit opens. */
    private static int pending(JSONObject account, String wareNo, String buyOrSale) {
        int total = 0;
        for (JSONObject order : list(account, "otcOrders")) {
            if ("OPEN".equals(order.getString("KIND")) && order.getString("WAREID").equals(wareNo)
                    && order.getString("BUYORSAL").equals(buyOrSale)) {
                total += order.getIntValue("ORDER_NUM");
            }
        }
        return total;
    }

    /** The account's funds row (MTOTC1203 DATAS[0]) from its balance, positions, orders and today's deals. */
    private static Map<String, Object> fundsRow(ServerState state, JSONObject account) {
        BigDecimal start = account.getJSONObject("funds").getBigDecimal("balance");
        BigDecimal flat = ZERO;
        BigDecimal comm = ZERO;
        String today = today();
        for (JSONObject deal : list(account, "otcDeals")) {
            if (today.equals(deal.getString("TRANS_DATE"))) {
                flat = flat.add(deal.getBigDecimal("FLAT_DIFF"));
                comm = comm.add(deal.getBigDecimal("TRADE_COMM"));
            }
        }
        BigDecimal bail = ZERO;
        BigDecimal floating = ZERO;
        for (JSONObject position : list(account, "otcPositions")) {
            JSONObject ware = ware(state, position.getString("WARE_ID"));
            int num = position.getIntValue("HOLD_NUM");
            bail = bail.add(bail(ware, position.getBigDecimal("HOLD_PRICE"), num));
            floating = floating.add(profit(ware, position, closePrice(state, position), num));
        }
        BigDecimal freezeBail = ZERO;
        BigDecimal freezeComm = ZERO;
        for (JSONObject order : list(account, "otcOrders")) {
            if ("OPEN".equals(order.getString("KIND"))) {
                JSONObject ware = ware(state, order.getString("WAREID"));
                BigDecimal price = order.getBigDecimal("ORDER_PRICE");
                freezeBail = freezeBail.add(bail(ware, price, order.getIntValue("ORDER_NUM")));
                freezeComm = freezeComm.add(fee(ware, price, order.getIntValue("ORDER_NUM")));
            }
        }
        BigDecimal end = start.add(flat).subtract(comm);
        BigDecimal enable = end.subtract(bail).subtract(freezeBail).subtract(freezeComm);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ACCOUNT_ID", account.getString("id"));
        row.put("START_RIGHT", money(start));
        row.put("IN_MONEY", "0.00");
        row.put("OUT_MONEY", "0.00");
        row.put("TRADE_COMM", money(comm));
        row.put("FLAT_DIFF", money(flat));
        row.put("COUNT_DIFF", money(floating));
        row.put("TRADE_BAIL", money(bail));
        row.put("FREEZE_BAIL", money(freezeBail));
        row.put("FREEZE_COMM", money(freezeComm));
        row.put("FREEZE_MONEY", money(freezeBail.add(freezeComm)));
        row.put("END_RIGHT", money(end));
        row.put("FUND_RISK", end.signum() > 0 ? money(bail.multiply(BigDecimal.valueOf(100)).divide(end, 2,
                RoundingMode.HALF_UP)) : "0.00");
        row.put("POST_COMM", "0.00");
        row.put("ENABLE_MONEY", money(enable));
        row.put("CANOUT_MONEY", money(enable.max(ZERO)));
        return row;
    }

    private static Map<String, Object> funds(ServerState state, JSONObject account) {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(fundsRow(state, account));
        return Replies.table(Arrays.asList(FUNDS_COLUMNS), rows);
    }

    /**
     * How much the trader can open on the side now: the ware's MAXHOLD less what is held and
     * pending on that side, and no more than the available money pays for (margin and fee), in
     * whole lots.
     */
    private static int maxOpen(ServerState state, JSONObject account, JSONObject ware, String buyOrSale) {
        BigDecimal[] quote = quote(state, ware.getString("WARENO"));
        BigDecimal price = "B".equals(buyOrSale) ? quote[0] : quote[1];
        int byHold = ware.getIntValue("MAXHOLD") - held(account, ware.getString("WARENO"), "B".equals(buyOrSale) ? "1" : "2")
                - pending(account, ware.getString("WARENO"), buyOrSale);
        BigDecimal enable = new BigDecimal((String) fundsRow(state, account).get("ENABLE_MONEY"));
        BigDecimal perUnit = bail(ware, price, 1).add(price.multiply(BigDecimal.valueOf(point(ware)))
                .multiply(ware.getBigDecimal("COMMRATE")));
        int byMoney = perUnit.signum() > 0 ? enable.max(ZERO).divide(perUnit, 0, RoundingMode.DOWN).intValue() : byHold;
        int lot = Math.max(1, ware.getIntValue("MINTRADE"));
        int max = Math.max(0, Math.min(byHold, byMoney));
        return max / lot * lot;
    }

    private static Map<String, Object> wareInfo(ServerState state, JSONObject account, String wareNo) {
        JSONObject ware = ware(state, wareNo);
        if (ware == null) {
            return Replies.fail("1", "品种不存在：" + wareNo);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("WARENO", wareNo);
        row.put("MINTRADE", ware.getString("MINTRADE"));
        row.put("MINPRICE", ware.getString("MINPRICE"));
        row.put("MAXBQTY", String.valueOf(maxOpen(state, account, ware, "B")));
        row.put("MAXSQTY", String.valueOf(maxOpen(state, account, ware, "S")));
        row.put("ONCENUM", ware.getString("ONCENUM"));
        // A buy closes sell positions and a sell closes buy positions.
        row.put("BTRANSNUM", String.valueOf(held(account, wareNo, "2")));
        row.put("STRANSNUM", String.valueOf(held(account, wareNo, "1")));
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        return Replies.table(new ArrayList<>(row.keySet()), rows);
    }

    // ---------------------------------------------------------------- orders

    /** Quantity text as a whole number ("20" or "20.00"), or -1. */
    private static int quantity(String text) {
        BigDecimal value = dec(text);
        if (value == null || value.signum() <= 0) {
            return -1;
        }
        try {
            return value.intValueExact();
        } catch (ArithmeticException e) {
            return -1;
        }
    }

    /** Checks the token, the ware and the quantity common to every order; null when they pass. */
    private static Map<String, Object> orderCheck(ServerState state, Map<String, String> p, JSONObject ware, int num) {
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "TOKEN无效或已使用，请重新提交");
        }
        if (ware == null) {
            return Replies.fail("1", "品种不存在：" + p.get("WAREID"));
        }
        if ("2".equals(ware.getString("WARESTATUS"))) {
            return Replies.fail("1", "该品种被挂起，不能交易");
        }
        if (num <= 0) {
            return Replies.fail("1", "委托数量不正确");
        }
        if (num > ware.getIntValue("ONCENUM")) {
            return Replies.fail("1", "单笔最大下单量为" + ware.getString("ONCENUM"));
        }
        return null;
    }

    /** The quote of the side has moved from the price the trader saw by more than DIFPOINT steps. */
    private static boolean slipped(JSONObject ware, Map<String, String> p, BigDecimal fill) {
        BigDecimal points = dec(p.get("DIFPOINT"));
        BigDecimal seen = dec(p.get("PRICE"));
        if (points == null || points.signum() <= 0 || seen == null) {
            return false;
        }
        return fill.subtract(seen).abs().compareTo(points.multiply(ware.getBigDecimal("MINPRICE"))) > 0;
    }

    /** Margin and fee of an open against the available money. */
    private static boolean affordable(ServerState state, JSONObject account, JSONObject ware, BigDecimal price, int num) {
        BigDecimal enable = new BigDecimal((String) fundsRow(state, account).get("ENABLE_MONEY"));
        return bail(ware, price, num).add(fee(ware, price, num)).compareTo(enable) <= 0;
    }

    /** MTOTC1401: limit open, best-price open, take a listing, or a stop loss / take profit on a position. */
    private static Map<String, Object> submit(ServerState state, JSONObject account, Map<String, String> p) {
        JSONObject ware = ware(state, p.get("WAREID"));
        int num = quantity(p.get("NUM"));
        String side = p.get("BUYORSAL");
        if (!"B".equals(side) && !"S".equals(side)) {
            return Replies.fail("1", "买卖方向不正确");
        }
        Map<String, Object> failed = orderCheck(state, p, ware, num);
        if (p.containsKey("CONTNO")) {
            return failed != null ? failed : setStops(account, ware, p, num);
        }
        if (p.containsKey("ORDNO")) {
            return failed != null ? failed : take(state, account, ware, p, num);
        }
        if (failed != null) {
            return failed;
        }
        if (num > maxOpen(state, account, ware, side)) {
            return Replies.fail("1", "委托数量大于最大可" + ("B".equals(side) ? "买" : "卖") + "量");
        }
        if (num % Math.max(1, ware.getIntValue("MINTRADE")) != 0) {
            return Replies.fail("1", "数量必须为最小买卖单位的整数倍");
        }
        BigDecimal[] quote = quote(state, ware.getString("WARENO"));
        if (p.containsKey("DIFPOINT")) {
            // 最优价建仓: fills at once at the side's quote.
            if (!"1".equals(ware.getString("ISMKOPEN"))) {
                return Replies.fail("1", "该品种当前不允许最优建仓");
            }
            BigDecimal fill = "B".equals(side) ? quote[0] : quote[1];
            if (slipped(ware, p, fill)) {
                return Replies.fail("1", "价格变动超出成交点差，当前价格：" + fill.toPlainString());
            }
            if (!affordable(state, account, ware, fill, num)) {
                return Replies.fail("1", "可用资金不足");
            }
            open(account, ware, side, fill, num, "0", "0");
            return Replies.ok("建仓成功，成交价：" + fill.toPlainString());
        }
        // 指价建仓: a resting order at the limit price.
        if (!"1".equals(ware.getString("ISPRICEOPEN"))) {
            return Replies.fail("1", "该品种当前不允许指价建仓");
        }
        BigDecimal price = dec(p.get("PRICE"));
        if (price == null || price.signum() <= 0
                || price.remainder(ware.getBigDecimal("MINPRICE")).signum() != 0) {
            return Replies.fail("1", "委托价格不正确");
        }
        BigDecimal down = dec(p.get("DOWNPRICE"));
        BigDecimal up = dec(p.get("UPPRICE"));
        if (down == null || up == null) {
            return Replies.fail("1", "止损止盈价格不正确");
        }
        boolean buy = "B".equals(side);
        if (down.signum() > 0 && (buy ? down.compareTo(price) >= 0 : down.compareTo(price) <= 0)) {
            return Replies.fail("1", "止损价格需要" + (buy ? "小于" : "大于") + "委托价格");
        }
        if (up.signum() > 0 && (buy ? up.compareTo(price) <= 0 : up.compareTo(price) >= 0)) {
            return Replies.fail("1", "止盈价格需要" + (buy ? "大于" : "小于") + "委托价格");
        }
        if (!affordable(state, account, ware, price, num)) {
            return Replies.fail("1", "可用资金不足");
        }
        JSONObject order = new JSONObject(new LinkedHashMap<>());
        order.put("KIND", "OPEN");
        order.put("BUYORSAL", side);
        order.put("WAREID", ware.getString("WARENO"));
        order.put("FDATE", today());
        order.put("SERIALNO", nextNo(account, "O"));
        order.put("WARE_NAME", ware.getString("WARENAME"));
        order.put("ORDER_PRICE", price.toPlainString());
        order.put("ORDER_NUM", String.valueOf(num));
        order.put("ORDER_TIME", now());
        order.put("DOWNPRICE", down.signum() > 0 ? down.toPlainString() : "0");
        order.put("UPPRICE", up.signum() > 0 ? up.toPlainString() : "0");
        add(account, "otcOrders", order);
        // A limit the quote has already reached fills at once.
        settle(state, account);
        return Replies.ok("委托成功，委托号：" + order.getString("SERIALNO"));
    }

    /** The account's position of the contract number, or null. */
    private static JSONObject position(JSONObject account, String buildNo) {
        for (JSONObject position : list(account, "otcPositions")) {
            if (position.getString("BUILD_NO").equals(buildNo)) {
                return position;
            }
        }
        return null;
    }

    /** 指价平仓: puts a stop loss / take profit on the position (form 4 of MTOTC1401). */
    private static Map<String, Object> setStops(JSONObject account, JSONObject ware, Map<String, String> p, int num) {
        if (!"1".equals(ware.getString("ISPRICEFLAT"))) {
            return Replies.fail("1", "该品种当前不允许指价平仓");
        }
        JSONObject position = position(account, p.get("CONTNO"));
        if (position == null || !position.getString("WARE_ID").equals(ware.getString("WARENO"))) {
            return Replies.fail("1", "持仓不存在：" + p.get("CONTNO"));
        }
        boolean buyPosition = "1".equals(position.getString("BUY_SALE"));
        if (!p.get("BUYORSAL").equals(buyPosition ? "S" : "B")) {
            return Replies.fail("1", "平仓方向不正确");
        }
        if (num > position.getIntValue("HOLD_NUM")) {
            return Replies.fail("1", "平仓数量大于持仓量");
        }
        BigDecimal down = dec(p.get("DOWNPRICE"));
        BigDecimal up = dec(p.get("UPPRICE"));
        if (down == null || up == null || (down.signum() <= 0 && up.signum() <= 0)) {
            return Replies.fail("1", "请设置止损或止盈价格");
        }
        position.put("DOWNPRICE", down.signum() > 0 ? down.toPlainString() : "0");
        position.put("UPPRICE", up.signum() > 0 ? up.toPlainString() : "0");
        stopOrder(account, position);
        return Replies.ok("止损止盈设置成功");
    }

    /** 摘牌: a deal against another firm's listing at the price shown to the trader (form 3). */
    private static Map<String, Object> take(ServerState state, JSONObject account, JSONObject ware,
                                            Map<String, String> p, int num) {
        JSONObject listing = null;
        for (JSONObject candidate : listings(state)) {
            if (candidate.getString("NO").equals(p.get("ORDNO"))) {
                listing = candidate;
            }
        }
        // Buying takes a sell listing, selling a buy listing.
        String wanted = "B".equals(p.get("BUYORSAL")) ? "S" : "B";
        if (listing == null || listing.getIntValue("NUM") <= 0 || !wanted.equals(listing.getString("BS"))
                || !listing.getString("WAREID").equals(ware.getString("WARENO"))) {
            return Replies.fail("1", "挂牌单不存在或已摘完");
        }
        if (!listing.getString("FM").equals(p.get("BSCUSTNO"))) {
            return Replies.fail("1", "挂牌方不符");
        }
        if (num > listing.getIntValue("NUM")) {
            return Replies.fail("1", "摘牌数量大于挂牌剩余数量：" + listing.getString("NUM"));
        }
        BigDecimal price = dec(p.get("PRICE"));
        if (price == null || price.signum() <= 0) {
            return Replies.fail("1", "摘牌价格不正确");
        }
        if (!affordable(state, account, ware, price, num)) {
            return Replies.fail("1", "可用资金不足");
        }
        listing.put("NUM", String.valueOf(listing.getIntValue("NUM") - num));
        JSONObject position = open(account, ware, p.get("BUYORSAL"), price, num, "0", "0");
        return Replies.ok("摘牌成功，持仓单号：" + position.getString("BUILD_NO"));
    }

    /** MTOTC1402: best-price close of one position (OPENFLAT "C" with CONTNO) or of the side, oldest first. */
    private static Map<String, Object> close(ServerState state, JSONObject account, Map<String, String> p) {
        JSONObject ware = ware(state, p.get("WAREID"));
        int num = quantity(p.get("NUM"));
        String side = p.get("BUYORSAL");
        if (!"B".equals(side) && !"S".equals(side)) {
            return Replies.fail("1", "买卖方向不正确");
        }
        Map<String, Object> failed = orderCheck(state, p, ware, num);
        if (failed != null) {
            return failed;
        }
        if (!"1".equals(ware.getString("ISMKFLAT"))) {
            return Replies.fail("1", "该品种当前不允许最优平仓");
        }
        // Buying closes sell positions, selling closes buy positions.
        String closes = "B".equals(side) ? "2" : "1";
        List<JSONObject> targets = new ArrayList<>();
        if ("C".equals(p.get("OPENFLAT"))) {
            JSONObject position = position(account, p.get("CONTNO"));
            if (position == null || !closes.equals(position.getString("BUY_SALE"))
                    || !position.getString("WARE_ID").equals(ware.getString("WARENO"))) {
                return Replies.fail("1", "持仓不存在：" + p.get("CONTNO"));
            }
            targets.add(position);
        } else {
            for (JSONObject position : list(account, "otcPositions")) {
                if (position.getString("WARE_ID").equals(ware.getString("WARENO"))
                        && closes.equals(position.getString("BUY_SALE"))) {
                    targets.add(position);
                }
            }
        }
        int held = 0;
        for (JSONObject position : targets) {
            held += position.getIntValue("HOLD_NUM");
        }
        if (num > held) {
            return Replies.fail("1", "平仓数量大于持仓量：" + held);
        }
        BigDecimal[] quote = quote(state, ware.getString("WARENO"));
        BigDecimal fill = "B".equals(side) ? quote[0] : quote[1];
        if (slipped(ware, p, fill)) {
            return Replies.fail("1", "价格变动超出成交点差，当前价格：" + fill.toPlainString());
        }
        int left = num;
        for (Iterator<JSONObject> it = targets.iterator(); it.hasNext() && left > 0; ) {
            JSONObject position = it.next();
            int part = Math.min(left, position.getIntValue("HOLD_NUM"));
            closePosition(state, account, position, fill, part);
            left -= part;
        }
        return Replies.ok("平仓成功，成交价：" + fill.toPlainString());
    }

    /** MTOTC1403: new price / quantity / stops of a resting limit open. */
    private static Map<String, Object> modify(ServerState state, JSONObject account, Map<String, String> p) {
        for (JSONObject order : list(account, "otcOrders")) {
            if ("OPEN".equals(order.getString("KIND")) && order.getString("SERIALNO").equals(p.get("SERIALNO"))
                    && order.getString("FDATE").equals(p.get("FDATE"))) {
                BigDecimal price = dec(p.get("PRICE"));
                int num = quantity(p.get("NUM"));
                if (price == null || price.signum() <= 0 || num <= 0) {
                    return Replies.fail("1", "委托价格或数量不正确");
                }
                order.put("ORDER_PRICE", price.toPlainString());
                order.put("ORDER_NUM", String.valueOf(num));
                if (p.containsKey("DOWNPRICE")) {
                    order.put("DOWNPRICE", isSet(p.get("DOWNPRICE")) ? p.get("DOWNPRICE") : "0");
                }
                if (p.containsKey("UPPRICE")) {
                    order.put("UPPRICE", isSet(p.get("UPPRICE")) ? p.get("UPPRICE") : "0");
                }
                settle(state, account);
                return Replies.ok("改单成功");
            }
        }
        return Replies.fail("1", "委托单不存在或已成交");
    }

    /** MTOTC1404: revokes the listed pending orders; a revoked stop clears its position's stop prices. */
    private static Map<String, Object> revoke(JSONObject account, Map<String, String> p) {
        String[] sides = split(p.get("BUYORSAL"));
        String[] wares = split(p.get("WAREID"));
        String[] dates = split(p.get("FDATE"));
        String[] serials = split(p.get("SERIALNO"));
        if (serials.length == 0 || sides.length != serials.length || wares.length != serials.length
                || dates.length != serials.length) {
            return Replies.fail("1", "撤单参数不正确");
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < serials.length; i++) {
            JSONObject match = null;
            for (JSONObject order : list(account, "otcOrders")) {
                if (order.getString("SERIALNO").equals(serials[i]) && order.getString("FDATE").equals(dates[i])
                        && order.getString("WAREID").equals(wares[i]) && order.getString("BUYORSAL").equals(sides[i])) {
                    match = order;
                }
            }
            if (match == null) {
                return Replies.fail("1", "委托单" + serials[i] + "已成交或已撤销");
            }
            found.add(match);
        }
        for (JSONObject order : found) {
            remove(account, "otcOrders", order);
            if ("STOP".equals(order.getString("KIND"))) {
                JSONObject position = position(account, order.getString("CONTNO"));
                if (position != null) {
                    position.put("DOWNPRICE", "0");
                    position.put("UPPRICE", "0");
                }
            }
        }
        return Replies.ok("");
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split(",");
    }

    /**
     * One page (ROWS, PAGE 1-based) of the rows in the compressed form; with pageCount the MSG is
     * the total page count (the position query), otherwise the usual success message.
     */
    private static Map<String, Object> page(Map<String, String> p, String[] columns, List<JSONObject> rows,
                                            boolean pageCount) {
        int size = Math.max(1, quantity(p.get("ROWS")));
        int page = Math.max(1, quantity(p.get("PAGE")));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> reply = Replies.table(Arrays.asList(columns), rows.subList(from, to));
        if (pageCount) {
            reply.put("MSG", String.valueOf((rows.size() + size - 1) / size));
        }
        return reply;
    }
}

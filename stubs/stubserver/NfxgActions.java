// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The Nfxg area's adapters of the replacement server: xgTradeAdapter.action, codes MTXG1001-MTXG1404
 * (protocol: nfxg.md). The NFXG login (MT1003 with MODE NFXG) is Logins' (row 0 carries MEMBER).
 * <p>
 * An NFXG account's book is kept in its data-file object under "nfxg": positions (one per ware,
 * side B = goods held, side S = goods borrowed and sold, 融货), orders, deals, condition orders,
 * stop-loss / take-profit orders, and the packages (套餐) bought with their fee quota. Its money is
 * the "funds" object's balance (shared with the funds pages); what is held back is written to
 * funds.frozen after every change: the open orders' MARGIN (a buy: price × quantity; a sell beyond
 * the free goods: price × that part) and, for a sell position, twice its value at the average
 * price (the sale's proceeds plus as much again as collateral).
 * <p>
 * Orders deal in full against the ware's book: a buy at or above the best ask (a market order at
 * once) deals at the ask, a sell at or below the best bid at the bid; other orders rest until a
 * price step of the market reaches them. On every step the resting orders, the condition orders
 * (最新价 ≥ / ≤ the trigger → an order at their price) and the stop orders (the price crosses the
 * stop loss or the take profit → the position is closed at the market) of the ware are checked.
 * Rows seeded with DAYSAGO are dated that many days back (history queries show the days before
 * today).
 */
final class NfxgActions {

    private static final int PAGE_ROWS = 20;

    private final ServerState state;
    private final JSONObject onceNum;
    private final JSONArray comboList;
    private long nextSerial = 60001;
    private long nextDeal = 80001;
    private long nextBill = 1;

    private NfxgActions(ServerState state) {
        this.state = state;
        JSONObject settings = state.data.getJSONObject("nfxg");
        if (settings == null) {
            settings = new JSONObject();
        }
        onceNum = settings.getJSONObject("onceNum") == null ? new JSONObject() : settings.getJSONObject("onceNum");
        comboList = settings.getJSONArray("combos") == null ? new JSONArray() : settings.getJSONArray("combos");
        for (JSONObject account : state.accounts.get("NFXG").values()) {
            book(account);
            syncFrozen(account);
        }
    }

    static void register(Router router, ServerState state) {
        NfxgActions xg = new NfxgActions(state);
        router.action("MTXG1001", xg::signAgreement);
        router.action("MTXG1002", xg::modifyPassword);
        router.action("MTXG1101", p -> xg.session(p, xg::wares));
        router.action("MTXG1102", p -> xg.session(p, xg::wareInfo));
        router.action("MTXG1103", p -> xg.session(p, (a, q) -> Replies.rows(xg.holdingRows(a))));
        router.action("MTXG1104", p -> xg.session(p, (a, q) -> Replies.rows(xg.orderRows(a, true))));
        router.action("MTXG1105", p -> xg.session(p, (a, q) -> xg.page(q, xg.orderRows(a, true))));
        router.action("MTXG1106", p -> xg.session(p, xg::submitOrder));
        router.action("MTXG1107", p -> xg.token(p, xg::submitOrder));
        router.action("MTXG1108", p -> xg.token(p, xg::revokeOrders));
        router.action("MTXG1109", p -> xg.session(p, (a, q) -> Replies.rows(xg.revocableRows(a))));
        router.action("MTXG1110", p -> xg.token(p, xg::revokeOrders));
        router.action("MTXG1111", p -> xg.session(p, (a, q) -> xg.page(q, xg.orderRows(a, false))));
        router.action("MTXG1112", p -> xg.session(p, (a, q) -> Replies.rows(xg.dealRows(a, true))));
        router.action("MTXG1113", p -> xg.session(p, (a, q) -> xg.page(q, xg.dealRows(a, false))));
        router.action("MTXG1114", p -> xg.session(p, (a, q) -> Replies.rows(List.of(xg.fundsRow(a)))));
        router.action("MTXG1115", p -> xg.session(p, (a, q) -> Replies.rows(xg.ownRows(a))));
        router.action("MTXG1201", p -> xg.session(p, xg::position));
        router.action("MTXG1202", p -> xg.session(p, (a, q) -> Replies.rows(xg.conditionRows(a))));
        router.action("MTXG1203", p -> xg.token(p, xg::placeCondition));
        router.action("MTXG1204", p -> xg.token(p, xg::cancelCondition));
        router.action("MTXG1301", p -> xg.session(p, (a, q) -> Replies.rows(xg.stopRows(a))));
        router.action("MTXG1302", p -> xg.token(p, xg::submitStopOrder));
        router.action("MTXG1303", p -> xg.token(p, xg::cancelStopOrder));
        router.action("MTXG1401", p -> xg.session(p, (a, q) -> Replies.rows(List.of(xg.book(a).getJSONObject("quota")))));
        router.action("MTXG1402", p -> xg.session(p, (a, q) -> Replies.rows(xg.myComboRows(a))));
        router.action("MTXG1403", p -> xg.session(p, (a, q) -> Replies.rows(objects(xg.comboList))));
        router.action("MTXG1404", p -> xg.token(p, xg::applyCombo));
        state.market.addListener(xg::onTick);
    }

    /** One operation of a logged-in account. */
    private interface AccountAction {
        Map<String, Object> handle(JSONObject account, Map<String, String> p);
    }

    /** Runs the operation for the account of TRADERID / TRADEPWD (PWDINDEX); STATE 108 without. */
    private Map<String, Object> session(Map<String, String> p, AccountAction action) {
        synchronized (state) {
            JSONObject account = state.session("NFXG", p.get("TRADERID"), p.get("TRADEPWD"));
            if (account == null) {
                return Replies.fail("108", "登录已失效，请重新登录");
            }
            Map<String, Object> reply = action.handle(account, p);
            syncFrozen(account);
            return reply;
        }
    }

    /** As session, for submits that must carry a TOKEN issued by MT1009 and not used yet. */
    private Map<String, Object> token(Map<String, String> p, AccountAction action) {
        return session(p, (a, q) -> state.useToken(q.get("TOKEN")) ? action.handle(a, q)
                : Replies.fail("1", "交易令牌无效，请重新提交"));
    }

    // ---- login, protocol, password ----

    /**
     * MTXG1001: the trading protocol is signed; later logins answer CSETPROTOCOL Y. The app sends it
     * for the account of whatever trade mode is logging in (MODE), not only NFXG.
     */
    private Map<String, Object> signAgreement(Map<String, String> p) {
        synchronized (state) {
            JSONObject account = state.session(Logins.modeOf(p), p.get("TRADERID"), p.get("TRADEPWD"));
            if (account == null) {
                return Replies.fail("108", "登录已失效，请重新登录");
            }
            account.put("protocolSigned", true);
            return Replies.ok("签署成功");
        }
    }

    /** MTXG1002: the old (login) password must match; the session ends with the change. */
    private Map<String, Object> modifyPassword(Map<String, String> p) {
        synchronized (state) {
            String id = p.get("TRADERID");
            JSONObject account = id == null ? null : state.accounts.get("NFXG").get(id);
            if (account == null) {
                return Replies.fail("1", "账号不存在");
            }
            if (!account.getString("password").equals(p.get("OLDPWD"))) {
                return Replies.fail("1", "原密码错误");
            }
            String fresh = p.get("NEWPWD");
            if (fresh == null || fresh.length() < 6 || fresh.length() > 15) {
                return Replies.fail("1", "新密码须为6-15位");
            }
            account.put("password", fresh);
            account.remove("pwdIndex");
            // An empty MSG lets the app show its own text.
            return Replies.ok("");
        }
    }

    // ---- wares and positions ----

    /** MTXG1101: the wares the account can trade. */
    private Map<String, Object> wares(JSONObject account, Map<String, String> p) {
        return Replies.rows(state.market.wareRows());
    }

    /** MTXG1102: limits, tick, per-order maximum and the account's orderable quantities. */
    private Map<String, Object> wareInfo(JSONObject account, Map<String, String> p) {
        JSONObject ware = state.market.ware(p.get("WAREID"));
        if (ware == null) {
            return Replies.fail("1", "商品不存在");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("WAREID", ware.getString("WAREID"));
        row.put("WARENAME", ware.getString("WN"));
        putPrices(row, ware);
        row.put("MINTRADE", ware.getString("MINUNIT"));
        row.put("ONCENUM", onceNum(ware.getString("WAREID")).toPlainString());
        row.put("MAXBQTY", String.valueOf(maxBuy(account, ware)));
        row.put("MAXSQTY", String.valueOf(maxSell(account, ware)));
        return Replies.rows(List.of(row));
    }

    /** MTXG1201: the account's position in one ware with the ware's prices. */
    private Map<String, Object> position(JSONObject account, Map<String, String> p) {
        JSONObject ware = state.market.ware(p.get("WAREID"));
        if (ware == null) {
            return Replies.fail("1", "商品不存在");
        }
        JSONObject pos = positionOf(account, ware.getString("WAREID"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("WAREID", ware.getString("WAREID"));
        row.put("WARENAME", ware.getString("WN"));
        row.put("BUYORSAL", pos == null ? "--" : pos.getString("BUYORSAL"));
        row.put("NUM", pos == null ? "--" : pos.getString("NUM"));
        row.put("AVGPRICE", pos == null ? "--" : pos.getString("AVGPRICE"));
        putPrices(row, ware);
        row.put("MAXBQTY", String.valueOf(maxBuy(account, ware)));
        row.put("MAXSQTY", String.valueOf(maxSell(account, ware)));
        return Replies.rows(List.of(row));
    }

    /** LIMITUP, LIMITDOWN, NEWPRICE and MINPRICE of the ware. */
    private void putPrices(Map<String, Object> row, JSONObject ware) {
        row.put("LIMITUP", price(ware, limitUp(ware)));
        row.put("LIMITDOWN", price(ware, limitDown(ware)));
        row.put("NEWPRICE", price(ware, dec(ware, "NEWPRICE")));
        row.put("MINPRICE", dec(ware, "MINCHGPRICE").toPlainString());
    }

    /** MTXG1103 rows: the positions with their floating result at the latest price. */
    private List<Map<String, Object>> holdingRows(JSONObject account) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject pos : list(account, "positions")) {
            JSONObject ware = state.market.ware(pos.getString("WAREID"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("WAREID", pos.getString("WAREID"));
            row.put("WARENAME", ware.getString("WN"));
            row.put("BUYORSAL", pos.getString("BUYORSAL"));
            row.put("NUM", pos.getString("NUM"));
            row.put("AVGPRICE", pos.getString("AVGPRICE"));
            row.put("NEWPRICE", price(ware, dec(ware, "NEWPRICE")));
            row.put("FLOATPL", money(floating(pos, ware)));
            rows.add(row);
        }
        return rows;
    }

    /** MTXG1115 rows: goods held (GOODSNUM) and goods to buy back (RHNUMBER) per ware. */
    private List<Map<String, Object>> ownRows(JSONObject account) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject pos : list(account, "positions")) {
            JSONObject ware = state.market.ware(pos.getString("WAREID"));
            boolean buy = "B".equals(pos.getString("BUYORSAL"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("WAREID", pos.getString("WAREID"));
            row.put("WARENAME", ware.getString("WN"));
            row.put("GOODSNUM", buy ? pos.getString("NUM") : "0");
            row.put("RHNUMBER", buy ? "0" : pos.getString("NUM"));
            row.put("AVGPRICE", pos.getString("AVGPRICE"));
            row.put("NEWPRICE", price(ware, dec(ware, "NEWPRICE")));
            row.put("FLOATPL", money(floating(pos, ware)));
            rows.add(row);
        }
        return rows;
    }

    /** MTXG1114 row: assets at the latest prices, available and withdrawable money, risk. */
    private Map<String, Object> fundsRow(JSONObject account) {
        BigDecimal balance = balance(account);
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal net = balance;
        BigDecimal floating = BigDecimal.ZERO;
        for (JSONObject pos : list(account, "positions")) {
            JSONObject ware = state.market.ware(pos.getString("WAREID"));
            BigDecimal value = dec(ware, "NEWPRICE").multiply(dec(pos, "NUM"));
            if ("B".equals(pos.getString("BUYORSAL"))) {
                goods = goods.add(value);
                net = net.add(value);
            } else {
                net = net.subtract(value);
            }
            floating = floating.add(floating(pos, ware));
        }
        BigDecimal total = balance.add(goods);
        BigDecimal available = available(account).max(BigDecimal.ZERO);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ASSETTOTALVALUE", money(total));
        row.put("ENABLEMONEY", money(available));
        row.put("ASSETNETVALUE", money(net));
        row.put("ENABLEOUTMONEY", money(available.min(balance.max(BigDecimal.ZERO))));
        // 风险率: the share of the assets that is not the account's own (net) value.
        row.put("SAFERATE", total.signum() == 0 ? "0.00"
                : money(total.subtract(net).multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP)));
        row.put("CONSULTFLAT", money(floating));
        return row;
    }

    // ---- orders and deals ----

    /** MTXG1106 / MTXG1107: a buy or sell order; it deals at once when it meets the book. */
    private Map<String, Object> submitOrder(JSONObject account, Map<String, String> p) {
        String[] error = new String[1];
        JSONObject order = placeOrder(account, p.get("WAREID"), p.get("BUYORSAL"), p.get("NUM"), p.get("PRICE"), error);
        if (order == null) {
            return Replies.fail("1", error[0]);
        }
        return Replies.ok("委托成功，委托号：" + order.getString("SERIALNO"));
    }

    /**
     * Checks and books an order (null with the reason in error[0] when refused), then deals it if
     * it meets the book.
     */
    private JSONObject placeOrder(JSONObject account, String wareId, String side, String numText, String priceText,
                                  String[] error) {
        JSONObject ware = state.market.ware(wareId);
        if (ware == null) {
            error[0] = "商品不存在";
            return null;
        }
        if (!"B".equals(side) && !"S".equals(side)) {
            error[0] = "买卖方向不正确";
            return null;
        }
        BigDecimal num = number(numText);
        if (num == null || num.signum() <= 0 || num.stripTrailingZeros().scale() > 0) {
            error[0] = "委托数量必须为正整数";
            return null;
        }
        BigDecimal once = onceNum(ware.getString("WAREID"));
        if (once.signum() > 0 && num.compareTo(once) > 0) {
            error[0] = "超过单笔最大下单量" + once.toPlainString();
            return null;
        }
        BigDecimal price = number(priceText);
        if (price == null) {
            error[0] = "委托价格不正确";
            return null;
        }
        boolean market = price.signum() == 0;
        if (!market) {
            String wrong = priceError(ware, price);
            if (wrong != null) {
                error[0] = wrong;
                return null;
            }
        }
        boolean buy = "B".equals(side);
        // What the order holds back: a buy its cost, a sell the part beyond the free goods.
        BigDecimal px = market ? dec(ware, buy ? "SALPRICE1" : "BUYPRICE1") : price;
        BigDecimal covered = buy ? BigDecimal.ZERO : freeGoods(account, ware.getString("WAREID")).min(num);
        BigDecimal margin = px.multiply(num.subtract(covered));
        if (margin.compareTo(available(account)) > 0) {
            error[0] = buy ? "可用资金不足" : "可用资金不足，无法融货卖出";
            return null;
        }
        JSONObject order = new JSONObject(true);
        order.put("SERIALNO", String.valueOf(nextSerial++));
        order.put("WAREID", ware.getString("WAREID"));
        order.put("BUYORSAL", side);
        order.put("PRICE", market ? "0" : price(ware, price));
        order.put("NUM", num.setScale(0, RoundingMode.DOWN).toPlainString());
        order.put("DEALNUM", "0");
        order.put("STATE", "N");
        order.put("MARGIN", money(margin));
        order.put("GOODS", covered.setScale(0, RoundingMode.DOWN).toPlainString());
        order.put("TIME", now());
        list(account, "orders").add(order);
        match(account, order, ware);
        if (market && "N".equals(order.getString("STATE"))) {
            // A market order that finds no book does not rest.
            order.put("STATE", "C");
        }
        return order;
    }

    /** The reason a limit price is refused (outside the limits, not a whole tick), or null. */
    private static String priceError(JSONObject ware, BigDecimal price) {
        if (price.compareTo(limitUp(ware)) > 0 || price.compareTo(limitDown(ware)) < 0) {
            return "价格超出涨跌停范围[" + price(ware, limitDown(ware)) + "," + price(ware, limitUp(ware)) + "]";
        }
        if (price.remainder(dec(ware, "MINCHGPRICE")).signum() != 0) {
            return "价格必须为最小变动价位" + dec(ware, "MINCHGPRICE").toPlainString() + "的整数倍";
        }
        return null;
    }

    /** Deals an open order in full when it meets the ware's best price on the other side. */
    private void match(JSONObject account, JSONObject order, JSONObject ware) {
        boolean buy = "B".equals(order.getString("BUYORSAL"));
        BigDecimal limit = dec(order, "PRICE");
        BigDecimal best = dec(ware, buy ? "SALPRICE1" : "BUYPRICE1");
        boolean meets = limit.signum() == 0 || (buy ? limit.compareTo(best) >= 0 : limit.compareTo(best) <= 0);
        if (!meets) {
            return;
        }
        BigDecimal num = dec(order, "NUM");
        JSONObject deal = new JSONObject(true);
        deal.put("DEALNO", String.valueOf(nextDeal++));
        deal.put("SERIALNO", order.getString("SERIALNO"));
        deal.put("WAREID", order.getString("WAREID"));
        deal.put("BUYORSAL", order.getString("BUYORSAL"));
        deal.put("PRICE", price(ware, best));
        deal.put("NUM", order.getString("NUM"));
        deal.put("TIME", now());
        list(account, "deals").add(deal);
        if (limit.signum() == 0) {
            order.put("PRICE", price(ware, best));
        }
        order.put("DEALNUM", order.getString("NUM"));
        order.put("STATE", "Y");
        BigDecimal amount = best.multiply(num);
        setBalance(account, balance(account).add(buy ? amount.negate() : amount));
        book(account, order.getString("WAREID"), buy, num, best);
    }

    /** Moves the position of the ware by a deal: same side adds at the average, the other reduces. */
    private void book(JSONObject account, String wareId, boolean buy, BigDecimal num, BigDecimal price) {
        JSONArray positions = book(account).getJSONArray("positions");
        JSONObject pos = positionOf(account, wareId);
        if (pos == null) {
            pos = new JSONObject(true);
            pos.put("WAREID", wareId);
            pos.put("BUYORSAL", buy ? "B" : "S");
            pos.put("NUM", "0");
            pos.put("AVGPRICE", money(price));
            positions.add(pos);
        }
        BigDecimal held = dec(pos, "NUM");
        if (held.signum() == 0 || "B".equals(pos.getString("BUYORSAL")) == buy) {
            BigDecimal cost = dec(pos, "AVGPRICE").multiply(held).add(price.multiply(num));
            pos.put("BUYORSAL", buy ? "B" : "S");
            pos.put("AVGPRICE", money(cost.divide(held.add(num), 2, RoundingMode.HALF_UP)));
            pos.put("NUM", held.add(num).toPlainString());
        } else if (num.compareTo(held) < 0) {
            pos.put("NUM", held.subtract(num).toPlainString());
        } else if (num.compareTo(held) == 0) {
            positions.remove(pos);
        } else {
            pos.put("BUYORSAL", buy ? "B" : "S");
            pos.put("NUM", num.subtract(held).toPlainString());
            pos.put("AVGPRICE", money(price));
        }
    }

    /** MTXG1108 / MTXG1110: the open orders named in SERIALNO (comma list) are cancelled. */
    private Map<String, Object> revokeOrders(JSONObject account, Map<String, String> p) {
        String serials = p.get("SERIALNO");
        if (serials == null || serials.isEmpty()) {
            return Replies.fail("1", "请选择要撤销的委托");
        }
        int cancelled = 0;
        for (String serial : serials.split(",")) {
            for (JSONObject order : list(account, "orders")) {
                if (order.getString("SERIALNO").equals(serial.trim()) && open(order)) {
                    order.put("STATE", "C");
                    order.put("CANCELTIME", now());
                    cancelled++;
                }
            }
        }
        if (cancelled == 0) {
            return Replies.fail("1", "委托不存在或已不能撤销");
        }
        return Replies.ok("");
    }

    /** MTXG1104 (today) / MTXG1111 (the days before) rows, newest first. */
    private List<Map<String, Object>> orderRows(JSONObject account, boolean today) {
        String day = today();
        return rows(account, "orders", order -> order.getString("TIME").startsWith(day) == today,
                "SERIALNO", "BUYORSAL", "WAREID", "PRICE", "MARGIN", "NUM", "DEALNUM", "STATE", "TIME");
    }

    /** MTXG1109 rows: the orders still open, newest first. */
    private List<Map<String, Object>> revocableRows(JSONObject account) {
        return rows(account, "orders", NfxgActions::open,
                "SERIALNO", "WAREID", "BUYORSAL", "PRICE", "NUM", "DEALNUM", "TIME");
    }

    /** MTXG1112 (today) / MTXG1113 (the days before) rows, newest first, with the deal's MONEY. */
    private List<Map<String, Object>> dealRows(JSONObject account, boolean today) {
        String day = today();
        List<Map<String, Object>> rows = rows(account, "deals", deal -> deal.getString("TIME").startsWith(day) == today,
                "DEALNO", "SERIALNO", "BUYORSAL", "WAREID", "PRICE", "NUM", "TIME");
        for (Map<String, Object> row : rows) {
            row.put("MONEY", money(new BigDecimal((String) row.get("PRICE")).multiply(new BigDecimal((String) row.get("NUM")))));
        }
        return rows;
    }

    /** Rows of one of the account's lists, newest first: the given keys of each entry kept, and WARENAME. */
    private List<Map<String, Object>> rows(JSONObject account, String listName, Predicate<JSONObject> keep,
            String... keys) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject entry : list(account, listName)) {
            if (!keep.test(entry)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : keys) {
                row.put(key, entry.getString(key));
            }
            row.put("WARENAME", wareName(entry.getString("WAREID")));
            rows.add(0, row);
        }
        return rows;
    }

    /** One page (ROWS, 1-based PAGE) of the rows; an empty DATAS past the end. */
    private Map<String, Object> page(Map<String, String> p, List<Map<String, Object>> rows) {
        int size = parseInt(p.get("ROWS"), PAGE_ROWS);
        int page = Math.max(1, parseInt(p.get("PAGE"), 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        return Replies.rows(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    // ---- condition orders ----

    /** MTXG1203: a condition order waits (STATE N) until the latest price meets its trigger. */
    private Map<String, Object> placeCondition(JSONObject account, Map<String, String> p) {
        JSONObject ware = state.market.ware(p.get("WAREID"));
        if (ware == null) {
            return Replies.fail("1", "商品不存在");
        }
        String side = p.get("BUYORSAL");
        String condition = p.get("CONDITION");
        if (!"B".equals(side) && !"S".equals(side) || !"A".equals(condition) && !"B".equals(condition)) {
            return Replies.fail("1", "条件单参数不正确");
        }
        BigDecimal num = number(p.get("NUM"));
        BigDecimal price = number(p.get("PRICE"));
        BigDecimal touch = number(p.get("TOUCHPRICE"));
        if (num == null || num.signum() <= 0 || num.stripTrailingZeros().scale() > 0) {
            return Replies.fail("1", "委托数量必须为正整数");
        }
        int max = "B".equals(side) ? maxBuy(account, ware) : maxSell(account, ware);
        if (num.compareTo(BigDecimal.valueOf(max)) > 0) {
            return Replies.fail("1", "委托数量超过可委托数量" + max);
        }
        if (price == null || touch == null) {
            return Replies.fail("1", "价格不正确");
        }
        String wrong = priceError(ware, touch) != null ? priceError(ware, touch) : priceError(ware, price);
        if (wrong != null) {
            return Replies.fail("1", wrong);
        }
        JSONObject order = new JSONObject(true);
        order.put("BILLNO", "C" + nextBill++);
        order.put("WAREID", ware.getString("WAREID"));
        order.put("CONDITIONTYPE", condition);
        order.put("TOUCHPRICE", price(ware, touch));
        order.put("CONDITION", "最新价" + ("A".equals(condition) ? ">=" : "<=") + price(ware, touch));
        order.put("PRICE", price(ware, price));
        order.put("BUYORSAL", side);
        order.put("NUM", num.setScale(0, RoundingMode.DOWN).toPlainString());
        order.put("STATE", "N");
        order.put("SETTIME", now());
        order.put("EXECTIME", "");
        order.put("CANCELTIME", "");
        list(account, "conditions").add(order);
        return Replies.ok("");
    }

    /** MTXG1204: a waiting condition order is cancelled (STATE C). */
    private Map<String, Object> cancelCondition(JSONObject account, Map<String, String> p) {
        return cancel(account, "conditions", p.get("SERIALNO"), "条件单不存在或已不能撤销");
    }

    /** MTXG1204 / MTXG1303: a waiting order of the list is cancelled (STATE C). */
    private Map<String, Object> cancel(JSONObject account, String listName, String serial, String missing) {
        JSONObject order = find(account, listName, serial);
        if (order == null || !"N".equals(order.getString("STATE"))) {
            return Replies.fail("1", missing);
        }
        order.put("STATE", "C");
        order.put("CANCELTIME", now());
        return Replies.ok("");
    }

    /** MTXG1202 rows, newest first. */
    private List<Map<String, Object>> conditionRows(JSONObject account) {
        return rows(account, "conditions", order -> true, "BILLNO", "WAREID", "CONDITION", "PRICE", "BUYORSAL",
                "NUM", "STATE", "SETTIME", "EXECTIME", "CANCELTIME");
    }

    // ---- stop-loss / take-profit orders ----

    /** MTXG1302: a stop order on the position; the prices must lie on the position's sides. */
    private Map<String, Object> submitStopOrder(JSONObject account, Map<String, String> p) {
        JSONObject ware = state.market.ware(p.get("WAREID"));
        if (ware == null) {
            return Replies.fail("1", "商品不存在");
        }
        JSONObject pos = positionOf(account, ware.getString("WAREID"));
        if (pos == null) {
            return Replies.fail("1", "没有该商品的持仓");
        }
        BigDecimal num = number(p.get("NUM"));
        if (num == null || num.signum() <= 0 || num.stripTrailingZeros().scale() > 0
                || num.compareTo(dec(pos, "NUM")) > 0) {
            return Replies.fail("1", "数量须为不大于持仓数量" + pos.getString("NUM") + "的正整数");
        }
        BigDecimal down = number(p.get("DOWNPRICE"));
        BigDecimal up = number(p.get("UPPRICE"));
        if (down == null || up == null || down.signum() == 0 && up.signum() == 0) {
            return Replies.fail("1", "请输入止盈价或止损价");
        }
        boolean buy = "B".equals(pos.getString("BUYORSAL"));
        BigDecimal last = dec(ware, "NEWPRICE");
        BigDecimal low = limitDown(ware);
        BigDecimal high = limitUp(ware);
        // Buy position: limit down < stop loss < latest < take profit < limit up; a sell position
        // the other way round.
        if (down.signum() != 0 && (buy ? down.compareTo(low) <= 0 || down.compareTo(last) >= 0
                : down.compareTo(last) <= 0 || down.compareTo(high) >= 0)) {
            return Replies.fail("1", "止损价须介于" + (buy ? price(ware, low) + "~" + price(ware, last)
                    : price(ware, last) + "~" + price(ware, high)));
        }
        if (up.signum() != 0 && (buy ? up.compareTo(last) <= 0 || up.compareTo(high) >= 0
                : up.compareTo(low) <= 0 || up.compareTo(last) >= 0)) {
            return Replies.fail("1", "止盈价须介于" + (buy ? price(ware, last) + "~" + price(ware, high)
                    : price(ware, low) + "~" + price(ware, last)));
        }
        JSONObject order = new JSONObject(true);
        order.put("BILLNO", "Z" + nextBill++);
        order.put("WAREID", ware.getString("WAREID"));
        order.put("BUYORSAL", pos.getString("BUYORSAL"));
        order.put("UPPRICE", up.signum() == 0 ? "0" : price(ware, up));
        order.put("DOWNPRICE", down.signum() == 0 ? "0" : price(ware, down));
        order.put("NUM", num.setScale(0, RoundingMode.DOWN).toPlainString());
        order.put("SERIALNUM", "0");
        order.put("STATE", "N");
        order.put("SETTIME", now());
        order.put("EXECTIME", "");
        order.put("CANCELTIME", "");
        list(account, "stops").add(order);
        return Replies.ok("");
    }

    /** MTXG1303: an active stop order is cancelled (STATE C). */
    private Map<String, Object> cancelStopOrder(JSONObject account, Map<String, String> p) {
        return cancel(account, "stops", p.get("SERIALNO"), "止盈止损单不存在或已不能撤销");
    }

    /** MTXG1301 rows, newest first. */
    private List<Map<String, Object>> stopRows(JSONObject account) {
        return rows(account, "stops", order -> true, "BILLNO", "WAREID", "UPPRICE", "DOWNPRICE", "NUM", "SERIALNUM",
                "STATE", "SETTIME", "EXECTIME", "CANCELTIME");
    }

    // ---- packages ----

    /** MTXG1404: the package's price is paid; its quota is added and the validity extended. */
    private Map<String, Object> applyCombo(JSONObject account, Map<String, String> p) {
        JSONObject combo = null;
        for (JSONObject c : objects(comboList)) {
            if (c.getString("TAOCANID").equals(p.get("PACKAGEID"))) {
                combo = c;
            }
        }
        if (combo == null) {
            return Replies.fail("1", "套餐不存在");
        }
        BigDecimal price = dec(combo, "PRICE");
        if (price.compareTo(available(account)) > 0) {
            return Replies.fail("1", "可用资金不足");
        }
        setBalance(account, balance(account).subtract(price));
        JSONObject quota = book(account).getJSONObject("quota");
        String begin = today();
        String valid = day(begin, Integer.parseInt(combo.getString("DAYS")));
        JSONObject mine = new JSONObject(true);
        mine.put("COMM", combo.getString("COMM"));
        mine.put("QUOTA", combo.getString("QUOTA"));
        mine.put("PRICE", combo.getString("PRICE"));
        mine.put("BEGIN_DATE", begin);
        mine.put("VALID_DATE", valid);
        list(account, "myCombos").add(mine);
        quota.put("QUOTA", money(dec(quota, "QUOTA").add(dec(combo, "QUOTA"))));
        quota.put("USEABLE_QUOTA", money(dec(quota, "USEABLE_QUOTA").add(dec(combo, "QUOTA"))));
        if (valid.compareTo(quota.getString("VALID_DATE")) > 0) {
            quota.put("VALID_DATE", valid);
        }
        return Replies.ok("");
    }

    /** MTXG1402 rows, newest first. */
    private List<Map<String, Object>> myComboRows(JSONObject account) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject combo : list(account, "myCombos")) {
            rows.add(0, new LinkedHashMap<>(combo));
        }
        return rows;
    }

    // ---- the market moves ----

    /** A price step of a ware: resting orders, condition and stop orders of the ware are checked. */
    private void onTick(JSONObject moved) {
        String wareId = moved.getString("WAREID");
        synchronized (state) {
            JSONObject ware = state.market.ware(wareId);
            for (JSONObject account : state.accounts.get("NFXG").values()) {
                for (JSONObject order : list(account, "orders")) {
                    if (open(order) && wareId.equals(order.getString("WAREID"))) {
                        match(account, order, ware);
                    }
                }
                BigDecimal last = dec(ware, "NEWPRICE");
                for (JSONObject cond : list(account, "conditions")) {
                    if (!"N".equals(cond.getString("STATE")) || !wareId.equals(cond.getString("WAREID"))) {
                        continue;
                    }
                    int cmp = last.compareTo(dec(cond, "TOUCHPRICE"));
                    if ("A".equals(cond.getString("CONDITIONTYPE")) ? cmp >= 0 : cmp <= 0) {
                        String[] error = new String[1];
                        if (placeOrder(account, wareId, cond.getString("BUYORSAL"), cond.getString("NUM"),
                                cond.getString("PRICE"), error) != null) {
                            cond.put("STATE", "Y");
                            cond.put("EXECTIME", now());
                        } else {
                            cond.put("STATE", "C");
                            cond.put("CANCELTIME", now());
                        }
                    }
                }
                for (JSONObject stop : list(account, "stops")) {
                    if ("N".equals(stop.getString("STATE")) && wareId.equals(stop.getString("WAREID"))) {
                        checkStop(account, stop, ware, last);
                    }
                }
                syncFrozen(account);
            }
        }
    }

    /** Closes the stop order's quantity of the position at the market when a set price is crossed. */
    private void checkStop(JSONObject account, JSONObject stop, JSONObject ware, BigDecimal last) {
        boolean buy = "B".equals(stop.getString("BUYORSAL"));
        BigDecimal down = dec(stop, "DOWNPRICE");
        BigDecimal up = dec(stop, "UPPRICE");
        boolean hit = buy ? down.signum() != 0 && last.compareTo(down) <= 0 || up.signum() != 0 && last.compareTo(up) >= 0
                : down.signum() != 0 && last.compareTo(down) >= 0 || up.signum() != 0 && last.compareTo(up) <= 0;
        if (!hit) {
            return;
        }
        JSONObject pos = positionOf(account, stop.getString("WAREID"));
        if (pos == null || "B".equals(pos.getString("BUYORSAL")) != buy) {
            stop.put("STATE", "C");
            stop.put("CANCELTIME", now());
            return;
        }
        String num = dec(pos, "NUM").min(dec(stop, "NUM")).toPlainString();
        String[] error = new String[1];
        JSONObject order = placeOrder(account, stop.getString("WAREID"), buy ? "S" : "B", num, "0", error);
        stop.put("SERIALNUM", order == null ? "0" : order.getString("DEALNUM"));
        stop.put("STATE", "Y");
        stop.put("EXECTIME", now());
    }

    // ---- money ----

    private BigDecimal balance(JSONObject account) {
        return dec(account.getJSONObject("funds"), "balance");
    }

    private void setBalance(JSONObject account, BigDecimal balance) {
        account.getJSONObject("funds").put("balance", money(balance));
    }

    /** The open orders' margins plus twice the value of each sell position at its average price. */
    private BigDecimal frozen(JSONObject account) {
        BigDecimal frozen = BigDecimal.ZERO;
        for (JSONObject order : list(account, "orders")) {
            if (open(order)) {
                frozen = frozen.add(dec(order, "MARGIN"));
            }
        }
        for (JSONObject pos : list(account, "positions")) {
            if ("S".equals(pos.getString("BUYORSAL"))) {
                frozen = frozen.add(dec(pos, "AVGPRICE").multiply(dec(pos, "NUM")).multiply(BigDecimal.valueOf(2)));
            }
        }
        return frozen;
    }

    private BigDecimal available(JSONObject account) {
        return balance(account).subtract(frozen(account));
    }

    /** What the funds pages must not pay out: kept in funds.frozen. */
    private void syncFrozen(JSONObject account) {
        account.getJSONObject("funds").put("frozen", money(frozen(account)));
    }

    /** Goods held in the ware and not yet offered by an open sell order. */
    private BigDecimal freeGoods(JSONObject account, String wareId) {
        JSONObject pos = positionOf(account, wareId);
        if (pos == null || !"B".equals(pos.getString("BUYORSAL"))) {
            return BigDecimal.ZERO;
        }
        BigDecimal free = dec(pos, "NUM");
        for (JSONObject order : list(account, "orders")) {
            if (open(order) && wareId.equals(order.getString("WAREID")) && "S".equals(order.getString("BUYORSAL"))) {
                free = free.subtract(dec(order, "GOODS"));
            }
        }
        return free.max(BigDecimal.ZERO);
    }

    /** Whole quantity the available money buys at the best ask. */
    private int maxBuy(JSONObject account, JSONObject ware) {
        BigDecimal ask = dec(ware, "SALPRICE1");
        return available(account).max(BigDecimal.ZERO).divide(ask, 0, RoundingMode.DOWN).intValue();
    }

    /** The free goods plus what the available money holds back for borrowed goods at the best bid. */
    private int maxSell(JSONObject account, JSONObject ware) {
        BigDecimal bid = dec(ware, "BUYPRICE1");
        return freeGoods(account, ware.getString("WAREID"))
                .add(available(account).max(BigDecimal.ZERO).divide(bid, 0, RoundingMode.DOWN)).intValue();
    }

    /** (latest − average) × quantity, reversed for a sell position. */
    private static BigDecimal floating(JSONObject pos, JSONObject ware) {
        BigDecimal diff = dec(ware, "NEWPRICE").subtract(dec(pos, "AVGPRICE")).multiply(dec(pos, "NUM"));
        return "B".equals(pos.getString("BUYORSAL")) ? diff : diff.negate();
    }

    // ---- the account's book ----

    /**
     * Seeds the account's book (an account without one, e.g. opened at sign-up, gets an empty one):
     * DAYSAGO rows get their dates, the quota comes from the packages held.
     */
    private static JSONObject seed(JSONObject account) {
        JSONObject book = account.getJSONObject("nfxg");
        if (book == null) {
            book = new JSONObject(true);
            account.put("nfxg", book);
        }
        for (String name : new String[]{"positions", "orders", "deals", "conditions", "stops", "myCombos"}) {
            if (book.getJSONArray(name) == null) {
                book.put(name, new JSONArray());
            }
        }
        String today = today();
        for (String name : new String[]{"orders", "deals"}) {
            for (JSONObject row : objects(book.getJSONArray(name))) {
                if (row.containsKey("DAYSAGO")) {
                    row.put("TIME", day(today, -row.getIntValue("DAYSAGO")) + " " + row.getString("TIME"));
                    row.remove("DAYSAGO");
                }
            }
        }
        JSONObject quota = new JSONObject(true);
        BigDecimal total = BigDecimal.ZERO;
        String valid = "";
        for (JSONObject combo : objects(book.getJSONArray("myCombos"))) {
            if (combo.containsKey("DAYSAGO")) {
                String begin = day(today, -combo.getIntValue("DAYSAGO"));
                combo.put("BEGIN_DATE", begin);
                combo.put("VALID_DATE", day(begin, Integer.parseInt(combo.getString("DAYS"))));
                combo.remove("DAYSAGO");
                combo.remove("DAYS");
            }
            total = total.add(dec(combo, "QUOTA"));
            if (combo.getString("VALID_DATE").compareTo(valid) > 0) {
                valid = combo.getString("VALID_DATE");
            }
        }
        quota.put("VALID_DATE", valid);
        quota.put("QUOTA", money(total));
        quota.put("USEABLE_QUOTA", money(total));
        book.put("quota", quota);
        return book;
    }

    /** The account's book, seeded the first time it is asked for. */
    private static JSONObject book(JSONObject account) {
        JSONObject book = account.getJSONObject("nfxg");
        return book != null && book.containsKey("quota") ? book : seed(account);
    }

    /** The rows of the account's book list; adding to it adds to the book. */
    private static List<JSONObject> list(JSONObject account, String name) {
        JSONArray array = book(account).getJSONArray(name);
        return new BookRows(array, objects(array));
    }

    /** The objects of the array (the array's own instances). */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    /** A snapshot of the rows that adds to the book's array as well. */
    private static final class BookRows extends ArrayList<JSONObject> {
        private final JSONArray array;

        BookRows(JSONArray array, List<JSONObject> rows) {
            super(rows);
            this.array = array;
        }

        @Override
        public boolean add(JSONObject row) {
            array.add(row);
            return super.add(row);
        }
    }

    private static JSONObject positionOf(JSONObject account, String wareId) {
        for (JSONObject pos : list(account, "positions")) {
            if (pos.getString("WAREID").equals(wareId)) {
                return pos;
            }
        }
        return null;
    }

    private static JSONObject find(JSONObject account, String name, String billNo) {
        for (JSONObject row : list(account, name)) {
            if (row.getString("BILLNO").equals(billNo)) {
                return row;
            }
        }
        return null;
    }

    private static boolean open(JSONObject order) {
        return "N".equals(order.getString("STATE")) || "P".equals(order.getString("STATE"));
    }

    private String wareName(String wareId) {
        JSONObject ware = state.market.ware(wareId);
        return ware == null ? "" : ware.getString("WN");
    }

    private BigDecimal onceNum(String wareId) {
        String value = onceNum.getString(wareId);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    // ---- numbers and dates ----

    private static BigDecimal limitUp(JSONObject ware) {
        BigDecimal step = dec(ware, "MINCHGPRICE");
        return dec(ware, "SETPRICE").multiply(new BigDecimal("1.1")).setScale(step.scale(), RoundingMode.DOWN);
    }

    private static BigDecimal limitDown(JSONObject ware) {
        BigDecimal step = dec(ware, "MINCHGPRICE");
        return dec(ware, "SETPRICE").multiply(new BigDecimal("0.9")).setScale(step.scale(), RoundingMode.UP);
    }

    private static BigDecimal dec(JSONObject row, String key) {
        String value = row.getString(key);
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /** The text as a number, or null when it is none. */
    private static BigDecimal number(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A price in the ware's decimals (those of its tick). */
    private static String price(JSONObject ware, BigDecimal value) {
        return value.setScale(dec(ware, "MINCHGPRICE").scale(), RoundingMode.HALF_UP).toPlainString();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The day (yyyy-MM-dd) that many days after the given one. */
    private static String day(String from, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(from));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(from, e);
        }
    }
}

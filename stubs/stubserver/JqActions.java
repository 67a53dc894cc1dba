// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Jq area's adapters of the replacement server: jqTradeAdapter.action, codes MTJQ2001-MTJQ2013
 * (protocol: jq.md). A JQ account's book is kept in its data-file object under "jq": contracts
 * (held positions), orders (pending listings, which other traders may take) and deals, plus the
 * day's commission and transfer result; its money is the "funds" object (balance; "frozen" holds
 * the bail of the contracts and the bail and commission held back for the pending orders).
 * <p>
 * Orders do not match by themselves: a limit order rests as a listing (one that crosses the best
 * listing of another trader is refused with 01149, the trader should take that listing instead);
 * deals come from taking a listing (摘牌) or from a market-price order, which takes the best
 * listings at once. An 订立 (A) deal opens a contract; 转让 (B, oldest first) and 转今优 (E, newest
 * first) deals close held contracts of the other side, booking the result as 转让盈亏.
 * The data file's "jq" section gives bailRate, commRate and per ware maxOrderNum (SMAXNUM).
 */
final class JqActions {

    private static final int PAGE_ROWS = 20;

    private final ServerState state;
    private final BigDecimal bailRate;
    private final BigDecimal commRate;
    private final JSONObject maxOrderNum;
    private long nextOrderNo = 30001;
    private long nextContNo = 50001;
    private long nextDealNo = 70001;
    /** Balance of each JQ account when the server started: 期初资金. */
    private final Map<String, BigDecimal> openingMoney = new LinkedHashMap<>();

    private JqActions(ServerState state) {
        this.state = state;
        JSONObject settings = state.data.getJSONObject("jq");
        if (settings == null) {
            settings = new JSONObject();
        }
        bailRate = new BigDecimal(settings.getString("bailRate") == null ? "0.20" : settings.getString("bailRate"));
        commRate = new BigDecimal(settings.getString("commRate") == null ? "0.001" : settings.getString("commRate"));
        maxOrderNum = settings.getJSONObject("maxOrderNum") == null ? new JSONObject() : settings.getJSONObject("maxOrderNum");
        Map<String, JSONObject> book = state.accounts.get("JQ");
        if (book == null) {
            return;
        }
        for (JSONObject account : book.values()) {
            openingMoney.put(account.getString("id"), money(funds(account), "balance"));
            for (JSONObject c : list(account, "contracts")) {
                nextContNo = Math.max(nextContNo, Long.parseLong(c.getString("CONTNO")) + 1);
                c.put("BAILMONEY", text(dec(c, "PRICE").multiply(dec(c, "NUM")).multiply(bailRate)));
            }
            for (JSONObject o : list(account, "orders")) {
                nextOrderNo = Math.max(nextOrderNo, Long.parseLong(o.getString("ORDERNO")) + 1);
                o.put("FIRMID", account.getString("id"));
                if (o.getString("HIDE") == null) {
                    o.put("HIDE", "1");
                }
                reserve(o);
            }
            for (JSONObject d : list(account, "deals")) {
                nextDealNo = Math.max(nextDealNo, Long.parseLong(d.getString("DEALNO")) + 1);
            }
            refreshFrozen(account);
        }
    }

    static void register(Router router, ServerState state) {
        JqActions jq = new JqActions(state);
        // The tradable wares are public: the login screen asks for them after a login of any mode.
        router.action("MTJQ2001", p -> jq.wares(null));
        router.action("MTJQ2002", p -> jq.session(p, jq::wareDetail));
        router.action("MTJQ2003", p -> jq.token(p, jq::placeOrder));
        router.action("MTJQ2004", p -> jq.session(p, jq::cancelOrders));
        router.action("MTJQ2005", p -> jq.query(p, a -> jq.page(p, jq.orderRows(a))));
        router.action("MTJQ2006", p -> jq.query(p, a -> jq.page(p, jq.contractRows(a))));
        router.action("MTJQ2007", p -> jq.query(p, a -> Replies.rows(jq.capitalRows(a))));
        router.action("MTJQ2008", p -> jq.query(p, a -> jq.page(p, jq.dealRows(a))));
        router.action("MTJQ2009", p -> jq.query(p, a -> Replies.rows(jq.summaryRows(a))));
        router.action("MTJQ2010", p -> jq.query(p, a -> Replies.rows(List.of(jq.fundsRow(a)))));
        router.action("MTJQ2011", p -> jq.session(p, jq::transfer));
        router.action("MTJQ2012", p -> jq.session(p, jq::listings));
        router.action("MTJQ2013", p -> jq.token(p, jq::takeListing));
    }

    /** One operation of a logged-in account. */
    private interface AccountAction {
        Map<String, Object> handle(JSONObject account, Map<String, String> p);
    }

    private interface AccountQuery {
        Map<String, Object> handle(JSONObject account);
    }

    private Map<String, Object> query(Map<String, String> p, AccountQuery query) {
        return session(p, (a, q) -> query.handle(a));
    }

    /** Runs the operation for the account of TRADERID / TRADEPWD; STATE 108 without a session. */
    private Map<String, Object> session(Map<String, String> p, AccountAction action) {
        synchronized (state) {
            JSONObject account = state.session("JQ", p.get("TRADERID"), p.get("TRADEPWD"));
            if (account == null) {
                return Replies.fail("108", "登录已失效，请重新登录");
            }
            return action.handle(account, p);
        }
    }

    /** As session, for submits that must carry a TOKEN issued by MT1009 and not used yet. */
    private Map<String, Object> token(Map<String, String> p, AccountAction action) {
        return session(p, (a, q) -> state.useToken(q.get("TOKEN")) ? action.handle(a, q)
                : Replies.fail("1", "交易令牌无效，请重新提交"));
    }

    // ---- queries ----

    /** MTJQ2001: the tradable wares. */
    private Map<String, Object> wares(JSONObject account) {
        return Replies.rows(state.market.wareRows());
    }

    /** MTJQ2002: limits, steps and the account's orderable quantities of one ware. */
    private Map<String, Object> wareDetail(JSONObject account, Map<String, String> p) {
        JSONObject ware = state.market.ware(p.get("WAREID"));
        if (ware == null) {
            return Replies.fail("1", "品种不存在");
        }
        String id = ware.getString("WAREID");
        BigDecimal unit = dec(ware, "MINUNIT");
        BigDecimal up = limitUp(ware);
        BigDecimal perUnit = up.multiply(bailRate.add(commRate));
        BigDecimal max = available(account).max(BigDecimal.ZERO).divide(perUnit.multiply(unit), 0, RoundingMode.DOWN).multiply(unit);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("WAREID", id);
        row.put("WARENAME", ware.getString("WN"));
        row.put("LIMITUP", text(up));
        row.put("LIMITDOWN", text(limitDown(ware)));
        row.put("YCLOSEPRICE", text(dec(ware, "SETPRICE")));
        row.put("NEWPRICE", text(dec(ware, "NEWPRICE")));
        row.put("MINCHGPRICE", dec(ware, "MINCHGPRICE").toPlainString());
        row.put("MINUNIT", unit.toPlainString());
        row.put("SMAXNUM", smaxNum(id).toPlainString());
        row.put("MAXBQTY", max.toPlainString());
        row.put("MAXSQTY", max.toPlainString());
        row.put("SALENUM", transferable(account, id, "S", null).toPlainString());
        row.put("BUYNUM", transferable(account, id, "B", null).toPlainString());
        row.put("MINPICKUPNUM", unit.toPlainString());
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        return Replies.rows(rows);
    }

    /** MTJQ2005 rows: the account's pending orders, newest first. */
    private List<Map<String, Object>> orderRows(JSONObject account) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject o : list(account, "orders")) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"ORDERNO", "WAREID", "BUYORSAL", "OPENFLAT", "TRUSTPRICE", "TRUSTNUM", "YKBAIL", "TIME"}) {
                row.put(key, o.getString(key));
            }
            rows.add(0, row);
        }
        return rows;
    }

    /** MTJQ2006 rows: the account's contracts, with their floating result at the latest price. */
    private List<Map<String, Object>> contractRows(JSONObject account) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject c : list(account, "contracts")) {
            JSONObject ware = state.market.ware(c.getString("WAREID"));
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"WAREID", "CONTNO", "CONTDATE", "TIME", "BUYORSAL", "PRICE", "NUM", "BAILMONEY"}) {
                row.put(key, c.getString(key));
            }
            row.put("WARENAME", ware == null ? "" : ware.getString("WN"));
            row.put("NEWPRICE", ware == null ? "0.00" : text(dec(ware, "NEWPRICE")));
            row.put("HOLDLOSS", text(floating(c)));
            rows.add(row);
        }
        return rows;
    }

    /** MTJQ2007 rows: holdings per ware. */
    private List<Map<String, Object>> capitalRows(JSONObject account) {
        Map<String, Map<String, Object>> byWare = new LinkedHashMap<>();
        for (JSONObject c : list(account, "contracts")) {
            String id = c.getString("WAREID");
            Map<String, Object> row = byWare.get(id);
            if (row == null) {
                JSONObject ware = state.market.ware(id);
                row = new LinkedHashMap<>();
                row.put("WAREID", id);
                row.put("WARENAME", ware == null ? "" : ware.getString("WN"));
                for (String key : new String[]{"BHOLDNUM", "BAMOUNT", "SHOLDNUM", "SAMOUNT", "HOLDLOSE", "BBAILMONEY", "SBAILMONEY"}) {
                    row.put(key, BigDecimal.ZERO);
                }
                byWare.put(id, row);
            }
            String side = "B".equals(c.getString("BUYORSAL")) ? "B" : "S";
            add(row, side + "HOLDNUM", dec(c, "NUM"));
            add(row, side + "AMOUNT", dec(c, "PRICE").multiply(dec(c, "NUM")));
            add(row, side + "BAILMONEY", dec(c, "BAILMONEY"));
            add(row, "HOLDLOSE", floating(c));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : byWare.values()) {
            BigDecimal b = (BigDecimal) row.get("BHOLDNUM");
            BigDecimal s = (BigDecimal) row.get("SHOLDNUM");
            row.put("BUYAVGPRICE", text(avg((BigDecimal) row.remove("BAMOUNT"), b)));
            row.put("SALAVGPRICE", text(avg((BigDecimal) row.remove("SAMOUNT"), s)));
            row.put("NETNUM", b.subtract(s).toPlainString());
            row.put("BHOLDNUM", b.toPlainString());
            row.put("SHOLDNUM", s.toPlainString());
            for (String key : new String[]{"HOLDLOSE", "BBAILMONEY", "SBAILMONEY"}) {
                row.put(key, text((BigDecimal) row.get(key)));
            }
            rows.add(row);
        }
        return rows;
    }

    /** MTJQ2008 rows: the account's deals, newest first. */
    private List<Map<String, Object>> dealRows(JSONObject account) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject d : list(account, "deals")) {
            rows.add(0, new LinkedHashMap<>(d));
        }
        return rows;
    }

    /** MTJQ2009 rows: the deals summed per ware (订立 and 转让 quantities and average prices by side). */
    private List<Map<String, Object>> summaryRows(JSONObject account) {
        Map<String, Map<String, BigDecimal>> byWare = new LinkedHashMap<>();
        for (JSONObject d : list(account, "deals")) {
            Map<String, BigDecimal> sums = byWare.computeIfAbsent(d.getString("WAREID"), k -> new LinkedHashMap<>());
            // key: side + (C 订立 / F 转让), e.g. "BC" = 买订立, "SF" = 卖转让
            String key = ("B".equals(d.getString("BUYORSAL")) ? "B" : "S") + ("A".equals(d.getString("OPENFLAT")) ? "C" : "F");
            sums.merge(key + "N", dec(d, "NUM"), BigDecimal::add);
            sums.merge(key + "M", dec(d, "PRICE").multiply(dec(d, "NUM")), BigDecimal::add);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, BigDecimal>> e : byWare.entrySet()) {
            Map<String, BigDecimal> s = e.getValue();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("WAREID", e.getKey());
            BigDecimal total = BigDecimal.ZERO;
            String[][] fields = {{"BC", "BCONTNUM", "BAVGPRICE"}, {"SF", "SFLATNUM", "ZSAVGPRICE"},
                    {"SC", "SCONTNUM", "SAVGPRICE"}, {"BF", "BFLATNUM", "ZBAVGPRICE"}};
            for (String[] f : fields) {
                BigDecimal num = s.getOrDefault(f[0] + "N", BigDecimal.ZERO);
                row.put(f[1], num.toPlainString());
                row.put(f[2], text(avg(s.getOrDefault(f[0] + "M", BigDecimal.ZERO), num)));
                total = total.add(num);
            }
            row.put("CONTNUM", total.toPlainString());
            rows.add(row);
        }
        return rows;
    }

    /** MTJQ2010: the account's funds. */
    private Map<String, Object> fundsRow(JSONObject account) {
        JSONObject f = funds(account);
        boolean today = new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(f.getString("day"));
        JSONObject book = book(account);
        BigDecimal balance = money(f, "balance");
        BigDecimal dbail = BigDecimal.ZERO;
        BigDecimal floating = BigDecimal.ZERO;
        for (JSONObject c : list(account, "contracts")) {
            dbail = dbail.add(dec(c, "BAILMONEY"));
            floating = floating.add(floating(c));
        }
        BigDecimal kbail = BigDecimal.ZERO;
        BigDecimal ykcomm = BigDecimal.ZERO;
        for (JSONObject o : list(account, "orders")) {
            kbail = kbail.add(dec(o, "YKBAIL"));
            ykcomm = ykcomm.add(dec(o, "YKCOMM"));
        }
        BigDecimal aky = available(account);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("FISTMONEY", text(openingMoney.getOrDefault(account.getString("id"), balance)));
        row.put("DAYINMONEY", text(today ? money(f, "dayIn") : BigDecimal.ZERO));
        row.put("DAYOUTMONEY", text(today ? money(f, "dayOut") : BigDecimal.ZERO));
        row.put("TRADECOMM", text(money(book, "tradeComm")));
        row.put("ZRSR", text(money(book, "zrsr")));
        row.put("LASTMONEY", text(balance));
        row.put("DBAIL", text(dbail));
        row.put("KBAIL", text(kbail));
        row.put("YKCOMM", text(ykcomm));
        row.put("DHYK", text(floating));
        row.put("AKY", text(aky));
        row.put("ABLEOUTMONEY", text(aky.max(BigDecimal.ZERO)));
        row.put("ASSETSSUM", text(balance.add(floating)));
        row.put("MONEYREMAIN", text(balance));
        row.put("ENABLEMONEY", text(aky));
        row.put("ENABLEOUTMONEY", text(aky.max(BigDecimal.ZERO)));
        return row;
    }

    /** MTJQ2012: listings of other traders on one ware and side, best price first. */
    private Map<String, Object> listings(JSONObject account, Map<String, String> p) {
        String side = p.get("BS");
        List<JSONObject> found = listingsOf(p.get("WAREID"), side, account.getString("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject o : found) {
            JSONObject owner = state.accounts.get("JQ").get(o.getString("FIRMID"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SERINO", o.getString("ORDERNO"));
            row.put("FIRMID", o.getString("FIRMID"));
            row.put("FIRMNAME", owner == null ? "" : owner.getString("name"));
            row.put("HIDE", o.getString("HIDE"));
            row.put("PRICE", o.getString("TRUSTPRICE"));
            row.put("ORDNUM", o.getString("TRUSTNUM"));
            row.put("WAREID", o.getString("WAREID"));
            row.put("BS", o.getString("BUYORSAL"));
            rows.add(row);
        }
        int size = parseInt(p.get("NUM"), PAGE_ROWS);
        return page(parseInt(p.get("PAGE"), 1), size <= 0 ? PAGE_ROWS : size, rows);
    }

    // ---- submits ----

    /** MTJQ2003: a new order; AUTOBS (listing screen) "0" forces 订立, "1" 转让. */
    private Map<String, Object> placeOrder(JSONObject account, Map<String, String> p) {
        String openFlat = p.get("OPENFLAT");
        if ("0".equals(p.get("AUTOBS"))) {
            openFlat = "A";
        } else if ("1".equals(p.get("AUTOBS"))) {
            openFlat = "B";
        }
        return place(account, p.get("WAREID"), p.get("PRICE"), p.get("NUM"), openFlat, p.get("BUYORSAL"), null,
                p.get("HIDE") == null ? "1" : p.get("HIDE"));
    }

    /** MTJQ2011: a 转让 order closing one held contract (CONTNO) at a price. */
    private Map<String, Object> transfer(JSONObject account, Map<String, String> p) {
        JSONObject contract = contract(account, p.get("CONTNO"));
        if (contract == null || !contract.getString("WAREID").equals(p.get("WAREID"))) {
            return Replies.fail("1", "合约不存在");
        }
        if (contract.getString("BUYORSAL").equals(p.get("BUYORSAL"))) {
            return Replies.fail("1", "转让方向错误");
        }
        return place(account, p.get("WAREID"), p.get("PRICE"), p.get("NUM"), "B", p.get("BUYORSAL"),
                contract.getString("CONTNO"), p.get("HIDE") == null ? "1" : p.get("HIDE"));
    }

    /** MTJQ2004: revokes the listed orders (ORDERNO and WAREID comma lists, paired by position). */
    private Map<String, Object> cancelOrders(JSONObject account, Map<String, String> p) {
        String[] orderNos = p.get("ORDERNO") == null ? new String[0] : p.get("ORDERNO").split(",");
        String[] wareIds = p.get("WAREID") == null ? new String[0] : p.get("WAREID").split(",");
        if (orderNos.length == 0 || orderNos.length != wareIds.length) {
            return Replies.fail("1", "撤单参数错误");
        }
        List<JSONObject> orders = list(account, "orders");
        List<JSONObject> revoked = new ArrayList<>();
        for (int i = 0; i < orderNos.length; i++) {
            JSONObject order = null;
            for (JSONObject o : orders) {
                if (o.getString("ORDERNO").equals(orderNos[i]) && o.getString("WAREID").equals(wareIds[i])) {
                    order = o;
                }
            }
            if (order == null) {
                return Replies.fail("1", "委托单" + orderNos[i] + "不存在或已成交");
            }
            revoked.add(order);
        }
        orders.removeAll(revoked);
        refreshFrozen(account);
        return Replies.ok("撤单成功，共" + revoked.size() + "笔");
    }

    /**
     * MTJQ2013: takes WARENUM of the listing OPPONENTORDER. Without CONTNO the taker opens a
     * contract; with CONTNO (摘牌转让) the deal closes that held contract.
     */
    private Map<String, Object> takeListing(JSONObject account, Map<String, String> p) {
        JSONObject listing = null;
        for (JSONObject o : listingsOf(p.get("WAREID"), null, null)) {
            if (o.getString("ORDERNO").equals(p.get("OPPONENTORDER"))) {
                listing = o;
            }
        }
        if (listing == null) {
            return Replies.fail("1", "挂牌单不存在或已成交");
        }
        if (account.getString("id").equals(listing.getString("FIRMID"))) {
            return Replies.fail("1", "不能摘自己的挂牌单");
        }
        String side = p.get("BSFLAG");
        if (!opposite(listing.getString("BUYORSAL")).equals(side)) {
            return Replies.fail("1", "摘牌方向错误");
        }
        BigDecimal num = quantity(p.get("WARENUM"), state.market.ware(p.get("WAREID")));
        if (num == null) {
            return Replies.fail("1", "摘牌数量不正确");
        }
        if (num.compareTo(dec(listing, "TRUSTNUM")) > 0) {
            return Replies.fail("1", "摘牌数量超过挂牌剩余数量" + listing.getString("TRUSTNUM"));
        }
        String contNo = p.get("CONTNO");
        BigDecimal price = dec(listing, "TRUSTPRICE");
        if (contNo != null && !contNo.isEmpty()) {
            JSONObject contract = contract(account, contNo);
            if (contract == null || !contract.getString("WAREID").equals(p.get("WAREID"))
                    || contract.getString("BUYORSAL").equals(side)) {
                return Replies.fail("1", "合约不存在");
            }
            if (num.compareTo(transferable(account, p.get("WAREID"), contract.getString("BUYORSAL"), contNo)) > 0) {
                return Replies.fail("1", "转让数量超过合约可转让数量");
            }
            fill(account, listing, num, "B", contNo);
        } else {
            if (cost(price, num).compareTo(available(account)) > 0) {
                return Replies.fail("1", "可用资金不足");
            }
            fill(account, listing, num, "A", null);
        }
        return Replies.ok("摘牌成功，成交" + num.toPlainString() + "，价格" + text(price));
    }

    /**
     * A new order of the account: checks ware, quantity, limits, tick and what the account may
     * order; a market order (PRICE 0) takes the best listings at once, a limit order rests.
     */
    private Map<String, Object> place(JSONObject account, String wareId, String priceText, String numText,
                                      String openFlat, String side, String contNo, String hide) {
        JSONObject ware = state.market.ware(wareId);
        if (ware == null) {
            return Replies.fail("1", "品种不存在");
        }
        wareId = ware.getString("WAREID");
        if (!"B".equals(side) && !"S".equals(side) || !"A".equals(openFlat) && !"B".equals(openFlat) && !"E".equals(openFlat)) {
            return Replies.fail("1", "委托类型错误");
        }
        BigDecimal num = quantity(numText, ware);
        if (num == null) {
            return Replies.fail("1", "委托数量必须为最小变动单位" + dec(ware, "MINUNIT").toPlainString() + "的整数倍");
        }
        BigDecimal smax = smaxNum(wareId);
        if (smax.signum() > 0 && num.compareTo(smax) > 0) {
            return Replies.fail("1", "委托数量超过单笔最大可下单量" + smax.toPlainString());
        }
        BigDecimal price;
        try {
            price = new BigDecimal(priceText == null ? "" : priceText.trim());
        } catch (NumberFormatException e) {
            return Replies.fail("1", "委托价格错误");
        }
        boolean open = "A".equals(openFlat);
        if (!open && num.compareTo(transferable(account, wareId, opposite(side), contNo)) > 0) {
            return Replies.fail("1", "可转让数量不足");
        }
        List<JSONObject> opposite = listingsOf(wareId, opposite(side), account.getString("id"));
        if (price.signum() == 0) {
            return marketOrder(account, opposite, num, openFlat, contNo);
        }
        if (price.compareTo(limitUp(ware)) > 0 || price.compareTo(limitDown(ware)) < 0) {
            return Replies.fail("1", "委托价格超出涨跌停范围" + text(limitDown(ware)) + "-" + text(limitUp(ware)));
        }
        if (price.remainder(dec(ware, "MINCHGPRICE")).signum() != 0) {
            return Replies.fail("1", "委托价格必须为最小变动价位" + dec(ware, "MINCHGPRICE").toPlainString() + "的整数倍");
        }
        if (!opposite.isEmpty()) {
            BigDecimal best = dec(opposite.get(0), "TRUSTPRICE");
            if ("B".equals(side) ? price.compareTo(best) >= 0 : price.compareTo(best) <= 0) {
                return Replies.fail("101", "01149:当前价格不是最优价，对手最优挂牌价" + text(best));
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("ORDERNO", String.valueOf(nextOrderNo++));
        order.put("WAREID", wareId);
        order.put("BUYORSAL", side);
        order.put("OPENFLAT", openFlat);
        order.put("TRUSTPRICE", text(price));
        order.put("TRUSTNUM", num.toPlainString());
        order.put("HIDE", "0".equals(hide) ? "0" : "1");
        order.put("TIME", now());
        order.put("FIRMID", account.getString("id"));
        if (contNo != null) {
            order.put("CONTNO", contNo);
        }
        reserve(order);
        if (dec(order, "YKBAIL").add(dec(order, "YKCOMM")).compareTo(available(account)) > 0) {
            return Replies.fail("1", "可用资金不足");
        }
        list(account, "orders").add(order);
        refreshFrozen(account);
        return Replies.ok("委托成功，委托号" + order.getString("ORDERNO"));
    }

    /** A market-price order: takes the given listings, best first, as far as they and the funds go. */
    private Map<String, Object> marketOrder(JSONObject account, List<JSONObject> listings, BigDecimal num,
                                            String openFlat, String contNo) {
        if (listings.isEmpty()) {
            return Replies.fail("1", "无对手挂牌，市价委托不能成交");
        }
        BigDecimal left = num;
        for (JSONObject listing : listings) {
            if (left.signum() <= 0) {
                break;
            }
            BigDecimal take = left.min(dec(listing, "TRUSTNUM"));
            if ("A".equals(openFlat) && cost(dec(listing, "TRUSTPRICE"), take).compareTo(available(account)) > 0) {
                break;
            }
            fill(account, listing, take, openFlat, contNo);
            left = left.subtract(take);
        }
        if (left.compareTo(num) == 0) {
            return Replies.fail("1", "可用资金不足");
        }
        return Replies.ok("委托成功，市价成交" + num.subtract(left).toPlainString());
    }

    /** A deal of num between the listing's owner and the taker, at the listing's price. */
    private void fill(JSONObject taker, JSONObject listing, BigDecimal num, String takerOpenFlat, String takerContNo) {
        JSONObject maker = state.accounts.get("JQ").get(listing.getString("FIRMID"));
        BigDecimal price = dec(listing, "TRUSTPRICE");
        String wareId = listing.getString("WAREID");
        settle(maker, wareId, listing.getString("BUYORSAL"), listing.getString("OPENFLAT"), listing.getString("CONTNO"), price, num);
        settle(taker, wareId, opposite(listing.getString("BUYORSAL")), takerOpenFlat, takerContNo, price, num);
        BigDecimal left = dec(listing, "TRUSTNUM").subtract(num);
        if (left.signum() <= 0) {
            list(maker, "orders").remove(listing);
        } else {
            listing.put("TRUSTNUM", left.toPlainString());
            reserve(listing);
        }
        refreshFrozen(maker);
        refreshFrozen(taker);
    }

    /** Books one side of a deal: opens a contract or closes held ones, pays the commission. */
    private void settle(JSONObject account, String wareId, String side, String openFlat, String contNo,
                      BigDecimal price, BigDecimal num) {
        JSONObject f = funds(account);
        JSONObject book = book(account);
        BigDecimal comm = price.multiply(num).multiply(commRate).setScale(2, RoundingMode.HALF_UP);
        List<JSONObject> contracts = list(account, "contracts");
        if ("A".equals(openFlat)) {
            JSONObject c = new JSONObject(true);
            c.put("CONTNO", String.valueOf(nextContNo++));
            c.put("CONTDATE", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            c.put("TIME", now());
            c.put("WAREID", wareId);
            c.put("BUYORSAL", side);
            c.put("PRICE", text(price));
            c.put("NUM", num.toPlainString());
            c.put("BAILMONEY", text(price.multiply(num).multiply(bailRate)));
            contracts.add(c);
        } else {
            String held = opposite(side);
            List<JSONObject> closing = new ArrayList<>();
            for (JSONObject c : contracts) {
                if (c.getString("WAREID").equals(wareId) && c.getString("BUYORSAL").equals(held)
                        && (contNo == null || contNo.equals(c.getString("CONTNO")))) {
                    closing.add(c);
                }
            }
            if ("E".equals(openFlat)) {
                closing.sort(Comparator.comparing((JSONObject c) -> c.getString("CONTDATE")).reversed());
            }
            BigDecimal left = num;
            BigDecimal result = BigDecimal.ZERO;
            for (JSONObject c : closing) {
                if (left.signum() <= 0) {
                    break;
                }
                BigDecimal q = left.min(dec(c, "NUM"));
                BigDecimal diff = price.subtract(dec(c, "PRICE"));
                result = result.add(("B".equals(held) ? diff : diff.negate()).multiply(q));
                BigDecimal rest = dec(c, "NUM").subtract(q);
                if (rest.signum() == 0) {
                    contracts.remove(c);
                } else {
                    c.put("NUM", rest.toPlainString());
                    c.put("BAILMONEY", text(dec(c, "PRICE").multiply(rest).multiply(bailRate)));
                }
                left = left.subtract(q);
            }
            book.put("zrsr", text(money(book, "zrsr").add(result)));
            f.put("balance", text(money(f, "balance").add(result)));
        }
        book.put("tradeComm", text(money(book, "tradeComm").add(comm)));
        f.put("balance", text(money(f, "balance").subtract(comm)));
        JSONObject deal = new JSONObject(true);
        deal.put("DEALNO", String.valueOf(nextDealNo++));
        deal.put("WAREID", wareId);
        deal.put("BUYORSAL", side);
        deal.put("OPENFLAT", openFlat);
        deal.put("PRICE", text(price));
        deal.put("NUM", num.toPlainString());
        deal.put("COMM", text(comm));
        deal.put("TIME", now());
        list(account, "deals").add(deal);
    }

    // ---- the books ----

    /** Pending orders of all JQ accounts on a ware (and side, if given), others' only if "except" is given; best price first. */
    private List<JSONObject> listingsOf(String wareId, String side, String except) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject account : state.accounts.get("JQ").values()) {
            if (account.getString("id").equals(except)) {
                continue;
            }
            for (JSONObject o : list(account, "orders")) {
                if (o.getString("WAREID").equals(wareId) && (side == null || side.equals(o.getString("BUYORSAL")))) {
                    found.add(o);
                }
            }
        }
        Comparator<JSONObject> byPrice = Comparator.comparing(o -> dec(o, "TRUSTPRICE"));
        found.sort(("B".equals(side) ? byPrice.reversed() : byPrice).thenComparing(o -> o.getString("TIME")));
        return found;
    }

    /**
     * Held quantity of a side of the ware not already offered by its pending transfer orders (with
     * or without CONTNO); for one contract, also no more than that contract has left.
     */
    private BigDecimal transferable(JSONObject account, String wareId, String heldSide, String contNo) {
        BigDecimal held = BigDecimal.ZERO;
        BigDecimal contract = BigDecimal.ZERO;
        for (JSONObject c : list(account, "contracts")) {
            if (c.getString("WAREID").equals(wareId) && c.getString("BUYORSAL").equals(heldSide)) {
                held = held.add(dec(c, "NUM"));
                if (c.getString("CONTNO").equals(contNo)) {
                    contract = contract.add(dec(c, "NUM"));
                }
            }
        }
        for (JSONObject o : list(account, "orders")) {
            if (!"A".equals(o.getString("OPENFLAT")) && o.getString("WAREID").equals(wareId)
                    && o.getString("BUYORSAL").equals(opposite(heldSide))) {
                held = held.subtract(dec(o, "TRUSTNUM"));
                if (contNo != null && contNo.equals(o.getString("CONTNO"))) {
                    contract = contract.subtract(dec(o, "TRUSTNUM"));
                }
            }
        }
        return (contNo == null ? held : held.min(contract)).max(BigDecimal.ZERO);
    }

    /** Sets the bail (订立 only) and commission an order holds back for its remaining quantity. */
    private void reserve(JSONObject order) {
        BigDecimal amount = dec(order, "TRUSTPRICE").multiply(dec(order, "TRUSTNUM"));
        order.put("YKBAIL", text("A".equals(order.getString("OPENFLAT")) ? amount.multiply(bailRate) : BigDecimal.ZERO));
        order.put("YKCOMM", text(amount.multiply(commRate)));
    }

    /** funds.frozen = bail of the contracts + bail and commission held back for the orders. */
    private void refreshFrozen(JSONObject account) {
        BigDecimal frozen = BigDecimal.ZERO;
        for (JSONObject c : list(account, "contracts")) {
            frozen = frozen.add(dec(c, "BAILMONEY"));
        }
        for (JSONObject o : list(account, "orders")) {
            frozen = frozen.add(dec(o, "YKBAIL")).add(dec(o, "YKCOMM"));
        }
        funds(account).put("frozen", text(frozen));
    }

    private BigDecimal available(JSONObject account) {
        JSONObject f = funds(account);
        return money(f, "balance").subtract(money(f, "frozen"));
    }

    /** Bail and commission an 订立 of num at price needs. */
    private BigDecimal cost(BigDecimal price, BigDecimal num) {
        return price.multiply(num).multiply(bailRate.add(commRate));
    }

    /** Floating result of a contract at the ware's latest price. */
    private BigDecimal floating(JSONObject c) {
        JSONObject ware = state.market.ware(c.getString("WAREID"));
        if (ware == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal diff = dec(ware, "NEWPRICE").subtract(dec(c, "PRICE")).multiply(dec(c, "NUM"));
        return "B".equals(c.getString("BUYORSAL")) ? diff : diff.negate();
    }

    private JSONObject contract(JSONObject account, String contNo) {
        for (JSONObject c : list(account, "contracts")) {
            if (c.getString("CONTNO").equals(contNo)) {
                return c;
            }
        }
        return null;
    }

    /** 涨停: 10% above the previous settlement, down to a whole tick. */
    private static BigDecimal limitUp(JSONObject ware) {
        BigDecimal tick = dec(ware, "MINCHGPRICE");
        return dec(ware, "SETPRICE").multiply(new BigDecimal("1.1")).divide(tick, 0, RoundingMode.DOWN).multiply(tick);
    }

    /** 跌停: 10% below the previous settlement, up to a whole tick. */
    private static BigDecimal limitDown(JSONObject ware) {
        BigDecimal tick = dec(ware, "MINCHGPRICE");
        return dec(ware, "SETPRICE").multiply(new BigDecimal("0.9")).divide(tick, 0, RoundingMode.UP).multiply(tick);
    }

    private BigDecimal smaxNum(String wareId) {
        String value = maxOrderNum.getString(wareId);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /** A positive whole multiple of the ware's MINUNIT, or null. */
    private static BigDecimal quantity(String text, JSONObject ware) {
        try {
            BigDecimal num = new BigDecimal(text == null ? "" : text.trim());
            BigDecimal unit = ware == null ? BigDecimal.ONE : dec(ware, "MINUNIT");
            return num.signum() > 0 && num.remainder(unit).signum() == 0 && num.stripTrailingZeros().scale() <= 0
                    ? num.setScale(0, RoundingMode.UNNECESSARY) : null;
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }

    /** A page of rows (PAGE 1-based, ROWS per page); MSG is the number of pages. */
    private Map<String, Object> page(Map<String, String> p, List<Map<String, Object>> rows) {
        int size = parseInt(p.get("ROWS"), PAGE_ROWS);
        return page(parseInt(p.get("PAGE"), 1), size <= 0 ? PAGE_ROWS : size, rows);
    }

    private static Map<String, Object> page(int page, int size, List<Map<String, Object>> rows) {
        int from = Math.max(0, (page - 1) * size);
        List<Map<String, Object>> part = from >= rows.size() ? new ArrayList<>()
                : rows.subList(from, Math.min(rows.size(), from + size));
        Map<String, Object> reply = Replies.rows(part);
        reply.put("MSG", String.valueOf((rows.size() + size - 1) / size));
        return reply;
    }

    private static JSONObject book(JSONObject account) {
        JSONObject book = account.getJSONObject("jq");
        if (book == null) {
            book = new JSONObject(true);
            account.put("jq", book);
        }
        return book;
    }

    /** A list of the account's book ("contracts", "orders", "deals"), made when missing. */
    private static List<JSONObject> list(JSONObject account, String name) {
        JSONObject book = book(account);
        JSONArray array = book.getJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            book.put(name, array);
        }
        List<JSONObject> view = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            view.add(array.getJSONObject(i));
        }
        return new BookList(array, view);
    }

    private static JSONObject funds(JSONObject account) {
        JSONObject f = account.getJSONObject("funds");
        if (f == null) {
            f = new JSONObject(true);
            account.put("funds", f);
        }
        return f;
    }

    private static String opposite(String side) {
        return "B".equals(side) ? "S" : "B";
    }

    private static void add(Map<String, Object> row, String key, BigDecimal value) {
        row.put(key, ((BigDecimal) row.get(key)).add(value));
    }

    private static BigDecimal avg(BigDecimal amount, BigDecimal num) {
        return num.signum() == 0 ? BigDecimal.ZERO : amount.divide(num, 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal dec(JSONObject o, String key) {
        Object value = o.get(key);
        return value == null || value.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    private static BigDecimal money(JSONObject o, String key) {
        return dec(o, key);
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A list over a book's JSON array that writes additions and removals through to it. */
    private static final class BookList extends java.util.AbstractList<JSONObject> {
        private final JSONArray array;
        private final List<JSONObject> items;

        BookList(JSONArray array, List<JSONObject> items) {
            this.array = array;
            this.items = items;
        }

        @Override
        public JSONObject get(int index) {
            return items.get(index);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public void add(int index, JSONObject element) {
            items.add(index, element);
            array.add(index, element);
        }

        @Override
        public JSONObject remove(int index) {
            array.remove(index);
            return items.remove(index);
        }

        @Override
        public boolean remove(Object o) {
            int index = indexOf(o);
            if (index < 0) {
                return false;
            }
            remove(index);
            return true;
        }
    }
}

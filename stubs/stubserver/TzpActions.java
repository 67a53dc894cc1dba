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
import java.util.List;
import java.util.Map;

/**
 * The Tzp area's adapters of the replacement server (tzpTradeAdapter.action, MTTZP1001-1012): the
 * TZP trade and group-buy wares (data file "tzp", prices, book and limits from the Market), and per
 * TZP account its funds ("funds.balance"), holdings, orders (trade "T" and group-buy "G") and deals.
 * A limit order that reaches the opposite best price, or a market order (PRICE 0), deals at that
 * price; a resting limit order freezes its money (buy) or quantity (sell) and deals on a later
 * price step that reaches it. A group-buy order freezes PRICE x NUM until its allotment.
 */
final class TzpActions {

    private static final String MODE = "TZP";
    private static final BigDecimal TEN_PERCENT = new BigDecimal("0.1");

    static void register(Router router, ServerState state) {
        JSONObject tzp = state.data.getJSONObject("tzp");
        if (tzp == null) {
            return;
        }
        for (JSONObject account : state.accounts.get(MODE).values()) {
            // 昨日资金: the balance the day starts with.
            JSONObject funds = account.getJSONObject("funds");
            funds.putIfAbsent("yesterday", funds.getString("balance"));
            dateSeeds(account.getJSONArray("orders"));
            dateSeeds(account.getJSONArray("deals"));
        }
        TzpActions actions = new TzpActions(state, tzp);
        for (JSONObject account : state.accounts.get(MODE).values()) {
            actions.syncFrozen(account);
        }
        router.action("MTTZP1001", p -> actions.withSession(p, a -> Replies.rows(actions.wareRows(actions.groupBuyWares))));
        router.action("MTTZP1002", p -> actions.withSession(p, a -> actions.groupBuyWare(a, p.get("WAREID"))));
        router.action("MTTZP1003", p -> actions.withSession(p, a -> actions.groupBuy(a, p)));
        router.action("MTTZP1004", p -> actions.withSession(p, a -> Replies.rows(actions.groupBuyOrders(a))));
        router.action("MTTZP1005", p -> actions.withSession(p, a -> Replies.rows(actions.wareRows(actions.tradeWares))));
        router.action("MTTZP1006", p -> actions.withSession(p, a -> actions.tradeWare(a, p.get("WAREID"))));
        router.action("MTTZP1007", p -> actions.withSession(p, a -> actions.placeOrder(a, p)));
        router.action("MTTZP1008", p -> actions.withSession(p, a -> Replies.rows(actions.holdings(a))));
        router.action("MTTZP1009", p -> actions.withTrader(p, a -> actions.history(list(a, "orders"), p)));
        router.action("MTTZP1010", p -> actions.withTrader(p, a -> actions.history(list(a, "deals"), p)));
        router.action("MTTZP1011", p -> actions.withTrader(p, a -> actions.distribution(a, p)));
        router.action("MTTZP1012", p -> actions.withSession(p, a -> actions.funds(a)));
        state.market.addListener(ware -> actions.matchResting(ware.getString("WAREID")));
    }

    private interface AccountAction {
        Map<String, Object> handle(JSONObject account) throws Exception;
    }

    private final ServerState state;
    private final BigDecimal commRate;
    private final JSONArray tradeWares;
    private final JSONArray groupBuyWares;

    private TzpActions(ServerState state, JSONObject tzp) {
        this.state = state;
        this.commRate = tzp.getBigDecimal("commRate");
        this.tradeWares = tzp.getJSONArray("tradeWares");
        this.groupBuyWares = tzp.getJSONArray("groupBuyWares");
    }

    /** Seeded rows carry DAYSAGO: they are dated that many days before today. */
    private static void dateSeeds(JSONArray rows) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.containsKey("DAYSAGO")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -row.getIntValue("DAYSAGO"));
                row.put("DATE", new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
                row.remove("DAYSAGO");
            }
        }
    }

    /** Calls that send TRADERID and the session password TRADEPWD. */
    private Map<String, Object> withSession(Map<String, String> p, AccountAction action) throws Exception {
        synchronized (state) {
            JSONObject account = state.session(MODE, p.get("TRADERID"), p.get("TRADEPWD"));
            if (account == null) {
                return Replies.fail("108", "会话已失效，请重新登录");
            }
            return action.handle(account);
        }
    }

    /** The history calls send TRADERID only: the account must have logged in. */
    private Map<String, Object> withTrader(Map<String, String> p, AccountAction action) throws Exception {
        synchronized (state) {
            String id = p.get("TRADERID");
            JSONObject account = id == null ? null : state.accounts.get(MODE).get(id);
            if (account == null || account.getString("pwdIndex") == null) {
                return Replies.fail("108", "会话已失效，请重新登录");
            }
            return action.handle(account);
        }
    }

    // ---- wares ----

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> wareRows(JSONArray wares) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < wares.size(); i++) {
            String id = wares.getJSONObject(i).getString("WAREID");
            JSONObject row = new JSONObject(true);
            row.put("WAREID", id);
            row.put("WARENAME", wareName(id));
            rows.add(row);
        }
        return rows;
    }

    private String wareName(String id) {
        JSONObject ware = state.market.ware(id);
        return ware == null ? id : ware.getString("WN");
    }

    private BigDecimal newPrice(String id) {
        synchronized (state.market) {
            return state.market.ware(id).getBigDecimal("NEWPRICE");
        }
    }

    /** The opposite best price an order of the side deals at: the best ask for a buy, the best bid for a sell. */
    private BigDecimal bestPrice(String id, String side) {
        synchronized (state.market) {
            JSONObject ware = state.market.ware(id);
            BigDecimal best = ware.getBigDecimal("B".equals(side) ? "SALPRICE1" : "BUYPRICE1");
            return best == null ? ware.getBigDecimal("NEWPRICE") : best;
        }
    }

    /** Limits (10% around the previous settlement, as the Market moves) and the tick of a ware. */
    private JSONObject limits(String id) {
        JSONObject ware = state.market.ware(id);
        BigDecimal settle = ware.getBigDecimal("SETPRICE");
        BigDecimal tick = ware.getBigDecimal("MINCHGPRICE");
        JSONObject row = new JSONObject(true);
        row.put("WAREID", id);
        row.put("WARENAME", ware.getString("WN"));
        row.put("LIMITUP", settle.add(settle.multiply(TEN_PERCENT)).setScale(tick.scale(), RoundingMode.DOWN).toPlainString());
        row.put("LIMITDOWN", settle.subtract(settle.multiply(TEN_PERCENT)).setScale(tick.scale(), RoundingMode.UP).toPlainString());
        row.put("MINPRICE", tick.toPlainString());
        return row;
    }

    private Map<String, Object> tradeWare(JSONObject account, String id) {
        JSONObject conf = find(tradeWares, "WAREID", id);
        if (conf == null) {
            return Replies.fail("1", "商品不存在：" + id);
        }
        JSONObject row = limits(id);
        BigDecimal enable = enableMoney(account);
        row.put("ENABLEMONEY", money(enable));
        row.put("BMAXNUM", maxNum(enable, bestPrice(id, "B").multiply(BigDecimal.ONE.add(commRate))).toPlainString());
        row.put("SMAXNUM", qty(enableNum(account, id)));
        row.put("ONCEMAXNUM", conf.getString("ONCEMAXNUM"));
        row.put("MINREQNUM", conf.getString("MINREQNUM"));
        return Replies.rows(single(row));
    }

    private Map<String, Object> groupBuyWare(JSONObject account, String id) {
        JSONObject conf = find(groupBuyWares, "WAREID", id);
        if (conf == null) {
            return Replies.fail("1", "商品不在团购期：" + id);
        }
        JSONObject row = limits(id);
        BigDecimal enable = enableMoney(account);
        row.put("ENABLEMONEY", money(enable));
        row.put("BMAXNUM", maxNum(enable, groupBuyPrice(conf, row)).toPlainString());
        row.put("ONENUMLIMITUP", conf.getString("ONENUMLIMITUP"));
        row.put("MINREQNUM", conf.getString("MINREQNUM"));
        row.put("PUBLISHMODE", conf.getString("PUBLISHMODE"));
        if (conf.containsKey("REQPRICE")) {
            row.put("REQPRICE", conf.getString("REQPRICE"));
        }
        return Replies.rows(single(row));
    }

    /** The price a group-buy quantity is worked out at: the fixed price, else the lowest allowed. */
    private static BigDecimal groupBuyPrice(JSONObject conf, JSONObject limits) {
        return "D".equals(conf.getString("PUBLISHMODE")) ? conf.getBigDecimal("REQPRICE") : limits.getBigDecimal("LIMITDOWN");
    }

    /** Whole units the money buys at the cost of one unit. */
    private static BigDecimal maxNum(BigDecimal money, BigDecimal cost) {
        return money.signum() <= 0 ? BigDecimal.ZERO : money.divide(cost, 0, RoundingMode.DOWN);
    }

    // ---- funds and holdings ----

    private static JSONArray list(JSONObject account, String key) {
        JSONArray rows = account.getJSONArray(key);
        if (rows == null) {
            rows = new JSONArray();
            account.put(key, rows);
        }
        return rows;
    }

    private static BigDecimal balance(JSONObject account) {
        return account.getJSONObject("funds").getBigDecimal("balance");
    }

    private static void setBalance(JSONObject account, BigDecimal balance) {
        account.getJSONObject("funds").put("balance", money(balance));
    }

    private static BigDecimal open(JSONObject order) {
        return order.getBigDecimal("NUM").subtract(order.getBigDecimal("DEALNUM"));
    }

    private static boolean resting(JSONObject order) {
        String status = order.getString("STATUS");
        return "N".equals(status) || "P".equals(status);
    }

    /** Money held by resting buy orders (with the fee) and by group-buy orders not yet allotted. */
    private BigDecimal frozenMoney(JSONObject account) {
        BigDecimal frozen = BigDecimal.ZERO;
        JSONArray orders = list(account, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (!resting(o) || !"B".equals(o.getString("BUYORSAL"))) {
                continue;
            }
            BigDecimal amount = o.getBigDecimal("PRICE").multiply(open(o));
            frozen = frozen.add("G".equals(o.getString("KIND")) ? amount : amount.add(fee(amount)));
        }
        return frozen;
    }

    /** Keeps funds.frozen (the money the funds adapters may not pay out) equal to the frozen money. */
    private void syncFrozen(JSONObject account) {
        account.getJSONObject("funds").put("frozen", money(frozenMoney(account)));
    }

    private BigDecimal enableMoney(JSONObject account) {
        return balance(account).subtract(frozenMoney(account));
    }

    private BigDecimal fee(BigDecimal amount) {
        return amount.multiply(commRate).setScale(2, RoundingMode.HALF_UP);
    }

    private static JSONObject holding(JSONObject account, String id) {
        return find(list(account, "holdings"), "WAREID", id);
    }

    /** The sellable quantity: held minus what resting sell orders hold. */
    private static BigDecimal enableNum(JSONObject account, String id) {
        JSONObject h = holding(account, id);
        BigDecimal num = h == null ? BigDecimal.ZERO : h.getBigDecimal("HOLDNUM");
        JSONArray orders = list(account, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (resting(o) && "S".equals(o.getString("BUYORSAL")) && id.equals(o.getString("WAREID"))) {
                num = num.subtract(open(o));
            }
        }
        return num;
    }

    private List<JSONObject> holdings(JSONObject account) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray holdings = list(account, "holdings");
        for (int i = 0; i < holdings.size(); i++) {
            JSONObject h = holdings.getJSONObject(i);
            String id = h.getString("WAREID");
            BigDecimal num = h.getBigDecimal("HOLDNUM");
            BigDecimal cost = h.getBigDecimal("COSTPRICE");
            BigDecimal price = newPrice(id);
            JSONObject row = new JSONObject(true);
            row.put("WAREID", id);
            row.put("WARENAME", wareName(id));
            row.put("HOLDNUM", qty(num));
            row.put("ENABLENUM", qty(enableNum(account, id)));
            row.put("COSTPRICE", money(cost));
            row.put("NEWPRICE", money(price));
            row.put("FLOATPL", money(price.subtract(cost).multiply(num)));
            row.put("MARKETVAL", money(price.multiply(num)));
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> funds(JSONObject account) {
        JSONObject funds = account.getJSONObject("funds");
        BigDecimal balance = balance(account);
        BigDecimal enable = enableMoney(account);
        BigDecimal marketVal = BigDecimal.ZERO;
        for (JSONObject h : holdings(account)) {
            marketVal = marketVal.add(h.getBigDecimal("MARKETVAL"));
        }
        JSONObject row = new JSONObject(true);
        row.put("YMONEY", money(funds.getBigDecimal("yesterday")));
        // Today's deposits and withdrawals, as the funds adapters count them (dayIn, dayOut of "day").
        boolean today = new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(funds.getString("day"));
        row.put("INMONEY", money(today && funds.containsKey("dayIn") ? funds.getBigDecimal("dayIn") : BigDecimal.ZERO));
        row.put("OUTMONEY", money(today && funds.containsKey("dayOut") ? funds.getBigDecimal("dayOut") : BigDecimal.ZERO));
        row.put("FREEZEDMONEY", money(balance.subtract(enable)));
        row.put("ENABLEMONEY", money(enable));
        row.put("ENABLEOUTMONEY", money(enable.max(BigDecimal.ZERO)));
        row.put("MONEYREMAIN", money(balance));
        row.put("NEWMARKETVAL", money(marketVal));
        row.put("ASSETSSUM", money(balance.add(marketVal)));
        return Replies.rows(single(row));
    }

    // ---- orders ----

    private static BigDecimal number(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Checks a limit price against the limits and the tick; null when it passes. */
    private static String priceError(JSONObject limits, BigDecimal price) {
        if (price.compareTo(limits.getBigDecimal("LIMITUP")) > 0 || price.compareTo(limits.getBigDecimal("LIMITDOWN")) < 0) {
            return "输入价格必须介于涨停价与跌停价之间！";
        }
        if (price.remainder(limits.getBigDecimal("MINPRICE")).signum() != 0) {
            return "价格必须为最小变动价位:" + limits.getString("MINPRICE") + "的整数倍";
        }
        return null;
    }

    private JSONObject newOrder(JSONObject account, String kind, String id, String side, BigDecimal price, BigDecimal num) {
        JSONArray orders = list(account, "orders");
        long no = 1000;
        for (int i = 0; i < orders.size(); i++) {
            no = Math.max(no, orders.getJSONObject(i).getLongValue("ORDERNO"));
        }
        Date now = new Date();
        JSONObject order = new JSONObject(true);
        order.put("ORDERNO", String.valueOf(no + 1));
        order.put("KIND", kind);
        order.put("WAREID", id);
        order.put("BUYORSAL", side);
        order.put("PRICE", money(price));
        order.put("NUM", qty(num));
        order.put("DEALNUM", "0");
        order.put("STATUS", "N");
        order.put("DATE", new SimpleDateFormat("yyyyMMdd").format(now));
        order.put("TIME", new SimpleDateFormat("HHmmss").format(now));
        orders.add(order);
        return order;
    }

    private Map<String, Object> placeOrder(JSONObject account, Map<String, String> p) {
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "令牌无效，请重新提交");
        }
        String id = p.get("WAREID");
        JSONObject conf = find(tradeWares, "WAREID", id);
        String side = p.get("BUYORSAL");
        BigDecimal price = number(p.get("PRICE"));
        BigDecimal num = number(p.get("NUM"));
        if (conf == null) {
            return Replies.fail("1", "商品不存在：" + id);
        }
        if (!"B".equals(side) && !"S".equals(side)) {
            return Replies.fail("1", "买卖方向错误");
        }
        if (price == null || price.signum() < 0 || num == null || num.signum() <= 0) {
            return Replies.fail("1", "价格或数量填写不完整");
        }
        boolean market = price.signum() == 0;
        JSONObject limits = limits(id);
        if (!market && priceError(limits, price) != null) {
            return Replies.fail("1", priceError(limits, price));
        }
        BigDecimal onceMax = conf.getBigDecimal("ONCEMAXNUM");
        if (onceMax.signum() > 0 && num.compareTo(onceMax) > 0) {
            return Replies.fail("1", "输入数量必须小于单笔最大可下单量" + conf.getString("ONCEMAXNUM") + "！");
        }
        BigDecimal best = bestPrice(id, side);
        if ("B".equals(side)) {
            BigDecimal amount = (market ? best : price).multiply(num);
            if (amount.add(fee(amount)).compareTo(enableMoney(account)) > 0) {
                return Replies.fail("1", "可用资金不足");
            }
        } else if (num.compareTo(enableNum(account, id)) > 0) {
            return Replies.fail("1", "可卖数量不足");
        }
        JSONObject order = newOrder(account, "T", id, side, price, num);
        if (market || crosses(order, best)) {
            deal(account, order, best);
            return Replies.ok("委托成功，已成交，委托号：" + order.getString("ORDERNO"));
        }
        syncFrozen(account);
        return Replies.ok("委托成功，委托号：" + order.getString("ORDERNO"));
    }

    private static boolean crosses(JSONObject order, BigDecimal best) {
        int cmp = order.getBigDecimal("PRICE").compareTo(best);
        return "B".equals(order.getString("BUYORSAL")) ? cmp >= 0 : cmp <= 0;
    }

    /** Deals the open quantity of a trade order at the price: deal row, holding and funds. */
    private void deal(JSONObject account, JSONObject order, BigDecimal price) {
        String id = order.getString("WAREID");
        BigDecimal num = open(order);
        BigDecimal amount = price.multiply(num).setScale(2, RoundingMode.HALF_UP);
        BigDecimal comm = fee(amount);
        boolean buy = "B".equals(order.getString("BUYORSAL"));
        JSONObject h = holding(account, id);
        if (buy) {
            setBalance(account, balance(account).subtract(amount).subtract(comm));
            if (h == null) {
                h = new JSONObject(true);
                h.put("WAREID", id);
                h.put("HOLDNUM", "0");
                h.put("COSTPRICE", "0");
                list(account, "holdings").add(h);
            }
            BigDecimal held = h.getBigDecimal("HOLDNUM");
            BigDecimal cost = h.getBigDecimal("COSTPRICE").multiply(held).add(amount)
                    .divide(held.add(num), 2, RoundingMode.HALF_UP);
            h.put("HOLDNUM", qty(held.add(num)));
            h.put("COSTPRICE", money(cost));
        } else {
            setBalance(account, balance(account).add(amount).subtract(comm));
            BigDecimal left = h.getBigDecimal("HOLDNUM").subtract(num);
            if (left.signum() == 0) {
                list(account, "holdings").remove(h);
            } else {
                h.put("HOLDNUM", qty(left));
            }
        }
        order.put("DEALNUM", order.getString("NUM"));
        order.put("STATUS", "Y");
        syncFrozen(account);
        JSONArray deals = list(account, "deals");
        long no = 5000;
        for (int i = 0; i < deals.size(); i++) {
            no = Math.max(no, deals.getJSONObject(i).getLongValue("DEALNO"));
        }
        Date now = new Date();
        JSONObject row = new JSONObject(true);
        row.put("DEALNO", String.valueOf(no + 1));
        row.put("ORDERNO", order.getString("ORDERNO"));
        row.put("WAREID", id);
        row.put("BUYORSAL", order.getString("BUYORSAL"));
        row.put("PRICE", money(price));
        row.put("NUM", qty(num));
        row.put("COMM", money(comm));
        row.put("DATE", new SimpleDateFormat("yyyyMMdd").format(now));
        row.put("TIME", new SimpleDateFormat("HHmmss").format(now));
        deals.add(row);
    }

    /**
     * A price step of the ware: resting limit orders the best prices reach are dealt. Runs on the
     * Market's ticker, which an escaping exception would stop, so a failure is only printed.
     */
    private void matchResting(String id) {
        synchronized (state) {
            try {
                for (JSONObject account : state.accounts.get(MODE).values()) {
                    JSONArray orders = list(account, "orders");
                    for (int i = 0; i < orders.size(); i++) {
                        JSONObject o = orders.getJSONObject(i);
                        if (!"T".equals(o.getString("KIND")) || !resting(o) || !id.equals(o.getString("WAREID"))) {
                            continue;
                        }
                        BigDecimal best = bestPrice(id, o.getString("BUYORSAL"));
                        if (crosses(o, best)) {
                            deal(account, o, best);
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private Map<String, Object> groupBuy(JSONObject account, Map<String, String> p) {
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "令牌无效，请重新提交");
        }
        String id = p.get("WAREID");
        JSONObject conf = find(groupBuyWares, "WAREID", id);
        BigDecimal price = number(p.get("PRICE"));
        BigDecimal num = number(p.get("NUM"));
        if (conf == null) {
            return Replies.fail("1", "商品不在团购期：" + id);
        }
        if (price == null || price.signum() <= 0 || num == null || num.signum() <= 0) {
            return Replies.fail("1", "价格或数量填写不完整");
        }
        JSONObject limits = limits(id);
        if ("D".equals(conf.getString("PUBLISHMODE"))) {
            if (price.compareTo(conf.getBigDecimal("REQPRICE")) != 0) {
                return Replies.fail("1", "定价发行，价格须为" + conf.getString("REQPRICE"));
            }
        } else if (priceError(limits, price) != null) {
            return Replies.fail("1", priceError(limits, price));
        }
        BigDecimal onceMax = conf.getBigDecimal("ONENUMLIMITUP");
        if (onceMax.signum() > 0 && num.compareTo(onceMax) > 0) {
            return Replies.fail("1", "输入数量必须小于单笔最大可下单量" + conf.getString("ONENUMLIMITUP") + "！");
        }
        if (price.multiply(num).compareTo(enableMoney(account)) > 0) {
            return Replies.fail("1", "可用资金不足");
        }
        JSONObject order = newOrder(account, "G", id, "B", price, num);
        order.put("DISTNUM", "0");
        syncFrozen(account);
        return Replies.ok("团购委托成功，委托号：" + order.getString("ORDERNO"));
    }

    private List<JSONObject> groupBuyOrders(JSONObject account) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : newestFirst(list(account, "orders"))) {
            if ("G".equals(o.getString("KIND"))) {
                rows.add(row(o, "ORDERNO", "WAREID", "PRICE", "NUM", "STATUS", "DATE", "TIME"));
            }
        }
        return rows;
    }

    // ---- histories ----

    private static List<JSONObject> newestFirst(JSONArray rows) {
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            sorted.add(rows.getJSONObject(i));
        }
        sorted.sort((a, b) -> (b.getString("DATE") + b.getString("TIME")).compareTo(a.getString("DATE") + a.getString("TIME")));
        return sorted;
    }

    private static boolean inRange(JSONObject row, Map<String, String> p) {
        String date = row.getString("DATE");
        return date.compareTo(p.getOrDefault("BDATE", "")) >= 0 && date.compareTo(p.getOrDefault("EDATE", "")) <= 0;
    }

    /** A copy of the row with the named fields (and the ware's name after WAREID). */
    private JSONObject row(JSONObject source, String... keys) {
        JSONObject row = new JSONObject(true);
        for (String key : keys) {
            row.put(key, source.getString(key));
            if ("WAREID".equals(key)) {
                row.put("WARENAME", wareName(source.getString(key)));
            }
        }
        return row;
    }

    /** MTTZP1009 / 1010: the rows dated BDATE..EDATE, newest first, page PAGE of ROWS. */
    private Map<String, Object> history(JSONArray rows, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("ROWS", "20"));
        int page = Integer.parseInt(p.getOrDefault("PAGE", "1"));
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject r : newestFirst(rows)) {
            if (inRange(r, p)) {
                matching.add(r);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < matching.size() && out.size() < size; i++) {
            JSONObject r = matching.get(i);
            if (r.containsKey("DEALNO")) {
                JSONObject row = row(r, "DEALNO", "ORDERNO", "WAREID", "BUYORSAL", "PRICE", "NUM", "COMM", "DATE", "TIME");
                row.put("MONEY", money(r.getBigDecimal("PRICE").multiply(r.getBigDecimal("NUM"))));
                out.add(row);
            } else {
                JSONObject row = row(r, "ORDERNO", "WAREID", "BUYORSAL", "PRICE", "NUM", "DEALNUM", "STATUS", "DATE", "TIME");
                if ("G".equals(r.getString("KIND"))) {
                    // A group-buy order is dealt by its allotment.
                    BigDecimal dist = r.getBigDecimal("DISTNUM");
                    row.put("DEALNUM", qty(dist));
                    if ("Y".equals(r.getString("STATUS")) && dist.compareTo(r.getBigDecimal("NUM")) < 0) {
                        row.put("STATUS", "P");
                    }
                }
                out.add(row);
            }
        }
        return Replies.rows(out);
    }

    /** MTTZP1011: the group-buy orders dated BDATE..EDATE with their allotment. */
    private Map<String, Object> distribution(JSONObject account, Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : newestFirst(list(account, "orders"))) {
            if ("G".equals(o.getString("KIND")) && inRange(o, p)) {
                JSONObject row = row(o, "ORDERNO", "WAREID", "DATE", "PRICE", "NUM", "DISTNUM");
                row.put("MONEY", money(o.getBigDecimal("PRICE").multiply(o.getBigDecimal("DISTNUM"))));
                out.add(row);
            }
        }
        return Replies.rows(out);
    }

    // ---- text ----

    private static List<JSONObject> single(JSONObject row) {
        List<JSONObject> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String qty(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}

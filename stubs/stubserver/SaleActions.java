// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Sale area's adapters of the replacement server (saleAdapter.action, codes MTXHFS10xx):
 * listings (挂牌) that other traders take (摘牌), group-buys (团购) and their distribution, and the
 * queries of the SALE accounts. Balances and holdings live in the accounts of the data file
 * ("funds.balance", "holdings"); listings, deals, group-buy orders and distribution records are kept
 * here, seeded from the data file's "sale" section. Money reserved by open buy listings and open
 * group-buy orders, and holdings reserved by open sell listings, are worked out from those lists.
 */
final class SaleActions {

    private static final String MODE = "SALE";
    private static final String NO_SESSION = "108";

    private final ServerState state;
    /** Every listing of every SALE trader, oldest first. */
    private final List<JSONObject> listings = new ArrayList<>();
    /** One row per side of each deal (the row's FIRMID is the trader it belongs to). */
    private final List<JSONObject> deals = new ArrayList<>();
    private final List<JSONObject> subscriptions = new ArrayList<>();
    private final List<JSONObject> distributions = new ArrayList<>();
    private final List<JSONObject> subscribeWares = new ArrayList<>();
    private long nextSerial = 100001;
    private long nextDeal = 500001;
    private long nextSubscription = 800001;
    private long nextDistribution = 900001;

    private SaleActions(ServerState state) {
        this.state = state;
        JSONObject seed = state.data.getJSONObject("sale");
        if (seed == null) {
            return;
        }
        for (Object o : seed.getJSONArray("subscribeWares")) {
            subscribeWares.add((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("listings")) {
            JSONObject row = (JSONObject) o;
            JSONObject listing = newListing(row.getString("FIRMID"), row.getString("WAREID"), row.getString("BUYORSAL"),
                    row.getBigDecimal("PRICE"), row.getIntValue("NUM"), row.getString("GUEST"), row.getString("KIND"));
            listing.put("DATE", daysAgo(row.getIntValue("DAYSAGO")));
            listing.put("TIME", row.getString("TIME"));
            if ("C".equals(row.getString("STATUS"))) {
                revoke(listing, listing.getString("TIME"), listing.getString("DATE") + listing.getString("TIME"));
            }
            listings.add(listing);
        }
        for (Object o : seed.getJSONArray("deals")) {
            JSONObject row = (JSONObject) o;
            JSONObject deal = dealRow(String.valueOf(nextDeal++), row.getString("FIRMID"), row.getString("WAREID"),
                    row.getString("BUYORSAL"), row.getBigDecimal("PRICE"), row.getIntValue("NUM"));
            deal.put("DATE", daysAgo(row.getIntValue("DAYSAGO")));
            deal.put("TIME", row.getString("TIME"));
            deals.add(deal);
        }
        for (Object o : seed.getJSONArray("subscriptions")) {
            JSONObject row = (JSONObject) o;
            JSONObject order = newSubscription(row.getString("FIRMID"), row.getString("WAREID"), row.getString("WARENAME"),
                    row.getBigDecimal("PRICE"), row.getIntValue("NUM"));
            order.put("ORDERDATE", daysAgo(row.getIntValue("DAYSAGO")));
            order.put("STATUS", row.getString("STATUS"));
            subscriptions.add(order);
            if ("D".equals(order.getString("STATUS"))) {
                // 已派发：派发配送单一条（持仓已在账户的 holdings 里）
                distributions.add(distributionRow(order));
            }
        }
    }

    static void register(Router router, ServerState state) {
        SaleActions sale = new SaleActions(state);
        router.action("MTXHFS1001", p -> sale.locked(p, sale::wares));
        router.action("MTXHFS1002", p -> sale.locked(p, sale::subscribeWareList));
        router.action("MTXHFS1003", p -> sale.locked(p, sale::submitListing));
        router.action("MTXHFS1004", p -> sale.locked(p, sale::placeSubscription));
        router.action("MTXHFS1005", p -> sale.locked(p, sale::wareQuote));
        router.action("MTXHFS1006", p -> sale.locked(p, sale::takeListing));
        router.action("MTXHFS1007", p -> sale.locked(p, sale::revocableListings));
        router.action("MTXHFS1009", p -> sale.locked(p, sale::revokeListings));
        router.action("MTXHFS1010", p -> sale.locked(p, sale::subscribeInfo));
        router.action("MTXHFS1011", p -> sale.locked(p, sale::revokeSubscription));
        router.action("MTXHFS1012", p -> sale.locked(p, sale::subscriptionList));
        router.action("MTXHFS1013", p -> sale.locked(p, sale::funds));
        router.action("MTXHFS1014", p -> sale.locked(p, sale::funds));
        router.action("MTXHFS1015", p -> sale.locked(p, sale::orderList));
        router.action("MTXHFS1016", p -> sale.locked(p, (a, q) -> sale.dealList(a, q, false)));
        router.action("MTXHFS1017", p -> sale.locked(p, sale::holdingList));
        router.action("MTXHFS1018", p -> sale.locked(p, (a, q) -> sale.dealList(a, q, true)));
        router.action("MTXHFS1019", p -> sale.locked(p, sale::revokeHistory));
        router.action("MTXHFS1020", p -> sale.locked(p, sale::distributionList));
        router.action("MTXHFS1021", p -> sale.locked(p, sale::listingDetails));
    }

    private interface Operation {
        Map<String, Object> apply(JSONObject account, Map<String, String> p);
    }

    /**
     * Runs an operation for the trader of the session (TRADEPWD, or PWDINDEX for the two queries
     * that send it so), under the state's lock.
     */
    private Map<String, Object> locked(Map<String, String> p, Operation operation) {
        synchronized (state) {
            String pwd = p.containsKey("TRADEPWD") ? p.get("TRADEPWD") : p.get("PWDINDEX");
            JSONObject account = state.session(MODE, p.get("TRADERID"), pwd);
            if (account == null) {
                return Replies.fail(NO_SESSION, "登录已失效，请重新登录");
            }
            Map<String, Object> reply = operation.apply(account, p);
            // 资金的冻结部分随挂牌、摘牌、团购变动，资金（出金）按它算可出资金
            for (JSONObject trader : state.accounts.get(MODE).values()) {
                trader.getJSONObject("funds").put("frozen", money(balance(trader).subtract(enableMoney(trader))));
            }
            return reply;
        }
    }

    // ---- wares and quotes ----

    /** MTXHFS1001 可交易品种 */
    private Map<String, Object> wares(JSONObject account, Map<String, String> p) {
        return Replies.rows(state.market.wareRows());
    }

    /** MTXHFS1005 单个品种的行情、涨跌停、最小变动价位和可挂数量 */
    private Map<String, Object> wareQuote(JSONObject account, Map<String, String> p) {
        JSONObject ware = state.market.ware(p.get("WAREID"));
        if (ware == null) {
            return Replies.fail("1", "品种不存在");
        }
        String id = ware.getString("WAREID");
        BigDecimal settle = ware.getBigDecimal("SETPRICE");
        BigDecimal price = ware.getBigDecimal("NEWPRICE");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("WAREID", id);
        row.put("WARENAME", ware.getString("WN"));
        row.put("NEWPRICE", money(price));
        row.put("YCLOSEPRICE", money(settle));
        row.put("LIMITUP", money(limitUp(ware)));
        row.put("LIMITDOWN", money(limitDown(ware)));
        row.put("MINPRICE", ware.getString("MINCHGPRICE"));
        JSONObject ask = best(id, "S", null);
        JSONObject bid = best(id, "B", null);
        row.put("SALPRICE1", ask == null ? "0" : money(ask.getBigDecimal("PRICE")));
        row.put("SALQTY1", ask == null ? "0" : String.valueOf(open(ask)));
        row.put("BUYPRICE1", bid == null ? "0" : money(bid.getBigDecimal("PRICE")));
        row.put("BUYQTY1", bid == null ? "0" : String.valueOf(open(bid)));
        row.put("RATE", price.subtract(settle).multiply(BigDecimal.valueOf(100))
                .divide(settle, 2, RoundingMode.HALF_UP).toPlainString());
        row.put("BMAXNUM", String.valueOf(enableMoney(account).divide(price, 0, RoundingMode.DOWN).intValue()));
        row.put("SMAXNUM", String.valueOf(availableHolding(account, id)));
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        return Replies.rows(rows);
    }

    // ---- listings (挂牌 / 摘牌 / 撤单) ----

    /** MTXHFS1003 挂牌 */
    private Map<String, Object> submitListing(JSONObject account, Map<String, String> p) {
        JSONObject ware = state.market.ware(p.get("WAREID"));
        String side = p.get("BUYORSAL");
        BigDecimal price = decimal(p.get("PRICE"));
        Integer num = count(p.get("NUM"));
        if (ware == null) {
            return Replies.fail("1", "品种不存在");
        }
        if (!"B".equals(side) && !"S".equals(side)) {
            return Replies.fail("1", "买卖方向错误");
        }
        if (price == null || price.compareTo(limitDown(ware)) < 0 || price.compareTo(limitUp(ware)) > 0) {
            return Replies.fail("1", "挂牌价格须介于跌停价" + money(limitDown(ware)) + "与涨停价" + money(limitUp(ware)) + "之间");
        }
        if (num == null || num <= 0) {
            return Replies.fail("1", "挂牌数量须为正整数");
        }
        String id = ware.getString("WAREID");
        if ("B".equals(side) && price.multiply(BigDecimal.valueOf(num)).compareTo(enableMoney(account)) > 0) {
            return Replies.fail("1", "可用资金不足");
        }
        if ("S".equals(side) && num > availableHolding(account, id)) {
            return Replies.fail("1", "可卖数量不足，最多可挂" + availableHolding(account, id));
        }
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "TOKEN无效，请重新提交");
        }
        JSONObject listing = newListing(account.getString("id"), id, side, price, num,
                "0".equals(p.get("GUEST")) ? "0" : "1", "1".equals(p.get("KIND")) ? "1" : "0");
        listings.add(listing);
        return Replies.ok("挂牌成功，单号" + listing.getString("SERIALNO"));
    }

    /** MTXHFS1021 对手方挂牌单：BS 为要列出的挂牌方向，价优者在前 */
    private Map<String, Object> listingDetails(JSONObject account, Map<String, String> p) {
        String side = p.get("BS");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject listing : listings) {
            if (listing.getString("WAREID").equals(p.get("WAREID")) && listing.getString("BUYORSAL").equals(side)
                    && isOpen(listing) && !listing.getString("FIRMID").equals(account.getString("id"))) {
                found.add(listing);
            }
        }
        Comparator<JSONObject> byPrice = Comparator.comparing(l -> l.getBigDecimal("PRICE"));
        found.sort("S".equals(side) ? byPrice : byPrice.reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject listing : page(found, p.get("PAGE"), p.get("NUM"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SERIALNO", listing.getString("SERIALNO"));
            row.put("DATE", listing.getString("DATE"));
            row.put("WAREID", listing.getString("WAREID"));
            row.put("FIRMID", listing.getString("FIRMID"));
            row.put("FULLNAME", accountOf(listing.getString("FIRMID")).getString("name"));
            row.put("GUEST", listing.getString("GUEST"));
            row.put("KIND", listing.getString("KIND"));
            row.put("PRICE", money(listing.getBigDecimal("PRICE")));
            row.put("SYNUM", String.valueOf(open(listing)));
            rows.add(row);
        }
        return Replies.rows(rows);
    }

    /** MTXHFS1006 摘牌：按挂牌价成交 NUM */
    private Map<String, Object> takeListing(JSONObject account, Map<String, String> p) {
        JSONObject listing = null;
        for (JSONObject l : listings) {
            if (l.getString("SERIALNO").equals(p.get("ORDERNO")) && l.getString("WAREID").equals(p.get("WAREID"))
                    && l.getString("DATE").equals(p.get("FDATE"))) {
                listing = l;
            }
        }
        Integer num = count(p.get("NUM"));
        if (listing == null || !isOpen(listing)) {
            return Replies.fail("1", "挂牌单不存在或已失效");
        }
        String taker = account.getString("id");
        if (listing.getString("FIRMID").equals(taker)) {
            return Replies.fail("1", "不能摘自己的挂牌单");
        }
        if (num == null || num <= 0) {
            return Replies.fail("1", "摘牌数量须为正整数");
        }
        if (num > open(listing)) {
            return Replies.fail("1", "摘牌数量不能大于可摘数量" + open(listing));
        }
        if ("1".equals(listing.getString("KIND")) && num != open(listing)) {
            return Replies.fail("1", "该挂牌单须整单摘牌，数量为" + open(listing));
        }
        BigDecimal price = listing.getBigDecimal("PRICE");
        BigDecimal amount = price.multiply(BigDecimal.valueOf(num));
        String wareId = listing.getString("WAREID");
        boolean takerBuys = "S".equals(listing.getString("BUYORSAL"));
        if (takerBuys && amount.compareTo(enableMoney(account)) > 0) {
            return Replies.fail("1", "可用资金不足");
        }
        if (!takerBuys && num > availableHolding(account, wareId)) {
            return Replies.fail("1", "可卖数量不足");
        }
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "TOKEN无效，请重新提交");
        }
        JSONObject lister = accountOf(listing.getString("FIRMID"));
        // 先记成交（挂牌单的剩余量随之减少），再动资金与持仓
        listing.put("DEALNUM", listing.getIntValue("DEALNUM") + num);
        listing.put("STATUS", open(listing) == 0 ? "D" : "P");
        String dealNo = String.valueOf(nextDeal++);
        deals.add(dealRow(dealNo, taker, wareId, takerBuys ? "B" : "S", price, num));
        deals.add(dealRow(dealNo, lister.getString("id"), wareId, takerBuys ? "S" : "B", price, num));
        JSONObject buyer = takerBuys ? account : lister;
        JSONObject seller = takerBuys ? lister : account;
        setBalance(buyer, balance(buyer).subtract(amount));
        setBalance(seller, balance(seller).add(amount));
        addHolding(buyer, wareId, num, price);
        addHolding(seller, wareId, -num, price);
        return Replies.ok("摘牌成功，成交" + num + "，成交价" + money(price));
    }

    /** MTXHFS1007 当日委托（可撤单），新的在前 */
    private Map<String, Object> revocableListings(JSONObject account, Map<String, String> p) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject listing : listings) {
            if (listing.getString("FIRMID").equals(account.getString("id")) && today().equals(listing.getString("DATE"))) {
                mine.add(0, listing);
            }
        }
        return listingRows(page(mine, p.get("PAGEINDEX"), p.get("PAGESIZE")), false);
    }

    /** MTXHFS1015 委托查询，新的在前 */
    private Map<String, Object> orderList(JSONObject account, Map<String, String> p) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject listing : listings) {
            if (listing.getString("FIRMID").equals(account.getString("id"))) {
                mine.add(0, listing);
            }
        }
        return listingRows(page(mine, p.get("PAGEINDEX"), p.get("PAGESIZE")), false);
    }

    /** MTXHFS1019 撤单查询，最近撤的在前 */
    private Map<String, Object> revokeHistory(JSONObject account, Map<String, String> p) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject listing : listings) {
            if (listing.getString("FIRMID").equals(account.getString("id")) && "C".equals(listing.getString("STATUS"))) {
                mine.add(listing);
            }
        }
        mine.sort(Comparator.comparing((JSONObject l) -> l.getString("REVOKESTAMP")).reversed());
        return listingRows(page(mine, p.get("PAGEINDEX"), p.get("PAGESIZE")), true);
    }

    private static Map<String, Object> listingRows(List<JSONObject> listings, boolean revoked) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject listing : listings) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[] {"SERIALNO", "DATE", "TIME", "WAREID", "WARENAME", "BUYORSAL"}) {
                row.put(key, listing.getString(key));
            }
            row.put("PRICE", money(listing.getBigDecimal("PRICE")));
            row.put("NUM", listing.getString("NUM"));
            row.put("DEALNUM", listing.getString("DEALNUM"));
            row.put("STATUS", listing.getString("STATUS"));
            if (revoked) {
                row.put("TIME", listing.getString("REVOKETIME"));
                row.put("REVOKENUM", listing.getString("REVOKENUM"));
            }
            rows.add(row);
        }
        return Replies.rows(rows);
    }

    /** MTXHFS1009 批量撤单：ORDERNO、WAREID、ORDERDATE 为一一对应的逗号分隔列表，全部可撤才撤 */
    private Map<String, Object> revokeListings(JSONObject account, Map<String, String> p) {
        String[] orderNos = split(p.get("ORDERNO"));
        String[] wareIds = split(p.get("WAREID"));
        String[] dates = split(p.get("ORDERDATE"));
        if (orderNos.length == 0 || orderNos.length != wareIds.length || orderNos.length != dates.length) {
            return Replies.fail("1", "撤单参数不完整");
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < orderNos.length; i++) {
            JSONObject found = null;
            for (JSONObject listing : listings) {
                if (listing.getString("SERIALNO").equals(orderNos[i]) && listing.getString("WAREID").equals(wareIds[i])
                        && listing.getString("DATE").equals(dates[i])
                        && listing.getString("FIRMID").equals(account.getString("id"))) {
                    found = listing;
                }
            }
            if (found == null) {
                return Replies.fail("1", "委托单" + orderNos[i] + "不存在");
            }
            if (!isOpen(found)) {
                return Replies.fail("1", "委托单" + orderNos[i] + "已成交或已撤单，不能撤销");
            }
            chosen.add(found);
        }
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "TOKEN无效，请重新提交");
        }
        Date now = new Date();
        for (JSONObject listing : chosen) {
            revoke(listing, new SimpleDateFormat("HH:mm:ss").format(now), new SimpleDateFormat("yyyyMMddHH:mm:ss").format(now));
        }
        return Replies.ok("撤单成功" + chosen.size() + "笔");
    }

    /** Withdraws the open quantity of a listing; stamp orders the revoke history. */
    private static void revoke(JSONObject listing, String time, String stamp) {
        listing.put("REVOKENUM", String.valueOf(open(listing)));
        listing.put("STATUS", "C");
        listing.put("REVOKETIME", time);
        listing.put("REVOKESTAMP", stamp + listing.getString("SERIALNO"));
    }

    // ---- deals, holdings, funds ----

    /** MTXHFS1018 当日成交 / MTXHFS1016 历史成交（以前各日），新的在前，每页 20 条 */
    private Map<String, Object> dealList(JSONObject account, Map<String, String> p, boolean today) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject deal : deals) {
            if (deal.getString("FIRMID").equals(account.getString("id")) && today == today().equals(deal.getString("DATE"))) {
                mine.add(deal);
            }
        }
        mine.sort(Comparator.comparing((JSONObject d) -> d.getString("DATE") + d.getString("TIME")).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject deal : page(mine, p.get("PAGEINDEX"), p.get("PAGESIZE"))) {
            Map<String, Object> row = new LinkedHashMap<>(deal);
            row.remove("FIRMID");
            rows.add(row);
        }
        return Replies.rows(rows);
    }

    /** MTXHFS1017 持仓 */
    private Map<String, Object> holdingList(JSONObject account, Map<String, String> p) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object o : holdings(account)) {
            JSONObject holding = (JSONObject) o;
            int num = holding.getIntValue("HOLDNUM");
            if (num <= 0) {
                continue;
            }
            String id = holding.getString("WAREID");
            BigDecimal price = lastPrice(id);
            BigDecimal cost = holding.getBigDecimal("COSTPRICE");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("WAREID", id);
            row.put("WARENAME", wareName(id));
            row.put("HOLDNUM", String.valueOf(num));
            row.put("CANSNUM", String.valueOf(availableHolding(account, id)));
            row.put("COSTPRICE", money(cost));
            row.put("NEWPRICE", money(price));
            row.put("BSFLOAT", money(price.subtract(cost).multiply(BigDecimal.valueOf(num))));
            row.put("MARKETVAL", money(price.multiply(BigDecimal.valueOf(num))));
            all.add(row);
        }
        return Replies.rows(page(all, p.get("PAGEINDEX"), p.get("PAGESIZE")));
    }

    /** MTXHFS1013 资金 / MTXHFS1014 资产 */
    private Map<String, Object> funds(JSONObject account, Map<String, String> p) {
        BigDecimal marketValue = BigDecimal.ZERO;
        BigDecimal loss = BigDecimal.ZERO;
        for (Object o : holdings(account)) {
            JSONObject holding = (JSONObject) o;
            BigDecimal num = BigDecimal.valueOf(holding.getIntValue("HOLDNUM"));
            BigDecimal price = lastPrice(holding.getString("WAREID"));
            marketValue = marketValue.add(price.multiply(num));
            loss = loss.add(price.subtract(holding.getBigDecimal("COSTPRICE")).multiply(num));
        }
        BigDecimal balance = balance(account);
        DecimalFormat format = new DecimalFormat("#,##0.00");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ASSETSSUM", format.format(balance.add(marketValue)));
        row.put("MONEYREMAIN", format.format(balance));
        row.put("ENABLEMONEY", format.format(enableMoney(account)));
        row.put("ENABLEOUTMONEY", format.format(enableMoney(account)));
        row.put("NEWMARKETVAL", format.format(marketValue));
        row.put("HOLDLOSS", format.format(loss));
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        return Replies.rows(rows);
    }

    // ---- group-buys (团购) ----

    /** MTXHFS1002 认购期内的团购品种 */
    private Map<String, Object> subscribeWareList(JSONObject account, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject ware : subscribeWares) {
            if (inPeriod(ware)) {
                Map<String, Object> row = new LinkedHashMap<>(ware);
                row.remove("TRADERMAX");
                rows.add(row);
            }
        }
        return Replies.rows(rows);
    }

    /** MTXHFS1010 某团购品种：本交易商还可团购的量（NUM）和已团购量（HASREGCNT） */
    private Map<String, Object> subscribeInfo(JSONObject account, Map<String, String> p) {
        JSONObject ware = subscribeWare(p.get("WAREID"));
        if (ware == null) {
            return Replies.fail("1", "团购品种不存在");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("WAREID", ware.getString("WAREID"));
        row.put("NUM", String.valueOf(subscribeMax(account, ware)));
        row.put("HASREGCNT", String.valueOf(subscribed(account.getString("id"), ware.getString("WAREID"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        return Replies.rows(rows);
    }

    /** MTXHFS1004 团购下单 */
    private Map<String, Object> placeSubscription(JSONObject account, Map<String, String> p) {
        JSONObject ware = subscribeWare(p.get("WAREID"));
        BigDecimal price = decimal(p.get("PRICE"));
        Integer num = count(p.get("NUM"));
        if (ware == null) {
            return Replies.fail("1", "团购品种不存在");
        }
        if (!inPeriod(ware)) {
            return Replies.fail("1", "不在认购期内");
        }
        if ("D".equals(ware.getString("PUBLISH_TYPE"))) {
            if (price == null || price.compareTo(ware.getBigDecimal("REQ_PRICE")) != 0) {
                return Replies.fail("1", "定价发行，团购价须为" + ware.getString("REQ_PRICE"));
            }
        } else if (price == null || price.compareTo(ware.getBigDecimal("MIN_PRICE")) < 0
                || price.compareTo(ware.getBigDecimal("MAX_PRICE")) > 0) {
            return Replies.fail("1", "团购价须介于" + ware.getString("MIN_PRICE") + "与" + ware.getString("MAX_PRICE") + "之间");
        } else if (price.remainder(ware.getBigDecimal("MIN_CHG_PRICE")).signum() != 0) {
            return Replies.fail("1", "团购价须为最小变动价位" + ware.getString("MIN_CHG_PRICE") + "的整数倍");
        }
        if (num == null || num < ware.getIntValue("ONEMINREQNUM")) {
            return Replies.fail("1", "团购数量不能小于最小团购量" + ware.getString("ONEMINREQNUM"));
        }
        if (num % ware.getIntValue("MINREQNUM") != 0) {
            return Replies.fail("1", "团购数量须为最小团购单位" + ware.getString("MINREQNUM") + "的整数倍");
        }
        if (ware.getIntValue("MAXSUMREQNUM") > 0 && num > ware.getIntValue("MAXSUMREQNUM")) {
            return Replies.fail("1", "团购数量不能大于单笔最大量" + ware.getString("MAXSUMREQNUM"));
        }
        if (num > subscribeMax(account, ware)) {
            return Replies.fail("1", "团购数量不能大于最大可团购量" + subscribeMax(account, ware));
        }
        if (price.multiply(BigDecimal.valueOf(num)).compareTo(enableMoney(account)) > 0) {
            return Replies.fail("1", "可用资金不足");
        }
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "TOKEN无效，请重新提交");
        }
        JSONObject order = newSubscription(account.getString("id"), ware.getString("WAREID"), ware.getString("WARENAME"), price, num);
        subscriptions.add(order);
        return Replies.ok("团购成功，单号" + order.getString("ORDERNO"));
    }

    /** MTXHFS1012 团购单，新的在前 */
    private Map<String, Object> subscriptionList(JSONObject account, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject order : subscriptions) {
            if (order.getString("FIRMID").equals(account.getString("id"))) {
                Map<String, Object> row = new LinkedHashMap<>(order);
                row.remove("FIRMID");
                row.put("PRICE", money(order.getBigDecimal("PRICE")));
                rows.add(0, row);
            }
        }
        return Replies.rows(rows);
    }

    /** MTXHFS1011 撤销一笔团购单 */
    private Map<String, Object> revokeSubscription(JSONObject account, Map<String, String> p) {
        JSONObject order = null;
        for (JSONObject o : subscriptions) {
            if (o.getString("ORDERNO").equals(p.get("ORDERNO")) && o.getString("WAREID").equals(p.get("WAREID"))
                    && o.getString("ORDERDATE").equals(p.get("ORDERDATE")) && o.getString("FIRMID").equals(account.getString("id"))) {
                order = o;
            }
        }
        if (order == null) {
            return Replies.fail("1", "团购单不存在");
        }
        if (!"N".equals(order.getString("STATUS"))) {
            return Replies.fail("1", "该团购单已撤销或已派发，不能撤销");
        }
        JSONObject ware = subscribeWare(order.getString("WAREID"));
        if (ware == null || !inPeriod(ware)) {
            return Replies.fail("1", "认购期已过，不能撤销");
        }
        if (!state.useToken(p.get("TOKEN"))) {
            return Replies.fail("1", "TOKEN无效，请重新提交");
        }
        order.put("STATUS", "C");
        return Replies.ok("撤单成功");
    }

    /** MTXHFS1020 派发配送单，新的在前 */
    private Map<String, Object> distributionList(JSONObject account, Map<String, String> p) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (JSONObject record : distributions) {
            if (record.getString("FIRMID").equals(account.getString("id"))) {
                Map<String, Object> row = new LinkedHashMap<>(record);
                row.remove("FIRMID");
                mine.add(0, row);
            }
        }
        return Replies.rows(page(mine, p.get("PAGEINDEX"), p.get("PAGESIZE")));
    }

    // ---- state helpers ----

    private JSONObject newListing(String firmId, String wareId, String side, BigDecimal price, int num, String guest,
                                  String kind) {
        Date now = new Date();
        JSONObject listing = new JSONObject(new LinkedHashMap<>());
        listing.put("SERIALNO", String.valueOf(nextSerial++));
        listing.put("DATE", new SimpleDateFormat("yyyyMMdd").format(now));
        listing.put("TIME", new SimpleDateFormat("HH:mm:ss").format(now));
        listing.put("FIRMID", firmId);
        listing.put("WAREID", wareId);
        listing.put("WARENAME", wareName(wareId));
        listing.put("BUYORSAL", side);
        listing.put("PRICE", price);
        listing.put("NUM", num);
        listing.put("DEALNUM", 0);
        listing.put("STATUS", "N");
        listing.put("GUEST", guest == null ? "1" : guest);
        listing.put("KIND", kind == null ? "0" : kind);
        return listing;
    }

    private JSONObject dealRow(String dealNo, String firmId, String wareId, String side, BigDecimal price, int num) {
        Date now = new Date();
        JSONObject deal = new JSONObject(new LinkedHashMap<>());
        deal.put("DEALNO", dealNo);
        deal.put("FIRMID", firmId);
        deal.put("DATE", new SimpleDateFormat("yyyyMMdd").format(now));
        deal.put("TIME", new SimpleDateFormat("HH:mm:ss").format(now));
        deal.put("WAREID", wareId);
        deal.put("WARENAME", wareName(wareId));
        deal.put("BUYORSAL", side);
        deal.put("PRICE", money(price));
        deal.put("NUM", String.valueOf(num));
        deal.put("FEE", "0.00");
        return deal;
    }

    private JSONObject newSubscription(String firmId, String wareId, String wareName, BigDecimal price, int num) {
        JSONObject order = new JSONObject(new LinkedHashMap<>());
        order.put("ORDERNO", String.valueOf(nextSubscription++));
        order.put("ORDERDATE", today());
        order.put("FIRMID", firmId);
        order.put("WAREID", wareId);
        order.put("WARENAME", wareName);
        order.put("PRICE", price);
        order.put("NUM", String.valueOf(num));
        order.put("STATUS", "N");
        return order;
    }

    private JSONObject distributionRow(JSONObject order) {
        JSONObject record = new JSONObject(new LinkedHashMap<>());
        BigDecimal price = order.getBigDecimal("PRICE");
        record.put("SERIALNO", String.valueOf(nextDistribution++));
        record.put("FIRMID", order.getString("FIRMID"));
        record.put("DATE", order.getString("ORDERDATE"));
        record.put("WAREID", order.getString("WAREID"));
        record.put("WARENAME", order.getString("WARENAME"));
        record.put("NUM", order.getString("NUM"));
        record.put("PRICE", money(price));
        record.put("MONEY", money(price.multiply(order.getBigDecimal("NUM"))));
        return record;
    }

    private static boolean isOpen(JSONObject listing) {
        String status = listing.getString("STATUS");
        return "N".equals(status) || "P".equals(status);
    }

    /** Quantity of a listing still open. */
    private static int open(JSONObject listing) {
        return listing.getIntValue("NUM") - listing.getIntValue("DEALNUM");
    }

    /** The best open listing of the ware on the side (lowest sell, highest buy). */
    private JSONObject best(String wareId, String side, String excludeFirm) {
        JSONObject best = null;
        for (JSONObject listing : listings) {
            if (!listing.getString("WAREID").equals(wareId) || !listing.getString("BUYORSAL").equals(side)
                    || !isOpen(listing) || listing.getString("FIRMID").equals(excludeFirm)) {
                continue;
            }
            int cmp = best == null ? -1 : listing.getBigDecimal("PRICE").compareTo(best.getBigDecimal("PRICE"));
            if (best == null || ("S".equals(side) ? cmp < 0 : cmp > 0)) {
                best = listing;
            }
        }
        return best;
    }

    private JSONObject accountOf(String id) {
        return state.accounts.get(MODE).get(id);
    }

    private static BigDecimal balance(JSONObject account) {
        JSONObject funds = account.getJSONObject("funds");
        return funds == null ? BigDecimal.ZERO : funds.getBigDecimal("balance");
    }

    private static void setBalance(JSONObject account, BigDecimal balance) {
        JSONObject funds = account.getJSONObject("funds");
        if (funds == null) {
            funds = new JSONObject();
            account.put("funds", funds);
        }
        funds.put("balance", money(balance));
    }

    /** Balance less the money of open buy listings and open group-buy orders. */
    private BigDecimal enableMoney(JSONObject account) {
        String id = account.getString("id");
        BigDecimal reserved = BigDecimal.ZERO;
        for (JSONObject listing : listings) {
            if (listing.getString("FIRMID").equals(id) && "B".equals(listing.getString("BUYORSAL")) && isOpen(listing)) {
                reserved = reserved.add(listing.getBigDecimal("PRICE").multiply(BigDecimal.valueOf(open(listing))));
            }
        }
        for (JSONObject order : subscriptions) {
            if (order.getString("FIRMID").equals(id) && "N".equals(order.getString("STATUS"))) {
                reserved = reserved.add(order.getBigDecimal("PRICE").multiply(order.getBigDecimal("NUM")));
            }
        }
        return balance(account).subtract(reserved).max(BigDecimal.ZERO);
    }

    private static JSONArray holdings(JSONObject account) {
        JSONArray holdings = account.getJSONArray("holdings");
        if (holdings == null) {
            holdings = new JSONArray();
            account.put("holdings", holdings);
        }
        return holdings;
    }

    private static JSONObject holding(JSONObject account, String wareId) {
        for (Object o : holdings(account)) {
            if (wareId.equals(((JSONObject) o).getString("WAREID"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Held quantity less what open sell listings reserve. */
    private int availableHolding(JSONObject account, String wareId) {
        JSONObject holding = holding(account, wareId);
        int held = holding == null ? 0 : holding.getIntValue("HOLDNUM");
        for (JSONObject listing : listings) {
            if (listing.getString("FIRMID").equals(account.getString("id")) && listing.getString("WAREID").equals(wareId)
                    && "S".equals(listing.getString("BUYORSAL")) && isOpen(listing)) {
                held -= open(listing);
            }
        }
        return Math.max(held, 0);
    }

    /** Adds (or with a negative quantity takes away) a holding; buying moves the average cost. */
    private static void addHolding(JSONObject account, String wareId, int num, BigDecimal price) {
        JSONObject holding = holding(account, wareId);
        if (holding == null) {
            holding = new JSONObject(new LinkedHashMap<>());
            holding.put("WAREID", wareId);
            holding.put("HOLDNUM", "0");
            holding.put("COSTPRICE", "0.00");
            holdings(account).add(holding);
        }
        int held = holding.getIntValue("HOLDNUM");
        if (num > 0) {
            BigDecimal cost = holding.getBigDecimal("COSTPRICE").multiply(BigDecimal.valueOf(held))
                    .add(price.multiply(BigDecimal.valueOf(num)));
            holding.put("COSTPRICE", money(cost.divide(BigDecimal.valueOf(held + num), 2, RoundingMode.HALF_UP)));
        }
        holding.put("HOLDNUM", String.valueOf(held + num));
    }

    private JSONObject subscribeWare(String id) {
        for (JSONObject ware : subscribeWares) {
            if (ware.getString("WAREID").equals(id)) {
                return ware;
            }
        }
        return null;
    }

    private static boolean inPeriod(JSONObject ware) {
        String today = today();
        return today.compareTo(ware.getString("REQBDATE")) >= 0 && today.compareTo(ware.getString("REQEDATE")) <= 0;
    }

    /** Quantity of the ware the trader has subscribed and not revoked. */
    private int subscribed(String firmId, String wareId) {
        int sum = 0;
        for (JSONObject order : subscriptions) {
            if (order.getString("WAREID").equals(wareId) && !"C".equals(order.getString("STATUS"))
                    && (firmId == null || order.getString("FIRMID").equals(firmId))) {
                sum += order.getIntValue("NUM");
            }
        }
        return sum;
    }

    /** The most the trader may still subscribe: the per-trader cap and what is left of the issue. */
    private int subscribeMax(JSONObject account, JSONObject ware) {
        int own = ware.getIntValue("TRADERMAX") - subscribed(account.getString("id"), ware.getString("WAREID"));
        int issue = ware.getIntValue("NET_NUM") - subscribed(null, ware.getString("WAREID"));
        return Math.max(0, Math.min(own, issue));
    }

    private static BigDecimal limitUp(JSONObject ware) {
        BigDecimal step = ware.getBigDecimal("MINCHGPRICE");
        return ware.getBigDecimal("SETPRICE").multiply(new BigDecimal("1.1")).setScale(step.scale(), RoundingMode.DOWN);
    }

    private static BigDecimal limitDown(JSONObject ware) {
        BigDecimal step = ware.getBigDecimal("MINCHGPRICE");
        return ware.getBigDecimal("SETPRICE").multiply(new BigDecimal("0.9")).setScale(step.scale(), RoundingMode.UP);
    }

    private BigDecimal lastPrice(String wareId) {
        JSONObject ware = state.market.ware(wareId);
        return ware == null ? BigDecimal.ZERO : ware.getBigDecimal("NEWPRICE");
    }

    private String wareName(String wareId) {
        JSONObject ware = state.market.ware(wareId);
        return ware == null ? wareId : ware.getString("WN");
    }

    /** Rows of a 1-based page; no page size (or a bad one) means 20 a page. */
    private static <T> List<T> page(List<T> all, String pageIndex, String pageSize) {
        Integer index = count(pageIndex);
        Integer size = count(pageSize);
        int perPage = size == null || size < 1 ? 20 : size;
        long from = (long) (index == null || index < 1 ? 0 : index - 1) * perPage;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + perPage)));
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split(",");
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A whole number (decimal text such as "5.00" allowed), or null. */
    private static Integer count(String text) {
        BigDecimal value = decimal(text);
        if (value == null || value.stripTrailingZeros().scale() > 0 || value.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
            return null;
        }
        return value.intValue();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }
}

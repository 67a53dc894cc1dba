package com.quarilia.mit_atrade.trapattern.tzp;

import com.quarilia.mit_atrade.adapter.MisAdapterBase;

import java.util.Map;

/**
 * TZP (现货/团购) trade interface. Every method posts its parameters with one MTTZP adapter code to
 * "tzpTradeAdapter.action?" through requestAdapter (plain postRequest, so the reply map has STATE,
 * MSG and DATAS parsed to a list of rows). Callers put TRADERID and TRADEPWD (the login's PWDINDEX)
 * themselves; the two order submits also carry the TOKEN from CommonAdapter.fetchSettings (MT1009).
 */
public class TradeApi extends MisAdapterBase {

    public TradeApi() {
        super("tzpTradeAdapter.action?");
    }

    /**
     * 团购（申购）商品列表 (TRADERID, TRADEPWD). DATAS: WAREID, WARENAME.
     */
    public final Map<String, Object> queryGroupBuyWares(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1001", false);
    }

    /**
     * 团购商品详情 (TRADERID, TRADEPWD, WAREID): limits, tick, publish mode, fixed price and the
     * account's funds and buyable quantity. DATAS holds one row.
     */
    public final Map<String, Object> queryGroupBuyWare(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1002", false);
    }

    /**
     * 团购下单 (TOKEN, TRADERID, TRADEPWD, WAREID, PRICE, NUM, BUYORSAL=B).
     */
    public final Map<String, Object> submitGroupBuy(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1003", false);
    }

    /**
     * 团购委托列表 (TRADERID, TRADEPWD): the account's group-buy orders.
     */
    public final Map<String, Object> queryGroupBuyOrders(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1004", false);
    }

    /**
     * 可买卖商品列表 (TRADERID, TRADEPWD). DATAS: WAREID, WARENAME.
     */
    public final Map<String, Object> queryTradeWares(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1005", false);
    }

    /**
     * 买卖商品详情 (TRADERID, TRADEPWD, WAREID): limits, tick, per-order cap and the account's
     * funds and buyable / sellable quantities. DATAS holds one row.
     */
    public final Map<String, Object> queryTradeWare(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1006", false);
    }

    /**
     * 买入/卖出下单 (TOKEN, TRADERID, TRADEPWD, WAREID, PRICE, NUM, BUYORSAL B/S). PRICE "0" is a
     * market order.
     */
    public final Map<String, Object> placeOrder(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1007", false);
    }

    /**
     * 持仓列表 (TRADERID, TRADEPWD): one row per held ware.
     */
    public final Map<String, Object> queryHoldOrders(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1008", false);
    }

    /**
     * 历史委托 (TRADERID, BDATE, EDATE yyyyMMdd, ROWS, PAGE one-based).
     */
    public final Map<String, Object> queryHisOrder(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1009", false);
    }

    /**
     * 历史成交 (TRADERID, BDATE, EDATE yyyyMMdd, ROWS, PAGE one-based).
     */
    public final Map<String, Object> queryHisDeal(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1010", false);
    }

    /**
     * 分成情况: the allotment of the group-buy orders (TRADERID, BDATE, EDATE yyyyMMdd).
     */
    public final Map<String, Object> queryDistribution(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1011", false);
    }

    /**
     * 资金查询 (TRADERID, TRADEPWD). DATAS holds one row.
     */
    public final Map<String, Object> queryFunds(Map<String, String> params) {
        return requestAdapter(params, "MTTZP1012", false);
    }
}

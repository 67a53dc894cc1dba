package com.quarilia.mit_atrade.trapattern.jq;

import com.quarilia.mit_atrade.adapter.MisAdapterBase;

import java.util.Map;

/**
 * JQ (挂牌/订立) trade interface. Every method posts its parameters with one MTJQ adapter code to
 * "jqTradeAdapter.action?" through requestAdapter (plain postRequest, so the reply map has STATE,
 * MSG and DATAS parsed to a list of rows). Callers put TRADERID and TRADEPWD (the login's
 * PWDINDEX) themselves; submits also carry the TOKEN from CommonAdapter.fetchSettings (MT1009).
 */
public class TradeApi extends MisAdapterBase {

    public TradeApi() {
        super("jqTradeAdapter.action?");
    }

    /**
     * 可交易品种列表 (TRADERID, TRADEPWD). DATAS: WAREID, WARENAME, ...
     */
    public final Map<String, Object> queryWares(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2001", false);
    }

    /**
     * 交易账户的品种列表, the list the JQ order screen offers in its spinner. It is the same request
     * as queryWares (same code), sent with the account's TRADERID and TRADEPWD.
     */
    public final Map<String, Object> queryAccount(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2001", false);
    }

    /**
     * 品种交易详情 (TRADERID, TRADEPWD, WAREID): limits, tick, unit and the account's orderable
     * quantities. DATAS holds one row.
     */
    public final Map<String, Object> queryByWare(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2002", false);
    }

    /**
     * 根据品种代码查询单个品种 (TRADERID, TRADEPWD, WAREID). Same request as queryByWare.
     */
    public final Map<String, Object> queryWare(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2002", false);
    }

    /**
     * 下单 (TOKEN, TRADERID, TRADEPWD, WAREID, PRICE, NUM, OPENFLAT, BUYORSAL; the listing screen
     * adds HIDE, DBTYPE, AUTOBS).
     */
    public final Map<String, Object> placeOrder(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2003", false);
    }

    /**
     * 撤单 (TRADERID, TRADEPWD, ORDERNO, WAREID), ORDERNO and WAREID are comma lists of the same
     * length, paired by position.
     */
    public final Map<String, Object> cancelOrders(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2004", false);
    }

    /**
     * 委托分页查询 (TRADERID, TRADEPWD, ROWS, PAGE): the pending orders. MSG is the page count.
     */
    public final Map<String, Object> queryOrderPage(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2005", false);
    }

    /**
     * 订货(持仓)明细分页查询 (TRADERID, TRADEPWD, ROWS, PAGE): one row per held contract. MSG is the
     * page count.
     */
    public final Map<String, Object> queryTradePage(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2006", false);
    }

    /**
     * 订货汇总 (TRADERID, TRADEPWD): one row per ware with the held quantities, average prices,
     * bail and floating result.
     */
    public final Map<String, Object> queryCapital(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2007", false);
    }

    /**
     * 成交明细分页查询 (TRADERID, TRADEPWD, ROWS, PAGE). MSG is the page count.
     */
    public final Map<String, Object> queryDetailPage(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2008", false);
    }

    /**
     * 成交汇总 (TRADERID, TRADEPWD): one row per ware.
     */
    public final Map<String, Object> querySummary(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2009", false);
    }

    /**
     * 资金查询 (TRADERID, TRADEPWD). DATAS holds one row.
     */
    public final Map<String, Object> queryFunds(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2010", false);
    }

    /**
     * 转让委托 of one held contract (TRADERID, TRADEPWD, WAREID, CONTNO, CONTDATE, PRICE, NUM,
     * BUYORSAL).
     */
    public final Map<String, Object> transfer(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2011", false);
    }

    /**
     * 挂牌转让 of one held contract (transfer plus AUTOBS and HIDE). Same request as transfer.
     */
    public final Map<String, Object> submitTransfer(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2011", false);
    }

    /**
     * 挂牌明细分页查询, the listings another trader may take (TRADERID, TRADEPWD, WAREID, BS, PAGE,
     * NUM rows per page).
     */
    public final Map<String, Object> queryListingDetails(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2012", false);
    }

    /**
     * 摘牌 (TOKEN, TRADERID, TRADEPWD, BSFLAG, WAREID, WARENUM, KDTYPE, WTTYPE, ANONYMOUS,
     * OPPONENTORDER; a transfer by taking a listing adds CONTNO and CONTDATE).
     */
    public final Map<String, Object> submitZhaipai(Map<String, String> params) {
        return requestAdapter(params, "MTJQ2013", false);
    }
}

/*
 * Maps each OTC operation to a fixed ADAPTER code and passes the caller's parameter map unchanged
 * to requestOtc, returning whatever map it yields. No method checks or adds fields, so callers
 * must supply every field a request needs. Only the constructor sets instance state. The request
 * method is static, so it works without an instance and lets the caller pick the code.
 */
package com.quarilia.mit_atrade.trapattern.otc;

import com.quarilia.mit_atrade.adapter.MisAdapterBase;

import java.util.Map;

/**
 * 场外交易（OTC）接口。每个方法都经 {@link MisAdapterBase#requestOtc} 以 ADAPTER 代码发到
 * "otcAdapter.action?"（postMisRequestChecked，按压缩格式解析：DATAS 为首行字段名、其余各行为值的数组，
 * 解析成行 Map 的列表；回复带回 ADAPTER 时 DATAS 原样留作字符串，登录用这种形式）。
 * 请求失败时返回空 Map（没有 STATE），不抛出异常。
 */
public final class OtcApi extends MisAdapterBase {

    public OtcApi() {
        super("otcAdapter.action?");
    }

    /**
     * 以给定的 ADAPTER 代码发一个 OTC 请求（登录用 MTOTC1201）
     */
    public static Map<String, Object> request(Map<String, String> params, String adapter) {
        return requestOtc(params, adapter);
    }

    /**
     * 修改交易密码：TRADERID、TRADERNO、TRADEPWD（原密码）、NEWPASSWD
     */
    public final Map<String, Object> modifyPassword(Map<String, String> params) {
        return requestOtc(params, "MTOTC1202");
    }

    /**
     * 资金信息（DATAS 首行为资金明细）
     */
    public final Map<String, Object> queryFunds(Map<String, String> params) {
        return requestOtc(params, "MTOTC1203");
    }

    /**
     * 品种列表：QUERYSEQ 为 "0" 时取全部品种（WARENO、WARENAME、WARESTATUS、开平仓方式、POINT）
     */
    public final Map<String, Object> querySeq(Map<String, String> params) {
        return requestOtc(params, "MTOTC1301");
    }

    /**
     * 当前品种的交易信息：最小委托量、最小变动价位、最大买卖量、单笔最大量、买卖持仓量
     */
    public final Map<String, Object> getWareInfo(Map<String, String> params) {
        // MTOTC1302 is sent by three methods, so they return the same kind of reply; a change to
        // that code must be made in all three.
        return requestOtc(params, "MTOTC1302");
    }

    /**
     * 品种的交易数量限制（市价平仓页），与 getWareInfo 是同一查询
     */
    public final Map<String, Object> queryWareLimit(Map<String, String> params) {
        return requestOtc(params, "MTOTC1302");
    }

    /**
     * 品种的交易规则（指价平仓页），与 getWareInfo 是同一查询
     */
    public final Map<String, Object> queryRules(Map<String, String> params) {
        return requestOtc(params, "MTOTC1302");
    }

    /**
     * 下单：指价建仓（带止损 DOWNPRICE、止盈 UPPRICE）、最优价建仓（带 DIFPOINT）、摘牌（带 ORDNO）、
     * 指价平仓（带 CONTNO、FDATE 及止损止盈）
     */
    public final Map<String, Object> submitOrder(Map<String, String> params) {
        // One code serves all four order kinds, so which one is meant depends only on the fields
        // put in params.
        return requestOtc(params, "MTOTC1401");
    }

    /**
     * 最优价（市价）平仓：按 DIFPOINT 成交；带 CONTNO、FDATE 时平掉这一笔持仓
     */
    public final Map<String, Object> confirmOrder(Map<String, String> params) {
        return requestOtc(params, "MTOTC1402");
    }

    /**
     * 修改委托单（SERIALNO、FDATE 所指的单子）
     */
    public final Map<String, Object> modifyOrder(Map<String, String> params) {
        return requestOtc(params, "MTOTC1403");
    }

    /**
     * 撤单：BUYORSAL、WAREID、FDATE、SERIALNO 各为逗号分隔的列表，第 n 项同属一单
     */
    public final Map<String, Object> revokeOrders(Map<String, String> params) {
        // The lists pair up by position: with two orders, SERIALNO "s1,s2" goes with WAREID
        // "w1,w2", so all four lists must have the same number of items.
        return requestOtc(params, "MTOTC1404");
    }

    /**
     * 持仓明细分页（ROWS、PAGE）；MSG 为总页数
     */
    public final Map<String, Object> queryPage(Map<String, String> params) {
        // A failed call gives an empty map with no MSG, so MSG can't be read as a page count until
        // the reply has been checked.
        return requestOtc(params, "MTOTC1501");
    }

    /**
     * 挂牌单（可摘牌的单子）分页：BS 为挂牌方向，ROWS、PAGE
     */
    public final Map<String, Object> queryOrder(Map<String, String> params) {
        return requestOtc(params, "MTOTC1502");
    }

    /**
     * 可撤委托单分页（ROWS、PAGE）
     */
    public final Map<String, Object> queryRevokeList(Map<String, String> params) {
        return requestOtc(params, "MTOTC1503");
    }

    /**
     * 成交记录分页（ROWS、PAGE）
     */
    public final Map<String, Object> queryTradeDeals(Map<String, String> params) {
        return requestOtc(params, "MTOTC1504");
    }
}

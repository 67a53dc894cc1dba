/*
 * Each method maps one NFXG trade operation to one adapter code and forwards the caller's
 * parameter map to requestAdapter from MisAdapterBase, always with false as the third argument.
 * Every call uses the one base path given in the constructor, so the methods differ only by their
 * code. No state is kept between calls, and this class adds no parameters of its own, so every
 * field a request needs must already be in the caller's map.
 */
package com.quarilia.mit_atrade.trapattern.nfxg;

import com.quarilia.mit_atrade.adapter.MisAdapterBase;

import java.util.Map;

/**
 * NFXG（现货挂牌/条件单）交易接口。每个方法只带上调用方组好的参数（TRADERID、TRADEPWD、WAREID…），
 * 加上自己的 ADAPTER 代码，经 requestAdapter 以 postRequest 发到 "xgTradeAdapter.action?"。
 * 返回应答 Map：STATE "0" 为成功，MSG 为提示，DATAS 为行列表；请求异常时为空 Map。
 * MTXG 代码不以 MT2 开头，所以 NFXG 账户按自己的 MODE 发送。
 */
public final class TradeApi extends MisAdapterBase {

    /**
     * Every request made through this class uses this one path, so changing it moves all NFXG
     * calls at once.
     */
    public TradeApi() {
        super("xgTradeAdapter.action?");
    }

    /**
     * 登录。应答要回带 ADAPTER=MT1003，这样 DATAS 保持 JSON 字符串，由登录页自行解析。
     */
    public final Map<String, Object> request(Map<String, String> params) {
        // MT1003 is the only code here outside the MTXG series, and the method's plain name does
        // not say it is the login call.
        return requestAdapter(params, "MT1003", false);
    }

    /**
     * 签署交收协议
     */
    public final Map<String, Object> signAgreement(Map<String, String> params) {
        // The codes fall into groups by hundreds: MTXG10xx holds account settings, 11xx queries
        // and orders, 12xx condition orders, 13xx stop orders and 14xx combos.
        return requestAdapter(params, "MTXG1001", false);
    }

    /**
     * 修改交易密码
     */
    public final Map<String, Object> modifyPassword(Map<String, String> params) {
        return requestAdapter(params, "MTXG1002", false);
    }

    /**
     * 账户可交易商品列表
     */
    public final Map<String, Object> queryAccount(Map<String, String> params) {
        return requestAdapter(params, "MTXG1101", false);
    }

    /**
     * 商品交易信息（涨跌停、最小变动价、最大可买卖量）
     */
    public final Map<String, Object> queryWare(Map<String, String> params) {
        return requestAdapter(params, "MTXG1102", false);
    }

    /**
     * 当前持仓汇总
     */
    public final Map<String, Object> queryHoldings(Map<String, String> params) {
        return requestAdapter(params, "MTXG1103", false);
    }

    /**
     * 当日委托
     */
    public final Map<String, Object> queryOrders(Map<String, String> params) {
        return requestAdapter(params, "MTXG1104", false);
    }

    /**
     * 当日委托分页查询
     */
    public final Map<String, Object> queryOrderPage(Map<String, String> params) {
        // This differs from queryOrders only by its code, MTXG1105 instead of MTXG1104; any paging
        // fields must come in params, because none are added here.
        return requestAdapter(params, "MTXG1105", false);
    }

    /**
     * 在线下单（不带 TOKEN）
     */
    public final Map<String, Object> placeOrder(Map<String, String> params) {
        // This differs from submitOrder only by its code, MTXG1106 instead of MTXG1107; a TOKEN
        // for submitOrder must be put into params by its caller, since this class adds nothing.
        return requestAdapter(params, "MTXG1106", false);
    }

    /**
     * 在线下单（带 TOKEN）
     */
    public final Map<String, Object> submitOrder(Map<String, String> params) {
        return requestAdapter(params, "MTXG1107", false);
    }

    /**
     * 撤单（SERIALNO 为逗号分隔的委托号）
     */
    public final Map<String, Object> cancelOrders(Map<String, String> params) {
        // Both cancelOrders and revokeOrders take comma lists in SERIALNO; only revokeOrders also
        // expects WAREID, matched position by position, and the caller must build both lists in
        // the same order.
        return requestAdapter(params, "MTXG1108", false);
    }

    /**
     * 可撤委托
     */
    public final Map<String, Object> queryRevocableOrders(Map<String, String> params) {
        return requestAdapter(params, "MTXG1109", false);
    }

    /**
     * 批量撤单（SERIALNO、WAREID 为位置对应的逗号列表）
     */
    public final Map<String, Object> revokeOrders(Map<String, String> params) {
        return requestAdapter(params, "MTXG1110", false);
    }

    /**
     * 历史委托（分页）
     */
    public final Map<String, Object> queryOrderHistory(Map<String, String> params) {
        return requestAdapter(params, "MTXG1111", false);
    }

    /**
     * 当日成交
     */
    public final Map<String, Object> queryDeals(Map<String, String> params) {
        return requestAdapter(params, "MTXG1112", false);
    }

    /**
     * 历史成交（分页）
     */
    public final Map<String, Object> queryDealHistory(Map<String, String> params) {
        return requestAdapter(params, "MTXG1113", false);
    }

    /**
     * 资金状况
     */
    public final Map<String, Object> queryFundsDetail(Map<String, String> params) {
        return requestAdapter(params, "MTXG1114", false);
    }

    /**
     * 持仓明细
     */
    public final Map<String, Object> queryOwnDetail(Map<String, String> params) {
        return requestAdapter(params, "MTXG1115", false);
    }

    /**
     * 单个商品的持仓与价格信息（条件单、止盈止损页面的表头）
     */
    public final Map<String, Object> queryPosition(Map<String, String> params) {
        // Codes in the MTXG12xx range serve the condition order pages; this one supplies their
        // header for a single ware.
        return requestAdapter(params, "MTXG1201", false);
    }

    /**
     * 条件单列表
     */
    public final Map<String, Object> queryConditionList(Map<String, String> params) {
        return requestAdapter(params, "MTXG1202", false);
    }

    /**
     * 下条件单
     */
    public final Map<String, Object> placeCondition(Map<String, String> params) {
        return requestAdapter(params, "MTXG1203", false);
    }

    /**
     * 撤条件单
     */
    public final Map<String, Object> cancelCondition(Map<String, String> params) {
        return requestAdapter(params, "MTXG1204", false);
    }

    /**
     * 止盈止损单列表
     */
    public final Map<String, Object> queryStopOrders(Map<String, String> params) {
        // Codes in the MTXG13xx range serve the stop order pages: list, place and cancel.
        return requestAdapter(params, "MTXG1301", false);
    }

    /**
     * 下止盈止损单
     */
    public final Map<String, Object> submitStopOrder(Map<String, String> params) {
        return requestAdapter(params, "MTXG1302", false);
    }

    /**
     * 撤止盈止损单
     */
    public final Map<String, Object> cancelStopOrder(Map<String, String> params) {
        return requestAdapter(params, "MTXG1303", false);
    }

    /**
     * 管理费额度
     */
    public final Map<String, Object> queryComboQuota(Map<String, String> params) {
        // Codes in the MTXG14xx range serve the combo pages: quota, own combos, available combos
        // and applying.
        return requestAdapter(params, "MTXG1401", false);
    }

    /**
     * 我的套餐
     */
    public final Map<String, Object> queryMyCombos(Map<String, String> params) {
        return requestAdapter(params, "MTXG1402", false);
    }

    /**
     * 可申购套餐
     */
    public final Map<String, Object> queryComboList(Map<String, String> params) {
        return requestAdapter(params, "MTXG1403", false);
    }

    /**
     * 申购套餐
     */
    public final Map<String, Object> applyCombo(Map<String, String> params) {
        return requestAdapter(params, "MTXG1404", false);
    }
}

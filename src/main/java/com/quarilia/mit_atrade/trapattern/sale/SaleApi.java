/*
 * Maps each sale-trading request to one MTXHFS adapter code and forwards it through the inherited
 * requestAdapter to the endpoint given to the superclass. Each method is a one-line pass-through
 * with no state and no checks, so every required field must already be in the params map.
 * queryPagedRecords and queryAllRecords send the same code 1007 and differ only in what the caller
 * puts into params.
 */
package com.quarilia.mit_atrade.trapattern.sale;

import com.quarilia.mit_atrade.adapter.MisAdapterBase;

import java.util.Map;

/**
 * 现货发售（SALE）交易接口。每个方法把调用方组好的参数（TRADERID、TRADEPWD 或 PWDINDEX、WAREID、
 * TOKEN……）连同一个 MTXHFS 适配器编号，经 requestAdapter（compressed 为 false，即 postRequest）
 * 发往 "saleAdapter.action?"。RequestClient 给 SALE 账户加 MODE "XS"。
 * <p>
 * 返回的 Map：STATE "0" 为成功，MSG 为提示，DATAS 为行列表 List&lt;Map&lt;String,String&gt;&gt;；
 * 请求发生异常时为空 Map。定时轮询的查询（品种行情 1005、团购信息 1010、资金 1013、持仓 1017）
 * 用 RequestClient 不刷新操作时间的那几个编号，轮询不算用户操作。
 */
public class SaleApi extends MisAdapterBase {

    public SaleApi() {
        // The endpoint is fixed once here, so all twenty-one methods below reach the same adapter
        // action and differ only in the code they pass.
        super("saleAdapter.action?");
    }

    /**
     * 可交易品种列表（挂牌、预埋单、摘牌页的品种下拉框）
     */
    public final Map<String, Object> queryPosition(Map<String, String> params) {
        // Codes run from 1001 to 1021 in method order, with 1008 never sent and 1007 sent by two
        // methods. Every method passes the same false flag.
        return requestAdapter(params, "MTXHFS1001", false);
    }

    /**
     * 可团购（认购期内）品种列表，密码放在 PWDINDEX
     */
    public final Map<String, Object> queryAccount(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1002", false);
    }

    /**
     * 挂牌下单（买入挂牌 / 卖出挂牌，也用于发送预埋单）
     */
    public final Map<String, Object> submitOrder(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1003", false);
    }

    /**
     * 团购认购下单
     */
    public final Map<String, Object> placeOrder(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1004", false);
    }

    /**
     * 单个品种的行情、涨跌停和可挂数量（挂牌页每秒轮询）
     */
    public final Map<String, Object> queryWare(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1005", false);
    }

    /**
     * 摘牌提交
     */
    public final Map<String, Object> queryByParams(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1006", false);
    }

    /**
     * 可撤委托单，分页
     */
    public final Map<String, Object> queryPagedRecords(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1007", false);
    }

    /**
     * 可撤委托单，一页取全部（与 queryPagedRecords 同一查询）
     */
    public final Map<String, Object> queryAllRecords(Map<String, String> params) {
        // The body is identical to queryPagedRecords, so whether one page or every row comes back
        // depends only on the paging values the caller places in params.
        return requestAdapter(params, "MTXHFS1007", false);
    }

    /**
     * 批量撤销委托单（WAREID、ORDERNO、ORDERDATE 为逗号分隔、一一对应的列表）
     */
    public final Map<String, Object> requestBatchWithToken(Map<String, String> params) {
        // Entry i of each list names one order. For example, WAREID "W1,W2" with ORDERNO "101,102"
        // revokes order 101 of W1 and order 102 of W2, so all three lists must have the same
        // length and order.
        return requestAdapter(params, "MTXHFS1009", false);
    }

    /**
     * 单个品种的团购信息（最大可团购量、已团购量；团购页每 5 秒轮询），密码放在 PWDINDEX
     */
    public final Map<String, Object> queryWareInfo(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1010", false);
    }

    /**
     * 撤销一笔团购单
     */
    public final Map<String, Object> requestWithToken(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1011", false);
    }

    /**
     * 团购单查询
     */
    public final Map<String, Object> queryHistory(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1012", false);
    }

    /**
     * 资金汇总（持仓页每 5 秒轮询）
     */
    public final Map<String, Object> queryFunds(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1013", false);
    }

    /**
     * 资产（“我的”页），与 queryFunds 同样的字段
     */
    public final Map<String, Object> queryAssets(Map<String, String> params) {
        // This uses its own code 1014 rather than 1013, so the assets query and the funds poll can
        // be changed independently even though their fields match.
        return requestAdapter(params, "MTXHFS1014", false);
    }

    /**
     * 委托查询，分页
     */
    public final Map<String, Object> queryOrders(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1015", false);
    }

    /**
     * 历史成交，分页
     */
    public final Map<String, Object> queryHistoryDeals(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1016", false);
    }

    /**
     * 持仓明细，分页（持仓页每 5 秒轮询）
     */
    public final Map<String, Object> queryHoldings(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1017", false);
    }

    /**
     * 当日成交，分页
     */
    public final Map<String, Object> queryHisDeal(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1018", false);
    }

    /**
     * 撤单查询，分页
     */
    public final Map<String, Object> queryRevokeHistory(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1019", false);
    }

    /**
     * 派发配送单查询，分页
     */
    public final Map<String, Object> queryDistribution(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1020", false);
    }

    /**
     * 某品种对手方的挂牌单（摘牌时选择挂牌方），分页
     */
    public final Map<String, Object> queryListingDetails(Map<String, String> params) {
        return requestAdapter(params, "MTXHFS1021", false);
    }
}

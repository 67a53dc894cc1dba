package com.quarilia.mit_atrade.adapter;

import java.util.Map;

/**
 * Every query uses requestAdapter with compressed false, so it posts through postRequest to
 * "fundsAdapter.action?". No MTZJ code is MT2002, so the CSP branch is never taken.
 */
public final class FundsAdapter extends MisAdapterBase {

    public FundsAdapter() {
        super("fundsAdapter.action?");
    }

    /**
     * 资金查询
     */
    public final Map<String, Object> queryFunds(Map<String, String> params) {
        // MTZJ codes do not start with MT2, so NFXG accounts send their own MODE here. Each call
        // refreshes the last operate time for a logged-in user.
        return requestAdapter(params, "MTZJ9001", false);
    }

    /**
     * 当前专用资金详单
     */
    public final Map<String, Object> queryFundsDetail(Map<String, String> params) {
        return requestAdapter(params, "MTZJ90012", false);
    }

    /**
     * 出入金查询-查询余额
     */
    public final Map<String, Object> queryFundsBalance(Map<String, String> params) {
        return requestAdapter(params, "MTZJ9004", false);
    }

    /**
     * 出入金查询-查询记录
     */
    public final Map<String, Object> queryFundsRecords(Map<String, String> params) {
        return requestAdapter(params, "MTZJ9005", false);
    }

    /**
     * 资金变动历史
     */
    public final Map<String, Object> queryFundsHistory(Map<String, String> params) {
        return requestAdapter(params, "MTZJ90011", false);
    }

    /**
     * 资金账号查询-根据资金账号查询
     */
    public final Map<String, Object> queryFundsAccount(Map<String, String> params) {
        return requestAdapter(params, "MTZJ9002", false);
    }

    /**
     * 转账失败划转查询
     */
    public final Map<String, Object> queryFundsTransfer(Map<String, String> params) {
        return requestAdapter(params, "MTZJ9006", false);
    }

    /**
     * 资金账号查询-可转金额查询
     */
    public final Map<String, Object> queryFundsLimit(Map<String, String> params) {
        return requestAdapter(params, "MTZJ9003", false);
    }
}

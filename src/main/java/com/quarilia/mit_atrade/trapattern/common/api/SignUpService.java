/*
 * Wraps the sign-up server calls used by the quick account-opening screens. Each public method
 * passes the caller's map to the inherited requestAdapter unchanged and adds only its own fixed
 * request code. It returns that call's map as is. The class keeps no state beyond the path it
 * gives the base class, so its methods may be called in any order.
 */
package com.quarilia.mit_atrade.trapattern.common.api;

import com.quarilia.mit_atrade.adapter.MisAdapterBase;

import java.util.Map;

/**
 * 快速开户接口：证件类型、结算银行、开户银行的列表，证件号码与银行卡号的校验，以及提交开户。
 * 每个方法都经 requestAdapter（compressed 为 false）以各自的 MTKH 代码发到 "signUpAdapter.action?"，
 * 返回的 DATAS 是行的列表；请求出错时得到空的 map。
 */
public final class SignUpService extends MisAdapterBase {

    public SignUpService() {
        // Every request from this class goes to this one base path; only the request code differs
        // from method to method.
        super("signUpAdapter.action?");
    }

    /**
     * 证件类型列表，TYPE：0 个人，1 机构；DATAS 的行有 ID、NAME
     */
    public final Map<String, Object> queryCertificateTypes(Map<String, String> params) {
        // Nothing is checked or filled in here, so a missing or misspelled key in params reaches
        // the server as given.
        return requestAdapter(params, "MTKH1001", false);
    }

    /**
     * 可结算银行列表；DATAS 的行有 ID、NAME
     */
    public final Map<String, Object> querySettlementBanks(Map<String, String> params) {
        return requestAdapter(params, "MTKH1002", false);
    }

    /**
     * 开户银行列表（结算银行 212 时选用）；DATAS 的行有 ID、NAME
     */
    public final Map<String, Object> queryOpenBanks(Map<String, String> params) {
        return requestAdapter(params, "MTKH1003", false);
    }

    /**
     * 校验证件号码：CERTIFICATENUM、TYPE
     */
    public final Map<String, Object> validateCertificate(Map<String, String> params) {
        return requestAdapter(params, "MTKH1004", false);
    }

    /**
     * 校验银行卡号：BANKCARDNUMBER
     */
    public final Map<String, Object> validateBankCard(Map<String, String> params) {
        return requestAdapter(params, "MTKH1005", false);
    }

    /**
     * 提交开户，成功时返回新账号 TRADEID 和密码 TRADEPWD
     */
    public final Map<String, Object> signUp(Map<String, String> params) {
        return requestAdapter(params, "MTKH1006", false);
    }
}

/*
 * Mutable per-mode account state that is filled in stages. Trade login sets the account id,
 * password index, date and the three public numbers; a later fund login fills the bank fields; the
 * chosen ware is set separately. clearAccount and clearData each reset one of these groups, and
 * logout runs both and then also drops the ware choice. Nothing in the class is synchronized.
 */
package com.quarilia.mit_atrade.trapattern.common.bean;

/**
 * 某一交易模式的账户：登录得到的账号、交易口令，以及资金（银行）登录后的资料和当前选中的品种。
 * 账号为 null 表示未登录。
 */
public class TradeAccount {

    /** OTC 登录返回的交易员编号（TRADERID） */
    public String traderId;
    /** OTC 登录返回的客户编号（PERCUSTID） */
    public String custId;
    /** 客户号：OTC 登录的 PERCUSTNO，NFXG 登录的 MEMBER */
    public String sCustId;

    private String accountId;
    private String tradePwd;
    private String tradeDate;

    /**
     * These fields are reset together by clearData, and clearAccount touches none of them, so a
     * fresh trade login keeps the earlier bank data unless clearData also runs.
     */
    private String moneyPwd;
    private String bankId;
    private String bankName;
    private String bankType;
    private String bankAccountNo;
    private String ifRate;
    private String moneyType;
    private String isQuery;
    private String inPwdType;
    private String outPwdType;
    private String queryPwdType;
    private String webPayInfo;

    /**
     * Only logout clears the selected ware; neither clearAccount nor clearData touches these three
     * fields.
     */
    private String wareId;
    private String wareName;
    private String wareNo;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /** 登录返回的 PWDINDEX，之后的请求以它作 TRADEPWD */
    public String getTradePwd() {
        return tradePwd;
    }

    public void setTradePwd(String tradePwd) {
        this.tradePwd = tradePwd;
    }

    /** 登录返回的系统日期（SYSDATE） */
    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getMoneyPwd() {
        return moneyPwd;
    }

    public void setMoneyPwd(String moneyPwd) {
        this.moneyPwd = moneyPwd;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setIfRate(String ifRate) {
        this.ifRate = ifRate;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    /** "N" 表示银行不能查询余额 */
    public String getIsQuery() {
        return isQuery;
    }

    public void setIsQuery(String isQuery) {
        this.isQuery = isQuery;
    }

    /** 入金密码类型 */
    public String getInPwdType() {
        return inPwdType;
    }

    public void setInPwdType(String inPwdType) {
        this.inPwdType = inPwdType;
    }

    /** 出金密码类型 */
    public String getOutPwdType() {
        return outPwdType;
    }

    public void setOutPwdType(String outPwdType) {
        this.outPwdType = outPwdType;
    }

    /** 查询余额密码类型 */
    public String getQueryPwdType() {
        return queryPwdType;
    }

    public void setQueryPwdType(String queryPwdType) {
        this.queryPwdType = queryPwdType;
    }

    /** 网银出入金信息；没有时为 null，出入金走应用内页面 */
    public String getWebPayInfo() {
        return webPayInfo;
    }

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getWareNo() {
        return wareNo;
    }

    public void setWareNo(String wareNo) {
        this.wareNo = wareNo;
    }

    /** 清除登录信息（账号、口令、系统日期和各编号） */
    public void clearAccount() {
        // The public traderId, custId and sCustId are cleared here as well, so afterwards every
        // login value reads null and the account counts as logged out.
        accountId = null;
        tradePwd = null;
        tradeDate = null;
        traderId = null;
        custId = null;
        sCustId = null;
    }

    /** 清除资金登录得到的资料 */
    public void clearData() {
        moneyPwd = null;
        bankId = null;
        bankName = null;
        bankType = null;
        bankAccountNo = null;
        ifRate = null;
        moneyType = null;
        isQuery = null;
        inPwdType = null;
        outPwdType = null;
        queryPwdType = null;
    }

    /** 退出登录 */
    public void logout() {
        // Clears the account first, then the bank data; the order makes no difference, because
        // each call only writes null to its own fields.
        clearAccount();
        clearData();
        wareId = null;
        wareName = null;
        wareNo = null;
    }
}

/*
 * Sends a login request from a worker thread to the backend chosen by ATradeApp.accountType, then
 * posts the result map to the activity handler as message what 1. JQ, TZP and SALE call
 * CommonAdapter.queryList with the account under TRADERID. OTC calls OtcApi.request with TRADERNO
 * and the code MTOTC1201. NFXG calls TradeApi.request with TRADERID.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;

import java.util.HashMap;
import java.util.Map;

final class LoginRequestTask implements Runnable {

    final AtyLogin loginActivity;

    LoginRequestTask(AtyLogin atyLogin) {
        loginActivity = atyLogin;
    }

    @Override
    public void run() {
        // The message is taken before any work starts, so a reply is posted even when the request
        // fails.
        Message msg = loginActivity.handler.obtainMessage(1);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // Password, check code and session id are the same for every mode. Only the key that
        // carries the account number differs.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("TRADEPWD", loginActivity.pswdEdit.getText().toString().trim());// 交易密码
        paramsMap.put("VALIDATECODE", loginActivity.checkCodeEdit.getText().toString().trim());// 校验码
        paramsMap.put("SID", loginActivity.uuid);

        try {
            // If accountType matches none of the five modes, no request is made and the empty map
            // is sent.
            if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
                CommonAdapter commonAdapter = new CommonAdapter();
                paramsMap.put("TRADERID", loginActivity.accountEdit.getText().toString().trim());// 交易帐号
                resultMap = commonAdapter.queryList(paramsMap);
            } else if (TradeModeCheck.AccountType.TZP.equals(ATradeApp.accountType)) {
                CommonAdapter commonAdapter = new CommonAdapter();
                paramsMap.put("TRADERID", loginActivity.accountEdit.getText().toString().trim());// 交易帐号
                resultMap = commonAdapter.queryList(paramsMap);
            } else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)) {
                new OtcApi();
                paramsMap.put("TRADERNO", loginActivity.accountEdit.getText().toString().trim());// 交易帐号
                resultMap = OtcApi.request(paramsMap, "MTOTC1201");
            } else if (TradeModeCheck.AccountType.NFXG.equals(ATradeApp.accountType)) {
                TradeApi tradeApi = new TradeApi();
                paramsMap.put("TRADERID", loginActivity.accountEdit.getText().toString().trim());// 交易帐号
                resultMap = tradeApi.request(paramsMap);
            }else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType)) {
                CommonAdapter commonAdapter = new CommonAdapter();
                paramsMap.put("TRADERID", loginActivity.accountEdit.getText().toString().trim());// 交易帐号
                resultMap = commonAdapter.queryList(paramsMap);
            }
            AppLog.debug(AtyLogin.TAG, resultMap.toString());
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        msg.obj = resultMap;
        msg.sendToTarget();
    }

}

/*
 * Base for adapter classes: it keeps the adapter name each subclass passes in and routes requests
 * through RequestClient's static post methods. requestAdapter picks the plain post (postRequest)
 * or the compressed-reply post (postMisRequestChecked). For MT2002 with CSP enabled it can use a
 * JQ/XS merged post instead. requestOtc and requestKeepingOperateTime are fixed variants. Each of
 * the three request helpers sets ADAPTER on the caller's map and prints any ApiException,
 * returning an empty map in that case.
 */
package com.quarilia.mit_atrade.adapter;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.exception.ApiException;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;

import java.util.HashMap;
import java.util.Map;

public abstract class MisAdapterBase {

    protected RequestClient client;
    /**
     * Appended to the MIS-Adapter base URL by the instance posts, for example
     * "fundsAdapter.action?".
     */
    private String adapterName;

    protected MisAdapterBase(String adapterName) {
        this.adapterName = adapterName;
        client = new RequestClient();
    }

    /**
     * Posts through postRequest, which sets MODE, SIGNATURE and COMP and parses with
     * parseResponse. Unlike the helpers below, it lets ApiException reach the caller.
     */
    public final Map<String, Object> sendRequest(Map<String, String> params) throws ApiException {
        return RequestClient.postRequest(adapterName, params);
    }

    /**
     * filter becomes isFilter; true drops rows whose NEWPRICE is "--" or "0". requestAdapter
     * always passes false.
     */
    private Map<String, Object> sendCompressedRequest(Map<String, String> params , Boolean filter) throws ApiException {
        return RequestClient.postMisRequestChecked(adapterName, params , filter);
    }

    /**
     * 行情接口调用适配器处理数据,转发CSP
     */
    protected final Map<String, Object> requestAdapter(Map<String, String> map, String adapter, boolean compressed) {
        // A null map is replaced; any other map is changed in place.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("ADAPTER", adapter);
        // Returned empty when the chosen post throws ApiException.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // Only MT2002 can take the CSP branch. Every other code goes to postMisRequestChecked or
        // postRequest, depending on compressed.
        if (!"MT2002".equals(adapter)) {
            try {
                if(compressed){
                    resultMap = sendCompressedRequest(map , false);
                }else{
                    resultMap = sendRequest(map);
                }                
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            // postRequestFiltered adds no MODE or SIGNATURE, so they are set here. When compressed
            // is false, postRequest sets MODE again and replaces SIGNATURE whenever the session
            // has one.
            if (ATradeApp.cspEnabled) {
                if (ATradeApp.appData.getSignature() != null) {
                    map.put("SIGNATURE", ATradeApp.appData.getSignature());
                }
                // On the compressed path this MODE is final, so an NFXG account sends MODE NFXG.
                // postRequest would instead send JQ for MT2002.
                if (ATradeApp.accountType.equals(AccountType.SALE)) {
                    map.put("MODE", "XS");
                } else {
                    map.put("MODE", ATradeApp.accountType.toString());
                }
                try {
                    // The merged reply carries DATAS as the JQ rows followed by the XS rows. When
                    // both sections are present, the XS STATE wins.
                    if(compressed){
                        // The full URL is built here from the current serverUrl.
                        resultMap = RequestClient.postRequestFiltered(ATradeApp.serverUrl+"/MIS-Adapter/"+adapterName, map , false);
                    }else{
                        resultMap = sendRequest(map);
                    }                    
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if(compressed){
                        // With CSP disabled, MT2002 takes the same route as any other code.
                        resultMap = sendCompressedRequest(map , false);
                    }else{
                        resultMap = sendRequest(map);
                    }                             
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultMap;
    }


    /**
     * 行情接口调用适配器处理数据,转发CSP
     */
    protected static Map<String, Object> requestOtc(Map<String, String> map, String adapter) {
        // Always posts to "otcAdapter.action?", whatever the instance name. It uses the
        // compressed-reply parse without NEWPRICE filtering, and as a static method it needs no
        // adapter instance.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("ADAPTER", adapter);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            resultMap = RequestClient.postMisRequestChecked("otcAdapter.action?", map ,false);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * 调用Adapter适配器处理数据
     * 不刷新操作时间
     */
    protected final Map<String, Object> requestKeepingOperateTime(Map<String, String> map, String adapter) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("ADAPTER", adapter);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // ifRefreshTime false leaves the stored last operate time untouched. The reply is
            // parsed as compressed data without filtering.
            resultMap = RequestClient.postRequestWithFlags(adapterName, map ,false, false);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return resultMap;
    }
}

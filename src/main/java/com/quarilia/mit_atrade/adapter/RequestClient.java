/*
 * Posts adapter requests over HTTP and turns the JSON replies into maps holding STATE and DATAS.
 * The post methods fill session fields from ATradeApp (last operate time, MODE, SIGNATURE, COMP),
 * build the URL and call HttpUtil.post. The reply then goes to parseResponse,
 * parseCompressedResponse or the JQ/XS merge in postRequestFiltered. Replies that do not start
 * with "{" are first unpacked by decompressBase64 as Base64 zip data. DATAS is read either as an
 * array of JSON objects or as a header row followed by value rows.
 */
package com.quarilia.mit_atrade.adapter;

import android.util.Base64;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.client.BaseClient;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.exception.ApiException;
import com.quarilia.mit_atrade.commons.util.http.HttpUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;

public class RequestClient extends BaseClient {

    /**
     * The MIS adapters of the current ATradeApp.serverUrl, so that a server switch reaches every
     * request.
     */
    private static String baseUrl() {
        return ATradeApp.serverUrl + "/MIS-Adapter/";
    }
    /**
     * Tag for this class's AppLog debug and info lines.
     */
    private static final String tag = AppLog.makeTag(RequestClient.class);

    /**
     * Http MIS Adapter post请求
     *
     * @param adapterName 适配器名称
     * @param params      请求参数
     * @return 响应数据
     */
    public static Map<String, Object> postRequest(String adapterName, Map<String, String> params) throws ApiException {
        // A null map becomes a fresh one. A given map is changed in place and keeps ADAPTER, MODE,
        // SIGNATURE and COMP afterwards.
        if (params == null) {
            params = new HashMap<>();
        }

        //刷新时间
        if (!("MT2005".equals(params.get("ADAPTER")) || "MTXHFS1013".equals(params.get("ADAPTER"))
                || "MTXHFS1005".equals(params.get("ADAPTER")) ||"MTXHFS1010".equals(params.get("ADAPTER"))
                || "MTXHFS1017".equals(params.get("ADAPTER")))) {
            // The time is set only while the current account type has an account id. Requests with
            // the five listed ADAPTER codes leave it unchanged.
            if (ATradeApp.appData.getAccount(ATradeApp.accountType).getAccountId() != null) {
                ATradeApp.appData.setLastOperateTime(System.currentTimeMillis());
            }
        }
        //根据不同账户类型配置模式
        if (AccountType.NFXG == ATradeApp.accountType && params.get("ADAPTER") != null
                && (params.get("ADAPTER").startsWith("MT2") || "MT1007".equals(params.get("ADAPTER")))) {
            // For NFXG, codes starting with MT2 and MT1007 are sent with MODE JQ; a request without
            // an ADAPTER code is sent with MODE NFXG.
            params.put("MODE", AccountType.JQ.toString());
        } else if(AccountType.SALE == ATradeApp.accountType) {
            // SALE is sent as MODE XS rather than its enum name.
            params.put("MODE", "XS");
        }else {
            // For example, an NFXG account with ADAPTER MT1003 reaches this branch and is sent as
            // MODE NFXG.
            params.put("MODE", ATradeApp.accountType.toString());
        }
        //签名添加
        if (ATradeApp.appData.getSignature() != null) {
            // Added only when the session has a signature; otherwise any SIGNATURE the caller set
            // survives.
            params.put("SIGNATURE", ATradeApp.appData.getSignature());
        }
        // COMP is always N, whatever the caller set.
        params.put("COMP", "N");
        // The URL is the current server's MIS-Adapter path plus the adapter name, such as
        // "commonAdapter.action?".
        String url = baseUrl() + adapterName;
        String responseText = HttpUtil.post(url, params);
        return parseResponse(responseText);
    }

    /**
     * 交易与查询服务是两个不同的服务
     * 平台可自动判断身份，对于其他服务会资金账户的用户会返回交易和查询两个部分信息把两个部分的解析出来汇总
     *
     * @param adapterName 请求地址
     * @param params      请求参数
     * @param isFilter    是否过滤无效价格数据
     * @return 响应数据
     */
    public static Map<String,Object> postRequestFiltered(String adapterName, Map<String, String> params,Boolean isFilter) throws ApiException{
        if(params == null){
            params = new HashMap<String,String>();
        }
        // Nothing is added to params here, and adapterName is used as the complete URL.
        String url = adapterName;
        String responseText = HttpUtil.post(url, params);
        
        Map<String,Object> resultMap = new HashMap<String,Object>();
        Map<String,String> queryMap = JsonFormatter.toMap(responseText);
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        // The reply may hold a JQ entry, an XS entry or both, each a JSON object string with its
        // own STATE. A section that is present but lacks STATE throws ApiException.
        if(queryMap.containsKey("JQ") && queryMap.get("JQ") != null){
            Map<String,String> jqMap = JsonFormatter.toMap(queryMap.get("JQ"));
            if (MapUtil.isEmpty(jqMap)
                    || !jqMap.containsKey("STATE")) {
                AppLog.debug(tag, "非按约定传递的json数据========>" + responseText);
                throw new ApiException(ApiException.TYPE_DATA,
                        ApiException.MSG_DATA_FORMAT);
            }
            resultMap.putAll(jqMap);
            if (!MapUtil.hasValue(jqMap, "DATAS")) {
                resultMap.put("DATAS", new ArrayList<Map<String, String>>());
            } else {
                // JQ rows go into datas first, so they come before any XS rows.
                datas.addAll(parseDataArray(jqMap.get("DATAS").toString() , isFilter));
            }
        }
        if(queryMap.containsKey("XS") && queryMap.get("XS") != null){
            Map<String,String> xsMap = JsonFormatter.toMap(queryMap.get("XS"));
            if (MapUtil.isEmpty(xsMap)
                    || !xsMap.containsKey("STATE")) {
                AppLog.debug(tag, "非按约定传递的json数据========>" + responseText);
                throw new ApiException(ApiException.TYPE_DATA,
                        ApiException.MSG_DATA_FORMAT);
            }
            // XS fields are merged after JQ fields, so for a key both have, such as STATE, the XS
            // value is kept.
            resultMap.putAll(xsMap);
            if (!MapUtil.hasValue(xsMap, "DATAS")) {
                resultMap.put("DATAS", new ArrayList<Map<String, String>>());
            } else {
                datas.addAll(parseDataArray(xsMap.get("DATAS").toString() , isFilter));
            }
        }
        // DATAS is always this combined list, whatever the sections held. With neither section
        // present, the result has only an empty DATAS and no STATE.
        resultMap.put("DATAS", datas);
        return resultMap;
    }
    
    /**
     * Http CSP-MIS Adapter post请求
     *
     * @param adapterName 适配器名称
     * @param params      请求参数
     * @return 响应数据
     */
    public static Map<String, Object> postCspRequest(String adapterName, Map<String, String> params) throws ApiException {
        if (params == null) {
            params = new HashMap<>();
        }
        // Unlike postRequest, the time is refreshed for every code while an account id exists.
        if (ATradeApp.appData.getAccount(ATradeApp.accountType).getAccountId() != null) {
            ATradeApp.appData.setLastOperateTime(System.currentTimeMillis());
        }
        // Any SIGNATURE from the caller is replaced by this fixed value, and no MODE or COMP is
        // sent.
        params.put("SIGNATURE", "YOUR_CSP_SIGNATURE");
        // This address is fixed, so unlike baseUrl it does not follow ATradeApp.serverUrl.
        String url = "http://csp.example:81/app" + "/CSP-Adapter/" + adapterName;
        String responseText = HttpUtil.post(url, params);
        return parseResponse(responseText);
    }

    /**
     * MIS Adapter post请求，响应按压缩格式解析
     *
     * @param adapterName 适配器名称
     * @param params      请求参数
     * @param isFilter    是否过滤无效价格数据
     * @return 响应数据
     */
    public static Map<String, Object> postMisRequestChecked(String adapterName, Map<String, String> params , Boolean isFilter) throws ApiException {
        if (params == null) {
            params = new HashMap<>();
        }
        if (!("MT2005".equals(params.get("ADAPTER")) || "MTXHFS1013".equals(params.get("ADAPTER"))
                || "MTXHFS1005".equals(params.get("ADAPTER")) || "MTXHFS1017".equals(params.get("ADAPTER")))) {
            // The exclusion list here has four codes. MTXHFS1010, which postRequest excludes, does
            // refresh the time on this path.
            if (ATradeApp.appData.getAccount(ATradeApp.accountType).getAccountId() != null) {
                ATradeApp.appData.setLastOperateTime(System.currentTimeMillis());
            }
        }

        // For NFXG, ADAPTER must be present because startsWith is called on it directly; a missing
        // ADAPTER throws NullPointerException.
        if (AccountType.NFXG == ATradeApp.accountType && (params.get("ADAPTER").startsWith("MT2") || "MT1007".equals(params.get("ADAPTER")))) {
            params.put("MODE", AccountType.JQ.toString());
        } else if(AccountType.SALE == ATradeApp.accountType) {
            params.put("MODE", "XS");
        }else {
            params.put("MODE", ATradeApp.accountType.toString());
        }
        // Put even when the session has no signature, so the caller's SIGNATURE is always
        // replaced, possibly by null.
        params.put("SIGNATURE", ATradeApp.appData.getSignature());
        params.put("COMP", "N");
        String url = baseUrl()+adapterName;
        String responseText = HttpUtil.post(url, params);
        // Header-row DATAS becomes a list of maps here, filtered by NEWPRICE when isFilter is
        // true.
        Map<String,Object> resultMap = parseCompressedResponse(responseText,isFilter);
        return resultMap;
    }
    
    /**
     * Http CSP-MIS Adapter post请求
     *
     * @param adapterName 适配器名称
     * @param params      请求参数
     * @param ifRefreshTime 是否刷新操作时间
     * @param isFilter    是否过滤无效价格数据
     * @return 响应数据
     */ 
    public static Map<String, Object> postRequestWithFlags(String adapterName, Map<String, String> params ,
    		Boolean ifRefreshTime ,Boolean isFilter) throws ApiException {
        if (params == null) {
            params = new HashMap<>();
        }

        // ifRefreshTime is unboxed, so it must not be null. False keeps the stored operate time,
        // which requestKeepingOperateTime relies on.
        if (ifRefreshTime) {
            if (ATradeApp.appData.getAccount(ATradeApp.accountType).getAccountId() != null) {
                ATradeApp.appData.setLastOperateTime(System.currentTimeMillis());
            }
        }

        //根据不同账户类型配置模式
        if (AccountType.NFXG == ATradeApp.accountType && (params.get("ADAPTER").startsWith("MT2") || "MT1007".equals(params.get("ADAPTER")))) {
            params.put("MODE", AccountType.JQ.toString());
        } else if(AccountType.SALE == ATradeApp.accountType) {
            params.put("MODE", "XS");
        }else {
            params.put("MODE", ATradeApp.accountType.toString());
        }
        // Apart from the optional time refresh, MODE, SIGNATURE, COMP, URL and parsing match
        // postMisRequestChecked.
        params.put("SIGNATURE", ATradeApp.appData.getSignature());
        params.put("COMP", "N");
        String url = baseUrl()+adapterName;
        String responseText = HttpUtil.post(url, params);
        Map<String,Object> resultMap = parseCompressedResponse(responseText,isFilter);
        return resultMap;
    }

    /**
     * 解析返回数据为Map
     */
    private static Map<String, Object> parseResponse(String responseText) throws ApiException {
        AppLog.debug(tag, "RESPONSE------" + responseText);
        // A null reply gives null, not a map, so postRequest and postCspRequest can return null.
        if (responseText == null) {
            return null;
        }
        // A Base64 decoding error (IllegalArgumentException) becomes ApiException. Unreadable zip
        // data instead makes decompressBase64 return null.
        if (!responseText.startsWith("{")) {
            try {
                responseText = decompressBase64(responseText);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                AppLog.debug(tag, "非按约定传递的json数据========>" + responseText);
                throw new ApiException(ApiException.TYPE_DATA,
                        ApiException.MSG_DATA_FORMAT);
            }
        }

        Map<String, Object> resultMap = new HashMap<String, Object>();

        Map<String, String> queryMap = JsonFormatter.toMap(responseText);

        // Replies using STATUS get a STATE copy, so they pass the check below; for example,
        // {"STATUS":"0"} also gets STATE "0".
        if (queryMap.containsKey("STATUS")) {
            queryMap.put("STATE", queryMap.get("STATUS"));
        }

        // An empty map, or one without STATE, throws ApiException with MSG_DATA_FORMAT.
        if (MapUtil.isEmpty(queryMap)
                || !queryMap.containsKey("STATE")) {
            AppLog.debug(tag, "非按约定传递的json数据========>" + responseText);
            throw new ApiException(ApiException.TYPE_DATA,
                    ApiException.MSG_DATA_FORMAT);
        }

        AppLog.debug(tag, "MAPS------:" + queryMap.toString());
        resultMap.putAll(queryMap);

        // When DATAS is absent or empty, a DATES entry is parsed as the array instead. With
        // neither, DATAS becomes an empty list.
        if (!MapUtil.hasValue(queryMap, "DATAS")) {
            if (MapUtil.hasValue(queryMap, "DATES")) {
                resultMap.put("DATAS", parseJsonArray(queryMap.get("DATES")));
            } else {
                resultMap.put("DATAS", new ArrayList<Map<String, String>>());
            }
        } else {

            // This reads ADAPTER from the reply, not the request: only a reply that carries MT1003
            // itself keeps DATAS as text.
            if ("MT1003".equals(queryMap.get("ADAPTER"))) {
                //处理查询产品列表信息
                if (!queryMap.get("DATAS").startsWith("[")) {
                    // A lone object is wrapped, so {"ID":"1"} becomes [{"ID":"1"}]. Callers get
                    // DATAS as this string, not as a parsed list.
                    queryMap.put("DATAS", "[" + queryMap.get("DATAS") + "]");
                } else {
                    queryMap.put("DATAS", queryMap.get("DATAS"));
                }
                AppLog.debug(tag, "MAPSNEW------:" + queryMap.toString());
                resultMap.putAll(queryMap);
            } else {
                // Any other reply gets DATAS as a list of maps.
                resultMap.put("DATAS", parseJsonArray(queryMap.get("DATAS")));
            }
        }

        return resultMap;
    }

    /**
     * 报价中适配器返回JsonArray压缩数据
     */
    private static Map<String, Object> parseCompressedResponse(String responseText, Boolean isFilter) throws ApiException {

        // Null and Base64 handling match parseResponse, but there is no STATUS-to-STATE copy and
        // no DATES fallback.
        if (responseText == null) {
            return null;
        }
        if (!responseText.startsWith("{")) {
            try {
                responseText = decompressBase64(responseText);
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.debug(tag, "解压缩数据发生异常：" + e.getMessage());
            } catch (IllegalArgumentException e) {
                AppLog.debug(tag, "非按约定传递的json数据========>" + responseText);
                throw new ApiException(ApiException.TYPE_DATA,
                        ApiException.MSG_DATA_FORMAT);
            }
        }
        Map<String, Object> resultMap = new HashMap<String, Object>();

        Map<String, String> queryMap = JsonFormatter.toMap(responseText);

        if (MapUtil.isEmpty(queryMap)
                || !queryMap.containsKey("STATE")) {
            AppLog.debug(tag, "非按约定传递的json数据========>" + responseText);
            throw new ApiException(ApiException.TYPE_DATA,
                    ApiException.MSG_DATA_FORMAT);
        }

        resultMap.putAll(queryMap);

        if (!MapUtil.hasValue(queryMap, "DATAS")) {
            resultMap.put("DATAS", new ArrayList<Map<String, String>>());
        } else {
            // A reply carrying its own ADAPTER key keeps DATAS as raw text. Otherwise DATAS is
            // read as a header row followed by value rows.
            if (queryMap.containsKey("ADAPTER")) {
                resultMap.put("DATAS", queryMap.get("DATAS").toString());
            } else {
                resultMap.put("DATAS", parseDataArray(queryMap.get("DATAS").toString() , isFilter));
            }
        }

        return resultMap;
    }

    /**
     * 解析json数组格式为列表Map
     *
     * @param jsonArray json数组格式字符串
     * @return 列表Map
     */
    private static List<Map<String, String>> parseJsonArray(String jsonArray) throws ApiException {

        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        // Blank text yields an empty list. Any exception while parsing the array or converting an
        // element becomes ApiException.
        if (!StringUtil.isBlank(jsonArray)) {
            try {
                JSONArray jArray = new JSONArray(jsonArray);
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element is converted through its JSON text; for example,
                    // [{"A":"1"},{"A":"2"}] gives two maps, each with key A.
                    Map<String, String> map = JsonFormatter.toMap(jArray.get(i)
                            .toString());
                    dataList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug(tag, "非法JSON数组字符串======>" + jsonArray);
                throw new ApiException(ApiException.TYPE_DATA,
                        ApiException.MSG_DATA_FORMAT);
            }
        }
        return dataList;
    }

    /**
     * 处理嵌套格式json数据，首行为字段名，其余各行为对应的值
     */
    private static List<Map<String, String>> parseDataArray(String jsonArray, boolean isFilter) throws ApiException {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        try {
            JSONArray jArray = new JSONArray(jsonArray);
            // Needs a header row plus at least one value row; an empty or single-row array yields
            // an empty list.
            if (jArray.length() > 1) {
                JSONArray itemArray = new JSONArray(jArray.get(0).toString());
                if (itemArray.length() > 0) {
                    // Rows are paired with the header by position. For example,
                    // [["CODE","NEWPRICE"],["X","12.5"],["Y","--"]] gives {CODE=X, NEWPRICE=12.5}
                    // and {CODE=Y, NEWPRICE=--}.
                    for (int i = 1; i < jArray.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONArray itemObject = new JSONArray(jArray.get(i).toString());
                        // A row shorter than the header leaves its later fields out. A row longer
                        // than the header makes itemArray.get throw, which ends the parse.
                        for (int j = 0; j < itemObject.length(); j++) {
                            map.put(itemArray.get(j).toString(), itemObject.get(j).toString());
                        }
                        if (isFilter) {
                            // In the example above, filtering keeps only the X row. A row with no
                            // NEWPRICE is kept.
                            if (!"--".equals(map.get("NEWPRICE")) && !"0".equals(map.get("NEWPRICE"))) {
                                dataList.add(map);
                            } else {
                            AppLog.info(tag, "过滤了非标准JSON数据中的======》" + map);
                        }
                    }else{
                            dataList.add(map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so the rows built so far are returned, whereas
            // parseJsonArray throws ApiException.
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Base64 解压，解压单文件
     *
     * @param str Base64编码的zip数据
     * @return 解压后的字符串，读取失败时为null
     */
    private static String decompressBase64(String str) throws IOException {
        ZipInputStream zip = null;
        // Unpacked data is copied in 1024-byte chunks.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            /**
             * 解压缩Base64字符串
             */
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            if (bytes == null)
                return null;
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            zip = new ZipInputStream(byteArrayInputStream);
            // Only the first zip entry is read; an archive without entries yields an empty string.
            zip.getNextEntry();
            int offset = -1;

            while ((offset = zip.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, offset);
            }
            return byteArrayOutputStream.toString("UTF-8");
        } catch (IOException e) {
            // Read errors return null instead of propagating, so the parse methods continue with a
            // null text.
            return null;
        } finally {
            // Close errors are ignored so they cannot replace the result.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

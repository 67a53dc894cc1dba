/*
 * Sends a news request to the application server and normalises the JSON reply into a map. The
 * static request method adds data=json to the caller's parameters, appends the path to the server
 * URL, and requires the parsed reply to contain a code key. The reply's fields are copied into the
 * result, with data kept as a string, or replaced by an empty ArrayList when missing or blank. A
 * reply without code raises ApiException, which is caught and turned into an empty map, so callers
 * see failure as a map with no code key.
 */
package com.quarilia.mit_atrade.news;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.MisAdapterBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.exception.ApiException;
import com.quarilia.mit_atrade.commons.util.http.HttpUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class NewsApi extends MisAdapterBase {

    public NewsApi() {
        super("wsdlAdapter.action?");
    }

    public static Map<String, Object> request(final String path, final Map<String, String> data) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // The caller's map is changed in place and gains data=json.
            data.put("data", "json");
            String ret = HttpUtil.request(ATradeApp.serverUrl + path, data);
            AppLog.debug("NewsAdapter", "资讯请求结果：" + String.valueOf(ret));
            final Map<String, Object> dataMap = new HashMap<String, Object>();
            final Map<String, String> map = JsonFormatter.toMap(ret);
            // json数据转map
            if (!MapUtil.isEmpty(map) && map.containsKey("code")) {
                dataMap.putAll(map);
                // Missing or blank data becomes an empty ArrayList, whose toString is "[]", so
                // callers reading data as text still get a non-null value.
                if (MapUtil.hasValue(map, "data") && !"".equals(map.get("data").toString().trim())) {
                    dataMap.put("data", map.get("data").toString());
                } else {
                    dataMap.put("data", new ArrayList<String>());
                }

            } else {
                // 返回非按约定传递json数据
                AppLog.debug("NewsAdapter", "非按约定传递的json数据========>" + String.valueOf(ret));
                throw new ApiException(ApiException.TYPE_DATA, ApiException.MSG_INVALID_DATA);
            }
           return dataMap;
        } catch (ApiException e) {
            e.printStackTrace();
            return result;
        }
    }
}

/*
 * Sends article list, detail and category queries to the CSP adapter. Each static query puts its
 * ADAPTER code into the caller's map and posts it through RequestClient.postCspRequest. That call
 * uses a fixed CSP address and signature rather than the MIS server URL.
 */
package com.quarilia.mit_atrade.adapter;

import com.quarilia.mit_atrade.commons.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

public final class ArticleAdapter extends MisAdapterBase {

    public ArticleAdapter() {
        super("yshArticleAdapter?");
    }

    /*
    * 查询列表
    * */
    public static Map<String, Object> queryArticleList(Map<String, String> map) {
        return callArticleAdapter(map, "YSH4110");
    }

    /*
    * 查询详情
    * */
    public static Map<String, Object> queryArticleDetail(Map<String, String> map) {
        return callArticleAdapter(map, "YSH4111");
    }

    /*
    * 查询分类目录
    * */
    public static Map<String, Object> queryArticleCategory(Map<String, String> map) {
        return callArticleAdapter(map, "YSH4105");
    }


    /**
     * 通过CSP适配器发送文章相关请求
     *
     * @param params  请求参数
     * @param tradeId 适配器编号
     * @return 响应数据，出错时为空Map
     */
    private static Map<String, Object> callArticleAdapter(Map<String, String> params, String tradeId) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("ADAPTER", tradeId);
        // An ApiException is only printed, so the caller gets this empty map, which has no STATE
        // key. A null reply text still comes back as null from parseResponse.
        Map<String, Object> resultMap = new HashMap<String, Object>();

        try {
            resultMap = RequestClient.postCspRequest("yshArticleAdapter?", params);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return resultMap;
    }
}

package com.quarilia.mit_atrade.market;

import com.quarilia.mit_atrade.adapter.MisAdapterBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

import java.util.Map;

/**
 * 描述: 行情接口
 */
public class MarketApi extends MisAdapterBase {
    /**LOG_TAG打印*/
	private static final String LOG_TAG = AppLog.makeTag(MarketApi.class);

	/**
	 * 行情接口基本构造
	 */
    public MarketApi() {
        // Every request below goes through this adapter path, and the MT code picks the operation.
        super("marketAdapter.ylsoft?");
    }

    /**
     * MT2001请求
     * @param param Map参数
     * @return 请求适配
     */
    public final Map<String, Object> queryMarketList(Map<String, String> param) {
        return requestAdapter(param, "MT2001", true);
    }

    /**
     * MT2002请求
     * @param param Map参数
     * @return 请求适配
     */
    public final Map<String, Object> queryMarketPrice(Map<String, String> param) {
        return requestAdapter(param, "MT2002", true);
    }
    
    /**
     * MT2002请求(与queryMarketPrice相同)
     * @param param Map参数
     * @return 请求适配
     */
    public final Map<String, Object> queryMarketPriceAlt(Map<String, String> param) {
        // This sends the same MT2002 code with the same flag as queryMarketPrice, so both return
        // the same kind of result.
        return requestAdapter(param, "MT2002", true);
    }

    /**
     * MT2005请求
     * @param param Map名称参数
     * @return 请求适配
     */
    public final Map<String, Object> subscribeMarket(Map<String, String> param) {
        // Subscribe and unsubscribe pass false as the last argument, while the query calls pass
        // true.
        return requestAdapter(param, "MT2005", false);
    }

    /**
     * MT2008请求
     * @param param Map名称参数
     * @return 请求适配
     */
    public final Map<String, Object> unsubscribeMarket(Map<String, String> param) {
        return requestAdapter(param, "MT2008", false);
    }
}

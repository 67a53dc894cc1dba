/*
 * Turns one push message of intraday minute bars into the series a chart draws. The JSON records
 * become DetailHolder bars. These replace the cached bars of the same period from the first pushed
 * minute on, and the result is appended after older history bars. Change, change rate and moving
 * averages are then computed over the whole joined list. The live map passed in is rewritten for
 * the ware, so later pushes merge against this result; the history map is only read.
 */
package com.quarilia.mit_atrade.commons.socket.market;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.indicator.MovingAverage;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当日分K推送的整理：把推送的分K记录合并进该周期的实时缓存（按品种ID），再接在同周期的历史缓存之后，
 * 算出涨跌与均线，得到要广播给图表的整段分K。
 * <p>
 * 订阅分K时提交的 MinIdx 是本地实时缓存最后一条的下标，服务端从该条起（含该条）推送，所以推送的
 * 第一条可能与缓存最后一条同一分钟：同一分钟及以后的缓存记录由推送记录替换。
 */
public final class KLineRequests {

    private static final String LOG_TAG = AppLog.makeTag(KLineRequests.class);

    /**
     * 解析当日分K推送并更新缓存
     *
     * @param message  推送内容：前缀 + 周期 + JSON 数组，如 "getKLinesMinuteDetailsDetails5[{...}]"
     * @param tranCode 前缀
     * @param type     周期（1、5、15、30、60）
     * @param live     该周期的实时分K缓存（ATradeApp.minuteKLinesN）
     * @param history  该周期的历史分K缓存（ATradeApp.historyMinuteKLinesN）
     * @return 历史分K加实时分K（已算均线）；没有记录时为空列表
     */
    public List<DetailHolder> parseMinuteKLines(String message, String tranCode, String type,
                                                Map<String, List<DetailHolder>> live,
                                                Map<String, List<DetailHolder>> history) {
        List<DetailHolder> result = new ArrayList<DetailHolder>();
        String wareId = null;
        List<DetailHolder> bars = new ArrayList<DetailHolder>();
        try {
            // Strips the prefix and the period, for example "getKLinesMinuteDetailsDetails" plus
            // "5", leaving the JSON array.
            JSONArray ja = new JSONArray(message.substring(tranCode.length() + type.length()));
            for (int i = 0; i < ja.length(); i++) {
                Map<String, String> map = JsonFormatter.toMap(ja.get(i).toString());
                // Each record overwrites wareId, so the last record's WAREID keys both caches.
                wareId = map.get("WAREID");
                // 日期与时间：HQTIME 为 "yyyy-MM-dd HH:mm:ss"，缓存中为 "yyyyMMddHHmm"
                map.put("COUNTDATE", map.get("HQTIME").split(" ")[0].replace("-", ""));
                // Keeps the first 12 digits, so "yyyy-MM-dd HH:mm:ss" becomes yyyyMMddHHmm and the
                // seconds are dropped.
                map.put("HQTIME", map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));
                map.put("AVGPRICE", "0");
                map.put("ZCNUM", "0");
                Map<String, String> info = ATradeApp.wareInfos.get(wareId);
                // The name is empty when wareInfos has no entry for this ware.
                map.put("WARENAME", info == null ? "" : info.get("WN"));
                map.put("AVG5", "0");
                map.put("AVG10", "0");
                map.put("AVG20", "0");
                map.put("AVG30", "0");
                DetailHolder h = new DetailHolder();
                h.setData(map);
                bars.add(h);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.debug(LOG_TAG, "解析分K到JSON时发生异常：" + e.getMessage());
        }
        // Records parsed before a JSON error are still kept. With none, both caches are left
        // untouched and an empty list is returned.
        if (wareId == null || bars.isEmpty()) {
            return result;
        }

        // 合并进实时缓存：去掉与第一条推送记录同一分钟及以后的缓存记录，再接上推送记录
        List<DetailHolder> cached = live.get(wareId);
        List<DetailHolder> merged = new ArrayList<DetailHolder>();
        if (cached != null) {
            // Times are compared as numbers, and a 12-digit yyyyMMddHHmm value fits exactly in a
            // double. Example: cached bars at minutes 30, 31 and 32 and a push starting at 32 keep
            // 30 and 31, then add the pushed bars.
            double firstTime = NumberUtil.toDecimal(bars.get(0).getData().get("HQTIME"));
            for (DetailHolder old : cached) {
                if (NumberUtil.toDecimal(old.getData().get("HQTIME")) < firstTime) {
                    merged.add(old);
                }
            }
        }
        merged.addAll(bars);
        live.put(wareId, merged);
        AppLog.debug(LOG_TAG, "品种" + wareId + "的" + type + "分K实时缓存条数：" + merged.size());

        // 历史在前、实时在后；历史中不早于实时第一条的记录不再重复
        if (history.containsKey(wareId)) {
            // Only history bars strictly earlier than the first live bar are kept, so a minute
            // found in both lists appears once, taken from the live data.
            double liveStart = NumberUtil.toDecimal(merged.get(0).getData().get("HQTIME"));
            for (DetailHolder old : history.get(wareId)) {
                if (NumberUtil.toDecimal(old.getData().get("HQTIME")) < liveStart) {
                    result.add(old);
                }
            }
        }
        result.addAll(merged);

        // 涨跌：昨收取前一条的收盘价，第一条取自身开盘价
        for (int i = 0; i < result.size(); i++) {
            Map<String, String> map = result.get(i).getData();
            if (i != 0) {
                // Example: a previous close of 10.0 and a close of 10.5 give RAISELOSS 0.5 and
                // UPRATE equal to toPercent of 0.05. The first bar is compared with its own open.
                map.put("YAVGPRICE", result.get(i - 1).getData().get("CLOSEPRICE"));
            } else {
                map.put("YAVGPRICE", map.get("OPENPRICE"));
            }
            map.put("RAISELOSS", (PriceMath.subtract(NumberUtil.toDecimal(map.get("CLOSEPRICE")), NumberUtil.toDecimal(map.get("YAVGPRICE")))) + "");
            map.put("UPRATE", (PriceMath.toPercent(PriceMath.divide(NumberUtil.toDecimal(map.get("RAISELOSS")), NumberUtil.toDecimal(map.get("YAVGPRICE"))))) + "");
        }

        // 均线
        result = MovingAverage.computeMovingAverage(result, 5);
        result = MovingAverage.computeMovingAverage(result, 10);
        result = MovingAverage.computeMovingAverage(result, 20);
        result = MovingAverage.computeMovingAverage(result, 30);
        return result;
    }
}

package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.Map;

/**
 * TZP 列表行共用的取值与格式：缺少的字段显示为 "--"，价格两位小数，日期时间加分隔符，买卖方向与
 * 状态转成文字。
 */
final class TzpRowText {

    private TzpRowText() {
    }

    /** 字段值，缺少、为 null 或为空时为 "--" */
    static String get(Map<String, String> row, String key) {
        String value = row.get(key);
        return value == null || value.length() == 0 ? "--" : value;
    }

    /** 商品名称在上、编号在下 */
    static String ware(Map<String, String> row) {
        return get(row, "WARENAME") + "\n" + get(row, "WAREID");
    }

    /** 两位小数；不是数字时原样 */
    static String money(Map<String, String> row, String key) {
        String value = row.get(key);
        return NumberUtil.isNumeric(value) ? NumberUtil.formatDecimal(value, 2) : get(row, key);
    }

    /** 委托价：0 为市价单 */
    static String orderPrice(Map<String, String> row) {
        String value = row.get("PRICE");
        if (NumberUtil.isNumeric(value) && NumberUtil.toDouble(value) == 0) {
            return "市价";
        }
        return money(row, "PRICE");
    }

    /** yyyyMMdd 显示为 yyyy-MM-dd，其他原样 */
    static String date(Map<String, String> row) {
        String value = get(row, "DATE");
        if (value.length() == 8 && NumberUtil.isInteger(value)) {
            return value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6);
        }
        return value;
    }

    /** HHmmss 显示为 HH:mm:ss，其他原样 */
    static String time(Map<String, String> row) {
        String value = get(row, "TIME");
        if (value.length() == 6 && NumberUtil.isInteger(value)) {
            return value.substring(0, 2) + ":" + value.substring(2, 4) + ":" + value.substring(4);
        }
        return value;
    }

    /** B 买入（红）、S 卖出（绿），其他值原样 */
    static void showSide(TextView view, String buyOrSal) {
        if ("B".equals(buyOrSal)) {
            view.setText("买入");
            view.setTextColor(CommonUtil.RED_COLOR);
        } else if ("S".equals(buyOrSal)) {
            view.setText("卖出");
            view.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            view.setText(buyOrSal == null ? "--" : buyOrSal);
            view.setTextColor(CommonUtil.WHITE_COLOR);
        }
    }

    /** 买卖委托状态：N 未成交、P 部分成交、Y 全部成交、C 已撤单，其他原样 */
    static String orderState(String state) {
        if ("N".equals(state)) {
            return "未成交";
        }
        if ("P".equals(state)) {
            return "部分成交";
        }
        if ("Y".equals(state)) {
            return "全部成交";
        }
        if ("C".equals(state)) {
            return "已撤单";
        }
        return state == null ? "--" : state;
    }

    /** 团购委托状态：N 待分配、Y 已分配、C 已撤单，其他原样 */
    static String groupBuyState(String state) {
        if ("N".equals(state)) {
            return "待分配";
        }
        if ("Y".equals(state)) {
            return "已分配";
        }
        if ("C".equals(state)) {
            return "已撤单";
        }
        return state == null ? "--" : state;
    }

    /** 正数红、负数绿、零或非数字白 */
    static void showSigned(TextView view, Map<String, String> row, String key) {
        view.setText(money(row, key));
        String value = row.get(key);
        view.setTextColor(NumberUtil.isNumeric(value) ? CommonUtil.compareColor(value, "0") : CommonUtil.WHITE_COLOR);
    }
}

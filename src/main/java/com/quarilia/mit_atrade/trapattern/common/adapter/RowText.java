/*
 * Shared field access, text mapping and colouring for NFXG and TZP list rows. Each instance
 * carries one placeholder, none, that replaces values that are missing or null. get also replaces
 * empty strings, while the code mappers (side, orderState, triggerState, groupBuyState) replace
 * only null. Numeric fields are shown with two decimals through NumberUtil, dates and times gain
 * separators when they have the exact digit length, and the colour helpers use CommonUtil's red,
 * green and white.
 */
package com.quarilia.mit_atrade.trapattern.common.adapter;

import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.Map;

/**
 * NFXG 与 TZP 列表行共用的取值、格式与着色：缺少（或为空）的值显示为 none（NFXG 为空串，TZP 为 "--"），
 * 买卖方向与各种状态转成文字；TZP 的价格两位小数，日期时间加分隔符。
 */
public final class RowText {

    /** NFXG 的列表：缺少的值显示为空串 */
    public static final RowText NFXG = new RowText("");
    /** TZP 的列表：缺少的值显示为 "--" */
    public static final RowText TZP = new RowText("--");

    private final String none;

    private RowText(String none) {
        this.none = none;
    }

    /** 字段值，缺少、为 null 或为空时为 none */
    public String get(Map<String, String> row, String key) {
        String value = row.get(key);
        // Empty counts as missing, so a row with PRICE "" shows "--" in TZP lists and "" in NFXG
        // lists.
        return value == null || value.length() == 0 ? none : value;
    }

    /** 商品名称在上、编号在下 */
    public String ware(Map<String, String> row) {
        // Each part is looked up separately, so a missing name in a TZP list shows "--" on the
        // first line above the id.
        return get(row, "WARENAME") + "\n" + get(row, "WAREID");
    }

    /** B 买入、S 卖出，其他值原样显示（null 为 none） */
    public String side(String buyOrSal) {
        if ("B".equals(buyOrSal)) {
            return "买入";
        }
        if ("S".equals(buyOrSal)) {
            return "卖出";
        }
        // Only null becomes none here; an empty code is returned as "", even in TZP lists.
        return orNone(buyOrSal);
    }

    /** 买入红色、卖出绿色，其他白色 */
    public void showSide(TextView view, String buyOrSal) {
        view.setText(side(buyOrSal));
        if ("B".equals(buyOrSal)) {
            view.setTextColor(CommonUtil.RED_COLOR);
        } else if ("S".equals(buyOrSal)) {
            view.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            view.setTextColor(CommonUtil.WHITE_COLOR);
        }
    }

    /** 普通委托状态：N 未成交、P 部分成交、Y 全部成交、C 已撤单，其他原样 */
    public String orderState(String state) {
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
        return orNone(state);
    }

    /** NFXG 条件单/止盈止损单状态：N 未触发（可撤）、Y 已触发、C 已撤单 */
    public String triggerState(String state) {
        if ("N".equals(state)) {
            return "未触发";
        }
        if ("Y".equals(state)) {
            return "已触发";
        }
        if ("C".equals(state)) {
            return "已撤单";
        }
        return orNone(state);
    }

    /** TZP 团购委托状态：N 待分配、Y 已分配、C 已撤单，其他原样 */
    public String groupBuyState(String state) {
        if ("N".equals(state)) {
            return "待分配";
        }
        if ("Y".equals(state)) {
            return "已分配";
        }
        if ("C".equals(state)) {
            return "已撤单";
        }
        return orNone(state);
    }

    /** 数值按正负着色：正红、负绿、零白；非数值只显示文字 */
    public void showSigned(TextView view, String value) {
        view.setText(value);
        try {
            // Text that does not parse as a double only gets white text; a value of "-0" parses to
            // zero and is white too.
            double number = Double.parseDouble(value);
            if (number > 0) {
                view.setTextColor(CommonUtil.RED_COLOR);
            } else if (number < 0) {
                view.setTextColor(CommonUtil.GREEN_COLOR);
            } else {
                view.setTextColor(CommonUtil.WHITE_COLOR);
            }
        } catch (NumberFormatException e) {
            view.setTextColor(CommonUtil.WHITE_COLOR);
        }
    }

    /** 两位小数显示（money），正数红、负数绿、零或非数字白 */
    public void showSigned(TextView view, Map<String, String> row, String key) {
        view.setText(money(row, key));
        String value = row.get(key);
        // Text comes from money, while the colour comes from CommonUtil.compareColor against "0"
        // only for numeric values; anything else is white.
        view.setTextColor(NumberUtil.isNumeric(value) ? CommonUtil.compareColor(value, "0") : CommonUtil.WHITE_COLOR);
    }

    /** 两位小数；不是数字时同 get */
    public String money(Map<String, String> row, String key) {
        String value = row.get(key);
        // Non-numeric values fall back to get, so a missing value still shows the placeholder
        // instead of a formatted number.
        return NumberUtil.isNumeric(value) ? NumberUtil.formatDecimal(value, 2) : get(row, key);
    }

    /** 委托价：0 为市价单 */
    public String orderPrice(Map<String, String> row) {
        String value = row.get("PRICE");
        // Any numeric value equal to zero, such as "0" or "0.00", shows as a market order; other
        // prices use money.
        if (NumberUtil.isNumeric(value) && NumberUtil.toDouble(value) == 0) {
            return "市价";
        }
        return money(row, "PRICE");
    }

    /** yyyyMMdd 显示为 yyyy-MM-dd，其他原样 */
    public String date(Map<String, String> row) {
        String value = get(row, "DATE");
        // An eight-digit value such as "12345678" becomes "1234-56-78". The placeholder from get
        // has a different length, so it is returned unchanged.
        if (value.length() == 8 && NumberUtil.isInteger(value)) {
            return value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6);
        }
        return value;
    }

    /** HHmmss 显示为 HH:mm:ss，其他原样 */
    public String time(Map<String, String> row) {
        String value = get(row, "TIME");
        // A six-digit value such as "123456" becomes "12:34:56"; any other length, including the
        // placeholder, is returned as read.
        if (value.length() == 6 && NumberUtil.isInteger(value)) {
            return value.substring(0, 2) + ":" + value.substring(2, 4) + ":" + value.substring(4);
        }
        return value;
    }

    private String orNone(String value) {
        return value == null ? none : value;
    }
}

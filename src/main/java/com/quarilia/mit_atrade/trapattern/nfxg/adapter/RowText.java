package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;

import java.util.Map;

/**
 * NFXG 列表行共用的取值与着色：缺少的字段显示为空串，买卖方向与委托状态转成文字。
 */
final class RowText {

    private RowText() {
    }

    /** 字段值，缺少或为 null 时为 "" */
    static String get(Map<String, String> row, String key) {
        String value = row.get(key);
        return value == null ? "" : value;
    }

    /** 商品名称在上、编号在下 */
    static String ware(Map<String, String> row) {
        return get(row, "WARENAME") + "\n" + get(row, "WAREID");
    }

    /** B 买入、S 卖出，其他值原样显示 */
    static String side(String buyOrSal) {
        if ("B".equals(buyOrSal)) {
            return "买入";
        }
        if ("S".equals(buyOrSal)) {
            return "卖出";
        }
        return buyOrSal == null ? "" : buyOrSal;
    }

    /** 买入红色、卖出绿色 */
    static void showSide(TextView view, String buyOrSal) {
        view.setText(side(buyOrSal));
        if ("B".equals(buyOrSal)) {
            view.setTextColor(CommonUtil.RED_COLOR);
        } else if ("S".equals(buyOrSal)) {
            view.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            view.setTextColor(CommonUtil.WHITE_COLOR);
        }
    }

    /** 普通委托状态：N 未成交、P 部分成交、Y 全部成交、C 已撤单 */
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
        return state == null ? "" : state;
    }

    /** 条件单/止盈止损单状态：N 未触发（可撤）、Y 已触发、C 已撤单 */
    static String triggerState(String state) {
        if ("N".equals(state)) {
            return "未触发";
        }
        if ("Y".equals(state)) {
            return "已触发";
        }
        if ("C".equals(state)) {
            return "已撤单";
        }
        return state == null ? "" : state;
    }

    /** 数值按正负着色：正红、负绿、零白；非数值只显示文字 */
    static void showSigned(TextView view, String value) {
        view.setText(value);
        try {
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
}

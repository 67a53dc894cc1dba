/*
 * Turns one OTC row map of server strings into display text and text colours for a TextView. Each
 * helper reads a single key, so the caller decides which field feeds which column. The two side
 * setters differ only in the codes they accept, because position rows and order rows encode the
 * side differently.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.Map;

/**
 * OTC 列表行的取值与配色：缺的字段显示 "--"；盈亏为正红、为负绿；买（持仓 BUY_SALE "1"、委托 "B"）红，
 * 卖绿。
 */
final class OtcRowText {

    private OtcRowText() {
    }

    /** 字段原文，缺或空时 "--" */
    static String text(Map<String, String> row, String key) {
        String value = row.get(key);
        // Whitespace-only values count as missing, and a present value is shown trimmed, so " 12 "
        // becomes "12".
        return value == null || value.trim().length() == 0 ? "--" : value.trim();
    }

    /** 数量：去掉末尾多余的 0 */
    static String quantity(Map<String, String> row, String key) {
        return NumberUtil.formatQuantity(row.get(key));
    }

    /** 价格、金额：scale 位小数 */
    static String amount(Map<String, String> row, String key, int scale) {
        return NumberUtil.formatDecimal(row.get(key), scale);
    }

    /** 写入盈亏值并按正负着色 */
    static void setProfit(TextView view, Map<String, String> row, String key, int defaultColor) {
        // The text is written first and does not depend on the numeric check below; only the
        // colour does.
        view.setText(amount(row, key, 2));
        String value = row.get(key);
        // An absent or non-numeric value gets the caller's colour. Each branch sets a colour, so a
        // recycled view cannot keep the red or green of an earlier row.
        if (!NumberUtil.isNumeric(value)) {
            view.setTextColor(defaultColor);
            return;
        }
        double profit = NumberUtil.toDouble(value);
        if (profit > 0) {
            view.setTextColor(CommonUtil.RED_COLOR);
        } else if (profit < 0) {
            view.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            view.setTextColor(defaultColor);
        }
    }

    /** 持仓、成交的方向：BUY_SALE "1" 买，"2" 卖 */
    static void setPositionSide(TextView view, Map<String, String> row, String key) {
        String side = row.get(key);
        if ("1".equals(side)) {
            view.setText("买");
            view.setTextColor(CommonUtil.RED_COLOR);
        } else if ("2".equals(side)) {
            view.setText("卖");
            view.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            view.setText("--");
        }
    }

    /** 委托的方向：BUYORSAL "B" 买，"S" 卖 */
    static void setOrderSide(TextView view, Map<String, String> row, String key) {
        String side = row.get(key);
        if ("B".equals(side)) {
            view.setText("买");
            view.setTextColor(CommonUtil.RED_COLOR);
        } else if ("S".equals(side)) {
            view.setText("卖");
            view.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            view.setText("--");
        }
    }

    /** 品种名，没有时品种代码 */
    static String wareName(Map<String, String> row, String nameKey, String idKey) {
        String name = row.get(nameKey);
        // A blank name falls through to the id, and text() turns that into "--" when it is blank
        // too.
        if (name != null && name.trim().length() > 0) {
            return name.trim();
        }
        return text(row, idKey);
    }
}

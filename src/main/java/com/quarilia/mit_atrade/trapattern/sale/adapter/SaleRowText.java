/*
 * Shared formatting helpers for the sale list adapters: each turns a raw row value or code into
 * display text, falling back to -- for missing values and to the raw code for unknown ones.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;

import java.util.Map;

/**
 * SALE 查询列表行共用的取值与显示：空值显示 "--"，买卖方向 B/S 显示为买入/卖出（红/绿），
 * 委托状态码显示为文字。
 */
final class SaleRowText {

    /**
     * Private constructor: the class only offers static helpers and is never instantiated.
     */
    private SaleRowText() {
    }

    /** 行中 key 的值，缺失或为空时为 "--" */
    static String value(Map<String, String> row, String key) {
        String v = row == null ? null : row.get(key);
        // Blankness is tested on the trimmed value but the untrimmed value is returned, so " 5 "
        // shows with its spaces while "  " shows --.
        return (v == null || v.trim().length() == 0) ? "--" : v;
    }

    /** 在 TextView 上显示方向：B 买入（红），S 卖出（绿），其他原样 */
    static void showDirection(TextView view, String buyOrSale) {
        // Every branch sets a color as well as text, so a recycled TextView never keeps the red or
        // green of a previous row.
        if ("B".equals(buyOrSale)) {
            view.setText("买入");
            view.setTextColor(CommonUtil.RED_COLOR);
        } else if ("S".equals(buyOrSale)) {
            view.setText("卖出");
            view.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            view.setText(buyOrSale == null ? "--" : buyOrSale);
            view.setTextColor(CommonUtil.WHITE_COLOR);
        }
    }

    /**
     * 委托单状态：N 未成交，P 部分成交，D 全部成交，C 已撤单（D、C 不能再撤，见 RevokeItemClickListener）
     */
    static String orderStatus(String status) {
        if ("N".equals(status)) {
            return "未成交";
        } else if ("P".equals(status)) {
            return "部分成交";
        } else if ("D".equals(status)) {
            return "全部成交";
        } else if ("C".equals(status)) {
            return "已撤单";
        }
        // Codes other than N, P, D and C are shown as they are; null shows --.
        return status == null ? "--" : status;
    }

    /**
     * 团购单状态：N 已认购，C 已撤销，D 已派发
     */
    static String subscribeStatus(String status) {
        if ("N".equals(status)) {
            return "已认购";
        } else if ("C".equals(status)) {
            return "已撤销";
        } else if ("D".equals(status)) {
            return "已派发";
        }
        // The same letters mean different things here than in orderStatus, so the two methods must
        // not be swapped.
        return status == null ? "--" : status;
    }
}

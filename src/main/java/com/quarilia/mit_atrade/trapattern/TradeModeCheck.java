/*
 * Holds the account types that name the trade modes, and answers whether the app is currently in
 * JQ mode by comparing that constant with ATradeApp.accountType.
 */
package com.quarilia.mit_atrade.trapattern;

import com.quarilia.mit_atrade.ATradeApp;

/**
 * 交易模式：账户类型及当前模式的判断
 */
public final class TradeModeCheck {

    /**
     * 账户类型（交易模式）。toString() 即为名称，用作请求的 MODE、偏好键及账户键。
     */
    public enum AccountType {
        JQ, SALE, OTC, TZP, NFXG
    }

    private TradeModeCheck() {
    }

    /**
     * 底部菜单是否按 JQ 模式打开各页（仅 JQ 的交易、公告、我的页需要登录）
     */
    public static boolean isEnabled() {
        return AccountType.JQ.equals(ATradeApp.accountType);
    }
}

/*
 * Picks from DefaultBottomMenu's five-entry arrays only the entries for the current account type's
 * pages. Labels, icons, selected icons, background colors and text colors all go through the same
 * index list from positions(), so the entries stay aligned button by button. In the default mode
 * the second label is replaced by app title 3.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu.model;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;

/**
 * 非 JQ 模式的底部菜单：取 DefaultBottomMenu 中与本模式各页（BottomMenuConfig.getTabClasses）对应的项，
 * 按钮个数与页数相同。
 */
public class ModeBottomMenu extends DefaultBottomMenu
{
    /** DefaultBottomMenu 各项：0 首页，1 行情，2 交易，3 公告（自选页用此位置），4 我的 */
    private static int[] positions()
    {
        // OTC shows two buttons: market, then trade.
        if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType))
        {
            return new int[]{1, 2};
        }
        else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType))
        {
            // SALE shows market, trade and mine.
            return new int[]{1, 2, 4};
        }
        // Any other type shows market, the announcement slot (used for the watchlist) and trade,
        // in that order.
        return new int[]{1, 3, 2};
    }

    private static String[] pick(String[] all)
    {
        int[] positions = positions();
        String[] picked = new String[positions.length];
        for (int i = 0; i < positions.length; i++)
        {
            // For SALE, picked[2] = all[4].
            picked[i] = all[positions[i]];
        }
        return picked;
    }

    private static int[] pick(int[] all)
    {
        int[] positions = positions();
        int[] picked = new int[positions.length];
        for (int i = 0; i < positions.length; i++)
        {
            picked[i] = all[positions[i]];
        }
        return picked;
    }

    @Override
    protected String[] loadLabels()
    {
        String[] labels = pick(super.loadLabels());
        if (!TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType)
                && !TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType))
        {
            // In this mode picked index 1 came from source index 3, so its label is taken from
            // title 3.
            labels[1] = ATradeApp.appData.getTitles().get(3);
        }
        return labels;
    }

    @Override
    protected int[] loadIconResIds()
    {
        return pick(super.loadIconResIds());
    }

    @Override
    public int getSelectedIconResId(int position)
    {
        // position is a button index and is mapped back to its source entry; for SALE, button 2
        // becomes entry 4.
        return super.getSelectedIconResId(positions()[position]);
    }

    @Override
    protected int[] loadBgColorResIds()
    {
        return pick(super.loadBgColorResIds());
    }

    @Override
    protected int[] loadTextColors()
    {
        return pick(super.loadTextColors());
    }
}

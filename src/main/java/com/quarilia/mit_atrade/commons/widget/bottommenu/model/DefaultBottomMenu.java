/*
 * Default bottom-bar configuration with five tabs. It supplies string-resource labels, normal and
 * selected icon drawables, one shared background color id and white text for every tab. The array
 * order fixes each tab's position, so all arrays must keep five entries in the same order.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu.model;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.sxjl.xsjy.fts.R;

/**
 * 设置默认的BottonMenu
 */
public class DefaultBottomMenu extends BottomMenuConfig
{
    private static final String TAG = AppLog.makeTag(DefaultBottomMenu.class);

    @Override
    public int getTitleColor()
    {
        // Resolved through the application context on each call rather than stored.
        return ATradeApp.getContext().getResources().getColor(R.color.bg_title_bar);
    }

    @Override
    protected int[] loadBgColorResIds()
    {
        // These are color resource ids, while loadTextColors returns resolved color values.
        int[] bgColorResIds = {
                R.color.bottom_bg, R.color.bottom_bg,
                R.color.bottom_bg, R.color.bottom_bg,
                R.color.bottom_bg
        };

        return bgColorResIds;
    }

    @Override
    public int getSelectedIconResId(int position)
    {
        int[] iconResIds = {
                R.drawable.bottom11,
                R.drawable.bottom22,
                R.drawable.bottom33,
                R.drawable.bottom44,
                R.drawable.bottom55};

        // Only positions 0 to 4 are valid; any other index throws ArrayIndexOutOfBoundsException.
        return iconResIds[position];
    }

    @Override
    protected String[] loadLabels()
    {
        // Index 4 is the last label, the position navigateTo checks for login.
        String[] labels = {
                ATradeApp.getContext().getResources().getString(R.string.home),
                ATradeApp.getContext().getResources().getString(R.string.quotation),
                ATradeApp.getContext().getResources().getString(R.string.transaction),
                ATradeApp.getContext().getResources().getString(R.string.announce),
                ATradeApp.getContext().getResources().getString(R.string.mine_)
        };
        return labels;
    }

    @Override
    protected int[] loadIconResIds()
    {
        int[] iconResIds = {
                R.drawable.bottom1,
                R.drawable.bottom2,
                R.drawable.bottom3,
                R.drawable.bottom4,
                R.drawable.bottom5
        };
        return iconResIds;
    }

    @Override
    protected int[] loadTextColors()
    {
        // Each entry is looked up from resources again every time getTextColors is called.
        int[] textColors = {
                ATradeApp.getContext().getResources().getColor(R.color.white),
                ATradeApp.getContext().getResources().getColor(R.color.white),
                ATradeApp.getContext().getResources().getColor(R.color.white),
                ATradeApp.getContext().getResources().getColor(R.color.white),
                ATradeApp.getContext().getResources().getColor(R.color.white),
        };
        return textColors;
    }
}

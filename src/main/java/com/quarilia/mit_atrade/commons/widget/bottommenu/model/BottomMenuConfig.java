/*
 * Abstract source of the bottom bar's data: labels, icon ids, background color ids and text colors
 * for each tab. The final getters call the subclass loaders on every call, so each call builds
 * fresh arrays. The static getTabClasses chooses the activity classes for the tabs from the global
 * account type. BottomMenuBar indexes that array by tab position, so its order and length decide
 * which activity each tab opens.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu.model;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.market.AtyManyMarket;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.TZPActiyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.news.AtyAnnounce;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.jq.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.conditional.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.sale.AtyMine;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.spot.trade.TzpAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;

/**
 * 底部菜单配置项
 */
public abstract class BottomMenuConfig
{
    private static final String TAG = AppLog.makeTag(BottomMenuConfig.class);


    protected abstract String[] loadLabels();

    protected abstract int[] loadIconResIds();

    protected abstract int[] loadBgColorResIds();

    /**
     * 获取标题栏颜色
     *
     * @return 颜色
     */
    public abstract int getTitleColor();

    /**
     * 获取选中图标
     *
     * @param position 菜单项序号
     * @return 图标资源Id
     */
    public abstract int getSelectedIconResId(int position);

    protected abstract int[] loadTextColors();

    /**
     * No caching: each call runs loadLabels again and re-reads resources.
     */
    public final String[] getLabels()
    {
        return loadLabels();
    }

    public final int[] getIconResIds()
    {
        return loadIconResIds();
    }

    public final int[] getBgColorResIds()
    {
        return loadBgColorResIds();
    }

    public final int[] getTextColors()
    {
        return loadTextColors();
    }


    /**
     * Builds a new array on every call; for example, JQ yields five classes, OTC two, and TZP,
     * NFXG and SALE three each.
     */
    public static Class<?>[] getTabClasses()
    {
        // The constant is compared against the field, so a null account type raises no exception
        // and falls through to the default array.
        if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType))
        {
            return new Class<?>[]{
                    AtyHome.class,
                    AtyManyMarket.class,
                    XsjyAtyFragmentTransaction.class,
                    AtyAnnounce.class,
                    XsjyAtyMine.class
            };

        }

        else if (TradeModeCheck.AccountType.OTC.equals(ATradeApp.accountType))
        {
            return new Class<?>[]{
                    AtyMarket.class,
                    OtcAtyFragmentTransaction.class
            };
        }
        else if (TradeModeCheck.AccountType.TZP.equals(ATradeApp.accountType))
        {
            return new Class<?>[]{
                    TZPActiyQuotation.class,
                    TZPActiyOptional.class,
                    TzpAtyFragmentTransaction.class
            };
        }
        else if (TradeModeCheck.AccountType.NFXG.equals(ATradeApp.accountType))
        {
            return new Class<?>[]{
                    AtyQuotation.class,
                    AtyOptional.class,
                    XGAtyFragmentTransaction.class
            };
        }
        else if (TradeModeCheck.AccountType.SALE.equals(ATradeApp.accountType))
        {
            return new Class<?>[]{
                    AtyMarket.class,
                    SaleAtyFragmentTransaction.class,
                    AtyMine.class
            };
        }
        // Used for any account type that matches none of the branches above.
        return new Class<?>[]{
                AtyQuotation.class,
                AtyOptional.class,
                AtyFragmentTransaction.class
        };
    }
}

/*
 * Routes a tapped home menu item to its screen. The item comes from ATradeApp.menuList, which
 * AtyWelcome's NewsTask fills in reversed server order. Each click refreshes home.sessionHelper
 * from the current trade account. A null account id sends the user to AtyLogin with a position
 * extra in place of the target screen.
 */
package com.quarilia.mit_atrade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.market.AtyManyMarket;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.sxjl.xsjy.fts.R;

import java.util.Map;

/** 菜单条目点击事件 */
final class HomeMenuClickListener implements AdapterView.OnItemClickListener
{
    final AtyHome home;

    HomeMenuClickListener(AtyHome home)
    {
        this.home = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes menuList directly, so the grid must show menuList in the same order.
        Map<String, String> menuItem = ATradeApp.menuList.get(position);
        this.home.sessionHelper = ATradeApp.appData.getTradeAccount();
        // Only click_type "0" leads anywhere; any other type does nothing.
        if ("0".equals(menuItem.get("click_type")))
        {
            Intent intent = new Intent();
            // 2002 opens funds detail query with a menu id and title, or, without an account,
            // opens login with position 0.
            if ("2002".equals(menuItem.get("click_id")))//资金明细
            {
                if (this.home.sessionHelper.getAccountId() != null)
                {
                    intent.setClass(this.home, AtyFragmentTransactionMore.class);
                    intent.putExtra("intent_key_which", R.id.sd_menu_item_funds_detail_query);
                    intent.putExtra("intent_key_title", "资金明细查询");
                } else
                {
                    intent.setClass(this.home, AtyLogin.class);
                    intent.putExtra("position", 0);
                }
            } else if ("2001".equals(menuItem.get("click_id")))//商品交易
            {
                if (this.home.sessionHelper.getAccountId() != null)
                {
                    intent.setClass(this.home, XsjyAtyFragmentTransaction.class);
                } else
                {
                    intent.setClass(this.home, AtyLogin.class);
                    intent.putExtra("position", 2);
                }
            } else if ("2000".equals(menuItem.get("click_id")))//行情
            {
                if (this.home.sessionHelper.getAccountId() != null)
                {
                    intent.setClass(this.home, AtyManyMarket.class);
                } else
                {
                    intent.setClass(this.home, AtyLogin.class);
                    intent.putExtra("position", 1);
                }
            }
            this.home.startActivity(intent);
        }
    }
}

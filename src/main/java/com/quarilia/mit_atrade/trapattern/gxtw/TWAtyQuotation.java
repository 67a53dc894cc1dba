/*
 * Menu screen at index 2 that only supplies R.layout.tw_market to AtyFragmentBaseMenu; its view,
 * data and listener setup hooks do nothing.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.sxjl.xsjy.fts.R;

public class TWAtyQuotation extends AtyFragmentBaseMenu {

    @Override
    public final int getLayoutId() {
        return R.layout.tw_market;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {

    }

    @Override
    protected final void setupListeners() {

    }

    @Override
    public final int getIndexMenu() {
        return 2;
    }
}

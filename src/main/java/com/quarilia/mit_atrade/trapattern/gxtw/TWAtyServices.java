/*
 * Menu screen at index 1 that only supplies R.layout.tw_service to AtyFragmentBaseMenu; its view,
 * data and listener setup hooks do nothing.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.sxjl.xsjy.fts.R;

public class TWAtyServices extends AtyFragmentBaseMenu {

    @Override
    public final int getLayoutId() {
        return R.layout.tw_service;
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
        return 1;
    }
}

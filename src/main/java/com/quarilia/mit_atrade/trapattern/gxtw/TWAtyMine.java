/*
 * Menu screen at index 3 of AtyFragmentBaseMenu that only supplies R.layout.tw_mine; its view,
 * data and listener setup hooks are empty.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.sxjl.xsjy.fts.R;

public class TWAtyMine extends AtyFragmentBaseMenu {

    @Override
    public final int getLayoutId(){
        return R.layout.tw_mine;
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
        return 3;
    }
}

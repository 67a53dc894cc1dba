/*
 * Hosts the two package tabs. Both radio buttons share one ComboTabListener, which writes
 * currentTab and currentFragment on this fragment and replaces the child fragment in the
 * container. Checking the first button in onCreateView triggers the listener and so loads the
 * initial tab.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

/**
 * 套餐页面，包含“我的套餐”和“申购套餐”两个tab
 */
public class ComboTradeFragment extends SessionFragment {

    private static final String logTag = AppLog.makeTag(ComboTradeFragment.class);

    private TradeAccount session;

    private RadioButton myRadioButton; // 我的套餐
    private RadioButton doRadioButton; // 申购套餐

    //当前选中的tab索引值（0我的 1申购）
    int currentTab = 0;
    /**
     * Package-private fields are used so that ComboTabListener can update currentTab and
     * currentFragment directly.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new ComboTabListener(this);

    /**
     * The child fragment most recently put in the container by the listener.
     */
    Fragment currentFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getActivity();
        session = ATradeApp.appData.getTradeAccount();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xg_trade_combo, container, false);

        myRadioButton = (RadioButton) view.findViewById(R.id.xg_combo_bt_my);
        doRadioButton = (RadioButton) view.findViewById(R.id.xg_combo_bt_do);
        myRadioButton.setOnCheckedChangeListener(checkListener);
        doRadioButton.setOnCheckedChangeListener(checkListener);
        //初始化默认选中我的套餐tab
        currentTab = 0;
        // The listener fires only if the button's checked state changes, so a button already
        // checked in the layout would not load a tab here.
        myRadioButton.setChecked(true);
        return view;
    }

    /**
     * Empty; content comes from the child fragments.
     */
    @Override
    protected final void loadData() {

    }
}

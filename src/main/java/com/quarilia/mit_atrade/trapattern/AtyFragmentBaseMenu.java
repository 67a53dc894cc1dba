/*
 * Activity base that fixes the setup order for its subclasses and lays a bottom menu bar over
 * their content. The menu is built last in onCreate, after every init hook, so the layout already
 * exists when the bar is added on top of it. loadData runs on every onResume, including the first
 * one after onCreate. The highlighted menu entry is chosen by selectedMenu from three overridable
 * getters.
 */
package com.quarilia.mit_atrade.trapattern;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.widget.bottommenu.BottomMenuBar;

/**
 * 带底部菜单条、内容由 Fragment 组成的界面基类（多板块行情、交易、GXTW 各页）。
 * <p>
 * onCreate 依次调用 setContentView(getLayoutId())、initData、initViews、initEvents、initListeners、
 * setupListeners，然后在界面上盖一层底部菜单条（同 AtyBaseMenu）；onResume 调用 loadData。
 * 当前界面是底部菜单的第几项，由子类以 getMenuType、getTabCount 或 getIndexMenu 之一给出（同一含义的
 * 几个名字）；都不覆盖时没有选中项。
 */
@SuppressLint("Registered")
public abstract class AtyFragmentBaseMenu extends AtyBase {

    /** 底部菜单条 */
    protected BottomMenuBar bottomMenuBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the init hooks so that initViews can find views by id.
        setContentView(getLayoutId());
        initData();
        initViews();
        initEvents();
        initListeners();
        setupListeners();
        initBottomMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /** 界面布局 */
    public abstract int getLayoutId();

    /** 查找并设置界面上的控件 */
    protected abstract void initViews();

    /** 初始化数据（在控件之前） */
    protected void initData() {
    }

    /** 设置事件 */
    protected void initEvents() {
    }

    /** 同 initEvents */
    protected void initListeners() {
    }

    /** 同 initEvents */
    protected void setupListeners() {
    }

    /** 加载数据（每次回到界面时） */
    protected void loadData() {
    }

    /** 底部菜单中本界面的序号，-1 为无 */
    public int getMenuType() {
        return -1;
    }

    /** 同 getMenuType */
    public int getTabCount() {
        return -1;
    }

    /** 同 getMenuType */
    public int getIndexMenu() {
        return -1;
    }

    private int selectedMenu() {
        // The first non-negative value wins, checked in this order; if getMenuType returns -1 and
        // getTabCount returns 2, entry 2 is selected and getIndexMenu is ignored.
        int[] indexes = {getMenuType(), getTabCount(), getIndexMenu()};
        for (int index : indexes) {
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    private void initBottomMenu() {
        bottomMenuBar = new BottomMenuBar(this);
        // The builder receives the app-wide bottom menu config and the selected index, or -1 when
        // no getter was overridden.
        bottomMenuBar.setMenuItems(AtyBaseMenu.buildMenuItems(ATradeApp.appData.getBottomMenuConfig(), selectedMenu()));
        bottomMenuBar.buildMenu();
        // 盖在界面内容上、贴着底边；菜单条上方透明的部分不接收点击
        addContentView(bottomMenuBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}

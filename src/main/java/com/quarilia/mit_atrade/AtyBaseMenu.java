/*
 * Runs a fixed sequence of hooks on creation and on every resume for screens with a bottom menu,
 * and lays the menu bar over each screen's content. selectedMenu takes the first non-negative
 * value of four overridable getters. buildMenuItems turns the menu configuration's parallel arrays
 * into buttons, using the selected icon at that index. buildMenuItems is public and static, so
 * other classes can call it too.
 */
package com.quarilia.mit_atrade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.widget.bottommenu.BottomMenuBar;
import com.quarilia.mit_atrade.commons.widget.bottommenu.BottomMenuItem;
import com.quarilia.mit_atrade.commons.widget.bottommenu.model.BottomMenuConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 带底部菜单条的界面基类（非 Fragment 界面：公告、资讯、行情表、自选、我的）。
 * <p>
 * onCreate 依次调用：registerActivity、setContentView(getLayoutId())、initExtras、initData、
 * initHandlers、initCommon（默认即 initViews）、initMenuItems、initMenuViews，然后在界面上盖一层底部菜单条
 * （ATradeApp.appData.getBottomMenuConfig()，当前界面的按钮用选中图标）。onResume 依次调用 reload、
 * startRefresh、loadData、loadFundsDetail、loadAssets。除 getLayoutId 和 initViews 外都是可选的钩子，
 * 子类按需覆盖。
 * <p>
 * 当前界面是底部菜单的第几项，由子类以 getMenuType、getMenuIndex、getMenuId 或 getPageType 之一给出
 * （同一含义的几个名字）；都不覆盖时没有选中项。
 */
@SuppressLint("Registered")
public abstract class AtyBaseMenu extends AtyBase {

    /** 底部菜单条 */
    protected BottomMenuBar bottomMenuBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before every hook, so any hook may call findViewById; initBottomMenu
        // runs last, after the subclass views exist, so the bar is layered above them.
        super.onCreate(savedInstanceState);
        registerActivity();
        setContentView(getLayoutId());
        initExtras();
        initData();
        initHandlers();
        initCommon();
        initMenuItems();
        initMenuViews();
        initBottomMenu();
    }

    @Override
    protected void onResume() {
        // These hooks run on each return to the screen, including the first one after onCreate, so
        // they must tolerate repeated calls.
        super.onResume();
        reload();
        startRefresh();
        loadData();
        loadFundsDetail();
        loadAssets();
    }

    /** 界面布局 */
    public abstract int getLayoutId();

    /** 查找并设置界面上的控件 */
    protected abstract void initViews();

    /** 登记到 ATradeApp 的界面列表（AtyBase 已登记，需要时子类再登记） */
    protected void registerActivity() {
    }

    /** 读取启动参数 */
    protected void initExtras() {
    }

    /** 初始化数据（在控件之前） */
    protected void initData() {
    }

    /** 初始化消息处理（在控件之前） */
    protected void initHandlers() {
    }

    /** 公共控件初始化，默认就是 initViews */
    protected void initCommon() {
        // A subclass that overrides initCommon must call initViews or super itself, or its views
        // are never set up.
        initViews();
    }

    /** 初始化界面上的菜单项 */
    protected void initMenuItems() {
    }

    /** 同 initMenuItems */
    protected void initMenuViews() {
    }

    /** 重新加载第一页（每次回到界面时） */
    protected void reload() {
    }

    /** 开始刷新数据（每次回到界面时） */
    protected void startRefresh() {
    }

    /** 加载数据（每次回到界面时） */
    protected void loadData() {
    }

    /** 查询资金（每次回到界面时） */
    protected void loadFundsDetail() {
    }

    /** 查询资产（每次回到界面时） */
    protected void loadAssets() {
    }

    /** 底部菜单中本界面的序号，-1 为无 */
    public int getMenuType() {
        return -1;
    }

    /** 同 getMenuType */
    public int getMenuIndex() {
        return -1;
    }

    /** 同 getMenuType */
    public int getMenuId() {
        return -1;
    }

    /** 同 getMenuType */
    public int getPageType() {
        return -1;
    }

    /**
     * 打开界面
     *
     * @param clz      要打开的 Activity
     * @param isFinish 是否同时关闭本界面
     * @return 打开失败时为 false
     */
    public final boolean openActivity(Class<?> clz, boolean isFinish) {
        // Final, so subclasses cannot override it.
        return navigateTo(clz, isFinish);
    }

    private int selectedMenu() {
        // Checked in this order, so when several getters are overridden the first non-negative one
        // wins; e.g. getMenuType -1 and getMenuId 3 gives 3.
        int[] indexes = {getMenuType(), getMenuIndex(), getMenuId(), getPageType()};
        for (int index : indexes) {
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    private void initBottomMenu() {
        bottomMenuBar = new BottomMenuBar(this);
        // The config is fetched when each screen is created, so a mode switch shows on screens
        // opened afterwards.
        bottomMenuBar.setMenuItems(buildMenuItems(ATradeApp.appData.getBottomMenuConfig(), selectedMenu()));
        bottomMenuBar.buildMenu();
        // 盖在界面内容上、贴着底边；菜单条上方透明的部分不接收点击
        addContentView(bottomMenuBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 按菜单配置生成各按钮，selected 位置用选中图标。AtyFragmentBaseMenu 也用它。
     */
    public static List<BottomMenuItem> buildMenuItems(BottomMenuConfig config, int selected) {
        // The four arrays are read in parallel up to the label count, so a shorter icon,
        // background or colour array throws ArrayIndexOutOfBoundsException.
        String[] labels = config.getLabels();
        int[] icons = config.getIconResIds();
        int[] backgrounds = config.getBgColorResIds();
        int[] textColors = config.getTextColors();
        List<BottomMenuItem> items = new ArrayList<BottomMenuItem>();
        for (int i = 0; i < labels.length; i++) {
            // A selected value of -1, or one past the last label, matches no index, so every
            // button keeps its normal icon.
            int icon = (i == selected) ? config.getSelectedIconResId(i) : icons[i];
            items.add(new BottomMenuItem(labels[i], icon, backgrounds[i], textColors[i]));
        }
        return items;
    }
}

/*
 * Keeps one TradeAccount per trading mode and routes reads to the one for ATradeApp.accountType,
 * alongside session values such as the signature, last operation time and timeout. It also
 * supplies UI configuration built fresh on each call: string arrays from resources, the bottom
 * menu chosen by TradeModeCheck and the crosshair field lists. The chart screens share a ware list
 * and a current position through it, and getWareId turns that pair into the current code. The
 * constructor is package-private, so only code in this package creates it.
 */
package com.quarilia.mit_atrade;

import android.content.res.Resources;

import com.quarilia.mit_atrade.commons.widget.bottommenu.model.BottomMenuConfig;
import com.quarilia.mit_atrade.commons.widget.bottommenu.model.DefaultBottomMenu;
import com.quarilia.mit_atrade.commons.widget.bottommenu.model.ModeBottomMenu;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.config.ChartFieldConfig;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 全局数据（ATradeApp.appData）：各交易模式的账户、会话（签名、操作时间、超时）、界面配置，
 * 以及打开分时K线图时所选的品种列表和位置。
 */
public final class AppData {

    /**
     * Filled for every enum constant in the constructor, so getAccount returns an account for
     * every constant and null only for a null type.
     */
    private final Map<AccountType, TradeAccount> accounts = new EnumMap<AccountType, TradeAccount>(AccountType.class);

    private String signature;
    private long lastOperateTime;
    private long loginTime;
    private int timeoutMinutes;

    private String startPage;
    private String orderKinds;
    private String jqStartPage;
    private String jqOrderKinds;
    private String otcOrderKinds;
    private String saleOrderKinds;
    private String saleStartPage;

    /**
     * Starts as empty lists so getWareId answers null instead of failing before the chart screen
     * sets them.
     */
    private List<String> wareIds = new ArrayList<String>();
    private List<String> wareNames = new ArrayList<String>();
    private int currentIndex;
    private int clickCount;
    private int sourceType;
    private int tabIndex;
    private String periodType;

    AppData() {
        for (AccountType type : AccountType.values()) {
            accounts.put(type, new TradeAccount());
        }
    }

    /** 当前交易模式的账户 */
    public TradeAccount getTradeAccount() {
        // Follows the static mode, so the result changes after setAccountType; a caller still
        // holding an earlier result keeps the old mode's account.
        return getAccount(ATradeApp.accountType);
    }

    /** 指定交易模式的账户，每个模式都有且只有一个 */
    public TradeAccount getAccount(AccountType type) {
        return accounts.get(type);
    }

    /** 切换当前交易模式 */
    public void setAccountType(AccountType type) {
        // Only swaps the mode; each mode's account stays in the map, so switching back finds the
        // earlier account with its state.
        ATradeApp.accountType = type;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getLastOperateTime() {
        return lastOperateTime;
    }

    public void setLastOperateTime(long lastOperateTime) {
        this.lastOperateTime = lastOperateTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /** 无操作超时的分钟数，登录时设置 */
    public int getTimeoutMinutes() {
        return timeoutMinutes;
    }

    public void setTimeoutMinutes(int timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
    }

    /** 各页面的标题（R.array.nav_titles） */
    public List<String> getTitles() {
        // Arrays.asList gives a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(resources().getStringArray(R.array.nav_titles));
    }

    /** 重复点击当前底部菜单时弹出的两项（R.array.query_menu_labels） */
    public List<String> getQueryMenuLabels() {
        return Arrays.asList(resources().getStringArray(R.array.query_menu_labels));
    }

    /** 底部菜单：JQ 用五项的 DefaultBottomMenu，其他模式的按钮与本模式的页一一对应 */
    public BottomMenuConfig getBottomMenuConfig() {
        // TradeModeCheck.isEnabled is checked anew on each call, and a new menu object is built
        // each time.
        return TradeModeCheck.isEnabled() ? new DefaultBottomMenu() : new ModeBottomMenu();
    }

    /**
     * 十字线详情配置，顺序固定：0 分时，1 OTC 分时，2 K线，3 OTC K线。
     */
    public List<ChartFieldConfig> getChartConfigList() {
        List<ChartFieldConfig> list = new ArrayList<ChartFieldConfig>();
        // Each field array pairs a field name with a one-digit code, so five titles take ten
        // entries and six titles take twelve.
        String[] timeTitles = {"时间", "价格", "涨跌幅", "均价", "现量"};
        String[] timeFields = {"HQTIME", "0", "NEWPRICE", "3", "ZDF", "3", "AVGPRICE", "1", "NOWNUM", "2"};
        String[] kTitles = {"时间", "开盘", "最高", "最低", "收盘", "成交量"};
        String[] kFields = {"HQTIME", "0", "OPENPRICE", "1", "HIGHPRICE", "1", "LOWPRICE", "1", "CLOSEPRICE", "1", "CONTNUM", "2"};
        // The time and K-line configs are each added twice so list positions match the order in
        // the method comment; both entries of a pair share the same arrays.
        list.add(new ChartFieldConfig(timeTitles, timeFields));
        list.add(new ChartFieldConfig(timeTitles, timeFields));
        list.add(new ChartFieldConfig(kTitles, kFields));
        list.add(new ChartFieldConfig(kTitles, kFields));
        return list;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public void setOrderKinds(String orderKinds) {
        this.orderKinds = orderKinds;
    }

    public void setJqStartPage(String jqStartPage) {
        this.jqStartPage = jqStartPage;
    }

    public void setJqOrderKinds(String jqOrderKinds) {
        this.jqOrderKinds = jqOrderKinds;
    }

    public void setOtcOrderKinds(String otcOrderKinds) {
        this.otcOrderKinds = otcOrderKinds;
    }

    public void setSaleOrderKinds(String saleOrderKinds) {
        this.saleOrderKinds = saleOrderKinds;
    }

    public void setSaleStartPage(String saleStartPage) {
        this.saleStartPage = saleStartPage;
    }

    /** 打开图表前所在列表的品种代码，按列表顺序 */
    public List<String> getWareIds() {
        // Returns the live list, not a copy; changes made by the caller are seen by getWareId.
        return wareIds;
    }

    public void setWareIds(List<String> wareIds) {
        // May be set to null; getWareId then returns null.
        this.wareIds = wareIds;
    }

    public List<String> getWareNames() {
        return wareNames;
    }

    public void setWareNames(List<String> wareNames) {
        this.wareNames = wareNames;
    }

    /** 当前品种在 wareIds 中的位置 */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /** 打开图表的来源，1 为自选 */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** 图表当前的选项卡，0 为分时 */
    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /** 当前选项卡的周期代码（MarketDataHelper.tabCodes） */
    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    /** 当前品种代码，没有时为 null */
    public String getWareId() {
        // Guards a null list and an index left from a longer list; e.g. with three ids and
        // currentIndex 3 the result is null rather than an IndexOutOfBoundsException.
        if (wareIds == null || currentIndex < 0 || currentIndex >= wareIds.size()) {
            return null;
        }
        return wareIds.get(currentIndex);
    }

    private static Resources resources() {
        // Throws a NullPointerException if called before ATradeApp.onCreate has stored the
        // instance.
        return ATradeApp.getContext().getResources();
    }
}

/*
 * Holds the market-table column setup as four read-only lists: titles and column triples for the
 * quote table, and the same pair for the OTC table. quoteColumns builds the default instance. The
 * two static getters read the shared ATradeApp.titleSource. The many instance getters are aliases
 * that hand out these same lists.
 */
package com.quarilia.mit_atrade.trapattern.common.title;

import com.quarilia.mit_atrade.ATradeApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 行情表格的列配置（ATradeApp.titleSource），行情表、自选表和它们的数据列表（Normal/Option/Settle
 * MarketList）都从这里取列。
 * <p>
 * 两套列：
 * <ul>
 * <li>行情表（WigPriceListView、WigSalePriceListView；NormalMarketList、OptionMarketList）：
 * {@link #getTitles()} 为各列标题，{@link #getDataItems()} 为每列三项
 * [数据键, 第二数据键, 标识]。第 0 列是固定的左列：第一项画在上面（品种ID），第二项画在下面（品种名称）。
 * 标识：0 白色；1 与昨结算价（SETPRICE）比较定红绿；2 黄色，数值按数量格式显示；3 随最新价的红绿。</li>
 * <li>OTC 表（WigOTCPriceListView；SettleMarketList）：{@link #getOtcTitles()} 与
 * {@link #getOtcDataItems()}，每列三项 [数据键, 参考数据键, 标识]。第 0 列上为品种名称、下为时间；
 * 第 1 列标题为 "0"，不显示，其参考键（第 4 项）是状态键，值为 "2" 时显示停牌图标；第 2、3 列为价格，
 * 下方分别显示参考键（最低价、最高价）。</li>
 * </ul>
 * 同一份配置在不同调用处的名字：getColumns / getNormalColumnNames / getOptionColumnNames 是行情表
 * 标题列表；getColumnKeys / getDataItems / getNormalColumnSpecs / getOptionColumnSpecs 是行情表列三项；
 * getSettleColumnNames 是 OTC 标题列表；getSettleColumnSpecs / getOtcDataItems 是 OTC 列三项。
 */
public final class TitleSource {

    private final List<String> columns;
    private final List<String> dataItems;
    private final List<String> otcColumns;
    private final List<String> otcDataItems;

    public TitleSource(List<String> columns, List<String> dataItems,
                       List<String> otcColumns, List<String> otcDataItems) {
        // Copying into a new ArrayList before wrapping means later changes to the caller's lists
        // do not reach this object, and any attempt to modify a returned list throws
        // UnsupportedOperationException.
        this.columns = Collections.unmodifiableList(new ArrayList<String>(columns));
        this.dataItems = Collections.unmodifiableList(new ArrayList<String>(dataItems));
        this.otcColumns = Collections.unmodifiableList(new ArrayList<String>(otcColumns));
        this.otcDataItems = Collections.unmodifiableList(new ArrayList<String>(otcDataItems));
    }

    /**
     * 行情表与 OTC 表显示的列
     */
    public static TitleSource quoteColumns() {
        List<String> columns = Arrays.asList(
                "品种", "最新", "涨跌", "涨幅%", "买价", "卖价", "买量", "卖量",
                "成交量", "持仓量", "开盘", "最高", "最低", "昨结");
        // Column i's triple sits at indexes 3i to 3i+2, so the 14 titles need 42 entries; for
        // example, column 2 "涨跌" maps to RAISELOSE, RAISELOSE and flag "3".
        List<String> dataItems = Arrays.asList(
                "WAREID", "WARENAME", "0",
                "NEWPRICE", "NEWPRICE", "1",
                "RAISELOSE", "RAISELOSE", "3",
                "ZDF", "ZDF", "3",
                "BUYPRICE1", "BUYPRICE1", "1",
                "SALPRICE1", "SALPRICE1", "1",
                "BUYQTY1", "BUYQTY1", "2",
                "SALQTY1", "SALQTY1", "2",
                "CONTNUM", "CONTNUM", "2",
                "HODENUM", "HODENUM", "2",
                "OPENPRICE", "OPENPRICE", "1",
                "HIGHPRICE", "HIGHPRICE", "1",
                "LOWPRICE", "LOWPRICE", "1",
                "SETPRICE", "SETPRICE", "0");
        List<String> otcColumns = Arrays.asList("品种", "0", "卖价", "买价");
        // Uses the same three-per-column layout, with 4 titles and 12 entries; for example, column
        // 3 "买价" takes BUYPRICE1, shows HIGHPRICE below it and has flag "1".
        List<String> otcDataItems = Arrays.asList(
                "WARENAME", "TIME", "0",
                "STATE", "STATE", "0",
                "SALPRICE1", "LOWPRICE", "1",
                "BUYPRICE1", "HIGHPRICE", "1");
        return new TitleSource(columns, dataItems, otcColumns, otcDataItems);
    }

    /**
     * 行情表各列标题
     */
    public static String[] getTitles() {
        // Reads the shared ATradeApp.titleSource, which must be assigned before this runs; toArray
        // with an empty array allocates a fresh array for a non-empty list, so callers may change
        // the result.
        return ATradeApp.titleSource.columns.toArray(new String[0]);
    }

    /**
     * OTC 表各列标题
     */
    public static String[] getOtcTitles() {
        // Follows the same rule as getTitles, for the OTC titles.
        return ATradeApp.titleSource.otcColumns.toArray(new String[0]);
    }

    /** 行情表标题列表 */
    public List<String> getColumns() {
        // This getter and the other title aliases return the very same unmodifiable list, so a
        // caller gets the same value whichever name it uses.
        return columns;
    }

    /** 行情表标题列表 */
    public List<String> getNormalColumnNames() {
        return columns;
    }

    /** 行情表标题列表（挂牌表） */
    public List<String> getOptionColumnNames() {
        return columns;
    }

    /** 行情表列三项 */
    public List<String> getColumnKeys() {
        return dataItems;
    }

    /** 行情表列三项 */
    public List<String> getDataItems() {
        return dataItems;
    }

    /** 行情表列三项 */
    public List<String> getNormalColumnSpecs() {
        return dataItems;
    }

    /** 行情表列三项（挂牌表） */
    public List<String> getOptionColumnSpecs() {
        return dataItems;
    }

    /** OTC 表标题列表 */
    public List<String> getSettleColumnNames() {
        return otcColumns;
    }

    /** OTC 表列三项 */
    public List<String> getSettleColumnSpecs() {
        return otcDataItems;
    }

    /** OTC 表列三项 */
    public List<String> getOtcDataItems() {
        return otcDataItems;
    }
}

package com.quarilia.mit_atrade.trapattern.common.bean;

import android.widget.BaseAdapter;
import android.widget.ProgressBar;

/**
 * 列表排序任务（SortTask）的参数：要排序的列表适配器、排序字段、方向，以及排序完成后隐藏的进度条。
 * <p>
 * 方向常量的几个名字是同一个值：ASC、ASCENDING、ORDER_UP 为一个方向，DESC、DESCENDING、
 * ORDER_DOWN 为另一个方向。SortTask 在 ASC 时把大的排在前面，其他值时把小的排在前面。
 */
public class RequestParams {

    public static final int ASC = 0;
    public static final int DESC = 1;

    /** 同 ASC */
    public static final int ASCENDING = ASC;
    /** 同 DESC */
    public static final int DESCENDING = DESC;
    /** 同 ASC（向上箭头） */
    public static final int ORDER_UP = ASC;
    /** 同 DESC（向下箭头） */
    public static final int ORDER_DOWN = DESC;

    /** 列表适配器（BaseListAdapter），排序直接改它的数据 */
    public BaseAdapter adapter;
    /** 排序方向 */
    public int sortOrder;
    /** 排序字段（行数据的键） */
    public String sortKey;
    /** 排序期间显示的进度条，排完隐藏；可为 null */
    public ProgressBar progressBar;

    public RequestParams() {
    }

    public RequestParams(int sortOrder, String sortKey, BaseAdapter adapter) {
        this.sortOrder = sortOrder;
        this.sortKey = sortKey;
        this.adapter = adapter;
    }
}

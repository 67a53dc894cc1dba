/*
 * Keeps a list of strings for one account type as a single comma-joined string in the preference
 * store, keyed by the account type's toString(). setItems and remove rebuild the joined string and
 * hand it to saveValue, which deletes the key instead of storing an empty string. contains and
 * matchesItems read the string back through getStoredValue and compare against it. Because items
 * are joined and split on commas, an item containing a comma comes back as several items.
 */
package com.quarilia.mit_atrade.market.view;

import android.content.Context;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;

/**
 * 为了保存在sharedPreference里面的string生成的可操作list
 * note:
 * 当前实现不支持元素值带有逗号字符
 */
public class PrefStringList {

    private static final String TAG = AppLog.makeTag(PrefStringList.class);
    private String              storageKey;
    protected Context           context;

    public PrefStringList(Context context, AccountType accountType) {
        this.context = context;
        this.storageKey = accountType.toString();
    }

    /**
     * 保存或更新一个列表
     * @param list
     */
    public final void setItems(String[] list) {
        // For example {"a","b","c"} becomes "a,b,c"; a null or empty array gives "", which
        // saveValue turns into removing the key.
        String str = "";

        if (list == null) {
            this.saveValue(str);

        } else {
            for (int i = 0; i < list.length; i++) {
                str += list[i];
                if (i != list.length - 1) {
                    str += ",";
                }
            }
            this.saveValue(str);
        }
    }

    /**
     * 判断是否与数组内容一致
     * @param items 要比较的数组
     * @return 与数组内容是否一致
     */
    public final boolean matchesItems(final String[] items) {
        String str = "";

        if (items == null) {
            str += "";
        } else {
            for (int i = 0; i < items.length; i++) {
                str += items[i];
                if (i != items.length - 1) {
                    str += ",";
                }
            }
        }

        // The comparison is on the joined strings, so order and duplicates matter: {"b","a"} does
        // not match a stored "a,b".
        if (str.equals(this.getStoredValue()))
            return true;
        else
            return false;
    }

    /**
     * 针对于当前的列表查询是否存在指定的元素<br>
     * 对于<code>NULL</code>以及空字符串("")默认情况为不存在
     * @param item 带查询元素
     * @return 是否存在
     */
    public final boolean contains(final String item) {
        // 如果待查询的元素为空或者是空字符串则默认为不存在
        if (item == null || item.trim().length() == 0) return false;

        final String[] rtnList;
        final String str = this.getStoredValue();

        // 列表为空的情况
        if (str == null) return false;
        rtnList = str.split(",");

        for (int i = 0; i < rtnList.length; i++) {
            if (item.equals(rtnList[i])) return true;
        }
        return false;
    }

    /**
     * 从当前列表中删除一个元素,重新保存当前列表</br>
     * 对于NULL以及空字符串("")也会按照不存在的方式进行处理(因为本身就不存在)
     * @param item 带删除元素
     */
    public final void remove(final String item) {
        // 如果待查询的元素为空或者是空字符串则默认为不存在
        if (item == null || item.trim().length() == 0) return;

        String[] rtnList;
        String str = this.getStoredValue();

        if (str == null) return;// 列表为空不做处理
        rtnList = str.split(",");
        str = "";

        for (int i = 0; i < rtnList.length; i++) {
            // Every element equal to item is dropped, not only the first.
            if (!item.equals(rtnList[i])) {
                str += rtnList[i];

                // The separator test uses the original array length, so removing the last element
                // leaves a trailing comma: removing "c" from "a,b,c" builds "a,b,", which is
                // trimmed below; removing "b" builds "a,c" directly.
                if (i != rtnList.length - 1) {
                    str += ",";
                }
            }

        }

        // When every element was removed, str is "" and saveValue deletes the key.
        if (!str.equals("")) {
            // 去掉末尾多余的","
            if (str.charAt(str.length() - 1) == ',')
                this.saveValue(str.substring(0, str.length() - 1));
            else
                this.saveValue(str);
        } else
            this.saveValue(str);
    }

    /**
     * 取得该对象关联的已经保存的列表
     * @return 用逗号分隔的列表
     */
    public final String getStoredValue() {
        return PreferenceStore.getString(this.context, this.storageKey);
    }

    /**
     * 保存列表
     * @param list 需要保存的列表
     */
    public final void saveValue(final String list) {
        // An empty list is kept as an absent key rather than as an empty stored string.
        if ("".equals(list)) {
            PreferenceStore.remove(context, this.storageKey);
        } else {
            PreferenceStore.saveString(context, this.storageKey, list);
        }
    }
}

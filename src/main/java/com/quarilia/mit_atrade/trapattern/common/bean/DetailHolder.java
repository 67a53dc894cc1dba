/*
 * Wraps one record's field map so it can be serialized and passed between screens; setData,
 * getData and getMap all share a single map reference, which is replaced on each set rather than
 * copied.
 */
package com.quarilia.mit_atrade.trapattern.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一条数据（行情、K线、公告等字段表）的可序列化载体，用于列表缓存和界面间传递。
 */
public class DetailHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> data = new HashMap<String, String>();

    @SuppressWarnings("unchecked")
    public void setData(Map data) {
        // Accepts a raw Map, so maps holding non-string values fit; passing null makes toString
        // return "null".
        this.data = data;
    }

    /** 字段表本身（不是副本），改动即作用于缓存中的这一条。 */
    public Map<String, String> getData() {
        return data;
    }

    /** 同一字段表，不带类型参数，供存放非字符串值（如列表）的调用方读取。 */
    @SuppressWarnings("rawtypes")
    public Map getMap() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}

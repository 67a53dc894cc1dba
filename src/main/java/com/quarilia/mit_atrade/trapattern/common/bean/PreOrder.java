/*
 * Serializable holder for one stored pre-placed order row; price, quantity and time are kept as
 * text exactly as stored. getBuyOrSale and getDirection both read the field that setDirection
 * writes.
 */
package com.quarilia.mit_atrade.trapattern.common.bean;

import java.io.Serializable;

/**
 * 预埋单：本地 SQLite 表 entypreorder 的一行（PreOrderDao）。addTime（挂单时间）是它的键。
 * state "0" 为未发送，"1" 为已发送；buyOrSale（方向）"1" 为买，其他为卖。
 */
public class PreOrder implements Serializable {

    /**
     * Java serialization compares this value when reading an object back; a mismatch throws
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String wareId;
    private String wareName;
    private String price;
    private String num;
    private String buyOrSale;
    private String state;
    private String addTime;

    /**
     * Leaves id at 0 and every text field null until the setters run.
     */
    public PreOrder() {
    }

    /**
     * No setter writes id, so this constructor is the only way to give it a value.
     */
    public PreOrder(int id, String wareId, String wareName, String price, String num,
                    String buyOrSale, String state, String addTime) {
        this.id = id;
        this.wareId = wareId;
        this.wareName = wareName;
        this.price = price;
        this.num = num;
        this.buyOrSale = buyOrSale;
        this.state = state;
        this.addTime = addTime;
    }

    public int getId() {
        return id;
    }

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /** 方向（列 buyOrSale） */
    public String getBuyOrSale() {
        return buyOrSale;
    }

    /** 同 getBuyOrSale() */
    public String getDirection() {
        return buyOrSale;
    }

    /**
     * Afterwards getBuyOrSale and getDirection both return this value, so a "1" written here reads
     * as a buy through either getter.
     */
    public void setDirection(String direction) {
        this.buyOrSale = direction;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}

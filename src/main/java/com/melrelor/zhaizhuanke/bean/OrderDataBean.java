/*
 * Stores one order's fields with a getter and setter each and no logic. Identifiers and times are
 * long or int, and money is split between a String and a double.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing members changes the derived one.
 */
public class OrderDataBean implements Serializable {


    /**
     * id : 1
     * status : 2
     * orderType : 1
     * pictUrl : null
     * alipayTotalPrice : 334.00
     * buyCommission : 10.45
     * createTime : 1510093794000
     */

    private int id;
    private int status;
    private int orderType;
    /**
     * tradeId and createTime are long; a value such as the sample 1510093794000 exceeds the int
     * maximum 2147483647.
     */
    private long tradeId;
    private String itemTitle;
    /**
     * Object-typed and null in the sample; cast only after a type check.
     */
    private Object pictUrl;
    private String sellerShopTitle;
    /**
     * Kept as a String, so the sample 334.00 keeps both trailing zeros; parsed to double it would
     * become 334.0.
     */
    private String alipayTotalPrice;
    /**
     * buyCommission is a double, so a value like 10.45 is stored only approximately; format it
     * before display.
     */
    private double buyCommission;
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public Object getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(Object pictUrl) {
        this.pictUrl = pictUrl;
    }

    public String getSellerShopTitle() {
        return sellerShopTitle;
    }

    public void setSellerShopTitle(String sellerShopTitle) {
        this.sellerShopTitle = sellerShopTitle;
    }

    public String getAlipayTotalPrice() {
        return alipayTotalPrice;
    }

    public void setAlipayTotalPrice(String alipayTotalPrice) {
        this.alipayTotalPrice = alipayTotalPrice;
    }

    public double getBuyCommission() {
        return buyCommission;
    }

    public void setBuyCommission(double buyCommission) {
        this.buyCommission = buyCommission;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

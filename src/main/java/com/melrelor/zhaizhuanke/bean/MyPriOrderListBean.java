/*
 * Holds one order row as plain data: a picture, order number, goods name, unit and paid prices, a
 * quantity and an order time, each read and written through its own getter and setter with no
 * checks or derived values.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * A privilege order row of app/order/orderMain/entryOrderList.
 */
public class MyPriOrderListBean implements Serializable {

    private String headImg;
    private String orderSn;
    private String name;
    /**
     * retailPrice, count and actualPrice are stored independently, and nothing here recomputes the
     * paid price from unit price times count.
     */
    private double retailPrice;
    private int count;
    private double actualPrice;
    /**
     * A boxed Long, unlike the primitive times in the other beans, so it stays null when unset,
     * and unboxing it into a long then throws a NullPointerException.
     */
    private Long orderTime;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }
}

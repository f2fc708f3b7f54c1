/*
 * Holds a flat set of a title, URL strings, prices and a volume count, with one getter and setter
 * each and no logic. It declares no serialVersionUID, so member changes alter the derived one and
 * break older serialized copies.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

public class SxyShareDataBean implements Serializable {


    /**
     * volume : 10272
     * couponAmount : 35
     * aftCouponPrice : 68.75
     * zkFinalPrice : 103.75
     */



    private int volume;
    /**
     * couponAmount is a double here. In the sample, 103.75 minus 35 gives the aftCouponPrice
     * 68.75, but the class stores each value separately and keeps no relation between them.
     */
    private double couponAmount;
    private String pictUrl;
    private double aftCouponPrice;
    private String title;
    /**
     * couponShareUrl and pictUrl stay null until set.
     */
    private String couponShareUrl;
    private double zkFinalPrice;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this. volume=volume;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this. couponAmount=couponAmount;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this. pictUrl=pictUrl;
    }

    public double getAftCouponPrice() {
        return aftCouponPrice;
    }

    public void setAftCouponPrice(double aftCouponPrice) {
        this. aftCouponPrice=aftCouponPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this. title=title;
    }

    public String getCouponShareUrl() {
        return couponShareUrl;
    }

    public void setCouponShareUrl(String couponShareUrl) {
        this. couponShareUrl=couponShareUrl;
    }

    public double getZkFinalPrice() {
        return zkFinalPrice;
    }

    public void setZkFinalPrice(double zkFinalPrice) {
        this. zkFinalPrice=zkFinalPrice;
    }
}

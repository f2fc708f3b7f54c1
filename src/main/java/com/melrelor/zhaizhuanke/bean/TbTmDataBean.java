/*
 * Holds one goods row: an id, title and picture, three prices, a commission, a sales volume, a
 * platform type flag and a shop title. Each price is stored independently, and this class never
 * derives aftCouponPrice from zkFinalPrice and couponAmount. A caller that shows one stored price
 * next to a value it computes from the others may therefore see them disagree.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * A goods row of the Taobao/Tmall lists, search results and collections.
 */
public class TbTmDataBean implements Serializable {

    /**
     * A String rather than a number, so ids too long for a long, or ids with leading zeros, are
     * kept exactly.
     */
    private String itemId;
    private String title;
    private String pictUrl;
    /**
     * As doubles, most decimal cent values are only approximated, so format them to a fixed number
     * of decimals before display.
     */
    private double aftCouponPrice;
    private double zkFinalPrice;
    private double couponAmount;
    private double commission;
    /**
     * An int count, with no period or unit defined in this class.
     */
    private int volume;
    /**
     * 0 Taobao, 1 Tmall.
     */
    private int userType;
    /**
     * Independent of userType, so a shop title does not by itself tell which platform the row
     * belongs to.
     */
    private String shopTitle;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public double getAftCouponPrice() {
        return aftCouponPrice;
    }

    public void setAftCouponPrice(double aftCouponPrice) {
        this.aftCouponPrice = aftCouponPrice;
    }

    public double getZkFinalPrice() {
        return zkFinalPrice;
    }

    public void setZkFinalPrice(double zkFinalPrice) {
        this.zkFinalPrice = zkFinalPrice;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }
}

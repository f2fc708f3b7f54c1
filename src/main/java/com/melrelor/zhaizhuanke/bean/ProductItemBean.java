/*
 * Holds a flat record of IDs, text, prices and counts with a getter and setter each and no
 * computed values. It shares its field names with ProductDetailBean.LikeListBean but, unlike that
 * class, declares a serialVersionUID.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * The fixed serialVersionUID keeps older serialized copies readable across compatible member
 * changes; change it only to reject them.
 */
public class ProductItemBean implements Serializable{


    /**
     * id : 2863428
     * tbCatId : 50101302
     * reservePrice : 380
     * zkFinalPrice : 78.56
     * couponAmount : 50
     * aftCouponPrice : 28.56
     * commission : 6.284000000000001
     * userType : 2
     * volume : 29835
     */


    private static final long serialVersionUID = -5918660322432511499L;
    private int id;
    private int tbCatId;
    private String itemId;
    private String title;
    private String pictUrl;
    /**
     * reservePrice is an int, so it holds whole numbers only, like the sample 380. Assigning a
     * fractional value needs a cast that truncates; for example 380.9 becomes 380.
     */
    private int reservePrice;
    private double zkFinalPrice;
    private int couponAmount;
    /**
     * aftCouponPrice is stored as given: the sample 78.56 minus couponAmount 50 is 28.56, but
     * setting one field never updates the other.
     */
    private double aftCouponPrice;
    /**
     * The sample 6.284000000000001 shows binary double rounding; format commission to two
     * decimals, giving 6.28, before display.
     */
    private double commission;
    private int userType;
    private String shopTitle;
    private int volume;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTbCatId() {
        return tbCatId;
    }

    public void setTbCatId(int tbCatId) {
        this.tbCatId = tbCatId;
    }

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

    public int getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(int reservePrice) {
        this.reservePrice = reservePrice;
    }

    public double getZkFinalPrice() {
        return zkFinalPrice;
    }

    public void setZkFinalPrice(double zkFinalPrice) {
        this.zkFinalPrice = zkFinalPrice;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public double getAftCouponPrice() {
        return aftCouponPrice;
    }

    public void setAftCouponPrice(double aftCouponPrice) {
        this.aftCouponPrice = aftCouponPrice;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}

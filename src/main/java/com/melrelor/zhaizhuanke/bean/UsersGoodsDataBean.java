/*
 * Pairs a package offer with a delivery address for a purchase screen. VipPackageBean gives the
 * package image, title, price and an isUse int. AddrBean gives the id, receiver, phone, three
 * region strings and a content string. The outer bean only stores the two references, so a caller
 * must null-check addr before reading any address field.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * A member package to buy and the user's default address (app/goods/goodsVipPackage/buyVipPackage).
 */
public class UsersGoodsDataBean implements Serializable {

    private VipPackageBean vipPackage;
    /**
     * Null when the user has no address.
     */
    private AddrBean addr;

    public VipPackageBean getVipPackage() {
        return vipPackage;
    }

    public void setVipPackage(VipPackageBean vipPackage) {
        this.vipPackage = vipPackage;
    }

    public AddrBean getAddr() {
        return addr;
    }

    public void setAddr(AddrBean addr) {
        this.addr = addr;
    }

    public static class VipPackageBean implements Serializable {

        private String headImg;
        private String title;
        /**
         * A double, so format it to a fixed number of decimals before display, because binary
         * fractions rarely hold cents exactly.
         */
        private double price;
        /**
         * An int rather than a boolean, and the class defines no constants for its values, so
         * callers compare raw codes.
         */
        private int isUse;

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getIsUse() {
            return isUse;
        }

        public void setIsUse(int isUse) {
            this.isUse = isUse;
        }
    }

    public static class AddrBean implements Serializable {

        /**
         * A String, unlike the int ids in the other beans, so compare it with equals rather than
         * ==.
         */
        private String id;
        private String receiver;
        private String mobile;
        /**
         * Each region string is stored raw, and nothing here parses or validates it. The three
         * region strings are independent, so one can be set without the others.
         */
        private String provinceJson;
        private String cityJson;
        private String districtJson;
        /**
         * Stored apart from the three region strings, and nothing here joins them into a single
         * address line.
         */
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvinceJson() {
            return provinceJson;
        }

        public void setProvinceJson(String provinceJson) {
            this.provinceJson = provinceJson;
        }

        public String getCityJson() {
            return cityJson;
        }

        public void setCityJson(String cityJson) {
            this.cityJson = cityJson;
        }

        public String getDistrictJson() {
            return districtJson;
        }

        public void setDistrictJson(String districtJson) {
            this.districtJson = districtJson;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

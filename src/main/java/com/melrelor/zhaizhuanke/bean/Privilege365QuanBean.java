/*
 * Describes one privilege entry for display: a title and subtitle, a detail value of open type,
 * and a list of goods rows, each with an id, two prices, stock, an image and a name. The outer
 * bean only stores and returns these references. Because setGoodsList keeps the list it is given,
 * changing that list or its rows later also changes what this bean returns.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A privilege entry and its goods (app/third/thirdEntry/entryGoodsList).
 */
public class Privilege365QuanBean implements Serializable {

    private String title;
    private String subTitle;
    /**
     * Typed as Object, so whatever the source supplies is kept unconverted, and callers must check
     * its runtime type before casting.
     */
    private Object detail;
    private List<GoodsListBean> goodsList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Object getDetail() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public static class GoodsListBean implements Serializable {

        private int id;
        /**
         * retailPrice and officialPrice are independent doubles, and no discount or difference
         * between them is computed here.
         */
        private double retailPrice;
        /**
         * No lower bound is enforced, so a zero or negative stock is stored as given.
         */
        private int stock;
        private String img;
        private String name;
        private double officialPrice;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getOfficialPrice() {
            return officialPrice;
        }

        public void setOfficialPrice(double officialPrice) {
            this.officialPrice = officialPrice;
        }
    }
}

/*
 * Models a privileges home page with two lists: one of tiles that each have a logo, subtitle and
 * link, and one of categories that each have an id and title. SelectionsBean is a standalone row
 * type that none of the outer bean's fields refer to; it has the same logo, subtitle and url shape
 * as TmListBean plus a title. Every nested class is static, so rows can be created without an
 * outer SupBean instance.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The privileges home (app/sup/supEntry/homePage).
 */
public class SupBean implements Serializable {

    /**
     * Null until set, like catList; no empty list is supplied by default.
     */
    private List<TmListBean> tmList;
    private List<CatListBean> catList;

    public List<TmListBean> getTmList() {
        return tmList;
    }

    public void setTmList(List<TmListBean> tmList) {
        this.tmList = tmList;
    }

    public List<CatListBean> getCatList() {
        return catList;
    }

    public void setCatList(List<CatListBean> catList) {
        this.catList = catList;
    }

    public static class TmListBean implements Serializable {

        private String logo;
        private String subtitle;
        /**
         * Stored as a plain string, and nothing here checks whether it is well formed or absolute.
         */
        private String url;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class CatListBean implements Serializable {

        /**
         * An int, so an absent id reads as 0.
         */
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A brand row of app/sup/supEntry/entryByPage.
     */
    public static class SelectionsBean implements Serializable {

        private String logo;
        private String title;
        private String subtitle;
        /**
         * Same role as TmListBean.url, but nothing links the two types, so a change to one is not
         * reflected in the other.
         */
        private String url;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

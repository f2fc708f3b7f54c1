/*
 * Holds one category title with its entries. Each entry has a title, logo and subtitle, plus a
 * directObj that says where a tap leads. DirectObjBean carries a urlType switch, the url it
 * applies to, an untyped remark and an id, and readers check urlType before deciding how to treat
 * url. All nested classes are static and Serializable, so a category and everything under it
 * serialize together.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One privilege category of app/third/thirdEntry/thirdEntryList.
 */
public class UserPrivilegeBean implements Serializable {

    private String catTitle;
    private List<EntryListBean> entryList;

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public List<EntryListBean> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<EntryListBean> entryList) {
        this.entryList = entryList;
    }

    public static class EntryListBean implements Serializable {

        private String title;
        private String logo;
        private String subTitle;
        /**
         * Null until set, so check it before reading urlType or url through it.
         */
        private DirectObjBean directObj;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public DirectObjBean getDirectObj() {
            return directObj;
        }

        public void setDirectObj(DirectObjBean directObj) {
            this.directObj = directObj;
        }

        public static class DirectObjBean implements Serializable {

            /**
             * 1 opens url as a web page, 2 names a screen in url.
             */
            private int urlType;
            /**
             * Read together with urlType: for any urlType other than the two values noted above,
             * nothing here gives url a meaning, so readers need a fallback.
             */
            private String url;
            /**
             * Typed as Object, so whatever arrives is stored unconverted and must be type-checked
             * before any cast.
             */
            private Object remark;
            /**
             * An int, so an absent id reads as 0.
             */
            private int id;

            public int getUrlType() {
                return urlType;
            }

            public void setUrlType(int urlType) {
                this.urlType = urlType;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}

/*
 * Holds a user-centre snapshot: an int level, an avatar address, and a list of package banners
 * that each pair an image with an id. Fields are plain and unchecked, and the list is null until
 * it is set.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

public class UserCenterDataBean implements Serializable {

    private int vipLevel;
    private String headImg;
    private List<VipPackageListBean> vipPackageList;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public List<VipPackageListBean> getVipPackageList() {
        return vipPackageList;
    }

    public void setVipPackageList(List<VipPackageListBean> vipPackageList) {
        this.vipPackageList = vipPackageList;
    }

    public static class VipPackageListBean implements Serializable {

        /**
         * This field's underscore name is repeated in getAdv_img and setAdv_img, so keep the field
         * and both accessors in step when renaming, because any name-based mapping follows them.
         */
        private String adv_img;
        private int id;

        public String getAdv_img() {
            return adv_img;
        }

        public void setAdv_img(String adv_img) {
            this.adv_img = adv_img;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}

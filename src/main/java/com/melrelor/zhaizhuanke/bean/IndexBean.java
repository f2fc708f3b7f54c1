/*
 * Models the home page reply as a tree of Serializable beans: the top level keeps a code String
 * and one DataBean, and DataBean keeps six lists and one ImgBean. Every class only stores values
 * through getter and setter pairs, with no logic or checks. All nested classes are static, so any
 * branch of the tree can be built, deserialized or passed as an extra on its own.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The whole reply of app/home/homePage: code and the home page data.
 */
public class IndexBean implements Serializable {

    /**
     * The code is a String, so a test against it compares text, not numbers.
     */
    private String code;
    /**
     * Null until setData runs.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so a DataBean can be handed on without the IndexBean that held it.
     */
    public static class DataBean implements Serializable {

        /**
         * Each list is null, not empty, until its setter runs, and the getters return the stored
         * lists themselves, so a caller's edits show in this bean.
         */
        private List<CatListBean> catList;
        private List<GoodsListBean> goodsList;
        private List<BannerListBean> bannerList;
        /**
         * The ad image; null when the reply has none.
         */
        private ImgBean img;
        private List<RouterListBean> routerList;
        private List<HotListBean> hotList;
        private List<FreeShipListBean> freeShipList;

        public List<CatListBean> getCatList() {
            return catList;
        }

        public void setCatList(List<CatListBean> catList) {
            this.catList = catList;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        public ImgBean getImg() {
            return img;
        }

        /**
         * Takes null as well, which is how a reply with no ad image is held.
         */
        public void setImg(ImgBean img) {
            this.img = img;
        }

        public List<RouterListBean> getRouterList() {
            return routerList;
        }

        public void setRouterList(List<RouterListBean> routerList) {
            this.routerList = routerList;
        }

        public List<HotListBean> getHotList() {
            return hotList;
        }

        public void setHotList(List<HotListBean> hotList) {
            this.hotList = hotList;
        }

        public List<FreeShipListBean> getFreeShipList() {
            return freeShipList;
        }

        public void setFreeShipList(List<FreeShipListBean> freeShipList) {
            this.freeShipList = freeShipList;
        }

        /**
         * A category with an int id, a name and its own list of ChildsBean, which makes a
         * two-level tree.
         */
        public static class CatListBean implements Serializable {

            private int id;
            private String name;
            /**
             * Null until setChilds runs; only two levels exist, since ChildsBean has no list of
             * its own.
             */
            private List<ChildsBean> childs;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ChildsBean> getChilds() {
                return childs;
            }

            public void setChilds(List<ChildsBean> childs) {
                this.childs = childs;
            }

            /**
             * A second-level entry: the same id and name as its parent plus a logo String, with no
             * link back to the parent.
             */
            public static class ChildsBean implements Serializable {

                private int id;
                private String name;
                private String logo;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getLogo() {
                    return logo;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }
            }
        }

        /**
         * A goods row; the same rows app/tb/tbGoods/goodsList pages in.
         */
        public static class GoodsListBean implements Serializable {

            /**
             * itemId is a String here and in the other goods classes, while category ids are ints.
             */
            private String itemId;
            private String title;
            private String pictUrl;
            /**
             * couponAmount is an int while the prices and commission are doubles, so a coupon
             * amount with a fraction cannot be held.
             */
            private int couponAmount;
            private double aftCouponPrice;
            private double commission;
            /**
             * volume and userType are plain ints that stay 0 until set.
             */
            private int volume;
            private int userType;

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
        }

        /**
         * redirectType 0 does nothing, 1 opens androidPath in the web page.
         */
        public static class BannerListBean implements Serializable {

            private String pic;
            /**
             * redirectType is a double here and in ImgBean but an int in RouterListBean; a check
             * by value still matches across them, since 1.0 == 1 is true in Java.
             */
            private double redirectType;
            private String androidPath;

            /**
             * pic and androidPath are Strings kept as given; nothing here joins them to a base
             * address.
             */
            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public double getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(double redirectType) {
                this.redirectType = redirectType;
            }

            public String getAndroidPath() {
                return androidPath;
            }

            public void setAndroidPath(String androidPath) {
                this.androidPath = androidPath;
            }
        }

        /**
         * Has the same three fields as BannerListBean but is its own class, so one cannot be
         * passed where the other is expected.
         */
        public static class ImgBean implements Serializable {

            private String pic;
            private double redirectType;
            private String androidPath;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public double getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(double redirectType) {
                this.redirectType = redirectType;
            }

            public String getAndroidPath() {
                return androidPath;
            }

            public void setAndroidPath(String androidPath) {
                this.androidPath = androidPath;
            }
        }

        /**
         * Adds icon, title and subTitle to the redirectType and androidPath pair that banners
         * carry, with redirectType held as an int.
         */
        public static class RouterListBean implements Serializable {

            private String icon;
            private String title;
            private String subTitle;
            private int redirectType;
            private String androidPath;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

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

            /**
             * Returns 0 until set, so an entry never given a redirectType reads as 0.
             */
            public int getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(int redirectType) {
                this.redirectType = redirectType;
            }

            public String getAndroidPath() {
                return androidPath;
            }

            public void setAndroidPath(String androidPath) {
                this.androidPath = androidPath;
            }
        }

        /**
         * Unlike GoodsListBean it carries zkFinalPrice next to aftCouponPrice and has no coupon,
         * commission, volume or userType fields.
         */
        public static class HotListBean implements Serializable {

            private String itemId;
            private String title;
            private String pictUrl;
            private double zkFinalPrice;
            private double aftCouponPrice;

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

            public double getZkFinalPrice() {
                return zkFinalPrice;
            }

            public void setZkFinalPrice(double zkFinalPrice) {
                this.zkFinalPrice = zkFinalPrice;
            }

            public double getAftCouponPrice() {
                return aftCouponPrice;
            }

            public void setAftCouponPrice(double aftCouponPrice) {
                this.aftCouponPrice = aftCouponPrice;
            }
        }

        /**
         * Joins HotListBean's two price fields with the couponAmount and commission of
         * GoodsListBean, but has no volume or userType.
         */
        public static class FreeShipListBean implements Serializable {

            private String itemId;
            private String title;
            private String pictUrl;
            private double zkFinalPrice;
            private double aftCouponPrice;
            /**
             * An int, as couponAmount is in GoodsListBean.
             */
            private int couponAmount;
            private double commission;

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

            public double getZkFinalPrice() {
                return zkFinalPrice;
            }

            public void setZkFinalPrice(double zkFinalPrice) {
                this.zkFinalPrice = zkFinalPrice;
            }

            public double getAftCouponPrice() {
                return aftCouponPrice;
            }

            public void setAftCouponPrice(double aftCouponPrice) {
                this.aftCouponPrice = aftCouponPrice;
            }

            public int getCouponAmount() {
                return couponAmount;
            }

            public void setCouponAmount(int couponAmount) {
                this.couponAmount = couponAmount;
            }

            public double getCommission() {
                return commission;
            }

            public void setCommission(double commission) {
                this.commission = commission;
            }
        }
    }
}

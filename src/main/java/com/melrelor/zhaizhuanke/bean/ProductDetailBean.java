/*
 * Models a nested record as a tree: the top object holds one GoodsBean and a list of LikeListBean
 * items, and GoodsBean in turn holds a CouponBean and a ShopBean. Every type is a static nested
 * class with plain fields and a getter and setter for each, so the tree is built and read only
 * through these accessors. All nested types implement Serializable, which lets the whole tree be
 * written in one pass.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so a member change in any of them
 * changes that class's derived ID and makes older serialized trees unreadable.
 */
public class ProductDetailBean implements Serializable{

    /**
     * goods stays null until set; readers must check it before walking into coupon or shop.
     */
    private GoodsBean goods;
    /**
     * Serializing this object also writes the List, so the List implementation assigned here must
     * itself be Serializable, such as ArrayList.
     */
    private List<LikeListBean> likeList;

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public List<LikeListBean> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeListBean> likeList) {
        this.likeList = likeList;
    }

    /**
     * Static nested, so a GoodsBean carries no hidden reference to its ProductDetailBean and can
     * be created, passed and serialized alone.
     */
    public static class GoodsBean implements Serializable{

        /**
         * commission : 94.17
         * zkFinalPrice : 224
         * shop : {"userType":1,"shopDsr":4.8}
         * reservePrice : 237
         * aftCouponPrice : 174
         * isCollected : 0
         */

        private double commission;
        /**
         * coupon and shop are nested objects that stay null when not set, so read them only after
         * a null check.
         */
        private CouponBean coupon;
        /**
         * smallImages is held as a single String; this class does not split or parse it.
         */
        private String smallImages;
        private double zkFinalPrice;
        private ShopBean shop;
        private String title;
        private double reservePrice;
        /**
         * aftCouponPrice is stored, not computed. The sample 174 equals zkFinalPrice 224 minus the
         * sample couponAmount 50, but nothing here keeps the three in step when one is set.
         */
        private double aftCouponPrice;
        /**
         * isCollected is an int, not a boolean, so callers compare it as a number; the sample
         * value is 0.
         */
        private int isCollected;
        private int volume;

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public String getSmallImages() {
            return smallImages;
        }

        public void setSmallImages(String smallImages) {
            this.smallImages = smallImages;
        }

        public double getReservePrice() {
            return reservePrice;
        }

        public void setReservePrice(double reservePrice) {
            this.reservePrice = reservePrice;
        }

        public ShopBean getShop() {
            return shop;
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public void setCoupon(CouponBean coupon) {
            this.coupon = coupon;
        }

        public double getCommission() {
            return commission;
        }

        public void setCommission(double commission) {
            this.commission = commission;
        }

        public double getAftCouponPrice() {
            return aftCouponPrice;
        }

        public void setAftCouponPrice(double aftCouponPrice) {
            this.aftCouponPrice = aftCouponPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(int isCollected) {
            this.isCollected = isCollected;
        }

        public double getZkFinalPrice() {
            return zkFinalPrice;
        }

        public void setZkFinalPrice(double zkFinalPrice) {
            this.zkFinalPrice = zkFinalPrice;
        }


        /**
         * Coupon times are long: the samples 1508739600000 and 1509948000000 both exceed the int
         * maximum 2147483647. In the sample the start is below the end, but nothing here checks
         * that order.
         */
        public static class CouponBean implements Serializable{

            /**
             * couponStartTime : 1508739600000
             * couponAmount : 50
             * couponEndTime : 1509948000000
             */

            private long couponEndTime;
            /**
             * couponAmount is a double here, while LikeListBean stores its couponAmount as an int.
             * Moving a value from here to there needs a cast, which drops any fraction; for
             * example 50.5 becomes 50.
             */
            private double couponAmount;
            private long couponStartTime;
            private String couponShareUrl;

            public long getCouponEndTime() {
                return couponEndTime;
            }

            public void setCouponEndTime(long couponEndTime) {
                this.couponEndTime = couponEndTime;
            }

            public double getCouponAmount() {
                return couponAmount;
            }

            public void setCouponAmount(double couponAmount) {
                this.couponAmount = couponAmount;
            }

            public long getCouponStartTime() {
                return couponStartTime;
            }

            public void setCouponStartTime(long couponStartTime) {
                this.couponStartTime = couponStartTime;
            }

            public String getCouponShareUrl() {
                return couponShareUrl;
            }

            public void setCouponShareUrl(String couponShareUrl) {
                this.couponShareUrl = couponShareUrl;
            }
        }

        /**
         * Static nested inside GoodsBean and reached through GoodsBean.getShop(), which returns
         * null until setShop is called.
         */
        public static class ShopBean implements Serializable{

            /**
             * userType : 1
             * shopDsr : 4.8
             */

            private String shopTitle;
            private int userType;
            private double shopDsr;

            public String getShopTitle() {
                return shopTitle;
            }

            public void setShopTitle(String shopTitle) {
                this.shopTitle = shopTitle;
            }

            public double getShopDsr() {
                return shopDsr;
            }

            public void setShopDsr(double shopDsr) {
                this.shopDsr = shopDsr;
            }

            public int getUserType() {
                return userType;
            }

            public void setUserType(int userType) {
                this.userType = userType;
            }
        }
    }

    /**
     * Uses the same field names as ProductItemBean, and only reservePrice differs in type: double
     * here, int there. The sample 60 minus couponAmount 20 gives aftCouponPrice 40, which is again
     * stored rather than computed.
     */
    public static class LikeListBean implements Serializable{

        /**
         * tbCatId : 50159000
         * reservePrice : 60
         * zkFinalPrice : 60
         * couponAmount : 20
         * aftCouponPrice : 40
         * commission : 13.2
         * userType : 1
         * volume : 1707
         * id : 0
         */

        private int tbCatId;
        /**
         * itemId is a String while id and tbCatId are ints; the sample tbCatId 50159000 fits below
         * the int maximum 2147483647.
         */
        private String itemId;
        private String title;
        private String pictUrl;
        private double reservePrice;
        private double zkFinalPrice;
        private int couponAmount;
        private double aftCouponPrice;
        private double commission;
        private int userType;
        private String shopTitle;
        private int volume;
        /**
         * id reads 0 when unset, and the sample also shows 0, so a zero id does not show whether
         * it was set.
         */
        private int id;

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

        public double getReservePrice() {
            return reservePrice;
        }

        public void setReservePrice(double reservePrice) {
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
}

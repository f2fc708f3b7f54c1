/*
 * Order detail: the goods in the order, a status code, three refund fields typed as Object, the
 * order number, the pay time and an entry detail text. The nested GoodsListBean shares only its
 * simple name with the one in IndexBean, and holds per-goods display data with a type flag telling
 * how detail is read.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

public class MyPriOrderDetailBean implements Serializable {

    private List<GoodsListBean> goodsList;
    /**
     * 0 unpaid, 201 paid, 502 refunded, 503 refund failed.
     */
    private int orderStatus;
    /**
     * The refund fields may be absent.
     */
    private Object refundTime;
    /**
     * Like refundTime, refundReason and refundAmount are plain Object, so a caller has to test for
     * null and check the runtime type before using them as text or numbers.
     */
    private Object refundReason;
    private Object refundAmount;
    private String orderSn;
    /**
     * payTime and indate are longs; nothing here converts them to dates.
     */
    private long payTime;
    private String entryDetail;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Object getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Object refundTime) {
        this.refundTime = refundTime;
    }

    public Object getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(Object refundReason) {
        this.refundReason = refundReason;
    }

    public Object getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(Object refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getEntryDetail() {
        return entryDetail;
    }

    public void setEntryDetail(String entryDetail) {
        this.entryDetail = entryDetail;
    }

    /**
     * Code that imports both GoodsListBean classes has to qualify one of them, since they share a
     * simple name.
     */
    public static class GoodsListBean implements Serializable {

        private String headImg;
        private String name;
        private long indate;
        /**
         * 0: detail is a link, 1: detail is a code.
         */
        private int type;
        private String detail;

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getIndate() {
            return indate;
        }

        public void setIndate(long indate) {
            this.indate = indate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}

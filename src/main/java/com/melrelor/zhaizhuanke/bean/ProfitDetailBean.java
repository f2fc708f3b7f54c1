/*
 * Groups a money total with its list of withdrawal rows. Each row holds the received amount, the
 * account, a service charge, a creation time and an int status. sum is stored as supplied and is
 * never recomputed from the rows, so it can differ from the total of their receiveSum values.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Withdrawals of one month: their sum and the rows.
 */
public class ProfitDetailBean implements Serializable {

    private double sum;
    private List<ListBean> list;

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        /**
         * receiveSum and serviceCharge are separate doubles, and no relation between them, such as
         * one being deducted from the other, is enforced here.
         */
        private double receiveSum;
        private String account;
        private double serviceCharge;
        private long createTime;
        /**
         * A raw int code, and the class defines no named constants for its values, so callers
         * compare plain numbers.
         */
        private int status;

        public double getReceiveSum() {
            return receiveSum;
        }

        public void setReceiveSum(double receiveSum) {
            this.receiveSum = receiveSum;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public double getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(double serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

/*
 * Two parts: userMsg, one user's sort and count figures for lastSell and totalSell plus a head
 * image, and list, one entry per ranked user. All three classes are Serializable holders with no
 * logic.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A ranking page: the user's own places and the ranked users.
 */
public class MyPaibangRespBean implements Serializable {

    /**
     * Null until setUserMsg runs.
     */
    private UserMsgBean userMsg;
    /**
     * Null until setList runs; the getter returns the stored list itself.
     */
    private List<ListBean> list;

    public UserMsgBean getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(UserMsgBean userMsg) {
        this.userMsg = userMsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so it can be read or passed on without the outer bean.
     */
    public static class UserMsgBean implements Serializable {

        /**
         * The figures come in pairs, each a Sort int and a Count int; all four stay 0 until set.
         */
        private int lastSellSort;
        private int lastSellCount;
        private int totalSellSort;
        private int totalSellCount;
        private String headImg;

        public int getLastSellSort() {
            return lastSellSort;
        }

        public void setLastSellSort(int lastSellSort) {
            this.lastSellSort = lastSellSort;
        }

        public int getLastSellCount() {
            return lastSellCount;
        }

        public void setLastSellCount(int lastSellCount) {
            this.lastSellCount = lastSellCount;
        }

        public int getTotalSellSort() {
            return totalSellSort;
        }

        public void setTotalSellSort(int totalSellSort) {
            this.totalSellSort = totalSellSort;
        }

        public int getTotalSellCount() {
            return totalSellCount;
        }

        public void setTotalSellCount(int totalSellCount) {
            this.totalSellCount = totalSellCount;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }

    /**
     * Has no number fields: the figure shown for each user comes as text in statData.
     */
    public static class ListBean implements Serializable {

        private String nickname;
        private String headImg;
        /**
         * A String: it goes straight to setText.
         */
        private String statData;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getStatData() {
            return statData;
        }

        public void setStatData(String statData) {
            this.statData = statData;
        }
    }
}

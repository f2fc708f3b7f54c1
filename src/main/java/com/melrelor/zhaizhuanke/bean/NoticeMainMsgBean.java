/*
 * Groups four message summaries, each a small nested bean with a firstMsg and a count. In the
 * sample, a count of 0 comes with a null firstMsg and a count of 1 comes with a text. Only
 * SysMsgBean types firstMsg as String; the other three declare Object, matching samples that hold
 * only null.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * The explicit serialVersionUID keeps the stream identity fixed when members change, so keep it
 * unless older serialized copies must be rejected.
 */
public class NoticeMainMsgBean implements Serializable{

    /**
     * tipMsg : {"firstMsg":null,"count":0}
     * subsidyMsg : {"firstMsg":null,"count":0}
     * commissionMsg : {"firstMsg":null,"count":0}
     * sysMsg : {"firstMsg":"您有一笔1￥的提现还在等您提现哟","count":1}
     */

    private static final long serialVersionUID = 4510279772776761070L;
    /**
     * Each nested type implements Serializable. Serializing this object writes these fields too,
     * and a non-serializable field value would throw NotSerializableException.
     */
    private TipMsgBean tipMsg;
    private SubsidyMsgBean subsidyMsg;
    private CommissionMsgBean commissionMsg;
    private SysMsgBean sysMsg;

    public TipMsgBean getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(TipMsgBean tipMsg) {
        this.tipMsg = tipMsg;
    }

    public SubsidyMsgBean getSubsidyMsg() {
        return subsidyMsg;
    }

    public void setSubsidyMsg(SubsidyMsgBean subsidyMsg) {
        this.subsidyMsg = subsidyMsg;
    }

    public CommissionMsgBean getCommissionMsg() {
        return commissionMsg;
    }

    public void setCommissionMsg(CommissionMsgBean commissionMsg) {
        this.commissionMsg = commissionMsg;
    }

    public SysMsgBean getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(SysMsgBean sysMsg) {
        this.sysMsg = sysMsg;
    }

    /**
     * Static nested, so instances hold no reference to an enclosing NoticeMainMsgBean and can be
     * created and serialized on their own; each nested class declares its own serialVersionUID.
     */
    public static class TipMsgBean implements Serializable{


        private static final long serialVersionUID = 564459690803635582L;
        /**
         * firstMsg : null
         * count : 0
         */

        private Object firstMsg;
        private int count;

        /**
         * firstMsg is typed Object here, as in SubsidyMsgBean and CommissionMsgBean. Check its
         * runtime type before casting, and any non-null value must be Serializable for this bean
         * to be written.
         */
        public Object getFirstMsg() {
            return firstMsg;
        }

        public void setFirstMsg(Object firstMsg) {
            this.firstMsg = firstMsg;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class SubsidyMsgBean implements Serializable{


        private static final long serialVersionUID = 3177594468750942470L;
        /**
         * firstMsg : null
         * count : 0
         */

        private Object firstMsg;
        private int count;

        public Object getFirstMsg() {
            return firstMsg;
        }

        public void setFirstMsg(Object firstMsg) {
            this.firstMsg = firstMsg;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class CommissionMsgBean implements Serializable{


        private static final long serialVersionUID = -2508291687901853312L;
        /**
         * firstMsg : null
         * count : 0
         */

        private Object firstMsg;
        private int count;

        public Object getFirstMsg() {
            return firstMsg;
        }

        public void setFirstMsg(Object firstMsg) {
            this.firstMsg = firstMsg;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class SysMsgBean implements Serializable{


        private static final long serialVersionUID = 1186388374646821827L;
        /**
         * firstMsg : 您有一笔1￥的提现还在等您提现哟
         * count : 1
         */

        private String firstMsg;
        /**
         * count is an int, so it reads 0 when unset, the same as the zero counts in the sample.
         */
        private int count;

        public String getFirstMsg() {
            return firstMsg;
        }

        public void setFirstMsg(String firstMsg) {
            this.firstMsg = firstMsg;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}

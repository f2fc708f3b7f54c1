/*
 * Holds a flat set of profile strings, double amounts and int counts, with one getter and setter
 * per field. No field is derived from another, so callers see exactly what was set.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the derived one changes with any field or non-private
 * method change, which breaks reads of older serialized copies.
 */
public class MypageDataBean implements Serializable{

    /**
     * totalPreCommission : 0.41
     * vipLevel : 1
     * thisMonSettleCommission : 0.41
     * collectionCount : 0
     * notWithdraw : 0.41
     * thisDaySubsidy : 0
     * totalPreIncome : 0.41
     */

    private String headImg;
    /**
     * Amounts such as the sample 0.41 have no exact binary double form, so sums can show trailing
     * digits; round to two places before display.
     */
    private double totalPreCommission;
    private int vipLevel;
    private double thisMonSettleCommission;
    private String nickname;
    /**
     * collectionCount and vipLevel are ints that read 0 when unset, the same as the sample zero.
     */
    private int collectionCount;
    private double notWithdraw;
    private double thisDaySubsidy;
    private double totalPreIncome;
    /**
     * String fields stay null when not set, unlike the primitive fields.
     */
    private String invitedCode;

    public double getTotalPreCommission() {
        return totalPreCommission;
    }

    public void setTotalPreCommission(double totalPreCommission) {
        this.totalPreCommission = totalPreCommission;
    }

    public double getThisMonSettleCommission() {
        return thisMonSettleCommission;
    }

    public void setThisMonSettleCommission(double thisMonSettleCommission) {
        this.thisMonSettleCommission = thisMonSettleCommission;
    }

    public double getNotWithdraw() {
        return notWithdraw;
    }

    public void setNotWithdraw(double notWithdraw) {
        this.notWithdraw = notWithdraw;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public double getThisDaySubsidy() {
        return thisDaySubsidy;
    }

    public void setThisDaySubsidy(double thisDaySubsidy) {
        this.thisDaySubsidy = thisDaySubsidy;
    }

    public double getTotalPreIncome() {
        return totalPreIncome;
    }

    public void setTotalPreIncome(double totalPreIncome) {
        this.totalPreIncome = totalPreIncome;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}

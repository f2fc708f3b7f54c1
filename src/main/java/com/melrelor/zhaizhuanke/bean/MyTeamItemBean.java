/*
 * Carries one record of text, counts, amounts and a time as plain fields with a getter and setter
 * each. The sample block lists example values for several keys; nothing is computed or validated
 * here.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to fields or non-private methods changes the
 * derived one, and old serialized copies no longer load.
 */
public class MyTeamItemBean implements Serializable{

    /**
     * id : 2
     * teammateCount : 1212
     * wechatId : null
     * thisMonPreCommission : 1888.3
     * totalPreCommission : 10.23
     * createTime : 1510386189000
     * vipLevel : 1
     */

    private int id;
    private String nickname;
    private String headImg;
    private String pUserNickname;
    private int teammateCount;
    private String invitedCode;
    /**
     * Typed Object, and the sample shows null. Callers must check the type before casting, and a
     * non-null value must itself be Serializable or writing this object throws
     * NotSerializableException.
     */
    private Object wechatId;
    /**
     * Both commission fields are double: a reply value has cents, such as 1888.3.
     */
    private double thisMonPreCommission;
    private double totalPreCommission;
    /**
     * A long is needed: the sample 1510386189000 is far above the int maximum of 2147483647.
     */
    private long createTime;
    /**
     * Int fields such as vipLevel and teammateCount read 0 when never set.
     */
    private int vipLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPUserNickname() {
        return pUserNickname;
    }

    public void setPUserNickname(String pUserNickname) {
        this.pUserNickname = pUserNickname;
    }

    public int getTeammateCount() {
        return teammateCount;
    }

    public void setTeammateCount(int teammateCount) {
        this.teammateCount = teammateCount;
    }

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    public Object getWechatId() {
        return wechatId;
    }

    public void setWechatId(Object wechatId) {
        this.wechatId = wechatId;
    }

    public double getThisMonPreCommission() {
        return thisMonPreCommission;
    }

    public void setThisMonPreCommission(double thisMonPreCommission) {
        this.thisMonPreCommission = thisMonPreCommission;
    }

    public double getTotalPreCommission() {
        return totalPreCommission;
    }

    public void setTotalPreCommission(double totalPreCommission) {
        this.totalPreCommission = totalPreCommission;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}

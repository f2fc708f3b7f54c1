/*
 * Holds the login reply: a token and the user's profile fields. It is not Serializable, and its
 * token accessors carry fastjson's JSONField.
 */
package com.melrelor.zhaizhuanke.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginRespBean {
    private String ZZKLVToken;
    private String mobile;
    private String nickname;
    private String headImg;
    private String wechatId;
    private String region;
    /**
     * sex and vipLevel are ints that stay 0 until set.
     */
    private int sex;
    private int vipLevel;

    /**
     * JSONField gives fastjson the key ZZKLVToken exactly, so writing uses it instead of a name
     * derived from the getter.
     */
    @JSONField(name = "ZZKLVToken")
    public String getZZKLVToken() {
        return ZZKLVToken;
    }

    /**
     * The same name on the setter makes parsing read the key the getter writes.
     */
    @JSONField(name = "ZZKLVToken")
    public void setZZKLVToken(String ZZKLVToken) {
        this.ZZKLVToken = ZZKLVToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}

/*
 * A plain field holder for one address, with a getter and setter for each of its eight fields and
 * no checks on what they hold.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * A delivery address; passed between screens as a Serializable extra.
 */
public class AddrListBean implements Serializable {

    /**
     * The id is text, not a number, and is kept exactly as given.
     */
    private String id;
    private String receiver;
    private String mobile;
    /**
     * Region fields are JSON text holding id and name.
     */
    private String provinceJson;
    /**
     * cityJson and districtJson hold the same JSON text form as provinceJson; nothing in this
     * class parses it.
     */
    private String cityJson;
    private String districtJson;
    private String content;
    /**
     * 1 for the default address, else 0.
     */
    private int isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * The mobile number is kept as text, so leading zeros and signs survive.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvinceJson() {
        return provinceJson;
    }

    public void setProvinceJson(String provinceJson) {
        this.provinceJson = provinceJson;
    }

    public String getCityJson() {
        return cityJson;
    }

    public void setCityJson(String cityJson) {
        this.cityJson = cityJson;
    }

    public String getDistrictJson() {
        return districtJson;
    }

    public void setDistrictJson(String districtJson) {
        this.districtJson = districtJson;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsDefault() {
        return isDefault;
    }

    /**
     * Takes any int; no check keeps the flag to 0 or 1.
     */
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}

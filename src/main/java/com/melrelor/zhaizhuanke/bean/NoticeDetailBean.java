/*
 * Holds one message's text and its creation time as plain data, with a getter and setter for each.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * One message; createTime in ms.
 */
public class NoticeDetailBean implements Serializable {

    private String content;
    /**
     * A primitive long, so an unset time reads as 0 rather than null.
     */
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

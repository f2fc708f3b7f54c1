/*
 * One chat message: a direction flag and its text, Serializable so a message or a list of them can
 * go into an extra.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

public class ChatDataBean implements Serializable {

    /**
     * 0 from customer service, 1 from the user.
     */
    private int msgDir;
    private String content;

    public int getMsgDir() {
        return msgDir;
    }

    public void setMsgDir(int msgDir) {
        this.msgDir = msgDir;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Carries a team summary: a teammate count, the user's place in a sort, a nickname and a list of
 * message rows whose only content is a description string. The nested MsgListBean is static and
 * Serializable, so the whole structure serializes together.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

public class MyTeamBaseBean implements Serializable {

    private int teammateCount;
    private int mySort;
    private String pUserNickname;
    private List<MsgListBean> msgList;

    public int getTeammateCount() {
        return teammateCount;
    }

    public void setTeammateCount(int teammateCount) {
        this.teammateCount = teammateCount;
    }

    public int getMySort() {
        return mySort;
    }

    public void setMySort(int mySort) {
        this.mySort = mySort;
    }

    /**
     * Bean introspection reads getPUserNickname as the property PUserNickname, because its first
     * two letters are upper case, while the field is pUserNickname.
     */
    public String getPUserNickname() {
        return pUserNickname;
    }

    public void setPUserNickname(String pUserNickname) {
        this.pUserNickname = pUserNickname;
    }

    public List<MsgListBean> getMsgList() {
        return msgList;
    }

    /**
     * The list reference is stored as given with no copy, and it is null until this is called.
     */
    public void setMsgList(List<MsgListBean> msgList) {
        this.msgList = msgList;
    }

    public static class MsgListBean implements Serializable {

        private String msgDesc;

        public String getMsgDesc() {
            return msgDesc;
        }

        public void setMsgDesc(String msgDesc) {
            this.msgDesc = msgDesc;
        }
    }
}

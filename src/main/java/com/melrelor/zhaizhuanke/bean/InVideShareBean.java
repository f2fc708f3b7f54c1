/*
 * Share data for an invite: a code plus a list of pictures, each holding an image and an Android
 * path. Both classes are Serializable, so the whole tree can go into one extra.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

public class InVideShareBean implements Serializable {

    private String invitedCode;
    private List<PicListBean> picList;

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicListBean> picList) {
        this.picList = picList;
    }

    /**
     * Static, so a picture entry can be made or deserialized without an outer instance.
     */
    public static class PicListBean implements Serializable {

        private String pic;
        private String androidPath;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAndroidPath() {
            return androidPath;
        }

        public void setAndroidPath(String androidPath) {
            this.androidPath = androidPath;
        }
    }
}

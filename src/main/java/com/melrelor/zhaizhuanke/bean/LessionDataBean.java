/*
 * A list of articles, each with a title, a list image and a body; both classes are Serializable
 * holders with no logic.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

public class LessionDataBean implements Serializable {

    /**
     * Null until setArtList runs; the getter returns the stored list itself, so a caller's edits
     * show in this bean.
     */
    private List<ArtListBean> artList;

    public List<ArtListBean> getArtList() {
        return artList;
    }

    public void setArtList(List<ArtListBean> artList) {
        this.artList = artList;
    }

    /**
     * Static, so an article can be passed on without the list that held it.
     */
    public static class ArtListBean implements Serializable {

        private String title;
        private String listImg;
        /**
         * HTML.
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getListImg() {
            return listImg;
        }

        public void setListImg(String listImg) {
            this.listImg = listImg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

/*
 * Holds a three-level tree of help content: the root has a list of child groups, each group has a
 * name and a list of articles, and each article has a title and content. Every level is a static
 * nested Serializable class, so the whole tree serializes as one object graph.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionDataBean implements Serializable {

    /**
     * Null until set, and the same holds for each group's artList, so code that walks the tree
     * should check every level.
     */
    private List<ChildsBean> childs;

    public List<ChildsBean> getChilds() {
        return childs;
    }

    public void setChilds(List<ChildsBean> childs) {
        this.childs = childs;
    }

    public static class ChildsBean implements Serializable {

        private String name;
        private List<ArtListBean> artList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ArtListBean> getArtList() {
            return artList;
        }

        public void setArtList(List<ArtListBean> artList) {
            this.artList = artList;
        }

        public static class ArtListBean implements Serializable {

            private String title;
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

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}

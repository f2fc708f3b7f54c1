/*
 * Holds a material home page: a list of categories that carry only an id, and a first list of
 * material posts. MaterialListBean has the same post shape as SxyBaoKuanDataBean, except that it
 * has a path field in place of goodsId and comment. Like that class, it keeps its images as JSON
 * text that callers must decode. Both nested classes are static and Serializable, so the whole
 * page serializes as one graph.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The material home (app/sxy/sxyMaterial/home): categories and the first materials.
 */
public class SxySuCaiDataBean implements Serializable {

    private List<CatListBean> catList;
    private List<MaterialListBean> materialList;

    public List<CatListBean> getCatList() {
        return catList;
    }

    public void setCatList(List<CatListBean> catList) {
        this.catList = catList;
    }

    public List<MaterialListBean> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<MaterialListBean> materialList) {
        this.materialList = materialList;
    }

    /**
     * A category carries only its id here, with no title, so any label shown for it must come from
     * another source.
     */
    public static class CatListBean implements Serializable {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public static class MaterialListBean implements Serializable {

        private int id;
        /**
         * A plain string that is not joined with any base address here.
         */
        private String path;
        private String authorName;
        private String authorImg;
        /**
         * A JSON array of relative image paths, as text.
         */
        private String imgs;
        private String content;
        /**
         * Counts and times are primitives, so unset values read as 0 rather than null.
         */
        private int shareNum;
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getAuthorImg() {
            return authorImg;
        }

        public void setAuthorImg(String authorImg) {
            this.authorImg = authorImg;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}

/*
 * Holds one post as plain data: its own id and a goods id, the author's name and avatar, the
 * images kept as JSON text, body text, a share counter, a creation time and a comment. Nothing
 * here parses imgs, so callers must decode the array and put a base address in front of each
 * relative path before loading.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * A hot-goods post of app/sxy/sxyHot/hotList.
 */
public class SxyBaoKuanDataBean implements Serializable {

    private int id;
    /**
     * A String while the post id is an int, so the two are not interchangeable, and goodsId keeps
     * any leading zeros or non-digit characters.
     */
    private String goodsId;
    private String authorName;
    private String authorImg;
    /**
     * A JSON array of relative image paths, as text.
     */
    private String imgs;
    private String content;
    /**
     * Only stored here; changing it locally does not record a share anywhere.
     */
    private int shareNum;
    private long createTime;
    private String comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

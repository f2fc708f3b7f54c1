/*
 * Process-wide singleton list of image file paths. setImgCache appends one path, even a repeated
 * one. getImgCache returns the live list itself, and removeImgCache empties it.
 */
package com.melrelor.zhaizhuanke.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本次分享要用到的图片文件路径
 */
public class PosterXQImgCache {
    private static PosterXQImgCache instance;
    private List<String> imgCache = new ArrayList<>();

    public static synchronized PosterXQImgCache getInstance() {
        if (instance == null) {
            instance = new PosterXQImgCache();
        }
        return instance;
    }

    public List<String> getImgCache() {
        return imgCache;
    }

    public void setImgCache(String path) {
        imgCache.add(path);
    }

    public void removeImgCache() {
        imgCache.clear();
    }
}

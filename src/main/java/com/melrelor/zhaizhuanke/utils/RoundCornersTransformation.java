package com.melrelor.zhaizhuanke.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 按 CornerType 给图片的几个角画圆角
 */
public class RoundCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, BOTTOM, RIGHT
    }

    private int radius;
    private CornerType cornerType;

    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        boolean all = cornerType == CornerType.ALL;
        // 三种类型都含右下角
        return CornerTransform.cropAndRound(pool, toTransform, outWidth, outHeight, radius,
                all, all || cornerType == CornerType.RIGHT, all || cornerType == CornerType.BOTTOM, true);
    }

    @Override
    public String getId() {
        return "RoundCornersTransformation" + radius + cornerType;
    }
}

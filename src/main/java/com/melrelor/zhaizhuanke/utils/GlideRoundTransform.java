/*
 * Glide transformation that center-crops to the target size and rounds all four corners through
 * CornerTransform.cropAndRound.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 居中裁剪后四角圆角，半径单位 dp
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density. For example, 8 dp at density 3
        // gives a 24 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return CornerTransform.cropAndRound(pool, toTransform, outWidth, outHeight, radius, true, true, true, true);
    }

    @Override
    public String getId() {
        return "GlideRoundTransform" + radius;
    }
}

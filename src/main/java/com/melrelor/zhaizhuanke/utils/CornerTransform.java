/*
 * Glide transformation that center-crops a bitmap to the target size and draws it with rounded
 * corners, keeping chosen corners square. cropAndRound does the drawing and is also called by
 * GlideRoundTransform with all corners rounded. transform inverts the except flags into round
 * flags. getId includes the radius and all four flags, so each distinct configuration gets its own
 * cache key.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 裁剪成目标大小并圆角，setExceptCorner 为 true 的角保持直角
 */
public class CornerTransform extends BitmapTransformation {
    private float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropAndRound(pool, toTransform, outWidth, outHeight, radius,
                !exceptLeftTop, !exceptRightTop, !exceptLeftBottom, !exceptRightBottom);
    }

    /**
     * 居中裁剪到目标大小，再给指定的角画圆角，其余角画直角
     */
    static Bitmap cropAndRound(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight, float radius,
                               boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        Bitmap source = toTransform;
        // A non-positive target size skips cropping and keeps the source size.
        if (outWidth > 0 && outHeight > 0) {
            source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Reuses a pooled bitmap of the same size and config when there is one, otherwise
        // allocates a new one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Because the paint carries a shader of the source, any shape drawn afterwards fills with
        // the image pixels at the same positions.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 不要圆角的地方用直角盖住
        if (!leftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!rightTop) {
            // For example, width 200 and radius 16 paint the square from x 184 to 200 and y 0 to
            // 16, filling that corner back in square.
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!leftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!rightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "CornerTransform" + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }
}

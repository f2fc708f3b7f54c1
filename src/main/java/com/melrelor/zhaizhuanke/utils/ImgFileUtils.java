/*
 * Re-encodes a bitmap as JPEG at falling quality until it is at most about 100 KB, then decodes
 * the bytes back into a bitmap.
 */
package com.melrelor.zhaizhuanke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片质量压缩
 */
public class ImgFileUtils {
    private static final int MAX_KB = 100;

    /**
     * 逐步降低 JPEG 质量直到不超过 100KB（最低 10），返回压缩后的位图
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Steps down by 10 from 100 and stops at 10 even if the result is still too large. The
        // integer division lets anything under 101 KB pass.
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Falls back to the input bitmap if decoding fails.
        return bitmap != null ? bitmap : image;
    }
}

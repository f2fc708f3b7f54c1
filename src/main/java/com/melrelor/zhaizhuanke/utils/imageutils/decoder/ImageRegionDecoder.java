/*
 * Region decoding in three steps: init opens the image at a Uri and returns its size as a Point,
 * decodeRegion returns sampled Bitmaps of source rectangles, and recycle releases it.
 */
package com.melrelor.zhaizhuanke.utils.imageutils.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;

public interface ImageRegionDecoder {
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws Exception;

    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();
}

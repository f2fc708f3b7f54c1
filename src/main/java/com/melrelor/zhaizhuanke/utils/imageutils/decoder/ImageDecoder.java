/*
 * Decodes the whole image at a content Uri into a single Bitmap, given a Context.
 */
package com.melrelor.zhaizhuanke.utils.imageutils.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

public interface ImageDecoder {
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}

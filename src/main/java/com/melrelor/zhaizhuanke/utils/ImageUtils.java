/*
 * Bitmap helpers that render views to JPEG files, register images with the gallery and decode
 * scaled thumbnails. createSharePic and viewSaveToImage both draw through drawView and write
 * through saveBitmap. saveBitmap stores a quality-90 JPEG in the external pictures folder, or
 * internal files when that is missing, and returns its path. extractThumbNail reads bounds first,
 * subsamples, then scales exactly and can center-crop.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把视图画成图片文件、保存图片到相册、生成缩略图
 */
public class ImageUtils {

    /**
     * 把没有显示过的分享布局画成图片，返回文件路径
     */
    public static String createSharePic(Context context, View view) {
        // The current time in milliseconds makes the file name differ between calls.
        return saveBitmap(context, drawView(view), "share_" + System.currentTimeMillis());
    }

    /**
     * 把视图画成图片，以 name 为文件名保存，返回文件路径
     */
    public static String viewSaveToImage(Context context, View view, String name) {
        return saveBitmap(context, drawView(view), name);
    }

    /**
     * 插入系统相册并通知图库刷新
     */
    public static void saveImageToSys(Context context, String path, Uri uri) {
        try {
            // insertImage copies the image into the media store under the file's name. A missing
            // file is only logged, and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 读取图片并缩放到 width x height 以内；crop 为 true 时铺满后居中裁剪成 width x height。读不出来返回 null
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        if (path == null || path.length() == 0 || height <= 0 || width <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        double widthRatio = options.outWidth / (double) width;
        double heightRatio = options.outHeight / (double) height;
        // Crop keeps the smaller ratio so the decoded image still covers both sides. Fit keeps the
        // larger ratio so it lies within both.
        double ratio = crop ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
        options.inJustDecodeBounds = false;
        // Uses the truncated ratio, at least 1. For example, a 4000x3000 file for 400x300 gives
        // 10. BitmapFactory may round this down to a power of two, which is why an exact scale
        // follows.
        options.inSampleSize = Math.max(1, (int) ratio);
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // Crop takes the larger scale and overflows one side, while fit takes the smaller. For
        // example, decoded 1000x500 into 200x200 gives crop 0.4, or 400x200, and fit 0.2, or
        // 200x100.
        double scale = crop ? Math.max(width / (double) decoded.getWidth(), height / (double) decoded.getHeight())
                : Math.min(width / (double) decoded.getWidth(), height / (double) decoded.getHeight());
        int scaledWidth = Math.max(1, (int) (decoded.getWidth() * scale));
        int scaledHeight = Math.max(1, (int) (decoded.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, scaledWidth, scaledHeight, true);
        if (!crop) {
            return scaled;
        }
        int cropWidth = Math.min(width, scaledWidth);
        int cropHeight = Math.min(height, scaledHeight);
        // Cuts out the centred box. For 400x200 into 200x200 the offset is (100, 0).
        return Bitmap.createBitmap(scaled, (scaledWidth - cropWidth) / 2, (scaledHeight - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * 还没排版过的视图按布局参数里的大小（未给出时宽取屏幕宽、高按内容）排版后画到位图上
     */
    private static Bitmap drawView(View view) {
        // A zero size means the view was never laid out, so it is measured and laid out here
        // first. An UNSPECIFIED height lets it grow to fit its content.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(lp != null && lp.width > 0 ? lp.width : ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // At least 1x1 because createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill makes transparent parts of the view come out white in the JPEG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even if writing failed.
        return file.getAbsolutePath();
    }
}

/*
 * Shrinks an image file to fit within maxWidth x maxHeight and re-encodes it into a new file. It
 * reads only the bounds first, then decodes with a power-of-two sample size, then scales exactly,
 * and finally writes with the set format and quality. Defaults are 720x960, JPEG, quality 80 and a
 * compress folder under the cache directory. getDefault returns these defaults. Builder changes
 * the settings on one instance, which build returns.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片文件缩到最大宽高以内并按质量重新压缩成新文件
 */
public class CompressHelper {
    private int maxWidth = 720;
    private int maxHeight = 960;
    private int quality = 80;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private String destinationDirectoryPath;
    private String fileName;

    private CompressHelper(Context context) {
        destinationDirectoryPath = context.getCacheDir().getAbsolutePath() + File.separator + "compress";
    }

    public static CompressHelper getDefault(Context context) {
        return new CompressHelper(context);
    }

    /**
     * 压缩失败时返回原文件
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Bounds of zero or less mean the file could not be read as an image, so the original is
        // returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int sampleSize = 1;
        // Doubles the sample size while halving once more would still leave a side at or above its
        // limit. For example, 3000x4000 against 720x960: 1500x2000 and 750x1000 still pass, but
        // 375x500 does not. So sampleSize ends at 4 and the decode gives about 750x1000.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        // Capped at 1 so small images are never enlarged. For 750x1000 the scale is min(0.96,
        // 0.96) = 0.96, which gives exactly 720x960.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }

        // Without a set fileName, the source name minus its last extension is used. A name whose
        // only dot is the first character is kept whole.
        String name = fileName;
        if (name == null) {
            name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        String extension = compressFormat == Bitmap.CompressFormat.PNG ? ".png"
                : compressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        // The extension follows the format, and an existing file of the same name is overwritten.
        File outFile = new File(dir, name + extension);
        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                bitmap.compress(compressFormat, quality, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
        return outFile;
    }

    public static class Builder {
        private CompressHelper helper;

        public Builder(Context context) {
            helper = new CompressHelper(context);
        }

        public Builder setMaxWidth(int maxWidth) {
            helper.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            helper.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            helper.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            helper.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            helper.compressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            helper.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return helper;
        }
    }
}

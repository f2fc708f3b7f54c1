/*
 * Stores string values as files in an ACache folder under the app cache directory. Each key gets
 * one file, named after the key's hashCode. get creates the folder and wraps it. put writes the
 * UTF-8 bytes and replaces any earlier value for that key. getAsString returns null when there is
 * no file or reading fails.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个 key 一个文件
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        // IOExceptions are only printed, so the caller cannot tell that a value was not stored.
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop keeps reading because a single
            // read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}

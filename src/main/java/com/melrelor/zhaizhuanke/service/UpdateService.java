/*
 * Downloads an APK to a file on a background thread and, on success, opens the system package
 * installer for it. The URL is checked before anything starts. The target directory is the app's
 * external downloads folder, or internal files when that is missing. Success and failure are both
 * posted through a main-looper Handler, so the toasts and startActivity run on the main thread.
 */
package com.melrelor.zhaizhuanke.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melrelor.zhaizhuanke.utils.Tools;

import java.io.File;

import okhttp3.HttpUrl;

/**
 * 下载新版本安装包，下载完交给系统安装
 */
public class UpdateService {
    private Context mContext;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateService(Context context) {
        this.mContext = context;
    }

    public void download(final String url, String fileName) {
        // HttpUrl.parse returns null for anything that is not an http or https URL, so a bad
        // address stops here before any thread starts.
        if (url == null || HttpUrl.parse(url) == null) {
            Toast.makeText(mContext, "下载地址有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable. The internal files
        // directory is the fallback.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        dir.mkdirs();
        // A file with the same name from an earlier download is overwritten.
        final File apkFile = new File(dir, fileName);
        Toast.makeText(mContext, "开始下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!Tools.download(url, apkFile)) {
                    showFailed();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        install(apkFile);
                    }
                });
            }
        }).start();
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void showFailed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

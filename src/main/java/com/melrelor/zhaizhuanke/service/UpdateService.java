package com.melrelor.zhaizhuanke.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包，下载完交给系统安装
 */
public class UpdateService {
    private Context mContext;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateService(Context context) {
        this.mContext = context;
    }

    public void download(String url, String fileName) {
        if (url == null || HttpUrl.parse(url) == null) {
            Toast.makeText(mContext, "下载地址有误", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        dir.mkdirs();
        final File apkFile = new File(dir, fileName);
        Toast.makeText(mContext, "开始下载新版本", Toast.LENGTH_SHORT).show();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        showFailed();
                        return;
                    }
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(apkFile);
                        }
                    });
                } catch (IOException e) {
                    showFailed();
                } finally {
                    response.close();
                }
            }
        });
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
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

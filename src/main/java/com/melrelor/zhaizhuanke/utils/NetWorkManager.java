/*
 * Sends POST requests through one shared OkHttp client with 15 s connect and 30 s read timeouts.
 * Results come back through NetCallBack on an OkHttp worker thread. Overloads turn a JSON string
 * or a map (via JsonUtil) into a JSON body, or a file into a multipart part. All of them go
 * through enqueue, which adds the ZZKLVToken header whenever Constantce.appToken is non-empty.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;

import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST JSON，登录后带上 token；回调在子线程
 */
public class NetWorkManager {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void postHttpData(Context context, String jsonStr, String url, NetCallBack netCallBack) {
        postHttpData(jsonStr, url, netCallBack);
    }

    public static void postHttpData(Context context, Map map, String url, NetCallBack netCallBack) {
        postHttpData(JsonUtil.getJsonStr(map), url, netCallBack);
    }

    public static void postHttpData(String jsonStr, String url, NetCallBack netCallBack) {
        // A null string is sent as an empty body.
        enqueue(url, RequestBody.create(JSON_TYPE, jsonStr == null ? "" : jsonStr), netCallBack);
    }

    public static void post_UpLoadIMG(Context context, String url, File file, NetCallBack netCallBack) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        enqueue(url, body, netCallBack);
    }

    private static void enqueue(String url, RequestBody body, final NetCallBack netCallBack) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // The token is read on every call, so a value set later applies to every request from then
        // on.
        if (Constantce.appToken != null && !Constantce.appToken.isEmpty()) {
            builder.header("ZZKLVToken", Constantce.appToken);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any HTTP status, error codes included, reaches onSucess. Only transport failures
                // reach onFail.
                netCallBack.onSucess(response);
            }
        });
    }
}

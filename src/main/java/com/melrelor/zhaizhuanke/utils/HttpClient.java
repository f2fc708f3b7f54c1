/*
 * Lazily created singleton around one OkHttpClient that sends form-encoded POST requests
 * asynchronously. Results reach MyCallback on an OkHttp worker thread. An IOException thrown from
 * success is routed to failed, so network errors and reading errors arrive in one place.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 表单 POST，回调在子线程
 */
public class HttpClient {
    private static HttpClient instance;
    private OkHttpClient client = new OkHttpClient();

    public interface MyCallback {
        void success(Response response) throws IOException;

        void failed(IOException e);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, final MyCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // A null map sends an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The Response is passed to success as it is; it is not read or closed here.
                    callback.success(response);
                } catch (IOException e) {
                    callback.failed(e);
                }
            }
        });
    }
}

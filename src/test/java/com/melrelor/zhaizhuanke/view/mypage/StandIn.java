package com.melrelor.zhaizhuanke.view.mypage;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.constants.Constantce;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

/** For this package's tests: an endpoint of the stand-in called with the test's session, and a layout pass. */
final class StandIn {
    private StandIn() {
    }

    static JSONObject call(String path, String body) throws IOException {
        Request request = new Request.Builder().url(Constantce.testbaseUrl + path).header("ZZKLVToken", Constantce.appToken)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Measures and lays out the screen holding the view at a phone's size, so lists bind their rows. */
    static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}

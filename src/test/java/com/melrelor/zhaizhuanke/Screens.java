package com.melrelor.zhaizhuanke;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.constants.Constantce;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

/** For the privileges and member tests: a phone-wide layout pass, a text on screen, a stand-in call with the test's session. */
public final class Screens {
    private Screens() {
    }

    /** Lays out the window holding the view, tall enough for every row of its lists. */
    public static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void post(String path, String body) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url(Constantce.testbaseUrl + path).header("ZZKLVToken", Constantce.appToken)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
    }
}

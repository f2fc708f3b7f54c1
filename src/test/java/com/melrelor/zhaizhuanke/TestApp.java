package com.melrelor.zhaizhuanke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in for the tests, and a wait that lets the network answer on its threads.
 */
public final class TestApp {
    private static Backend backend;

    private TestApp() {
    }

    /** Starts the stand-in once (per sandbox) and points the app at it, logged out. */
    public static Backend backend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
        }
        Constantce.testbaseUrl = backend.baseUrl();
        Constantce.picBase = backend.baseUrl() + "pic/";
        Constantce.appToken = "";
        Constantce.loginRespBean = new LoginRespBean();
        Constantce.isLogined = false;
        return backend;
    }

    /**
     * After backend(): logs in as a seeded user through the stand-in's captcha and login, and keeps the session the
     * way the login screen does (statics and the saved "userMsg" that MainActivityNew restores).
     */
    public static LoginRespBean login(String mobile) throws IOException {
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        post("app/security/captcha", body);
        body.put("captcha", backend.captcha(mobile));
        String data = JSON.parseObject(post("app/security/login", body)).getString("data");
        LoginRespBean user = JSON.parseObject(data, LoginRespBean.class);
        Constantce.appToken = user.getZZKLVToken();
        Constantce.loginRespBean = user;
        Constantce.isLogined = true;
        Utils.save(RuntimeEnvironment.getApplication(), "userInfo", "userMsg", data);
        return user;
    }

    private static String post(String path, JSONObject body) throws IOException {
        Request request = new Request.Builder().url(backend.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

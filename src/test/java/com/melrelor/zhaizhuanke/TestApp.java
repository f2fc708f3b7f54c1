package com.melrelor.zhaizhuanke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in for the tests, and a wait that lets the network answer on its threads.
 */
public final class TestApp {
    private static Backend backend;
    private static String testClass;
    private static HttpServer answering;

    private TestApp() {
    }

    /** Starts the stand-in, fresh for each test class, and points the app at it, logged out. */
    public static Backend backend() throws IOException {
        String caller = new Throwable().getStackTrace()[1].getClassName().split("\\$")[0];
        if (!caller.equals(testClass)) {
            if (backend != null) {
                backend.stop();
            }
            backend = Backend.start(0);
            testClass = caller;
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
        call("app/security/captcha", body.toJSONString());
        body.put("captcha", backend.captcha(mobile));
        String data = call("app/security/login", body.toJSONString()).getString("data");
        LoginRespBean user = JSON.parseObject(data, LoginRespBean.class);
        Constantce.appToken = user.getZZKLVToken();
        Constantce.loginRespBean = user;
        Constantce.isLogined = true;
        Utils.save(RuntimeEnvironment.getApplication(), "userInfo", "userMsg", data);
        return user;
    }

    /** Points the app at a port of this machine where nothing listens, so that its requests fail. */
    public static void offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            Constantce.testbaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /**
     * Points the app at a server of this machine that answers every request with the body, sent under a length
     * (0: chunked, the whole body); a length past the body's cuts the reply short.
     */
    public static void answering(String body, int length) throws IOException {
        if (answering != null) {
            answering.stop(0);
        }
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", ex -> {
            ex.sendResponseHeaders(200, length);
            ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        answering.start();
        Constantce.testbaseUrl = "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
    }

    /** An endpoint of the stand-in, called with the test's session. */
    public static JSONObject call(String path, String body) throws IOException {
        Request request = new Request.Builder().url(Constantce.testbaseUrl + path).header("ZZKLVToken", Constantce.appToken)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Measures and lays out the window holding the view at a phone's width, so lists bind their rows. */
    public static void layout(View view, int height) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A content provider of the phone's that answers nothing but what a test overrides. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * What is thrown on other threads (the network's, where it ends the app on a phone) while the step runs and in
     * the second after it, with the replies that come then handed to the screens.
     */
    public static List<Throwable> uncaught(Step step) throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            step.run();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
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

/*
 * Runs NetWorkManager.postHttpData against a backend started once for the class and turns its
 * callback into a blocking reply, so each test can assert on the returned code. The tests request
 * a captcha and log in with it. They check that registrationId answers 400101 without a token and
 * 0000 with the token login returned, and that a wrong captcha gets 400102. Each test starts with
 * an empty token.
 */
package com.melrelor.zhaizhuanke.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NetWorkManagerTest {
    private static final String MOBILE = "13800000001";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = Backend.start(0);
        // Requests built by post go to this base.
        Constantce.testbaseUrl = backend.baseUrl();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void loggedOut() {
        Constantce.appToken = "";
    }

    private static BaseBean post(String path, JSONObject body) throws InterruptedException {
        // One slot is enough for the single callback, which runs off the test thread; poll waits
        // up to ten seconds, and a null reply fails the assertion naming the path.
        final BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        NetWorkManager.postHttpData(body == null ? "" : body.toJSONString(), Constantce.testbaseUrl + path, new NetCallBack() {
            @Override
            public void onFail() {
                // A failure queues an empty reply so the wait ends at once instead of running into
                // the timeout.
                replies.add("");
            }

            @Override
            public void onSucess(Response response) {
                try {
                    replies.add(response.body().string());
                } catch (IOException e) {
                    replies.add("");
                }
            }
        });
        String reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply from " + path, reply);
        return JSON.parseObject(reply, BaseBean.class);
    }

    /**
     * Only builds the login body; the caller posts it.
     */
    private static JSONObject login(String captcha) throws InterruptedException {
        JSONObject body = new JSONObject();
        body.put("mobile", MOBILE);
        body.put("captcha", captcha);
        return body;
    }

    @Test
    public void loginWithTheCaptchaGivesATokenThatLaterRequestsCarry() throws InterruptedException {
        JSONObject mobile = new JSONObject();
        mobile.put("mobile", MOBILE);
        assertEquals("0000", post("app/security/captcha", mobile).getCode());

        BaseBean reply = post("app/security/login", login(backend.captcha(MOBILE)));
        assertEquals("0000", reply.getCode());
        LoginRespBean user = JSON.parseObject(reply.getData().toString(), LoginRespBean.class);
        assertNotNull(user.getZZKLVToken());

        // Sending the same request before and after setting Constantce.appToken passes only if
        // NetWorkManager sends the current token with it.
        assertEquals("400101", post("app/security/registrationId", null).getCode());
        Constantce.appToken = user.getZZKLVToken();
        assertEquals("0000", post("app/security/registrationId", null).getCode());
    }

    @Test
    public void aWrongCaptchaIsRefused() throws InterruptedException {
        JSONObject mobile = new JSONObject();
        mobile.put("mobile", MOBILE);
        post("app/security/captcha", mobile);
        // Picks whichever of two codes differs from the one issued.
        String wrong = backend.captcha(MOBILE).equals("000000") ? "111111" : "000000";
        assertEquals("400102", post("app/security/login", login(wrong)).getCode());
    }
}

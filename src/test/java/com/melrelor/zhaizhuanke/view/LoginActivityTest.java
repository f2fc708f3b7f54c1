/*
 * Drives the app's sign-in flows under Robolectric against the test backend: phone login with an
 * SMS code, registration with an invite code and a picked region, WeChat sign-in with phone
 * binding, and the privacy link. Tests check toasts, Constantce's login state and the User records
 * the backend holds. Each screen is built with start from the intent the previous screen queued,
 * and every controller goes into started so close tears them all down. askCode types a number,
 * taps the code button, waits for PhoneLoginActivity.isRegister to take the expected value and
 * returns the code the backend issued. seconds steps the main looper for the countdown, and
 * weChatAnswers feeds WXEntryActivity a WeChat sign-in reply.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;
import backend.User;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wandongli.lvlaila.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Read by tests for the codes the backend issued and the users it stores.
     */
    private Backend backend;
    /**
     * Every controller start creates; destroy takes one out early so close does not tear it down a
     * second time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    @After
    public void close() {
        // Destroys the screens in the order they were started.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void phoneLoginStoresTheSessionReportsThePushIdAndOpensTheMemberTabs() {
        // While logged out, tapping the user-center tab queues the login screen's intent, which
        // the next line builds.
        MainActivityNew main = start(MainActivityNew.class, null);
        main.findViewById(R.id.rb_usercenter).performClick();
        LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.bt_phonelogin).performClick();
        PhoneLoginActivity phone = start(PhoneLoginActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("手机登录", text(phone, R.id.tv_title));

        String code = askCode(phone, "13800000002", true);
        type(phone, R.id.et_codenum, code);
        phone.findViewById(R.id.bt_phonelogin).performClick();
        // A successful login finishes the phone screen.
        waitUntil(phone::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Constantce.isLogined);
        // The stored userMsg JSON carries the same token that Constantce.appToken now holds.
        assertEquals(Constantce.appToken, JSON.parseObject(Utils.getShareValue(phone, "userInfo", "userMsg")).getString("ZZKLVToken"));
        User user = backend.user("13800000002");
        // The push registration id reaches the backend asynchronously, so the test waits for it.
        waitUntil(() -> JPushInterface.getRegistrationID(phone).equals(user.registrationId));

        main.findViewById(R.id.rb_usercenter).performClick();
        // Once logged in, the same tab switches the main pager to page 1 instead of opening login.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mainPager)).getCurrentItem());
    }

    @Test
    public void theNumberIsCheckedAndTheCodeButtonCountsDownSixtySeconds() {
        PhoneLoginActivity phone = phoneScreen();
        type(phone, R.id.et_phonenum, "12345");
        phone.findViewById(R.id.tv_getCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A malformed number is refused on the screen, so the backend issued no code for it.
        assertNull(backend.captcha("12345"));

        askCode(phone, "13800000004", true);
        // The countdown starts at 60s: after 59 one-second steps it reads 1s, and one step more
        // restores the button's text.
        assertEquals("60s", text(phone, R.id.tv_getCode));
        seconds(59);
        assertEquals("1s", text(phone, R.id.tv_getCode));
        seconds(1);
        assertEquals("重新获取", text(phone, R.id.tv_getCode));
    }

    @Test
    public void aSixthUnusedCodeForOneNumberShowsTheSmsLimitToast() {
        PhoneLoginActivity phone = phoneScreen();
        type(phone, R.id.et_phonenum, "13900000601");
        // Six requests 60 seconds apart, so the countdown never blocks one; the backend refuses
        // the sixth as past its limit of five.
        for (int i = 0; i < 6; i++) {
            phone.findViewById(R.id.tv_getCode).performClick();
            seconds(60);
        }
        waitUntil(() -> "短信发送失败!!同一手机号验证码短信发送超出5条".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongCodeAndBadInputShowTheirToasts() {
        PhoneLoginActivity phone = phoneScreen();
        String code = askCode(phone, "13800000003", true);
        // Types a code certain to differ from the real one.
        type(phone, R.id.et_codenum, code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.bt_phonelogin).performClick();
        waitUntil(() -> "验证码无效".equals(ShadowToast.getTextOfLatestToast()));

        type(phone, R.id.et_phonenum, "23800000003");
        type(phone, R.id.et_codenum, code);
        phone.findViewById(R.id.bt_phonelogin).performClick();
        // A number starting with 2 gets the parameter-error toast, and no login happens.
        waitUntil(() -> "参数有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Constantce.isLogined);
    }

    @Test
    public void aLoginReplyThatIsNotJsonShowsTheServerErrorToast() throws Exception {
        PhoneLoginActivity phone = phoneScreen();
        type(phone, R.id.et_codenum, askCode(phone, "13800000003", true));
        // Under the page/ prefix the login reply is not JSON.
        Constantce.testbaseUrl = backend.baseUrl() + "page/";
        phone.findViewById(R.id.bt_phonelogin).performClick();
        waitUntil(() -> "服务器出错,稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // Cleared so the wait below needs a new toast, not the earlier one with the same text.
        ShadowToast.reset();
        TestApp.answering("", 0);
        phone.findViewById(R.id.bt_phonelogin).performClick();
        waitUntil(() -> "服务器出错,稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // JSON arrays: "[]" reads as no reply, "[1]" can't be read as one
        for (String array : new String[] {"[]", "[1]"}) {
            // Each JSON array reply must raise no uncaught exception.
            TestApp.answering(array, 0);
            assertEquals(Collections.emptyList(), TestApp.uncaught(() -> phone.findViewById(R.id.bt_phonelogin).performClick()));
        }
        assertFalse(Constantce.isLogined);
    }

    @Test
    public void aNewNumberRegistersWithTheCopiedInviteCodeAndAPickedRegion() {
        // The screen reads the clipboard and fills in the code after the invitedCode_ prefix,
        // 888888.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText(null, "invitedCode_888888"));
        PhoneLoginActivity phone = phoneScreen();
        assertEquals("888888", text(phone, R.id.et_invideCode));
        // false marks the number as new, so login shows the extra layout with the invite code and
        // region.
        String code = askCode(phone, "13900000701", false);
        type(phone, R.id.et_codenum, code);
        phone.findViewById(R.id.bt_phonelogin).performClick();
        assertEquals(View.VISIBLE, phone.findViewById(R.id.phone_login_morelay).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.ll_phonelogin_lay).getVisibility());
        assertEquals("完善资料", text(phone, R.id.tv_title));

        phone.findViewById(R.id.bt_choosearea).performClick();
        // The positive button accepts the picker's choice, whose district then shows on the
        // button.
        pickRegion(DialogInterface.BUTTON_POSITIVE);
        assertEquals("天河区", text(phone, R.id.tv_choosearea));
        phone.findViewById(R.id.bt_phonemorelogin).performClick();
        waitUntil(phone::isFinishing);
        assertTrue(Constantce.isLogined);
        User user = backend.user("13900000701");
        // The new user gets parentId 1 and the full three-level region path.
        assertEquals(1, user.parentId);
        assertEquals("广东省 广州市 天河区", user.region);
    }

    @Test
    public void registeringWithABadInviteCodeOrARegisteredNumberShowsTheirToasts() {
        PhoneLoginActivity phone = phoneScreen();
        // The code for a registered number is kept for later; a 60-second wait frees the button
        // for the next request.
        String taken = askCode(phone, "13800000003", true);
        seconds(60);
        type(phone, R.id.et_codenum, askCode(phone, "13900000702", false));
        phone.findViewById(R.id.bt_phonelogin).performClick();
        // An unknown invite code gets the invalid-invite toast and registers nothing.
        type(phone, R.id.et_invideCode, "000000");
        phone.findViewById(R.id.bt_phonemorelogin).performClick();
        waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));

        // the number asked for first, with its code
        type(phone, R.id.et_phonenum, "13800000003");
        type(phone, R.id.et_codenum, taken);
        // tv_getInvideCode fills a code that the backend accepts, as in the WeChat test below, so
        // the failure here comes from the number.
        phone.findViewById(R.id.tv_getInvideCode).performClick();
        phone.findViewById(R.id.bt_phonemorelogin).performClick();
        waitUntil(() -> "手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        // No account was created for the number that was only asked about.
        assertNull(backend.user("13900000702"));
        assertFalse(Constantce.isLogined);
    }

    @Test
    public void anAccountWithoutARegionPicksOneAfterTheCodeRequest() {
        // The shared backend user is changed, so its region fields are saved and put back in
        // finally for other tests.
        User user = backend.user("13800000005");
        long province = user.province, city = user.city, district = user.district;
        String region = user.region;
        // With district 0 the account has no region, so the picker opens after the code request.
        user.district = 0;
        try {
            PhoneLoginActivity phone = phoneScreen();
            String code = askCode(phone, "13800000005", true);
            // The negative button closes the picker without picking, so the login tap below opens
            // it again.
            pickRegion(DialogInterface.BUTTON_NEGATIVE);
            type(phone, R.id.et_codenum, code);
            phone.findViewById(R.id.bt_phonelogin).performClick(); // no region yet: the picker again
            pickRegion(DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> "区域添加成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("广东省 广州市 天河区", user.region);
            // Adding the region does not log the user in; the next login tap does.
            assertFalse(Constantce.isLogined);

            phone.findViewById(R.id.bt_phonelogin).performClick();
            waitUntil(phone::isFinishing);
            assertTrue(Constantce.isLogined);
        } finally {
            user.province = province;
            user.city = city;
            user.district = district;
            user.region = region;
        }
    }

    @Test
    public void weChatSignInBindsAPhoneOnceThenLogsInStraightAway() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.bt_wxlogin).performClick();
        // The backend does not know this WeChat code yet, so login finishes and opens the
        // phone-binding screen.
        weChatAnswers("wx-jobs6-bind");
        waitUntil(login::isFinishing);
        PhoneLoginActivity phone = start(PhoneLoginActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("绑定手机号", text(phone, R.id.tv_title));
        type(phone, R.id.et_codenum, askCode(phone, "13800000002", true));
        phone.findViewById(R.id.bt_phonelogin).performClick();
        waitUntil(phone::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding stores the WeChat code on the phone's account.
        assertEquals("wx-jobs6-bind", backend.user("13800000002").wxCode);
        assertTrue(Constantce.isLogined);

        TestApp.backend(); // logged out
        // The first login screen is destroyed and taken out of started before a new one is built.
        destroy(login);
        LoginActivity again = start(LoginActivity.class, null);
        weChatAnswers("wx-jobs6-bind");
        waitUntil(again::isFinishing);
        assertTrue(Constantce.isLogined);
        // A known WeChat code logs in directly, and no further screen is launched.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aFirstWeChatSignInWithANewNumberTakesAnInviteCodeAndRegion() {
        LoginActivity login = start(LoginActivity.class, null);
        weChatAnswers("wx-jobs6-first");
        waitUntil(login::isFinishing);
        PhoneLoginActivity phone = start(PhoneLoginActivity.class, shadowOf(login).getNextStartedActivity());
        // A new number makes the bound account go through invite code and region as in phone
        // registration.
        type(phone, R.id.et_codenum, askCode(phone, "13900000901", false));
        phone.findViewById(R.id.bt_phonelogin).performClick();
        assertEquals("完善资料", text(phone, R.id.tv_title));
        type(phone, R.id.et_invideCode, "000000");
        phone.findViewById(R.id.bt_phonemorelogin).performClick();
        waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));

        phone.findViewById(R.id.tv_getInvideCode).performClick();
        phone.findViewById(R.id.bt_choosearea).performClick();
        pickRegion(DialogInterface.BUTTON_POSITIVE);
        phone.findViewById(R.id.bt_phonemorelogin).performClick();
        waitUntil(phone::isFinishing);
        assertTrue(Constantce.isLogined);
        User user = backend.user("13900000901");
        assertEquals("wx-jobs6-first", user.wxCode);
        // The new account keeps the WeChat code and gets parentId 1 from the filled invite code.
        assertEquals(1, user.parentId);
    }

    @Test
    public void thePrivacyLinkOpensTheWebPageScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_userxieyi).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        WebloadActivity web = start(WebloadActivity.class, next);
        assertEquals("隐私协议", text(web, R.id.tv_title));
        // The web view loads exactly the url the login screen passed.
        assertEquals(next.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webload_lay)).getLastLoadedUrl());
        // the statement is the backend's own page
        String url = Constantce.testbaseUrl + "app/home/statement";
        assertEquals(url, next.getStringExtra("url"));
        // The \A delimiter makes Scanner read the whole response as one token, so the page's full
        // text is searched.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<title>隐私协议</title>"));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent lets Robolectric build a default intent for the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private void destroy(Activity activity) {
        // Iterates over a copy, so removing from started does not break the loop.
        for (ActivityController<?> controller : new ArrayList<>(started)) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                started.remove(controller);
            }
        }
    }

    // The phone screen, opened as the login screen's button opens it.
    private PhoneLoginActivity phoneScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.bt_phonelogin).performClick();
        return start(PhoneLoginActivity.class, shadowOf(login).getNextStartedActivity());
    }

    // Asks for a code for the number and waits until the screen has the answer; returns the code sent.
    private String askCode(PhoneLoginActivity phone, String mobile, boolean registered) {
        // Set to the opposite of the expected answer, so the wait below passes only once the
        // screen has stored the backend's reply.
        PhoneLoginActivity.isRegister = !registered;
        type(phone, R.id.et_phonenum, mobile);
        phone.findViewById(R.id.tv_getCode).performClick();
        waitUntil(() -> PhoneLoginActivity.isRegister == registered);
        // Null when the backend issued no code for the number.
        return backend.captcha(mobile);
    }

    // Waits for the region picker (it opens once the region tree has come) and presses one of its buttons.
    private static void pickRegion(int button) {
        // The picker opens only after the region tree has arrived, so the test waits for a showing
        // dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(button).performClick();
        // Runs the work the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Plays the WeChat app: its answer to the sign-in request, delivered to the app's callback screen.
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK with a code is the successful sign-in reply the callback screen handles.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The extras carry the response, the message content, the SDK version, the sending package
        // and a checksum the SDK checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the SDK's own checksum of the message
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The callback screen finishes once it has handled the reply.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    // Lets the clock run, a second at a time as the countdown ticks.
    private static void seconds(int n) {
        // Pending work runs first, so the countdown is running before time is stepped.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < n; i++) {
            // One second per step, so each tick's update runs before the next.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

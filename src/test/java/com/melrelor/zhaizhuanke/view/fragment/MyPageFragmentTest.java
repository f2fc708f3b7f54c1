/*
 * Checks the my-page tab of the main screen against the backend's data. openMyPage logs in the
 * first account, switches to the tab and waits for the invite code. The tests then read its
 * labels, copy the code to the clipboard and click each entry. Other tests cover an expired token
 * leading to login, the Taobao cart and order rows failing their sign-in, and replies that arrive
 * after the main screen was destroyed. The controller and main fields are shared by the helper,
 * the tests and close, which destroys the controller if a test set it.
 */
package com.melrelor.zhaizhuanke.view.fragment;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.MainActivityNew;
import com.melrelor.zhaizhuanke.view.mypage.GetProfitActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyCollectionActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyOrderMainActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyProfitActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyTeamActivity;
import com.melrelor.zhaizhuanke.view.mypage.NewUserLessionActivity;
import com.melrelor.zhaizhuanke.view.mypage.QuestionActivity;
import com.melrelor.zhaizhuanke.view.mypage.SettingActivity1;
import com.melrelor.zhaizhuanke.view.mypage.SettingActivity2;
import com.melrelor.zhaizhuanke.view.mypage.ShareMainActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {
    /**
     * Kept so tests can compare labels with the backend's user record and lock on the backend.
     */
    private Backend backend;
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew main;

    @Before
    public void start() throws Exception {
        backend = TestApp.backend();
    }

    // Logged in, the main screen's my-page tab, once its data has come.
    private TextView openMyPage() throws Exception {
        TestApp.login("13800000001");
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_mypage).performClick();
        TextView code = main.findViewById(R.id.tv_recomand);
        // The invite code appearing shows the tab's data reply has been applied, so the other
        // labels are read only after this.
        waitUntil(() -> code.getText().toString().contains("888888"));
        return code;
    }

    @Test
    public void myPageShowsTheUserCopiesTheInviteCodeAndOpensEachEntry() throws Exception {
        openMyPage();
        assertEquals("店长小王", text(R.id.tv_userName));
        assertEquals("驴掌柜", text(R.id.tv_userLeval));
        // The label is built from the backend's record for this account, so 3 collections must
        // show as 3 followed by the label's suffix.
        assertEquals(backend.user("13800000001").collections.size() + "个喜欢", text(R.id.tv_collectedNum));
        assertNotEquals("0.00", text(R.id.tv_priceCount));
        assertNotEquals("0.00", text(R.id.tv_allcash));
        // The regex wants a currency sign, digits, a dot and digits, e.g. ￥12.50; a bare number
        // fails.
        assertTrue(text(R.id.tv_cangetCash).matches("￥\\d+\\.\\d+"));

        main.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("888888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制邀请码到剪切板", ShadowToast.getTextOfLatestToast());

        // Empties the queue of started activities so each click below reads its own intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // ids and screens are parallel arrays; the header image leads to the first settings screen
        // and the settings row to the second.
        int[] ids = {R.id.im_header, R.id.rl_myorder_tag, R.id.rl_mygroup_tag, R.id.rl_getRich_tag, R.id.rl_invide_tag,
                R.id.rl_cashresh, R.id.rl_mycolloction, R.id.rl_setnewuser, R.id.rl_setquestion, R.id.rl_setting};
        Class<?>[] screens = {SettingActivity1.class, MyOrderMainActivity.class, MyTeamActivity.class, MyProfitActivity.class,
                ShareMainActivity.class, GetProfitActivity.class, MyCollectionActivity.class, NewUserLessionActivity.class,
                QuestionActivity.class, SettingActivity2.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anExpiredSessionOnMyPageOpensLogin() throws Exception {
        TestApp.login("13800000001");
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        main = controller.get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The token is changed after setup, so only the requests made after the tab click carry
        // the changed value.
        Constantce.appToken = "expired";
        main.findViewById(R.id.rb_mypage).performClick();
        // peek leaves the intent in the queue for the assertion below.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void taobaoCartAndOrdersAskTheTradeSdkToSignInFirst() throws Exception {
        openMyPage();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        for (int id : new int[]{R.id.rl_taobaocar, R.id.rl_taobaoorder}) {
            // Reset for each row so each assertion sees its own click's toast; the expected text
            // ends with a space.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("淘宝授权失败 ", ShadowToast.getTextOfLatestToast());
            // A failed sign-in must start no screen.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void repliesThatComeAfterTheMainScreenClosedAreDropped() throws Exception {
        TestApp.login("13800000001");
        List<Throwable> thrown = TestApp.uncaught(() -> {
            // the stand-in answers once the screen is gone: the member center and my page asked before
            synchronized (backend) {
                ActivityController<MainActivityNew> closed = Robolectric.buildActivity(MainActivityNew.class).setup();
                // Clicking my page makes that tab ask too, so both fragments have requests
                // outstanding when the screen is destroyed.
                closed.get().findViewById(R.id.rb_mypage).performClick();
                closed.pause().stop().destroy();
            }
        });
        // Any throwable may be reported, but none may have a frame in either fragment's class or
        // its inner and anonymous classes, which share the name prefix.
        for (Throwable e : thrown) {
            for (StackTraceElement at : e.getStackTrace()) {
                assertFalse(at.getClassName(), at.getClassName().startsWith(MyPageFragment.class.getName())
                        || at.getClassName().startsWith(UserCenterFragment.class.getName()));
            }
        }
    }

    @After
    public void close() {
        // Null when a test never built the screen; a screen that was built is destroyed here even
        // after a failed assertion.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Reads a label of the current main screen; valid only once main is set.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the privileges tab of the main screen against the backend from TestApp. It checks the
 * categories and entries listed, the screens that entries and the order button start, the login
 * redirect after signing out, and that a late or non-JSON answer causes no crash. openTab switches
 * to the tab, waits for categories and lays the list out. tap then searches one category row's
 * nested list for a title and returns the intent that was started. Each test logs in first and
 * builds its own MainActivityNew.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.fragment.UserPrivilegeFragment;
import com.melrelor.zhaizhuanke.view.mypage.MyPrivilegeOrderListActivity;
import com.melrelor.zhaizhuanke.view.privilegepage.BuyQuan365Activity;
import com.melrelor.zhaizhuanke.view.privilegepage.CridictCardListActivity;
import com.melrelor.zhaizhuanke.view.privilegepage.PayInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeTabTest {
    /**
     * Kept so the crash test can lock on it and read its base URL.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    /** The privileges tab of the main screen, with its categories once the server answered. */
    static RecyclerView openTab(MainActivityNew main) {
        main.findViewById(R.id.rb_superenter).performClick();
        RecyclerView list = main.findViewById(R.id.lv_userprivilege);
        // Categories arrive asynchronously; the poll ends once the adapter reports at least one.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The list is laid out before rows are read, since getChildAt returns only row views the
        // RecyclerView has created.
        TestApp.layout(list, 6000);
        return list;
    }

    /** Taps the entry so titled in a category row; returns the screen it started. */
    static Intent tap(MainActivityNew main, RecyclerView list, int row, String title) {
        // row is a child index; it matches the adapter position because the list has just been
        // laid out from the top.
        RecyclerView entries = list.getChildAt(row).findViewById(R.id.lv_privilege);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // The first entry whose title text matches is clicked; reading its intent also removes
            // it from the started-activity queue.
            if (title.equals(text(entries.getChildAt(i), R.id.tv_itemuserpri))) {
                entries.getChildAt(i).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // If the row has no entry with that title, the test fails here.
        throw new AssertionError("no entry " + title);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theTabShowsCategoriesWithTheirEntriesAndOpensTheirScreens() throws Exception {
        TestApp.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        RecyclerView list = openTab(main);

        // The backend answers with two categories, and the 365 entry passes entryId 1 and its tips
        // text as extras.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("生活特权", text(list.getChildAt(0), R.id.tv_userprivilege_itemtag));
        assertEquals("金融特权", text(list.getChildAt(1), R.id.tv_userprivilege_itemtag));
        Intent buy = tap(main, list, 0, "365券");
        assertEquals(BuyQuan365Activity.class.getName(), screen(buy));
        assertEquals(1, buy.getIntExtra("entryId", -1));
        assertEquals("最多只可购买10张", buy.getStringExtra("privilegeTips"));
        assertEquals(PayInActivity.class.getName(), screen(tap(main, list, 1, "话费充值")));

        // im_privilegecar opens the privilege order list.
        main.findViewById(R.id.im_privilegecar).performClick();
        assertEquals(MyPrivilegeOrderListActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void theCreditCardEntryOpensItsScreen() throws Exception {
        TestApp.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        Intent card = tap(main, openTab(main), 1, "信用卡");

        // The captured intent is used to build CridictCardListActivity, so the test checks the
        // screen it actually produces.
        CridictCardListActivity screen = Robolectric.buildActivity(CridictCardListActivity.class, card).setup().get();
        assertEquals("信用卡", text(screen, R.id.tv_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_credictcard).getVisibility());
    }

    @Test
    public void signedOutTheTabAndItsEntriesOpenLogin() throws Exception {
        TestApp.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        RecyclerView list = openTab(main);
        // signing out as the app does; the other tabs' requests went out with the session already
        Constantce.appToken = "";
        Constantce.isLogined = false;
        // With both statics cleared, tapping an entry starts LoginActivity instead of the entry's
        // screen.
        assertEquals(LoginActivity.class.getName(), screen(tap(main, list, 0, "365券")));

        main.findViewById(R.id.rb_business).performClick();
        // Drains every intent queued so far, so the next one read can only come from selecting the
        // privileges tab again.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.rb_superenter).performClick();
        Intent[] next = new Intent[1];
        // The redirect on reselecting the tab may come later, so the test polls for it.
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), screen(next[0]));
    }

    @Test
    public void theTabLeftBeforeItsAnswerCameOrAnsweredNotInJsonDoesNotCrash() throws Exception {
        TestApp.login("13800000001");
        // TestApp.uncaught gathers throwables that escape while the action runs.
        List<Throwable> crashes = TestApp.uncaught(() -> {
            synchronized (backend) { // the stand-in answers once the screen is gone
                ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class).setup();
                main.get().findViewById(R.id.rb_superenter).performClick();
                main.pause().stop().destroy();
            }
            // Points the app's base URL at the backend's page/ path, so the second activity's tab
            // request gets an answer that is not JSON.
            Constantce.testbaseUrl = backend.baseUrl() + "page/";
            Robolectric.buildActivity(MainActivityNew.class).setup().get().findViewById(R.id.rb_superenter).performClick();
        });
        // Only throwables whose stack trace names UserPrivilegeFragment count; that filtered list
        // must end up empty.
        crashes.removeIf(e -> !Arrays.toString(e.getStackTrace()).contains(UserPrivilegeFragment.class.getName()));
        assertEquals(Collections.emptyList(), crashes);
    }
}

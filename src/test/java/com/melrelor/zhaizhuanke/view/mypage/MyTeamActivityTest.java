/*
 * Robolectric tests of the team screen and its member search, run against the backend that
 * TestApp.backend() prepares before each test. Screen data arrives from background loads, so
 * checks poll with waitUntil instead of asserting at once. ShadowSleepingClock makes each
 * background SystemClock.sleep block on one shared semaphore, so a test moves the notice loop on
 * by exactly one step for each permit it releases. After each test the permits are drained, and
 * every thread of a nested MyTeamActivity class is interrupted and joined, so no loop runs on into
 * the next test.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.ListScreens;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyTeamActivityTest.ShadowSleepingClock.class)
public class MyTeamActivityTest {

    /**
     * Robolectric's SystemClock.sleep returns at once, which would spin the team screen's notice loop: here a worker
     * thread waits until the test lets the time pass, and an interrupt ends it quietly.
     */
    @Implements(SystemClock.class)
    public static class ShadowSleepingClock extends ShadowPausedSystemClock {
        /**
         * Static and starting with no permits, so it is shared by all tests: each off-main sleep
         * waits here for one release, and an unused permit would let a later loop skip a wait.
         */
        static final Semaphore passes = new Semaphore(0);

        @Implementation
        protected static void sleep(long millis) {
            // The main looper thread keeps the paused clock's sleep, which moves the fake time on;
            // blocking it on the semaphore would hang the test, since the releases come from that
            // same thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                passes.acquire();
            } catch (InterruptedException e) {
                // ThreadDeath is unchecked, so it leaves sleep's callers without a throws clause,
                // and a thread group's default uncaught-exception handler prints nothing for it.
                throw new ThreadDeath();
            }
        }
    }

    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    @After
    public void stopNoticeLoops() throws InterruptedException {
        // Drained first so a permit that one test released but no loop used cannot carry over.
        ShadowSleepingClock.passes.drainPermits();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A class name that starts with the activity's name plus "$" marks a thread class
            // nested in MyTeamActivity; all other threads are left alone.
            if (t.getClass().getName().startsWith(MyTeamActivity.class.getName() + "$")) {
                t.interrupt();
                // Waits at most two seconds per thread, so a thread that ignores the interrupt
                // cannot hang the teardown.
                t.join(2000);
            }
        }
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    // the texts of a switcher's two views (Robolectric's ViewAnimator does not say which one is shown)
    private static String shown(TextSwitcher s) {
        // Both children are joined with "|" so that a contains check passes whichever of the two
        // holds the newest notice.
        return text(s.getChildAt(0)) + "|" + text(s.getChildAt(1));
    }

    private static RecyclerView tier(MyTeamActivity a, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // positions 0, 1 and 2 give the all, first-tier and second-tier pages; the page's fragment
        // must already exist.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_teamviewer + ":" + i)
                .getView().findViewById(R.id.lv_myteam);
    }

    @Test
    public void teamShowsItsHeadNoticesTiersAndAMembersDetails() throws Exception {
        TestApp.login("13800000001");
        MyTeamActivity a = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // The header is filled after a background load, so the test waits on the member count
        // before it reads the rank and inviter labels.
        waitUntil(() -> text(a.findViewById(R.id.tv_myteam_num)).equals("4人"));
        assertEquals("1位", text(a.findViewById(R.id.tv_paibang_num)));
        assertEquals("我的邀请人：", text(a.findViewById(R.id.tv_myinvider)));
        // the newest members' notices, one after another
        TextSwitcher notices = a.findViewById(R.id.ts_message);
        // One permit lets exactly one sleep of the notice thread return, so each release followed
        // by a wait advances the switcher by one notice.
        ShadowSleepingClock.passes.release();
        waitUntil(() -> shown(notices).contains("陈陈加入了团队"));
        ShadowSleepingClock.passes.release();
        waitUntil(() -> shown(notices).contains("大刘加入了团队"));

        // all, first-tier and second-tier members
        waitUntil(() -> tier(a, 0).getAdapter() != null);
        // Each tier list holds its members plus one trailing row, the bottom line checked below:
        // four members give five items.
        assertEquals(4 + 1, tier(a, 0).getAdapter().getItemCount());
        // A tier header click turns the pager, whose page fragment and adapter only appear later,
        // hence the wait before counting.
        a.findViewById(R.id.rl_firstteam).performClick();
        waitUntil(() -> tier(a, 1).getAdapter() != null);
        assertEquals(2 + 1, tier(a, 1).getAdapter().getItemCount());
        a.findViewById(R.id.rl_secteam).performClick();
        waitUntil(() -> tier(a, 2).getAdapter() != null);
        assertEquals(2 + 1, tier(a, 2).getAdapter().getItemCount());

        // Back to the first page so that its rows are the ones read below.
        a.findViewById(R.id.rl_defaultteam).performClick();
        RecyclerView all = tier(a, 0);
        // Rows get view holders only after a layout pass, so the test waits until position 0 is
        // bound.
        waitUntil(() -> all.findViewHolderForAdapterPosition(0) != null);
        View row = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小李", text(row.findViewById(R.id.tv_membername)));
        assertEquals("邀请人：店长小王", text(row.findViewById(R.id.tv_myteam_invider)));
        // fewer than ten: the list ends with its bottom line
        all.scrollToPosition(4);
        waitUntil(() -> all.findViewHolderForAdapterPosition(4) != null);
        assertEquals(View.VISIBLE, all.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ll_myteambottom).getVisibility());

        // A row click opens a dialog with the member's codes and total earnings, read here from
        // the latest dialog.
        row.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rl_teamroot);
        assertEquals("100002", text(dialog.findViewById(R.id.tv_recomandcode)));
        assertEquals("li002", text(dialog.findViewById(R.id.tv_wxcode)));
        assertEquals("￥13.49", text(dialog.findViewById(R.id.tv_all_money)));

        // the title bar's search opens the team search
        a.findViewById(R.id.tv_search).performClick();
        // getNextStartedActivity takes the intent off the queue, so each started screen is checked
        // once.
        assertEquals(MyTemSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchShowsTheMembersFoundOrSaysThereIsNoSuchUser() throws Exception {
        TestApp.login("13800000001");
        MyTemSearchActivity a = Robolectric.buildActivity(MyTemSearchActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.lv_myteamsearch);
        ((EditText) a.findViewById(R.id.et_searchmyteam)).setText("阿");
        a.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // One match plus the trailing row gives two items.
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertEquals("阿芳", text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_membername)));
        // the box also takes a phone number
        ((EditText) a.findViewById(R.id.et_searchmyteam)).setText("13800000005");
        a.findViewById(R.id.tv_search).performClick();
        // The earlier results also had two items, so the wait checks the first name as well, to be
        // sure the new search replaced them.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null
                && "陈陈".equals(text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_membername))));

        ((EditText) a.findViewById(R.id.et_searchmyteam)).setText("无此人");
        a.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> "搜索不到相关用户".equals(ShadowToast.getTextOfLatestToast()));
        // After a search with no result only the trailing row is left: one item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutASessionTheTeamScreensOpenLogin() {
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take and
        // check it.
        waitUntil(() -> shadowOf(team).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());

        MyTemSearchActivity search = Robolectric.buildActivity(MyTemSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_searchmyteam)).setText("阿");
        search.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNoticeLoopEndsWithItsScreen() throws Exception {
        TestApp.login("13800000001");
        ActivityController<MyTeamActivity> team = Robolectric.buildActivity(MyTeamActivity.class).setup();
        // The loop thread starts after setup; waiting for it keeps the final empty check from
        // passing before the loop ever began.
        waitUntil(() -> !noticeLoops().isEmpty());
        // The screen is torn down while its loop is blocked in sleep; the single permit released
        // next lets that sleep return, after which the loop thread is expected to end.
        team.pause().stop().destroy();
        ShadowSleepingClock.passes.release();
        waitUntil(() -> noticeLoops().isEmpty());
    }

    /**
     * Lists the live threads of nested MyTeamActivity classes, with the same name match the
     * teardown uses.
     */
    private static List<Thread> noticeLoops() {
        List<Thread> loops = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(MyTeamActivity.class.getName() + "$") && t.isAlive()) {
                loops.add(t);
            }
        }
        return loops;
    }

    @Test
    public void aFailedTeamListLoadStopsThePullSpinnerAndALaterPullShowsTheList() throws Exception {
        TestApp.login("13800000001");
        // Kept so that the base URL can be put back after TestApp.offline(), which the later
        // assignment shows it changes.
        String online = Constantce.testbaseUrl;
        TestApp.offline();
        MyTeamActivity a = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        RecyclerView all = tier(a, 0);
        // ListScreens.pull starts a pull-to-refresh on the list and returns its layout; the
        // spinner must stop even though the load fails.
        SwipeRefreshLayout swipe = ListScreens.pull(all);
        waitUntil(() -> !swipe.isRefreshing());

        // With the URL put back, the second pull reaches the backend.
        Constantce.testbaseUrl = online;
        ListScreens.pull(all);
        waitUntil(() -> !swipe.isRefreshing());
        // Four members plus the trailing row.
        assertEquals(4 + 1, all.getAdapter().getItemCount());
    }

    @Test
    public void aFailedSearchPullOrLoadMoreEndsAndTheNextSearchReplacesTheList() throws Exception {
        TestApp.login("13800000001");
        String online = Constantce.testbaseUrl;
        MyTemSearchActivity a = Robolectric.buildActivity(MyTemSearchActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.lv_myteamsearch);
        // a list area shorter than a row, so that the rows found scroll
        a.findViewById(R.id.sw_myteamsearch).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
        EditText box = a.findViewById(R.id.et_searchmyteam);
        box.setText("阿");
        a.findViewById(R.id.tv_search).performClick();
        // The adapter is set once the first results arrive.
        waitUntil(() -> list.getAdapter() != null);

        // From here on requests fail, both for the pull and for the next-page load.
        TestApp.offline();
        SwipeRefreshLayout swipe = ListScreens.pull(list);
        waitUntil(() -> !swipe.isRefreshing());
        ListScreens.scrollToEnd(list); // asks for the next page, which fails too
        // A failed next-page load leaves no state to poll, so a fixed wait gives it time to finish
        // before the next search.
        Thread.sleep(300);

        Constantce.testbaseUrl = online;
        box.setText("13800000005");
        a.findViewById(R.id.tv_search).performClick();
        // Two items were shown before as well, so the first name is checked to be sure the new
        // search replaced the list.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null
                && "陈陈".equals(text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_membername))));
    }
}

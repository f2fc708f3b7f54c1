/*
 * Robolectric tests of the rankings screen, which has three tabs (sales, invites, team), each a
 * pager fragment with its own list and "get more" button. Each test starts the shared backend and
 * builds the activity. Tests that need it point Constantce.testbaseUrl at a failing path or switch
 * to offline mode, then restore it. Because every tab loads asynchronously, the tests wait on view
 * text, adapter counts or per-tab log tags. The parallel arrays TABS and LISTS pair each tab
 * button with its list by index. One test runs its own backend with more users than fit on one
 * page, to exercise paging.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.ListScreens;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPaiBangActivityTest {
    /**
     * Shared backend started before each test. Its users can be edited directly to shape what the
     * server returns.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    /**
     * Reads a view's text. This throws if the id does not name a TextView on the screen.
     */
    private static String text(MyPaiBangActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View page(MyPaiBangActivity a, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment for tab i. It returns null if that page has not been created yet.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mypaibang_viewpager + ":" + i).getView();
    }

    /**
     * TABS[i] and LISTS[i] refer to the same tab, so loops can click a tab and then read its list
     * at the same index.
     */
    private static final int[] TABS = {R.id.rl_sale, R.id.rl_invidenum, R.id.rl_teamnum};
    private static final int[] LISTS = {R.id.lv_pb_sale, R.id.lv_pb_invide, R.id.lv_pb_teamnum};

    /** Waits until each tab has had this many replies, and lets the last ones reach the screen. */
    private static void replies(int n, String... tags) throws InterruptedException {
        for (String tag : tags) {
            // Each tab writes a log line under its own tag for every reply, so the log count tells
            // how many replies have come back.
            waitUntil(() -> ShadowLog.getLogsForTag(tag).size() == n);
        }
        // The reply's UI update is posted to the main looper. The short sleep lets it be posted,
        // and idling then runs it before the test goes on.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    /** A stand-in of the test's own with six users more than the seeded five, signed in there as the first. */
    private static Backend elevenUsers() throws IOException {
        // Every URL the app builds now goes to this backend, so it must be stopped by the test
        // that made it.
        Backend own = Backend.start(0);
        Constantce.testbaseUrl = own.baseUrl();
        // Loops i = 1 to 7: the first six register 13900000001 to 13900000006, and the seventh
        // logs in 13800000001. appToken is overwritten on each pass, so the session that stays is
        // that last login.
        for (int i = 1; i <= 7; i++) {
            String mobile = i < 7 ? "1390000000" + i : "13800000001";
            JSONObject body = new JSONObject();
            body.put("mobile", mobile);
            // A captcha is requested first, then read back from the backend, before register or
            // login is called.
            TestApp.call("app/security/captcha", body.toJSONString());
            body.put("captcha", own.captcha(mobile));
            body.put("invitedCode", "888888");
            String data = TestApp.call(i < 7 ? "app/security/register" : "app/security/login", body.toJSONString()).getString("data");
            Constantce.appToken = JSON.parseObject(data, LoginRespBean.class).getZZKLVToken();
        }
        return own;
    }

    @Test
    public void threeRankingsShowTheTopThreeMyLineAndMorePages() throws Exception {
        TestApp.login("13800000001");
        // 本期 counts from the first of this month: two of the team joined just before it, two on it
        Calendar month = Calendar.getInstance();
        // Midnight on the first of this month. Setting milliseconds to zero is needed because
        // Calendar.set leaves them at their current value.
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        month.set(Calendar.MILLISECOND, 0);
        // One millisecond before the month starts, so 13800000002 and 13800000004 fall outside
        // this period, while 13800000003 and 13800000005 fall inside it.
        backend.user("13800000002").createTime = month.getTimeInMillis() - 1;
        backend.user("13800000003").createTime = month.getTimeInMillis();
        backend.user("13800000004").createTime = month.getTimeInMillis() - 1;
        backend.user("13800000005").createTime = month.getTimeInMillis();
        ActivityController<MyPaiBangActivity> controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
        MyPaiBangActivity a = controller.get();
        // The first-place name appears only once the sales reply has been bound, so every
        // assertion after this reads loaded data.
        waitUntil(() -> text(a, R.id.tv_paibang_name_1).equals("第一名:店长小王"));
        assertEquals("本期销量", text(a, R.id.tv_paibanglast2tips));
        String mySales = text(a, R.id.tv_bottomleijixiaoliang);
        assertEquals("销量:" + mySales, text(a, R.id.tv_sales1));
        // The signed-in user holds first place in sales, so the bottom rank shows "1".
        assertEquals("1", text(a, R.id.tv_bottomleijipaiming));
        RecyclerView sales = page(a, 0).findViewById(R.id.lv_pb_sale);
        waitUntil(() -> sales.getAdapter() != null);
        // the list sits below the podium, off a small screen: its first row is bound by hand
        RecyclerView.ViewHolder holder = sales.getAdapter().createViewHolder(sales, 0);
        sales.getAdapter().bindViewHolder(holder, 0);
        View first = holder.itemView;
        assertEquals("1.", ((TextView) first.findViewById(R.id.tv_pb_sort)).getText().toString());
        // The list's first row shows the same sales figure as the bottom bar.
        assertEquals(mySales, ((TextView) first.findViewById(R.id.tv_pb_num)).getText().toString());
        // all users fit on the first page: the next one is empty
        page(a, 0).findViewById(R.id.tv_pbgetmore).performClick();
        // The toast confirms that a second page was requested and came back empty.
        waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.rl_invidenum).performClick();
        waitUntil(() -> text(a, R.id.tv_paibanglast2tips).equals("本期邀请"));
        assertEquals("第一名:店长小王", text(a, R.id.tv_paibang_name_1));
        // The podium's first-place line shows the bottom bar's figure on this tab as well.
        assertEquals("销量:" + text(a, R.id.tv_bottomleijixiaoliang), text(a, R.id.tv_sales1));

        a.findViewById(R.id.rl_teamnum).performClick();
        // The wait also checks for "2" in the bottom bar: two team members joined on or after the
        // first of the month.
        waitUntil(() -> text(a, R.id.tv_paibanglast2tips).equals("本期团队") && text(a, R.id.tv_bottomsale).equals("2"));
        assertEquals("第一名:店长小王", text(a, R.id.tv_paibang_name_1));
        assertEquals("销量:" + text(a, R.id.tv_bottomleijixiaoliang), text(a, R.id.tv_sales1));

        // back on the sales tab, the header shows the sales figures again
        a.findViewById(R.id.rl_sale).performClick();
        waitUntil(() -> text(a, R.id.tv_bottomleijixiaoliang).equals(mySales));
        assertEquals("销量:" + mySales, text(a, R.id.tv_sales1));
        // Tearing the activity down stops its pending work from running into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutASessionRankingsOpenLogin() {
        // No login has happened, so the screen has no session.
        ActivityController<MyPaiBangActivity> controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
        MyPaiBangActivity a = controller.get();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void rankingsWhoseFirstLoadFailedFillOnAPullOrAGetMore() throws Exception {
        TestApp.login("13800000001");
        // A base path the backend does not serve, so the first load on every tab fails.
        Constantce.testbaseUrl = backend.baseUrl() + "gone/";
        ActivityController<MyPaiBangActivity> controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
        MyPaiBangActivity a = controller.get();
        // Clicking the tabs creates their pages, so all three lists start loading against the
        // failing path.
        a.findViewById(R.id.rl_invidenum).performClick();
        a.findViewById(R.id.rl_teamnum).performClick();
        // Waits for exactly one failed reply per tab before the base URL is restored.
        replies(1, "getMyPaibangSaleData", "getMyPaibangInviderNum", "getMyPaiBangTeamNum");
        Constantce.testbaseUrl = backend.baseUrl();
        for (int id : LISTS) {
            RecyclerView list = a.findViewById(id);
            SwipeRefreshLayout swipe = ListScreens.pull(list);
            waitUntil(() -> !swipe.isRefreshing() && list.getAdapter() != null);
            // After a successful pull, each list holds five rows, one per user on the shared
            // backend.
            assertEquals(5, list.getAdapter().getItemCount());
        }
        controller.pause().stop().destroy();

        // a tap on "get more" with no list yet shows the first page
        Constantce.testbaseUrl = backend.baseUrl() + "gone/";
        controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
        MyPaiBangActivity b = controller.get();
        // Waits until the sales tag has logged three times, all while the base path still fails.
        replies(3, "getMyPaibangSaleData");
        Constantce.testbaseUrl = backend.baseUrl();
        // With no list loaded yet, "get more" loads the first page instead of a next one.
        page(b, 0).findViewById(R.id.tv_pbgetmore).performClick();
        RecyclerView sales = b.findViewById(R.id.lv_pb_sale);
        waitUntil(() -> sales.getAdapter() != null && sales.getAdapter().getItemCount() == 5);
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedPullStopsItsSpinnerAndAFailedGetMoreKeepsItsPage() throws Exception {
        // This backend has eleven users, one more than a page of ten.
        Backend own = elevenUsers();
        ActivityController<MyPaiBangActivity> controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
        MyPaiBangActivity a = controller.get();
        for (int i = 0; i < 3; i++) {
            a.findViewById(TABS[i]).performClick();
            RecyclerView list = a.findViewById(LISTS[i]);
            // Each tab first shows a full page of ten rows.
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
            // an answer that is not JSON
            Constantce.testbaseUrl = own.baseUrl() + "page/";
            SwipeRefreshLayout swipe = ListScreens.pull(list);
            // The pull stops spinning even though the reply could not be parsed.
            waitUntil(() -> !swipe.isRefreshing());
            TestApp.offline();
            // This fails while offline, and the eleventh row must not be added.
            page(a, i).findViewById(R.id.tv_pbgetmore).performClick();
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            Constantce.testbaseUrl = own.baseUrl();
            page(a, i).findViewById(R.id.tv_pbgetmore).performClick();
            // Once the network is back, the same tap loads the eleventh row, so the failed tap
            // left the page number unchanged.
            waitUntil(() -> list.getAdapter().getItemCount() == 11);
        }
        controller.pause().stop().destroy();
        own.stop();
    }

    @Test
    public void leavingBeforeTheRankingsAnswerThrowsNothing() throws Exception {
        TestApp.login("13800000001");
        // Collects any exceptions thrown on other threads while the block runs, so a late reply
        // that crashes can be caught.
        List<Throwable> thrown = TestApp.uncaught(() -> {
            // the stand-in answers once the screen is gone
            synchronized (backend) {
                ActivityController<MyPaiBangActivity> controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
                controller.get().findViewById(R.id.rl_invidenum).performClick();
                controller.get().findViewById(R.id.rl_teamnum).performClick();
                controller.pause().stop().destroy();
            }
        });
        // The list of throwables is the failure message, so any crash shows up in the test output.
        assertTrue(thrown.toString(), thrown.isEmpty());
    }
}

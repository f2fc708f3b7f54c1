/*
 * Drives the message summary screen and one kind's message list against the test backend, whose
 * per-user message lists the tests edit directly before a screen opens. Replies arrive
 * asynchronously, so each check polls with waitUntil instead of asserting straight after setup.
 * The summary test covers the newest message per kind and the unread markers. The list tests cover
 * ordering, marking as read, paging, pull-to-refresh, and recovery when Constantce.testbaseUrl is
 * switched offline or to a page that is not JSON.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static com.melrelor.zhaizhuanke.view.ListScreens.footer;
import static com.melrelor.zhaizhuanke.view.ListScreens.pull;
import static com.melrelor.zhaizhuanke.view.ListScreens.row;
import static com.melrelor.zhaizhuanke.view.ListScreens.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Messages: the summary of the four kinds and a kind's list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private Backend backend;

    @Before
    public void backend() throws Exception {
        // Held so tests can read and change a user's messages, which the screens load on their
        // next request.
        backend = TestApp.backend();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theSummaryShowsEachKindsNewestMessageAndAKindOpensItsList() throws Exception {
        TestApp.login("13800000001");
        NoticeMainActivity summary = Robolectric.buildActivity(NoticeMainActivity.class, new Intent()).setup().get();
        // The placeholder text stays until the summary reply lands, so its disappearance marks the
        // end of the load.
        waitUntil(() -> !"暂无消息".equals(text(summary, R.id.tv_notice_1)));
        assertEquals("您有一笔新订单，预估佣金￥9.42", text(summary, R.id.tv_notice_1));
        assertEquals("订单9001000000已退款，扣除佣金0.8元", text(summary, R.id.tv_notice_2));
        assertEquals("新人教程已上线，快去看看吧", text(summary, R.id.tv_notice_4));
        // Kind 1 still has an unread message here, so its marker shows until its row is tapped.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.tv_notice1Tips).getVisibility());

        summary.findViewById(R.id.rl_notice_sale).performClick();
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("noticeType", 0));
        // The marker is already hidden right after the tap, before any list screen runs, so the
        // summary hides it itself.
        assertEquals(View.GONE, summary.findViewById(R.id.tv_notice1Tips).getVisibility());

        // all read but an older system message: only that one is new
        for (JSONObject m : backend.user("13800000001").messages) {
            m.put("read", true);
        }
        backend.user("13800000001").messages.add(message(4, "较早的未读通知", 2, false));
        backend.user("13800000001").messages.add(message(4, "今天的已读通知", 0, true));
        NoticeMainActivity again = Robolectric.buildActivity(NoticeMainActivity.class, new Intent()).setup().get();
        // Kind 4 now holds an unread message two days old and a read one from today, yet the older
        // unread one is shown, so the summary picks the newest unread message rather than the
        // newest message.
        waitUntil(() -> "较早的未读通知".equals(text(again, R.id.tv_notice_4)));
        // Every kind 2 message is read, so the kind falls back to the placeholder and its marker
        // stays hidden.
        assertEquals("暂无消息", text(again, R.id.tv_notice_2));
        assertEquals(View.GONE, again.findViewById(R.id.tv_notice2Tips).getVisibility());
    }

    private static JSONObject message(int type, String content, int daysAgo, boolean read) {
        JSONObject m = new JSONObject();
        m.put("msgType", type);
        m.put("content", content);
        // The L suffix keeps the product in long: 34 days is 2,937,600,000 ms, which is past the
        // int limit.
        m.put("createTime", System.currentTimeMillis() - daysAgo * 86400000L);
        m.put("read", read);
        return m;
    }

    @Test
    public void aKindListsItsUnreadNewestFirstThenPagesThroughTheRestAndPullReloads() throws Exception {
        TestApp.login("13800000005");
        backend.user("13800000005").messages.add(message(1, "今天的新订单", 0, false));
        for (int i = 0; i < 25; i++) {
            // These are 25 read messages, 10 to 34 days old, added after one unread one from
            // today; the account already holds one more unread kind 1 message, checked at row 1.
            backend.user("13800000005").messages.add(message(1, "早先的消息" + i, 10 + i, true));
        }
        NoticeDetailActivity list = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("noticeType", 1)).setup().get();
        assertEquals("销售佣金", text(list, R.id.tv_title));
        RecyclerView rows = list.findViewById(R.id.lv_notice);
        // two unread, the first page of twenty read ones, the footer
        waitUntil(() -> rows.getAdapter().getItemCount() == 23);
        assertEquals("今天的新订单", content(rows, 0));
        assertEquals("您有一笔新订单，预估佣金￥10.62", content(rows, 1));
        assertEquals("早先的消息0", content(rows, 2));
        for (JSONObject m : backend.user("13800000005").messages) {
            // Opening the list marks every kind 1 message read on the backend.
            assertTrue(m.getIntValue("msgType") != 1 || m.getBooleanValue("read"));
        }
        assertEquals("正在加载更多数据...", footer(rows));

        scrollToEnd(rows);
        // 28 is 2 + all 25 read + footer, and the footer then reports no more data.
        waitUntil(() -> rows.getAdapter().getItemCount() == 28);
        assertEquals("没有更多数据了", footer(rows));

        pull(rows);
        // After the pull everything is read, so only the first page of 20 plus the footer comes
        // back, newest first.
        waitUntil(() -> rows.getAdapter().getItemCount() == 21);
        assertEquals("今天的新订单", content(rows, 0));
        scrollToEnd(rows);
        waitUntil(() -> rows.getAdapter().getItemCount() == 28);
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAFailedPullStopsTheSpinner() throws Exception {
        TestApp.login("13800000004");
        // Dropping the account's own kind 2 messages leaves exactly the 25 added ones, all read,
        // so the count is 20 + footer.
        backend.user("13800000004").messages.removeIf(m -> m.getIntValue("msgType") == 2);
        for (int i = 0; i < 25; i++) {
            backend.user("13800000004").messages.add(message(2, "早先的消息" + i, 10 + i, true));
        }
        NoticeDetailActivity list = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("noticeType", 2)).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_notice);
        // none unread: the first page of twenty read ones, the footer
        waitUntil(() -> rows.getAdapter().getItemCount() == 21);
        String online = Constantce.testbaseUrl;
        TestApp.offline();
        scrollToEnd(rows);
        // Putting the saved base URL back makes the next page request reach the server again.
        Constantce.testbaseUrl = online;
        waitUntil(() -> {
            // Scrolling again inside the poll keeps asking for the page that failed, until 25 rows
            // + footer show.
            scrollToEnd(rows);
            return rows.getAdapter().getItemCount() == 26;
        });
        // Row 24 is the last and oldest message, 34 days old.
        assertEquals("早先的消息24", content(rows, 24));

        // a pull that fails on the network, then one answered by a page that is not JSON
        TestApp.offline();
        SwipeRefreshLayout swipe = pull(rows);
        waitUntil(() -> !swipe.isRefreshing());
        // Both failing pulls must still stop the refresh spinner.
        Constantce.testbaseUrl = online + "page/";
        pull(rows);
        waitUntil(() -> !swipe.isRefreshing());
    }

    private static String content(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_noticecontent)).getText().toString();
    }

    @Test
    public void anEmptySummaryReplyCrashesNothing() throws Exception {
        TestApp.answering("", 0);
        // The empty reply comes from TestApp.answering; uncaught collects what is thrown while the
        // screen is built, and an empty list means nothing was thrown.
        assertEquals(Collections.emptyList(), TestApp.uncaught(() -> Robolectric.buildActivity(NoticeMainActivity.class, new Intent()).setup()));
    }

    @Test
    public void loggedOutTheSummaryAndAListOpenLogin() {
        NoticeMainActivity summary = Robolectric.buildActivity(NoticeMainActivity.class, new Intent()).setup().get();
        // No login was made, so each screen starts LoginActivity; this is polled because the start
        // follows the screen's own check.
        waitUntil(() -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        NoticeDetailActivity list = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("noticeType", 4)).setup().get();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}

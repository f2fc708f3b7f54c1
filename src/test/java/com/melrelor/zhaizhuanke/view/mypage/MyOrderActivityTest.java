/*
 * Robolectric tests for the Taobao order screen, which is reached from MyOrderMainActivity and has
 * all, unsettled and settled tabs in a view pager. openTaobaoOrders() builds the screen from the
 * intent the main screen starts. tab() finds a tab's fragment by its pager tag and waits for its
 * first answer, and dragAtTheEnd() starts a load-more with touch events. Tests that add orders
 * keep the user's backend order list in stored and a copy in seeded, and restore() puts the copy
 * back after each test.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.ListScreens;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    private List<JSONObject> stored;
    private List<JSONObject> seeded;

    @Before
    public void backend() throws Exception {
        // Called before any screen opens; the backend it returns is not kept here.
        TestApp.backend();
    }

    @After
    public void restore() {
        // Only tests that call elevenMoreOrders() set stored, so for the others it is still null.
        if (stored != null) {
            stored.clear();
            stored.addAll(seeded);
        }
    }

    private MyOrderActivity openTaobaoOrders() {
        MyOrderMainActivity main = Robolectric.buildActivity(MyOrderMainActivity.class).setup().get();
        // The privilege-order row is clicked and its intent taken first, so the next started
        // intent is the one from the Taobao row.
        main.findViewById(R.id.ll_privilegeorder).performClick();
        assertEquals(MyPrivilegeOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_tborder).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyOrderActivity.class, next).setup().get();
    }

    // The page of a tab, once its first answer is shown.
    private static View tab(MyOrderActivity activity, int i) {
        // The pager is laid out first so its fragments are attached and the tag lookup can find
        // them.
        TestApp.layout(activity.findViewById(R.id.myorder_viewpager), 1920);
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myorder_viewpager + ":" + i).getView();
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.lv_order)).getAdapter() != null
                || page.findViewById(R.id.rl_noorder).getVisibility() == View.VISIBLE);
        TestApp.layout(page, 1920);
        return page;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void taobaoOrdersShowInAllUnsettledAndSettledTabs() throws Exception {
        TestApp.login("13800000004");
        MyOrderActivity activity = openTaobaoOrders();

        RecyclerView all = tab(activity, 0).findViewById(R.id.lv_order);
        // Counts are written as orders + 1 because the adapter adds one footer row after the
        // orders, the row that later shows the load-more tip.
        assertEquals(1 + 1, all.getAdapter().getItemCount());
        assertEquals("淘宝", text(all, 0, R.id.tv_orderchanel));
        assertEquals("订单号： 9001000011", text(all, 0, R.id.tv_ordernum));
        assertEquals("付款153.80元", text(all, 0, R.id.tv_myorderpay));
        assertEquals("返还12.3元", text(all, 0, R.id.tv_myorderfan));
        assertEquals(View.VISIBLE, all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_orderbottom).getVisibility());

        // The tab labels switch pages; this user has no unsettled order, so that tab shows its
        // empty view and hides the order list layout.
        activity.findViewById(R.id.tv_noget_order).performClick();
        View unsettled = tab(activity, 1);
        assertEquals(View.VISIBLE, unsettled.findViewById(R.id.rl_noorder).getVisibility());
        assertEquals(View.GONE, unsettled.findViewById(R.id.ll_order).getVisibility());

        activity.findViewById(R.id.tv_geted_order).performClick();
        RecyclerView settled = tab(activity, 2).findViewById(R.id.lv_order);
        assertEquals("订单号： 9001000011", text(settled, 0, R.id.tv_ordernum));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        elevenMoreOrders();
        RecyclerView all = tab(openTaobaoOrders(), 0).findViewById(R.id.lv_order);
        // Page one holds ten orders plus the footer; row 0 is 9100000010, the last one added, so
        // orders come newest first.
        assertEquals(10 + 1, all.getAdapter().getItemCount());
        assertEquals("订单号： 9100000010", text(all, 0, R.id.tv_ordernum));
        // The footer shows the loading tip while page two is fetched; page two brings the
        // remaining two of the twelve orders (eleven added and one seeded).
        dragAtTheEnd(all);
        assertEquals("正在加载更多数据...", text(all, 10, R.id.tv_loadmoretip));
        waitUntil(() -> all.getAdapter().getItemCount() == 12 + 1);

        // A third drag gets an empty page: the count stays at 12 + 1 and the footer changes to the
        // no-more tip. The list is laid out inside the wait so the footer is read after it
        // rebinds.
        dragAtTheEnd(all);
        waitUntil(() -> {
            TestApp.layout(all, 1920);
            return "没有更多数据了".equals(text(all, 12, R.id.tv_loadmoretip));
        });
        assertEquals(12 + 1, all.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRefreshOrLoadMoreStopsAndTheNextLoadGetsTheNextPage() throws Exception {
        elevenMoreOrders();
        View page = tab(openTaobaoOrders(), 0);
        RecyclerView all = page.findViewById(R.id.lv_order);
        SwipeRefreshLayout sw = page.findViewById(R.id.sw_order);
        // While offline, both the pull refresh and the load-more fail; the sleep and the looper
        // idle let them finish before the URL is put back.
        String online = Constantce.testbaseUrl;
        TestApp.offline();
        ListScreens.pull(sw);
        waitUntil(() -> !sw.isRefreshing());

        dragAtTheEnd(all);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Constantce.testbaseUrl = online;
        // The next drag must fetch page two, neither page one again nor page three: row 10 holds
        // 9100000000, the oldest added order, which comes first after page one's ten.
        dragAtTheEnd(all);
        waitUntil(() -> all.getAdapter().getItemCount() == 12 + 1);
        TestApp.layout(all, 1920);
        assertEquals("订单号： 9100000000", text(all, 10, R.id.tv_ordernum));
    }

    // Signed in as a user with eleven orders more than seeded: the first ten on page one, newest first.
    private void elevenMoreOrders() throws Exception {
        stored = TestApp.backend().user("13800000005").tbOrders;
        TestApp.login("13800000005");
        // seeded is copied before the additions, so restore() removes them.
        seeded = new ArrayList<>(stored);
        for (int i = 0; i < 11; i++) {
            // Each order is copied from the first stored one through its JSON text, giving a
            // separate object; only tradeId changes, to 9100000000 + i for i from 0 to 10.
            JSONObject order = JSONObject.parseObject(stored.get(0).toJSONString());
            order.put("tradeId", 9100000000L + i);
            stored.add(order);
        }
    }

    // The list scrolled to its end, then a finger's slow drag upwards, let go without a fling.
    private static void dragAtTheEnd(RecyclerView list) {
        // Scrolling to the last position puts the footer on screen, so the drag starts at the end
        // of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.layout(list, 1920);
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 1500 to 900 and then stays at 900 for another 500 ms before
        // lifting, so the up event has no speed left and no fling starts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 500, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 500, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 500, 900, 0));
    }
}

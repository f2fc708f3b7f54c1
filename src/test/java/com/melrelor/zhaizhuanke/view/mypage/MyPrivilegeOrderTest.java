/*
 * Robolectric tests of the list and detail screens for entry orders, run against the shared
 * backend. The list pages ten orders at a time and adds a footer row, so the adapter always holds
 * one more item than there are orders. The helpers lay the list out at a fixed height, open a
 * row's detail through the intent the list started, scroll to the end to load the next page, and
 * read the footer text. Failures are produced by switching offline or pointing
 * Constantce.testbaseUrl at bad paths, and each test checks that spinners stop and paging
 * recovers.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.ListScreens;
import com.melrelor.zhaizhuanke.view.WebloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyPrivilegeOrderTest {
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    @After
    public void zone() {
        // Passing null restores the JVM's initial default zone, undoing what afternoon() set so
        // later tests are not affected.
        TimeZone.setDefault(null);
    }

    /** Sets the phone's time zone so that the time falls at three in the afternoon. */
    private static void afternoon(long time) {
        // Milliseconds in a day. The long literal keeps the multiplication from overflowing int.
        long day = 24 * 3600 * 1000L;
        // The offset is (15h − time mod day + day) mod day. For example, if time mod day is 20h,
        // the offset is (15 − 20 + 24) mod 24 = 19h, and 20h + 19h = 39h, which is 15h the next
        // day. The offset is under a day, so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) ((15 * 3600 * 1000L - time % day + day) % day), "afternoon"));
    }

    /**
     * Only orders with an entryId count as entry orders. Other orders the user has are skipped.
     */
    private List<JSONObject> entryOrders(String mobile) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : backend.user(mobile).orders) {
            if (o.containsKey("entryId")) {
                l.add(o);
            }
        }
        return l;
    }

    /** Logs in a user with eleven orders, one more than a page; returns how many. */
    private int elevenOrders() throws Exception {
        TestApp.login("13800000003");
        // Keeps submitting one-item orders until the user has at least eleven, which is one more
        // than a page.
        while (entryOrders("13800000003").size() < 11) {
            TestApp.call("app/order/orderMain/submitEntryOrder", "{\"entryType\":1,\"goodsId\":\"11\",\"count\":1,\"payType\":1}");
        }
        return entryOrders("13800000003").size();
    }

    /**
     * Waits for rows + 1 items because the list always ends with a footer row.
     */
    private static MyPrivilegeOrderListActivity list(int rows) {
        MyPrivilegeOrderListActivity list = Robolectric.buildActivity(MyPrivilegeOrderListActivity.class).setup().get();
        RecyclerView orders = list.findViewById(R.id.lv_privilegeorder);
        // as on a phone, the first frame comes before the server's answer
        TestApp.layout(orders, 6000);
        waitUntil(() -> orders.getAdapter().getItemCount() == rows + 1);
        TestApp.layout(orders, 6000);
        return list;
    }

    /** The detail of an order, as its row in the list opens it. */
    private static MyPrivilegeOrderDetailActivity detail(MyPrivilegeOrderListActivity list, JSONObject order) {
        RecyclerView rows = list.findViewById(R.id.lv_privilegeorder);
        TestApp.layout(rows, 6000);
        // The last child is the footer, so it is not checked. Only rows that have been laid out
        // can be matched.
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            if (text(rows.getChildAt(i), R.id.tv_mypriordernum).equals("订单号: " + order.getString("orderSn"))) {
                rows.getChildAt(i).performClick();
                MyPrivilegeOrderDetailActivity screen = Robolectric.buildActivity(MyPrivilegeOrderDetailActivity.class,
                        shadowOf(list).getNextStartedActivity()).setup().get();
                RecyclerView goods = screen.findViewById(R.id.lv_myorderdetail);
                waitUntil(() -> goods.getAdapter().getItemCount() > 0);
                TestApp.layout(goods, 6000);
                return screen;
            }
        }
        // Fails the test when no laid-out row shows that order number.
        throw new AssertionError("no row for " + order);
    }

    /** Scrolled to its end, the list asks for the next page. */
    private static void scrollToEnd(RecyclerView rows) {
        // Jumping to the last item and then nudging the list by 10 pixels makes a scroll event
        // happen at the end, which triggers the next-page load.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestApp.layout(rows, 6000);
        rows.smoothScrollBy(0, 10);
        rows.stopScroll();
    }

    private static String footer(RecyclerView rows) {
        TestApp.layout(rows, 6000);
        // The footer is the last laid-out child, so it can only be read when the list is at its
        // end.
        return text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_loadmoretip);
    }

    @Test
    public void theOrdersAndAnOrdersDetailShowGoodsCodesLinksPayTimeAndRefund() throws Exception {
        TestApp.login("13800000001");
        List<JSONObject> orders = entryOrders("13800000001");
        // The first page shows at most ten orders.
        MyPrivilegeOrderListActivity list = list(Math.min(10, orders.size()));
        JSONObject paid = null, refunded = null;
        // When several orders share a status, the last one in the list is the one kept.
        for (JSONObject o : orders) {
            paid = o.getIntValue("orderStatus") == 201 ? o : paid;
            refunded = o.getIntValue("orderStatus") == 502 ? o : refunded;
        }

        // Sets the zone before the detail opens, so the screen and the expected SimpleDateFormat
        // below both use the same default zone.
        afternoon(paid.getLongValue("payTime"));
        MyPrivilegeOrderDetailActivity screen = detail(list, paid);
        assertEquals(paid.getString("orderSn"), text(screen, R.id.tv_mypriordernum));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(paid.getLongValue("payTime")), text(screen, R.id.tv_mypriorder_time));
        // The refund status line is hidden for an order that was paid and not refunded.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_mypriorder_status).getVisibility());
        RecyclerView goods = screen.findViewById(R.id.lv_myorderdetail);
        assertEquals(2, goods.getAdapter().getItemCount());
        long indate = paid.getJSONArray("goodsList").getJSONObject(0).getLongValue("indate");
        assertEquals("保质期至" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(indate), text(goods.getChildAt(0), R.id.tv_quantime));
        String code = paid.getJSONArray("goodsList").getJSONObject(0).getString("detail");
        assertEquals(code, text(goods.getChildAt(0), R.id.tv_duihuanma));
        goods.getChildAt(0).findViewById(R.id.tv_priordercopy).performClick();
        assertEquals("已复制兑换码到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the code on the system clipboard as well as showing a toast.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen = detail(list, refunded);
        assertEquals("退款状态: 退款成功", text(screen, R.id.tv_mypriorder_status));
        // Refund times use a different pattern from the pay time shown above.
        assertEquals("时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(refunded.getLongValue("refundTime")), text(screen, R.id.tv_orderquittime));
        assertEquals("原因: 不想要了", text(screen, R.id.tv_tuikuanreson));
        assertEquals("金额: ￥99.0", text(screen, R.id.tv_tuikuanAmount));
        goods = screen.findViewById(R.id.lv_myorderdetail);
        // For this order, the first item's detail is a link, and the tap opens it in the web
        // screen.
        goods.getChildAt(0).findViewById(R.id.tv_clicklink).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebloadActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(refunded.getJSONArray("goodsList").getJSONObject(0).getString("detail"), link.getStringExtra("url"));
    }

    @Test
    public void noOrdersShowTheEmptyPageAndMoreThanTenComeInPagesToTheEnd() throws Exception {
        TestApp.login("13800000002");
        MyPrivilegeOrderListActivity empty = Robolectric.buildActivity(MyPrivilegeOrderListActivity.class).setup().get();
        // With no orders, the empty page is shown and the list is hidden.
        waitUntil(() -> empty.findViewById(R.id.rl_emptypage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.lv_privilegeorder).getVisibility());

        int all = elevenOrders();
        RecyclerView rows = list(10).findViewById(R.id.lv_privilegeorder);
        // While more pages remain, the footer shows the loading text.
        assertEquals("正在加载更多数据...", footer(rows));
        scrollToEnd(rows);
        waitUntil(() -> rows.getAdapter().getItemCount() == all + 1);
        scrollToEnd(rows);
        // After the last page, the footer changes its text, and another scroll adds no rows.
        waitUntil(() -> footer(rows).equals("没有更多数据了"));
        assertEquals(all + 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void anOrderClosedBeforeItsDetailCameIsLeftAlone() throws Exception {
        TestApp.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPrivilegeOrderDetailActivity.class)
                .putExtra("orderSn", entryOrders("13800000001").get(0).getString("orderSn"));
        // Holding the backend's monitor keeps it from answering until the first screen has been
        // destroyed.
        synchronized (backend) { // the stand-in answers once the screen is closed
            Robolectric.buildActivity(MyPrivilegeOrderDetailActivity.class, intent).setup().pause().stop().destroy();
        }
        // opened again, it fills; by then the closed one's answer came too
        RecyclerView goods = Robolectric.buildActivity(MyPrivilegeOrderDetailActivity.class, intent).setup().get()
                .findViewById(R.id.lv_myorderdetail);
        waitUntil(() -> goods.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aPullOrAPageThatFailsStopsItsSpinnerAndThePageComesOnTheNextScroll() throws Exception {
        int all = elevenOrders();
        RecyclerView rows = list(10).findViewById(R.id.lv_privilegeorder);
        // a scroll to the end while the pull is on its way
        SwipeRefreshLayout swipe = ListScreens.pull(rows);
        scrollToEnd(rows);
        waitUntil(() -> !swipe.isRefreshing());
        // 11 means ten orders plus the footer, so the scroll made during the pull did not add the
        // second page.
        assertEquals(11, rows.getAdapter().getItemCount());

        // a pull that fails on the network, one that the server answers without data, one not in JSON
        TestApp.offline();
        ListScreens.pull(rows);
        waitUntil(() -> !swipe.isRefreshing());
        for (String answer : new String[]{"gone/", "page/"}) {
            Constantce.testbaseUrl = backend.baseUrl() + answer;
            ListScreens.pull(rows);
            waitUntil(() -> !swipe.isRefreshing());
        }

        // the second page fails on the network, and comes on the next scroll
        TestApp.offline();
        // This page request fails offline. The sleep and looper idle let the failure finish before
        // the next scroll tries again.
        scrollToEnd(rows);
        Constantce.testbaseUrl = backend.baseUrl();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        scrollToEnd(rows);
        // The retried scroll brings in every order, so the count becomes all + 1.
        waitUntil(() -> rows.getAdapter().getItemCount() == all + 1);
    }
}

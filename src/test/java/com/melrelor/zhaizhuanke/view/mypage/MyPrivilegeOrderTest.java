package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.view.WebloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPrivilegeOrderTest {
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    private List<JSONObject> entryOrders(String mobile) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : backend.user(mobile).orders) {
            if (o.containsKey("entryId")) {
                l.add(o);
            }
        }
        return l;
    }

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
        throw new AssertionError("no row for " + order);
    }

    /** Scrolled to its end, the list asks for the next page. */
    private static void scrollToEnd(RecyclerView rows) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestApp.layout(rows, 6000);
        rows.smoothScrollBy(0, 10);
        rows.stopScroll();
    }

    private static String footer(RecyclerView rows) {
        TestApp.layout(rows, 6000);
        return text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_loadmoretip);
    }

    @Test
    public void theOrdersAndAnOrdersDetailShowGoodsCodesLinksPayTimeAndRefund() throws Exception {
        TestApp.login("13800000001");
        List<JSONObject> orders = entryOrders("13800000001");
        MyPrivilegeOrderListActivity list = list(Math.min(10, orders.size()));
        JSONObject paid = null, refunded = null;
        for (JSONObject o : orders) {
            paid = o.getIntValue("orderStatus") == 201 ? o : paid;
            refunded = o.getIntValue("orderStatus") == 502 ? o : refunded;
        }

        MyPrivilegeOrderDetailActivity screen = detail(list, paid);
        assertEquals(paid.getString("orderSn"), text(screen, R.id.tv_mypriordernum));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 hh:mm:ss").format(paid.getLongValue("payTime")), text(screen, R.id.tv_mypriorder_time));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_mypriorder_status).getVisibility());
        RecyclerView goods = screen.findViewById(R.id.lv_myorderdetail);
        assertEquals(2, goods.getAdapter().getItemCount());
        String code = paid.getJSONArray("goodsList").getJSONObject(0).getString("detail");
        assertEquals(code, text(goods.getChildAt(0), R.id.tv_duihuanma));
        goods.getChildAt(0).findViewById(R.id.tv_priordercopy).performClick();
        assertEquals("已复制兑换码到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen = detail(list, refunded);
        assertEquals("退款状态: 退款成功", text(screen, R.id.tv_mypriorder_status));
        assertEquals("原因: 不想要了", text(screen, R.id.tv_tuikuanreson));
        assertEquals("金额: ￥99.0", text(screen, R.id.tv_tuikuanAmount));
        goods = screen.findViewById(R.id.lv_myorderdetail);
        goods.getChildAt(0).findViewById(R.id.tv_clicklink).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebloadActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(refunded.getJSONArray("goodsList").getJSONObject(0).getString("detail"), link.getStringExtra("url"));
    }

    @Test
    public void noOrdersShowTheEmptyPageAndMoreThanTenComeInPagesToTheEnd() throws Exception {
        TestApp.login("13800000002");
        MyPrivilegeOrderListActivity empty = Robolectric.buildActivity(MyPrivilegeOrderListActivity.class).setup().get();
        waitUntil(() -> empty.findViewById(R.id.rl_emptypage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.lv_privilegeorder).getVisibility());

        TestApp.login("13800000003");
        while (entryOrders("13800000003").size() < 11) {
            TestApp.call("app/order/orderMain/submitEntryOrder", "{\"entryType\":1,\"goodsId\":\"11\",\"count\":1,\"payType\":1}");
        }
        int all = entryOrders("13800000003").size();
        RecyclerView rows = list(10).findViewById(R.id.lv_privilegeorder);
        assertEquals("正在加载更多数据...", footer(rows));
        scrollToEnd(rows);
        waitUntil(() -> rows.getAdapter().getItemCount() == all + 1);
        scrollToEnd(rows);
        waitUntil(() -> footer(rows).equals("没有更多数据了"));
        assertEquals(all + 1, rows.getAdapter().getItemCount());
    }
}

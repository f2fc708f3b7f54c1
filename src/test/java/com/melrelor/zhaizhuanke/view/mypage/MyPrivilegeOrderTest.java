package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.WebloadActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPrivilegeOrderTest {
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** Scrolled to its end, the list asks for the next page. */
    private static void scrollToEnd(MyPrivilegeOrderListActivity list, RecyclerView rows) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(list.getWindow().getDecorView());
        rows.smoothScrollBy(0, 10);
        rows.stopScroll();
    }

    private static String footer(MyPrivilegeOrderListActivity list, RecyclerView rows) {
        layout(list.getWindow().getDecorView());
        return text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_loadmoretip);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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

    /** The detail screen of an order, as its row in the list opens it. */
    private static MyPrivilegeOrderDetailActivity detail(MyPrivilegeOrderListActivity list, String orderSn) {
        RecyclerView rows = list.findViewById(R.id.lv_privilegeorder);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.tv_mypriordernum) != null && text(row, R.id.tv_mypriordernum).equals("订单号: " + orderSn)) {
                row.performClick();
                Intent intent = shadowOf(list).getNextStartedActivity();
                MyPrivilegeOrderDetailActivity screen = Robolectric.buildActivity(MyPrivilegeOrderDetailActivity.class, intent).setup().get();
                RecyclerView goods = screen.findViewById(R.id.lv_myorderdetail);
                waitUntil(() -> goods.getAdapter().getItemCount() > 0);
                layout(screen.getWindow().getDecorView());
                return screen;
            }
        }
        throw new AssertionError("no row for " + orderSn);
    }

    @Test
    public void theOrdersListAndADetailShowGoodsCodesLinksPayTimeAndRefund() throws Exception {
        TestApp.login("13800000001");
        MyPrivilegeOrderListActivity list = Robolectric.buildActivity(MyPrivilegeOrderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_privilegeorder);
        List<JSONObject> orders = entryOrders("13800000001");
        waitUntil(() -> rows.getAdapter().getItemCount() == Math.min(10, orders.size()) + 1);
        layout(list.getWindow().getDecorView());
        JSONObject paid = null, refunded = null;
        for (JSONObject o : orders) {
            paid = o.getIntValue("orderStatus") == 201 ? o : paid;
            refunded = o.getIntValue("orderStatus") == 502 ? o : refunded;
        }

        MyPrivilegeOrderDetailActivity screen = detail(list, paid.getString("orderSn"));
        assertEquals(paid.getString("orderSn"), text(screen.getWindow().getDecorView(), R.id.tv_mypriordernum));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 hh:mm:ss").format(new Date(paid.getLongValue("payTime"))), text(screen.getWindow().getDecorView(), R.id.tv_mypriorder_time));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_mypriorder_status).getVisibility());
        RecyclerView goods = screen.findViewById(R.id.lv_myorderdetail);
        assertEquals(2, goods.getAdapter().getItemCount());
        String code = paid.getJSONArray("goodsList").getJSONObject(0).getString("detail");
        assertEquals(code, text(goods.getChildAt(0), R.id.tv_duihuanma));
        goods.getChildAt(0).findViewById(R.id.tv_priordercopy).performClick();
        assertEquals("已复制兑换码到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen = detail(list, refunded.getString("orderSn"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_mypriorder_status).getVisibility());
        assertEquals("退款状态: 退款成功", text(screen.getWindow().getDecorView(), R.id.tv_mypriorder_status));
        assertEquals("原因: 不想要了", text(screen.getWindow().getDecorView(), R.id.tv_tuikuanreson));
        assertEquals("金额: ￥99.0", text(screen.getWindow().getDecorView(), R.id.tv_tuikuanAmount));
        goods = screen.findViewById(R.id.lv_myorderdetail);
        assertEquals(View.VISIBLE, goods.getChildAt(0).findViewById(R.id.tv_clicklink).getVisibility());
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
        OkHttpClient http = new OkHttpClient();
        while (entryOrders("13800000003").size() < 11) {
            http.newCall(new Request.Builder().url(Constantce.testbaseUrl + "app/order/orderMain/submitEntryOrder").header("ZZKLVToken", Constantce.appToken)
                    .post(RequestBody.create(MediaType.parse("application/json"), "{\"entryType\":1,\"goodsId\":\"11\",\"count\":1,\"payType\":1}")).build()).execute().close();
        }
        int all = entryOrders("13800000003").size();
        MyPrivilegeOrderListActivity list = Robolectric.buildActivity(MyPrivilegeOrderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_privilegeorder);
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals("正在加载更多数据...", footer(list, rows));

        scrollToEnd(list, rows);
        waitUntil(() -> rows.getAdapter().getItemCount() == all + 1);
        scrollToEnd(list, rows);
        waitUntil(() -> footer(list, rows).equals("没有更多数据了"));
        assertEquals(all + 1, rows.getAdapter().getItemCount());
    }
}

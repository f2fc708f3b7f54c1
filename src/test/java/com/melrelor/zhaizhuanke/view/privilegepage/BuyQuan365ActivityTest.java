package com.melrelor.zhaizhuanke.view.privilegepage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.mypay.AlipayAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuyQuan365ActivityTest {
    private Backend backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    @After
    public void close() {
        // the page listens for events that a later test's dialog sends
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** The coupon screen as the privileges tab opens it, with its goods loaded. */
    private BuyQuan365Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyQuan365Activity.class)
                .putExtra("privilegeTips", "最多只可购买10张").putExtra("entryId", 1);
        ActivityController<BuyQuan365Activity> controller = Robolectric.buildActivity(BuyQuan365Activity.class, intent).setup();
        opened.add(controller);
        BuyQuan365Activity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.quan_pager);
        waitUntil(() -> pager.getAdapter() != null);
        return activity;
    }

    static String text(BuyQuan365Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(BuyQuan365Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /** Buys with the chosen way of payment; returns the order the server stored. */
    static JSONObject pay(BuyQuan365Activity activity, List<JSONObject> orders, int way) {
        int before = orders.size();
        activity.findViewById(R.id.bt_buyquan).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals(text(activity, R.id.tv_buyquantotal), ((TextView) choose.findViewById(R.id.tv_cashtips)).getText().toString());
        ShadowLooper.idleMainLooper();
        choose.findViewById(way).performClick();
        waitUntil(() -> orders.size() > before);
        return orders.get(before);
    }

    @Test
    public void aShopkeeperBuysCouponsWithinStockAndAtMostTenAndPays() throws Exception {
        TestApp.login("13800000001");
        BuyQuan365Activity activity = open();
        ViewPager pager = activity.findViewById(R.id.quan_pager);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("365券", text(activity, R.id.tv_quantypename));
        assertEquals("365券月卡", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_buyquan_itemtitle)).getText().toString());
        // ten in stock, two of them sold already
        assertEquals("最多只可购买8张", text(activity, R.id.tv_buyquan_content1));
        click(activity, R.id.tv_buynum_add, 9);
        assertEquals("8", text(activity, R.id.tv_buynum));
        assertEquals("￥79.20", text(activity, R.id.tv_buyquantotal));

        pager.setCurrentItem(1);
        assertEquals("最多只可购买10张", text(activity, R.id.tv_buyquan_content1));
        assertEquals("￥792.00", text(activity, R.id.tv_buyquantotal));
        click(activity, R.id.tv_buynum_add, 5);
        click(activity, R.id.tv_buynum_reduce, 1);
        assertEquals("9", text(activity, R.id.tv_buynum));

        List<JSONObject> orders = backend.user("13800000001").orders;
        JSONObject order = pay(activity, orders, R.id.ll_alipay);
        assertEquals("12", order.getString("goodsId"));
        assertEquals(9, order.getIntValue("count"));
        assertEquals(1, order.getIntValue("payType"));
        assertEquals(891.0, order.getDoubleValue("actualPrice"), 0.001);
        // Alipay's SDK answers here, unpaid
        waitUntil(() -> !ShadowLog.getLogsForTag("resultStatus").isEmpty());
        assertNotEquals("9000", ShadowLog.getLogsForTag("resultStatus").get(0).msg);
        assertNotEquals("订单支付成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.getIntValue("orderStatus"));
        AlipayAnswer.paid(activity);
        waitUntil(() -> "订单支付成功!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(2, pay(activity, orders, R.id.ll_wxpay).getIntValue("payType"));
        // the WeChat SDK got the pay request; WeChat is not installed here
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSoldOutCouponCantBeBoughtAndAnOrdinaryMemberIsOfferedTheUpgrade() throws Exception {
        TestApp.login("13800000002");
        BuyQuan365Activity activity = open();
        ViewPager pager = activity.findViewById(R.id.quan_pager);

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_quannone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_buynum).getVisibility());
        activity.findViewById(R.id.bt_buyquan).performClick();
        assertEquals("此券已抢光,无法购买", ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(0);
        activity.findViewById(R.id.bt_buyquan).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("最多只可购买10张", ((TextView) tips.findViewById(R.id.tv_userpermisstips)).getText().toString());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.rl_bottom).getVisibility());
        tips.findViewById(R.id.tv_goshengji).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests of the coupon purchase page for a logged-in member. open() starts the page
 * with the tips and entry extras and waits for the pager's coupons; pay() taps buy, checks that
 * the payment dialog repeats the page's total, picks a way to pay and returns the order the
 * backend stored. The count is capped by the remaining stock and by ten, and is lowered when a
 * page with less stock is shown. A sold-out coupon can't be bought, and the second member gets a
 * tips dialog offering an upgrade.
 */
package com.melrelor.zhaizhuanke.view.privilegepage;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuyQuan365ActivityTest {
    private Backend backend;
    /**
     * Set by open() and used by the teardown, so each test must call open().
     */
    private ActivityController<BuyQuan365Activity> controller;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    @After
    public void close() {
        // the page listens for the upgrade event that a later test's tips send
        controller.pause().stop().destroy();
    }

    /** The coupon page as the privileges tab opens it, its goods loaded, for a member logged in. */
    private BuyQuan365Activity open(String mobile) throws Exception {
        TestApp.login(mobile);
        // privilegeTips is the text the tips dialog shows later; entryId is passed as the
        // privileges tab passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyQuan365Activity.class)
                .putExtra("privilegeTips", "最多只可购买10张").putExtra("entryId", 1);
        controller = Robolectric.buildActivity(BuyQuan365Activity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.quan_pager);
        waitUntil(() -> pager.getAdapter() != null);
        return controller.get();
    }

    private static void click(BuyQuan365Activity page, int id, int times) {
        for (int i = 0; i < times; i++) {
            page.findViewById(id).performClick();
        }
    }

    /** Buys, choosing the way of payment in the dialog; returns the order the server stored. */
    private static JSONObject pay(BuyQuan365Activity page, List<JSONObject> orders, int way) {
        int before = orders.size();
        page.findViewById(R.id.bt_buyquan).performClick();
        // Runs pending main-looper work so that the payment dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals(text(page, R.id.tv_buyquantotal), text(choose.getWindow().getDecorView(), R.id.tv_cashtips));
        choose.findViewById(way).performClick();
        // The backend stores the order asynchronously, so the list size is polled; the new order
        // is the first past the old size.
        waitUntil(() -> orders.size() > before);
        return orders.get(before);
    }

    @Test
    public void aShopkeeperBuysWithinStockAndAtMostTenAndPays() throws Exception {
        BuyQuan365Activity page = open("13800000001");
        ViewPager pager = page.findViewById(R.id.quan_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("365券", text(page, R.id.tv_quantypename));
        // ten in stock, two of them sold already
        assertEquals("最多只可购买8张", text(page, R.id.tv_buyquan_content1));
        // Nine taps would pass the limit, so the count stops at 8: ten in stock less two sold.
        click(page, R.id.tv_buynum_add, 9);
        assertEquals("8", text(page, R.id.tv_buynum));
        // 79.20 is 8 × 9.90.
        assertEquals("￥79.20", text(page, R.id.tv_buyquantotal));

        pager.setCurrentItem(1);
        assertEquals("最多只可购买10张", text(page, R.id.tv_buyquan_content1));
        // The count of 8 carries over to the second coupon: 8 × 99.00 = 792.00.
        assertEquals("￥792.00", text(page, R.id.tv_buyquantotal));
        // Five taps would reach 13 but stop at the cap of 10; one reduce leaves 9.
        click(page, R.id.tv_buynum_add, 5);
        click(page, R.id.tv_buynum_reduce, 1);
        assertEquals("9", text(page, R.id.tv_buynum));

        List<JSONObject> orders = backend.user("13800000001").orders;
        JSONObject order = pay(page, orders, R.id.ll_alipay);
        assertEquals("12", order.getString("goodsId"));
        assertEquals(9, order.getIntValue("count"));
        // payType 1 marks the first way of paying, and 2 the second.
        assertEquals(1, order.getIntValue("payType"));
        // Alipay's SDK answers here, unpaid
        waitUntil(() -> !ShadowLog.getLogsForTag("resultStatus").isEmpty());
        assertNotEquals("9000", ShadowLog.getLogsForTag("resultStatus").get(0).msg);
        assertNotEquals("订单支付成功!", ShadowToast.getTextOfLatestToast());
        // AlipayAnswer.paid(page) hands the page a paid answer, after which the success toast is
        // expected.
        AlipayAnswer.paid(page);
        waitUntil(() -> "订单支付成功!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(2, pay(page, orders, R.id.ll_wxpay).getIntValue("payType"));
        // the WeChat SDK got the pay request; WeChat is not installed here
        waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }

    @Test
    public void aSoldOutCouponCantBeBoughtAndAnOrdinaryMemberIsOfferedTheUpgrade() throws Exception {
        BuyQuan365Activity page = open("13800000002");
        ViewPager pager = page.findViewById(R.id.quan_pager);
        // The third coupon is sold out: the sold-out note shows and the count row is hidden.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_quannone).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_buynum).getVisibility());
        page.findViewById(R.id.bt_buyquan).performClick();
        assertEquals("此券已抢光,无法购买", ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(0);
        page.findViewById(R.id.bt_buyquan).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // This member gets the tips dialog with the privilegeTips text and the upgrade bar.
        assertEquals("最多只可购买10张", text(tips.getWindow().getDecorView(), R.id.tv_userpermisstips));
        assertEquals(View.VISIBLE, tips.findViewById(R.id.rl_bottom).getVisibility());
        tips.findViewById(R.id.tv_goshengji).performClick();
        // Choosing the upgrade closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCountAboveTheStockOfTheNextCouponComesDownToIt() throws Exception {
        BuyQuan365Activity page = open("13800000001");
        ViewPager pager = page.findViewById(R.id.quan_pager);
        pager.setCurrentItem(1);
        click(page, R.id.tv_buynum_add, 9);
        // Ten is the cap on the second coupon.
        assertEquals("10", text(page, R.id.tv_buynum));

        pager.setCurrentItem(0);
        assertEquals("最多只可购买8张", text(page, R.id.tv_buyquan_content1));
        // Showing the first coupon, with 8 left, lowers the count from 10 to 8 and the total to 8
        // × 9.90 = 79.20.
        assertEquals("8", text(page, R.id.tv_buynum));
        assertEquals("￥79.20", text(page, R.id.tv_buyquantotal));
    }
}

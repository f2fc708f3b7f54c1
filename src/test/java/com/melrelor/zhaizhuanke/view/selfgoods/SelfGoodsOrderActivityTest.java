/*
 * Drives the package order screen under Robolectric against the in-memory backend that TestApp
 * provides. It checks what the screen shows, which order it submits and how pay answers end it.
 * Each test logs in a seeded user and adds any missing addresses through the same API call the
 * address form uses. It then opens the screen with a packageId extra and waits for the package
 * title to load. A submit is detected by the backend user's order list growing, and the new entry
 * is checked field by field. Every screen opened is recorded so that teardown can destroy it.
 */
package com.melrelor.zhaizhuanke.view.selfgoods;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.mypay.AlipayAnswer;
import com.melrelor.zhaizhuanke.view.mypage.EditGoodsAddrListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfGoodsOrderActivityTest {
    /**
     * Set before each test from TestApp.backend(). Its user() lists are read directly to check
     * what the screen sent.
     */
    private Backend backend;
    /**
     * Every order screen controller a test builds, through open() or by hand as in the error test,
     * so close() can end each one.
     */
    private final List<ActivityController<SelfGoodsOrderActivity>> opened = new ArrayList<>();

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    @After
    public void close() {
        // the screen waits for pay events that a later test sends
        for (ActivityController<SelfGoodsOrderActivity> c : opened) {
            // Runs the lifecycle down in order (pause, stop, destroy) so each screen ends as
            // Android would end it.
            c.pause().stop().destroy();
        }
    }

    /** Adds an address for the logged-in user, as the address form sends it. */
    static void addAddress(String receiver, int isDefault) throws Exception {
        // Province, city and district are ids of one region path, and the address line the screen
        // shows is built from their names. isDefault 1 marks the address the screen is expected to
        // preselect.
        JSONObject a = new JSONObject();
        a.put("receiver", receiver);
        a.put("mobile", "13912340000");
        a.put("province", "31");
        a.put("city", "3101");
        a.put("district", "310104");
        a.put("content", "漕溪北路1号");
        a.put("isDefault", isDefault);
        // Posted as the logged-in user. The new address shows up in backend.user(...).addresses,
        // which the tests read afterwards.
        TestApp.call("app/user/userAddress/addAddr", a.toJSONString());
    }

    private SelfGoodsOrderActivity open(String packageId) {
        // The packageId extra selects the package whose reply fills the title and prices.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodsOrderActivity.class).putExtra("packageId", packageId);
        ActivityController<SelfGoodsOrderActivity> controller = Robolectric.buildActivity(SelfGoodsOrderActivity.class, intent).setup();
        opened.add(controller);
        // The package reply arrives asynchronously, so the screen counts as open only once the
        // title text is non-empty.
        waitUntil(() -> text(controller.get(), R.id.tv_goodstitle).length() > 0);
        return controller.get();
    }

    private static String where(JSONObject address) {
        // Rebuilds the address line the screen is expected to show. It takes the name from each of
        // the three JSON-encoded region fields, joins them with "-", then appends the street
        // content with no separator: names A, B, C and content X give "A-B-CX".
        return JSON.parseObject(address.getString("provinceJson")).getString("name") + "-" + JSON.parseObject(address.getString("cityJson")).getString("name")
                + "-" + JSON.parseObject(address.getString("districtJson")).getString("name") + address.getString("content");
    }

    private static JSONObject submit(SelfGoodsOrderActivity order, List<JSONObject> orders, int way) {
        // The list size before the click is both the growth threshold and the index of the order
        // this submit creates.
        int before = orders.size();
        // Clicking the pay row picks the pay way before the order button is pressed.
        order.findViewById(way).performClick();
        order.findViewById(R.id.tv_goodsnowgo).performClick();
        waitUntil(() -> orders.size() > before);
        return orders.get(before);
    }

    @Test
    public void aPackageIsOrderedToAPickedAddressAndPaid() throws Exception {
        TestApp.login("13800000002");
        List<JSONObject> addresses = backend.user("13800000002").addresses;
        // Adds one default and one non-default address only when fewer than two exist, so a user
        // that already has them gets no more.
        if (addresses.size() < 2) {
            addAddress("张三", 1);
            addAddress("李四", 0);
        }
        JSONObject home = null, other = null;
        // Keeps the last default and the last non-default address. It reads the list reference
        // taken before the adds, so the new addresses are included.
        for (JSONObject a : addresses) {
            home = a.getIntValue("isDefault") == 1 ? a : home;
            other = a.getIntValue("isDefault") == 0 ? a : other;
        }
        SelfGoodsOrderActivity order = open("1");
        assertEquals("掌柜礼包·美妆套装", text(order, R.id.tv_goodstitle));
        assertEquals("￥399.0", text(order, R.id.tv_goodsprice));
        assertEquals("需支付 ￥399.0", text(order, R.id.tv_goodsneed_pay));
        // With no address picked yet, the screen shows the default one.
        assertEquals(home.getString("receiver"), text(order, R.id.tv_goodsuser));
        assertEquals(where(home), text(order, R.id.tv_goodsaddr));

        // Tapping the address header starts the address list screen. The started intent is then
        // built into a real list activity so a row can be picked there.
        order.findViewById(R.id.rl_goodsordertop).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        assertEquals(EditGoodsAddrListActivity.class.getName(), pick.getComponent().getClassName());
        EditGoodsAddrListActivity list = Robolectric.buildActivity(EditGoodsAddrListActivity.class, pick).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_goodsaddr);
        // Waits until the adapter holds at least every address, then lays the list out 6000 pixels
        // tall so its rows exist as children to click.
        waitUntil(() -> rows.getAdapter().getItemCount() >= addresses.size());
        TestApp.layout(rows, 6000);
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            // A row is matched by the receiver name shown in it.
            if (text(rows.getChildAt(i), R.id.tv_goodsName).equals(other.getString("receiver"))) {
                rows.getChildAt(i).performClick();
                break;
            }
        }
        // Picking a row finishes the list with a result.
        assertTrue(list.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the list's
        // result code and intent are handed to the order screen here.
        shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(other.getString("receiver"), text(order, R.id.tv_goodsuser));
        assertEquals(where(other), text(order, R.id.tv_goodsaddr));

        List<JSONObject> orders = backend.user("13800000002").orders;
        // The first order goes through WeChat pay. It must carry package 1, the picked address's
        // id and payType 2.
        JSONObject wx = submit(order, orders, R.id.rl_paywx);
        assertEquals(1, wx.getIntValue("packageId"));
        assertEquals(other.getString("id"), wx.getJSONObject("addr").getString("id"));
        assertEquals(2, wx.getIntValue("payType"));
        // The WeChat SDK logs a line starting with "sendReq" under this tag. Seeing it shows the
        // screen handed the pay request to the SDK.
        waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));

        // A second order from the same screen, via the other pay row, must carry payType 1.
        assertEquals(1, submit(order, orders, R.id.rl_paytop).getIntValue("payType"));
        // Alipay's SDK answers here, unpaid
        waitUntil(() -> !ShadowLog.getLogsForTag("resultStatus").isEmpty());
        // The first logged status must not be "9000". No success toast and no finish may follow
        // yet.
        assertNotEquals("9000", ShadowLog.getLogsForTag("resultStatus").get(0).msg);
        assertNotEquals("订单支付成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
        // AlipayAnswer.paid hands the screen a paid answer. Only after it does the success toast
        // appear and the screen finish.
        AlipayAnswer.paid(order);
        waitUntil(() -> "订单支付成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.isFinishing());
    }

    @Test
    public void aShopkeeperCantBuyAgainAndAnOrderNeedsAnAddress() throws Exception {
        TestApp.login("13800000001");
        // Makes sure an address exists, so the refusal below comes from the buyer already being a
        // shopkeeper, not from a missing address.
        if (backend.user("13800000001").addresses.isEmpty()) {
            addAddress("王小明", 1);
        }
        SelfGoodsOrderActivity order = open("2");
        // The receiver loads separately from the title that open() waited for, so it is awaited
        // before the order button is pressed.
        waitUntil(() -> text(order, R.id.tv_goodsuser).length() > 0);
        order.findViewById(R.id.tv_goodsnowgo).performClick();
        waitUntil(() -> "当前账号已是掌柜,不能重复购买".equals(ShadowToast.getTextOfLatestToast()));

        TestApp.login("13800000005");
        // Walks a copy, because each delAddr call changes the user's stored address list.
        for (JSONObject a : new ArrayList<>(backend.user("13800000005").addresses)) {
            // The request body is a JSON array of address ids.
            TestApp.call("app/user/userAddress/delAddr", "[" + a.getString("id") + "]");
        }
        SelfGoodsOrderActivity none = open("2");
        none.findViewById(R.id.tv_goodsnowgo).performClick();
        // Checked right after the click with no wait, so with no address the refusal comes without
        // any reply from the backend.
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPackageReplyThatIsNotJsonIsReportedAsAServerError() throws Exception {
        TestApp.login("13800000002");
        // With "page/" appended, the package request reaches the backend's HTML page route, whose
        // answer is not JSON.
        Constantce.testbaseUrl = backend.baseUrl() + "page/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodsOrderActivity.class).putExtra("packageId", "1");
        opened.add(Robolectric.buildActivity(SelfGoodsOrderActivity.class, intent).setup());
        waitUntil(() -> "服务器出错,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Puts the normal base URL back for later tests.
        Constantce.testbaseUrl = backend.baseUrl();
    }
}

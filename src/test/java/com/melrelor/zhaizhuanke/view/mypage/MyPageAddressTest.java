/*
 * Robolectric tests for the delivery address list that opens from the profile screen. Each test
 * clears the signed-in user's addresses in the backend and adds its own through add(), which posts
 * JSON to the addAddr endpoint over OkHttp. It then opens the list with open() and reads rows with
 * row() and shown(). Checks look at both the screen and user.addresses, the backend's own list, so
 * a click that sends a request shows up there.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.bean.AddrListBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.selfgoods.SelfGoodsInfoInitActivity;
import com.melrelor.zhaizhuanke.widget.dialog.AddrDeleteDialog;

import backend.Backend;
import backend.User;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPageAddressTest {
    private static final String MOBILE = "13800000003";
    private Backend backend;
    private User user;
    private ActivityController<EditGoodsAddrListActivity> controller;
    private EditGoodsAddrListActivity screen;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        backend = TestApp.backend();
        TestApp.login(MOBILE);
        user = backend.user(MOBILE);
        // Cleared so each test starts with only the addresses it adds itself.
        user.addresses.clear();
    }

    // Adds an address through the stand-in, as the address form does.
    private void add(String receiver, int isDefault) throws Exception {
        JSONObject a = new JSONObject();
        a.put("receiver", receiver);
        a.put("mobile", "13900000000");
        a.put("province", "11");
        a.put("city", "1101");
        a.put("district", "110101");
        a.put("content", receiver + "路1号");
        a.put("isDefault", isDefault);
        // add() runs after start() has signed in and sends the current Constantce.appToken in the
        // ZZKLVToken header.
        Request request = new Request.Builder().url(backend.baseUrl() + "app/user/userAddress/addAddr")
                .header("ZZKLVToken", Constantce.appToken)
                .post(RequestBody.create(MediaType.parse("application/json"), a.toJSONString())).build();
        // The answer must contain the code "0000"; any other answer fails the test before the
        // screen opens.
        assertTrue(new OkHttpClient().newCall(request).execute().body().string().contains("\"0000\""));
    }

    // The address list, opened from the profile screen, once the stand-in has answered.
    private void open(int rows) {
        // The list is built from the intent the profile screen starts, so each test also checks
        // that the profile row leads to it.
        SettingActivity1 profile = Robolectric.buildActivity(SettingActivity1.class).setup().get();
        profile.findViewById(R.id.rl_getgoodsaddr).performClick();
        controller = Robolectric.buildActivity(EditGoodsAddrListActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.lv_goodsaddr);
        View empty = screen.findViewById(R.id.rl_addrempty);
        // With addresses, the adapter has rows + 1 items, the extra being a trailing row; with
        // none, the empty page is waited for instead.
        waitUntil(() -> rows == 0 ? empty.getVisibility() == View.VISIBLE : list.getAdapter().getItemCount() == rows + 1);
    }

    private View row(int i) {
        // The whole window is measured and laid out at 1080 x 1920 so a holder exists for any row
        // asked for.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        // Stops one short of the item count to skip the trailing row; a default address gets *
        // after its name, so "[张三*, 李四]" means the first is the default.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            View r = row(i);
            boolean isDefault = r.findViewById(R.id.tv_addrdefaultTag).getVisibility() == View.VISIBLE;
            names.add(((TextView) r.findViewById(R.id.tv_goodsName)).getText() + (isDefault ? "*" : ""));
        }
        return names;
    }

    @Test
    public void theListShowsTheAddressesAndAddAndEditOpenTheForm() throws Exception {
        add("张三", 1);
        add("李四", 0);
        open(2);
        assertEquals("[张三*, 李四]", shown().toString());
        // The address line joins the names for province 11, city 1101 and district 110101 with the
        // content field.
        assertEquals("北京市北京市东城区张三路1号", ((TextView) row(0).findViewById(R.id.tv_goodsaddr)).getText().toString());

        screen.findViewById(R.id.tv_add_goodsaddr).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelfGoodsInfoInitActivity.class.getName(), add.getComponent().getClassName());
        // Add and edit open the same form and are told apart by the addrType extra; edit also
        // passes the row's AddrListBean, whose id is checked against the second stored address.
        assertEquals("addType", add.getStringExtra("addrType"));

        row(1).findViewById(R.id.ll_editaddr).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelfGoodsInfoInitActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("editType", edit.getStringExtra("addrType"));
        assertEquals(user.addresses.get(1).getString("id"), ((AddrListBean) edit.getSerializableExtra("addrDate")).getId());
    }

    @Test
    public void withoutAddressesTheEmptyPageOffersToAddOne() {
        open(0);
        // Without addresses the list and the top add button are both hidden; the empty page's own
        // button opens the form in add mode.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_goodsaddr).getVisibility());
        screen.findViewById(R.id.bt_addaddr).performClick();
        assertEquals("addType", shadowOf(screen).getNextStartedActivity().getStringExtra("addrType"));
    }

    @Test
    public void theNewDefaultMovesToTheTop() throws Exception {
        add("张三", 1);
        add("李四", 0);
        add("王五", 0);
        open(3);
        // The default comes first and the rest are newest first: 王五 was added after 李四.
        assertEquals("[张三*, 王五, 李四]", shown().toString());
        // Making 李四 (row 2) the default moves it to the top and the old default to second. The
        // backend list keeps insertion order, so index 1 is 李四 and index 0 is 张三.
        row(2).findViewById(R.id.ll_choosedefault).performClick();
        waitUntil(() -> shown().get(0).equals("李四*"));
        assertEquals("[李四*, 张三, 王五]", shown().toString());
        assertEquals(1, user.addresses.get(1).getIntValue("isDefault"));
        assertEquals(0, user.addresses.get(0).getIntValue("isDefault"));
    }

    @Test
    public void deletingAsksFirstAndTheLastOneLeavesTheEmptyPage() throws Exception {
        add("张三", 1);
        add("李四", 0);
        open(2);
        row(1).findViewById(R.id.ll_deleteaddr).performClick();
        // The delete click only shows an AddrDeleteDialog naming the address; cancelling it keeps
        // both addresses.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AddrDeleteDialog && confirm.isShowing());
        assertTrue(((TextView) confirm.findViewById(R.id.tv_addrcontent)).getText().toString().startsWith("李四 13900000000"));
        confirm.findViewById(R.id.tv_canceldelete).performClick();
        assertEquals(2, user.addresses.size());

        row(1).findViewById(R.id.ll_deleteaddr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deleteaddr).performClick();
        // A count of 2 is the one address left plus the trailing row.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("[张三*]", shown().toString());
        assertEquals(1, user.addresses.size());

        row(0).findViewById(R.id.ll_deleteaddr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deleteaddr).performClick();
        // Deleting the last address brings back the empty page.
        waitUntil(() -> screen.findViewById(R.id.rl_addrempty).getVisibility() == View.VISIBLE);
        assertEquals(0, user.addresses.size());
        controller.pause().stop().destroy();
    }
}

/*
 * Robolectric tests of the address form. `addType` opens it empty and `editType` fills it from the
 * `addrDate` extra. Saving checks each field in a fixed order and shows a toast for the first one
 * that fails; a valid add or edit changes the signed-in user's address list held by the backend.
 * The region picker is an `AlertDialog` whose first child is the province list. With no session,
 * saving opens the login screen and the form stays open.
 */
package com.melrelor.zhaizhuanke.view.selfgoods;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.bean.AddrListBean;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.mypage.EditGoodsAddrListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfGoodsInfoInitActivityTest {
    /**
     * Lets tests read and check the address list the backend stores for each user.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    /**
     * The address extra is added only when given; the cast picks the Serializable overload of
     * `putExtra`.
     */
    private static SelfGoodsInfoInitActivity form(String type, AddrListBean address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodsInfoInitActivity.class).putExtra("addrType", type);
        if (address != null) {
            intent.putExtra("addrDate", (Serializable) address);
        }
        return Robolectric.buildActivity(SelfGoodsInfoInitActivity.class, intent).setup().get();
    }

    private static void type(SelfGoodsInfoInitActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast right after the click, so it only suits validation messages shown
     * at once; replies from the backend are polled instead.
     */
    private static String save(SelfGoodsInfoInitActivity form) {
        form.findViewById(R.id.bt_savegoodsinfo).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anAddressIsAddedWithARegionFromThePickerThenEditedAndTheListShowsIt() throws Exception {
        TestApp.login("13800000004");
        List<JSONObject> addresses = backend.user("13800000004").addresses;
        int before = addresses.size();
        SelfGoodsInfoInitActivity add = form("addType", null);
        // Validation runs in order: name, region, detail address, phone present, phone format.
        assertEquals("请输入收货人姓名", save(add));
        type(add, R.id.et_goodsname, "刘大");
        assertEquals("请填写地址", save(add));

        add.findViewById(R.id.tv_choose_addr).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's custom view holds the province list as its first child, and 广东省 is checked
        // by default.
        ListView provinces = (ListView) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        assertEquals("广东省", provinces.getItemAtPosition(provinces.getCheckedItemPosition()));
        // Choosing position 1 selects 上海市, and the city and district take their first entries,
        // giving 上海市-上海市-黄浦区.
        provinces.performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's result be written into the region field.
        ShadowLooper.idleMainLooper();
        assertEquals("上海市-上海市-黄浦区", text(add, R.id.tv_choose_addr));

        assertEquals("请填写详细地址", save(add));
        type(add, R.id.et_goodsaddr_detail, "南京东路1号");
        assertEquals("请填写收货人手机号", save(add));
        type(add, R.id.et_goodsphone, "12345678901");
        // "12345678901" fails the phone format check, while "13912345678" below passes.
        assertEquals("请输入正确的手机号码", save(add));
        type(add, R.id.et_goodsphone, "13912345678");
        add.findViewById(R.id.bt_savegoodsinfo).performClick();
        waitUntil(() -> "地址添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        // The new address is appended, so it sits at the old size as its index; its stored
        // district id is 310101.
        JSONObject added = addresses.get(before);
        assertEquals("刘大", added.getString("receiver"));
        assertEquals("310101", JSON.parseObject(added.getString("districtJson")).getString("id"));

        // Round-trips the stored JSON into an `AddrListBean` to feed the edit form, as the list
        // screen would pass one.
        SelfGoodsInfoInitActivity edit = form("editType", JSON.parseObject(added.toJSONString(), AddrListBean.class));
        assertEquals("刘大", text(edit, R.id.et_goodsname));
        assertEquals("上海市-上海市-黄浦区", text(edit, R.id.tv_choose_addr));
        type(edit, R.id.et_goodsname, "刘大哥");
        edit.findViewById(R.id.bt_savegoodsinfo).performClick();
        waitUntil(() -> "地址修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The edit changes the same stored object rather than adding a new one.
        assertEquals("刘大哥", added.getString("receiver"));

        // the list, back on screen, shows the change
        RecyclerView rows = Robolectric.buildActivity(EditGoodsAddrListActivity.class).setup().get().findViewById(R.id.lv_goodsaddr);
        // The adapter holds one row per address plus a footer.
        waitUntil(() -> rows.getAdapter().getItemCount() == addresses.size() + 1);
        // Lays the list out 6000 pixels tall so every row becomes a child, and the loop stops one
        // short of the last child to skip the footer.
        TestApp.layout(rows, 6000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            names.add(text(rows.getChildAt(i), R.id.tv_goodsName));
        }
        assertTrue(names.contains("刘大哥"));
        // The old name is gone, so no second copy was added.
        assertFalse(names.contains("刘大"));
    }

    @Test
    public void withoutASessionSavingOpensLogin() {
        SelfGoodsInfoInitActivity add = form("addType", null);
        type(add, R.id.et_goodsname, "刘大");
        add.findViewById(R.id.tv_choose_addr).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the picker unchanged keeps the default region.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        type(add, R.id.et_goodsaddr_detail, "体育西路1号");
        type(add, R.id.et_goodsphone, "13912345678");
        add.findViewById(R.id.bt_savegoodsinfo).performClick();

        // An array lets the polling lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The form stays open behind the login screen.
        assertFalse(add.isFinishing());
    }
}

package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.mypage.MyPrivilegeOrderListActivity;
import com.melrelor.zhaizhuanke.view.privilegepage.BuyQuan365Activity;
import com.melrelor.zhaizhuanke.view.privilegepage.CridictCardListActivity;
import com.melrelor.zhaizhuanke.view.privilegepage.PayInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeTabTest {
    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    /** The privileges tab of the main screen, with its category list once the server answered. */
    static RecyclerView openTab(MainActivityNew main) {
        main.findViewById(R.id.rb_superenter).performClick();
        RecyclerView list = main.findViewById(R.id.lv_userprivilege);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The entry titled so in the category row, tapped; returns the screen it started. */
    static Intent tap(MainActivityNew main, RecyclerView list, int row, String title) {
        RecyclerView entries = list.getChildAt(row).findViewById(R.id.lv_privilege);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View item = entries.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tv_itemuserpri)).getText().toString())) {
                item.findViewById(R.id.rl_privilegeitem).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void privilegesTabShowsCategoriesWithTheirEntriesAndOpensTheirScreens() throws Exception {
        TestApp.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        RecyclerView list = openTab(main);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("生活特权", ((TextView) list.getChildAt(0).findViewById(R.id.tv_userprivilege_itemtag)).getText().toString());
        assertEquals("金融特权", ((TextView) list.getChildAt(1).findViewById(R.id.tv_userprivilege_itemtag)).getText().toString());
        assertEquals(2, ((RecyclerView) list.getChildAt(1).findViewById(R.id.lv_privilege)).getAdapter().getItemCount());

        Intent buy = tap(main, list, 0, "365券");
        assertEquals(BuyQuan365Activity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("entryId", -1));
        assertEquals("最多只可购买10张", buy.getStringExtra("privilegeTips"));
        assertEquals(PayInActivity.class.getName(), tap(main, list, 1, "话费充值").getComponent().getClassName());

        main.findViewById(R.id.im_privilegecar).performClick();
        assertEquals(MyPrivilegeOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCreditCardEntryOpensItsScreen() throws Exception {
        TestApp.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        Intent card = tap(main, openTab(main), 1, "信用卡");

        assertEquals(CridictCardListActivity.class.getName(), card.getComponent().getClassName());
        CridictCardListActivity screen = Robolectric.buildActivity(CridictCardListActivity.class, card).setup().get();
        assertEquals("信用卡", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_credictcard).getVisibility());
    }

    @Test
    public void signedOutTheTabAndItsEntriesOpenLogin() throws Exception {
        TestApp.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        RecyclerView list = openTab(main);
        // signing out as the app does: the other tabs' requests went out with the session already
        Constantce.appToken = "";
        Constantce.isLogined = false;
        assertEquals(LoginActivity.class.getName(), tap(main, list, 0, "365券").getComponent().getClassName());

        main.findViewById(R.id.rb_business).performClick();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.rb_superenter).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}

package com.melrelor.zhaizhuanke.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeWebActivityTest {
    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    @Test
    public void anOrdinaryMemberIsOfferedTheUpgradeWhichOpensTheMemberCenterTab() throws Exception {
        TestApp.login("13800000002");
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class).setup();
        Intent web = PrivilegeTabTest.tap(main.get(), PrivilegeTabTest.openTab(main.get()), 0, "视频会员");
        assertEquals(PrivilegeWebActivity.class.getName(), web.getComponent().getClassName());
        ActivityController<PrivilegeWebActivity> page = Robolectric.buildActivity(PrivilegeWebActivity.class, web).setup();

        assertEquals("视频会员低价开", ((TextView) page.get().findViewById(R.id.tv_title)).getText().toString());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("开通后立即生效", ((TextView) tips.findViewById(R.id.tv_userpermisstips)).getText().toString());
        TextView upgrade = tips.findViewById(R.id.bt_userpermisstips);
        assertEquals("升级掌柜", upgrade.getText().toString());
        upgrade.performClick();

        assertTrue(page.get().isFinishing());
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.mainPager)).getCurrentItem());
        assertTrue(main.get().findViewById(R.id.rb_usercenter).isSelected());
        page.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void aShopkeeperJustClosesTheTips() throws Exception {
        TestApp.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        Intent web = PrivilegeTabTest.tap(main, PrivilegeTabTest.openTab(main), 0, "视频会员");
        ActivityController<PrivilegeWebActivity> page = Robolectric.buildActivity(PrivilegeWebActivity.class, web).setup();

        Dialog tips = ShadowDialog.getLatestDialog();
        TextView ok = tips.findViewById(R.id.bt_userpermisstips);
        assertEquals("我知道了", ok.getText().toString());
        ok.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertFalse(tips.isShowing());
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
    }
}

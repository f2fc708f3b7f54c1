/*
 * Checks the member center tab of the main screen. openTab logs in, taps the tab button, checks
 * the pager moved to page 1 and waits until both the level name and the package list show the
 * server's reply, so callers assert on loaded data. The tests follow the level name and a package
 * image to their screens. They also check that, signed out, the tab button opens login instead of
 * switching pages. Finally, a fragment marked visible before it has views must still show the
 * signed-out name once attached.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.fragment.UserCenterFragment;
import com.melrelor.zhaizhuanke.view.selfgoods.SelfGoodsDetailsActivity;
import com.melrelor.zhaizhuanke.view.usercenter.UserCenterPermissActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTabTest {
    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    /** The member center tab of the main screen, once the server answered. */
    static MainActivityNew openTab(String mobile, String levelName) throws Exception {
        TestApp.login(mobile);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.rb_usercenter).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mainPager)).getCurrentItem());
        RecyclerView packages = main.findViewById(R.id.lv_usercentergoods);
        waitUntil(() -> levelName.equals(text(main, R.id.tv_usercentername)) && packages.getAdapter().getItemCount() > 0);
        return main;
    }

    @Test
    public void theMemberCenterShowsTheLevelAvatarAndPackagesAndOpensTheLevelPage() throws Exception {
        MainActivityNew main = openTab("13800000001", "驴掌柜");
        RecyclerView packages = main.findViewById(R.id.lv_usercentergoods);
        // This account's reply carries two packages, and position 1, used below, is the second.
        assertEquals(2, packages.getAdapter().getItemCount());
        // The avatar path comes from the login data; the image view is then polled because its
        // drawable is set only some time after the tab loads.
        assertEquals("head/1.png", Constantce.loginRespBean.getHeadImg());
        ImageView avatar = main.findViewById(R.id.im_usercenterhead);
        waitUntil(() -> avatar.getDrawable() != null);

        main.findViewById(R.id.tv_usercentername).performClick();
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterPermissActivity.class.getName(), level.getComponent().getClassName());
        // Built from the captured intent rather than a new one, so the level page receives
        // whatever extras the tab put in it.
        UserCenterPermissActivity page = Robolectric.buildActivity(UserCenterPermissActivity.class, level).setup().get();
        assertEquals("普通会员", text(page, R.id.tv_title));

        // The list is given a large layout size so that the second row has a child view; without
        // layout, getChildAt(1) has nothing to click.
        TestApp.layout(packages, 6000);
        packages.getChildAt(1).findViewById(R.id.im_usercenter_goods).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfGoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // 2 is the second package's goodsId, and -1 is the default that would show the extra was
        // missing.
        assertEquals(2, detail.getIntExtra("goodsId", -1));
    }

    @Test
    public void anOrdinaryMemberIsShownAsSuchAndSignedOutTheTabOpensLogin() throws Exception {
        openTab("13800000002", "驴宝宝");
        assertEquals(0, Constantce.loginRespBean.getVipLevel());

        // Calling backend again and storing an empty userMsg under userInfo leaves the next main
        // screen with no saved login.
        TestApp.backend();
        Utils.save(RuntimeEnvironment.getApplication(), "userInfo", "userMsg", "");
        // Clearing the log means the wait below sees only the request made by this new screen.
        ShadowLog.clear();
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // the tab asks the server once its view exists; without a session it keeps "not logged in"
        waitUntil(() -> !ShadowLog.getLogsForTag("getUserCenterData").isEmpty());
        // The sleep and looper drain give the reply time to arrive and its callbacks time to run
        // before the name is read.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("未登录", text(main, R.id.tv_usercentername));
        // Drains every queued intent so the next one read comes from the tab button click.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.rb_usercenter).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Page 0 shows the click opened login without switching the pager.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mainPager)).getCurrentItem());
    }

    @Test
    public void signedOutTheTabMarkedShownBeforeItsViewsExistShowsNotLoggedInOnceTheyDo() {
        UserCenterFragment tab = UserCenterFragment.newInstance();
        // as a pager marks its current page before it adds the page to the screen
        tab.setUserVisibleHint(true);
        // A bare FragmentActivity hosts the tab, and commitNow attaches it synchronously, so its
        // views exist when the name is read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals("未登录", text(host, R.id.tv_usercentername));
    }
}

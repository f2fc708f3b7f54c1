/*
 * Checks the privilege web page that the privileges tab opens for its first card. The open helper
 * logs an account in, builds the main screen and hands the intent from PrivilegeTabTest.tap to a
 * new PrivilegeWebActivity. The page's tips dialog depends on the account: the ordinary member's
 * button finishes the page and moves the main pager to its second page, while the shopkeeper's
 * button only dismisses the dialog. A third test sends the page's chrome client a location prompt
 * and expects both the grant flag and the retain flag to come back false. Each test destroys both
 * activities it built.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeWebActivityTest {
    /**
     * Held in a field so a test can inspect the main screen's pager after the page closes and
     * destroy the screen at the end.
     */
    private ActivityController<MainActivityNew> main;

    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    /** The web privilege's page as the privileges tab opens it, with its tips. */
    private ActivityController<PrivilegeWebActivity> open(String mobile) throws Exception {
        TestApp.login(mobile);
        main = Robolectric.buildActivity(MainActivityNew.class).setup();
        // The main screen is built first because the page's intent comes from a tap on the card at
        // position 0 of that screen's privileges tab.
        return Robolectric.buildActivity(PrivilegeWebActivity.class,
                PrivilegeTabTest.tap(main.get(), PrivilegeTabTest.openTab(main.get()), 0, "视频会员")).setup();
    }

    @Test
    public void anOrdinaryMemberIsOfferedTheUpgradeWhichOpensTheMemberCenterTab() throws Exception {
        ActivityController<PrivilegeWebActivity> page = open("13800000002");
        assertEquals("视频会员低价开", text(page.get(), R.id.tv_title));
        // The tips dialog must be the latest one shown, so nothing may show another dialog between
        // open and this call.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("开通后立即生效", text(tips.getWindow().getDecorView(), R.id.tv_userpermisstips));
        assertEquals("升级掌柜", text(tips.getWindow().getDecorView(), R.id.bt_userpermisstips));
        tips.findViewById(R.id.bt_userpermisstips).performClick();

        assertTrue(page.get().isFinishing());
        // Index 1 is the member center page of the pager, the same index UserCenterTabTest.openTab
        // checks after its tab button.
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.mainPager)).getCurrentItem());
        page.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void aShopkeeperJustClosesTheTips() throws Exception {
        ActivityController<PrivilegeWebActivity> page = open("13800000001");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", text(tips.getWindow().getDecorView(), R.id.bt_userpermisstips));
        tips.findViewById(R.id.bt_userpermisstips).performClick();
        // Drains the main looper so any queued dismissal has run before the dialog's state is
        // checked.
        ShadowLooper.idleMainLooper();

        assertFalse(tips.isShowing());
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void thePageIsRefusedTheLocationAndPlainContentInASecurePage() throws Exception {
        ActivityController<PrivilegeWebActivity> page = open("13800000001");
        WebView web = page.get().findViewById(R.id.webload_lay);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Both slots start true, so the asserts below pass only if the callback is actually
        // invoked with false for each; a page that never answers leaves them true and fails.
        final boolean[] answer = {true, true};
        // The prompt is raised for the URL the page last loaded, as a page asking for location
        // would raise it.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(shadowOf(web).getLastLoadedUrl(),
                (origin, allow, retain) -> { answer[0] = allow; answer[1] = retain; });
        assertFalse(answer[0]);
        assertFalse(answer[1]);
        page.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}

/*
 * Drives the main screen under Robolectric against the backend from TestApp. It covers tab
 * switching, restoring a saved session, the double-back exit, the version update dialog and its
 * APK download, the notification prompt, and the clipboard search prompt. Every activity is built
 * through start(), which records its controller so close() can reset the backend's release and
 * tear each one down. Dialogs are looked up by type among Robolectric's shown dialogs, and
 * asynchronous results are polled with TestApp.waitUntil. Calls to System.exit are caught by
 * installing a SecurityManager whose checkExit throws.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.fragment.BusinessSchFragment;
import com.melrelor.zhaizhuanke.view.fragment.HomeMainFragment;
import com.melrelor.zhaizhuanke.view.fragment.MyPageFragment;
import com.melrelor.zhaizhuanke.view.fragment.UserCenterFragment;
import com.melrelor.zhaizhuanke.view.fragment.UserPrivilegeFragment;
import com.melrelor.zhaizhuanke.view.searchpage.SearchResultActivity;
import com.melrelor.zhaizhuanke.widget.dialog.BaseTipsDialog;
import com.melrelor.zhaizhuanke.widget.dialog.CopySearchDialog;
import com.melrelor.zhaizhuanke.widget.dialog.VersionUpdataDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {
    /**
     * Replaced before each test by TestApp.backend(); tests change its release, and close() sets
     * it back.
     */
    private Backend backend;
    /**
     * Holds every controller from start(), including the several one looped test creates, so
     * close() can destroy them all.
     */
    private final List<ActivityController<MainActivityNew>> started = new ArrayList<>();

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    @After
    public void close() {
        backend.release("1", 0); // the data file's release, the app's own version
        for (ActivityController<MainActivityNew> controller : started) {
            // Each activity is taken down in lifecycle order, so its pause, stop and destroy
            // callbacks run before the next test.
            controller.pause().stop().destroy();
        }
    }

    private MainActivityNew start() {
        // setup() runs create, start and resume, so any dialogs and clipboard checks made at
        // startup have already happened when this returns.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        started.add(controller);
        return controller.get();
    }

    @Test
    public void fiveTabsAndTheMemberTabsOpenTheLoginScreenWhileLoggedOut() {
        MainActivityNew activity = start();
        assertNull(dialog(BaseTipsDialog.class)); // notifications are on: no prompt
        ViewPager pager = activity.findViewById(R.id.mainPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] tabs = {HomeMainFragment.class, UserCenterFragment.class, UserPrivilegeFragment.class,
                BusinessSchFragment.class, MyPageFragment.class};
        assertEquals(tabs.length, adapter.getCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], adapter.getItem(i).getClass());
        }

        activity.findViewById(R.id.rb_superenter).performClick();
        // Button to page: rb_superenter gives 2, rb_business 3 and rb_homemain 0, matching the
        // order of tabs above.
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.rb_business).performClick();
        assertEquals(3, pager.getCurrentItem());
        activity.findViewById(R.id.rb_homemain).performClick();
        assertEquals(0, pager.getCurrentItem());
        // While logged out, these two buttons leave the pager on 0 and start LoginActivity
        // instead; getNextStartedActivity removes the intent it returns, so each pass checks only
        // its own launch.
        for (int tab : new int[]{R.id.rb_usercenter, R.id.rb_mypage}) {
            activity.findViewById(tab).performClick();
            assertEquals(0, pager.getCurrentItem());
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aSessionSavedAtLoginIsRestoredAtTheNextStart() throws Exception {
        LoginRespBean user = TestApp.login("13800000001");
        TestApp.backend(); // a new process: the statics are gone, the saved session stays
        MainActivityNew activity = start();
        // Startup must read the saved session back into Constantce's static flag and token.
        assertTrue(Constantce.isLogined);
        assertEquals(user.getZZKLVToken(), Constantce.appToken);

        activity.findViewById(R.id.rb_mypage).performClick();
        ViewPager pager = activity.findViewById(R.id.mainPager);
        assertEquals(4, pager.getCurrentItem());
        // When logged in, the my page tab opens with no login screen started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView name = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.tv_userName);
        // The user name is filled in asynchronously, so the test polls the fragment's view until
        // it shows.
        waitUntil(() -> "店长小王".equals(name.getText().toString()));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivityNew activity = start();
        back(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Idling two seconds puts the next press outside the window, so it counts as a first press
        // again: a second toast appears and the activity stays open.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        back(activity); // too late: asks again
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This third press falls within two seconds of the second, so it finishes the activity and
        // calls System.exit, which noExit turns into the SecurityException that assertExits
        // expects.
        assertExits(() -> back(activity));
        assertTrue(activity.isFinishing());
        // Lets the main looper run past the two-second window before close() tears the activity
        // down.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void aNewerVersionOffersCancelAndUpdateWhichDownloadsTheApk() {
        // Release "2" is newer than the app's "1"; with 0 as the second argument the dialog keeps
        // cancel and hides the forced button, as asserted below.
        backend.release("2", 0);
        // Starts the activity with both storage permissions granted.
        MainActivityNew activity = startWithStorage();
        Dialog dialog = versionDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_updataforce).getVisibility());

        dialog.findViewById(R.id.bt_updata).performClick();
        assertInstalls(activity);
    }

    @Test
    public void aForcedUpdateOffersOnlyUpdateAndKeepsTheAppOpenForItsDownload() {
        // With 1 as the second argument, both cancel and the normal update button are hidden,
        // leaving only bt_updataforce.
        backend.release("2", 1);
        MainActivityNew activity = startWithStorage();
        Dialog dialog = versionDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_updata).getVisibility());

        // The click runs under noExit, so an exit attempt fails the test with a SecurityException
        // rather than ending the JVM.
        noExit(() -> dialog.findViewById(R.id.bt_updataforce).performClick());
        assertFalse(activity.isFinishing());
        assertInstalls(activity);
    }

    @Test
    public void withNotificationsOffThePushPromptOpensTheSettings() {
        // Notifications are switched off on the shadow NotificationManager before start, so
        // startup shows the BaseTipsDialog prompt.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivityNew activity = start();
        Dialog dialog = dialog(BaseTipsDialog.class);
        assertEquals("检测到您未开启推送通知权限，是否去开启？", ((TextView) dialog.findViewById(R.id.tv_userpermisstips)).getText().toString());

        dialog.findViewById(R.id.tv_goshengji).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The settings intent names the app by package under EXTRA_APP_PACKAGE, and the tap also
        // dismisses the dialog.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals(activity.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copiedTextOpensTheSearchPromptWhichOpensItsResults() {
        ClipboardManager clipboard = clipboard("夏季连衣裙");
        MainActivityNew activity = start();
        Dialog dialog = dialog(CopySearchDialog.class);
        assertEquals("夏季连衣裙", ((TextView) dialog.findViewById(R.id.tv_copycontent)).getText().toString());
        // Once the prompt is shown, the activity has replaced the clipboard content with empty
        // text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.bt_gotoSearch).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The copied text reaches SearchResultActivity under the extra key "searchKeyWork".
        assertEquals("夏季连衣裙", next.getStringExtra("searchKeyWork"));
    }

    @Test
    public void linksAndInviteCodesOnTheClipboardOpenNoPrompt() {
        // Each text gets a fresh activity: a link, then an invite-code string. Neither opens the
        // search prompt, and the clipboard keeps the text unchanged.
        for (String text : new String[]{"https://item.example/1", "invitedCode_888888"}) {
            ClipboardManager clipboard = clipboard(text);
            start();
            assertNull(dialog(CopySearchDialog.class));
            assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    private static ClipboardManager clipboard(String text) {
        Constantce.isCanCopyShow = true; // as at a fresh start, off the business school tab
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The clip label is null; only the text item is read.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return clipboard;
    }

    private MainActivityNew startWithStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start();
    }

    private static Dialog versionDialog() {
        // The version check answers asynchronously, so this polls until the dialog is showing.
        waitUntil(() -> dialog(VersionUpdataDialog.class) != null);
        return dialog(VersionUpdataDialog.class);
    }

    // The screen's dialog of a type (the tabs show their own loading ones), or null.
    private static Dialog dialog(Class<? extends Dialog> type) {
        // getShownDialogs also keeps dialogs that were shown and later dismissed, so isShowing
        // filters those out; the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    // UpdateService fetches the stand-in's APK, then hands the file to the installer
    private static void assertInstalls(MainActivityNew activity) {
        // The toast is checked straight after the click, before the download has finished.
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array; it cannot assign a local variable directly.
        waitUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent's data is a file URI; the file must be named lvlaila.apk and be
        // non-empty.
        File apk = new File(install[0].getData().getPath());
        assertEquals("lvlaila.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }

    private static void back(MainActivityNew activity) {
        // Calls onKeyDown directly with a key-down event for back, without going through key
        // dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void assertExits(Runnable action) {
        try {
            noExit(action);
            // Reached only when the action returned without calling System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
        }
    }

    // Runs the action with System.exit refused, so an exit shows as a SecurityException instead of ending the tests.
    @SuppressWarnings("removal")
    private static void noExit(Runnable action) {
        // The replacement manager allows every permission check and refuses only exit, putting the
        // exit status in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } finally {
            // Cleared in finally, so later tests run without a security manager even when the
            // action throws.
            System.setSecurityManager(null);
        }
    }
}

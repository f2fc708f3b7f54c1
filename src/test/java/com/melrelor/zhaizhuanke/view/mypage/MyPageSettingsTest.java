/*
 * Robolectric test of the settings screen, run against the test backend with a signed-in user. The
 * installed package's version is lowered before the screen is built, so the version row shows it
 * and a tap on that row brings up the update dialog. The test then taps, in turn, the rows that
 * open the lessons, questions and about screens, building each one from the intent the settings
 * screen started. It ends by clearing the cache and checking the toast.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.widget.dialog.VersionUpdataDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPageSettingsTest {
    @Before
    public void start() throws Exception {
        TestApp.backend();
        // Must run after the backend is started, because the login goes to it.
        TestApp.login("13800000002");
    }

    @Test
    public void settingsShowTheVersionCheckForUpdatesOpenLessonsFaqAboutAndClearTheCache() {
        // an older build than the one the stand-in offers (version 1, "1.0")
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The package info is changed before the activity is built, since the screen reads the
        // version while it is being set up.
        installed.versionCode = 0;
        installed.versionName = "0.9";
        SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        // The screen puts a "V" before the installed versionName, so "0.9" is shown as "V0.9".
        assertEquals("V0.9", ((TextView) settings.findViewById(R.id.tv_setVersion)).getText().toString());

        settings.findViewById(R.id.rl_setversion).performClick();
        // The version check answers off the main thread, so the dialog is polled for rather than
        // expected at once after the click.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdataDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("最新版本1.0", ((TextView) update.findViewById(R.id.tv_versionName)).getText().toString());

        settings.findViewById(R.id.rl_setnewuser).performClick();
        // getNextStartedActivity removes the intent it returns, so each later tap is read back on
        // its own.
        Intent lessons = shadowOf(settings).getNextStartedActivity();
        assertEquals("NewUser", lessons.getStringExtra("lessionType"));
        // The lessons screen is built from the started intent, so it receives the "lessionType"
        // extra checked above.
        Activity lesson = Robolectric.buildActivity(NewUserLessionActivity.class, lessons).setup().get();
        assertEquals("新手教程", title(lesson));
        // Rows arrive from the backend asynchronously, so the row count is polled until it is
        // three.
        waitUntil(() -> rows(lesson, R.id.lv_newlession) == 3);

        settings.findViewById(R.id.rl_setquestion).performClick();
        Activity faq = Robolectric.buildActivity(QuestionActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("常见问题", title(faq));
        waitUntil(() -> rows(faq, R.id.lv_question) == 2);

        settings.findViewById(R.id.rl_setaboutus).performClick();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", title(about));

        settings.findViewById(R.id.rl_setclearcatch).performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every screen opened here has a title view with the same id, so one helper can read any of
     * them.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Returns 0 while the list has no adapter yet, so waitUntil can poll it without a
     * NullPointerException.
     */
    private static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}

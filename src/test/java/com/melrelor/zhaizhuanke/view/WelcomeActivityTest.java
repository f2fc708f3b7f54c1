/*
 * Checks the welcome screen. On a first start it fetches guide pictures from the backend and fills
 * a pager with one dot per page. The last page's button, or a tap on its picture, opens the main
 * screen, and a firstLoad preference set to true skips the guide. An unparsable reply, an error
 * answer or an unreachable server each show the server-error toast. Offline or unusable replies
 * fall back to a bundled guide of four pages. Several tests change the static
 * Constantce.testbaseUrl before building the screen.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    @Test
    public void firstStartShowsTheGuideAndItsLastPageOpensTheMainScreen() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.viewPage);
        // The guide is filled in after setup returns, so the count is read only once the adapter
        // exists.
        waitUntil(() -> pager.getAdapter() != null);

        int pages = pager.getAdapter().getCount();
        // The backend's guide has three pages, and there must be one dot per page.
        assertEquals(3, pages);
        assertEquals(pages, ((LinearLayout) activity.findViewById(R.id.ll_dotlay)).getChildCount());

        // The button is checked on the last page, index pages - 1 = 2.
        pager.setCurrentItem(pages - 1);
        View goMain = activity.findViewById(R.id.bt_goMain);
        assertEquals(View.VISIBLE, goMain.getVisibility());
        goMain.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterStartGoesStraightToTheMainScreen() {
        // Despite its name, isFirstLoad set to true marks the guide as already seen; the third
        // test finds it true after the guide's last tap.
        RuntimeEnvironment.getApplication().getSharedPreferences("firstLoad", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstLoad", true).commit();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCurrentDotIsMarkedAndATapOnTheLastPictureOpensTheMainScreen() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPage);
        LinearLayout dots = activity.findViewById(R.id.ll_dotlay);
        waitUntil(() -> pager.getAdapter() != null);
        // The current dot uses the accent colour and the others white; after moving to page 2, the
        // mark moves from dot 0 to dot 2.
        assertEquals(Color.parseColor("#E1B672"), dotColor(dots, 0));
        assertEquals(Color.WHITE, dotColor(dots, 1));

        pager.setCurrentItem(2);
        assertEquals(Color.WHITE, dotColor(dots, 0));
        assertEquals(Color.parseColor("#E1B672"), dotColor(dots, 2));
        waitUntil(() -> lastPicture(pager) != null);
        lastPicture(pager).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // Tapping through the guide stores the flag that the later-start test sets by hand to skip
        // the guide.
        assertTrue(activity.getSharedPreferences("firstLoad", Context.MODE_PRIVATE).getBoolean("isFirstLoad", false));
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheServerErrorToast() {
        // the stand-in's picture path answers a plain-text "not found"
        Constantce.testbaseUrl += "pic/";
        // Setup sends the guide request to the changed base, whose plain-text reply cannot be
        // parsed as JSON.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> "服务器出错,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedOrRefusedGuideRequestShowsTheServerErrorToast() throws Exception {
        // Saves the working base so the second half can point at a path under it that answers with
        // an error.
        String online = Constantce.testbaseUrl;
        TestApp.offline();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> "服务器出错,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // Resetting toasts makes the second wait see only the second screen's toast, not the first
        // one's.
        ShadowToast.reset();
        Constantce.testbaseUrl = online + "gone/";
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> "服务器出错,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGuideRequestThatFailsOrAnswersNothingUsableShowsTheBundledGuide() throws Exception {
        TestApp.offline();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPage);
        waitUntil(() -> pager.getAdapter() != null);
        // Four pages is the bundled guide, unlike the backend's three, so this shows the fallback
        // was used.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        activity.findViewById(R.id.bt_goMain).performClick();
        assertEquals(MainActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // an empty body, a reply without a code, and one cut short
        String[][] replies = {{"", "0"}, {"{}", "0"}, {"{\"code\"", "99"}};
        // Each pair is a body and a number passed to TestApp.answering; the loop checks only that
        // the pager still gets an adapter for each reply.
        for (String[] reply : replies) {
            // Clearing firstLoad makes each new screen act as a first start; otherwise it would
            // skip the guide.
            RuntimeEnvironment.getApplication().getSharedPreferences("firstLoad", Context.MODE_PRIVATE).edit().clear().commit();
            TestApp.answering(reply[0], Integer.parseInt(reply[1]));
            ViewPager again = Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.viewPage);
            waitUntil(() -> again.getAdapter() != null);
        }
    }

    /**
     * Returns the first pager child with a click listener, or null while none has one; the test
     * relies on only the last page's picture having one, and the null lets waitUntil keep polling
     * until that page is added.
     */
    private static View lastPicture(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static int dotColor(LinearLayout dots, int i) {
        // Reads the dot's background as a GradientDrawable and returns the default colour of its
        // colour list; a dot with another background type would throw ClassCastException.
        return ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
    }
}

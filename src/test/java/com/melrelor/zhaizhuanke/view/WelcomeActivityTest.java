package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        waitUntil(() -> pager.getAdapter() != null);

        int pages = pager.getAdapter().getCount();
        assertEquals(3, pages);
        assertEquals(pages, ((LinearLayout) activity.findViewById(R.id.ll_dotlay)).getChildCount());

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
        RuntimeEnvironment.getApplication().getSharedPreferences("firstLoad", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstLoad", true).commit();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
    }
}

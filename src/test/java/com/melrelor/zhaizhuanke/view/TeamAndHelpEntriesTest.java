/*
 * Checks where the team and help entries of the main screen lead. After logging in, the test
 * clicks the first and fourth entries of the home list, then switches to the my-page tab and
 * clicks four of its rows. For each click it compares the started activity's class, and for two of
 * them one extra. The shadow's queue of started activities is cleared before each batch, so
 * getNextStartedActivity returns the intent of the click just made and not one queued during
 * setup.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.view.indexpage.FanYongActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyTeamActivity;
import com.melrelor.zhaizhuanke.view.mypage.NewUserLessionActivity;
import com.melrelor.zhaizhuanke.view.mypage.QuestionActivity;
import com.melrelor.zhaizhuanke.view.mypage.ShareMainActivity;
import com.melrelor.zhaizhuanke.view.usercenter.SelfKeFuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TeamAndHelpEntriesTest {

    @Test
    public void homeAndMyPageOpenTheAreasScreens() throws Exception {
        TestApp.backend();
        TestApp.login("13800000001");
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        MainActivityNew a = controller.get();
        // the home list's first row: Tmall rebates (with the commission tutorial) and customer service
        waitUntil(() -> a.findViewById(R.id.rl_index_tab4) != null);
        // Clears intents queued during setup so the next read belongs to the tab1 click.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.rl_index_tab1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FanYongActivity.class.getName(), next.getComponent().getClassName());
        // The tbtmType extra picks the rebate list FanYongActivity shows; FanYongActivityTest
        // opens the Tmall list with this same value.
        assertEquals("tmTag", next.getStringExtra("tbtmType"));
        a.findViewById(R.id.rl_index_tab4).performClick();
        assertEquals(SelfKeFuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.rb_mypage).performClick();
        waitUntil(() -> a.findViewById(R.id.rl_mygroup_tag) != null);
        shadowOf(a).clearNextStartedActivities();

        // The two arrays are parallel: entry i must lead to screen i, so keep them the same length
        // and order.
        int[] entries = {R.id.rl_mygroup_tag, R.id.rl_invide_tag, R.id.rl_setnewuser, R.id.rl_setquestion};
        Class<?>[] screens = {MyTeamActivity.class, ShareMainActivity.class, NewUserLessionActivity.class, QuestionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the lesson screen's lessionType extra is checked; the other screens are checked
            // by class alone.
            if (screens[i] == NewUserLessionActivity.class) {
                assertEquals("NewUser", next.getStringExtra("lessionType"));
            }
        }
        controller.pause().stop().destroy();
    }
}

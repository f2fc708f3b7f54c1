/*
 * Follows a logout from the main screen's my page through the settings screen and its confirmation
 * dialog. It then checks that the session state is gone: the Constantce login fields, the stored
 * user info and authorisation flag, and that login opens while settings finishes. A second backend
 * setup and a fresh main activity then check that the logout lasts into the next start.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.MainActivityNew;
import com.melrelor.zhaizhuanke.widget.dialog.LoginOutTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    @Test
    public void logOutInTheSettingsClearsTheSessionAndOpensTheLoginScreen() throws Exception {
        // The backend is set up before login.
        TestApp.backend();
        TestApp.login("13800000001");
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class).setup();
        main.get().findViewById(R.id.rb_mypage).performClick();
        // the member center and my page have loaded the user
        TextView member = main.get().findViewById(R.id.tv_usercentername);
        TextView name = main.get().findViewById(R.id.tv_userName);
        // Logout only starts once both the member center and my page show the user's names, so a
        // loaded session is being cleared.
        waitUntil(() -> "驴掌柜".equals(member.getText().toString()) && "店长小王".equals(name.getText().toString()));
        main.get().findViewById(R.id.rl_setting).performClick();
        // Settings is built from the Intent that the settings row launched from the main screen.
        SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.bt_quitlogin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The quit button only opens the confirmation dialog; the dialog's own button does the
        // logout.
        assertTrue(dialog instanceof LoginOutTipsDialog);
        dialog.findViewById(R.id.tv_loginout).performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Constantce.isLogined);
        assertEquals("", Constantce.appToken);
        assertNull(Constantce.loginRespBean);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", Utils.getShareValue(app, "userInfo", "userMsg"));
        // The stored user info is emptied and the authorisation flag is reset to "false" rather
        // than removed.
        assertEquals("false", Utils.getShareValue(app, "TBauth", "isTbAuth"));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The first main screen is destroyed before the next start.
        main.pause().stop().destroy();

        // the next start (a new process) stays logged out
        TestApp.backend();
        ActivityController<MainActivityNew> next = Robolectric.buildActivity(MainActivityNew.class).setup();
        // Right after setup, with no login call made, the app is still logged out.
        assertFalse(Constantce.isLogined);
        next.pause().stop().destroy();
    }
}

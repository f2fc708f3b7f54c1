/*
 * Checks the customer-service chat screens under Robolectric against the in-memory backend. The
 * service screen opens the chat, which sends a message and shows the reply, refuses a blank
 * message and opens the chat record screen. Both chat screens send the user to login when there is
 * no session. Each send is measured against the size of the backend user's stored chat list taken
 * before the test acts.
 */
package com.melrelor.zhaizhuanke.view.usercenter;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.User;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfChatActivityTest {

    /**
     * Set before each test. Its user's chat list is read to count the messages stored.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    // the text of a chat row, or of the service's row
    private static String row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so callers wait
        // for row 0 before reading rows.
        View v = list.findViewHolderForAdapterPosition(i).itemView;
        // Each row holds both bubbles. Whether the user's own bubble is visible decides which text
        // is read and which prefix is used.
        return v.findViewById(R.id.rl_mychatitem).getVisibility() == View.VISIBLE
                ? "me: " + ((TextView) v.findViewById(R.id.tv_chatmycontent)).getText()
                : "service: " + ((TextView) v.findViewById(R.id.tv_chatkefucontent)).getText();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent the screen started, checks that it targets the expected class, then
        // builds and sets up that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void serviceOpensTheChatWhichSendsAndShowsTheRecord() throws Exception {
        TestApp.login("13800000001");
        User me = backend.user("13800000001");
        int before = me.chat.size();
        SelfKeFuActivity kefu = Robolectric.buildActivity(SelfKeFuActivity.class).setup().get();
        kefu.findViewById(R.id.bt_toselfchat).performClick();
        SelfChatActivity chat = next(kefu, SelfChatActivity.class);
        RecyclerView list = chat.findViewById(R.id.lv_chat);
        // The chat shows at most 10 stored messages. With 25 stored it waits for 10 rows, with 3
        // for 3, and also for row 0 to be laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == Math.min(10, before) && list.findViewHolderForAdapterPosition(0) != null);

        EditText input = chat.findViewById(R.id.et_chat);
        input.setText("提现手续费是多少");
        chat.findViewById(R.id.bt_send).performClick();
        // The input is cleared once the send has gone through.
        waitUntil(() -> input.getText().length() == 0);
        // Both the question and the service's reply are stored, hence two more.
        assertEquals(before + 2, me.chat.size());
        // Row 0 holds the service's reply and row 1 the question.
        assertEquals("service: 每笔提现收取2元手续费。", row(list, 0));
        assertEquals("me: 提现手续费是多少", row(list, 1));

        // a blank message is not sent
        input.setText("  ");
        chat.findViewById(R.id.bt_send).performClick();
        assertEquals("聊天内容不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any request the blank click might have started a chance to run before the count is
        // checked again.
        waitUntil(() -> true);
        assertEquals(before + 2, me.chat.size());

        chat.findViewById(R.id.tv_chatrecord).performClick();
        SelfChatRecordActivity record = next(chat, SelfChatRecordActivity.class);
        RecyclerView records = record.findViewById(R.id.lv_chatrecord);
        waitUntil(() -> records.getAdapter() != null && records.findViewHolderForAdapterPosition(0) != null);
        // The record screen is capped at 10 rows as well, so the expected count is the smaller of
        // 10 and the stored total.
        assertEquals(Math.min(10, before + 2), records.getAdapter().getItemCount());
        assertEquals("service: 每笔提现收取2元手续费。", row(records, 0));
    }

    @Test
    public void withoutASessionTheChatScreensOpenLogin() {
        // Run with no login. Each screen must start LoginActivity, and that start may come after
        // setup, so it is waited for.
        for (Class<? extends Activity> screen : new Class[]{SelfChatActivity.class, SelfChatRecordActivity.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

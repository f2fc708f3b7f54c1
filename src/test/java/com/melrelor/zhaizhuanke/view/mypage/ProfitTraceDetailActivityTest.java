/*
 * Robolectric test of the monthly withdrawal record. Before the test a withdrawal of 5.55 is made
 * through the backend API for one member, so the current month holds one entry. Afterwards the
 * backend's shared lists are restored in place: the withdrawals from a snapshot, and the messages
 * by cutting off whatever was added. The test reads that entry from the list, then picks the same
 * month of next year in the date dialog and expects the empty view.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfitTraceDetailActivityTest {
    private static final String MOBILE = "13800000002";
    /**
     * The backend's own list, restored in place so that the backend keeps using the same object.
     */
    private List<JSONObject> withdrawals;
    /**
     * Copy taken before the withdrawal is made.
     */
    private List<JSONObject> before;
    private List<JSONObject> messages;
    /**
     * Message count before setup; every message past this index is removed afterwards.
     */
    private int messageCount;

    @Before
    public void withdrawThisMonth() throws Exception {
        withdrawals = TestApp.backend().user(MOBILE).withdrawals;
        before = new ArrayList<>(withdrawals);
        messages = TestApp.backend().user(MOBILE).messages;
        messageCount = messages.size();
        TestApp.login(MOBILE);
        // "0000" is the success code in the response.
        assertEquals("0000", TestApp.call("app/user/userWithdraw/withdraw",
                "{\"account\":\"li@example.com\",\"realName\":\"小李\",\"withdrawSum\":5.55}").getString("code"));
    }

    @After
    public void restore() {
        withdrawals.clear();
        withdrawals.addAll(before);
        // subList is a view of the backing list, so clearing it removes only the messages added
        // since setup.
        messages.subList(messageCount, messages.size()).clear();
    }

    /**
     * Depth-first search for the first NumberPicker in a view tree; returns null when there is
     * none.
     */
    private static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker p = firstPicker(((ViewGroup) view).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void showsTheMonthsWithdrawalsAndAnotherMonthPickedWithTheDatePicker() {
        ProfitTraceDetailActivity activity = Robolectric.buildActivity(ProfitTraceDetailActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_profit_detail);
        TextView sum = activity.findViewById(R.id.tv_getcashresh);
        waitUntil(() -> list.getAdapter() != null);
        // Lays the list out with a height of 1920 so that position 0 has a view holder to read.
        TestApp.layout(list, 1920);
        // 5.55 withdrawn less the 2.0 fee shown in the row gives 3.55.
        assertEquals("提现3.55元", sum.getText().toString());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3.55", ((TextView) row.findViewById(R.id.tv_tixianNum)).getText().toString());
        assertEquals("li@example.com", ((TextView) row.findViewById(R.id.tv_tixiantips)).getText().toString());
        assertEquals("手续费:2.0元", ((TextView) row.findViewById(R.id.tv_traceservicerate)).getText().toString());
        assertEquals("待审核", ((TextView) row.findViewById(R.id.tv_tracestatus)).getText().toString());

        activity.findViewById(R.id.rl_choosetime).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // The first picker found is taken as the year column.
        firstPicker(picker.getWindow().getDecorView()).setValue(nextYear);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> sum.getText().toString().equals("提现0.0元"));
        // Calendar.MONTH counts from 0, hence the +1.
        String month = nextYear + "年" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
        assertEquals(month, ((TextView) activity.findViewById(R.id.tv_choosetime)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_emptytracedetail).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}

/*
 * Robolectric test of the earnings screen. It fetches the signed-in user's income record straight
 * from the backend, then checks that each figure on the screen matches the matching field of that
 * record. Parallel arrays pair fourteen record keys with fourteen view ids by index. Taps on the
 * withdraw and record-detail links must start the matching activities.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProfitActivityTest {
    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    @Test
    public void showsTheTotalsLastDayAndThisMonthWithTheirCentsAndLeadsOn() throws Exception {
        TestApp.login("13800000001");
        // The same request the screen makes, so the expected values come from the backend's own
        // answer.
        JSONObject income = TestApp.call("app/user/userMain/myIncomeRecord", "").getJSONObject("data");
        MyProfitActivity activity = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        TextView cash = activity.findViewById(R.id.tv_cangetCash);
        // The figures arrive asynchronously. A decimal point in the cash view shows the reply has
        // been bound.
        waitUntil(() -> cash.getText().toString().contains("."));

        // keys[i] is shown in views[i], so both arrays must keep the same order and length.
        String[] keys = {"notWithdraw", "totalSettleCommission", "hasWithdraw", "notGathering",
                "lastDayPreIncome", "lastDayPreCommission", "lastDaySubsidy", "lastDayFirstCount", "lastDaySecCount",
                "thisMonPreIncome", "thisMonPreCommission", "thisMonSubsidy", "thisMonFirstCount", "thisMonSecCount"};
        int[] views = {R.id.tv_cangetCash, R.id.tv_leijidaozhang_num, R.id.tv_yitixian_num, R.id.tv_weijiesuan_num,
                R.id.tv_shouyinum_1, R.id.tv_shouyinum_2, R.id.tv_shouyinum_3, R.id.tv_shouyinum_4, R.id.tv_shouyinum_5,
                R.id.tv_shouyinum_month_1, R.id.tv_shouyinum_month_2, R.id.tv_shouyinum_month_3, R.id.tv_shouyinum_month_4,
                R.id.tv_shouyinum_month_5};
        for (int i = 0; i < keys.length; i++) {
            String shown = ((TextView) activity.findViewById(views[i])).getText().toString();
            // Compared as numbers within 0.001, so formatting such as trailing zeros does not
            // matter. The key name is the failure message.
            assertEquals(keys[i], income.getDoubleValue(keys[i]), Double.parseDouble(shown), 0.001);
        }
        // A total with a fractional part proves the screen keeps cents and does not round them
        // away.
        assertTrue(income.getDoubleValue("totalSettleCommission") % 1 != 0);

        activity.findViewById(R.id.tv_getProfit).performClick();
        // Each tap is read with getNextStartedActivity, which removes that intent, so the next
        // assertion sees only the second tap's intent.
        assertEquals(GetProfitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_myprofit_recorddetail).performClick();
        assertEquals(ProfitTraceDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

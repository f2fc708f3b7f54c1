/*
 * Checks the withdrawal screen for one account whose balance (11.43) and fee (2.0) come from the
 * test backend. The tests cover the fill-all button, form checks, amount bounds, failed or unknown
 * answers, and an account with too little balance. Setup copies the account's withdrawals and
 * counts its messages before each test; teardown undoes whatever the test wrote into those live
 * backend lists. Submissions are asynchronous, so submitAndWaitFor clears the toast record and
 * polls for the expected text.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetProfitActivityTest {
    // 13800000003's one settled order earns 11.43; the fee is 2.0
    private static final String MOBILE = "13800000003";
    /**
     * The backend's own list, so withdrawals the screen submits appear here.
     */
    private List<JSONObject> withdrawals;
    /**
     * A copy taken before the test, used to restore the list and to prove that refused submissions
     * stored nothing.
     */
    private List<JSONObject> before;
    private List<JSONObject> messages;
    /**
     * Message count before the test; everything past it is removed in teardown.
     */
    private int messageCount;
    private GetProfitActivity activity;

    @Before
    public void open() throws Exception {
        withdrawals = TestApp.backend().user(MOBILE).withdrawals;
        before = new ArrayList<>(withdrawals);
        messages = TestApp.backend().user(MOBILE).messages;
        messageCount = messages.size();
        TestApp.login(MOBILE);
        activity = Robolectric.buildActivity(GetProfitActivity.class).setup().get();
        // The fee label is filled from a reply, so its value marks the screen as loaded.
        waitUntil(() -> text(R.id.tv_moneykou).equals("￥2.0"));
    }

    @After
    public void restore() {
        withdrawals.clear();
        withdrawals.addAll(before);
        // Only appended messages are dropped, by cutting the list back to its recorded size.
        messages.subList(messageCount, messages.size()).clear();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fill(String name, String account, String sum) {
        ((EditText) activity.findViewById(R.id.et_realname)).setText(name);
        ((EditText) activity.findViewById(R.id.et_zhifunum)).setText(account);
        ((EditText) activity.findViewById(R.id.et_getmoney_num)).setText(sum);
    }

    private void submitAndWaitFor(String toast) {
        // Clearing the record stops an older toast with the same text from ending the wait early.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_gotixian).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allFillsTheMostAndTheWithdrawalIsStored() {
        assertEquals("￥11.43", text(R.id.tv_cashresh));
        activity.findViewById(R.id.bt_tixian).performClick();
        // The most that can be withdrawn is balance minus fee: 11.43 − 2.0 = 9.43.
        assertEquals("9.43", text(R.id.et_getmoney_num));

        ((EditText) activity.findViewById(R.id.et_realname)).setText("阿芳");
        ((EditText) activity.findViewById(R.id.et_zhifunum)).setText("fang@example.com");
        submitAndWaitFor("提现成功");
        assertEquals("￥0.0", text(R.id.tv_cashresh));
        JSONObject stored = withdrawals.get(withdrawals.size() - 1);
        assertEquals(11.43, stored.getDoubleValue("withdrawSum"), 0.001);
        // The stored record keeps the whole balance as withdrawSum and the net 9.43 as receiveSum,
        // and the balance falls to 0.0.
        assertEquals(9.43, stored.getDoubleValue("receiveSum"), 0.001);
        assertEquals("fang@example.com", stored.getString("account"));
        assertEquals("阿芳", stored.getString("realName"));
    }

    @Test
    public void theFormIsCheckedBeforeSending() {
        fill("", "fang@example.com", "5");
        activity.findViewById(R.id.bt_gotixian).performClick();
        // These checks are asserted straight after the tap, so they run before any request is
        // sent.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill("阿芳", "", "5");
        activity.findViewById(R.id.bt_gotixian).performClick();
        assertEquals("请输入支付宝", ShadowToast.getTextOfLatestToast());
        fill("阿芳", "fang@example.com", "");
        activity.findViewById(R.id.bt_gotixian).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // A lone dot counts as no amount.
        fill("阿芳", "fang@example.com", ".");
        activity.findViewById(R.id.bt_gotixian).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals(before, withdrawals);
    }

    @Test
    public void moreThanAvailableOrNoMoreThanTheFeeIsRefused() {
        // 9.44 is one cent over the 9.43 maximum.
        fill("阿芳", "fang@example.com", "9.44");
        submitAndWaitFor("提现金额不得大于可提现金额");
        // 0 is not more than the 2.0 fee.
        fill("阿芳", "fang@example.com", "0");
        submitAndWaitFor("提现金额需大于手续费");
        assertEquals(before, withdrawals);
        assertEquals("￥11.43", text(R.id.tv_cashresh));
    }

    @Test
    public void aFailedOrUnknownAnswerEndsTheWaitAndSaysSo() throws Exception {
        String online = Constantce.testbaseUrl;
        fill("阿芳", "fang@example.com", "5");
        // Three failures: no network, a page that is not JSON, and an unknown path; each must show
        // the failure toast and close the progress dialog.
        for (String url : new String[]{null, online + "page/", online + "gone/"}) {
            if (url == null) {
                TestApp.offline();
            } else {
                Constantce.testbaseUrl = url;
            }
            submitAndWaitFor("提现失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The saved base URL is put back for the remaining checks.
        Constantce.testbaseUrl = online;
        assertEquals(before, withdrawals);
    }

    @Test
    public void allWithTooLittleBalanceSaysSo() throws Exception {
        // Another account is logged in and the screen rebuilt; teardown still restores only
        // MOBILE's lists.
        TestApp.login("13800000005");
        activity = Robolectric.buildActivity(GetProfitActivity.class).setup().get();
        waitUntil(() -> text(R.id.tv_moneykou).equals("￥2.0"));
        activity.findViewById(R.id.bt_tixian).performClick();
        assertEquals("余额不足以提现", ShadowToast.getTextOfLatestToast());
        // With too little balance, fill-all only warns and leaves the amount empty.
        assertEquals("", text(R.id.et_getmoney_num));
    }
}

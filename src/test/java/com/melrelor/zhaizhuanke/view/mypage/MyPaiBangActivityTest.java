package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MyPaiBangActivityTest {
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    private static String text(MyPaiBangActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View page(MyPaiBangActivity a, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mypaibang_viewpager + ":" + i).getView();
    }

    @Test
    public void threeRankingsShowTheTopThreeMyLineAndMorePages() throws Exception {
        TestApp.login("13800000001");
        // 本期 counts from the first of this month: two of the team joined just before it, two on it
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        month.set(Calendar.MILLISECOND, 0);
        backend.user("13800000002").createTime = month.getTimeInMillis() - 1;
        backend.user("13800000003").createTime = month.getTimeInMillis();
        backend.user("13800000004").createTime = month.getTimeInMillis() - 1;
        backend.user("13800000005").createTime = month.getTimeInMillis();
        ActivityController<MyPaiBangActivity> controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
        MyPaiBangActivity a = controller.get();
        waitUntil(() -> text(a, R.id.tv_paibang_name_1).equals("第一名:店长小王"));
        assertEquals("本期销量", text(a, R.id.tv_paibanglast2tips));
        String mySales = text(a, R.id.tv_bottomleijixiaoliang);
        assertEquals("销量:" + mySales, text(a, R.id.tv_sales1));
        assertEquals("1", text(a, R.id.tv_bottomleijipaiming));
        RecyclerView sales = page(a, 0).findViewById(R.id.lv_pb_sale);
        waitUntil(() -> sales.getAdapter() != null);
        // the list sits below the podium, off a small screen: its first row is bound by hand
        RecyclerView.ViewHolder holder = sales.getAdapter().createViewHolder(sales, 0);
        sales.getAdapter().bindViewHolder(holder, 0);
        View first = holder.itemView;
        assertEquals("1.", ((TextView) first.findViewById(R.id.tv_pb_sort)).getText().toString());
        assertEquals(mySales, ((TextView) first.findViewById(R.id.tv_pb_num)).getText().toString());
        // all users fit on the first page: the next one is empty
        page(a, 0).findViewById(R.id.tv_pbgetmore).performClick();
        waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.rl_invidenum).performClick();
        waitUntil(() -> text(a, R.id.tv_paibanglast2tips).equals("本期邀请"));
        assertEquals("第一名:店长小王", text(a, R.id.tv_paibang_name_1));
        assertEquals("销量:" + text(a, R.id.tv_bottomleijixiaoliang), text(a, R.id.tv_sales1));

        a.findViewById(R.id.rl_teamnum).performClick();
        waitUntil(() -> text(a, R.id.tv_paibanglast2tips).equals("本期团队") && text(a, R.id.tv_bottomsale).equals("2"));
        assertEquals("第一名:店长小王", text(a, R.id.tv_paibang_name_1));
        assertEquals("销量:" + text(a, R.id.tv_bottomleijixiaoliang), text(a, R.id.tv_sales1));

        // back on the sales tab, the header shows the sales figures again
        a.findViewById(R.id.rl_sale).performClick();
        waitUntil(() -> text(a, R.id.tv_bottomleijixiaoliang).equals(mySales));
        assertEquals("销量:" + mySales, text(a, R.id.tv_sales1));
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutASessionRankingsOpenLogin() {
        ActivityController<MyPaiBangActivity> controller = Robolectric.buildActivity(MyPaiBangActivity.class).setup();
        MyPaiBangActivity a = controller.get();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}

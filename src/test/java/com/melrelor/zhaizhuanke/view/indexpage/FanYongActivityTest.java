/*
 * Checks the rebate lists FanYongActivity shows for a tbtmType extra, and the hot-goods list of
 * IndexModule1Activity. The ListScreens helpers scroll to the end, pull to refresh, and read rows
 * and the footer. Rebate list counts include one footer row: a first page of ten goods shows as
 * 11, and later pages add to that. Several tests switch Constantce.testbaseUrl between the working
 * base, a path answering with an error and a page that is not JSON, and also call TestApp.offline,
 * to drive each failure. The base is restored before each load that must succeed.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static com.melrelor.zhaizhuanke.view.ListScreens.footer;
import static com.melrelor.zhaizhuanke.view.ListScreens.pull;
import static com.melrelor.zhaizhuanke.view.ListScreens.row;
import static com.melrelor.zhaizhuanke.view.ListScreens.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;
import com.melrelor.zhaizhuanke.view.searchpage.SearchMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The Tmall and Taobao rebate lists, and the hot-goods list. */
@RunWith(RobolectricTestRunner.class)
public class FanYongActivityTest {
    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    /**
     * The extra picks the list: tmTag gives the Tmall list and tbTag the Taobao one, each with its
     * own title.
     */
    private static FanYongActivity open(String type) {
        return Robolectric.buildActivity(FanYongActivity.class, new Intent().putExtra("tbtmType", type)).setup().get();
    }

    /**
     * Reads the product title of the row that ListScreens.row returns for the adapter position.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_producttitle)).getText().toString();
    }

    @Test
    public void theTmallListPagesToItsEndAndLeadsToSearchAndTheLesson() {
        FanYongActivity tmall = open("tmTag");
        assertEquals("天猫返佣", ((TextView) tmall.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = tmall.findViewById(R.id.lv_fanyong);
        // Eleven items are ten goods plus the footer row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        assertEquals("加厚款连衣裙", title(list, 0));
        // While goods remain, the footer says more are loading.
        assertEquals("正在加载更多数据...", footer(list));
        // fifteen Tmall goods: five on the second page, none on the third
        scrollToEnd(list);
        // The second page adds five goods, 11 + 5 = 16; index 14 is the fifteenth and last good,
        // just above the footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("大容量厨具", title(list, 14));
        // Scrolling again asks for the empty third page, so the footer switches to no more data
        // and the count stays 16.
        scrollToEnd(list);
        waitUntil(() -> "没有更多数据了".equals(footer(list)));
        assertEquals(16, list.getAdapter().getItemCount());

        // listType is first set to a non-zero value, so the check after the click shows the search
        // entry reset it to 0.
        Constantce.listType = 2;
        tmall.findViewById(R.id.et_fanyongsearch).performClick();
        assertEquals(SearchMainActivity.class.getName(), shadowOf(tmall).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Constantce.listType);
        tmall.findViewById(R.id.tv_fanyonglession).performClick();
        Intent lesson = shadowOf(tmall).getNextStartedActivity();
        assertEquals(FanYongLessionActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("fanyongLession", lesson.getStringExtra("lessionType"));
    }

    @Test
    public void theTaobaoListReloadsOnAPullAndPagesAgain() {
        FanYongActivity taobao = open("tbTag");
        assertEquals("淘宝返佣", ((TextView) taobao.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = taobao.findViewById(R.id.lv_fanyong);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        assertEquals("网红同款连衣裙", title(list, 0));
        scrollToEnd(list);
        // The Taobao second page adds four goods: 11 + 4 = 15.
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        // A pull replaces the list with the first page, back to 11, and paging works again from
        // there.
        SwipeRefreshLayout swipe = pull(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void aPullAfterAFailedFirstLoadShowsTheListAndFailedLoadsStopTheSpinnerAndKeepThePage() throws Exception {
        // Saved so the base can be restored after each deliberate failure.
        String online = Constantce.testbaseUrl;
        // The first load goes to a path that answers with an error, so the list starts without
        // goods and the data-error toast shows.
        Constantce.testbaseUrl = online + "gone/";
        FanYongActivity taobao = open("tbTag");
        RecyclerView list = taobao.findViewById(R.id.lv_fanyong);
        waitUntil(() -> "获取数据出错,稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        Constantce.testbaseUrl = online;
        // The pull after restoring the base is what fills the list, which shows that a failed
        // first load still allows a refresh.
        SwipeRefreshLayout swipe = pull(list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());
        // a pull that fails on the network, then one answered by a page that is not JSON
        TestApp.offline();
        // Each failed pull must still end the spinner, or the wait that follows times out.
        pull(list);
        waitUntil(() -> !swipe.isRefreshing());
        Constantce.testbaseUrl = online + "page/";
        pull(list);
        waitUntil(() -> !swipe.isRefreshing());
        // a next page answered with an error is asked for again
        Constantce.testbaseUrl = online + "gone/";
        // Resetting makes the wait see only the toast from the failed next page.
        ShadowToast.reset();
        scrollToEnd(list);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Constantce.testbaseUrl = online;
        // Scrolling again after the failure loads the page that failed, giving 15 instead of
        // skipping it.
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void theHotListStopsItsSpinnerWhenALoadFailsAndTakesAPullAfterAFailedPage() throws Exception {
        String online = Constantce.testbaseUrl;
        // The hot list is built with an empty intent and shows nine items once its first load
        // ends.
        IndexModule1Activity hot = Robolectric.buildActivity(IndexModule1Activity.class, new Intent()).setup().get();
        RecyclerView list = hot.findViewById(R.id.lv_hasgoods);
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        SwipeRefreshLayout swipe = hot.findViewById(R.id.sw_indexmodule);
        // a pull that fails on the network, then one answered with an error
        TestApp.offline();
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        Constantce.testbaseUrl = online + "gone/";
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        // a next page that fails hides the footer and leaves the list to a pull
        TestApp.offline();
        // Lays out the list and scrolls the nested view to its bottom, which asks for the next
        // page while the network is off, so that request fails.
        TestApp.layout(list, 800);
        NestedScrollView scroll = hot.findViewById(R.id.nest_scrollview);
        // The target is the content height minus the viewport height, the lowest reachable
        // position; content of 2000 in a view of 800 gives 1200.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        View footer = hot.findViewById(R.id.ll_footerview);
        // The footer shows while the page loads and must be hidden once the load fails.
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitUntil(() -> footer.getVisibility() == View.GONE);
        Constantce.testbaseUrl = online;
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        // This path shows no toast, and the pull restores the first page's nine items instead of
        // adding to them.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(9, list.getAdapter().getItemCount());
    }
}

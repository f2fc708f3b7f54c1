/*
 * Robolectric tests of the "more" list screen, opened with `indexType` "rexiao" or "baoyou"
 * against the backend that `TestApp.backend()` serves. Lists load in pages of ten, plus a footer
 * row that reads "没有更多数据了" once nothing more comes. Each sort tab installs a new adapter, so
 * `sortBy` waits for the adapter object to change before it checks the first title. The search
 * entry opens `SearchMainActivity` and sets `Constantce.listType` to 1 for the hot list and 2 for
 * the free-shipping list. Failing loads are forced with `TestApp.offline()` or by changing
 * `Constantce.testbaseUrl`.
 */
package com.melrelor.zhaizhuanke.view.searchpage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static com.melrelor.zhaizhuanke.view.ListScreens.footer;
import static com.melrelor.zhaizhuanke.view.ListScreens.pull;
import static com.melrelor.zhaizhuanke.view.ListScreens.row;
import static com.melrelor.zhaizhuanke.view.ListScreens.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More hot-sale and free-shipping goods. */
@RunWith(RobolectricTestRunner.class)
public class IndexMoreActivityTest {
    /**
     * Starts a fresh backend before every test, so each list starts from its first page.
     */
    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    /**
     * Only the `indexType` extra chooses which list the screen loads.
     */
    private static IndexMoreActivity open(String type) {
        return Robolectric.buildActivity(IndexMoreActivity.class, new Intent().putExtra("indexType", type)).setup().get();
    }

    private static String first(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.tv_producttitle)).getText().toString();
    }

    /**
     * Keeps the old adapter and waits until a different one is installed, because a sort replaces
     * the adapter rather than updating it; comparing titles straight after the click would read
     * the old list.
     */
    private static void sortBy(IndexMoreActivity more, int tab, String firstTitle) {
        RecyclerView list = more.findViewById(R.id.lv_indexmore);
        RecyclerView.Adapter before = list.getAdapter();
        more.findViewById(tab).performClick();
        waitUntil(() -> list.getAdapter() != before);
        assertEquals(firstTitle, first(list));
    }

    @Test
    public void theHotListSortsThreeWaysAndItsSearchSearchesWithinIt() {
        IndexMoreActivity hot = open("rexiao");
        RecyclerView list = hot.findViewById(R.id.lv_indexmore);
        // nine hot goods on the shelf: one page, its end shown at once
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("网红同款T恤", first(list));
        assertEquals("没有更多数据了", footer(list));

        // The first click on sales sorts one way and shows the down arrow; the second click
        // reverses the order and shows the up arrow.
        sortBy(hot, R.id.rl_salenum, "网红同款床品");
        assertEquals(R.mipmap.im_selected_down, shadowOf(((ImageView) hot.findViewById(R.id.im_salenumdown)).getDrawable()).getCreatedFromResId());
        sortBy(hot, R.id.rl_salenum, "网红同款口红");
        assertEquals(R.mipmap.im_selected_up, shadowOf(((ImageView) hot.findViewById(R.id.im_salenumup)).getDrawable()).getCreatedFromResId());
        sortBy(hot, R.id.rl_saleprice, "加厚款洗护");
        // The recommended tab restores the opening order.
        sortBy(hot, R.id.rl_tuijian, "网红同款T恤");

        // at the end of a short list nothing more is asked for, nor added again
        scrollToEnd(list);
        // Waits a second of real time so any load the scroll started would have finished; the
        // count must still be ten.
        long settle = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        assertEquals(10, list.getAdapter().getItemCount());

        hot.findViewById(R.id.et_searchmore).performClick();
        assertEquals(SearchMainActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Constantce.listType);
    }

    @Test
    public void theFreeShippingListPagesToItsEndAndPullReloads() {
        IndexMoreActivity free = open("baoyou");
        RecyclerView list = free.findViewById(R.id.lv_indexmore);
        // Eleven means the first page of ten goods plus the footer.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // twenty-one free-shipping goods: pages of ten, ten and one, then none
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        scrollToEnd(list);
        // The third page holds a single good: 21 goods plus the footer makes 22.
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        scrollToEnd(list);
        // A further scroll adds nothing and only changes the footer text.
        waitUntil(() -> "没有更多数据了".equals(footer(list)));
        assertEquals(22, list.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = pull(list);
        // A pull reloads from the first page, so the count falls back to eleven once the spinner
        // stops.
        waitUntil(() -> list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());

        free.findViewById(R.id.tv_searchmore).performClick();
        assertEquals(SearchMainActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Constantce.listType);
    }

    @Test
    public void aFailedPullOrScrollEndsAndKeepsItsPage() throws Exception {
        // Keeps the backend so its base URL can be restored after each forced failure.
        Backend backend = TestApp.backend();
        IndexMoreActivity hot = open("rexiao");
        RecyclerView hotList = hot.findViewById(R.id.lv_indexmore);
        waitUntil(() -> hotList.getAdapter() != null);
        TestApp.offline();
        SwipeRefreshLayout hotSwipe = pull(hotList);
        // An offline pull must still stop the refresh spinner.
        waitUntil(() -> !hotSwipe.isRefreshing());

        // Points requests back at the backend before the second screen opens.
        Constantce.testbaseUrl = backend.baseUrl();
        IndexMoreActivity free = open("baoyou");
        RecyclerView list = free.findViewById(R.id.lv_indexmore);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        for (String failing : new String[]{"gone/", "page/"}) {
            // Each suffix sends requests to another path on the backend; the spinner has to stop
            // whatever comes back.
            Constantce.testbaseUrl = backend.baseUrl() + failing;
            SwipeRefreshLayout swipe = pull(list);
            waitUntil(() -> !swipe.isRefreshing());
        }

        // a scroll that fails asks for the same page next time, and leaves a sort to rebuild the list
        for (int round = 0; round < 2; round++) {
            TestApp.offline();
            scrollToEnd(list);
            long settle = System.currentTimeMillis() + 1000;
            waitUntil(() -> System.currentTimeMillis() > settle);
            Constantce.testbaseUrl = backend.baseUrl();
            if (round == 0) {
                scrollToEnd(list);
                waitUntil(() -> list.getAdapter().getItemCount() == 21);
            }
        }
        RecyclerView.Adapter before = list.getAdapter();
        free.findViewById(R.id.rl_salenum).performClick();
        waitUntil(() -> list.getAdapter() != before);
        // After the failed scroll a sort still rebuilds the list from its first page: ten goods
        // plus the footer.
        assertEquals(11, list.getAdapter().getItemCount());
    }
}

/*
 * Robolectric tests of the search results screen. It searches only the list type that opened the
 * search (`Constantce.listType`), sorts three ways, pages through results, and a new keyword
 * replaces the list and is added to the history stored in `ACache` under `searchHistoryData`.
 * Failed pulls and loads have to stop the spinner, and a failed page is asked for again. The
 * `list` field is set by each test and read by the `first` and `count` helpers.
 */
package com.melrelor.zhaizhuanke.view.searchpage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static com.melrelor.zhaizhuanke.view.ListScreens.pull;
import static com.melrelor.zhaizhuanke.view.ListScreens.scrollToEnd;
import static com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.ACache;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    /**
     * Set by each test once its results screen exists; `first` and `count` read it.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    /**
     * Idles the main looper for 50 ms so pending layout and scrolling run, and returns "" while no
     * row is laid out, so polling predicates can call it safely.
     */
    private String first() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = list.getChildAt(0);
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_producttitle)).getText().toString();
    }

    /**
     * Returns zero until the screen installs its adapter.
     */
    private int count() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void searchesTheOpeningListWithThreeSortsPagingAndANewKeyword() {
        // The screens are chained as a user would go: the free-shipping list's search entry sets
        // the list type, the search screen takes the keyword, and each activity is built from the
        // intent the one before it started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexMoreActivity.class).putExtra("indexType", "baoyou");
        IndexMoreActivity more = Robolectric.buildActivity(IndexMoreActivity.class, intent).setup().get();
        more.findViewById(R.id.tv_searchmore).performClick();
        SearchMainActivity main = Robolectric.buildActivity(SearchMainActivity.class, started(more)).setup().get();
        ((EditText) main.findViewById(R.id.et_mainsearch)).setText("旗舰店");
        main.findViewById(R.id.tv_searchmain).performClick();
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, started(main)).setup().get();
        list = activity.findViewById(R.id.lv_searchresult);

        // free-shipping goods only, as the screen that opened the search lists
        waitUntil(() -> count() == 11 && first().equals("网红同款连衣裙"));
        activity.findViewById(R.id.rl_salenum).performClick();
        waitUntil(() -> first().equals("网红同款床品"));
        activity.findViewById(R.id.rl_saleprice).performClick();
        waitUntil(() -> first().equals("大容量休闲裤"));
        activity.findViewById(R.id.rl_tuijian).performClick();
        waitUntil(() -> first().equals("网红同款连衣裙"));

        // Each long smooth scroll reaches the end and loads one more page: 21 after the second
        // page and 22 after the single-item third page.
        for (int expected : new int[]{21, 22}) {
            list.smoothScrollBy(0, 100000);
            waitUntil(() -> count() == expected);
        }
        list.smoothScrollBy(0, 100000);
        waitUntil(() -> {
            // The footer is the last adapter position, and it is laid out only once the list is
            // scrolled to the end.
            View footer = list.getLayoutManager().findViewByPosition(count() - 1);
            return footer != null && ((TextView) footer.findViewById(R.id.tv_loadmoretip)).getText().toString().equals("没有更多数据了");
        });

        ((EditText) activity.findViewById(R.id.et_searchresult)).setText("网红");
        activity.findViewById(R.id.tv_searchresult).performClick();
        waitUntil(() -> count() == 9);
        // The history keeps keywords joined by commas, newest first.
        assertEquals("网红,旗舰店", ACache.get(activity).getAsString("searchHistoryData"));

        // a word that finds nothing empties the list down to its footer
        ((EditText) activity.findViewById(R.id.et_searchresult)).setText("潜水艇");
        activity.findViewById(R.id.tv_searchresult).performClick();
        // A count of one is the footer alone.
        waitUntil(() -> count() == 1);
    }

    @Test
    public void aFailedPullOrLoadEndsAndTheNextSearchShowsOnlyItsOwnGoods() throws Exception {
        Backend backend = TestApp.backend();
        // This screen is opened directly, so the list type the search entry would set is set here
        // instead.
        Constantce.listType = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("searchKeyWork", "旗舰店");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_searchresult);
        waitUntil(() -> count() == 11);
        // The two suffixes point requests to other backend paths, and null means going offline;
        // each pull must stop the spinner.
        for (String failing : new String[]{"gone/", "page/", null}) {
            if (failing == null) {
                TestApp.offline();
            } else {
                Constantce.testbaseUrl = backend.baseUrl() + failing;
            }
            SwipeRefreshLayout swipe = pull(list);
            waitUntil(() -> !swipe.isRefreshing());
        }

        // a load that fails asks for the same page next time, and leaves a new search to show its own list
        for (int round = 0; round < 2; round++) {
            TestApp.offline();
            scrollToEnd(list);
            long settle = System.currentTimeMillis() + 1000;
            waitUntil(() -> System.currentTimeMillis() > settle);
            Constantce.testbaseUrl = backend.baseUrl();
            if (round == 0) {
                scrollToEnd(list);
                waitUntil(() -> count() == 21);
            }
        }
        ((EditText) activity.findViewById(R.id.et_searchresult)).setText("网红");
        activity.findViewById(R.id.tv_searchresult).performClick();
        // The new search shows nine items, not 21 plus more, so the old pages are not kept in
        // front of its results.
        waitUntil(() -> count() == 9);
    }
}

/*
 * Drives the home tab of MainActivityNew under Robolectric against the test backend that
 * TestApp.backend starts before each test, and checks what the tab shows and which screen each tap
 * launches. Each test builds the activity through start, which waits until the featured list has
 * an adapter, and next and opens read the intent the last click queued on the activity's shadow.
 * Paging, pulls and failures go through ListScreens, with idle letting delayed loads run and
 * waitUntil polling until an adapter count or footer text reaches the expected value. Some tests
 * change static state such as Constantce.testbaseUrl, Constantce.listType or
 * IndexOrtherFragment.isAsc.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static com.melrelor.zhaizhuanke.view.ListScreens.footer;
import static com.melrelor.zhaizhuanke.view.ListScreens.idle;
import static com.melrelor.zhaizhuanke.view.ListScreens.pull;
import static com.melrelor.zhaizhuanke.view.ListScreens.row;
import static com.melrelor.zhaizhuanke.view.ListScreens.scrollToEnd;
import static com.melrelor.zhaizhuanke.view.ListScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.view.fragment.indexpage.IndexOrtherFragment;
import com.melrelor.zhaizhuanke.view.indexpage.FanYongActivity;
import com.melrelor.zhaizhuanke.view.indexpage.NoticeMainActivity;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;
import com.melrelor.zhaizhuanke.view.searchpage.IndexMoreActivity;
import com.melrelor.zhaizhuanke.view.searchpage.SearchMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The home tab of the main screen: categories, the featured page, a category page, search and messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Kept so close can pause, stop and destroy the activity after each test; JUnit makes a new
     * instance per test, so it starts out null.
     */
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew main;

    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    @After
    public void close() {
        // Null only when a test failed before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private RecyclerView start() {
        // setup takes the activity through create, start and resume, so its first data requests
        // are already under way when this returns.
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        main = controller.get();
        // A lambda can only capture effectively final locals, so the found list is written through
        // this one-element array.
        final RecyclerView[] list = new RecyclerView[1];
        // Both the view and its adapter are checked, because either may still be missing until the
        // first load has been handled.
        waitUntil(() -> (list[0] = main.findViewById(R.id.lv_indexjingxuan)) != null && list[0].getAdapter() != null);
        return list[0];
    }

    private Intent next(String activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check the
        // launches in the order the clicks made them.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(activity, next.getComponent().getClassName());
        return next;
    }

    private void opens(View view, String activity) {
        view.performClick();
        next(activity);
    }

    @Test
    public void featuredPageShowsCategoriesBannerEntriesAdStripsAndGoods() {
        RecyclerView list = start();
        for (String name : new String[]{"精选", "女装", "男装", "美食", "美妆", "家居"}) {
            assertNotNull(name, text(main.findViewById(R.id.index_indicator), name));
        }
        // One pager page for each of the six indicator labels checked above.
        assertEquals(6, ((ViewPager) main.findViewById(R.id.index_viewpager)).getAdapter().getCount());
        // section header, ten goods, footer
        assertEquals(12, list.getAdapter().getItemCount());
        // Row 0 is the header holding the banner, the entry grid, the ad image and the two goods
        // strips.
        View head = row(list, 0);

        // The banner's first child holds the slides, and its first child is the first slide.
        ViewGroup banner = (ViewGroup) ((ViewGroup) head.findViewById(R.id.index_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals(Constantce.testbaseUrl + "page/summer", next(WebloadActivity.class.getName()).getStringExtra("url"));

        RecyclerView entries = head.findViewById(R.id.lv_indexjxtab);
        assertEquals(4, entries.getAdapter().getItemCount());
        assertNotNull(text(entries, "客服中心"));
        // Entries 0 and 1 open FanYongActivity, the second with tbtmType "tbTag"; entries 2 and 3
        // open the login screen since no user is logged in here.
        opens(entries.getChildAt(0), FanYongActivity.class.getName());
        entries.getChildAt(1).performClick();
        assertEquals("tbTag", next(FanYongActivity.class.getName()).getStringExtra("tbtmType"));
        opens(entries.getChildAt(2), LoginActivity.class.getName());
        opens(entries.getChildAt(3), LoginActivity.class.getName());

        head.findViewById(R.id.im_indexad).performClick();
        assertEquals(Constantce.testbaseUrl + "page/vip", next(WebloadActivity.class.getName()).getStringExtra("url"));

        // The lv_rexiao strip holds 2 goods and lv_baoyou 6; each "more" link then opens
        // IndexMoreActivity with indexType naming its strip.
        assertEquals(2, ((RecyclerView) head.findViewById(R.id.lv_rexiao)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) head.findViewById(R.id.lv_baoyou)).getAdapter().getItemCount());
        head.findViewById(R.id.tv_morerexiao).performClick();
        assertEquals("rexiao", next(IndexMoreActivity.class.getName()).getStringExtra("indexType"));
        head.findViewById(R.id.tv_baoyounext).performClick();
        assertEquals("baoyou", next(IndexMoreActivity.class.getName()).getStringExtra("indexType"));

        // Row 1 is the first goods row; tv_saleandtype joins the sales count and the shop type
        // with a slash.
        View first = row(list, 1);
        assertEquals("加厚款连衣裙", ((TextView) first.findViewById(R.id.tv_productname)).getText().toString());
        assertEquals("833/天猫", ((TextView) first.findViewById(R.id.tv_saleandtype)).getText().toString());
    }

    @Test
    public void featuredListPagesToItsEndAndPullReloadsTheHomeData() {
        RecyclerView list = start();
        assertEquals("上拉加载更多", footer(list));
        // Reaching the last row starts the next page's load, so the footer switches to its loading
        // text at once.
        scrollToEnd(list);
        assertEquals("正在加载更多数据...", footer(list));
        idle(1000);
        // 12 rows plus the second page's 10 goods gives 22.
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        scrollToEnd(list);
        idle(1000);
        // 29 goods in all: the third page holds 9, the fourth none
        waitUntil(() -> list.getAdapter().getItemCount() == 31);
        scrollToEnd(list);
        idle(1000);
        // The fourth page is empty, so the footer changes to its no-more text while the count
        // stays 31.
        waitUntil(() -> "没有更多数据了".equals(footer(list)));
        assertEquals(31, list.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = pull(list);
        // The pull reloads page one: header, 10 goods and footer make 12. Paging then yields 22
        // again, which shows the page counter restarted too.
        waitUntil(() -> list.getAdapter().getItemCount() == 12 && !swipe.isRefreshing());
        scrollToEnd(list);
        idle(1000);
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
    }

    /**
     * Taps the label, then finds the list on the page actually on screen.
     */
    private RecyclerView category(String name) {
        ListScreens.tap(main.findViewById(R.id.index_indicator), name);
        ViewPager pager = main.findViewById(R.id.index_viewpager);
        final RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // ViewPager also keeps neighbouring pages as children; only the page whose left
                // edge equals the pager's scroll offset is the one showing.
                if (page.getLeft() == pager.getScrollX()) {
                    list[0] = page.findViewById(R.id.lv_indexorther);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    private static String volume(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_salenum)).getText().toString();
    }

    @Test
    public void aCategoryPageFiltersBySubCategoryPagesToItsEndAndFloatsItsSortBar() {
        start();
        RecyclerView list = category("女装");
        // The list sits in a SwipeRefreshLayout inside the page, so the floating sort bar is
        // looked up two parents up; it stays hidden while the header is on screen.
        View sortBar = ((View) list.getParent().getParent()).findViewById(R.id.rl_sorttab);
        assertEquals(View.GONE, sortBar.getVisibility());
        // header, six goods in two columns, footer across the row
        assertEquals(8, list.getAdapter().getItemCount());
        // Header and footer span the full width, while rows 1 and 2 share a top edge and are each
        // at most half as wide: two goods per row.
        assertEquals(list.getWidth(), row(list, 0).getWidth());
        assertEquals(row(list, 1).getTop(), row(list, 2).getTop());
        assertTrue(row(list, 1).getWidth() <= list.getWidth() / 2);
        assertEquals(list.getWidth(), row(list, 7).getWidth());

        // Three sub-categories; picking one reloads the list with only its goods: header, 2 goods
        // and footer make 4.
        RecyclerView subs = row(list, 0).findViewById(R.id.lv_ortherhead);
        assertEquals(3, subs.getAdapter().getItemCount());
        ListScreens.tap(subs, "T恤");
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("网红同款T恤", ((TextView) row(list, 1).findViewById(R.id.tv_producttitle)).getText().toString());

        scrollToEnd(list);
        idle(1000);
        waitUntil(() -> "没有更多数据了".equals(footer(list)));
        // With the header scrolled away, the floating bar is shown in its place.
        assertEquals(View.VISIBLE, sortBar.getVisibility());

        list.scrollToPosition(0);
        idle(100);
        assertEquals(View.GONE, sortBar.getVisibility());
        // A pull keeps the picked sub-category, so the count is still 4.
        SwipeRefreshLayout swipe = pull(list);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(4, list.getAdapter().getItemCount());

        // the next category asks for its own goods, not the sub-category picked on this one
        RecyclerView men = category("男装");
        // 8 is the header, six goods and the footer, so the other category's page loaded its whole
        // list.
        waitUntil(() -> men.getAdapter().getItemCount() == 8);
        assertEquals("加厚款衬衫", ((TextView) row(men, 1).findViewById(R.id.tv_producttitle)).getText().toString());
    }

    @Test
    public void salesAndPriceSortsFlipBetweenAscendingAndDescending() {
        // isAsc is static and outlives a test, so it is set to a known value before the first sort
        // tap.
        IndexOrtherFragment.isAsc = 1;
        start();
        RecyclerView list = category("女装");
        View head = row(list, 0);
        // The first tap puts the good with 833 sales first and shows the up arrow; the second tap
        // on the same control reverses the order, putting 4498 first.
        head.findViewById(R.id.rl_salenum).performClick();
        waitUntil(() -> "月销量：833".equals(volume(list, 1)));
        // getCreatedFromResId tells which resource the icon's drawable came from.
        assertEquals(R.mipmap.im_selected_up, shadowOf(((ImageView) head.findViewById(R.id.im_salenumup)).getDrawable()).getCreatedFromResId());
        row(list, 0).findViewById(R.id.rl_salenum).performClick();
        waitUntil(() -> "月销量：4498".equals(volume(list, 1)));

        // the floating bar sorts the same list; price after coupon, the flag flipped again
        View sortBar = ((View) list.getParent().getParent()).findViewById(R.id.rl_sorttab);
        sortBar.findViewById(R.id.rl_saleprice).performClick();
        waitUntil(() -> "大容量外套".equals(((TextView) row(list, 1).findViewById(R.id.tv_producttitle)).getText().toString()));
        // The price sort flipped the static flag once more, from 1 to 0.
        assertEquals(0, IndexOrtherFragment.isAsc);
        // rl_tuijian brings back the list's first order, with the same first good as before any
        // sort.
        sortBar.findViewById(R.id.rl_tuijian).performClick();
        waitUntil(() -> "加厚款连衣裙".equals(((TextView) row(list, 1).findViewById(R.id.tv_producttitle)).getText().toString()));
    }

    @Test
    public void aTapOnAProductOpensItsDetailWithItsId() {
        RecyclerView list = start();
        row(list, 1).performClick();
        // Every product tap sends the good's id as the itemId extra: a featured row, the first
        // item of the lv_rexiao strip, and a category grid cell.
        assertEquals("560001", next(ProductDetailActivity.class.getName()).getStringExtra("itemId"));
        RecyclerView hot = row(list, 0).findViewById(R.id.lv_rexiao);
        hot.getChildAt(0).findViewById(R.id.rl_rexiaotop).performClick();
        assertEquals("560027", next(ProductDetailActivity.class.getName()).getStringExtra("itemId"));
        RecyclerView category = category("男装");
        row(category, 2).performClick();
        assertEquals("560008", next(ProductDetailActivity.class.getName()).getStringExtra("itemId"));
    }

    @Test
    public void theSearchBoxOpensSearch() {
        // Set to a value other than 0 first, so the assertion below shows that opening search
        // resets it.
        Constantce.listType = 2;
        start();
        opens(main.findViewById(R.id.et_mainsearch), SearchMainActivity.class.getName());
        assertEquals(0, Constantce.listType);
    }

    @Test
    public void theMessageIconShowsTheBadgeAndOpensTheSummary() throws Exception {
        // A logged-in account makes the message icon open the notice screen rather than login.
        TestApp.login("13800000002");
        start();
        main.findViewById(R.id.rl_xiaoxi).performClick();
        // The launch follows an asynchronous check; peekNextStartedActivity waits for it without
        // taking the intent off the queue, so next can still read it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(NoticeMainActivity.class.getName());
        assertEquals(R.mipmap.im_xiaoxi, shadowOf(((ImageView) main.findViewById(R.id.im_xiaoxi)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theMessageIconLoggedOutOpensLogin() {
        start();
        main.findViewById(R.id.rl_xiaoxi).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(LoginActivity.class.getName());
    }

    @Test
    public void aFailedFeaturedPageIsAskedForAgainOnceAfterTheTabsWereSwitched() {
        // Kept so the real base URL can be put back after pointing requests at a path the backend
        // does not serve.
        String base = Constantce.testbaseUrl;
        RecyclerView list = start();
        // Switching to a category and back to the featured tab comes first, so the failure below
        // happens after a tab switch.
        category("女装");
        ListScreens.tap(main.findViewById(R.id.index_indicator), "精选");
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        Constantce.testbaseUrl = base + "gone/";
        scrollToEnd(list);
        idle(1000);
        // The failed page shows the server-error toast and resets the footer to its load-more
        // text.
        waitUntil(() -> "服务器出错,稍后再试".equals(ShadowToast.getTextOfLatestToast()) && "上拉加载更多".equals(footer(list)));
        Constantce.testbaseUrl = base;
        scrollToEnd(list);
        idle(1000);
        // With the URL restored, paging reaches 22 and then 31, so the failed page was asked for
        // again and not skipped.
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        scrollToEnd(list);
        idle(1000);
        waitUntil(() -> list.getAdapter().getItemCount() == 31);
    }

    @Test
    public void aCategoryPageThatFailsToLoadMoreOffersMoreAgain() throws Exception {
        String base = Constantce.testbaseUrl;
        start();
        RecyclerView list = category("女装");
        // While offline the load-more request fails and the footer returns to its load-more text.
        TestApp.offline();
        scrollToEnd(list);
        idle(1000);
        waitUntil(() -> "上拉加载更多".equals(footer(list)));

        Constantce.testbaseUrl = base + "gone/";
        scrollToEnd(list);
        idle(1000);
        waitUntil(() -> "上拉加载更多".equals(footer(list)));
        Constantce.testbaseUrl = base;
        scrollToEnd(list);
        idle(1000);
        // After both failures a working request reaches the end; 8 rows means the failed attempts
        // added no rows.
        waitUntil(() -> "没有更多数据了".equals(footer(list)));
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshAfterAFailedFirstLoadBuildsTheCategoryTabs() throws Exception {
        String base = Constantce.testbaseUrl;
        // The activity is built offline, so its first home load fails.
        TestApp.offline();
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        main = controller.get();
        // The saved base URL is put back after setup, so the requests the event starts reach the
        // backend.
        Constantce.testbaseUrl = base;
        // what the featured page sends on a pull
        EventBusUtil.sendEvent(new Event<String>(7));
        ViewPager pager = main.findViewById(R.id.index_viewpager);
        // Six pages show the category tabs were built from the refreshed data.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
    }

    @Test
    public void aMessageCountThatIsNotJsonCrashesNothing() throws Exception {
        String base = Constantce.testbaseUrl;
        TestApp.login("13800000002");
        start();
        // TestApp.uncaught runs the block, and the list it returns must be empty.
        assertEquals(Collections.emptyList(), TestApp.uncaught(() -> {
            // Under the page/ prefix the message-count request gets a reply that is not JSON.
            Constantce.testbaseUrl = base + "page/";
            main.findViewById(R.id.rl_xiaoxi).performClick();
        }));
    }
}

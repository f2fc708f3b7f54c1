/*
 * Robolectric tests for the collection screen. Each test signs in a user whose backend collection
 * set is reset to three item ids, opens MyCollectionActivity through open(), and then drives the
 * list, the pull-to-refresh and the edit bar by clicks. stored is the backend's own set, reached
 * by field access and not copied. Ids added or removed between refreshes change what the next load
 * returns, and checks on stored show what a delete request removed. close() uses the controller
 * that open() creates, so every test opens the screen first.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.ListScreens;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    private static final String MOBILE = "13800000004";
    private Set<Long> stored;
    private ActivityController<MyCollectionActivity> controller;
    private MyCollectionActivity activity;

    @Before
    public void collectBeforehand() throws Exception {
        stored = TestApp.backend().user(MOBILE).collections;
        TestApp.login(MOBILE);
        // Clearing and then refilling gives each test the same three ids, 560001 to 560003,
        // whatever earlier tests left in this user's set.
        stored.clear();
        stored.addAll(Arrays.asList(560001L, 560002L, 560003L));
    }

    @After
    public void close() {
        // Finishes the lifecycle of the activity built in open(); it would fail on a null
        // controller if a test never opened the screen.
        controller.pause().stop().destroy();
    }

    private RecyclerView open() {
        controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.lv_mycollection);
        // The first answer either gives the list an adapter or shows the empty page, so waiting on
        // either lets open() also return for an empty collection.
        waitUntil(() -> list.getAdapter() != null || activity.findViewById(R.id.rl_emptycollect).getVisibility() == View.VISIBLE);
        // A layout at height 1920 creates the view holders that row() reads.
        TestApp.layout(list, 1920);
        return list;
    }

    private static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for positions not laid out, so callers lay
        // the list out again after any change to the adapter.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(RecyclerView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void listsTheCollectionRefreshesAndATapOpensTheProduct() throws Exception {
        RecyclerView list = open();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("网红同款T恤", text(list, 0, R.id.tv_productname));
        assertEquals("￥110.9", text(list, 0, R.id.tv_quanhouprice));
        assertEquals("￥8.87", text(list, 0, R.id.tv_zhuan_num));
        assertEquals("2299/天猫", text(list, 0, R.id.tv_saleandtype));
        assertEquals("1566/淘宝", text(list, 1, R.id.tv_saleandtype));

        // The id is added to the backend before the refresh, so the reload must return four rows.
        stored.add(560005L);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, which runs a refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.sw_mycollection))).onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        TestApp.layout(list, 1920);

        // After the refresh the new id 560005 is in row 0, so a tap opens its product detail with
        // "560005" as the itemId extra.
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("560005", next.getStringExtra("itemId"));
    }

    @Test
    public void editModeDeletesTheChosenRowsAndThenAll() {
        RecyclerView list = open();
        click(R.id.tv_edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mycollectedit).getVisibility());
        // Deleting with nothing chosen only shows a toast, and the list is left as it was.
        click(R.id.bt_deletecollection);
        assertEquals("取消收藏,请选择商品", ShadowToast.getTextOfLatestToast());

        // Entering edit mode rebinds the rows, so they are laid out again before the choose icon
        // is checked.
        TestApp.layout(list, 1920);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.im_collectChoose).getVisibility());
        // Choosing rows 0 and 2 and deleting leaves only 560002 in the backend, so the remaining
        // row is the product named in the next check.
        row(list, 0).performClick();
        row(list, 2).performClick();
        click(R.id.bt_deletecollection);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singleton(560002L), new HashSet<>(stored));
        TestApp.layout(list, 1920);
        assertEquals("网红同款连衣裙", text(list, 0, R.id.tv_productname));

        // Choose-all followed by delete empties the set; the screen then shows the empty page,
        // hides the edit bar and puts back the edit label.
        click(R.id.ll_chooseall_colection);
        click(R.id.bt_deletecollection);
        waitUntil(() -> activity.findViewById(R.id.rl_emptycollect).getVisibility() == View.VISIBLE);
        assertEquals(0, stored.size());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mycollectedit).getVisibility());
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.tv_edit)).getText().toString());
    }

    /**
     * Runs the refresh through ListScreens.pull rather than the private listener used in the first
     * test.
     */
    private void pull() {
        ListScreens.pull((SwipeRefreshLayout) activity.findViewById(R.id.sw_mycollection));
    }

    /**
     * Returns the resource id the choose icon's drawable was made from, which tells im_selected
     * from im_unselect.
     */
    private static int icon(RecyclerView list, int i) {
        return shadowOf(((ImageView) row(list, i).findViewById(R.id.im_collectChoose)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSecondTapUnpicksARowAndPickedRowsStayMarked() {
        RecyclerView list = open();
        click(R.id.tv_edit);
        TestApp.layout(list, 1920);
        row(list, 0).performClick();
        // A second tap on the same row undoes the first, so the row is unpicked again.
        row(list, 0).performClick();
        assertEquals(R.mipmap.im_unselect, icon(list, 0));
        row(list, 1).performClick();
        // Forcing every row to rebind checks that the pick marks are kept by the adapter and were
        // not only changed on the clicked view.
        list.getAdapter().notifyDataSetChanged();
        TestApp.layout(list, 1920);
        assertEquals(R.mipmap.im_selected, icon(list, 1));
        assertEquals(R.mipmap.im_unselect, icon(list, 0));
        // Only row 1 was picked and the backend keeps 560001 and 560003, so row 1 held 560002 and
        // the list drops to two rows.
        click(R.id.bt_deletecollection);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(new HashSet<>(Arrays.asList(560001L, 560003L)), stored);

        // all chosen, then one unpicked: only the other goes
        click(R.id.ll_chooseall_colection);
        TestApp.layout(list, 1920);
        // Unpicking row 0 after choose-all means only row 1 is deleted; 560003 stays, so row 0
        // held 560003.
        row(list, 0).performClick();
        click(R.id.bt_deletecollection);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singleton(560003L), stored);
    }

    @Test
    public void anEmptyFirstLoadFillsOnRefreshAndAnEmptiedRefreshHasNothingToEdit() throws Exception {
        // Cleared before open(), so the first load comes back empty.
        stored.clear();
        RecyclerView list = open();
        // The id is added after the empty first load, so the refresh must make the list visible
        // with one row.
        stored.add(560001L);
        pull();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());

        // a failed refresh stops the spinner
        SwipeRefreshLayout sw = activity.findViewById(R.id.sw_mycollection);
        // TestApp.offline() changes the base URL, so the old value is kept and written back for
        // the pulls that follow.
        String online = Constantce.testbaseUrl;
        TestApp.offline();
        pull();
        // Only the spinner stopping is checked; the rows after the failed load are not.
        waitUntil(() -> !sw.isRefreshing());
        Constantce.testbaseUrl = online;

        // Emptying the set and refreshing again must bring back the empty page, after which edit
        // shows a toast and the edit bar stays hidden.
        stored.clear();
        pull();
        waitUntil(() -> activity.findViewById(R.id.rl_emptycollect).getVisibility() == View.VISIBLE);
        click(R.id.tv_edit);
        assertEquals("没有数据可编辑", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mycollectedit).getVisibility());
    }

    @Test
    public void anEmptyCollectionShowsTheEmptyPageWithNothingToEdit() {
        stored.clear();
        open();
        // With nothing stored the list view itself is hidden behind the empty page.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_mycollection).getVisibility());
        click(R.id.tv_edit);
        assertEquals("没有数据可编辑", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mycollectedit).getVisibility());
    }
}

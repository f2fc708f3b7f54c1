/*
 * Drives the business-school tab of MainActivityNew under Robolectric against the test backend. It
 * covers the hot-post list with its cards, paging, refresh and failed or non-JSON replies;
 * pictures, products, copying, and sharing with its login checks; and the two material tabs with
 * paging, links, an empty page, failures and replies that arrive while stopped. @Before resets the
 * session statics and base URL through TestApp.backend, whose server and data the whole class
 * shares, and each test builds its own activity, destroyed in @After. Failures come from
 * repointing Constantce.testbaseUrl or Constantce.picBase at a closed port or at backend paths
 * whose replies the screen doesn't expect. ShadowGallery records gallery saves so they can be
 * counted.
 */
package com.melrelor.zhaizhuanke.view;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.ShadowGallery;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;
import com.melrelor.zhaizhuanke.view.sxypage.ImageShowActivity;
import com.melrelor.zhaizhuanke.view.sxypage.SxySuCaiFragment;
import com.melrelor.zhaizhuanke.widget.dialog.ShareDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGallery.class)
public class BusinessSchoolTest {
    private Backend backend;
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew main;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void hotPostsShowAsCardsPageAndRefresh() throws Exception {
        RecyclerView list = openTab(R.id.lv_sxy_baokuan);
        // The last row is the load-more footer (at 13 rows, index 12 shows its tip), so 11 means
        // ten posts.
        assertEquals(11, list.getAdapter().getItemCount());
        View first = card(list, 0);
        assertEquals("官方推荐", text(first, R.id.tv_lvshenghuotag));
        assertEquals("网红同款T恤，券后价超低，今日爆款！", text(first, R.id.tv_sxy_content));
        assertEquals("纯棉面料，透气舒适，领券下单更划算", text(first, R.id.tv_commant));
        // Only the time of day is fixed; the date part can be any.
        assertTrue(text(first, R.id.tv_sxytime).matches("\\d{4}-\\d\\d-\\d\\d 10:00"));
        // At least, not equal: the server and its share counts persist across this class's tests,
        // and sharing raises them.
        assertTrue(Integer.parseInt(text(first, R.id.tv_sxyshare)) >= 128);
        // Layouts differ per post: the first hides ll_2bottom, the second shows im_sxypic, and the
        // fifth shows ll_2bottom.
        assertEquals(View.GONE, first.findViewById(R.id.ll_2bottom).getVisibility());
        assertEquals(View.VISIBLE, card(list, 1).findViewById(R.id.im_sxypic).getVisibility());
        assertEquals(View.VISIBLE, card(list, 4).findViewById(R.id.ll_2bottom).getVisibility());

        // The first scroll to the end loads a second page of two posts; the second scroll finds no
        // more, and the footer shows its no-more text.
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        waitUntil(() -> "没有更多数据了".equals(text(card(list, 12), R.id.tv_loadmoretip)));

        // A refresh reloads from the first page and replaces the list rather than appending to it.
        pull(R.id.sw_sxy_baokuan);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);

        // a row that showed four pictures, reused for a post of three
        View four = card(list, 4);
        // Binding by hand reuses the same holder without scrolling; the fourth picture must end
        // INVISIBLE, not stay visible from the earlier bind.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(four), 2);
        assertEquals(View.INVISIBLE, four.findViewById(R.id.im_sxy_4).getVisibility());
    }

    @Test
    public void aFailedHotListLoadStopsTheSpinnerAndKeepsItsPage() throws Exception {
        // Offline from the start, so the tab's first load fails and the list may have no adapter
        // until the pull below.
        TestApp.offline();
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_business).performClick();
        RecyclerView list = main.findViewById(R.id.lv_sxy_baokuan);
        SwipeRefreshLayout refresh = main.findViewById(R.id.sw_sxy_baokuan);
        Constantce.testbaseUrl = backend.baseUrl();
        pull(R.id.sw_sxy_baokuan);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);

        TestApp.offline();
        // A refresh that fails must still stop the spinner.
        pull(R.id.sw_sxy_baokuan);
        waitUntil(() -> !refresh.isRefreshing());
        // Counting toasts shows that the failed load-more reported itself.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        Constantce.testbaseUrl = backend.baseUrl();
        // Scrolling back to the top lets the next scroll to the end trigger load-more again.
        card(list, 0);
        scrollToEnd(list);
        // Two more rows mean the failed attempt didn't advance the page, so the second page still
        // loads.
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aPictureOpensTheViewerAtItAndACardItsProduct() throws Exception {
        RecyclerView list = openTab(R.id.lv_sxy_baokuan);
        View first = card(list, 0);
        // The second picture of a card opens the viewer with both pictures, at index 1; tapping a
        // page closes it.
        first.findViewById(R.id.im_sxy_2).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, viewer).setup().get();
        ViewPager pager = show.findViewById(R.id.img_flip);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        assertTrue(show.isFinishing());

        // Tapping the card itself opens the product detail for the post's item.
        first.performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("560003", product.getStringExtra("itemId"));
    }

    @Test
    public void copyAPostsComment() throws Exception {
        View first = card(openTab(R.id.lv_sxy_baokuan), 0);
        // The copy button copies the text of tv_commant, not the post content.
        first.findViewById(R.id.bt_copy).performClick();
        assertEquals("纯棉面料，透气舒适，领券下单更划算", clipboard());
        assertEquals("已复制评论内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAHotPostToAFriendAndTheGallery() throws Exception {
        // Logged in and marked authorised on the server so the share passes its checks; the
        // storage permission lets the images be written.
        TestApp.login("13800000001");
        backend.user("13800000001").tbAuthorised = true;
        grantStorage();
        View first = card(openTab(R.id.lv_sxy_baokuan), 0);
        int shares = Integer.parseInt(text(first, R.id.tv_sxyshare));
        // The click copies the post content at once, while the dialog and the raised share count
        // come later, so both are waited for.
        first.findViewById(R.id.ll_sxyshare).performClick();
        assertEquals("网红同款T恤，券后价超低，今日爆款！", clipboard());
        Dialog dialog = shareDialog();
        waitUntil(() -> String.valueOf(shares + 1).equals(text(first, R.id.tv_sxyshare)));

        // Sharing to friends sends all three downloaded images, as files whose names contain
        // share_, straight to a fixed WeChat component.
        tap(dialog, "微信好友");
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        List<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, images.size());
        assertTrue(images.get(0).getPath().contains("share_"));
        for (Uri image : images) {
            assertTrue(new File(image.getPath()).length() > 0);
        }

        // Clears earlier records and shows the dialog again for the second choice.
        ShadowGallery.saved.clear();
        dialog.show();
        tap(dialog, "保存图片");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The gallery gets the same three files in the same order.
        assertEquals(3, ShadowGallery.saved.size());
        assertEquals(images.get(2).getPath(), ShadowGallery.saved.get(2));
    }

    @Test
    public void sharingAHotPostNeedsLoginTaobaoAuthorisationAndAGoodsOnShelf() throws Exception {
        grantStorage();
        RecyclerView list = openTab(R.id.lv_sxy_baokuan);
        // Logged out, the share ends in the login screen; popping that intent lets the next peek
        // see what follows.
        card(list, 0).findViewById(R.id.ll_sxyshare).performClick();
        waitUntil(() -> isNext(LoginActivity.class, shadowOf(main).peekNextStartedActivity()));
        shadowOf(main).getNextStartedActivity();

        // This user is not marked authorised here, so the share opens the backend's authorisation
        // web page instead.
        TestApp.login("13800000002");
        card(list, 0).findViewById(R.id.ll_sxyshare).performClick();
        waitUntil(() -> isNext(WebloadActivity.class, shadowOf(main).peekNextStartedActivity()));
        Intent auth = shadowOf(main).getNextStartedActivity();
        assertEquals("淘宝授权登录", auth.getStringExtra("webTitle"));
        assertTrue(auth.getStringExtra("url").startsWith(backend.baseUrl() + "page/tbAuth"));

        // The goods of card 5 are reported off the shelf by a toast.
        card(list, 5).findViewById(R.id.ll_sxyshare).performClick();
        waitUntil(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aHotListThatIsNotJsonShowsAToast() throws Exception {
        RecyclerView list = openTab(R.id.lv_sxy_baokuan);
        // Under page/ the list request gets a reply that isn't JSON: the error toast shows, the
        // list keeps its 11 rows and the spinner stops.
        Constantce.testbaseUrl = backend.baseUrl() + "page/";
        pull(R.id.sw_sxy_baokuan);
        waitUntil(() -> "服务器出错,稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.sw_sxy_baokuan)).isRefreshing());
    }

    @Test
    public void materialsComeInTwoTabsWithPaging() throws Exception {
        RecyclerView laxin = openMaterials();
        // Two materials plus the footer; paging to the end adds nothing.
        assertEquals(3, laxin.getAdapter().getItemCount());
        assertEquals("邀请好友注册，一起赚佣金。", text(card(laxin, 0), R.id.tv_sxy_content));
        scrollToEnd(laxin);
        waitUntil(() -> "没有更多数据了".equals(text(card(laxin, 2), R.id.tv_loadmoretip)));
        assertEquals(3, laxin.getAdapter().getItemCount());

        // The second tab's list may not exist until the tab is chosen, so its view is waited for.
        main.findViewById(R.id.tv_rebo).performClick();
        waitUntil(() -> main.findViewById(R.id.lv_sxyrebo) != null);
        RecyclerView rebo = main.findViewById(R.id.lv_sxyrebo);
        waitUntil(() -> rebo.getAdapter() != null && rebo.getChildCount() > 0);
        assertFalse(laxin.isShown());
        assertEquals("本周热播好物，一键转发。", text(card(rebo, 0), R.id.tv_sxy_content));
        assertEquals(3, rebo.getAdapter().getItemCount());
    }

    @Test
    public void aMaterialWithALinkOpensItInTheLessonPage() throws Exception {
        View first = card(openMaterials(), 0);
        // A material with a link shows the look-detail label, and a tap loads its URL in the web
        // view of FanYongLessionActivity.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_sxylookdetail).getVisibility());
        first.performClick();
        Intent lesson = shadowOf(main).getNextStartedActivity();
        assertEquals(FanYongLessionActivity.class.getName(), lesson.getComponent().getClassName());
        FanYongLessionActivity page = Robolectric.buildActivity(FanYongLessionActivity.class, lesson).setup().get();
        WebView web = page.findViewById(R.id.web_lession);
        assertEquals(backend.baseUrl() + "page/material1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareAMaterialToMoments() throws Exception {
        TestApp.login("13800000001");
        grantStorage();
        View first = card(openMaterials(), 0);
        int shares = Integer.parseInt(text(first, R.id.tv_sxyshare));
        first.findViewById(R.id.ll_sxyshare).performClick();
        assertEquals("邀请好友注册，一起赚佣金。", clipboard());
        Dialog dialog = shareDialog();
        waitUntil(() -> String.valueOf(shares + 1).equals(text(first, R.id.tv_sxyshare)));

        tap(dialog, "朋友圈");
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
        // Moments gets a single image for this material.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void sharingAMaterialNeedsLogin() throws Exception {
        // Checked right after the click, without waiting, unlike the hot-post share.
        card(openMaterials(), 0).findViewById(R.id.ll_sxyshare).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMaterialListWithoutDataShowsTheEmptyPageUntilARefresh() throws Exception {
        openMaterials();
        // a home reply with a single category
        SxySuCaiFragment.sxySuCaiDataBean.getCatList().remove(1);
        // Under gone/ the second tab gets no data, so the empty page, found two levels above the
        // list, takes its place.
        Constantce.testbaseUrl = backend.baseUrl() + "gone/";
        main.findViewById(R.id.tv_rebo).performClick();
        waitUntil(() -> main.findViewById(R.id.lv_sxyrebo) != null);
        RecyclerView rebo = main.findViewById(R.id.lv_sxyrebo);
        View empty = ((View) rebo.getParent().getParent()).findViewById(R.id.rl_emptypage);
        waitUntil(() -> empty.isShown());
        assertFalse(rebo.isShown());

        // A refresh at the real base brings the list back, now with five rows, and hides the empty
        // page.
        Constantce.testbaseUrl = backend.baseUrl();
        pull(R.id.sw_sxy_rebo);
        waitUntil(() -> rebo.isShown() && rebo.getAdapter() != null);
        assertEquals(5, rebo.getAdapter().getItemCount());
        assertFalse(empty.isShown());
    }

    @Test
    public void aFailedMaterialLoadStopsTheSpinnerAndKeepsTheList() throws Exception {
        RecyclerView laxin = openMaterials();
        SwipeRefreshLayout refresh = main.findViewById(R.id.sw_sxylaxin);
        // Load-more fails offline, and the 500 ms sleep lets it finish before the base moves to
        // the non-JSON path for the first refresh.
        TestApp.offline();
        scrollToEnd(laxin);
        Thread.sleep(500);
        Constantce.testbaseUrl = backend.baseUrl() + "page/";
        pull(R.id.sw_sxylaxin);
        waitUntil(() -> !refresh.isRefreshing());
        Constantce.testbaseUrl = backend.baseUrl();
        pull(R.id.sw_sxylaxin);
        waitUntil(() -> !refresh.isRefreshing());
        // Neither failure changed the list, and the good refresh restores the same three rows.
        assertEquals(3, laxin.getAdapter().getItemCount());

        main.findViewById(R.id.tv_rebo).performClick();
        waitUntil(() -> main.findViewById(R.id.lv_sxyrebo) != null);
        TestApp.offline();
        pull(R.id.sw_sxy_rebo);
        waitUntil(() -> !((SwipeRefreshLayout) main.findViewById(R.id.sw_sxy_rebo)).isRefreshing());
    }

    @Test
    public void materialsThatArriveWhileTheAppIsStoppedShowOnItsReturn() throws Exception {
        openTab(R.id.lv_sxy_baokuan);
        main.findViewById(R.id.tv_sxysucai).performClick();
        // Stopped before the materials arrive; waiting for the list view while stopped and then
        // resuming checks that rows delivered meanwhile are shown.
        controller.pause().stop();
        waitUntil(() -> main.findViewById(R.id.lv_sxylaxin) != null);
        controller.start().resume();
        RecyclerView laxin = main.findViewById(R.id.lv_sxylaxin);
        waitUntil(() -> laxin.isShown() && laxin.getChildCount() > 0);
    }

    @Test
    public void aMaterialWhosePicturesFailToDownloadStillOpensTheShareDialog() throws Exception {
        TestApp.login("13800000001");
        grantStorage();
        View first = card(openMaterials(), 0);
        // Picture URLs under page/ yield no images, so the dialog still opens, but a share shows
        // the no-pictures toast.
        Constantce.picBase = backend.baseUrl() + "page/";
        first.findViewById(R.id.ll_sxyshare).performClick();
        Dialog dialog = shareDialog();
        tap(dialog, "微信好友");
        assertEquals("暂无分享图片", ShadowToast.getTextOfLatestToast());
        Constantce.picBase = backend.baseUrl() + "pic/";
    }

    /**
     * Builds a fresh MainActivityNew, selects the business tab and waits until the list has an
     * adapter and at least one laid-out row.
     */
    private RecyclerView openTab(int listId) {
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_business).performClick();
        RecyclerView list = main.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private RecyclerView openMaterials() {
        openTab(R.id.lv_sxy_baokuan);
        main.findViewById(R.id.tv_sxysucai).performClick();
        // The material list may not exist until its tab is chosen.
        waitUntil(() -> main.findViewById(R.id.lv_sxylaxin) != null);
        RecyclerView list = main.findViewById(R.id.lv_sxylaxin);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The short idle lets the list lay out after the scroll, so the holder at that position
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Three seconds covers the scroll and the load-more it triggers at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // What a pull gesture ends in once the spinner settles: the screen's own refresh listener.
    private void pull(int refreshId) {
        ListScreens.pull((SwipeRefreshLayout) main.findViewById(refreshId));
    }

    private static Dialog shareDialog() {
        // Waits for a ShareDialog that is actually showing, since another dialog may have been the
        // latest.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view whose text matches the label.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static boolean isNext(Class<? extends Activity> type, Intent intent) {
        // Null-safe for a peek that finds nothing started yet.
        return intent != null && type.getName().equals(intent.getComponent().getClassName());
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String clipboard() {
        // Text of the first item of the primary clip.
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

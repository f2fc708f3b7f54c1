/*
 * Exercises the product detail screen against the test backend: the header and the recommendation
 * list, collecting, buying through the shop authorisation page, off-shelf and logged-out cases,
 * and the share dialog with its poster output and a storage permission refusal. open() builds the
 * page with a String item id and forces a fixed-size layout so the list's children exist to look
 * up. started() polls for launches, because most of them follow an asynchronous reply. Tests
 * change backend user state such as collections and tbAuthorised directly; tapThen slips such a
 * change in between a tap and the screen's handling of the reply.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.ShadowGallery;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.widget.dialog.ShareDialog;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.backend();
    }

    /** Opens the detail page as the home lists do (the item id as a String extra) and lays out its list. */
    static ActivityController<ProductDetailActivity> open(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("itemId", itemId);
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        final RecyclerView list = controller.get().findViewById(R.id.lv_productdetail);
        // The adapter is only set once the detail reply has arrived.
        waitUntil(() -> list.getAdapter() != null);
        // Robolectric draws no real window, so without this exact measure and layout (1080 by
        // 5000) the list would have no child views and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return controller;
    }

    public static Intent started(final Activity activity) {
        // A one-element array lets the lambda hand the Intent out, since a lambda cannot assign a
        // local variable.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the launch it returns, so each call yields a given
        // Intent only once.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View head(Activity activity) {
        // Child 0 is the header holding the product fields; it exists only after open() has laid
        // the list out.
        return ((RecyclerView) activity.findViewById(R.id.lv_productdetail)).getChildAt(0);
    }

    @Test
    public void showsTheProductItsCouponShopAndGuessYouLike() {
        ProductDetailActivity activity = open("560001").get();
        View head = head(activity);

        // The ViewPager sits as the first child of the image container; 3 images means 3 pages.
        assertEquals(3, ((ViewPager) ((ViewGroup) head.findViewById(R.id.im_productdetail_img)).getChildAt(0)).getAdapter().getCount());
        assertEquals("￥47.80", text(head, R.id.tv_detailprice));
        assertEquals("￥57.80", text(head, R.id.tv_detailoldprice));
        assertEquals("月销量：833", text(head, R.id.tv_detailsale));
        assertEquals("加厚款连衣裙", text(head, R.id.tv_detailtitle));
        assertEquals("￥10.0元优惠券", text(head, R.id.tv_detailquan));
        // Only the start of the coupon period is checked: today's date in TimeUtil's pattern,
        // followed by the dash.
        assertTrue(text(head, R.id.tv_quandata).startsWith("时间：" + TimeUtil.getStrTimenew(System.currentTimeMillis() + "", "yyyy年MM月dd日") + "-"));
        assertEquals(R.mipmap.im_tmtag, shadowOf(((ImageView) head.findViewById(R.id.im_dianpu_tag)).getDrawable()).getCreatedFromResId());
        assertEquals("女装好物旗舰店", text(head, R.id.tv_dianpuname));
        assertEquals("宝贝描述4.6", text(head, R.id.tv_dianpu_tip1));
        // The price, share and favour labels sit in the bottom bar outside the list, so they are
        // looked up in the decor view.
        assertEquals("￥3.82", text(activity.getWindow().getDecorView(), R.id.tv_detailshare_price));
        assertEquals("￥47.8", text(activity.getWindow().getDecorView(), R.id.tv_detaillingquan_price));
        assertEquals("收藏", text(activity.getWindow().getDecorView(), R.id.tv_favor));

        RecyclerView list = activity.findViewById(R.id.lv_productdetail);
        // The list holds 1 header plus 6 recommended products.
        assertEquals(1 + 6, list.getAdapter().getItemCount());
        // Child 2 is the second recommendation, after the header and the first one.
        View like = list.getChildAt(2);
        String likeTitle = text(like, R.id.tv_producttitle);
        like.findViewById(R.id.rl_guestItem).performClick();
        Intent next = started(activity);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The launched page is opened through open() with the String id extra, and its title must
        // match the tapped row.
        assertEquals(likeTitle, text(head(open(next.getStringExtra("itemId")).get()), R.id.tv_detailtitle));
    }

    @Test
    public void collectAndUncollectFollowTheServerAndNeedALogin() throws Exception {
        ProductDetailActivity guest = open("560001").get();
        guest.findViewById(R.id.ll_detailshoucang).performClick();
        // Collecting as a guest only opens login.
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());

        TestApp.login("13800000002");
        ActivityController<ProductDetailActivity> first = open("560001");
        final ProductDetailActivity activity = first.get();
        View favor = activity.findViewById(R.id.ll_detailshoucang);
        favor.performClick();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_favor).equals("已收藏"));
        // The label changes only after the server's answer, and the backend keeps the id as a
        // Long.
        assertTrue(backend.user("13800000002").collections.contains(560001L));
        // A freshly opened page reads the collected state back from the server.
        assertEquals("已收藏", text(open("560001").get().getWindow().getDecorView(), R.id.tv_favor));

        favor.performClick();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_favor).equals("收藏"));
        assertFalse(backend.user("13800000002").collections.contains(560001L));

        // collected again, then another product collected and dropped: the first one stays collected
        favor.performClick();
        waitUntil(() -> backend.user("13800000002").collections.contains(560001L));
        final ProductDetailActivity other = open("560002").get();
        other.findViewById(R.id.ll_detailshoucang).performClick();
        waitUntil(() -> text(other.getWindow().getDecorView(), R.id.tv_favor).equals("已收藏"));
        other.findViewById(R.id.ll_detailshoucang).performClick();
        waitUntil(() -> text(other.getWindow().getDecorView(), R.id.tv_favor).equals("收藏"));
        // Collecting and dropping 560002 leaves 560001 collected, so each page sends its own
        // product id.
        assertTrue(backend.user("13800000002").collections.contains(560001L));

        // back on the first page, its button acts on its own product again
        first.pause().stop().restart().resume();
        favor.performClick();
        waitUntil(() -> !backend.user("13800000002").collections.contains(560001L));
    }

    @Test
    public void buyingUnauthorisedGoesThroughTheAuthorisationPageThenOpensTheCoupon() throws Exception {
        TestApp.login("13800000002");
        ActivityController<ProductDetailActivity> controller = open("560001");
        ProductDetailActivity activity = controller.get();
        activity.findViewById(R.id.ll_detail_lingquan).performClick();
        Intent auth = started(activity);
        // The unauthorised account gets this toast and is sent to WebloadActivity.
        assertEquals("淘宝未授权", ShadowToast.getTextOfLatestToast());
        assertEquals(WebloadActivity.class.getName(), auth.getComponent().getClassName());
        // Pausing puts the detail page in the background while the authorisation page runs; the
        // resume below is what leads it on to the coupon.
        controller.pause();

        WebloadActivity web = Robolectric.buildActivity(WebloadActivity.class, auth).setup().get();
        assertEquals("淘宝授权登录", text(web.getWindow().getDecorView(), R.id.tv_title));
        WebView webView = web.findViewById(R.id.webload_lay);
        // the web view opens the page, which authorises and redirects to the app's result address
        String html = new Scanner(new URL(shadowOf(webView).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The redirect target in the page's location.href assignment is cut out and handed to the
        // client, as a browser would follow it.
        String back = html.replaceAll("(?s).*location.href='([^']*)'.*", "$1");
        // The client takes over that address (returns true), finishes the page and stores "true"
        // under TBauth/isTbAuth.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back));
        assertTrue(web.isFinishing());
        assertEquals("true", Utils.getShareValue(web, "TBauth", "isTbAuth"));

        controller.resume();
        Intent coupon = started(activity);
        assertEquals(Intent.ACTION_VIEW, coupon.getAction());
        // The coupon opens as a view intent on the backend's coupon page for 560001, and
        // Constantce.isCanGoShop ends false.
        assertTrue(coupon.getDataString().startsWith(backend.baseUrl() + "page/coupon/560001"));
        assertFalse(Constantce.isCanGoShop);

        // the coupon block of the detail takes the same way
        head(activity).findViewById(R.id.rl_lingquan).performClick();
        assertEquals(coupon.getDataString(), started(activity).getDataString());
    }

    @Test
    public void buyingNeedsALoginAndAnOnShelfProduct() throws Exception {
        ProductDetailActivity guest = open("560001").get();
        guest.findViewById(R.id.ll_detail_lingquan).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());

        TestApp.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("itemId", "560030");
        // Built directly rather than through open(), so nothing waits for the list adapter of an
        // off-shelf product.
        ProductDetailActivity offShelf = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        offShelf.findViewById(R.id.ll_detail_lingquan).performClick();
        // The off-shelf toast follows the server's answer, so it is polled.
        waitUntil(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void sharingDrawsThePosterAndHandsItToWechatOrTheGallery() throws Exception {
        TestApp.login("13800000001");
        backend.user("13800000001").tbAuthorised = true;
        // With storage granted, saving goes straight to the gallery; the last test covers the
        // request path without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductDetailActivity activity = open("560001").get();

        // The first two share options launch these two activity class names; the third saves to
        // the gallery.
        String[] targets = {"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI"};
        for (int position = 0; position < 3; position++) {
            activity.findViewById(R.id.ll_detailshare).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
            ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
            // The option row is the first child of the dialog's first content child; position
            // picks the option.
            ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            // Each round reopens the dialog and checks the latest one shown.
            row.getChildAt(position).performClick();
            if (position < 2) {
                Intent share = started(activity);
                assertEquals(targets[position], share.getComponent().getClassName());
                ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // The shared image path must point at a non-empty file, so the poster really was
                // written.
                assertTrue(new File(images.get(0).getPath()).length() > 0);
            } else {
                waitUntil(() -> "已保存图片".equals(ShadowToast.getTextOfLatestToast()));
                // ShadowGallery records saved paths in order, so the last entry is this round's
                // poster.
                assertTrue(new File(ShadowGallery.saved.get(ShadowGallery.saved.size() - 1)).length() > 0);
            }
        }
    }

    /** Taps the view and, once the server's answer waits for the screen, runs the step before the screen takes it. */
    private static void tapThen(View view, Runnable before) throws InterruptedException {
        // Draining the main looper first means any work queued after the tap comes from the reply.
        ShadowLooper.idleMainLooper();
        view.performClick();
        long end = System.currentTimeMillis() + 10000;
        // The main looper stays idle until the background reply posts to it, and posted work only
        // runs once the looper is idled. This loop therefore stops just before the screen handles
        // the answer, or after 10 s with nothing posted.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The step runs before the screen sees the answer it is waiting on.
        before.run();
    }

    @Test
    public void anAuthorisationAddressRefusedByTheServerOpensNothing() throws Exception {
        TestApp.login("13800000002");
        ProductDetailActivity activity = open("560001").get();
        // both buy buttons hear "not authorised"; the account is authorised before the address is asked for
        for (View buy : new View[]{activity.findViewById(R.id.ll_detail_lingquan), head(activity).findViewById(R.id.rl_lingquan)}) {
            backend.user("13800000002").tbAuthorised = false;
            // The toast record is cleared so the check below can only see this round's toast.
            ShadowToast.reset();
            // The account turns authorised between the "not authorised" answer and the screen's
            // request for the address, so the server refuses that request.
            tapThen(buy, () -> backend.user("13800000002").tbAuthorised = true);
            long settle = System.currentTimeMillis() + 1000;
            // The time-based poll is a plain 1 s pause that lets the follow-up work run.
            waitUntil(() -> System.currentTimeMillis() > settle);
            assertEquals("淘宝未授权", ShadowToast.getTextOfLatestToast());
            // Nothing was launched: a refused address opens neither the web page nor the coupon.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // The account is left unauthorised, as each round set it.
        backend.user("13800000002").tbAuthorised = false;
    }

    @Test
    public void sharingWithoutTheStoragePermissionTakesDownTheProgress() throws Exception {
        TestApp.login("13800000001");
        backend.user("13800000001").tbAuthorised = true;
        ProductDetailActivity activity = open("560001").get();
        activity.findViewById(R.id.ll_detailshare).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The permission request is started from the application, so it is read from the
        // application's shadow.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionUtils.PermissionActivity asking = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        int[] denied = new int[asked.length];
        // One denial per permission asked, all PERMISSION_DENIED.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(1, asked, denied);
        // A denied request must dismiss the progress dialog that the save opened.
        assertFalse(progress.isShowing());
    }
}

/*
 * Robolectric tests of the package detail screen for `goodsId` 2 with a signed-in user. Once
 * loaded, the detail image is sized to the screen width. The share icon opens a `ShareDialog`, and
 * the buy button starts the order screen with the id passed on as a string, then closes. The
 * second test runs with `ShadowGallery`, which records the paths of saved images, to check that
 * saving from the share dialog writes a non-empty file.
 */
package com.melrelor.zhaizhuanke.view.selfgoods;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.ShadowGallery;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.widget.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelfGoodsDetailsActivityTest {
    @Test
    public void aPackageShowsItsDetailCanBeSharedAndGoesToItsOrder() throws Exception {
        // The screen is opened with a backend running and a user signed in.
        TestApp.backend();
        TestApp.login("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodsDetailsActivity.class).putExtra("goodsId", 2);
        SelfGoodsDetailsActivity activity = Robolectric.buildActivity(SelfGoodsDetailsActivity.class, intent).setup().get();
        ImageView detail = activity.findViewById(R.id.im_selfgoodsdetail);
        // The image loads asynchronously, so the test polls until a drawable is set.
        waitUntil(() -> detail.getDrawable() != null);
        // Width is set to the full screen width, so the image is scaled to fit across.
        assertEquals(ScreenUtils.getScreenWidth(), detail.getLayoutParams().width);

        activity.findViewById(R.id.im_selfgoodsshare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        assertTrue(share.isShowing());
        // Closes the share dialog before the buy button is pressed.
        share.cancel();

        activity.findViewById(R.id.bt_goshop).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfGoodsOrderActivity.class.getName(), order.getComponent().getClassName());
        // The int `goodsId` 2 reaches the order screen as the String extra `packageId`.
        assertEquals("2", order.getStringExtra("packageId"));
        // The detail screen closes itself once the order screen is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void savingThePackageSavesItsDetailImage() throws Exception {
        TestApp.backend();
        TestApp.login("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfGoodsDetailsActivity.class).putExtra("goodsId", 2);
        SelfGoodsDetailsActivity activity = Robolectric.buildActivity(SelfGoodsDetailsActivity.class, intent).setup().get();
        ImageView detail = activity.findViewById(R.id.im_selfgoodsdetail);
        waitUntil(() -> detail.getDrawable() != null);

        activity.findViewById(R.id.im_selfgoodsshare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        // The newest path `ShadowGallery` recorded must point to a file with some bytes in it.
        assertTrue(new File(ShadowGallery.saved.get(ShadowGallery.saved.size() - 1)).length() > 0);
    }
}

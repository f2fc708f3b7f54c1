/*
 * Robolectric tests of the invite poster screen. Each of the three pager pages is checked for the
 * invite code text and for a QR image that ZXing decodes back to the download link with that code.
 * Tapping a poster moves the check mark. The bar's actions copy the link to the clipboard, render
 * the chosen poster to a file that is shared through an explicit chat app intent, or save it,
 * which ShadowGallery records. A new screen starts again from the first poster.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.ShadowGallery;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.adapter.ShareViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGallery.class)
public class ShareMainActivityTest {

    /**
     * Kept to build the expected link from the backend's base URL.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = TestApp.backend();
    }

    /**
     * Reads the drawable's pixels as ARGB ints, with the bitmap width as row stride, and decodes
     * them with ZXing's QR reader; the drawable must be a BitmapDrawable, and decode throws if it
     * finds no code.
     */
    private static String qr(ImageView code) throws Exception {
        Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    // clicks the share dialog's item with this text
    private static void choose(String item) {
        // The dialog's content holds one view whose first child is the row of items; every child
        // of that row is cast to TextView.
        ViewGroup row = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        row = (ViewGroup) row.getChildAt(0);
        // There is no break, so every item with the matching text is clicked.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(item)) {
                row.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void aNewScreenSharesItsFirstPosterUntilAnotherIsTapped() throws Exception {
        TestApp.login("13800000001");
        ShareMainActivity a = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.share_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        ((ShareViewAdapter) pager.getAdapter()).getViewList().get(2).findViewById(R.id.im_shareitem).performClick();
        a.finish();
        ShareMainActivity again = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
        // The third poster picked in the closed screen does not carry over: checkPos is 0 again.
        assertEquals(0, again.checkPos);
    }

    @Test
    public void postersCarryTheInviteQrAndCodeAndAreCopiedSharedOrSaved() throws Exception {
        TestApp.login("13800000001");
        ShareMainActivity a = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.share_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        List<View> pages = ((ShareViewAdapter) pager.getAdapter()).getViewList();
        assertEquals(3, pages.size());
        // Expected link for invite code 888888 on the backend's base URL.
        String link = backend.baseUrl() + "page/download?invitedCode=888888";
        for (View page : pages) {
            assertEquals("推荐码:888888", ((TextView) page.findViewById(R.id.tv_sharecode)).getText().toString());
            assertEquals(link, qr(page.findViewById(R.id.im_sharecode)));
        }

        pages.get(1).findViewById(R.id.im_shareitem).performClick();
        // The tapped poster shows the checked image and the first poster the unchecked one,
        // compared by the resource each drawable was created from.
        assertEquals(R.mipmap.im_share_check, shadowOf(((ImageView) pages.get(1).findViewById(R.id.imshare_check)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.imshare_unchecked, shadowOf(((ImageView) pages.get(0).findViewById(R.id.imshare_check)).getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.tv_shareurl).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text holds the link and then, on a new line, the login invite code.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains(link + "\n登录邀请码：888888"));
        assertEquals("已复制邀请链接", ShadowToast.getTextOfLatestToast());

        // Storage permissions are granted before the poster image is generated.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.tv_shareimg).performClick();
        assertEquals("已生成图片", ShadowToast.getTextOfLatestToast());
        choose("微信好友");
        Intent share = shadowOf(a).getNextStartedActivity();
        // The share targets that chat app's image share screen by explicit component name.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The first stream URI points at the rendered poster file, which must not be empty.
        File poster = new File(images.get(0).getPath());
        assertTrue(poster.length() > 0);

        a.findViewById(R.id.tv_shareimg).performClick();
        choose("保存图片");
        // The saved path equals the shared poster's, and the last broadcast carries the same
        // file's URI.
        assertEquals(poster.getPath(), ShadowGallery.saved.get(ShadowGallery.saved.size() - 1));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(poster), sent.get(sent.size() - 1).getData());
    }
}

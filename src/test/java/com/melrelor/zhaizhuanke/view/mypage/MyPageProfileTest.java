/*
 * Robolectric tests for the profile screens reached from my page: SettingActivity1 with its
 * editors for nickname, WeChat id and sex, HeadImageActivity with album, camera and crop, and the
 * Taobao authorisation toggle. start() saves the user's nickname, WeChat id, head picture and sex
 * from the backend, and restore() writes them back after the screens change them. Editors are
 * built from the intent the profile screen starts and closed by their own buttons, after which the
 * profile screen is paused and resumed. Two content providers registered under
 * MediaStore.AUTHORITY answer the head screen's media lookups.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.utils.PopWindowManager;
import com.melrelor.zhaizhuanke.view.MainActivityNew;
import com.melrelor.zhaizhuanke.view.toolsview.ClipImageActivity;

import backend.Backend;
import backend.User;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPageProfileTest {
    private static final String MOBILE = "13800000004";
    private Backend backend;
    private User user;
    private String[] saved;
    private int savedSex;

    @Before
    public void start() throws Exception {
        backend = TestApp.backend();
        user = backend.user(MOBILE);
        saved = new String[]{user.nickname, user.wechatId, user.headImg};
        savedSex = user.sex;
        TestApp.login(MOBILE);
        // the picker pop-up is kept by a singleton that outlives the test's application
        Field pop = PopWindowManager.class.getDeclaredField("instance");
        pop.setAccessible(true);
        pop.set(null, null);
    }

    @After
    public void restore() {
        user.nickname = saved[0];
        user.wechatId = saved[1];
        user.headImg = saved[2];
        user.sex = savedSex;
    }

    @Test
    public void nicknameWechatIdAndSexAreSavedOnReturnAndShownOnMyPage() {
        ActivityController<MainActivityNew> mainC = Robolectric.buildActivity(MainActivityNew.class).setup();
        MainActivityNew main = mainC.get();
        main.findViewById(R.id.rb_mypage).performClick();
        TextView name = main.findViewById(R.id.tv_userName);
        // Waits until my page shows the nickname saved in start(), which is the backend's value.
        waitUntil(() -> saved[0].equals(name.getText().toString()));
        // Drains every intent started so far, so the next getNextStartedActivity returns the one
        // started by the name click.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        name.performClick();
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        // Main is only stopped, not destroyed, so it can be restarted later to check that it shows
        // the new nickname.
        mainC.pause().stop();
        // a head picture uploaded by the account signed in before
        SettingActivity1.headImg = "upload/other.png";
        ActivityController<SettingActivity1> profileC = Robolectric.buildActivity(SettingActivity1.class, toProfile).setup();
        SettingActivity1 profile = profileC.get();

        edit(profile, R.id.rl_usernameset, "新名字");
        edit(profile, R.id.rl_wxset, "wx_new");
        profile.findViewById(R.id.rl_sexset).performClick();
        // Opening the sex screen leaves the backend's sex at 1; the change to 2 shows there only
        // after the profile screen resumes.
        assertEquals(1, user.sex);
        SetSexActivity sex = Robolectric.buildActivity(SetSexActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        sex.findViewById(R.id.rl_woman).performClick();
        assertTrue(sex.isFinishing());

        // Pause and resume bring the profile screen back from the editors; the test then waits for
        // the success toast before reading the fields.
        profileC.pause().resume();
        waitUntil(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新名字", text(profile, R.id.tv_username));
        assertEquals("wx_new", text(profile, R.id.tv_wechatset));
        assertEquals("女", text(profile, R.id.tv_setingsex));
        assertEquals("新名字", user.nickname);
        assertEquals("wx_new", user.wechatId);
        assertEquals(2, user.sex);
        // The head picture keeps its saved value even though SettingActivity1.headImg was set to
        // another upload before the screen opened.
        assertEquals(saved[2], user.headImg);

        profileC.pause().stop().destroy();
        // Restarting main must refresh its header to the new nickname.
        mainC.restart().resume();
        waitUntil(() -> "新名字".equals(name.getText().toString()));
        mainC.pause().stop().destroy();
    }

    @Test
    public void anAlbumPictureIsCroppedUploadedAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // An 80 x 60 PNG in the cache dir is the album picture; its file Uri is the pick result.
        File picture = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png"));
        ActivityController<SettingActivity1> profileC = Robolectric.buildActivity(SettingActivity1.class).setup();
        SettingActivity1 profile = profileC.get();
        profile.findViewById(R.id.rl_headset).performClick();
        HeadImageActivity head = Robolectric.buildActivity(HeadImageActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();

        head.findViewById(R.id.im_headmenu).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_takepicturefromlocal).performClick();
        // The album choice must start an ACTION_PICK for a result; answering RESULT_OK with the
        // file Uri leads to the crop screen, whose source path crop() checks.
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        crop(head, picture.getPath());
        View upload = head.findViewById(R.id.tv_uploadHead);
        // Once the crop comes back the upload button is shown; uploading ends the head screen with
        // a toast.
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        waitUntil(head::isFinishing);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());

        profileC.pause().resume();
        // After resume, SettingActivity1.headImg matches the backend's new headImg, a path under
        // upload/.
        waitUntil(() -> SettingActivity1.headImg.equals(user.headImg));
        assertTrue(user.headImg.startsWith("upload/"));
        // The stored picture is fetched back from the backend's pic/ path; the 80 x 60 source
        // comes back with equal width and height.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "pic/" + user.headImg).build())
                .execute().body().bytes();
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
    }

    @Test
    public void anAlbumPictureGivenAsAContentUriGoesToTheCropScreenByItsFilePath() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers Gallery for the media store, so the content Uri of the pick is looked up
        // through its _data column.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        HeadImageActivity head = Robolectric.buildActivity(HeadImageActivity.class).setup().get();
        head.findViewById(R.id.im_headmenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_takepicturefromlocal).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult cut = shadowOf(head).getNextStartedActivityForResult();
        // The crop screen gets the file path from the _data column, not the content Uri.
        assertEquals(Gallery.PATH, cut.intent.getStringExtra("pass_path"));
    }

    @Test
    public void aCameraPictureGoesToTheCropScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        HeadImageActivity head = Robolectric.buildActivity(HeadImageActivity.class).setup().get();
        head.findViewById(R.id.im_headmenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_takepicture).performClick();
        ShadowActivity.IntentForResult take = shadowOf(head).getNextStartedActivityForResult();
        // The camera's output file, clip_temp.jpg in external storage, is written after the camera
        // starts and before its result comes back.
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "clip_temp.jpg"));
        // The result carries no data, so the crop source checked in crop() must come from that
        // file path.
        shadowOf(head).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
        crop(head, photo.getPath());
        // After the crop result the menu button is hidden.
        assertEquals(View.GONE, head.findViewById(R.id.im_headmenu).getVisibility());
    }

    @Test
    public void taobaoAuthorisationAsksToSignInAndSignsOut() throws Exception {
        ActivityController<SettingActivity1> profileC = Robolectric.buildActivity(SettingActivity1.class).setup();
        SettingActivity1 profile = profileC.get();
        View toggle = profile.findViewById(R.id.im_IsTbLogin);
        toggle.performClick();
        // Without a Taobao session the toggle reports failure and keeps the default icon.
        assertEquals("授权失败 ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.im_defaultchoose_bg, shadowOf(((android.widget.ImageView) toggle).getDrawable()).getCreatedFromResId());

        // a Taobao session the stand-in never grants by itself
        Field session = AlibcLogin.class.getDeclaredField("session");
        // A non-null object put into AlibcLogin's private session field makes the toggle show the
        // signed-in icon after resume.
        session.setAccessible(true);
        session.set(AlibcLogin.getInstance(), new Object());
        profileC.pause().resume();
        assertEquals(R.mipmap.im_ischoose_bg, shadowOf(((android.widget.ImageView) toggle).getDrawable()).getCreatedFromResId());
        // A click while signed in signs out: one click gives the toast, isLogin() false and the
        // default icon.
        toggle.performClick();
        assertEquals("退出授权成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AlibcLogin.getInstance().isLogin());
        assertEquals(R.mipmap.im_defaultchoose_bg, shadowOf(((android.widget.ImageView) toggle).getDrawable()).getCreatedFromResId());
    }

    // The device's media scanner, which turns the camera's file:// output into a content Uri for an app targeting 28.
    public static class MediaScanner extends TestApp.Provider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    // The device's gallery: one picture, its file path in the _data column as the media store keeps it.
    public static class Gallery extends TestApp.Provider {
        /**
         * The path that the cut intent's pass_path is compared with.
         */
        static final String PATH = "/sdcard/DCIM/Camera/IMG_0007.jpg";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{7, "IMG_0007.jpg", PATH});
            return cursor;
        }
    }

    /**
     * Opens a NiNameActivity from the given profile row, types the value and completes; the editor
     * must finish, and the backend changes only after the profile screen resumes.
     */
    private static void edit(SettingActivity1 profile, int row, String value) {
        profile.findViewById(row).performClick();
        NiNameActivity editor = Robolectric.buildActivity(NiNameActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_niname)).setText(value);
        editor.findViewById(R.id.tv_ninamecomplete).performClick();
        assertTrue(editor.isFinishing());
    }

    // Answers the crop screen the head screen opens, by its own OK button.
    private static void crop(HeadImageActivity head, String source) {
        // Runs the real ClipImageActivity from the head screen's intent and then passes its result
        // code and intent back through receiveResult, so the head screen handles it as the crop's
        // answer.
        ShadowActivity.IntentForResult cut = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(source, cut.intent.getStringExtra("pass_path"));
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, cut.intent).setup().get();
        button(clip.getWindow().getDecorView(), "确定").performClick();
        shadowOf(head).receiveResult(cut.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    /**
     * Depth-first search for the first Button whose text equals label; it returns null when none
     * matches, and crop() would then fail on the click.
     */
    private static View button(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View b = button(((ViewGroup) v).getChildAt(i), label);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Creates the parent dirs and writes an 80 x 60 solid blue PNG, so an upload with equal width
     * and height shows that the crop ran.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

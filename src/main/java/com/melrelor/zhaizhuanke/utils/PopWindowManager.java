/*
 * Runs an image picker through one shared instance: init stores the host Activity and an anchor
 * view, and showUpPop slides up a bottom popup. Its camera choice starts the camera with request
 * code CAMERA, writing to a fixed temp file; its local choice starts an image picker with LOCAL.
 * getLocalFilePath turns a returned Uri into a file path, and startCropImageActivity sends a path
 * to ClipImageActivity under CUT. init must come first, since the Activity it stores launches
 * every activity and resolves content Uris.
 */
package com.melrelor.zhaizhuanke.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.view.toolsview.ClipImageActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class PopWindowManager {
    // PopupWindow对象
    private PopupWindow popupWindow = null;

    // 布局View对象
    private View popupView = null;

    // 上下文
    private Activity mContext = null;

    // PopupWindow显示时的动画
    private Animation animation = null;

    // 放置PopupWindow的View
    private View posView = null;

    // 单例模式
    private static PopWindowManager instance = null;
    /**
     * Creates the shared instance on the first call; later calls return that same object, with its
     * popup and stored Activity.
     */
    public static PopWindowManager getInstance(){
        if (instance == null){
            instance = new PopWindowManager();
        }
        return instance;
    }

    /**
     * 初始化需要参数
     *
     * @param context
     */
    public void init(Activity context, View posView) {
        mContext = context;
        this.posView = posView;
    }

    /**
     * Request codes passed to startActivityForResult, so the host's onActivityResult can tell
     * picker, camera and crop results apart.
     */
    public final static int LOCAL = 1;
    public final static int CAMERA = 2;
    public final static int CUT = 3;

    public final static String RESULT_PATH = "result_path";
    public final static String IMAGE_FILE_NAME = "clip_temp.jpg";
    public final static String PASS_PATH = "pass_path";// 裁剪需要的路径

    // 获取Uri对应的本地文件路径
    public String getLocalFilePath(Uri mImageUri) {
        try {
            String path = null;
            // A file Uri already holds the path; any other scheme, such as a content Uri from the
            // gallery, is looked up through the content resolver.
            if (mImageUri.getScheme().equals("file")) {
                path = mImageUri.getPath();
            } else {
                path = getFilePathByUri(mImageUri);
            }
            return path;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private String getFilePathByUri(Uri mImageUri) throws FileNotFoundException {
        ContentResolver cr = mContext.getContentResolver();
        // Reads the DATA column, which holds the file path, from the first row; moveToFirst is
        // needed to move the new cursor off its before-first position.
        Cursor cursor = cr.query(mImageUri, null, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    /**
     * 判断当前界面是否存在popupwindow
     *
     * @return
     */
    public boolean isPopupWindowShow() {
        return popupWindow.isShowing();
    }

    public void startCropImageActivity(String path) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra(PASS_PATH, path);
        mContext.startActivityForResult(intent, CUT);
    }

    /**
     * Builds the popup only on the first call and reuses it afterwards; the three click listeners
     * are set again on every call, replacing the earlier ones.
     */
    public void showUpPop(View v) {// 公用一个
        // 创建一个PopupWindow
        if (popupWindow == null) {
            // 导入布局
            popupView = View.inflate(mContext, R.layout.choose_head_lay, null);
            // 创建一个PopupWindow
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 设置PopupWindow消失监听
            popupWindow.setOnDismissListener(new OnDismissListener() {
                public void onDismiss() {

                }
            });
            // 设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置popupWindow可获取焦点
            popupWindow.setFocusable(true);
            // 设置popupWindow外部可触摸
            popupWindow.setOutsideTouchable(true);
            // 实例化动画对象
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    1, Animation.RELATIVE_TO_PARENT, 0);
            // 设置插入器――加速器
            animation.setInterpolator(new AccelerateInterpolator());
            // 设置动画时间
            animation.setDuration(200);
            // Only the first call shows the window anchored to v; the showing at the end of the
            // method uses posView.
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }

        popupView.findViewById(R.id.tv_takepicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera app saves the full-size picture into the temp file
                // rather than returning it in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile()));
                mContext.startActivityForResult(intent,
                        CAMERA);

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.tv_takepicturefromlocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // From KitKat on, the picker opens the MediaStore image collection directly; older
                // versions use the generic content chooser, and the type set below limits both to
                // images.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
                intent.setType("image/*");
                mContext.startActivityForResult(intent, LOCAL);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.tv_canceltakepic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(posView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The animation moves from one full parent height below to its place, so the popup slides
        // up over 200 ms, speeding up as it goes.
        popupView.startAnimation(animation);
    }

    /**
     * Always the same clip_temp.jpg in the external storage root, so each capture overwrites the
     * last; only the parent directory is created here, never the file itself.
     */
    private File getFile() {
        File pathfile = Environment.getExternalStorageDirectory();
        File tempfile = new File(pathfile, IMAGE_FILE_NAME);
        if (!tempfile.exists()) {
            File f = tempfile.getParentFile();
            f.mkdirs();
        }
        return tempfile;
    }
}

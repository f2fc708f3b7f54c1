package com.melrelor.zhaizhuanke.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 通过微信的分享界面发送多张图片给好友或朋友圈
 */
public class ShareUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private Context mContext;
    private Uri[] uris;

    public ShareUtils(Context context) {
        this.mContext = context;
    }

    public void setUri(Uri[] uris) {
        this.uris = uris;
    }

    public Uri[] getUris() {
        return uris;
    }

    /**
     * 分享给微信好友
     */
    public void shareWXSomeImg(Context context, Uri[] uris) {
        shareImages(context, WECHAT_FRIEND_UI, uris);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareweipyqSomeImg(Context context, Uri[] uris) {
        shareImages(context, WECHAT_TIMELINE_UI, uris);
    }

    /**
     * 打开微信首页
     */
    public static void goWechatPage(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void shareImages(Context context, String activityName, Uri[] uris) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        if (uris != null) {
            for (Uri uri : uris) {
                // 下载失败的图片位置为空
                if (uri != null) {
                    imageUris.add(uri);
                }
            }
        }
        if (imageUris.isEmpty()) {
            Toast.makeText(context, "暂无分享图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, activityName));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Shows a pager of invitation posters fetched from the server and lets the user copy an invite
 * link or save and share the selected poster as an image. onCreate sets up the views, then
 * getInvideData posts a request; on success it builds one page per returned picture, each with a
 * QR code and invite code, and wires the adapter and dot indicator. Taps on a poster image set the
 * checkPos, which the share-image action later reads to pick which page to capture.
 * showShareView then offers sharing or saving the captured file through ShareDialog.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ShareViewAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.InVideShareBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.ImageUtils;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.ShareUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.utils.ZXingUtils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.widget.dialog.ShareDialog;
import com.melrelor.zhaizhuanke.widget.viewpager.ext.navigator.ScaleCircleNavigator;
import com.melrelor.zhaizhuanke.widget.viewpager.ext.transformer.GalleryPageTransformer;

import crossoverone.statuslib.StatusUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import okhttp3.Response;

public class ShareMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private ShareViewAdapter shareViewAdapter;
    private LayoutInflater layoutInflater;
    private List<View> viewList;
    private ViewPager share_viewpager;
    private LinearLayout ll_share_dot;
    /**
     * Only the length of this array is read, and it sizes the indicator dots at four. The
     * drawables themselves are never shown.
     */
    private int[] viewDatas;
    private TextView tv_shareurl,tv_shareimg;
    /**
     * Index of the poster last tapped on this screen. It defaults to 0.
     */
    public int checkPos;
    /**
     * Stays null until a response with code "0000" is parsed. The copy-link action checks this
     * before doing anything.
     */
    private InVideShareBean inVideShareBean=null;


    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sharemain_activity_lay);
        StatusUtil.setUseStatusBarColor(this, 0,
                Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        layoutInflater = LayoutInflater.from(this);
        viewList = new ArrayList<>();
        viewDatas = new int[]{R.mipmap.loadpage1, R.mipmap.loadpage2, R.mipmap.loadpage3, R.mipmap.loadpage4};
        // Listeners are registered here before the request goes out, but the pager has no adapter
        // until the response arrives.
        initView();
        getInvideData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                this.finish();
                break;
            case R.id.tv_shareurl:
                if (inVideShareBean!=null){
                    Toast.makeText(this, "已复制邀请链接", Toast.LENGTH_SHORT).show();
                    // Builds the link from the first picture's Android path plus "?invitedCode="
                    // and the code. For example, path "p" and code "AB" give "p?invitedCode=AB".
                    // This relies on picList having at least one entry.
                    Utils.copyTextToSys(this,"免费下载驴来啦App\n"+"官方下载链接："+inVideShareBean.getPicList().get(0).getAndroidPath()+"?invitedCode"+"="+inVideShareBean.getInvitedCode()+"\n登录邀请码："+inVideShareBean.getInvitedCode());
                }
                break;
            case R.id.tv_shareimg:
                // pages are not loaded yet
                if (shareViewAdapter == null) {
                    break;
                }
                // On API 23 and above, capture runs only inside onGranted after the storage
                // permission is granted. If the user denies it, nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtils.permission("android.permission-group.STORAGE")
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    // Captures only the rl_share_page subview of the page at
                                    // checkPos, not the whole page view.
                                    View view = shareViewAdapter.getViewList().get(checkPos).findViewById(R.id.rl_share_page);
                                    Toast.makeText(ShareMainActivity.this, "已生成图片", Toast.LENGTH_SHORT).show();
                                    // The path returned by viewSaveToImage is passed straight to
                                    // the dialog, which reads it when an option is chosen.
                                    String filePicPath = ImageUtils.viewSaveToImage(ShareMainActivity.this, view, "lvll_share");
                                    showShareView(filePicPath);


                                }
                                @Override
                                public void onDenied() {

                                }
                            }).request();
                } else {
                    Log.d("ceartePic", shareViewAdapter.getViewList().size() + "");
                    View pageView = shareViewAdapter.getViewList().get(checkPos);
                    // This branch hides the page's check-mark image before capturing. Nothing in
                    // this class makes it visible again.
                    ImageView im_sharecheck=(ImageView)pageView.findViewById(R.id.imshare_check);
                    im_sharecheck.setVisibility(View.GONE);
                    View view_crop = pageView.findViewById(R.id.rl_share_page);
                    Toast.makeText(ShareMainActivity.this, "已生成图片", Toast.LENGTH_SHORT).show();
                    String filePicPath = ImageUtils.viewSaveToImage(ShareMainActivity.this, view_crop, "lvll_share");
                    showShareView(filePicPath);
                }
                break;
        }
    }

    private void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("邀请好友");
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        share_viewpager = (ViewPager) findViewById(R.id.share_viewpager);
        ll_share_dot = (LinearLayout) findViewById(R.id.ll_share_dot);
        tv_shareurl = (TextView) findViewById(R.id.tv_shareurl);
        tv_shareimg = (TextView) findViewById(R.id.tv_shareimg);
        im_back.setOnClickListener(this);
        tv_shareurl.setOnClickListener(this);
        tv_shareimg.setOnClickListener(this);

    }

    private void initMaginIndicator() {
        MagicIndicator share_indicator = (MagicIndicator) findViewById(R.id.share_indicator);
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // The dot count comes from viewDatas rather than from the number of pages that were built.
        scaleCircleNavigator.setCircleCount(viewDatas.length);
        scaleCircleNavigator.setNormalCircleColor(Color.parseColor("#33e1b672"));
        scaleCircleNavigator.setSelectedCircleColor(Color.parseColor("#e1b672"));
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                // Tapping a dot jumps the pager to that index. ViewPagerHelper below keeps the
                // dots in step when the user swipes.
                share_viewpager.setCurrentItem(index);
            }
        });
        share_indicator.setNavigator(scaleCircleNavigator);
        ViewPagerHelper.bind(share_indicator, share_viewpager);

    }


    /**
     * The dialog reports an item id: 0 shares through shareWXSomeImg and 1 through
     * shareweipyqSomeImg, each given a single file Uri. Id 2 saves the image to the gallery. Any
     * other id is ignored.
     */
    private void showShareView(String path) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.show();
        dialog.setOnClickListener(new ShareDialog.OnClickListener() {
            @Override
            public void OnClick(View view, int itemAtionId) {
                if (itemAtionId == 0) {
                    Uri[] imgUris = new Uri[]{Uri.fromFile(new File(path))};
                    ShareUtils shareUtils = new ShareUtils(ShareMainActivity.this);
                    shareUtils.setUri(imgUris);
                    shareUtils.shareWXSomeImg(ShareMainActivity.this, shareUtils.getUris());
                } else if (itemAtionId == 1) {
                    Uri[] imgUris = new Uri[]{Uri.fromFile(new File(path))};
                    ShareUtils shareUtils = new ShareUtils(ShareMainActivity.this);
                    shareUtils.setUri(imgUris);
                    shareUtils.shareweipyqSomeImg(ShareMainActivity.this, shareUtils.getUris());
                } else if (itemAtionId == 2) {
                    try {
                        // If insertImage throws FileNotFoundException, the trace is printed and
                        // the scan broadcast below is still sent.
                        MediaStore.Images.Media.insertImage(getContentResolver(), path, "title", "description");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    File file = new File(path);
                    // Asks the media scanner to index the file so it appears in the device
                    // gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                }
            }
        });

    }

    private void getInvideData() {
        // Posts an empty body. The response is read on the callback's thread, and all view work is
        // then moved to the UI thread.
        NetWorkManager.postHttpData("", Constantce.testbaseUrl + "app/adv/advContent/invitePic", new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body can be read only once. An IOException here skips all UI work and is
                    // only printed in the catch below.
                    String resjson = response.body().string();
                    Log.d("getInvideData", resjson);
                    final BaseBean baseBean = JSON.parseObject(resjson, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bean or code leaves the screen empty. Only "0000" and
                            // "400101" are acted on.
                            if (baseBean != null && baseBean.getCode() != null) {
                                if (baseBean.getCode().equals("0000")) {
                                    // The data field is turned back into a string and parsed a
                                    // second time to get the typed bean.
                                    inVideShareBean = JSON.parseObject(baseBean.getData().toString(), InVideShareBean.class);
                                    // Captured as a final value so each page's click handler can
                                    // loop over all pages.
                                    final int listSize = inVideShareBean.getPicList() == null ? 0 : inVideShareBean.getPicList().size();
                                    if (inVideShareBean.getPicList() != null && inVideShareBean.getPicList().size() > 0) {
                                        for (int i = 0; i < inVideShareBean.getPicList().size(); i++) {
                                            // One page is inflated per picture, in list order, so
                                            // viewList index i always matches picture index i.
                                            View view = layoutInflater.inflate(R.layout.share_base_lay, null);
                                            RelativeLayout rlSharePage = (RelativeLayout) view.findViewById(R.id.rl_share_page);
                                            ImageView sharePage = (ImageView) rlSharePage.findViewById(R.id.im_shareitem);
                                            // Glide is given the application context, and the
                                            // image URL is picBase plus the picture's relative
                                            // path.
                                            Glide.with(ShareMainActivity.this.getApplicationContext()).load(Constantce.picBase + inVideShareBean.getPicList().get(i).getPic()).into(sharePage);
                                            // Copied into a final local so each click listener
                                            // keeps its own index rather than the loop's last
                                            // value.
                                            final int finalInvideImgPos = i;
                                            sharePage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Sets checkPos, then swaps every page's check icon.
                                                    // For example, with three pages a tap on index 1
                                                    // leaves pages 0 and 2 unchecked and page 1 checked.
                                                    checkPos = finalInvideImgPos;
                                                    for (int i = 0; i < listSize; i++) {
                                                        if (i == checkPos) {
                                                            ImageView im_sharecheck = (ImageView) viewList.get(i).findViewById(R.id.imshare_check);
                                                            im_sharecheck.setImageResource(R.mipmap.im_share_check);

                                                        } else {
                                                            ImageView im_sharecheck = (ImageView) viewList.get(i).findViewById(R.id.imshare_check);
                                                            im_sharecheck.setImageResource(R.mipmap.imshare_unchecked);
                                                        }
                                                    }
                                                }
                                            });
                                            ImageView imShareCode = (ImageView) rlSharePage.findViewById(R.id.im_sharecode);
                                            // The QR code encodes the same path plus invitedCode
                                            // URL used by the copy-link action, drawn 70 dp
                                            // square.
                                            imShareCode.setImageBitmap(ZXingUtils.createQRImage(inVideShareBean.getPicList().get(i).getAndroidPath() + "?invitedCode" + "=" + inVideShareBean.getInvitedCode(), ScreenUtils.getDpNum(ShareMainActivity.this, 70), ScreenUtils.getDpNum(ShareMainActivity.this, 70)));
                                            TextView shareCode = (TextView) rlSharePage.findViewById(R.id.tv_sharecode);
                                            shareCode.setText("推荐码:" + inVideShareBean.getInvitedCode());

                                            viewList.add(view);

                                        }
                                       // The adapter is created only when at least one picture
                                       // came back. Otherwise shareViewAdapter stays null, and the
                                       // share-image guard stops capture.
                                       shareViewAdapter= new ShareViewAdapter(viewList, ShareMainActivity.this);
                                        share_viewpager.setAdapter(shareViewAdapter);
                                        // Passing true makes the pager draw pages in reverse order
                                        // while GalleryPageTransformer applies its effect.
                                        share_viewpager.setPageTransformer(true, new GalleryPageTransformer());
                                        // The indicator is built only after the adapter is set, so
                                        // binding happens with pages present.
                                        initMaginIndicator();

                                    }

                                } else if (baseBean.getCode().equals("400101")) {
                                    // Opens LoginActivity for code "400101" without finishing this
                                    // activity, so back returns to an empty share screen.
                                    Intent intent = new Intent();
                                    intent.setClass(ShareMainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }

                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

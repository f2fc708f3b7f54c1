/*
 * Shows a package detail screen: the int extra "goodsId" becomes packageId, which is posted to the
 * showVipPackage endpoint. The returned detailImg path is loaded with Glide and shown at full
 * screen width, with its height scaled to keep the aspect ratio. The buy button passes the same id
 * as the string extra "packageId" to SelfGoodsOrderActivity and closes this screen. The share icon
 * opens a ShareDialog whose choices send or save an image through WxShareAndLoginUtils and
 * ImageUtils. packageId is the only state shared between loading and ordering.
 */
package com.melrelor.zhaizhuanke.view.selfgoods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.ImageUtils;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.WxShareAndLoginUtils;
import com.melrelor.zhaizhuanke.widget.dialog.ShareDialog;

import crossoverone.statuslib.StatusUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class SelfGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    Button bt_goshop;
    ImageView im_selfgoodsdetail, im_selfgoodsshare, im_back;
    /**
     * Set once in onCreate, then used both as the request parameter and as the extra handed to the
     * order screen.
     */
    private String packageId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfgoods_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));//状态栏颜色设为白色。
        StatusUtil.setSystemStatus(this, true, true); //设置状态栏字体黑色
        // initView assigns the view fields, so it must run before the listeners below are
        // attached. The request starts last because its body reads packageId.
        initView();
        // If the "goodsId" extra is missing, the value falls back to -1, so packageId becomes the
        // text "-1" rather than null and the request is still sent.
        packageId = String.valueOf(getIntent().getIntExtra("goodsId", -1));
        bt_goshop.setOnClickListener(this);
        im_selfgoodsshare.setOnClickListener(this);
        im_back.setOnClickListener(this);
        getGoodsDetailData();
    }

    private void initView() {
        bt_goshop = findViewById(R.id.bt_goshop);
        im_selfgoodsdetail = findViewById(R.id.im_selfgoodsdetail);
        im_selfgoodsshare = findViewById(R.id.im_selfgoodsshare);
        im_back = findViewById(R.id.im_back);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_goshop:
                Intent intent = new Intent();
                intent.putExtra("packageId", packageId);
                intent.setClass(this, SelfGoodsOrderActivity.class);
                startActivity(intent);
                // Finishing here removes the detail screen from the back stack, so leaving the
                // order screen does not return to it.
                finish();
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.im_selfgoodsshare:
                // the choices act on a picture of the package's detail image
                showShareView(ImageUtils.createSharePic(this, im_selfgoodsdetail));
                break;
            default:
                break;

        }
    }


    /**
     * Posts {"packageId": id} as JSON. Only a "0000" code loads the image, from Constantce.picBase
     * plus detailImg. Other codes and onFail leave the screen as it is.
     */
    private void getGoodsDetailData() {

        String url = Constantce.testbaseUrl + "app/goods/goodsVipPackage/showVipPackage";


        HashMap<String, Object> params = new HashMap<>();
        params.put("packageId", packageId);


        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read once into a string; an OkHttp response body cannot be read
                    // a second time.
                    String result = response.body().string();
                    Log.d("getGoodsDetailData", result);
                    final BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    // All view work from this callback is posted to the main thread with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")) {
                                // The data object is turned back into text and reparsed as a JSON
                                // object to pull out the detailImg field.
                                String detailImg = JSON.parseObject(baseBean.getData().toString()).getString("detailImg");

                                Glide.with(SelfGoodsDetailsActivity.this).load(Constantce.picBase + detailImg)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                                int bitmapWidth = bitmap.getWidth();
                                                int bitmapHeight = bitmap.getHeight();
                                                Log.d("bitmapwidth", "width " + bitmapWidth);
                                                Log.d("bitmapHeight", "height " + bitmapHeight);

                                                int imgWidth = ScreenUtils.getScreenWidth();
                                                // 按屏幕宽度等比缩放图片高度
                                                double hwRatio = (double) bitmapHeight / bitmapWidth;

                                                // For example, a 750×1500 bitmap on a
                                                // 1080-pixel-wide screen gives hwRatio 2.0 and
                                                // imgHeight 2160. The int cast drops any fraction.
                                                int imgHeight = (int) (hwRatio * imgWidth);

                                                // The cast requires the image view's parent to be a
                                                // RelativeLayout. The params are changed and then
                                                // set back so the new size takes effect.
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_selfgoodsdetail.getLayoutParams();
                                                layoutParams.width = imgWidth;
                                                layoutParams.height = imgHeight;
                                                im_selfgoodsdetail.setLayoutParams(layoutParams);
                                                im_selfgoodsdetail.setImageBitmap(bitmap);
                                            }
                                        });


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


    //展示图片分享视图
    private void showShareView(final String picpath) {

        // 自定义 dialog

        ShareDialog shareDialog = new ShareDialog(this);
        // Every choice in this dialog acts on the picpath given to showShareView.
        shareDialog.show();
        // 设置点击监听
        shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
            @Override
            public void OnClick(View view, int position) {
                // Positions 0 and 1 send a bitmap to WeChat friends or moments. The bitmap comes
                // from extractThumbNail on picpath, given the screen height and width. Position 2
                // saves picpath to the system gallery, and any other position does nothing.
                if (position == 0) {
                    WxShareAndLoginUtils.WxBitmapShare(SelfGoodsDetailsActivity.this, ImageUtils.extractThumbNail(picpath, ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth(), true)
                            , WxShareAndLoginUtils.WECHAT_FRIEND);
                } else if (position == 1) {
                    WxShareAndLoginUtils.WxBitmapShare(SelfGoodsDetailsActivity.this, ImageUtils.extractThumbNail(picpath, ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth(), true)
                            , WxShareAndLoginUtils.WECHAT_MOMENT);
                } else if (position == 2) {
                    Toast.makeText(SelfGoodsDetailsActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
                    File file = new File(picpath);
                    // saveImageToSys receives both the raw path and a file Uri built from that
                    // same path.
                    ImageUtils.saveImageToSys(SelfGoodsDetailsActivity.this, picpath, Uri.fromFile(file));
                    Toast.makeText(SelfGoodsDetailsActivity.this, "" + position, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}

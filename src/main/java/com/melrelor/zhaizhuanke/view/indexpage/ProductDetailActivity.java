/*
 * Shows one product's details and turns its bottom-bar buttons into server requests keyed by the
 * static itemId. onCreate reads itemId, and initView wires the clicks and posts the detail
 * request; that reply sets isFavor, the price labels and a sectioned three-column grid adapter.
 * Collect and cancel-collect flip isFavor. Buy fetches couponShareUrl and opens it through the
 * Alibc trade SDK. Share fetches the same URL, shows a ShareDialog and renders an offscreen card
 * with a QR code into an image to send or save. Every network callback hands its view work to
 * runOnUiThread. When the buy request sets isGoShopClick, onResume repeats the buy once
 * Constantce.isCanGoShop is also true.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.GoodsDetailAdapter;
import com.melrelor.zhaizhuanke.adapter.baseadapter.SectionedSpanSizeLookup;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.ProductDetailBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.CompressHelper;
import com.melrelor.zhaizhuanke.utils.ImageUtils;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.ShareUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.utils.ZXingUtils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.MainActivityNew;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.widget.dialog.ShareDialog;
import com.melrelor.zhaizhuanke.widget.dialog.ZProgressHUD;

import crossoverone.statuslib.StatusUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * 商品详情界面
 * */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView im_back;//头部回退键
    private TextView tv_title;//头部文字
    private LinearLayout ll_toindex;//回到主页

    private ImageView im_favor;//底部收藏按钮
    private TextView tv_favor;//底部收藏文字
    /**
     * Shows the commission, formatted through Utils.doubleToString, once the detail reply arrives.
     */
    private TextView tv_detailshare_price;//分享价格
    /**
     * Shows the after-coupon price, written as the raw value with no formatting.
     */
    private TextView tv_detaillingquan_price;//领券价格

    /**
     * Used only to inflate share_goods_lay, the offscreen share card in goShareGoods.
     */
    private LayoutInflater mInflater;
    /**
     * Null until getGoodsDetailData parses a non-null data field; initGoodsDetailAdapter and both
     * share branches read it without a null check, so they depend on that reply having arrived.
     */
    private ProductDetailBean productDetailBean;
    /**
     * 跳转商品页面的id
     * */
    public static String itemId;
    /**
     * 取消收藏的id集合
     * */
    public static List<Long> itemIdList = new ArrayList<>();
    /**
     * 当前商品是否已收藏
     * */
    private boolean isFavor = false;

    /**
     * Replaced by a new instance on every call to initGoodsDetailAdapter.
     */
    private GoodsDetailAdapter goodsDetailAdapter;
    private RecyclerView lv_productdetail;
    private RelativeLayout rl_detailbottom;

    /**
     * Shared by several flows: showShareDialog and onResume show it, goShareGoods and a successful
     * goToShop dismiss it.
     */
    private ZProgressHUD progressHUD;
    private View view_detail_bottom;
    /**
     * 判断点击的是哪个分享按钮
     * */
    private int shareClick = -1;
    /**
     * 是否点击了去购物
     * */
    public static boolean isGoShopClick = false;
    private LinearLayout ll_detailshoucang;
    private LinearLayout ll_detailshare;
    private LinearLayout ll_detail_lingquan;
    private RelativeLayout rl_detail_bar;

    /**
     * Runs the buy again after the user comes back, typically from the authorisation page that
     * getTbAuth opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        itemId = getIntent().getStringExtra("itemId");
        // Both flags are needed: goToShop sets isGoShopClick on the 400204 reply, and
        // Constantce.isCanGoShop is never set to true in this class. Clearing isCanGoShop before
        // the call means a later resume does not buy again unless that flag is set anew.
        if (isGoShopClick && Constantce.isCanGoShop){
            Constantce.isCanGoShop = false;
            // The HUD is shown here so the success branch of goToShop has something to dismiss,
            // since it checks isShowing first.
            progressHUD.show();
            goToShop();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress HUD, the inflater and itemId must be ready before initView, because
        // initView starts the detail request whose callback uses them.
        setContentView(R.layout.product_detail_lay);
        // White status-bar colour, with setSystemStatus switching it to dark text.
        StatusUtil.setUseStatusBarColor(this, 0,Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(ProductDetailActivity.this, true, true);//设置白底黑字状态栏
        progressHUD = ZProgressHUD.getInstance(this);
        mInflater = LayoutInflater.from(this);
        // itemId is static, so each newly created detail page overwrites the id that every request
        // in this class reads; onResume sets it back to this page's own id.
        itemId = getIntent().getStringExtra("itemId");
        initView();
    }

    @Override
    public void onClick(View view) {
        // One listener serves all five clickable views and dispatches on the view id.
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;
            // Starts MainActivityNew without calling finish, so this page stays on the back stack.
            case R.id.ll_toindex://回到主页
                Intent intent = new Intent();
                intent.setClass(ProductDetailActivity.this, MainActivityNew.class);
                startActivity(intent);
                break;

            case R.id.ll_detailshoucang://收藏
                // isFavor decides which request runs; it changes only after a server reply, so a
                // second tap before the reply sends the same request again.
                if (isFavor){
                    cancelFavor();
                }else{
                    doFavor();
                }
                break;
            case R.id.ll_detailshare://分享领券
                // The share dialog opens only after the server returns a share URL.
                gotoGetShareUrl();
                break;
            case R.id.ll_detail_lingquan://去购买
                goToShop();
                break;
        }
    }

    private void initView(){
        lv_productdetail = (RecyclerView) findViewById(R.id.lv_productdetail);
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_detail_bar = (RelativeLayout) findViewById(R.id.rl_detail_bar);
        ll_toindex = (LinearLayout) findViewById(R.id.ll_toindex);

        view_detail_bottom = findViewById(R.id.view_detail_bottom);
        ll_detailshoucang = (LinearLayout) findViewById(R.id.ll_detailshoucang);
        tv_detailshare_price = (TextView) findViewById(R.id.tv_detailshare_price);
        ll_detailshare = (LinearLayout) findViewById(R.id.ll_detailshare);
        tv_detaillingquan_price = (TextView) findViewById(R.id.tv_detaillingquan_price);
        ll_detail_lingquan = (LinearLayout) findViewById(R.id.ll_detail_lingquan);
        rl_detailbottom = (RelativeLayout) findViewById(R.id.rl_detailbottom);

        im_favor = (ImageView) findViewById(R.id.im_favor);
        tv_favor = (TextView) findViewById(R.id.tv_favor);

        im_back.setOnClickListener(this);
        ll_toindex.setOnClickListener(this);
        ll_detailshoucang.setOnClickListener(this);
        ll_detailshare.setOnClickListener(this);
        ll_detail_lingquan.setOnClickListener(this);

        // Called last so every view and listener exists before the response callback writes to
        // im_favor and the price labels.
        getGoodsDetailData();

    }

    /**
     * 获取商品详情数据
     * */
    private void getGoodsDetailData(){
        // Every endpoint in this class is built from Constantce.testbaseUrl plus a fixed path.
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/tbGoodsDetail";
        HashMap<String, Object> paramMap = new HashMap<>();
        // A missing or empty id shows a toast and sends nothing; otherwise the id must parse as a
        // long, because the server receives it as a number.
        if (!TextUtils.isEmpty(itemId)){
            paramMap.put("itemId",Long.parseLong(itemId));
            Log.d("itemId",itemId);
        }else{
            Toast.makeText(this,"商品Id传入有误",Toast.LENGTH_SHORT).show();
            return;
        }

        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(paramMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseStr = response.body().string();
                    Log.d("getGoodsDetailData",responseStr);
                    JSON.parseObject(responseStr).getString("code");
                    // The reply is an envelope; only its data field is parsed into
                    // ProductDetailBean, and the envelope text is parsed again to reach it.
                    productDetailBean = JSON.parseObject(JSON.parseObject(responseStr).getString("data"),ProductDetailBean.class);

                    // If data is absent the bean stays null and the screen keeps its layout
                    // defaults.
                    if (productDetailBean != null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isCollected 1 shows the collected state and 0 the uncollected
                                // one; any other value leaves isFavor and the favor views
                                // untouched.
                                if (productDetailBean.getGoods().getIsCollected() == 1){
                                    //已收藏
                                    im_favor.setImageResource(R.mipmap.im_collected);
                                    tv_favor.setText("已收藏");
                                    isFavor = true;
                                }else if (productDetailBean.getGoods().getIsCollected() == 0){
                                    //未收藏
                                    im_favor.setImageResource(R.mipmap.im_toshoucang);
                                    tv_favor.setText("收藏");
                                    isFavor = false;
                                }
                                //佣金
                                tv_detailshare_price.setText("￥" + Utils.doubleToString(productDetailBean.getGoods().getCommission()));

                                tv_detaillingquan_price.setText("￥" + productDetailBean.getGoods().getAftCouponPrice());

                                // The adapter is built only here, after the bean exists, because
                                // its constructor takes the bean.
                                initGoodsDetailAdapter();
                            }
                        });
                    }
                } catch (IOException e) {
                    // A failure reading the body is only printed, so the page stays unfilled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 从详情页收藏
     * */
    private void doFavor(){
        // Posts the current itemId; the favor state changes only on a reply with code 0000.
        String url = Constantce.testbaseUrl + "app/user/userCollection/collectTbGoods";
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId",Long.parseLong(itemId));

        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(paramMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseStr = response.body().string();
                    Log.d("doFavor",responseStr);
                    final BaseBean collectBean = JSON.parseObject(responseStr,BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bean or code leaves everything as it was.
                            if (collectBean != null && collectBean.getCode() != null){
                                if (collectBean.getCode().equals("0000")){
                                    im_favor.setImageResource(R.mipmap.im_collected);
                                    tv_favor.setText("已收藏");
                                    isFavor = true;
                                }else if (collectBean.getCode().equals("400101")){
                                    Intent intent = new Intent();
                                    intent.setClass(ProductDetailActivity.this, LoginActivity.class);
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

    /**
     * 取消收藏
     * */
    private void cancelFavor(){
        // Unlike doFavor, the request takes a list field, itemIds, rather than a single id.
        String url = Constantce.testbaseUrl + "app/user/userCollection/cancelCollectTbGoods";
        HashMap<String, Object> paramMap = new HashMap<>();
        // The static itemIdList is sent as itemIds and holds only this page's id.
        itemIdList.clear();
        itemIdList.add(Long.parseLong(itemId));
        Log.d("cancelFavor",itemIdList.toString());

        paramMap.put("itemIds",itemIdList);

        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(paramMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseStr = response.body().string();
                    Log.d("cancelCollect",responseStr);
                    final BaseBean baseBean = JSON.parseObject(responseStr, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only 0000 resets the favor views; other codes, including the one
                            // that sends doFavor to login, leave the collected state showing.
                            if (baseBean.getCode().equals("0000")){
                                //成功取消收藏
                                im_favor.setImageResource(R.mipmap.im_toshoucang);
                                tv_favor.setText("收藏");
                                isFavor = false;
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

    private void initGoodsDetailAdapter(){
        goodsDetailAdapter = new GoodsDetailAdapter(this, productDetailBean);
        // A vertical grid of three columns; SectionedSpanSizeLookup gets the adapter and the
        // manager and supplies per-position span sizes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(goodsDetailAdapter, gridLayoutManager));
        lv_productdetail.setLayoutManager(gridLayoutManager);
        lv_productdetail.setAdapter(goodsDetailAdapter);
        goodsDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 拉起新的阿里百川的淘宝页面
     * */
    private void goNewQuan(String couponUrl){

        // 第一步：配置页面打开方式
        AlibcShowParams showParams = new AlibcShowParams();
        // Opens the URL natively in the client named by setClientType, with setBackUrl giving the
        // return scheme; setNativeOpenFailedMode picks the fallback when the native open fails.
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        // 第二步：配置taokeParams
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        //设置pid
        taokeParams.setPid("YOUR_TAOKE_PID");

        // 第三步：配置exParams
        HashMap<String, String> exParams = new HashMap<>();
        // Opens couponUrl with an empty title, fresh WebView clients, the show and taoke params,
        // and an empty exParams map; results come back through the callback.
        AlibcTrade.openByUrl(this, "", couponUrl, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                //打开电商组件，用户操作中成功信息回调
                AlibcLogger.i("goNewQuan","request success");
            }

            @Override
            public void onFailure(int code, String msg) {
                //打开电商组件，用户操作中错误信息回调
                AlibcLogger.e("goNewQuan", "code=" + code + ", msg=" + msg);
                // Only code -1 is shown to the user as a toast of msg; other failures are only
                // logged.
                if (code == -1){
                    Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trade SDK is torn down after super.onDestroy every time this page is destroyed.
        AlibcTradeSDK.destory();
    }

    /**
     * 空实现，未被调用
     * */
    private void goQuan(String url){
    }

    /**
     * Both branches build the same card and share it the same way; the API 23+ branch runs only
     * after the storage permission group is granted, and the older branch runs at once.
     */
    private void goShareGoods(String shareUrl){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The work runs only from onGranted; on denial no card is built and onDenied takes
            // down the HUD shown by showShareDialog.
            PermissionUtils.permission("android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    // Inflated with no parent and never attached to the window; fl_content is the
                    // subtree later handed to ImageUtils.createSharePic.
                    View view = mInflater.inflate(R.layout.share_goods_lay, null);
                    final View fl_content = view.findViewById(R.id.fl_content);

                    TextView tv_aftquan = (TextView) fl_content.findViewById(R.id.tv_aftquan);
                    // The price is filled before the image check, so it is set even when sharing
                    // stops for lack of images.
                    tv_aftquan.setText("￥" + productDetailBean.getGoods().getAftCouponPrice());

                    // With no images the method takes down the HUD, toasts and returns before
                    // loading anything, so no image is made and no share happens.
                    if (TextUtils.isEmpty(productDetailBean.getGoods().getSmallImages())){
                        progressHUD.dismiss();
                        Toast.makeText(ProductDetailActivity.this,"没有可分享的图片",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // smallImages holds a JSON object whose string key is an array of image URLs.
                    // For example, {"string":["a.jpg","b.jpg"]} becomes ["a.jpg","b.jpg"], and
                    // only index 0 is loaded.
                    List<String> imgStringList = JSON.parseArray(JSON.parseArray(JSON.parseObject(productDetailBean.getGoods().getSmallImages()).getString("string")).toJSONString(),String.class);
                    //拿到轮播图片地址转换成List，加载第一张图片
                    Glide.with(ProductDetailActivity.this).load(imgStringList.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ImageView im_goodsImg = (ImageView) fl_content.findViewById(R.id.im_goodsImg);
                            im_goodsImg.setImageBitmap(resource);

                            // userType 0 sets the Taobao tag and 1 the Tmall tag; any other value
                            // keeps the layout's default image.
                            if (productDetailBean.getGoods().getShop().getUserType() == 0){
                                //淘宝店
                                ImageView im_shoptag = (ImageView) fl_content.findViewById(R.id.im_shoptag);
                                im_shoptag.setImageResource(R.mipmap.im_taobaotag);
                            }else if (productDetailBean.getGoods().getShop().getUserType() == 1){
                                //天猫
                                ImageView im_shoptag = (ImageView) fl_content.findViewById(R.id.im_shoptag);
                                im_shoptag.setImageResource(R.mipmap.im_tmtag);
                            }

                            TextView tv_goodstitle = (TextView) fl_content.findViewById(R.id.tv_goodstitle);
                            tv_goodstitle.setText(productDetailBean.getGoods().getTitle());

                            TextView tv_quannum = (TextView) fl_content.findViewById(R.id.tv_quannum);
                            // The coupon amount comes from the nested coupon object, so it needs a
                            // non-null coupon on the goods.
                            tv_quannum.setText("￥" + productDetailBean.getGoods().getCoupon().getCouponAmount());

                            TextView tv_aftquan2 = (TextView) fl_content.findViewById(R.id.tv_aftquan2);
                            tv_aftquan2.setText(productDetailBean.getGoods().getAftCouponPrice() + "");

                            TextView tv_oldpricetip = (TextView) fl_content.findViewById(R.id.tv_oldpricetip);
                            tv_oldpricetip.getPaint().setAntiAlias(true);//去锯齿
                            //TextPaint中和删除线有关的常量是FLAG_STRIKE_THRU_TEXT
                            //设置或清除TextPaint中的FLAG_STRIKE_THRU_TEXT，即中划线
                            tv_oldpricetip.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_oldpricetip.setText("￥" + productDetailBean.getGoods().getZkFinalPrice());

                            TextView tv_salenum = (TextView) fl_content.findViewById(R.id.tv_salenum);
                            tv_salenum.setText("销量：" + productDetailBean.getGoods().getVolume());

                            Log.d("goShareGoodsUrl",shareUrl);
                            // The QR payload is a fixed instruction line, a newline, then
                            // shareUrl; both sides are 40 dp, converted to pixels by
                            // ScreenUtils.getDpNum.
                            Bitmap qr_bitmap = ZXingUtils.createQRImage("复制口令到淘宝 \n" + shareUrl,ScreenUtils.getDpNum(ProductDetailActivity.this, 40), ScreenUtils.getDpNum(ProductDetailActivity.this, 40));

                            ImageView im_sharecode = (ImageView) fl_content.findViewById(R.id.im_sharecode);
                            im_sharecode.setImageBitmap(qr_bitmap);

                            // picPath is the file that ImageUtils.createSharePic makes from the
                            // filled fl_content; it is wrapped as a single file Uri for
                            // ShareUtils.
                            final String picPath = ImageUtils.createSharePic(ProductDetailActivity.this, fl_content);
                            Uri[] uris = {Uri.fromFile(new File(picPath))};
                            final ShareUtils shareUtils = new ShareUtils(ProductDetailActivity.this);
                            shareUtils.setUri(uris);
                            // The HUD is dismissed before the share action starts.
                            progressHUD.dismissWithSuccess("图片已生成");
                            // shareClick was set by showShareDialog just before: 0 sends to WeChat
                            // friends, 1 to Moments, 2 saves to the gallery. The re-assignments
                            // inside the branches leave it unchanged.
                            if (shareClick == 0){
                                shareUtils.shareWXSomeImg(ProductDetailActivity.this, shareUtils.getUris());
                            }else if (shareClick == 1){
                                shareClick = 1;
                                shareUtils.shareweipyqSomeImg(ProductDetailActivity.this,shareUtils.getUris());//朋友圈
                            }else if (shareClick == 2){
                                //保存图片
                                shareClick = 2;
                                try {
                                    // Copies the file into the media store under fixed title and
                                    // description text; a FileNotFoundException is only printed,
                                    // and the scan broadcast and toast below still run.
                                    MediaStore.Images.Media.insertImage(getContentResolver(),
                                            picPath, "title", "description");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Asks the media scanner to index the generated file so it shows
                                // up in gallery apps.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,shareUtils.getUris()[0]);
                                sendBroadcast(intent);
                                Toast.makeText(ProductDetailActivity.this,"已保存图片",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onDenied() {
                    progressHUD.dismiss();
                }
            }).request();
        }else{
            //无需申请SD卡读写权限的情况
            View view = mInflater.inflate(R.layout.share_goods_lay, null);
            final View fl_content = view.findViewById(R.id.fl_content);

            TextView tv_aftquan = (TextView) fl_content.findViewById(R.id.tv_aftquan);
            tv_aftquan.setText("￥" + productDetailBean.getGoods().getAftCouponPrice());

            if (TextUtils.isEmpty(productDetailBean.getGoods().getSmallImages())){
                progressHUD.dismiss();
                Toast.makeText(ProductDetailActivity.this,"没有可分享的图片",Toast.LENGTH_SHORT).show();
                return;
            }
            // Same smallImages unwrapping as above: the array under the string key becomes a list,
            // and its first URL is loaded.
            List<String> imgStringList = JSON.parseArray(JSON.parseArray(JSON.parseObject(productDetailBean.getGoods().getSmallImages()).getString("string")).toJSONString(),String.class);
            //拿到轮播图片地址转换成List，加载第一张图片
            Glide.with(ProductDetailActivity.this).load(imgStringList.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ImageView im_goodsImg = (ImageView) fl_content.findViewById(R.id.im_goodsImg);
                    im_goodsImg.setImageBitmap(resource);

                    if (productDetailBean.getGoods().getShop().getUserType() == 0){
                        //淘宝店
                        ImageView im_shoptag = (ImageView) fl_content.findViewById(R.id.im_shoptag);
                        im_shoptag.setImageResource(R.mipmap.im_taobaotag);
                    }else if (productDetailBean.getGoods().getShop().getUserType() == 1){
                        //天猫
                        ImageView im_shoptag = (ImageView) fl_content.findViewById(R.id.im_shoptag);
                        im_shoptag.setImageResource(R.mipmap.im_tmtag);
                    }

                    TextView tv_goodstitle = (TextView) fl_content.findViewById(R.id.tv_goodstitle);
                    tv_goodstitle.setText(productDetailBean.getGoods().getTitle());

                    TextView tv_quannum = (TextView) fl_content.findViewById(R.id.tv_quannum);
                    tv_quannum.setText("￥" + productDetailBean.getGoods().getCoupon().getCouponAmount());

                    TextView tv_aftquan2 = (TextView) fl_content.findViewById(R.id.tv_aftquan2);
                    tv_aftquan2.setText(productDetailBean.getGoods().getAftCouponPrice() + "");

                    TextView tv_oldpricetip = (TextView) fl_content.findViewById(R.id.tv_oldpricetip);
                    tv_oldpricetip.getPaint().setAntiAlias(true);//去锯齿
                    //TextPaint中和删除线有关的常量是FLAG_STRIKE_THRU_TEXT
                    //设置或清除TextPaint中的FLAG_STRIKE_THRU_TEXT，即中划线
                    tv_oldpricetip.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_oldpricetip.setText("￥" + productDetailBean.getGoods().getZkFinalPrice());

                    TextView tv_salenum = (TextView) fl_content.findViewById(R.id.tv_salenum);
                    tv_salenum.setText("销量：" + productDetailBean.getGoods().getVolume());

                    Log.d("goShareGoodsUrl",shareUrl);
                    Bitmap qr_bitmap = ZXingUtils.createQRImage("复制口令到淘宝 \n" + shareUrl,ScreenUtils.getDpNum(ProductDetailActivity.this, 40), ScreenUtils.getDpNum(ProductDetailActivity.this, 40));

                    ImageView im_sharecode = (ImageView) fl_content.findViewById(R.id.im_sharecode);
                    im_sharecode.setImageBitmap(qr_bitmap);

                    //将布局的所有视图转换成一张图片
                    final String picPath = ImageUtils.createSharePic(ProductDetailActivity.this, fl_content);
                    File file = new File(picPath);
                    // Size is logged in whole kilobytes by integer division; for example, 153,900
                    // bytes logs as 150kb.
                    Log.d("filePicSize",file.length() / 1024 + "kb");
                    Log.d("PicPath",picPath);
                    Uri[] uris = {Uri.fromFile(file)};
                    final ShareUtils shareUtils = new ShareUtils(ProductDetailActivity.this);
                    shareUtils.setUri(uris);
                    progressHUD.dismissWithSuccess("图片已生成");
                    // Same three actions as the permission branch, chosen by the shareClick value
                    // set in showShareDialog.
                    if (shareClick == 0){
                        shareUtils.shareWXSomeImg(ProductDetailActivity.this, shareUtils.getUris());
                    }else if (shareClick == 1){
                        shareClick = 1;
                        shareUtils.shareweipyqSomeImg(ProductDetailActivity.this,shareUtils.getUris());//朋友圈
                    }else if (shareClick == 2){
                        //保存
                        shareClick = 2;
                        try {
                            // A FileNotFoundException is only printed; the scan broadcast and the
                            // saved toast still run.
                            MediaStore.Images.Media.insertImage(getContentResolver(),
                                    picPath, "title", "description");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,shareUtils.getUris()[0]);
                        sendBroadcast(intent);
                        Toast.makeText(ProductDetailActivity.this,"已保存图片",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 压缩图片，返回压缩后文件的路径
     * */
    private String compressFile(String realPath){
        // Compresses in two passes: first with CompressHelper's default settings, then that result
        // again with a 720x960 cap, quality 80, as a JPEG named goods_share in the public Pictures
        // directory. It returns the second file's path.
        File file = new File(realPath);
        Log.d("fileLength666",file.length() / 1024 + "kb");

        // The first pass works on the original file; only its output goes into the second pass.
        File compressFile = CompressHelper.getDefault(this).compressToFile(file);
        Log.d("OldfileLength",compressFile.length() / 1024 + "kb");

        File newFile = new CompressHelper.Builder(this)
                .setMaxWidth(720)  // 最大宽度720
                .setMaxHeight(960) // 最大高度960
                .setQuality(80)    // 压缩质量80
                .setFileName("goods_share") // 文件名
                .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                .build()
                .compressToFile(compressFile);

        // Megabytes come from two integer divisions, so 1,572,864 bytes logs as 1M and anything
        // under 1,048,576 bytes logs as 0M.
        Log.d("fileLength",newFile.length() / 1024 / 1024 + "M");
        return newFile.getPath();
    }

    /**
     * shareUrl is captured by the dialog listener, so each tap renders the card with the URL that
     * gotoGetShareUrl returned.
     */
    private void showShareDialog(final String shareUrl){
        ShareDialog shareDialog = new ShareDialog(ProductDetailActivity.this);
        shareDialog.show();
        shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
            @Override
            public void OnClick(View view, int position) {
                // The HUD is shown before the position check, for any tapped position.
                progressHUD.setMessage("正在生成分享图片...");
                progressHUD.show();
                // shareClick is written before goShareGoods, because the card's callback reads it
                // later to choose the action.
                if (position == 0){
                    //微信
                    shareClick = 0;
                    goShareGoods(shareUrl);
                }else if (position == 1){
                    //朋友圈
                    shareClick = 1;
                    goShareGoods(shareUrl);
                }else if (position == 2){
                    //保存图片
                    shareClick = 2;
                    goShareGoods(shareUrl);
                }
            }
        });
    }

//---------------------------------------------------以下为后台请求数据接口----------------------------------------

    /**
     * 去购买
     * */
    private void goToShop(){
        // The buy request sends the same id under the key tbGoodsId; the reply code decides
        // between authorisation, login, off-shelf notice or opening the coupon page.
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/tbGoodsBuy";
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("tbGoodsId",Long.parseLong(itemId));

        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(paramMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseStr = response.body().string();
                    final BaseBean baseBean = JSON.parseObject(responseStr,BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bean or code does nothing, and any code besides the four
                            // below is ignored.
                            if (baseBean != null && baseBean.getCode() != null){
                                if (baseBean.getCode().equals("400204")){
                                    //淘宝未授权
                                    isGoShopClick = true;
                                    Toast.makeText(ProductDetailActivity.this,"淘宝未授权", Toast.LENGTH_SHORT).show();
                                    getTbAuth();
                                }else if (baseBean.getCode().equals("400101")){
                                    //未登录，跳转登录界面
                                    Intent intent = new Intent();
                                    intent.setClass(ProductDetailActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }else if (baseBean.getCode().equals("400301")){
                                    //商品已下架
                                    Toast.makeText(ProductDetailActivity.this, "商品已下架", Toast.LENGTH_SHORT).show();
                                }else if (baseBean.getCode().equals("0000") && baseBean.getData() != null){
                                    //去打开商品
                                    if (progressHUD.isShowing()){
                                        progressHUD.dismissWithSuccess();
                                    }

                                    // data is turned into text and parsed again to read
                                    // couponShareUrl, which goNewQuan then opens.
                                    String shareUrl = JSON.parseObject(baseBean.getData().toString()).getString("couponShareUrl");
                                    Log.d("goToShop",shareUrl);
                                    goNewQuan(shareUrl);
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

    /**
     * 分享领券前获取shareUrl
     * */
    private void gotoGetShareUrl(){
        // Same request body and reply codes as goToShop, but the success branch shows the share
        // dialog instead of opening the page.
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/tbGoodsShare";
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("tbGoodsId",Long.parseLong(itemId));
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(paramMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseStr = response.body().string();
                    Log.d("gotoGetShareUrl",responseStr);
                    final BaseBean baseBean = JSON.parseObject(responseStr, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The 400204 branch here does not set isGoShopClick, so coming back
                            // from authorisation does not restart sharing or buying.
                            if (baseBean.getCode().equals("400204")){
                                //淘宝未授权
                                Toast.makeText(ProductDetailActivity.this,"淘宝未授权", Toast.LENGTH_SHORT).show();
                                getTbAuth();
                            }else if (baseBean.getCode().equals("400101")){
                                //未登录
                                Intent intent = new Intent();
                                intent.setClass(ProductDetailActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }else if (baseBean.getCode().equals("400301")){
                                //商品已下架
                                Toast.makeText(ProductDetailActivity.this, "商品已下架", Toast.LENGTH_SHORT).show();
                            }else if (baseBean.getCode().equals("0000") && baseBean.getData() != null){
                                //成功拿到分享链接url
                                String shareUrl = JSON.parseObject(baseBean.getData().toString()).getString("couponShareUrl");
                                // An empty or missing couponShareUrl leaves the dialog closed,
                                // with no message to the user.
                                if (!TextUtils.isEmpty(shareUrl)){
                                    showShareDialog(shareUrl);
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
                Log.d("gotoGetShareUrl","678");
            }
        });
    }

    /**
     * 获取淘宝授权地址
     * */
    private void getTbAuth(){
        // Posts an empty body; the reply's data holds the authorisation page address under path.
        String url = Constantce.testbaseUrl + "app/tb/tbAuth/tbAuthPath";

        NetWorkManager.postHttpData(this, "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseStr = response.body().string();
                    Log.d("getTbAuth",responseStr);
                    final BaseBean baseBean = JSON.parseObject(responseStr,BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error reply without data, or data without a path, opens nothing.
                            if (baseBean == null || baseBean.getData() == null){
                                return;
                            }
                            // data is turned into text and parsed again to read path, which opens
                            // in WebloadActivity along with a fixed title.
                            String tbPath = JSON.parseObject(baseBean.getData().toString()).getString("path");
                            if (tbPath == null){
                                return;
                            }
                            Log.d("tbPath",tbPath);
                            Intent intent = new Intent();
                            intent.setClass(ProductDetailActivity.this, WebloadActivity.class);
                            // WebloadActivity gets its page title and address through the webTitle
                            // and url extras.
                            intent.putExtra("webTitle","淘宝授权登录");
                            intent.putExtra("url",tbPath);
                            startActivity(intent);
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
}

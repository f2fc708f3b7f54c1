/*
 * Shows a screen that fetches the coupon goods for one entry id, renders them as swipeable cards,
 * and lets the user pick a quantity capped by stock and by 10, then pays through Alipay or WeChat.
 * get365Data seeds the selected price, goods id and stock from the first item, and onPageSelected
 * later overwrites the same fields. The quantity buttons, the buy button and submitPay all read
 * those fields. submitPay is public, reads the static payType, and is not called anywhere in this
 * class. Alipay results return through mHandler on the main thread. An EventBus event with code 18
 * closes the page only while the static isDialogFinish flag is set.
 */
package com.melrelor.zhaizhuanke.view.privilegepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ShareViewAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.Privilege365QuanBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.mypay.PayResult;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.widget.dialog.PayChooseDialog;
import com.melrelor.zhaizhuanke.widget.dialog.UserPermissTipsDialog;
import com.melrelor.zhaizhuanke.widget.viewpager.ext.transformer.ScaleTransformer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyQuan365Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds one page per goods item; its pages are built in get365Data after the data arrives.
     */
    private ViewPager quan_pager;
    /**
     * Holds the inflated card views in goods-list order, so index i is the card for goodsList item
     * i. Views are only ever appended here.
     */
    private List<View> quanViewList = new ArrayList<>();
    private ShareViewAdapter shareViewAdapter;
    private TextView tv_buynum_reduce,tv_buynum_add,tv_buynum,tv_buyquantotal;
    private TextView tv_buyquan_content1, tv_buyquan_content2, tv_buyquan_content3, tv_buyquan_content4, tv_buyquan_content5;
    private WebView web_365quan;
    private Button bt_buyquan;
    /**
     * Quantity to buy. onClick keeps it between 1 and canbuyQuanNum, and changing the selected
     * page keeps it unless it is above the new page's stock.
     */
    private int quanNum = 1;
    private int quanSelectPos = 0;
    private UserPermissTipsDialog userPermissTipsDialog = null;
    /**
     * Comes from the launching intent; showTips shows nothing while this is null.
     */
    private String privilegeTips = null;
    /**
     * Stays -1 when the intent carries no "entryId" extra; it is sent to the server as a string.
     */
    private int entryId = -1;
    private LayoutInflater inflater = null;
    private ImageView im_back;
    private TextView tv_quantypename,tv_quantips;
    /**
     * Unit retail price of the selected item; every displayed total is this value multiplied by
     * quanNum.
     */
    private double rightQuanPrice = 0;
    /**
     * Id of the currently selected goods item, sent by submitPay; it stays -1 until data loads.
     */
    private int goodsId = -1;
    /**
     * Stock of the selected item after setStockView clamps it to at most 10. It caps quanNum and
     * gates the buy button.
     */
    private int canbuyQuanNum = 0;
    private TextView tv_buyquan_tips;
    private ImageView im_xuzhi;
    private RelativeLayout rl_buynum;
    private TextView tv_quannone;
    /**
     * Static and public, so it can be set from outside this instance. submitPay sends it in the
     * order request and also uses it to choose the payment SDK.
     */
    public static int payType = 1; //1 支付宝 2 微信
    /**
     * The message "what" value that goPay posts to mHandler with the Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Static, so it is shared by every instance of this screen. finishPage resets it to false, so
     * a later code 18 event will not close a new page.
     */
    public static boolean isDialogFinish = false;

    /**
     * Closes the page only when the flag is set, and clears the flag first.
     */
    private void finishPage(){
        if(isDialogFinish){
            isDialogFinish = false;
            this.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initWebView, because web_365quan is assigned there. get365Data
        // runs last because its callback writes into the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyquan_lay);
        StatusUtil.setUseStatusBarColor(this,0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this,true,false);
        Intent intent = getIntent();
        if(intent != null){
            entryId = intent.getIntExtra("entryId",-1);
            privilegeTips = intent.getStringExtra("privilegeTips");
        }
        initView();
        initWebView();
        get365Data();
    }

    /**
     * Reads the VIP level from the shared Constantce.loginRespBean; onClick only reaches this
     * method when that level is 0.
     */
    private void showTips() {
        if (privilegeTips != null) {
            userPermissTipsDialog = new UserPermissTipsDialog(this);
            userPermissTipsDialog.setShowType(2);
            userPermissTipsDialog.setUserPermissTips(privilegeTips, Constantce.loginRespBean.getVipLevel());
            userPermissTipsDialog.setCanceledOnTouchOutside(true);
            userPermissTipsDialog.show();
        }
    }

    /**
     * Configures the detail WebView: JavaScript is on, and the wide viewport plus overview mode
     * fit the HTML to the screen width.
     */
    private void initWebView(){
        WebSettings mWebSettings = web_365quan.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setSupportZoom(true);
        //自适应屏幕
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);
        web_365quan.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loads every link in this same WebView and returns true, so navigation stays
                // inside the page instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        web_365quan.setWebChromeClient(new WebChromeClient());

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Binds the views and click listeners and registers the page-change listener. It also creates
     * the inflater that get365Data uses to build the cards.
     */
    private void initView(){
        tv_buyquan_tips = findViewById(R.id.tv_buyquan_tips);
        im_xuzhi = findViewById(R.id.im_xuzhi);
        web_365quan = findViewById(R.id.web_365quan);
         tv_quannone = findViewById(R.id.tv_quannone);
         rl_buynum = findViewById(R.id.rl_buynum);
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_quantypename = findViewById(R.id.tv_quantypename);
        tv_quantips = findViewById(R.id.tv_quantips);
        quan_pager = findViewById(R.id.quan_pager);
        tv_buyquan_content1 = findViewById(R.id.tv_buyquan_content1);
        tv_buynum_reduce = findViewById(R.id.tv_buynum_reduce);
        tv_buynum_reduce.setOnClickListener(this);
        tv_buynum_add = findViewById(R.id.tv_buynum_add);
        tv_buynum_add.setOnClickListener(this);
        tv_buynum = findViewById(R.id.tv_buynum);
        tv_buyquan_content2 = findViewById(R.id.tv_buyquan_content2);
        tv_buyquan_content3 = findViewById(R.id.tv_buyquan_content3);
        tv_buyquan_content4 = findViewById(R.id.tv_buyquan_content4);
        tv_buyquan_content5 = findViewById(R.id.tv_buyquan_content5);
        tv_buyquantotal = findViewById(R.id.tv_buyquantotal);

        bt_buyquan = findViewById(R.id.bt_buyquan);
        bt_buyquan.setOnClickListener(this);
        quan_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every time the page changes, the selection icons are refreshed and the price,
                // goods id and stock are taken from the goods item at this position.
                quanSelectPos = position;
                // The children are the attached card views. get365Data sets the offscreen limit to
                // the goods count, so every card stays attached and has its icon updated here.
                int childCount = quan_pager.getChildCount();
                Log.d("onPageSelected",""+position+"-"+childCount);
                if(childCount > 0){
                   for(int i = 0 ; i < childCount; i++){
                       if(i == position){
                            ((ImageView)quan_pager.getChildAt(position).findViewById(R.id.im_buyquan_choose)).setImageResource(R.mipmap.im_quan_select);
                       }else {
                           ((ImageView)quan_pager.getChildAt(i).findViewById(R.id.im_buyquan_choose)).setImageResource(R.mipmap.im_quan_unselect);
                       }
                   }
                }
                // quanNum is kept across page changes (lowered below if above the new stock), so
                // the new total is the new price times the old count. For example, price 9.9 with
                // count 3 gives 29.7 before Utils.doubleToString formats it.
                rightQuanPrice = privilege365QuanBean.getGoodsList().get(position).getRetailPrice();
                tv_buyquan_content3.setText("￥"+privilege365QuanBean.getGoodsList().get(position).getRetailPrice());
                tv_buyquan_content4.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                tv_buyquantotal.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                goodsId = privilege365QuanBean.getGoodsList().get(position).getId();
                canbuyQuanNum = privilege365QuanBean.getGoodsList().get(position).getStock();
                Log.d("canbuyQuanNum666",""+canbuyQuanNum);
                // Clamps the new stock to 10 and switches between the sold-out view and the
                // quantity row.
                setStockView();
                // a count above this coupon's stock comes down to it
                if(canbuyQuanNum > 0 && quanNum > canbuyQuanNum){
                    quanNum = canbuyQuanNum;
                    tv_buynum.setText(""+quanNum);
                    tv_buyquan_content4.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                    tv_buyquantotal.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        inflater = LayoutInflater.from(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                this.finish();
                break;
            case R.id.tv_buynum_reduce:
                // The count never drops below 1. The totals are redrawn even when the count did
                // not change.
                if(quanNum > 1){
                    quanNum--;
                    tv_buynum.setText(""+quanNum);
                }
                tv_buyquan_content4.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                tv_buyquantotal.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                break;
            case R.id.tv_buynum_add:
                // The count only grows while it is below the clamped stock. With stock 3, taps
                // take it from 1 to 2 to 3, and further taps leave it at 3.
                if(quanNum < canbuyQuanNum){
                    quanNum++;
                    tv_buynum.setText(""+quanNum);
                }
                tv_buyquan_content4.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                tv_buyquantotal.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                break;
            case R.id.bt_buyquan:
                // Zero stock shows the sold-out toast. VIP level 0 gets the permission tip, and
                // any other level gets the payment chooser.
                if(canbuyQuanNum > 0){
                    if(Constantce.loginRespBean.getVipLevel() == 0){
                        showTips();
                    }else {
                        final PayChooseDialog payChooseDialog = new PayChooseDialog(this);
                        payChooseDialog.setCanceledOnTouchOutside(true);
                        // The dialog shows the same total as the screen. For example, price 19.9
                        // times count 2 shows "￥39.8" after formatting.
                        payChooseDialog.setPayAcount("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                        payChooseDialog.show();

                    }
                }else {
                    Toast.makeText(this,"此券已抢光,无法购买",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        switch (event.getCode()) {
            case 18:
                if(isDialogFinish){
                    finishPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A stock of 0 hides the quantity row and shows the sold-out text. A stock from 1 to 10 shows
     * "at most N". A negative stock matches no branch and leaves the views as they were.
     */
    private void setStockView(){
        if(canbuyQuanNum == 0){
            tv_buyquan_tips.setPadding(0,0,0,20);
            tv_quannone.setPadding(0,0,0,20);
            tv_buyquan_content1.setVisibility(View.GONE);
            tv_quannone.setVisibility(View.VISIBLE);
            rl_buynum.setVisibility(View.GONE);
        }else if(canbuyQuanNum > 0 && canbuyQuanNum <= 10){
            tv_buyquan_tips.setPadding(0,0,0,0);
            tv_quannone.setVisibility(View.GONE);
            tv_buyquan_content1.setVisibility(View.VISIBLE);
            tv_buyquan_content1.setText("最多只可购买"+canbuyQuanNum+"张");
            tv_buyquan_content1.setTextColor(Color.parseColor("#999999"));
            rl_buynum.setVisibility(View.VISIBLE);
        }else if(canbuyQuanNum > 10){
            // Writing the clamp back into canbuyQuanNum makes the add button stop at 10, even when
            // the server reports a larger stock.
            canbuyQuanNum = 10;
            tv_buyquan_tips.setPadding(0,0,0,0);
            tv_quannone.setVisibility(View.GONE);
            tv_buyquan_content1.setVisibility(View.VISIBLE);
            tv_buyquan_content1.setText("最多只可购买10张");
            tv_buyquan_content1.setTextColor(Color.parseColor("#999999"));
            rl_buynum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stays null until the first successful load; onPageSelected reads its goods list by position.
     */
    private Privilege365QuanBean privilege365QuanBean;

    /**
     * Posts the entry id with entryType 1 and fills the whole screen from the response.
     */
    private void get365Data(){
        String url = Constantce.testbaseUrl+"app/third/thirdEntry/entryGoodsList";
        HashMap<String, Object> params = new HashMap<>();
        Log.d("entryId",""+entryId);
        params.put("entryId",""+entryId);
        params.put("entryType",1);
        NetWorkManager.postHttpData(BuyQuan365Activity.this, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String string = response.body().string();
                    Log.d("get365Data",string);
                    // The body is read and parsed inside the callback. All view updates are posted
                    // with runOnUiThread, so they run on the main thread whatever thread the
                    // callback uses.
                    final BaseBean baseBean = JSON.parseObject(string,BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only code "0000" with non-null data fills the screen. Code "400101"
                            // opens LoginActivity, and any other code is ignored without feedback.
                            if(baseBean.getCode().equals("0000")){
                                if(baseBean.getData() != null){
                                    privilege365QuanBean = JSON.parseObject(baseBean.getData().toString(),Privilege365QuanBean.class);
                                    tv_quantypename.setText(privilege365QuanBean.getTitle());
                                    tv_quantips.setText(privilege365QuanBean.getSubTitle());
                                    // The detail value is used three ways: as plain text, as HTML
                                    // in the WebView, and as a path appended to Constantce.picBase
                                    // for the image below. A null detail becomes an empty string
                                    // in all three.
                                    tv_buyquan_content5.setText(""+(privilege365QuanBean.getDetail() == null ? "":privilege365QuanBean.getDetail().toString()));
                                    web_365quan.loadDataWithBaseURL(null,""+(privilege365QuanBean.getDetail() == null ? "":privilege365QuanBean.getDetail().toString()), "text/html", "utf-8", null);
                                    String picPath = privilege365QuanBean.getDetail() == null ? "":privilege365QuanBean.getDetail().toString();
                                    Log.d("picUrl666",""+picPath);
                                    // Loads the image as a bitmap so its size is known before the
                                    // view is resized.
                                    Glide.with(BuyQuan365Activity.this).load(Constantce.picBase+picPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                            int bitmapwidth = resource.getWidth();
                                            int bitmapHeight = resource.getHeight();
                                            Log.d("bitmapwidth","width "+bitmapwidth);
                                            Log.d("bitmapHeight","height "+bitmapHeight);
                                            int screenWidth = ScreenUtils.getScreenWidth();
                                            // The division is done in double so the aspect ratio
                                            // is not truncated to an integer, and only the final
                                            // height is cast down. A 1000x333 bitmap on a
                                            // 1080-wide screen gives 359.64, which becomes 359.
                                            int imNewHeight = (int)((double)bitmapHeight/bitmapwidth*screenWidth);
                                            Log.d("imNewHeight","height "+imNewHeight+" -"+screenWidth);
                                            // Sets the view to full screen width and the scaled
                                            // height, keeping the image's aspect ratio.
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)im_xuzhi.getLayoutParams();
                                            layoutParams.width = screenWidth;
                                            layoutParams.height = imNewHeight;
                                            im_xuzhi.setLayoutParams(layoutParams);
                                            im_xuzhi.setImageBitmap(resource);
                                        }
                                    });
                                    // With an empty goods list nothing below runs: the price stays
                                    // 0, the stock stays 0 and no cards are built, so the buy
                                    // button only shows the sold-out toast.
                                    if(privilege365QuanBean.getGoodsList().size() > 0){
                                        // The first item is the first card shown, so its price, id
                                        // and stock are set here directly instead of through
                                        // onPageSelected.
                                        rightQuanPrice = privilege365QuanBean.getGoodsList().get(0).getRetailPrice();
                                        goodsId = privilege365QuanBean.getGoodsList().get(0).getId();
                                        canbuyQuanNum = privilege365QuanBean.getGoodsList().get(0).getStock();
                                        setStockView();
                                        tv_buyquan_content3.setText("￥"+privilege365QuanBean.getGoodsList().get(0).getRetailPrice());
                                        tv_buyquan_content4.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));
                                        tv_buyquantotal.setText("￥"+Utils.doubleToString(rightQuanPrice*quanNum));

                                        // Builds one card per goods item, filling its image,
                                        // title, retail price and official price.
                                        for(int i = 0; i < privilege365QuanBean.getGoodsList().size(); i++){
                                            View quanView = inflater.inflate(R.layout.buyquan_choose_lay,null);
                                            ImageView im_buyquan = (ImageView)quanView.findViewById(R.id.im_buyquan);
                                            ImageView im_buyquan_choose = (ImageView)quanView.findViewById(R.id.im_buyquan_choose);
                                            // Only the first card starts with the selected icon,
                                            // matching the preselected item.
                                            if(i == 0){
                                                im_buyquan_choose.setImageResource(R.mipmap.im_quan_select);
                                            }else {
                                                im_buyquan_choose.setImageResource(R.mipmap.im_quan_unselect);
                                            }
                                            Glide.with(BuyQuan365Activity.this).load(Constantce.picBase+privilege365QuanBean.getGoodsList().get(i).getImg()).into(im_buyquan);
                                            TextView tv_buyquan_itemtitle = (TextView)quanView.findViewById(R.id.tv_buyquan_itemtitle);
                                            TextView tv_buyquanprice = (TextView)quanView.findViewById(R.id.tv_buyquanprice);
                                            TextView tv_buyquan_oldprice = (TextView)quanView.findViewById(R.id.tv_buyquan_oldprice);
                                            tv_buyquan_itemtitle.setText(privilege365QuanBean.getGoodsList().get(i).getName());
                                            tv_buyquanprice.setText("￥"+privilege365QuanBean.getGoodsList().get(i).getRetailPrice());
                                            tv_buyquan_oldprice.setText("官方价:"+privilege365QuanBean.getGoodsList().get(i).getOfficialPrice());
                                            quanViewList.add(quanView);
                                        }
                                        // The margin, the transformer and the offscreen limit are
                                        // set before the adapter. The limit equals the goods count
                                        // so every card stays attached.
                                        quan_pager.setPageMargin(20);
                                        shareViewAdapter = new ShareViewAdapter(quanViewList,BuyQuan365Activity.this);
                                        quan_pager.setPageTransformer(true, new ScaleTransformer(BuyQuan365Activity.this));
                                        quan_pager.setOffscreenPageLimit(privilege365QuanBean.getGoodsList().size());
                                        quan_pager.setAdapter(shareViewAdapter);
                                    }

                                }
                            }else if(baseBean.getCode().equals("400101")){
                                Intent intent = new Intent();
                                intent.setClass(BuyQuan365Activity.this, LoginActivity.class);
                                startActivity(intent);
                            }

                        }
                    });
                } catch (IOException | com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Orders goodsId (as a string) in quantity quanNum with entryType 1 and the static payType,
     * then passes the returned orderMsg to the matching payment SDK.
     */
    public void submitPay(){
        String url = Constantce.testbaseUrl+"app/order/orderMain/submitEntryOrder";
        HashMap<String, Object> params = new HashMap<>();
        params.put("entryType",1);
        params.put("goodsId",""+goodsId);
        params.put("count",quanNum);
        params.put("payType",payType);
        Log.d("submitPayParams",goodsId+" "+quanNum+" ");
        NetWorkManager.postHttpData(BuyQuan365Activity.this, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String string1 = response.body().string();
                    Log.d("submitPay",string1+"");
                    final BaseBean baseBean = JSON.parseObject(string1,BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(baseBean.getCode().equals("0000")){
                                if(baseBean.getData() != null){
                                    // The data is reparsed as a fastjson object. An empty or
                                    // missing orderMsg returns silently without starting any
                                    // payment.
                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(baseBean.getData().toString());
                                    String orderMsg = jsonObject.getString("orderMsg");
                                    if(TextUtils.isEmpty(orderMsg)){
                                        return;
                                    }
                                    // Any payType other than 1 or 2 starts no payment.
                                    if(payType == 1){
                                        goPay(orderMsg);
                                    }else if(payType == 2){
                                        wxPay(orderMsg);
                                    }

                                }
                            }else if(baseBean.getCode().equals("400101")){
                                Intent intent = new Intent();
                                intent.setClass(BuyQuan365Activity.this, LoginActivity.class);
                                startActivity(intent);
                            }

                        }
                    });
                } catch (IOException | com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * posted to mHandler so it is handled on the thread that created the handler.
     */
    private void goPay(final String orderInfo){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyQuan365Activity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The orderMsg fields are copied into a PayReq using the lowercase keys the response carries.
     * A missing key throws JSONException, which is printed, and no request is sent. The return
     * value of sendReq is not checked, and the WeChat outcome is not delivered back to this class.
     */
    private void wxPay(String orderMsg){
        IWXAPI api = WXAPIFactory.createWXAPI(this,"WECHAT_APP_ID");
        try {
            JSONObject jsonObject = new JSONObject(orderMsg);
            final PayReq request = new PayReq();
            request.appId = jsonObject.getString("appid");
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId= jsonObject.getString("prepayid");
            request.nonceStr= jsonObject.getString("noncestr");
            request.timeStamp= jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("package");
            request.sign= jsonObject.getString("sign");
            api.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built when the activity is constructed, so it handles messages on the main looper, where the
     * toasts below can run.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.d("resultStatus",resultStatus);
                    // resultStatus 为9000代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuyQuan365Activity.this, "订单支付成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        // “6001”-用户中途取消支付操作
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(BuyQuan365Activity.this, "订单已取消!", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                // No message is posted with this value anywhere in this class, so the case does
                // nothing.
                case SDK_AUTH_FLAG: {
                    break;
                }
                default:
                    break;
            }
        }
    };
}

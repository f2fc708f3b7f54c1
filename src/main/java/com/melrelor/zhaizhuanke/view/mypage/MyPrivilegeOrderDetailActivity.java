/*
 * Shows one privilege order, fetched by the order number passed in the launching intent under
 * "orderSn". onCreate binds the views and sets up the goods list and the web view, then posts one
 * detail request. The network callback reads and parses the response, then hands the result to the
 * UI thread. There it fills the goods list, the order number and pay time, the refund block and
 * the notice content. The refund views are shown only for status 502 or 503. The notice image is
 * sized to the screen width once Glide delivers the bitmap.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.myorderadapter.MyPriOrderDetailAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.MyPriOrderDetailBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.TimeUtil;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class MyPrivilegeOrderDetailActivity extends BaseActivity {

  private        ImageView       im_back;
  private        TextView        tv_title;
  private        RecyclerView    lv_myorderdetail;
  private        TextView        tv_xiadantimetips;
  private        TextView        tv_mypriorder_time;
  private        TextView        tv_mypriorder_tips;

  private        WebView         web_mypriorder_tipcontent;
  private        ImageView       im_xuzhi;
  private        NestedScrollView        scroll_my_priorder;

  private MyPriOrderDetailAdapter myPriOrderDetailAdapter;
  private TextView tv_mypriordernum;
  /**
   * Holds the last parsed detail response; it stays null until a request returns code "0000" with
   * non-null data.
   */
  private MyPriOrderDetailBean myPriOrderDetailBean;
  private String orderSn;//订单号
  private TextView tv_mypriorder_status;//退款状态信息
  private TextView tv_tuikuantips;//到账时间信息
  private TextView tv_orderquittime;//退款时间
  private TextView tv_tuikuanreson;//退款原因
  private TextView tv_tuikuanAmount;//退款金额

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mypriorder_detail_lay);
    StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
    StatusUtil.setSystemStatus(this,true,true);
    // Read before the request is sent, because getMyPriOrderDetailData posts this value as its
    // only body field.
    orderSn = getIntent().getStringExtra("orderSn");
    initView();
    getMyPriOrderDetailData();
  }

  private void initView() {
    im_xuzhi = (ImageView) findViewById(R.id.im_xuzhi);
    tv_mypriorder_status = (TextView) findViewById(R.id.tv_mypriorder_status);
    im_back = (ImageView) findViewById(R.id.im_back);
    im_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    tv_title = (TextView) findViewById(R.id.tv_title);
    lv_myorderdetail = (RecyclerView) findViewById(R.id.lv_myorderdetail);
    tv_xiadantimetips = (TextView) findViewById(R.id.tv_xiadantimetips);
    tv_mypriorder_time = (TextView) findViewById(R.id.tv_mypriorder_time);
    tv_mypriorder_tips = (TextView) findViewById(R.id.tv_mypriorder_tips);
    web_mypriorder_tipcontent = (WebView) findViewById(R.id.web_mypriorder_tipcontent);
    scroll_my_priorder = (NestedScrollView) findViewById(R.id.scroll_my_priorder);
    tv_tuikuantips = (TextView) findViewById(R.id.tv_tuikuantips);
    tv_orderquittime = (TextView) findViewById(R.id.tv_orderquittime);
    tv_tuikuanreson = (TextView) findViewById(R.id.tv_tuikuanreson);
    tv_tuikuanAmount = (TextView) findViewById(R.id.tv_tuikuanAmount);
    tv_mypriordernum = (TextView) findViewById(R.id.tv_mypriordernum);
    myPriOrderDetailAdapter = new MyPriOrderDetailAdapter(this);
    // Nested scrolling is turned off so the goods list moves with the enclosing NestedScrollView
    // instead of scrolling on its own.
    lv_myorderdetail.setNestedScrollingEnabled(false);
    lv_myorderdetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    lv_myorderdetail.setAdapter(myPriOrderDetailAdapter);
    // Configures the web view before any content exists; the HTML arrives only after the detail
    // request succeeds.
    initWebView();
  }

  private void initWebView() {
    final WebSettings settings = web_mypriorder_tipcontent.getSettings();
    settings.setJavaScriptEnabled(true); //支持js
    settings.setDefaultTextEncodingName("utf-8"); //设置字符编码
    settings.setUseWideViewPort(true);// 适应手机屏幕
    // Single-column layout together with overview mode and the wide viewport makes the loaded HTML
    // fit the view's width.
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setLoadWithOverviewMode(true);
    web_mypriorder_tipcontent.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link tapped inside the notice content opens in this same web view; returning true
        // tells the WebView the app has handled the navigation.
        view.loadUrl(url);
        return true;
      }
    });
    web_mypriorder_tipcontent.setWebChromeClient(new WebChromeClient());
  }


  private void getMyPriOrderDetailData() {

    String url = Constantce.testbaseUrl + "app/order/orderMain/orderDetail";
    HashMap<String, Object> params = new HashMap<>();
    // The map is turned into the JSON request body by JsonUtil, so the order number travels in the
    // POST body.
    params.put("orderSn", orderSn);
    Log.d("OrderNumm", orderSn);
    NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(params), url, new NetCallBack() {
      @Override
      public void onSucess(Response response) {
        try {
          // The body is read and parsed before switching threads, and every view update runs
          // inside runOnUiThread.
          String responseStr = response.body().string();
          Log.d("getMyPriOrderDetailData", responseStr);
          final BaseBean baseBean = JSON.parseObject(responseStr, BaseBean.class);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // the screen was closed before the answer came
              if (isDestroyed()) {
                return;
              }
              // A response without a code is treated as a server error: the user sees a short
              // toast and no view changes.
              if (baseBean.getCode() == null) {
                Toast.makeText(MyPrivilegeOrderDetailActivity.this, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                return;
              }
              //请求成功
              if (baseBean.getCode().equals("0000") && baseBean.getData() != null) {
                // The data field is turned back into text with toString and parsed again into the
                // detail bean; any code other than "0000", or null data, leaves the screen
                // unchanged.
                myPriOrderDetailBean = JSON.parseObject(baseBean.getData().toString(), MyPriOrderDetailBean.class);
                myPriOrderDetailAdapter.setData(myPriOrderDetailBean.getGoodsList());
                //判断订单状态,如果是退款成功,或者退款失败,显示退款内容
                if(myPriOrderDetailBean.getOrderStatus() ==502||myPriOrderDetailBean.getOrderStatus() == 503 ){
                  tv_tuikuantips.setVisibility(View.VISIBLE);
                  tv_orderquittime.setVisibility(View.VISIBLE);
                  tv_tuikuanreson.setVisibility(View.VISIBLE);
                  tv_tuikuanAmount.setVisibility(View.VISIBLE);
                  tv_mypriorder_status.setVisibility(View.VISIBLE);
                  // Each refund field is written only when present, so a null field leaves its
                  // view visible with its layout text.
                  if(myPriOrderDetailBean.getRefundTime() !=null){
                    tv_orderquittime.setText("时间: " + TimeUtil.getStrTimenew(myPriOrderDetailBean.getRefundTime().toString(), "yyyy-MM-dd HH:mm:ss"));
                  }
                  if(myPriOrderDetailBean.getRefundReason() !=null){
                    tv_tuikuanreson.setText("原因: "+myPriOrderDetailBean.getRefundReason().toString());
                  }
                  if(myPriOrderDetailBean.getRefundAmount() !=null){
                    tv_tuikuanAmount.setText("金额: ￥"+myPriOrderDetailBean.getRefundAmount());
                  }
                  //退款状态信息,订单状态 (0=未付款，201=已付款，502=退款成功，503=退款失败)
                  if(myPriOrderDetailBean.getOrderStatus() == 0){
                    tv_mypriorder_status.setText("退款状态: 未付款");
                  }else if(myPriOrderDetailBean.getOrderStatus() == 201){
                    tv_mypriorder_status.setText("退款状态: 已付款");
                  }else if(myPriOrderDetailBean.getOrderStatus() == 502){
                    tv_mypriorder_status.setText("退款状态: 退款成功");
                  }else if(myPriOrderDetailBean.getOrderStatus() == 503){
                    tv_mypriorder_status.setText("退款状态: 退款失败");
                  }
                }else{
                  // Any other status hides the whole refund block, including the status line.
                  tv_tuikuantips.setVisibility(View.GONE);
                  tv_orderquittime.setVisibility(View.GONE);
                  tv_tuikuanreson.setVisibility(View.GONE);
                  tv_tuikuanAmount.setVisibility(View.GONE);
                  tv_mypriorder_status.setVisibility(View.GONE);
                }
                //退款信息结束
                tv_mypriordernum.setText(myPriOrderDetailBean.getOrderSn());
                // Pay time uses the year-month-day character pattern, while the refund time above
                // uses a dash-separated pattern; both go through TimeUtil.getStrTimenew.
                tv_mypriorder_time.setText(TimeUtil.getStrTimenew(String.valueOf(myPriOrderDetailBean.getPayTime()), "yyyy年MM月dd日 HH:mm:ss"));
                // The entry detail is rendered as HTML with a null base URL, which the WebView
                // treats as about:blank when resolving relative links.
                web_mypriorder_tipcontent.loadDataWithBaseURL(null, myPriOrderDetailBean.getEntryDetail(), "text/html", "utf-8", null);

                //加载须知图片
                if (myPriOrderDetailBean.getEntryDetail() != null) {
                  // asBitmap with a SimpleTarget delivers the raw bitmap, so its dimensions can
                  // size the view before the image is shown.
                  Glide.with(MyPrivilegeOrderDetailActivity.this).load(Constantce.picBase + myPriOrderDetailBean.getEntryDetail()).asBitmap()
                          .into(new SimpleTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                              int imagewidth = bitmap.getWidth();
                              int imageheight = bitmap.getHeight();
                              Log.d("bitmapwidth", "width " + imagewidth);
                              Log.d("bitmapHeight", "height " + imageheight);
                              int screenWidth = ScreenUtils.getScreenWidth();
                              // Keeps the bitmap's aspect ratio at full screen width: a 750×1500
                              // bitmap on a 1080-pixel screen gives 1080 × (1500 / 750.0) = 2160,
                              // so the view becomes 1080×2160. The 1.0 factor forces
                              // floating-point division, so a ratio such as 1500/1000 stays 1.5
                              // instead of truncating to 1.
                              double scaledHeight = screenWidth * (imageheight * 1.0 / imagewidth);
                              // The cast requires im_xuzhi to sit directly inside a
                              // RelativeLayout. The params are edited in place and set back so a
                              // new layout pass runs.
                              RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_xuzhi.getLayoutParams();
                              layoutParams.width = screenWidth;
                              layoutParams.height = (int) scaledHeight;
                              im_xuzhi.setLayoutParams(layoutParams);
                              im_xuzhi.setImageBitmap(bitmap);
                            }
                          });
                }
              }

            }
          });
        } catch (IOException | JSONException e) {
          // A body that can't be read or isn't JSON is only printed; no toast appears and the
          // views keep their layout state.
          e.printStackTrace();
        }
      }

      @Override
      public void onFail() {

      }
    });
  }
}

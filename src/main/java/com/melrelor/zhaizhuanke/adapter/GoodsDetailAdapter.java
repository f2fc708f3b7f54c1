/*
 * Drives a product detail screen as a one-section list: the section header shows the product's
 * image banner, prices, coupon and shop, and each item row is one entry of the bean's like list.
 * Every part of the screen reads from the single ProductDetailBean given to the constructor.
 * Tapping the coupon area posts a buy request; by reply code it shows a toast, opens the login
 * screen, fetches an authorization page through getTbAuth, or opens the returned coupon link with
 * the trade SDK in goNewQuan. Tapping a row opens the detail screen for that row's item.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.baseadapter.SectionedRecyclerViewAdapter;
import com.melrelor.zhaizhuanke.adapter.holder.FooterHolder;
import com.melrelor.zhaizhuanke.adapter.holder.goodsdetail.GoodsDetailBodyHolder;
import com.melrelor.zhaizhuanke.adapter.holder.goodsdetail.GoodsDetailHeadHolder;
import com.melrelor.zhaizhuanke.adapter.holder.indexholder.IndexSectionFooterHolder;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.ProductDetailBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.GlideImageLoader;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;
import com.youth.banner.Transformer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class GoodsDetailAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, GoodsDetailHeadHolder, GoodsDetailBodyHolder, IndexSectionFooterHolder, FooterHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Must be non-null, since the row count and every bind dereference it; a null like list inside
     * it counts as zero rows.
     */
    private ProductDetailBean productDetailBean;

    public GoodsDetailAdapter(Context context, ProductDetailBean productDetailBean) {
        this.mContext = context;
        this.productDetailBean = productDetailBean;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getSectionCount() {
        // One section, made of the product header block followed by the like-list rows.
        return 1;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null like list gives zero rows rather than an exception; otherwise there is one row
        // per entry.
        return productDetailBean.getLikeList() == null ? 0 : productDetailBean.getLikeList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Tells the sectioned base that the section has no footer of its own.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected GoodsDetailHeadHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.productdetail_head_lay, parent, false);
        return new GoodsDetailHeadHolder(view);
    }

    @Override
    protected IndexSectionFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected GoodsDetailBodyHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.guestyoulikenew_lay, parent, false);
        return new GoodsDetailBodyHolder(view);
    }

    @Override
    protected FooterHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.footer_lay, parent, false);
        return new FooterHolder(view);
    }

    @Override
    protected boolean hasHeader() {
        // Tells the sectioned base there is no list-wide header above the section.
        return false;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    protected void onBindSectionHeaderViewHolder(GoodsDetailHeadHolder holder, int section) {
        // getSmallImages holds JSON text whose object form keeps the image URLs as an array under
        // the key "string"; that array is serialised again and parsed as a list of strings. When
        // the outer object parses as null, the banner is left unconfigured.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(productDetailBean.getGoods().getSmallImages());
        if (jsonObject != null) {
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("string"));
            List<String> banners = JSON.parseArray(jsonArray.toJSONString(), String.class);
            Log.d("onBindSectionHeaderView", banners.size() + "");
            // Images load through GlideImageLoader, pages change with a depth transformer and
            // autoplay advances every 5000 ms; start is called last, once every setting is in
            // place.
            holder.banner.setBannerStyle(1);
            holder.banner.setImageLoader(new GlideImageLoader());
            holder.banner.setImages(banners);
            holder.banner.setBannerAnimation(Transformer.DepthPage);
            holder.banner.isAutoPlay(true);
            holder.banner.setDelayTime(5000);
            holder.banner.setIndicatorGravity(6);
            holder.banner.start();
        }


        // The after-coupon price goes through Utils.doubleToString, and the final price below it
        // is shown struck through as the old price.
        holder.tv_detailprice.setText("￥" + Utils.doubleToString(productDetailBean.getGoods().getAftCouponPrice()));
        // setFlags replaces the paint's whole flag set, so anti-aliasing is set again alongside
        // strike-through.
        holder.tv_detailoldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.tv_detailoldprice.setText("￥" + Utils.doubleToString(productDetailBean.getGoods().getZkFinalPrice()));
        // The labels read as monthly sales and as a coupon worth the given amount in yuan.
        holder.tv_detailsale.setText("月销量：" + productDetailBean.getGoods().getVolume());
        holder.tv_detailtitle.setText(productDetailBean.getGoods().getTitle());
        holder.tv_detailquan.setText("￥" + productDetailBean.getGoods().getCoupon().getCouponAmount() + "元优惠券");
        Log.d("TimeTips", productDetailBean.getGoods().getCoupon().getCouponStartTime() + "");

        // A validity line is shown when either timestamp is non-zero, and both are then formatted
        // with a year-month-day pattern; when both are 0 the text is cleared so no date appears.
        if (productDetailBean.getGoods().getCoupon().getCouponStartTime() != 0L || productDetailBean.getGoods().getCoupon().getCouponEndTime() != 0L) {
            holder.tv_quandata.setText("时间：" + TimeUtil.getStrTimenew(productDetailBean.getGoods().getCoupon().getCouponStartTime() + "", "yyyy年MM月dd日") + "-" +
                    TimeUtil.getStrTimenew(productDetailBean.getGoods().getCoupon().getCouponEndTime() + "", "yyyy年MM月dd日"));

        } else {
            holder.tv_quandata.setText("");
        }
        // User type 0 and user type 1 each pick a shop tag image; any other value leaves the image
        // view as it was.
        if (productDetailBean.getGoods().getShop().getUserType() == 0) {
            holder.im_dianpu_tag.setImageResource(R.mipmap.im_taobaotag);
        } else if (productDetailBean.getGoods().getShop().getUserType() == 1) {
            holder.im_dianpu_tag.setImageResource(R.mipmap.im_tmtag);
        }
        holder.tv_dianpuname.setText(productDetailBean.getGoods().getShop().getShopTitle());
        holder.tv_dianpu_tip1.setText("宝贝描述" + productDetailBean.getGoods().getShop().getShopDsr());
        holder.tv_dianpu_tip2.setText("卖家服务" + productDetailBean.getGoods().getShop().getShopDsr());
        holder.tv_dianpu_tip3.setText("物流服务" + productDetailBean.getGoods().getShop().getShopDsr());
        // Tapping the coupon area starts the buy flow in goToShop.
        holder.rl_lingquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShop();
            }
        });
    }

    @Override
    protected void onBindItemViewHolder(GoodsDetailBodyHolder holder, int section, final int position) {
        // A new CornerTransform with a 10 dp radius, converted to pixels, is built on every bind.
        CornerTransform cornerTransform = new CornerTransform(mContext, ScreenUtils.dip2px(mContext, 10));
        //允许哪几个角进行圆角
        cornerTransform.setExceptCorner(false, false, false, false);
        // Glide loads the picture as a bitmap so the corner transform is applied before the image
        // reaches im_product.
        Glide.with(mContext).load(productDetailBean.getLikeList().get(position).getPictUrl()).asBitmap().transform(cornerTransform).into(holder.im_product);
        holder.tv_producttitle.setText(productDetailBean.getLikeList().get(position).getTitle());
        // The current price and the coupon amount are shown raw, only the commission goes through
        // Utils.doubleToString, and these rows hide the old price.
        holder.tv_nowprice.setText("￥" + productDetailBean.getLikeList().get(position).getAftCouponPrice());
        holder.tv_oldprice.setVisibility(View.GONE);
        holder.tv_quannum.setText("￥" + productDetailBean.getLikeList().get(position).getCouponAmount());
        holder.tv_zhuannum.setText("￥" + Utils.doubleToString(productDetailBean.getLikeList().get(position).getCommission()));
        // The listener captures the bound position and reads the like list at click time, passing
        // that entry's item id to a new ProductDetailActivity under the extra "itemId".
        holder.rl_guestItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("itemId", productDetailBean.getLikeList().get(position).getItemId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onBindFooterOtherViewHolder(FooterHolder holder) {

    }

    @Override
    protected void onBindSectionFooterViewHolder(IndexSectionFooterHolder holder, int section) {

    }

    @Override
    protected void onBindFooterViewHolder(FooterHolder footerHolder) {
        // The footer hides its spinner and shows a fixed "no more data" message.
        footerHolder.progressBar.setVisibility(View.GONE);
        footerHolder.tvFooter.setText("没有更多数据");
    }

    /**
     * Posts a JSON body to the buy endpoint and acts on the reply code. The goods id comes from
     * the static ProductDetailActivity.itemId parsed as a long, so a non-numeric id throws
     * NumberFormatException here, and a null id sends an empty object. onFail is empty, and a
     * reply with a null or unlisted code does nothing.
     */
    private void goToShop() {
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/tbGoodsBuy";
        Map<String, Object> params = new HashMap<>();
        if (ProductDetailActivity.itemId != null) {
            params.put("tbGoodsId", Long.parseLong(ProductDetailActivity.itemId));
        }
        NetWorkManager.postHttpData(mContext, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read and parsed on the callback's own thread, then toasts and
                    // screen starts are posted through runOnUiThread, which requires mContext to
                    // be an Activity. A read failure is only printed.
                    final BaseBean baseBean = JSON.parseObject(response.body().string(), BaseBean.class);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean != null && baseBean.getCode() != null) {
                                // Code 400204 sets the static isGoShopClick flag on
                                // ProductDetailActivity, shows a not-authorized toast and requests
                                // the authorization page; 400301 reports the goods as off the
                                // shelf; 400101 opens LoginActivity.
                                if (baseBean.getCode().equals("400204")) {
                                    ProductDetailActivity.isGoShopClick=true;
                                    Toast.makeText(mContext, "淘宝未授权", Toast.LENGTH_SHORT).show();
                                    getTbAuth();
                                } else if (baseBean.getCode().equals("400301")) {
                                    Toast.makeText(mContext, "商品已下架", Toast.LENGTH_SHORT).show();
                                } else if (baseBean.getCode().equals("400101")) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                } else if (baseBean.getCode().equals("0000")) {
                                    if (baseBean.getData() != null) {
                                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(baseBean.getData().toString());
                                        String quanurl = jsonObject.getString("couponShareUrl");
                                        goNewQuan(quanurl);
                                    }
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

    //获取淘宝授权
    private void getTbAuth() {
        // Posts an empty body to the authorization-path endpoint and opens the reply's data.path
        // in WebloadActivity under an authorization-login title; onFail is empty and read errors
        // are only printed.
        String url = Constantce.testbaseUrl + "app/tb/tbAuth/tbAuthPath";
        NetWorkManager.postHttpData(mContext, "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String data = response.body().string();
                    Log.d("getTbAuth", data);
                    final BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // as on the buy path, a reply without data or without a path does nothing
                            if (baseBean == null || baseBean.getData() == null) {
                                return;
                            }
                            JSONObject jsonObject = JSON.parseObject(baseBean.getData().toString());
                            String mainAuth = jsonObject.getString("path");
                            if (mainAuth == null) {
                                return;
                            }
                            Log.d("tbPath", mainAuth);
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebloadActivity.class);
                            intent.putExtra("webTitle", "淘宝授权登录");
                            intent.putExtra("url", mainAuth);
                            mContext.startActivity(intent);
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


    private void goNewQuan(String quanurl) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("alisdk://");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        // The taoke params are built from empty strings before their pid is set, and the track map
        // is passed empty.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid("YOUR_TAOKE_PID");
        Map<String, String> trackParams = new HashMap<>();

        // openByUrl needs an Activity, so mContext is cast here as well; new WebViewClient and
        // WebChromeClient instances serve any in-app web page.
        AlibcTrade.openByUrl((Activity) mContext, "", quanurl, null,
                new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {
                        AlibcLogger.i("goNewQuan", "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("goNewQuan", "code=" + code + ", msg=" + msg);
                        // Every failure is logged, but only code -1 shows its message to the user.
                        if (code == -1) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}

/*
 * Feeds the home page's recycler list: one section whose header view carries the banner carousel,
 * a four-column entry grid, four fixed entry buttons, an optional ad image and two horizontal rows
 * of hot and free-shipping goods, followed by one row per entry of the goods list. Everything
 * reads from the single IndexBean in indexBeanList, which setData swaps and addMoreData extends.
 * Each bind reads that bean afresh, so the full redraw both methods trigger is all the views need
 * to catch up. Taps only start activities through mContext, passing string extras.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.baseadapter.SectionedRecyclerViewAdapter;
import com.melrelor.zhaizhuanke.adapter.holder.FooterHolder;
import com.melrelor.zhaizhuanke.adapter.holder.indexholder.IndexSectionBodyHolder;
import com.melrelor.zhaizhuanke.adapter.holder.indexholder.IndexSectionFooterHolder;
import com.melrelor.zhaizhuanke.adapter.holder.indexholder.IndexSectionHeaderHolder;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.GlideImageLoader;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.view.indexpage.FanYongActivity;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;
import com.melrelor.zhaizhuanke.view.mypage.ShareMainActivity;
import com.melrelor.zhaizhuanke.view.searchpage.IndexMoreActivity;
import com.melrelor.zhaizhuanke.view.usercenter.SelfKeFuActivity;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class IndexJxAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, IndexSectionHeaderHolder, IndexSectionBodyHolder, IndexSectionFooterHolder, FooterHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The whole page model. The item count and every bind dereference getData() on it, so it must
     * hold non-null data before the list is laid out.
     */
    private IndexBean indexBeanList;

    public IndexJxAdapter(IndexBean indexBeanList, Context mContext) {
        this.indexBeanList = indexBeanList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the model and redraws every row, the section header included, so the banner, grid
     * and goods rows are rebuilt from the new bean.
     */
    public void setData(IndexBean indexBeanList) {
        this.indexBeanList = indexBeanList;
        notifyDataSetChanged();
    }

    public IndexBean getData() {
        return this.indexBeanList;
    }

    /**
     * Appends a further page of goods to the list inside the current bean, so getData() afterwards
     * sees the longer list. The full redraw also rebinds the header, which calls the banner's
     * start() again.
     */
    public void addMoreData(List<IndexBean.DataBean.GoodsListBean> goodsListBeanlist) {
        indexBeanList.getData().getGoodsList().addAll(goodsListBeanlist);
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        // Only one section exists, so the section arguments passed to the methods below go unused.
        return 1;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A missing goods list counts as zero rows, leaving only the header content; a list of 20
        // goods gives 20 item rows.
        return indexBeanList.getData().getGoodsList() == null ? 0 : indexBeanList.getData().getGoodsList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected IndexSectionHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // The section header holds the whole top of the page, not a title; its widgets are filled
        // in onBindSectionHeaderViewHolder.
        return new IndexSectionHeaderHolder(mInflater.inflate(R.layout.index_jx_head_lay, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected IndexSectionFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected IndexSectionBodyHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new IndexSectionBodyHolder(mInflater.inflate(R.layout.index_jx_itemlay, parent, false));
    }

    @Override
    protected FooterHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(mInflater.inflate(R.layout.footer_lay, parent, false));
    }

    /**
     * Rebuilds every header widget on each bind, attaching new loaders, adapters and listeners
     * each time, so calling it again after setData reflects the new bean.
     */
    @Override
    protected void onBindSectionHeaderViewHolder(IndexSectionHeaderHolder holder, int section) {
        //首页轮播图
        holder.index_banner.setBannerStyle(1);
        holder.index_banner.setImageLoader(new GlideImageLoader());
        // Each banner entry becomes a full address by putting Constantce.picBase before its pic
        // path, so a pic of a.jpg becomes picBase followed by a.jpg. List order sets slide order.
        List<String> bannerImageList=new ArrayList<>();
        for (int i=0;i<indexBeanList.getData().getBannerList().size();i++){
            bannerImageList.add(Constantce.picBase+indexBeanList.getData().getBannerList().get(i).getPic());
        }
        holder.index_banner.setImages(bannerImageList);
        holder.index_banner.setBannerAnimation(Transformer.DepthPage);
        holder.index_banner.isAutoPlay(true);
        // Slides advance every 2500 ms.
        holder.index_banner.setDelayTime(2500);
        holder.index_banner.setIndicatorGravity(6);
        holder.index_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // redirectType is compared as a double. A value of 0 does nothing, 1 opens the web
                // page at androidPath, and any other value is also ignored. The entry is looked up
                // by position at tap time, so it follows whatever bean is current then.
                if(indexBeanList.getData().getBannerList().get(position).getRedirectType()==0.0){

                }else if(indexBeanList.getData().getBannerList().get(position).getRedirectType()==1.0){
                    Intent intent=new Intent();
                    intent.setClass(mContext,WebloadActivity.class);
                    intent.putExtra("url",indexBeanList.getData().getBannerList().get(position).getAndroidPath());
                    mContext.startActivity(intent);
                }
            }
        });
        holder.index_banner.start();
        //首页入口按钮
        holder.lv_indexjxtab.setLayoutManager(new GridLayoutManager(mContext,4));
        // The cast requires mContext to be an Activity. The grid lays out routerList entries four
        // per row.
        holder.lv_indexjxtab.setAdapter(new IndexJxTabAdapter((Activity)mContext,indexBeanList.getData().getRouterList()));
        // These four fixed buttons open fixed targets directly. tab1 and tab2 open the same list
        // page with tbtmType tmTag or tbTag, tab3 opens ShareMainActivity and tab4 opens
        // SelfKeFuActivity.
        holder.rl_index_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,FanYongActivity.class);
                intent.putExtra("tbtmType","tmTag");
                mContext.startActivity(intent);
            }
        });
        holder.rl_index_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//淘宝特卖
                Intent intent=new Intent();
                intent.setClass(mContext,FanYongActivity.class);
                intent.putExtra("tbtmType","tbTag");
                mContext.startActivity(intent);
            }
        });
        holder.rl_index_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全网分享
                Intent intent=new Intent();
                intent.setClass(mContext,ShareMainActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.rl_index_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,SelfKeFuActivity.class);
                mContext.startActivity(intent);
            }
        });

        //首页广告图
        if(indexBeanList.getData().getImg()!=null){
            Glide.with(mContext).load(Constantce.picBase + indexBeanList.getData().getImg().getPic())
                    .error(R.mipmap.im_loaddingdefault).
                    fallback(R.mipmap.im_loaddingdefault).
                    into(holder.im_indexad);
            holder.im_indexad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the banner: 1 opens androidPath in the web page, and 0 or any
                    // other value does nothing.
                    if(indexBeanList.getData().getImg().getRedirectType()==0.0){
                    }else if(indexBeanList.getData().getImg().getRedirectType()==1.0){
                        Intent intent=new Intent();
                        intent.setClass(mContext,WebloadActivity.class);
                        intent.putExtra("url",indexBeanList.getData().getImg().getAndroidPath());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        //直接跳转到更多热销页面
        holder.im_rexiaonext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,IndexMoreActivity.class);
                intent.putExtra("indexType","rexiao");
                mContext.startActivity(intent);
            }
        });
        //直接跳转到更多热销页面
        holder.tv_morerexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,IndexMoreActivity.class);
                intent.putExtra("indexType","rexiao");
                mContext.startActivity(intent);
            }
        });

        //热销爆款
        holder.lv_rexiao.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        // Both rows scroll horizontally and get fresh adapters on every header bind, built from
        // hotList and freeShipList respectively.
        holder.lv_rexiao.setAdapter(new IndexRexiaoAdapter(mContext,indexBeanList.getData().getHotList()));
        //免单包邮
        holder.lv_baoyou.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        holder.lv_baoyou.setAdapter(new IndexBaoyouAdapter(mContext,indexBeanList.getData().getFreeShipList()));
        //直接跳转到免单包邮页面
        holder.im_baoyounext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,IndexMoreActivity.class);
                intent.putExtra("indexType","baoyou");
                mContext.startActivity(intent);
            }
        });

        //直接跳转到免单包邮页面
        holder.tv_baoyounext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,IndexMoreActivity.class);
                intent.putExtra("indexType","baoyou");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(IndexSectionFooterHolder holder, int section) {

    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void onBindItemViewHolder(IndexSectionBodyHolder holder, int section, final int position) {
        // The arrow in the shared item layout is hidden in this list.
        holder.im_mycollection_next.setVisibility(View.GONE);
        //图片角度圆角处理
        CornerTransform transformation = new CornerTransform(mContext, ScreenUtils.dip2px(mContext,10));
        transformation.setExceptCorner(false, false, false, false);
        Glide.with(mContext).load(indexBeanList.getData().getGoodsList().get(position).getPictUrl()).asBitmap().transform(transformation).into(holder.im_collection_head);
        // The background is set to white on every bind so a recycled row never keeps another
        // colour.
        holder.rl_proitem.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.tv_productname.setText(indexBeanList.getData().getGoodsList().get(position).getTitle());
        // The coupon amount and post-coupon price are shown as received after a currency sign,
        // while the commission goes through Utils.doubleToString first.
        holder.tv_quan_num.setText("￥"+indexBeanList.getData().getGoodsList().get(position).getCouponAmount());
        holder.tv_quanhouprice.setText("￥"+indexBeanList.getData().getGoodsList().get(position).getAftCouponPrice());
        holder.tv_zhuan_num.setText("￥"+ Utils.doubleToString(indexBeanList.getData().getGoodsList().get(position).getCommission()));
        // Shows sales volume, a slash, then store type, where userType 0 reads 淘宝 and any other
        // value 天猫. For example, a volume printing as 120 with userType 1 gives 120/天猫.
        holder.tv_saleandtype.setText(indexBeanList.getData().getGoodsList().get(position).getVolume()+"/"+(indexBeanList.getData().getGoodsList().get(position).getUserType()==0.0?"淘宝":"天猫"));
        // The position is captured at bind, but the goods list is read when tapped, so the itemId
        // comes from the bean current at that moment. Appended pages do not shift earlier
        // positions.
        holder.rl_proitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent();
                intent.setClass(mContext,ProductDetailActivity.class);
                intent.putExtra("itemId",indexBeanList.getData().getGoodsList().get(position).getItemId());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    protected void onBindFooterOtherViewHolder(FooterHolder holder) {

    }
}

/*
 * Drives a one-section sectioned RecyclerView: the section header holds a four-column grid of
 * child categories above three sort tabs, the items are product cards, and a footer layout is
 * inflated with nothing bound into it. Products come from the list given to the constructor, which
 * setData replaces and addMoreData extends, and each of these triggers a full rebind. Tab
 * highlighting is restored from indexTab, set from outside through setIndexTab, and from the
 * static IndexOrtherFragment.isAsc direction flag, which the sales and price tabs both toggle. Tab
 * taps post events 8, 9 or 16 through EventBusUtil, and product taps open ProductDetailActivity
 * with the item id.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.baseadapter.SectionedRecyclerViewAdapter;
import com.melrelor.zhaizhuanke.adapter.holder.FooterHolder;
import com.melrelor.zhaizhuanke.adapter.holder.indexholder.IndexSectionFooterHolder;
import com.melrelor.zhaizhuanke.adapter.holder.indexotherholder.IndexOrtherHolder;
import com.melrelor.zhaizhuanke.adapter.holder.indexotherholder.IndexOtherHeadHolder;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.bean.ProductItemBean;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.fragment.indexpage.IndexOrtherFragment;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;

import java.util.List;

public class IndexOrtherAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, IndexOtherHeadHolder, IndexOrtherHolder, IndexSectionFooterHolder, FooterHolder> {
    private Context mContext;
    private List<ProductItemBean> productItemBeanList;
    private LayoutInflater mInflater;
    /**
     * Its getChilds() list fills the header grid on every header bind, so catListBean itself must
     * be non-null by then; a null child list is tolerated because the grid adapter counts it as
     * zero cells.
     */
    private IndexBean.DataBean.CatListBean catListBean;
    /**
     * The starting value -1, which every tab click also writes back, matches none of the branches
     * in onBindSectionHeaderViewHolder, so a rebind then leaves the tab views exactly as they
     * already are.
     */
    private int indexTab=-1;//推荐：1，销量：2，价格：3选中
    public IndexOrtherAdapter(Context mContext, IndexBean.DataBean.CatListBean catListBean, List<ProductItemBean> productItemBeanList) {
        this.mContext=mContext;
        this.productItemBeanList=productItemBeanList;
        this.catListBean=catListBean;
        mInflater= LayoutInflater.from(mContext);
    }
    /**
     * Only read at the next header bind and does not call notify itself, so the new tab shows only
     * once something such as setData triggers a rebind.
     */
    public void setIndexTab(int indexTab){
        this.indexTab=indexTab;
    }
    /**
     * Keeps the given list reference in place of the old one; null is accepted and gives an empty
     * section through getItemCountForSection.
     */
    public void setData(List<ProductItemBean> productItemBeans) {
        this.productItemBeanList = productItemBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, which is the same object the caller passed to
     * the constructor or setData, so that caller's list grows as well; the full
     * notifyDataSetChanged also rebinds the header and rebuilds its grid.
     */
    public void addMoreData(List<ProductItemBean> productItemBeans) {
        this.productItemBeanList.addAll(productItemBeans);
        notifyDataSetChanged();
    }
    @Override
    protected int getSectionCount() {
        // One section holds the tab header and every product card.
        return 1;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Product count for the single section, 0 while the list is null.
        return productItemBeanList == null ? 0 : productItemBeanList.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        // Returns false, which goes with the null-returning onCreateHeaderViewHolder and the empty
        // onBindHeaderViewHolder.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected IndexOtherHeadHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.index_orther_head_lay,parent,false);
        return new IndexOtherHeadHolder(view);
    }

    @Override
    protected IndexOrtherHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.product_vertical_item_lay,parent,false);
        return new IndexOrtherHolder(view);
    }

    @Override
    protected IndexSectionFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns null; section footers are switched off by hasFooterInSection returning false.
        return null;
    }

    @Override
    protected FooterHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer layout is inflated here, but onBindFooterOtherViewHolder leaves it as
        // inflated.
        View view=mInflater.inflate(R.layout.footer_lay,parent,false);
        return new FooterHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void onBindFooterOtherViewHolder(FooterHolder holder) {

    }

    @Override
    protected void onBindSectionHeaderViewHolder(final IndexOtherHeadHolder holder, int section) {
        Log.d("IndexOrtherRefresh","666");
        // A new GridLayoutManager and a new IndexOrtherHeadAdapter are built on every header bind,
        // so each notifyDataSetChanged re-creates the category grid from catListBean's current
        // children.
        holder.lv_ortherhead.setLayoutManager(new GridLayoutManager(mContext,4,OrientationHelper.VERTICAL,false));
        holder.lv_ortherhead.setAdapter(new IndexOrtherHeadAdapter(mContext,catListBean.getChilds()));
        // The chosen tab gets its marker view VISIBLE and #e3b872 text, while the other two get
        // GONE and #333333; with indexTab at -1 none of the three branches runs.
        if (indexTab==1){//推荐
            holder.view_tuijian.setVisibility(View.VISIBLE);
            holder.view_pricenum.setVisibility(View.GONE);
            holder.view_salenum.setVisibility(View.GONE);
            holder.tv_tuijian.setTextColor(Color.parseColor("#e3b872"));
            holder.tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
            holder.tv_pricetag.setTextColor(Color.parseColor("#333333"));
        } else if (indexTab==2){//销量
            holder.view_tuijian.setVisibility(View.GONE);
            holder.view_pricenum.setVisibility(View.GONE);
            holder.view_salenum.setVisibility(View.VISIBLE);
            holder.tv_tuijian.setTextColor(Color.parseColor("#333333"));
            holder.tv_xiaoliang.setTextColor(Color.parseColor("#e3b872"));
            holder.tv_pricetag.setTextColor(Color.parseColor("#333333"));
            // The sales arrows follow the shared isAsc flag: 0 highlights the up arrow and any
            // other value the down arrow; the price arrows are left with whatever images they
            // already had.
            if (IndexOrtherFragment.isAsc==0){//升序
                holder.im_salenumup.setImageResource(R.mipmap.im_selected_up);//选中：黄色，未选中：灰色
                holder.im_salenumdown.setImageResource(R.mipmap.im_selectdown);
            }else {//降序
                holder.im_salenumup.setImageResource(R.mipmap.im_selectup);//选中：黄色，未选中：灰色
                holder.im_salenumdown.setImageResource(R.mipmap.im_selected_down);
            }
        } else if (indexTab==3){//价格
            holder.view_tuijian.setVisibility(View.GONE);
            holder.view_pricenum.setVisibility(View.VISIBLE);
            holder.view_salenum.setVisibility(View.GONE);
            holder.tv_tuijian.setTextColor(Color.parseColor("#333333"));
            holder.tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
            holder.tv_pricetag.setTextColor(Color.parseColor("#e3b872"));
            // Same isAsc rule as the sales branch, drawn on the price arrows instead.
            if (IndexOrtherFragment.isAsc==0){//升序
                holder.im_salepriceup.setImageResource(R.mipmap.im_selected_up);//选中：黄色，未选中：灰色
                holder.im_salepricedown.setImageResource(R.mipmap.im_selectdown);
            }else {//降序
                holder.im_salepriceup.setImageResource(R.mipmap.im_selectup);//选中：黄色，未选中：灰色
                holder.im_salepricedown.setImageResource(R.mipmap.im_selected_down);
            }
        }

        // Each tab click repaints the tab bar at once rather than waiting for a rebind, and sets
        // indexTab to -1 so a later header bind does not overwrite this state with the value from
        // setIndexTab.
        holder.rl_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab=-1;
                holder.view_tuijian.setVisibility(View.VISIBLE);
                holder.view_pricenum.setVisibility(View.GONE);
                holder.view_salenum.setVisibility(View.GONE);
                holder.tv_tuijian.setTextColor(Color.parseColor("#e3b872"));
                holder.tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                holder.tv_pricetag.setTextColor(Color.parseColor("#333333"));
                // Posted after the views are updated; this tab leaves isAsc unchanged.
                EventBusUtil.sendEvent(new Event<>(8));
            }
        });

        holder.rl_salenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab=-1;
                holder.view_tuijian.setVisibility(View.GONE);
                holder.view_pricenum.setVisibility(View.GONE);
                holder.view_salenum.setVisibility(View.VISIBLE);
                holder.tv_tuijian.setTextColor(Color.parseColor("#333333"));
                holder.tv_xiaoliang.setTextColor(Color.parseColor("#e3b872"));
                holder.tv_pricetag.setTextColor(Color.parseColor("#333333"));
                // Toggles the shared direction: with isAsc 0 a tap shows the down arrow and stores
                // 1, otherwise it shows the up arrow and stores 0. Because the price tab flips the
                // same static field, tapping sales (0 to 1) and then price sets it back to 0.
                if (IndexOrtherFragment.isAsc==0){//切换为降序
                    holder.im_salenumup.setImageResource(R.mipmap.im_selectup);//选中：黄色，未选中：灰色
                    holder.im_salenumdown.setImageResource(R.mipmap.im_selected_down);
                    IndexOrtherFragment.isAsc=1;
                }else {//切换为升序
                    holder.im_salenumup.setImageResource(R.mipmap.im_selected_up);//选中：黄色，未选中：灰色
                    holder.im_salenumdown.setImageResource(R.mipmap.im_selectdown);
                    IndexOrtherFragment.isAsc=0;
                }
                // Sent only after isAsc has been written, so any handler of event 9 that reads
                // IndexOrtherFragment.isAsc sees the new direction.
                EventBusUtil.sendEvent(new Event<>(9));
            }
        });
        holder.rl_saleprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab=-1;
                holder.view_tuijian.setVisibility(View.GONE);
                holder.view_pricenum.setVisibility(View.VISIBLE);
                holder.view_salenum.setVisibility(View.GONE);
                holder.tv_tuijian.setTextColor(Color.parseColor("#333333"));
                holder.tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                holder.tv_pricetag.setTextColor(Color.parseColor("#e3b872"));
                // Same toggle on the same static isAsc as the sales tab, drawn on the price
                // arrows.
                if (IndexOrtherFragment.isAsc==0){//切换为降序
                    holder.im_salepriceup.setImageResource(R.mipmap.im_selectup);//选中：黄色，未选中：灰色
                    holder.im_salepricedown.setImageResource(R.mipmap.im_selected_down);
                    IndexOrtherFragment.isAsc=1;
                }else {//切换为升序
                    holder.im_salepriceup.setImageResource(R.mipmap.im_selected_up);//选中：黄色，未选中：灰色
                    holder.im_salepricedown.setImageResource(R.mipmap.im_selectdown);
                    IndexOrtherFragment.isAsc=0;
                }
                // As with event 9, event 16 is posted after the isAsc update.
                EventBusUtil.sendEvent(new Event<>(16));
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(IndexSectionFooterHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(IndexOrtherHolder holder, int section, final int position) {
        // A new CornerTransform with a 10dp radius, converted to pixels, is built for every bound
        // item instead of being shared.
        CornerTransform centerTransform=new CornerTransform(mContext, ScreenUtils.dip2px(mContext,10));
        centerTransform.setExceptCorner(false,false,true,true);
        // position is used directly as the index into productItemBeanList.
        Glide.with(mContext).load(productItemBeanList.get(position).getPictUrl()).asBitmap().transform(centerTransform).into(holder.im_product);
        // userType 1 selects im_tmtag; every other value falls back to im_taobaotag.
        if (productItemBeanList.get(position).getUserType()==1){
            holder.im_producttag.setImageResource(R.mipmap.im_tmtag);
        }else {
            holder.im_producttag.setImageResource(R.mipmap.im_taobaotag);
        }
        holder.tv_producttitle.setText(productItemBeanList.get(position).getTitle());
        holder.tv_productpinpainame.setText(productItemBeanList.get(position).getShopTitle());
        // Prices go through Utils.doubleToString before the ￥ prefix, while the coupon amount
        // below is concatenated unformatted.
        holder.tv_nowprice.setText("￥"+ Utils.doubleToString(productItemBeanList.get(position).getAftCouponPrice()));
        //中划线
        holder.tv_oldprice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The paint flags are replaced as a whole with strike-through plus anti-alias, so a
        // recycled holder also shows the old price crossed out.
        holder.tv_oldprice.setText("￥"+Utils.doubleToString(productItemBeanList.get(position).getZkFinalPrice()));
        // Volume is appended as is after the monthly-sales label.
        holder.tv_salenum.setText("月销量："+productItemBeanList.get(position).getVolume());
        holder.tv_zhuannum.setText("￥"+Utils.doubleToString(productItemBeanList.get(position).getCommission()));
        holder.tv_quannum.setText("￥"+productItemBeanList.get(position).getCouponAmount());
        //查看商品详情
        holder.rl_proitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at tap time using the position captured at bind time, and
                // its id goes to ProductDetailActivity under the key "itemId".
                Intent intent=new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("itemId",productItemBeanList.get(position).getItemId());
                mContext.startActivity(intent);
            }
        });
    }
}

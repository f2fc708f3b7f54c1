/*
 * Shows a vertical list of product cards followed by one footer row that reports load-more state.
 * The adapter keeps the product list by reference: addData appends into it and announces only the
 * inserted range, while setDatas swaps the list and redraws everything. The footer sits at the
 * index equal to the list size, so getItemViewType, getItemCount and both bind methods depend on
 * that one extra last position. Tapping a card opens ProductDetailActivity with the product's
 * itemId.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.TbTmDataBean;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;

import java.util.List;

public class TbTmPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Assigned, not copied, so addData also appends into the list the caller passed in.
     */
    private List<TbTmDataBean> tbTmDataBeanList;
    private CornerTransform transformation;
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    private int footerStatus = 0;
    /**
     * Set from outside by setNoMoreData, but a full footer bind recomputes it from the list size,
     * so the caller's value only survives payload binds.
     */
    private boolean isNoMoreData = false;

    public TbTmPageAdapter(Context context, List<TbTmDataBean> tbTmDataBeanList) {
        mContext = context;
        this.tbTmDataBeanList = tbTmDataBeanList;
        mInflater = LayoutInflater.from(mContext);
        // The corner radius is 10dp converted to pixels, so corners look the same across screen
        // densities; the one transform is reused for every image.
        transformation = new CornerTransform(context, ScreenUtils.dip2px(context, 10.0F));
        transformation.setExceptCorner(false, false, true, true);
    }

    public void addData(List<TbTmDataBean> addTbTMDataBeanList) {
        int templateSize = addTbTMDataBeanList.size();
        tbTmDataBeanList.addAll(addTbTMDataBeanList);
        // Start index is the old size: e.g. 20 items plus 10 added gives size 30, so rows 20 to 29
        // are inserted and the footer moves from 20 to 30 without existing rows being rebound.
        notifyItemRangeInserted(tbTmDataBeanList.size() - templateSize, templateSize);
    }

    public void setDatas(List<TbTmDataBean> tbTmDataBeanList) {
        this.tbTmDataBeanList = tbTmDataBeanList;
        notifyDataSetChanged();
    }

    public boolean getNoMoreData() {
        return isNoMoreData;
    }

    public void setNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footerItem = mInflater.inflate(R.layout.footer_lay, parent, false);
            return new FooterViewHolder(footerItem);
        } else {
            View tbTmItem = mInflater.inflate(R.layout.product_vertical_item_lay, parent, false);
            return new TbTmPageViewHolder(tbTmItem);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; any payload is taken as a footer-only refresh,
        // and the cast below assumes a footer holder, so payloads must only be sent for the footer
        // position.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Unlike the full bind, this path uses isNoMoreData as given to setNoMoreData without
            // recomputing it.
            if (isNoMoreData) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
            } else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 12 products, positions 0 to 11 are cards and 12 is the footer.
        if (position == tbTmDataBeanList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A list shorter than 10 is read as the last page: 7 items hides the spinner and shows
            // the no-more-data text, 25 shows the spinner and loading text, and an empty list also
            // shows the no-more-data text.
            if (tbTmDataBeanList.size() < 10) {
                isNoMoreData = true;
            } else {
                isNoMoreData = false;
            }
            if (isNoMoreData) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
            } else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        } else {
            TbTmPageViewHolder tbTmPageViewHolder = (TbTmPageViewHolder) holder;
            Glide.with(mContext).load(tbTmDataBeanList.get(position).getPictUrl()).asBitmap().transform(transformation).into(tbTmPageViewHolder.im_product);
            tbTmPageViewHolder.tv_nowprice.setText("￥" + tbTmDataBeanList.get(position).getAftCouponPrice());
            // Set on every bind because holders are reused; this strikes through the original
            // price and keeps text anti-aliased.
            tbTmPageViewHolder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tbTmPageViewHolder.tv_oldprice.setText("￥" + tbTmDataBeanList.get(position).getZkFinalPrice());
            tbTmPageViewHolder.tv_salenum.setText("月销量：" + tbTmDataBeanList.get(position).getVolume());
            tbTmPageViewHolder.tv_producttitle.setText(tbTmDataBeanList.get(position).getTitle());
            // Type 0 shows im_taobaotag and 1 shows im_tmtag; for any other value the tag view is
            // not touched and keeps what it showed when the holder was last bound.
            if (tbTmDataBeanList.get(position).getUserType() == 0) {
                tbTmPageViewHolder.im_producttag.setImageResource(R.mipmap.im_taobaotag);
            } else if (tbTmDataBeanList.get(position).getUserType() == 1) {
                tbTmPageViewHolder.im_producttag.setImageResource(R.mipmap.im_tmtag);
            }
            tbTmPageViewHolder.tv_productpinpainame.setText(tbTmDataBeanList.get(position).getShopTitle());
            tbTmPageViewHolder.tv_quannum.setText("￥" + Utils.doubleToString(tbTmDataBeanList.get(position).getCouponAmount()));
            tbTmPageViewHolder.tv_zhuannum.setText("￥" + Utils.doubleToString(tbTmDataBeanList.get(position).getCommission()));
            // A new listener is set on each bind and captures this bind's position; addData only
            // appends, so positions of existing cards stay valid.
            tbTmPageViewHolder.rl_proitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent productdetailIntent = new Intent();
                    productdetailIntent.setClass(mContext, ProductDetailActivity.class);
                    productdetailIntent.putExtra("itemId", tbTmDataBeanList.get(position).getItemId());
                    mContext.startActivity(productdetailIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no footer; otherwise an empty list still yields one row,
        // the footer alone.
        return tbTmDataBeanList == null ? 0 : tbTmDataBeanList.size() + 1;
    }

    public int getFooterStatus() {
        return footerStatus;
    }

    public void setFooterStatus(int footerStatus) {
        this.footerStatus = footerStatus;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView tv_loadmoretip;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            tv_loadmoretip = (TextView) itemView.findViewById(R.id.tv_loadmoretip);
        }
    }

    public class TbTmPageViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_zhuannum, tv_quannum, tv_oldprice, tv_salenum, tv_nowprice, tv_productpinpainame, tv_producttitle;
        public ImageView im_product, im_producttag;
        public RelativeLayout rl_proitem;

        public TbTmPageViewHolder(@NonNull View itemView) {
            super(itemView);
            im_product = (ImageView) itemView.findViewById(R.id.im_product);
            im_producttag = (ImageView) itemView.findViewById(R.id.im_producttag);
            tv_zhuannum = (TextView) itemView.findViewById(R.id.tv_zhuannum);
            tv_quannum = (TextView) itemView.findViewById(R.id.tv_quannum);
            tv_oldprice = (TextView) itemView.findViewById(R.id.tv_oldprice);
            tv_salenum = (TextView) itemView.findViewById(R.id.tv_salenum);
            tv_nowprice = (TextView) itemView.findViewById(R.id.tv_nowprice);
            tv_productpinpainame = (TextView) itemView.findViewById(R.id.tv_productpinpainame);
            tv_producttitle = (TextView) itemView.findViewById(R.id.tv_producttitle);
            rl_proitem = (RelativeLayout) itemView.findViewById(R.id.rl_proitem);
        }
    }
}

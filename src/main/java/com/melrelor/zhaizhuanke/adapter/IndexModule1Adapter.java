/*
 * Displays product cards from a list of ProductItemBean, each with a rounded picture, title,
 * coupon amount, post-coupon price, formatted commission and a volume/store-type line. setData
 * replaces the list wholesale and redraws everything. addData appends and reports only the
 * inserted range, so rows already bound stay as they are. All rows share one layout and one holder
 * type.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.ProductItemBean;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IndexModule1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Starts empty so getItemCount returns 0 before any setData. setData keeps the caller's list
     * object itself, which addData later grows.
     */
    private List<ProductItemBean> productItemBeanList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public IndexModule1Adapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }
    public void setData(List<ProductItemBean> data) {
        this.productItemBeanList = data;
        notifyDataSetChanged();
    }
    public void addData(List<ProductItemBean> data) {
        // The count is taken before addAll so the start of the inserted range can be found
        // afterwards. For example, 10 existing rows plus 5 new ones notify a range starting at 10
        // with length 5.
        final int size = data.size();
        productItemBeanList.addAll(data);
        notifyItemRangeInserted(productItemBeanList.size() - size, size);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =mInflater.inflate(R.layout.index_jx_module1_lay, parent,false);
        return new IndexModule1Adapter.IndexMd1ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only IndexMd1ViewHolder.
        IndexMd1ViewHolder viewHolder = (IndexMd1ViewHolder) holder;
        CornerTransform transformation = new CornerTransform(mContext, ScreenUtils.dip2px(mContext,10));
        transformation.setExceptCorner(false, false, false, false);
        // The same 10 dp rounded picture as the home goods rows, loaded from the raw pictUrl with
        // no prefix.
        Glide.with(mContext).load(productItemBeanList.get(position).getPictUrl()).asBitmap().transform(transformation).into(viewHolder.im_collection_head);
        viewHolder.tv_productname.setText(productItemBeanList.get(position).getTitle());
        viewHolder.tv_quan_num.setText("￥"+productItemBeanList.get(position).getCouponAmount());
        viewHolder.tv_quanhouprice.setText("￥"+productItemBeanList.get(position).getAftCouponPrice());
        // The commission is formatted by Utils.doubleToString, while the coupon values above are
        // shown as received.
        viewHolder.tv_zhuan_num.setText("￥"+Utils.doubleToString(productItemBeanList.get(position).getCommission()));
        // The volume and a slash come first, then 淘宝 when userType is 0 and 天猫 for any other
        // value.
        viewHolder.tv_saleandtype.setText(productItemBeanList.get(position).getVolume()+"/"+(productItemBeanList.get(position).getUserType()==0?"淘宝":"天猫"));
    }

    @Override
    public int getItemCount() {
        return productItemBeanList.size();
    }

    public  class IndexMd1ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_productname;
        private TextView tv_quanhouprice;
        private TextView tv_zhuan_num;
        private TextView tv_quan_num;
        private TextView tv_go2buy;
        private TextView tv_saleandtype;
        private ImageView  im_collection_head;
        public IndexMd1ViewHolder(@NonNull View itemView) {
            super(itemView);
            im_collection_head = itemView.findViewById(R.id.im_collection_head);
            tv_productname = itemView.findViewById(R.id.tv_productname);
            tv_quanhouprice = itemView.findViewById(R.id.tv_quanhouprice);
            tv_saleandtype=itemView.findViewById(R.id.tv_saleandtype);
            tv_zhuan_num=itemView.findViewById(R.id.tv_zhuan_num);
            tv_quan_num=itemView.findViewById(R.id.tv_quan_num);
            tv_go2buy=itemView.findViewById(R.id.tv_go2buy);
        }
    }
}

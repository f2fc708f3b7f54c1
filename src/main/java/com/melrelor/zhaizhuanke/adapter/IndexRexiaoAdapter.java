/*
 * Shows the hot list as rows of three products: row p binds list entries 3p, 3p+1 and 3p+2, the
 * first with title, both prices and a large image, and the other two with title and image only.
 * getItemCount divides the list size by three, so entries past the last full triple never appear.
 * Two corner transformations are created once in the constructor and reused on every bind. Each of
 * the three click areas opens ProductDetailActivity with the id of its own product.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.utils.RoundCornersTransformation;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;

import java.util.List;

public class IndexRexiaoAdapter extends RecyclerView.Adapter<IndexRexiaoAdapter.IndexRexiaoViewHolder> {
    private Context mContext;
    private List<IndexBean.DataBean.HotListBean> hotListBeanList;
    private LayoutInflater mInflater;
    /**
     * Both use a 10dp radius converted to pixels: CornerType.RIGHT goes on the large first image
     * and CornerType.BOTTOM on the two small ones.
     */
    private RoundCornersTransformation roundCornersTransformation,roundCornersTransformationTop;
    public IndexRexiaoAdapter(Context mContext, List<IndexBean.DataBean.HotListBean> hotListBeanList) {
        this.mContext=mContext;
        this.hotListBeanList=hotListBeanList;
        mInflater= LayoutInflater.from(mContext);//新建一个layoutInflater实例，把xml文件映射到view
        roundCornersTransformation=new RoundCornersTransformation(mContext, ScreenUtils.dip2px(mContext,10), RoundCornersTransformation.CornerType.BOTTOM);
        roundCornersTransformationTop=new RoundCornersTransformation(mContext, ScreenUtils.dip2px(mContext,10), RoundCornersTransformation.CornerType.RIGHT);
    }

    @NonNull
    @Override
    public IndexRexiaoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.rl_rexiao_item_lay,parent,false);
        return new IndexRexiaoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndexRexiaoViewHolder holder, final int position) {
        // For row p = 2 the indices are 6, 7 and 8; getItemCount only counts full triples, so all
        // three indices exist.
        holder.tv_rexiaotitle1.setText(hotListBeanList.get(position*3).getTitle());
        holder.tv_indexrexiao2.setText(hotListBeanList.get(position*3+1).getTitle());
        holder.tv_indexrexiao3.setText(hotListBeanList.get(position*3+2).getTitle());
        //中划线
        holder.tv_oldprice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Only the first product of the triple shows prices, concatenated raw without
        // doubleToString formatting.
        holder.tv_oldprice.setText("￥"+hotListBeanList.get(position*3).getZkFinalPrice());
        //券后价
        holder.tv_quanhouprice.setText("￥"+hotListBeanList.get(position*3).getAftCouponPrice());
        Glide.with(mContext).load(hotListBeanList.get(position*3).getPictUrl()).asBitmap().transform(roundCornersTransformationTop).into(holder.im_rexiao1);
        Glide.with(mContext).load(hotListBeanList.get(position*3+1).getPictUrl()).asBitmap().transform(roundCornersTransformation).into(holder.im_indexrexiao2);
        Glide.with(mContext).load(hotListBeanList.get(position*3+2).getPictUrl()).asBitmap().transform(roundCornersTransformation).into(holder.im_indexrexiao3);
        // Each click area recomputes its index from the captured position at tap time: top opens
        // 3p, left 3p+1, right 3p+2.
        holder.rl_rexiaotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("itemId",hotListBeanList.get(position*3).getItemId());
                mContext.startActivity(intent);
            }
        });
        holder.rl_rexiaoleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("itemId",hotListBeanList.get(position*3+1).getItemId());
                mContext.startActivity(intent);
            }
        });
        holder.rl_rexiaoright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("itemId",hotListBeanList.get(position*3+2).getItemId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Integer division drops any partial triple: 8 entries give 2 rows covering indices 0 to
        // 5, entries 6 and 7 are not shown, and fewer than 3 entries give 0 rows.
        return hotListBeanList==null ? 0 : hotListBeanList.size()/3;//每项由三个商品productitem组成
    }

    public class IndexRexiaoViewHolder extends RecyclerView.ViewHolder {
       /**
        * These fields are private, but the outer adapter can still reach them because this is an
        * inner class.
        */
       private TextView tv_rexiaotitle1,tv_indexrexiao2,tv_indexrexiao3,tv_oldprice,tv_quanhouprice;
        private ImageView im_rexiao1,im_indexrexiao2,im_indexrexiao3;
        private RelativeLayout rl_rexiaotop,rl_rexiaoleft,rl_rexiaoright;
        public IndexRexiaoViewHolder(View itemView) {
            super(itemView);
            //第一行
            tv_rexiaotitle1=itemView.findViewById(R.id.tv_rexiaotitle1);
            tv_oldprice=itemView.findViewById(R.id.tv_oldprice);
            tv_quanhouprice=itemView.findViewById(R.id.tv_quanhouprice);
            //第二行
            tv_indexrexiao2=itemView.findViewById(R.id.tv_indexrexiao2);
            tv_indexrexiao3=itemView.findViewById(R.id.tv_indexrexiao3);

            //第一行
            im_rexiao1=itemView.findViewById(R.id.im_rexiao1);
            //第二行
            im_indexrexiao2=itemView.findViewById(R.id.im_indexrexiao2);
            im_indexrexiao3=itemView.findViewById(R.id.im_indexrexiao3);
            //商品父项点击事件
            rl_rexiaotop=itemView.findViewById(R.id.rl_rexiaotop);
            rl_rexiaoleft=itemView.findViewById(R.id.rl_rexiaoleft);
            rl_rexiaoright=itemView.findViewById(R.id.rl_rexiaoright);
        }
    }
}

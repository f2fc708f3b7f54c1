/*
 * Shows a list of free-shipping products, one item per bean in the given list. Each item has a
 * rounded picture, the current price, a struck-through original price, the title, the coupon and
 * the commission. Tapping an item opens ProductDetailActivity for that item's id. The list
 * reference is stored as passed, and a null list shows no items.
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
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;

import java.util.List;

public class IndexBaoyouAdapter extends RecyclerView.Adapter<IndexBaoyouAdapter.IndexBaoyouViewholder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<IndexBean.DataBean.FreeShipListBean> freeShipListBeanList;
    private RoundCornersTransformation roundCornersTransformation;


    public IndexBaoyouAdapter(Context context, List<IndexBean.DataBean.FreeShipListBean> freeShipListBeanList) {
        this.mContext = context;
        this.freeShipListBeanList = freeShipListBeanList;
        mInflater = LayoutInflater.from(mContext);
        // One transformation with a 10 dp radius on all corners is built here and reused by every
        // bind.
        roundCornersTransformation = new RoundCornersTransformation(mContext, ScreenUtils.getDpNum(mContext, 10), RoundCornersTransformation.CornerType.ALL);
    }

    @NonNull
    @Override
    public IndexBaoyouViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = mInflater.inflate(R.layout.guestyoulike_item_lay, viewGroup, false);
        return new IndexBaoyouViewholder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IndexBaoyouViewholder indexBaoyouViewholder, final int i) {
        // Loaded as a bitmap so the rounded-corner transformation applies before the image is set.
        Glide.with(mContext).load(freeShipListBeanList.get(i).getPictUrl()).asBitmap().transform(roundCornersTransformation).into(indexBaoyouViewholder.im_product);
        // Prices and the coupon amount are joined to the text as they come from the bean; only the
        // commission is formatted through Utils.doubleToString.
        indexBaoyouViewholder.tv_nowprice.setText("￥" + freeShipListBeanList.get(i).getAftCouponPrice());
        // setFlags replaces the existing paint flags, which is why anti-aliasing is set again
        // along with the strike-through.
        indexBaoyouViewholder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//添加删除线
        indexBaoyouViewholder.tv_oldprice.setText("￥" + freeShipListBeanList.get(i).getZkFinalPrice());
        indexBaoyouViewholder.tv_producttitle.setText(freeShipListBeanList.get(i).getTitle());
        indexBaoyouViewholder.tv_quannum.setText("￥" + freeShipListBeanList.get(i).getCouponAmount());
        indexBaoyouViewholder.tv_zhuannum.setText("￥" + Utils.doubleToString(freeShipListBeanList.get(i).getCommission()));
        // The click reads the list at the bound index i when tapped and passes that item's id
        // under the "itemId" extra.
        indexBaoyouViewholder.rl_baoyouitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("itemId",freeShipListBeanList.get(i).getItemId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return freeShipListBeanList == null ? 0 : freeShipListBeanList.size();
    }

    /**
     * The fields are private, but the enclosing adapter can still use them in onBindViewHolder
     * because this is an inner class.
     */
    public class IndexBaoyouViewholder extends RecyclerView.ViewHolder {
        private TextView tv_zhuannum;
        private TextView tv_quannum;
        private TextView tv_nowprice;
        private TextView tv_oldprice;
        private TextView tv_producttitle;
        private ImageView im_product;
        private RelativeLayout rl_baoyouitem;

        public IndexBaoyouViewholder(@NonNull View itemView) {
            super(itemView);
            tv_zhuannum = itemView.findViewById(R.id.tv_zhuannum);
            tv_quannum = itemView.findViewById(R.id.tv_quannum);
            tv_nowprice = itemView.findViewById(R.id.tv_nowprice);
            tv_oldprice = itemView.findViewById(R.id.tv_oldprice);
            tv_producttitle = itemView.findViewById(R.id.tv_producttitle);
            im_product = itemView.findViewById(R.id.im_product);
            rl_baoyouitem=itemView.findViewById(R.id.rl_baoyouitem);
        }
    }
}

/*
 * Caches the views of one product row on the goods detail screen: the main image, the earning and
 * coupon amounts, the current and original prices, the title and a RelativeLayout. Every lookup
 * runs once in the constructor, so an adapter's bind step only sets values on these public fields.
 */
package com.melrelor.zhaizhuanke.adapter.holder.goodsdetail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

public class GoodsDetailBodyHolder extends RecyclerView.ViewHolder  {
    public ImageView im_product;//商品主图
    public TextView tv_zhuannum;//赚多少
    public TextView tv_quannum;//优惠券额度
    public TextView tv_nowprice;//现价
    public TextView tv_oldprice;//原价
    public TextView tv_producttitle;//商品标题
    public RelativeLayout rl_guestItem;
    public GoodsDetailBodyHolder(@NonNull View itemView) {
        super(itemView);
        im_product = (ImageView) itemView.findViewById(R.id.im_product);
        tv_zhuannum = (TextView) itemView.findViewById(R.id.tv_zhuannum);
        tv_quannum = (TextView) itemView.findViewById(R.id.tv_quannum);
        tv_nowprice = (TextView) itemView.findViewById(R.id.tv_nowprice);
        tv_oldprice = (TextView) itemView.findViewById(R.id.tv_oldprice);
        tv_producttitle = (TextView) itemView.findViewById(R.id.tv_producttitle);
        // findViewById returns null when the inflated layout lacks the id, and the cast throws if
        // that id belongs to a view of another type.
        rl_guestItem = (RelativeLayout) itemView.findViewById(R.id.rl_guestItem);
    }
}

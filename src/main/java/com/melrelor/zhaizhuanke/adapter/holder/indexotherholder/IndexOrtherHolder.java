/*
 * A RecyclerView row holder for a product card: its constructor looks up two images, seven text
 * views and the surrounding layout once and exposes them as public fields, which an adapter then
 * fills during binding.
 */
package com.melrelor.zhaizhuanke.adapter.holder.indexotherholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

public class IndexOrtherHolder extends RecyclerView.ViewHolder {

    public ImageView im_product;
    public ImageView im_producttag;
    public TextView tv_zhuannum;
    public TextView tv_quannum;
    public TextView tv_oldprice;
    public TextView tv_salenum;
    public TextView tv_nowprice;
    public TextView tv_productpinpainame;
    public TextView tv_producttitle;
    public RelativeLayout rl_proitem;

    public IndexOrtherHolder(@NonNull View itemView) {
        super(itemView);
        initView();
    }


    /**
     * Runs from the constructor after super(itemView), because itemView is only assigned by the
     * superclass constructor. Any id that is absent from the inflated layout leaves its field
     * null, so adapters must inflate a layout that contains every id looked up here.
     */
    private void initView() {
        im_product = itemView.findViewById(R.id.im_product);
        im_producttag = itemView.findViewById(R.id.im_producttag);
        tv_zhuannum = itemView.findViewById(R.id.tv_zhuannum);
        tv_quannum = itemView.findViewById(R.id.tv_quannum);
        tv_oldprice = itemView.findViewById(R.id.tv_oldprice);
        tv_salenum = itemView.findViewById(R.id.tv_salenum);
        tv_nowprice = itemView.findViewById(R.id.tv_nowprice);
        tv_productpinpainame = itemView.findViewById(R.id.tv_productpinpainame);
        tv_producttitle = itemView.findViewById(R.id.tv_producttitle);
        rl_proitem = itemView.findViewById(R.id.rl_proitem);
    }
}

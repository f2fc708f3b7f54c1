/*
 * Caches the views of the goods detail header: an image Banner, a shop tag image, the price, old
 * price, sales, title and coupon texts, the shop name with three tip texts, and a RelativeLayout.
 * Each view is found once in the constructor from the inflated header layout, so binding code
 * writes straight into these public fields.
 */
package com.melrelor.zhaizhuanke.adapter.holder.goodsdetail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.youth.banner.Banner;

public class GoodsDetailHeadHolder extends RecyclerView.ViewHolder {
    public Banner banner;
    public ImageView im_dianpu_tag;

    public TextView tv_detailprice;
    public TextView tv_detailoldprice;
    public TextView tv_detailsale;
    public TextView tv_detailtitle;
    public TextView tv_getquan;
    public TextView tv_detailquan;
    public TextView tv_quandata;

    public TextView tv_dianpuname;
    public TextView tv_dianpu_tip1;
    public TextView tv_dianpu_tip2;
    public TextView tv_dianpu_tip3;

    public RelativeLayout rl_lingquan;
    public GoodsDetailHeadHolder(@NonNull View itemView) {
        super(itemView);
        // The Banner is read from the id im_productdetail_img, whose name differs from the
        // field's. A cast failure here means that id is not a Banner in the layout.
        banner = (Banner) itemView.findViewById(R.id.im_productdetail_img);
        im_dianpu_tag = (ImageView) itemView.findViewById(R.id.im_dianpu_tag);
        tv_detailprice = (TextView) itemView.findViewById(R.id.tv_detailprice);
        tv_detailoldprice = (TextView) itemView.findViewById(R.id.tv_detailoldprice);
        tv_detailsale = (TextView) itemView.findViewById(R.id.tv_detailsale);
        tv_detailtitle = (TextView) itemView.findViewById(R.id.tv_detailtitle);
        tv_getquan = (TextView) itemView.findViewById(R.id.tv_getquan);
        tv_detailquan = (TextView) itemView.findViewById(R.id.tv_detailquan);
        tv_quandata = (TextView) itemView.findViewById(R.id.tv_quandata);
        tv_dianpuname = (TextView) itemView.findViewById(R.id.tv_dianpuname);
        tv_dianpu_tip1 = (TextView) itemView.findViewById(R.id.tv_dianpu_tip1);
        tv_dianpu_tip2 = (TextView) itemView.findViewById(R.id.tv_dianpu_tip2);
        tv_dianpu_tip3 = (TextView) itemView.findViewById(R.id.tv_dianpu_tip3);

        // Like every lookup here, this yields null if the layout omits the id.
        rl_lingquan = (RelativeLayout) itemView.findViewById(R.id.rl_lingquan);
    }
}

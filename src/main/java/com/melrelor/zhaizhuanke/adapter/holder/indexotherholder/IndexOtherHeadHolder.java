/*
 * A RecyclerView holder for a header row that looks up a nested RecyclerView and three clickable
 * RelativeLayout groups. Each group has a label TextView and an indicator View, and two of the
 * groups also have a pair of up and down ImageViews. The holder only caches these references, and
 * an adapter wires clicks and toggles them. The views are looked up once in the constructor, so
 * they are ready as soon as the holder exists.
 */
package com.melrelor.zhaizhuanke.adapter.holder.indexotherholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

public class IndexOtherHeadHolder extends RecyclerView.ViewHolder {
    public RecyclerView lv_ortherhead;
    public RelativeLayout rl_tuijian;
    public RelativeLayout rl_salenum;
    public RelativeLayout rl_saleprice;
    public TextView tv_tuijian;
    public TextView tv_xiaoliang;
    public TextView tv_pricetag;
    public View view_tuijian;
    public View view_salenum;
    public View view_pricenum;

    public ImageView im_salenumup;
    public ImageView im_salenumdown;
    public ImageView im_salepriceup;
    public ImageView im_salepricedown;

    public IndexOtherHeadHolder(@NonNull View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Called from the constructor once super has set itemView. The ids must all exist in the
     * inflated header layout, otherwise the matching field stays null and the first access during
     * binding fails.
     */
    private void initView() {
        lv_ortherhead = itemView.findViewById(R.id.lv_ortherhead);
        rl_tuijian = itemView.findViewById(R.id.rl_tuijian);
        rl_salenum = itemView.findViewById(R.id.rl_salenum);
        rl_saleprice = itemView.findViewById(R.id.rl_saleprice);
        tv_tuijian = itemView.findViewById(R.id.tv_tuijian);
        tv_xiaoliang = itemView.findViewById(R.id.tv_xiaoliang);
        tv_pricetag = itemView.findViewById(R.id.tv_pricetag);
        view_tuijian = itemView.findViewById(R.id.view_tuijian);
        view_salenum = itemView.findViewById(R.id.view_salenum);
        // The field view_pricenum is filled from the view_saleprice id, so look for that id in the
        // layout when tracing this view.
        view_pricenum = itemView.findViewById(R.id.view_saleprice);
        im_salenumup = itemView.findViewById(R.id.im_salenumup);
        im_salenumdown = itemView.findViewById(R.id.im_salenumdown);
        im_salepriceup = itemView.findViewById(R.id.im_salepriceup);
        im_salepricedown = itemView.findViewById(R.id.im_salepricedown);
    }
}

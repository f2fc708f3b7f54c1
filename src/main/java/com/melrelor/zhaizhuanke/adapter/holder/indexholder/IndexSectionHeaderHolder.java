/*
 * Caches every view of the home screen header in one holder. These are a Banner, eight tab entries
 * each made of a RelativeLayout, an ImageView and a TextView, an ad image, and three nested
 * RecyclerViews with their heading texts and images. initView runs once from the constructor,
 * after super has set itemView, and stores each lookup in a public field. The adapter that binds
 * this header can then fill the banner, the tabs and the inner lists without searching the tree
 * again.
 */
package com.melrelor.zhaizhuanke.adapter.holder.indexholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.youth.banner.Banner;

public class IndexSectionHeaderHolder extends RecyclerView.ViewHolder {
    public Banner index_banner;
    /**
     * Tabs are numbered 1 to 8 across three parallel field groups, and number n in the layouts,
     * images and texts refers to the same tab. Adding a tab therefore needs a field and a lookup
     * in each group.
     */
    public RelativeLayout rl_index_tab1;
    public RelativeLayout rl_index_tab2;
    public RelativeLayout rl_index_tab3;
    public RelativeLayout rl_index_tab4;
    public RelativeLayout rl_index_tab5;
    public RelativeLayout rl_index_tab6;
    public RelativeLayout rl_index_tab7;
    public RelativeLayout rl_index_tab8;
    public ImageView im_indextab1;
    public ImageView im_indextab2;
    public ImageView im_indextab3;
    public ImageView im_indextab4;
    public ImageView im_indextab5;
    public ImageView im_indextab6;
    public ImageView im_indextab7;
    public ImageView im_indextab8;
    public TextView tv_indextab1;
    public TextView tv_indextab2;
    public TextView tv_indextab3;
    public TextView tv_indextab4;
    public TextView tv_indextab5;
    public TextView tv_indextab6;
    public TextView tv_indextab7;
    public TextView tv_indextab8;

    public ImageView im_indexad;

    public TextView tv_morerexiao;
    public ImageView im_rexiaonext;
    /**
     * Each nested RecyclerView shows nothing until binding code gives it a layout manager and an
     * adapter; this holder only finds them.
     */
    public RecyclerView lv_rexiao;

    public ImageView im_baoyounext;
    public TextView tv_baoyounext;
    public RecyclerView lv_baoyou;

    public RecyclerView lv_indexjxtab;
    public IndexSectionHeaderHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Lookups are grouped by view type rather than by screen section. Their order does not matter,
     * since each is an independent search of itemView.
     */
    private void initView(){
        // A missing id yields null rather than an error, so a layout change shows up later as a
        // NullPointerException when the field is used.
        index_banner = (Banner) itemView.findViewById(R.id.index_banner);
        rl_index_tab1 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab1);
        rl_index_tab2 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab2);
        rl_index_tab3 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab3);
        rl_index_tab4 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab4);
        rl_index_tab5 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab5);
        rl_index_tab6 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab6);
        rl_index_tab7 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab7);
        rl_index_tab8 = (RelativeLayout) itemView.findViewById(R.id.rl_index_tab8);

        im_indextab1 = (ImageView) itemView.findViewById(R.id.im_indextab1);
        im_indextab2 = (ImageView) itemView.findViewById(R.id.im_indextab2);
        im_indextab3 = (ImageView) itemView.findViewById(R.id.im_indextab3);
        im_indextab4 = (ImageView) itemView.findViewById(R.id.im_indextab4);
        im_indextab5 = (ImageView) itemView.findViewById(R.id.im_indextab5);
        im_indextab6 = (ImageView) itemView.findViewById(R.id.im_indextab6);
        im_indextab7 = (ImageView) itemView.findViewById(R.id.im_indextab7);
        im_indextab8 = (ImageView) itemView.findViewById(R.id.im_indextab8);

        tv_indextab1 = (TextView) itemView.findViewById(R.id.tv_indextab1);
        tv_indextab2 = (TextView) itemView.findViewById(R.id.tv_indextab2);
        tv_indextab3 = (TextView) itemView.findViewById(R.id.tv_indextab3);
        tv_indextab4 = (TextView) itemView.findViewById(R.id.tv_indextab4);
        tv_indextab5 = (TextView) itemView.findViewById(R.id.tv_indextab5);
        tv_indextab6 = (TextView) itemView.findViewById(R.id.tv_indextab6);
        tv_indextab7 = (TextView) itemView.findViewById(R.id.tv_indextab7);
        tv_indextab8 = (TextView) itemView.findViewById(R.id.tv_indextab8);

        im_indexad = (ImageView) itemView.findViewById(R.id.im_indexad);
        im_rexiaonext = (ImageView) itemView.findViewById(R.id.im_rexiaonext);
        im_baoyounext = (ImageView) itemView.findViewById(R.id.im_baoyounext);

        tv_morerexiao = (TextView) itemView.findViewById(R.id.tv_morerexiao);
        tv_baoyounext = (TextView) itemView.findViewById(R.id.tv_baoyounext);

        lv_rexiao = (RecyclerView) itemView.findViewById(R.id.lv_rexiao);
        lv_baoyou = (RecyclerView) itemView.findViewById(R.id.lv_baoyou);
        lv_indexjxtab = (RecyclerView) itemView.findViewById(R.id.lv_indexjxtab);
    }
}

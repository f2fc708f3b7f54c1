/*
 * RecyclerView holder exposing public slots for an ImageView, three TextViews and two
 * LinearLayouts that adapter code can reach. The constructor runs initView right after super.
 */
package com.melrelor.zhaizhuanke.adapter.holder.indexholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IndexSectionFooterHolder extends RecyclerView.ViewHolder {
    public ImageView imgZan;
    public TextView tvLookNum;
    public TextView tvLikeNum;
    public TextView tvEvaluateNum;

    public LinearLayout llZan;
    public LinearLayout llNum;

    public IndexSectionFooterHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView(){

    }
}

/*
 * Wraps a list footer row, finding its tip text and progress bar once at construction so that
 * binding code can reuse them without searching again.
 */
package com.melrelor.zhaizhuanke.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

public class FooterHolder extends RecyclerView.ViewHolder {
    public TextView tvFooter;
    public ProgressBar progressBar;
    public FooterHolder(View itemView) {
        super(itemView);
        // Must come after super(), which sets the itemView that these lookups search.
        initView();
    }

    private void initView(){
        tvFooter = (TextView) itemView.findViewById(R.id.tv_loadmoretip);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}

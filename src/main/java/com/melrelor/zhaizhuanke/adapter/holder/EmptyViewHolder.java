/*
 * Minimal RecyclerView holder that only wraps the given item view and adds no fields of its own.
 */
package com.melrelor.zhaizhuanke.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder  extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}

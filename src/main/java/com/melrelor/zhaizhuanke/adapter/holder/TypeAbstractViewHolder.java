/*
 * Generic base holder whose subclasses fill their views from a single typed value through
 * bindHolder.
 */
package com.melrelor.zhaizhuanke.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TypeAbstractViewHolder<T> extends RecyclerView.ViewHolder {

    public TypeAbstractViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bindHolder(T value);
}

package com.melrelor.zhaizhuanke.adapter.baseadapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives the headers and footers of a SectionedRecyclerViewAdapter the whole row of a grid, and
 * each item one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private SectionedRecyclerViewAdapter<?, ?, ?, ?, ?> adapter;
    private GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isItem(position) ? 1 : layoutManager.getSpanCount();
    }
}

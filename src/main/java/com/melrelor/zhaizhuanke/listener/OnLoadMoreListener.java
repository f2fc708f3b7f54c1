/*
 * Loads the next page when scrolling stops with the last item showing. onScrolled records the last
 * visible position, and onScrollStateChanged checks it once scrolling goes idle, then calls the
 * subclass's onLoading.
 */
package com.melrelor.zhaizhuanke.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 滑到底部时加载下一页
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private int lastItem;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only linear managers, including GridLayoutManager which extends LinearLayoutManager,
        // update lastItem; with other managers lastItem keeps its old value, which starts at 0.
        if (manager instanceof LinearLayoutManager) {
            lastItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int countItem = recyclerView.getLayoutManager().getItemCount();
        // With 20 items, onLoading fires only if lastItem is 19 at idle. The countItem > 0 test
        // stops an empty list firing when lastItem is -1, which equals 0 - 1.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && countItem > 0 && lastItem == countItem - 1) {
            onLoading(countItem, lastItem);
        }
    }

    protected abstract void onLoading(int countItem, int lastItem);
}

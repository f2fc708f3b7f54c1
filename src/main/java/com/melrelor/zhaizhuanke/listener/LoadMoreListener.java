/*
 * Watches a RecyclerView's scrolling and calls the subclass's onLoadMore when scrolling comes to
 * rest with the last adapter item visible. The constructor used decides whether the linear or the
 * grid layout manager is queried. The bottom check runs only when isFullAScreen reports the first
 * child pushed above the top edge, so a list that has not been scrolled off its top never triggers
 * a load. When isIndexOrther is set, every scroll callback also posts an event through
 * EventBusUtil.
 */
package com.melrelor.zhaizhuanke.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;

/**
 * RecyclerView上拉加载监听器
 *
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    protected int lastItemPosition;

    /**
     * Callers should set this true while a load is running; otherwise each idle stop at the bottom
     * calls onLoadMore again.
     */
    public boolean isLoading = false;

    private int topOffset = 0;

    private int bottomOffset = 0;

    private boolean isLinearManager = false;

    /**
     * When true, onScrolled reads gridLayoutManager, the one set by the grid constructor.
     */
    private  boolean isIndexOrther = false;

    protected GridLayoutManager gridLayoutManager;

    protected LinearLayoutManager linearLayoutManager;

    public LoadMoreListener(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
        isLinearManager = false;
    }

    public LoadMoreListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
        isLinearManager = true;
    }

    public void setIsIndexOrther(boolean isIndexOrther)
    {
        this.isIndexOrther = isIndexOrther;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (!isFullAScreen(recyclerView))
            return;

        if (isLinearManager) {
            lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            // With 20 items, a last visible position of 19 gives 19 + 1 == 20 and triggers a load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastItemPosition + 1) == linearLayoutManager.getItemCount() && !isLoading) {// 滚动停止，且滚动条位于底部
                onLoadMore();
            }
        } else {
            lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();

            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastItemPosition + 1) == gridLayoutManager.getItemCount() && !isLoading) {// 滚动停止，且滚动条位于底部
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 第一项是否已滚出屏幕，分别发送事件 14 / 15
        if(isIndexOrther)
        {
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            // NO_POSITION (-1) from an empty list falls to the else branch, as does position 0.
            if (firstVisibleItem >0) {
                Log.d("isIndexOrther", "666");
                EventBusUtil.sendEvent(new Event<Integer>(14));
            } else {
                Log.d("isIndexOrther", "888");
                EventBusUtil.sendEvent(new Event<Integer>(15));
            }
        }
    }

    public boolean isFullAScreen(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View view = recyclerView.getChildAt(childCount - 1);
            int firstChildTop = recyclerView.getChildAt(0).getTop();
            int lastChildBottom = view.getBottom();
            int bottomPosition = recyclerView.getHeight() - recyclerView.getPaddingBottom()
                    + bottomOffset;
            int topPosition = recyclerView.getPaddingTop() + topOffset;
            // With height 1000, no padding and zero offsets, the last child's bottom must be at
            // most 1000 and the first child's top below 0, that is, partly scrolled off.
            return (lastChildBottom <= bottomPosition) && (firstChildTop < topPosition);
        } else
            return false;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public abstract void onLoadMore();
}

/*
 * Maps flat RecyclerView positions onto the row layout a subclass describes through its count
 * callbacks. getItemCount adds up the rows in display order, and locate walks the same order back
 * from a position to a view type, a section and an index, so both depend on the callbacks giving
 * the same answers between calls. onCreateViewHolder and onBindViewHolder dispatch on that type to
 * the matching abstract factory or binder. changeMoreStatus stores the load-more state and rebinds
 * only the last row, where onBindFooterViewHolder turns that state into text and a progress bar.
 */
package com.melrelor.zhaizhuanke.adapter.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melrelor.zhaizhuanke.adapter.holder.FooterHolder;

/**
 * A list made of an optional header, then sections (a header, the items and an optional footer
 * each), then one load-more footer whose state changeMoreStatus sets.
 * H: list header, SH: section header, VH: item, SF: section footer, F: list footer.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, SH extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, SF extends RecyclerView.ViewHolder, F extends FooterHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each row kind has its own view type, so RecyclerView reuses a holder only for rows of the
     * same kind; locate puts these values in slot 0 of its result.
     */
    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_SECTION_HEADER = -2;
    protected static final int TYPE_ITEM = -3;
    protected static final int TYPE_SECTION_FOOTER = -4;
    protected static final int TYPE_FOOTER = -5;

    //上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载
    public static final int LOADING_MORE = 1;
    //没有更多数据
    public static final int NO_LOAD_MORE = 2;

    /**
     * Any int may be stored; a value other than LOADING_MORE or NO_LOAD_MORE shows the same as
     * PULLUP_LOAD_MORE, because the footer binder falls to its else branch.
     */
    private int loadMoreStatus = PULLUP_LOAD_MORE;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract boolean hasHeader();

    protected abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract SH onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract SF onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(H holder);

    protected abstract void onBindSectionHeaderViewHolder(SH holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    protected abstract void onBindSectionFooterViewHolder(SF holder, int section);

    /**
     * Called after the footer shows the load-more state, for anything else a list puts in it.
     */
    protected abstract void onBindFooterOtherViewHolder(F holder);

    public void changeMoreStatus(int status) {
        loadMoreStatus = status;
        // The load-more footer is always the last row, so only that position is rebound rather
        // than the whole list.
        notifyItemChanged(getItemCount() - 1);
    }

    protected void onBindFooterViewHolder(F holder) {
        if (loadMoreStatus == LOADING_MORE) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvFooter.setText("正在加载更多数据...");
        } else if (loadMoreStatus == NO_LOAD_MORE) {
            holder.progressBar.setVisibility(View.GONE);
            holder.tvFooter.setText("没有更多数据了");
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.tvFooter.setText("上拉加载更多");
        }
        onBindFooterOtherViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        // Example: a header and two sections of 3 and 0 items, only the first with a footer, count
        // 1 + (1 + 3 + 1) + (1 + 0) = 7 rows; a section with no items still has its header row.
        int count = hasHeader() ? 1 : 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        // The load-more footer is added whatever the sections hold, so no header and no sections
        // still give 1.
        return count + 1;
    }

    /**
     * Finds the row at a list position: {view type, section, index of the item in its section}.
     */
    private int[] locate(int position) {
        // Tested first, so the last position maps to the load-more footer before any section is
        // walked.
        if (position == getItemCount() - 1) {
            return new int[]{TYPE_FOOTER, -1, -1};
        }
        int rest = position;
        if (hasHeader()) {
            if (rest == 0) {
                return new int[]{TYPE_HEADER, -1, -1};
            }
            rest--;
        }
        for (int section = 0; section < getSectionCount(); section++) {
            if (rest == 0) {
                return new int[]{TYPE_SECTION_HEADER, section, -1};
            }
            rest--;
            int itemCount = getItemCountForSection(section);
            // With the example above, position 3 drops 1 for the list header and 1 for section 0's
            // header, leaving rest 1, which is below 3, so it is item 1 of section 0.
            if (rest < itemCount) {
                return new int[]{TYPE_ITEM, section, rest};
            }
            rest -= itemCount;
            if (hasFooterInSection(section)) {
                if (rest == 0) {
                    return new int[]{TYPE_SECTION_FOOTER, section, -1};
                }
                rest--;
            }
        }
        // A position past the load-more footer leaves rest above 0 after every section and ends
        // here.
        throw new IndexOutOfBoundsException("position " + position);
    }

    /**
     * True for an item row; every other row takes a whole line in a grid.
     */
    protected boolean isItem(int position) {
        // Goes through locate, which walks the sections from the start on every call.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the type is used here; onBindViewHolder calls locate again to get the section and
        // index.
        return locate(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, viewType);
            case TYPE_SECTION_HEADER:
                return onCreateSectionHeaderViewHolder(parent, viewType);
            case TYPE_SECTION_FOOTER:
                return onCreateSectionFooterViewHolder(parent, viewType);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, viewType);
            default:
                // TYPE_ITEM falls to this default branch.
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    /**
     * The casts rely on onCreateViewHolder having built this holder through the factory for the
     * same view type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = locate(position);
        switch (row[0]) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((H) holder);
                break;
            case TYPE_SECTION_HEADER:
                onBindSectionHeaderViewHolder((SH) holder, row[1]);
                break;
            case TYPE_SECTION_FOOTER:
                onBindSectionFooterViewHolder((SF) holder, row[1]);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder((F) holder);
                break;
            default:
                // row[2] is the index within the section, not the adapter position.
                onBindItemViewHolder((VH) holder, row[1], row[2]);
                break;
        }
    }
}

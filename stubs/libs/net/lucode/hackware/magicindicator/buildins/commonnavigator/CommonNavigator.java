// Stand-in for MagicIndicator's CommonNavigator: a scrolling row of titles with an indicator over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's CommonNavigator, this stub has no adjust mode and no adapter data observer,
 * so its row changes only through setAdapter.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleRow;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private int mSelected = -1;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setFillViewport(true);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mContent = new FrameLayout(context);
        mTitleRow = new LinearLayout(context);
        mContent.addView(mTitleRow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mTitleRow.removeAllViews();
        mTitles.clear();
        if (mIndicator instanceof View) {
            mContent.removeView((View) mIndicator);
        }
        mSelected = -1;
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                // The library uses title weights only in adjust mode; this stub always applies
                // them.
                mTitleRow.addView((View) title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(context, i)));
            }
        }
        mIndicator = adapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mContent.addView((View) mIndicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < mTitleRow.getChildCount(); i++) {
            View title = mTitleRow.getChildAt(i);
            bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onTitleBounds(bounds);
        }
        scrollToSelected();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (positionOffset > 0 && position + 1 < mTitles.size()) {
            mTitles.get(position).onLeave(position, positionOffset);
            mTitles.get(position + 1).onEnter(position + 1, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == position) {
                mTitles.get(i).onSelected(i);
            } else {
                mTitles.get(i).onDeselected(i);
            }
        }
        // while a swipe settles, its scroll events move the indicator on their own
        if (mIndicator != null && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mIndicator.onPageSelected(position);
        }
        scrollToSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The library also passes the scroll state to its indicator; this stub only stores it.
        mScrollState = state;
    }

    private void scrollToSelected() {
        if (mSelected < 0 || mSelected >= mTitleRow.getChildCount()) {
            return;
        }
        View title = mTitleRow.getChildAt(mSelected);
        mScrollView.smoothScrollTo((title.getLeft() + title.getRight() - mScrollView.getWidth()) / 2, 0);
    }
}

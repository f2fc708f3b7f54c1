/*
 * Adds scaling to the color-transition title: it starts at 0.8, onSelected and onDeselected snap
 * to 1 or 0.8, and onEnter and onLeave interpolate linearly after the superclass updates the
 * color.
 */
package com.melrelor.zhaizhuanke.widget.viewpager.ext.titles;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 标题随滑动渐变颜色并缩放：选中时原大，未选中时缩小
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private static final float MIN_SCALE = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setScale(MIN_SCALE);
    }

    @Override
    public void onSelected(int index) {
        super.onSelected(index);
        setScale(1.0f);
    }

    @Override
    public void onDeselected(int index) {
        super.onDeselected(index);
        setScale(MIN_SCALE);
    }

    @Override
    public void onEnter(int index, float enterPercent) {
        super.onEnter(index, enterPercent);
        // An enterPercent of 0.5 gives 0.8 + 0.2 * 0.5 = 0.9.
        setScale(MIN_SCALE + (1.0f - MIN_SCALE) * enterPercent);
    }

    @Override
    public void onLeave(int index, float leavePercent) {
        super.onLeave(index, leavePercent);
        // A leavePercent of 0.25 gives 1 - 0.2 * 0.25 = 0.95.
        setScale(1.0f + (MIN_SCALE - 1.0f) * leavePercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}

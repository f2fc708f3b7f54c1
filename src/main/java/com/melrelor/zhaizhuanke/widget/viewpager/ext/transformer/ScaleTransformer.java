/*
 * Shrinks each page linearly from full size at the center to 0.9 one page away.
 */
package com.melrelor.zhaizhuanke.widget.viewpager.ext.transformer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片缩放：当前页原大，两侧页面按离中心的距离缩小
 */
public class ScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    public ScaleTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        // Clamped at one page; position 0.5 gives 0.95.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}

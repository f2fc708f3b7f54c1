/*
 * Scales pages down to 0.85 and fades them to 0.5 alpha, linearly with their distance from the
 * center page.
 */
package com.melrelor.zhaizhuanke.widget.viewpager.ext.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 画廊效果：当前页原大不透明，两侧页面按离中心的距离缩小变淡
 */
public class GalleryPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Clamped at one page; position -0.4 gives scale 0.94 and alpha 0.8.
        float offset = Math.min(1f, Math.abs(position));
        page.setScaleX(1f - (1f - MIN_SCALE) * offset);
        page.setScaleY(1f - (1f - MIN_SCALE) * offset);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}

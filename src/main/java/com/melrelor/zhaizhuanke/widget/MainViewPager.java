/*
 * A ViewPager whose touch handling is switched by one boolean flag, which is off by default. Both
 * touch hooks return the flag instead of passing the event to ViewPager's own handling.
 */
package com.melrelor.zhaizhuanke.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {
    /**
     * When false, both touch hooks return false, so this pager neither takes nor consumes touch
     * events.
     */
    private boolean scrollable=false;
    public MainViewPager(@NonNull Context context) {
        super(context);
    }

    public MainViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Returning the flag decides whether touch events are taken away from child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable;
    }

    /**
     * Returns the flag directly, without running ViewPager's drag handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable;
    }
}

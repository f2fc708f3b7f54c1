/*
 * Draws one dot per page, centered in the view, and follows the pager through the IPagerNavigator
 * callbacks. onPageScrolled resets every radius to the minimum and grows the dot at the position
 * and the next one by the scroll offset. onDraw then colors each dot between the normal and
 * selected colors by where its radius lies between minimum and maximum. setCircleCount must size
 * mRadius before any dot is drawn, and a tap is mapped to its slot on finger up and passed to the
 * click listener.
 */
package com.melrelor.zhaizhuanke.widget.viewpager.ext.navigator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerNavigator;

/**
 * 圆点指示器：每页一个圆点，选中的放大并用选中色，随滑动渐变；点击圆点回调其下标
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final int mMinRadius;
    private final int mMaxRadius;
    private final int mCircleSpacing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private int mNormalCircleColor = Color.LTGRAY;
    private int mSelectedCircleColor = Color.GRAY;
    private int mCircleCount;
    private float[] mRadius = new float[0];
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private OnCircleClickListener mCircleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        mMinRadius = UIUtil.dip2px(context, 3);
        mMaxRadius = UIUtil.dip2px(context, 5);
        mCircleSpacing = UIUtil.dip2px(context, 8);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        mRadius = new float[count];
        // Fills the new, zeroed array at once with the current dot enlarged; otherwise dots would
        // draw at radius zero until the next scroll.
        onPageScrolled(mCurrentIndex, 0, 0);
        requestLayout();
    }

    public void setNormalCircleColor(int normalCircleColor) {
        mNormalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        mCircleClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 3 dots, a 10 px maximum radius and 16 px spacing give 3*20 + 2*16 = 92 px plus padding;
        // Math.max keeps zero dots from subtracting a gap.
        int width = mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing + getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float firstCenterX() {
        int total = mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing;
        return (getWidth() - total) / 2f + mMaxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = firstCenterX();
        float y = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            // Minimum radius maps to 0 and maximum to 1, so mid-swipe both changing dots get the
            // midpoint color.
            float fraction = (mRadius[i] - mMinRadius) / (mMaxRadius - mMinRadius);
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(fraction, mNormalCircleColor, mSelectedCircleColor));
            canvas.drawCircle(x, y, mRadius[i], mPaint);
            x += mMaxRadius * 2 + mCircleSpacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below also consumes the down event, which is what lets the up event of
        // the gesture arrive.
        if (mCircleClickListener == null || mCircleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Slots split each gap in half: with a first center of 64 px, left = 64 - 10 - 8 = 46
            // and slots are 36 px wide, so x = 100 gives 1.5, truncated to 1; taps past either end
            // clamp.
            float left = firstCenterX() - mMaxRadius - mCircleSpacing / 2f;
            int index = (int) ((event.getX() - left) / (mMaxRadius * 2 + mCircleSpacing));
            mCircleClickListener.onClick(Math.max(0, Math.min(mCircleCount - 1, index)));
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < mCircleCount; i++) {
            mRadius[i] = mMinRadius;
        }
        if (position >= 0 && position < mCircleCount) {
            // With 6 px and 10 px radii and offset 0.25, this dot gets 9 px and the next one 7 px;
            // the checks skip indexes past either end of the row.
            mRadius[position] = mMaxRadius - (mMaxRadius - mMinRadius) * positionOffset;
        }
        if (position + 1 >= 0 && position + 1 < mCircleCount) {
            mRadius[position + 1] = mMinRadius + (mMaxRadius - mMinRadius) * positionOffset;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        // 滑动中由onPageScrolled渐变，静止时（如直接设置页码）立即切换
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrolled(position, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}

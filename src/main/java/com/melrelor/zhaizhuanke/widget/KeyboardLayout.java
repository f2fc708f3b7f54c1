package com.melrelor.zhaizhuanke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 根布局：窗口随软键盘缩小（adjustResize）时，按高度变化通知键盘的弹出和收起
 */
public class KeyboardLayout extends FrameLayout {
    private KeyboardLayoutListener mListener;
    private boolean mIsKeyboardActive = false;
    private int mMaxHeight = 0;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h > mMaxHeight) {
            mMaxHeight = h;
        }
        int keyboardHeight = mMaxHeight - h;
        // 高度少了四分之一以上才算键盘弹出
        boolean isActive = keyboardHeight > mMaxHeight / 4;
        if (isActive != mIsKeyboardActive) {
            mIsKeyboardActive = isActive;
            if (mListener != null) {
                mListener.onKeyboardStateChanged(isActive, isActive ? keyboardHeight : 0);
            }
        }
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}

/*
 * Builds a PopupWindow from settings gathered on a Builder. create() reads the fields at the
 * moment it is called, so the setters must come first and may run in any order. It applies the
 * content view and size, which default to WRAP_CONTENT, and sets an animation style only if one
 * was given. A transparent background is always set, and one flag controls both focus and outside
 * touch. A ViewInterface, if set, then receives the content view and the configured width.
 */
package com.melrelor.zhaizhuanke.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹窗，由Builder设置内容、宽高、动画和外部点击后创建
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Private, so windows come only from Builder.create().
     */
    private CommonPopupWindow(Context context) {
        super(context);
    }

    public interface ViewInterface {
        void getChildView(View view, int secondLevelMenuWidth);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * -1 means no style was chosen, and create() then keeps the platform default animation.
         */
        private int mAnimationStyle = -1;
        private boolean mOutsideTouchable = false;
        private ViewInterface mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mListener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(mContext);
            popupWindow.setContentView(mView);
            popupWindow.setWidth(mWidth);
            popupWindow.setHeight(mHeight);
            if (mAnimationStyle != -1) {
                popupWindow.setAnimationStyle(mAnimationStyle);
            }
            // 外部可点时点在弹窗外即关闭
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focus follows the outside-touch flag, so a window built without that flag does not
            // take key input such as the back key.
            popupWindow.setFocusable(mOutsideTouchable);
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            if (mListener != null) {
                // The width passed on is the configured value, not a measured one: without
                // setWidthAndHeight the listener gets WRAP_CONTENT, which is -2.
                mListener.getChildView(mView, mWidth);
            }
            return popupWindow;
        }
    }
}

package com.melrelor.zhaizhuanke.utils;

import android.content.Context;

import com.melrelor.zhaizhuanke.base.BaseApplication;

public class ScreenUtils {
    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDpNum(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}

/*
 * Registers a push alias, skipping blank ones and giving each call the next number from a static
 * counter.
 */
package com.melrelor.zhaizhuanke.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的小工具
 */
public class JpushUtil {
    /**
     * Used and then incremented, so the first call sends 1 and the second sends 2.
     */
    private static int sequence = 1;

    /**
     * 登录后用手机号作推送别名
     */
    public static void setJpushAlias(Context context, String alias) {
        if (isEmpty(alias)) {
            return;
        }
        JPushInterface.setAlias(context, sequence++, alias);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

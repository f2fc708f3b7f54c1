/*
 * Lets WebView JavaScript call showToast, which shows the given text as a short toast using the
 * context passed to the constructor.
 */
package com.melrelor.zhaizhuanke.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JavaApiInterface {
    // 上下文
    private Context mContext;

    public JavaApiInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}

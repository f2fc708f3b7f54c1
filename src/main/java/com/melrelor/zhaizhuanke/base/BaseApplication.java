/*
 * Sets up shared services once at app start: it keeps the application context in a static field
 * for getContext, replaces the VM StrictMode policy, creates and registers the WeChat API object
 * held in Constans, starts JPush, and starts the Alibaba trade SDK asynchronously, only logging
 * its outcome.
 */
package com.melrelor.zhaizhuanke.base;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wandongli.lvlaila.Constans;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // 分享和安装都用 Uri.fromFile 交出文件
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Stored in a static field of Constans, so other code reads it from there once this has
        // run.
        Constans.wx_api = WXAPIFactory.createWXAPI(this, Constans.APP_ID, true);
        Constans.wx_api.registerApp(Constans.APP_ID);
        JPushInterface.init(this);
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.d("AlibcTradeSDK", "init");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("AlibcTradeSDK", code + " " + msg);
            }
        });
    }
}

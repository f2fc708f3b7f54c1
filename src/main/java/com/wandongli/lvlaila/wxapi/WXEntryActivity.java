/*
 * Receives WeChat SDK callbacks: every intent, from onCreate or onNewIntent, is handed to
 * Constans.wx_api, which must already be set and which calls back onReq or onResp. The activity
 * finishes after either callback or when the intent isn't handled. Only a successful SendAuth
 * response posts an event, number 3, carrying the auth code.
 */
package com.wandongli.lvlaila.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.wandongli.lvlaila.Constans;

/**
 * 微信回调：登录授权成功后把 code 以事件 3 交给登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        if (!Constans.wx_api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBusUtil.sendEvent(new Event<>(3, ((SendAuth.Resp) baseResp).code));
        }
        finish();
    }
}

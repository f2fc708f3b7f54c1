/*
 * Handles WeChat pay callbacks the same way as the login callback: intents go to Constans.wx_api,
 * and the activity finishes after onReq, after onResp or on an unhandled intent.
 */
package com.wandongli.lvlaila.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.wandongli.lvlaila.Constans;

/**
 * 微信支付回调：成功发事件 20，出错 21，取消 22
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent.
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
        // Responses of other types post nothing; a pay response posts 20 on ERR_OK, 22 on user
        // cancel and 21 for any other code, each carrying the code so listeners can tell errors
        // apart.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBusUtil.sendEvent(new Event<>(20, baseResp.errCode));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBusUtil.sendEvent(new Event<>(22, baseResp.errCode));
            } else {
                EventBusUtil.sendEvent(new Event<>(21, baseResp.errCode));
            }
        }
        finish();
    }
}

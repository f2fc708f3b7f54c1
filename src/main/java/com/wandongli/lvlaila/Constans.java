/*
 * Holds the WeChat app id and the IWXAPI that both callback activities use.
 */
package com.wandongli.lvlaila;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constans {
    // 微信开放平台 AppID
    public static final String APP_ID = "WECHAT_APP_ID";
    public static IWXAPI wx_api;
}

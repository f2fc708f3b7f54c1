/*
 * Callback pair receiving either a failure or an OkHttp Response.
 */
package com.melrelor.zhaizhuanke.listener;

import okhttp3.Response;

public interface NetCallBack {
    void onFail();

    void onSucess(Response response);
}

/*
 * Requests a verification code for a phone number and runs the resend countdown for the phone
 * login screen. The code request posts the number as JSON. On a success code it writes the
 * registration and region-submitted results into static flags on PhoneLoginActivity, and asks the
 * presenter to show the address step when no region has been chosen. The countdown is driven by a
 * main-looper Handler that reposts itself every second and reports each value to the most recently
 * stored presenter. stopCount halts the countdown.
 */
package com.melrelor.zhaizhuanke.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.contract.PhoneLoginContract;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.presenter.PhoneLoginPresenter;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.PhoneLoginActivity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class PhoneLoginModel implements PhoneLoginContract.Model {

    /**
     * Seconds left in the countdown; it counts down from 60 and is restored to 60 once a run
     * reaches zero.
     */
    private int countNum = 60;
    /**
     * Once stopCount sets this, the handler stops scheduling further ticks.
     */
    private boolean isStopCount = false;
    private final static int STC = 0;
    /**
     * Each public method stores the presenter here; the countdown handler reports through it and
     * skips reporting while it is null.
     */
    private PhoneLoginPresenter phoneLoginPresenter = null;

    @Override
    public void getPhoneCode(PhoneLoginPresenter phoneLoginPresenter, String phoneCode) {

        this.phoneLoginPresenter = phoneLoginPresenter;

        String url = Constantce.testbaseUrl + "app/security/captcha";

        HashMap<String, String> map = new HashMap();
        map.put("mobile", phoneCode);

        String jsonStr = JsonUtil.getJsonStr(map);
        NetWorkManager.postHttpData(jsonStr, url, new NetCallBack() {

            @Override
            public void onSucess(Response response) {

                String string = null;

                try {
                    string = response.body().string();

                    Log.d("getPhoneCode",string);

                    BaseBean baseBean = JSON.parseObject(string, BaseBean.class);
                    if (baseBean.getCode().equals("0000")) {

                        // The data field is parsed again as a JSON object; an isExist of 0 means
                        // the number has no account.
                        int isExistStatus = JSON.parseObject(baseBean.getData().toString()).getIntValue("isExist");
                        if (isExistStatus == 0) {
                            //没注册
                            PhoneLoginActivity.isRegister = false;
                        } else {
                            //已经注册过，需要判断是否已经填写了地区
                            PhoneLoginActivity.isRegister = true;
                            String regionChosed = JSON.parseObject(baseBean.getData().toString()).getString("regionChosed");
                            // A regionChosed of "0" means no region has been chosen yet; an empty
                            // or absent value counts as submitted.
                            if (!TextUtils.isEmpty(regionChosed) && regionChosed.equals("0")) {
                                //没填地区
                                PhoneLoginActivity.isAddrSubmit = false;
                                phoneLoginPresenter.showAddr();
                            } else {
                                PhoneLoginActivity.isAddrSubmit = true;
                            }
                        }

                    } else if (baseBean.getCode().equals("999999")) {
                        // Response codes other than "0000" and "999999" change no flags and notify
                        // nothing.
                        phoneLoginPresenter.onCodeFail();
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    @Override
    public void login(PhoneLoginPresenter phoneLoginPresenter,String userId, String pass, String desc) {
        this.phoneLoginPresenter = phoneLoginPresenter;
    }

    @Override
    public void initArea(PhoneLoginPresenter phoneLoginPresenter) {
        this.phoneLoginPresenter = phoneLoginPresenter;
    }

    @Override
    public void startCount(PhoneLoginPresenter phoneLoginPresenter) {
        this.phoneLoginPresenter = phoneLoginPresenter;
        // Fires the first tick at once; later ticks follow every 1000 ms.
        timeHandler.sendEmptyMessage(STC);
    }

    @Override
    public void stopCount() {
        isStopCount = true;
        timeHandler.removeCallbacksAndMessages(null);
    }

    //验证码倒计时，每秒更新一次，归零后重置为60
    private Handler timeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STC) {

                if (phoneLoginPresenter != null) {
                    // Trace: the first tick reports 60 and leaves 59. Later ticks report 59 down
                    // to 1. The tick at 0 reports finished, resets the count to 60 and posts no
                    // further tick.
                    if (countNum == 0) {
                        phoneLoginPresenter.setCount(true, 0);
                        removeMessages(STC);
                        countNum = 60;
                        return;
                    } else {
                        phoneLoginPresenter.setCount(false, countNum);
                        countNum--;
                    }
                }

                // Clearing pending ticks first keeps a single tick queued, so a repeated
                // startCount does not start a second chain running in parallel.
                removeMessages(STC);
                if (!isStopCount) {
                    timeHandler.sendEmptyMessageDelayed(STC, 1000);
                }

            }
        }
    };
}

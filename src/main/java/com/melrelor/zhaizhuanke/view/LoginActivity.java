/*
 * Login screen offering WeChat login, phone login, a back button and a privacy agreement link. The
 * WeChat button only sends an auth request through the SDK. The resulting code arrives later as an
 * EventBus event and is posted with the push registration id to the wechatLogin endpoint.
 * Depending on the server's code, the response either sends the user on to PhoneLoginActivity, or
 * stores the token and user data in Constantce static fields and preferences, sets a push alias
 * and closes this screen.
 */
package com.melrelor.zhaizhuanke.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.contract.LoginContract;
import com.melrelor.zhaizhuanke.jpush.JpushUtil;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wandongli.lvlaila.Constans;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {
    private TextView tv_title;
    private Button bt_wxlogin;
    private Button bt_phonelogin;
    private LinearLayout ll_bottom;
    private TextView tv_userxieyi;
    private ImageView im_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#e6bf80"));
        StatusUtil.setSystemStatus(this, true, true);
        // Must follow setContentView, because findViewById only searches the layout already
        // inflated.
        initView();
    }

    /**
     * tv_title and ll_bottom are only looked up here; the four clickable views all route to
     * onClick.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_wxlogin = (Button) findViewById(R.id.bt_wxlogin);
        bt_phonelogin = (Button) findViewById(R.id.bt_phonelogin);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_userxieyi = (TextView) findViewById(R.id.tv_userxieyi);
        bt_wxlogin.setOnClickListener(this);
        bt_phonelogin.setOnClickListener(this);
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_userxieyi.setOnClickListener(this);

    }

    /**
     * These LoginContract.View callbacks are empty; login is driven by onClick and postWxCode
     * instead.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onSucess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_wxlogin:
                // The auth result does not come back here; it arrives asynchronously as an event
                // with code 3, handled in onEventReceived.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                Constans.wx_api.sendReq(req);
                break;
            case R.id.bt_phonelogin:
                // The static LoginType is set to 1 before the start, while the WeChat path below
                // sets 0, so the field records which route opened the phone screen.
                PhoneLoginActivity.LoginType = 1;
                Intent intent = new Intent();
                intent.setClass(this, PhoneLoginActivity.class);
                startActivity(intent);
                // Finishing here means pressing back on the phone screen does not return to this
                // one.
                finish();
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_userxieyi:
                //隐私协议
                Intent xieyiit = new Intent();
                xieyiit.setClass(this, WebloadActivity.class);
                xieyiit.putExtra("url", Constantce.testbaseUrl + "app/home/statement");
                xieyiit.putExtra("webTitle", "隐私协议");
                startActivity(xieyiit);
                break;

        }
    }

    /**
     * Returns true; onEventReceived only receives events while this activity is registered with
     * the EventBus.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Runs on the main thread; only code 3 is handled, and its data is cast to String, so any
     * other payload type would throw ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        switch (event.getCode()) {
            case 3:
                String wxCode = (String) event.getData();

                postWxCode(wxCode);
                break;
            default:
                break;
        }
    }

    private void postWxCode(final String wxCode) {
        // The code is saved under userInfo/wxCode before the request, so it stays stored even if
        // the request fails.
        Utils.save(LoginActivity.this, "userInfo", "wxCode", wxCode);
        String postUrl = Constantce.testbaseUrl + "app/security/wechatLogin";
        JSONObject json = new JSONObject();
        try {
            json.put("code", wxCode);
            // A JSONException is only logged, and the request still goes out with whatever keys
            // were already put.
            json.put("registrationId", Constantce.regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkManager.postHttpData(LoginActivity.this, json.toString(), postUrl, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body can be read only once; an IOException while reading is just logged,
                    // and nothing else happens.
                    String wxResp = response.body().string();
                    final BaseBean baseBean = JSON.parseObject(wxResp, BaseBean.class);
                    // UI work and navigation are wrapped in runOnUiThread, so they run on the main
                    // thread whichever thread delivers the callback.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Server code 400106 sends the user to phone login with LoginType 0;
                            // any code other than this and 0000 leaves the screen unchanged.
                            if (baseBean.getCode().equals("400106")) {
                                PhoneLoginActivity.LoginType = 0;
                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this, PhoneLoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (baseBean.getCode().equals("0000")) {

                                // The data field is turned back into a string with toString and
                                // parsed a second time into LoginRespBean.
                                LoginRespBean loginBean = JSON.parseObject(baseBean.getData().toString(), LoginRespBean.class);
                                Constantce.appToken = loginBean.getZZKLVToken();
                                Constantce.loginRespBean = loginBean;
                                Constantce.isLogined = true;
                                // The static fields last only as long as the process, so the raw
                                // data is also stored under userInfo/userMsg.
                                Utils.save(LoginActivity.this, "userInfo", "userMsg", baseBean.getData().toString());
                                JpushUtil.setJpushAlias(LoginActivity.this, Constantce.loginRespBean.getMobile());
                                finish();
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored: no message is shown, and the screen stays as it is.
            @Override
            public void onFail() {

            }
        });
    }
}

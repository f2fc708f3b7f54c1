/*
 * Shows the signed-in user's profile (avatar, nickname, sex, region, mobile, WeChat id) and
 * switches the AlibcLogin authorization on or off. initView fills the rows from
 * Constantce.loginRespBean and copies the editable values into the public static fields, which act
 * as shared state with the edit screens opened from onClick. On each resume, if isUpdata is set,
 * setUserInfoData posts those static values to the server and, on a "0000" reply, writes them back
 * into loginRespBean and redraws the rows. The im_IsTbLogin icon mirrors isTbLogin, which onResume
 * resyncs from AlibcLogin and the login/logout callbacks update.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.widget.CircleImageView;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class SettingActivity1 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity1";
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_headset, rl_usernameset, rl_sexset, rl_wxset, rl_title_bar,rl_getgoodsaddr;
    private CircleImageView im_settingHead;
    private TextView tv_username, tv_setingsex, tv_areaset, tv_phoneset, tv_wechatset;
    private ImageView im_IsTbLogin;
    /**
     * Decides whether a tap on im_IsTbLogin starts login or logout; every place that changes it
     * also swaps the icon, so the two stay in step.
     */
    private boolean isTbLogin=false;

    public static String nickname; //昵称
    public static String headImg; //头像
    /**
     * -1 means no value loaded yet; it is replaced in initView only when loginRespBean is
     * non-null.
     */
    public static int sex =-1;   //性别（1-男，2-女）
    public static String wechatId; //微信号
    /**
     * When true at onResume, setUserInfoData is called. It is cleared as soon as the response body
     * is read, whatever the reply code, while onFail leaves it set so the next resume sends the
     * update again.
     */
    public static boolean isUpdata; //是否修改了头像，昵称，微信等数据
    private RelativeLayout rl_areaset;
    private RelativeLayout rl_phoneset;
    private ImageView im_sexsetnext;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lay1);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));//0即表示完全透明
        StatusUtil.setSystemStatus(this, false, true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the login check and sends the static fields as they stand, so edits made on
        // another screen are saved when the user comes back here.
        if (isUpdata){
            setUserInfoData();
        }
        // Read again on every resume so isTbLogin and the icon match the AlibcLogin session even
        // if it changed while this screen was paused.
        boolean isLogin = AlibcLogin.getInstance().isLogin();
        if (isLogin){
            isTbLogin = true;
            im_IsTbLogin.setImageResource(R.mipmap.im_ischoose_bg);
        }else {
            isTbLogin = false;
            im_IsTbLogin.setImageResource(R.mipmap.im_defaultchoose_bg);
        }
    }

    private void initView() {
        rl_getgoodsaddr = (RelativeLayout) findViewById(R.id.rl_getgoodsaddr);
        rl_getgoodsaddr.setOnClickListener(this);
        tv_setingsex = (TextView) findViewById(R.id.tv_setingsex);
        im_settingHead = (CircleImageView) findViewById(R.id.im_settingHead);
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundResource(R.color.white);
        tv_title.setText("设置");
        rl_headset = (RelativeLayout) findViewById(R.id.rl_headset);
        tv_username = (TextView) findViewById(R.id.tv_username);
        rl_usernameset = (RelativeLayout) findViewById(R.id.rl_usernameset);
        im_sexsetnext = (ImageView) findViewById(R.id.im_sexsetnext);
        rl_sexset = (RelativeLayout) findViewById(R.id.rl_sexset);
        tv_areaset = (TextView) findViewById(R.id.tv_areaset);
        rl_areaset = (RelativeLayout) findViewById(R.id.rl_areaset);
        tv_phoneset = (TextView) findViewById(R.id.tv_phoneset);
        rl_phoneset = (RelativeLayout) findViewById(R.id.rl_phoneset);
        tv_wechatset = (TextView) findViewById(R.id.tv_wechatset);
        rl_wxset = (RelativeLayout) findViewById(R.id.rl_wxset);
        im_IsTbLogin = (ImageView) findViewById(R.id.im_IsTbLogin);

        // With no login data the rows keep their layout defaults and the static fields keep
        // whatever they held before, so sex stays -1 on a first run.
        if (Constantce.loginRespBean != null){
            //设置数据
            Glide.with(this)
                    .load(Constantce.picBase + Constantce.loginRespBean.getHeadImg())
                    .error(R.mipmap.im_roundicon)
                    //圆形转换
                    .transform(new GlideCircleTransform(this))
                    .into(im_settingHead);
            tv_username.setText(Constantce.loginRespBean.getNickname());
            // Only 1 shows "男"; every other value, such as 2, 0 or -1, shows "女".
            tv_setingsex.setText(Constantce.loginRespBean.getSex() == 1?"男":"女");
            tv_areaset.setText(Constantce.loginRespBean.getRegion());
            tv_phoneset.setText(Constantce.loginRespBean.getMobile());
            tv_wechatset.setText(Constantce.loginRespBean.getWechatId());
            // Seeds the shared fields so a later setUserInfoData also resends the fields the user
            // did not edit.
            nickname = Constantce.loginRespBean.getNickname();
            headImg = Constantce.loginRespBean.getHeadImg();
            sex = Constantce.loginRespBean.getSex();
            wechatId = Constantce.loginRespBean.getWechatId();
        }
        // rl_areaset and rl_phoneset get no listener, so region and mobile are display only here.
        im_back.setOnClickListener(this);
        rl_headset.setOnClickListener(this);
        rl_usernameset.setOnClickListener(this);
        rl_sexset.setOnClickListener(this);
        rl_wxset.setOnClickListener(this);
        im_IsTbLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_headset:
                Intent intent1=new Intent();
                intent1.setClass(SettingActivity1.this, HeadImageActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_usernameset:
                Intent intent2=new Intent();
                intent2.setClass(SettingActivity1.this, NiNameActivity.class);
                // NiNameActivity serves both the nickname row and the WeChat row; the "nameType"
                // extra ("NiName" or "WxName") tells it which value to edit.
                intent2.putExtra("nameType","NiName");
                startActivity(intent2);
                break;
            case R.id.rl_sexset:
                Intent intent3=new Intent();
                intent3.setClass(SettingActivity1.this, SetSexActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_wxset:
                Intent intent4=new Intent();
                intent4.setClass(SettingActivity1.this, NiNameActivity.class);
                intent4.putExtra("nameType","WxName");
                startActivity(intent4);
                break;
            case R.id.rl_getgoodsaddr:
                Intent intent5=new Intent();
                intent5.setClass(SettingActivity1.this, EditGoodsAddrListActivity.class);
                startActivity(intent5);
                break;
            case R.id.im_IsTbLogin:
                // Uses the cached isTbLogin, not a fresh AlibcLogin query, so the action follows
                // what the icon shows.
                if (!isTbLogin){
                    //走登录授权流程
                    login();
                }else {
                    //走登出流程
                    logout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取淘宝授权
     */
    private void getTbAuth() {
        // Posts an empty body. Reply code "400205" means the account is already bound: it sets
        // Constantce.isCanGoShop and checks the icon. Code "0000" reads "path" from data and opens
        // it in WebloadActivity. Other codes are ignored.
        String getTbAuthUrl = Constantce.testbaseUrl + "app/tb/tbAuth/tbAuthPath";

        NetWorkManager.postHttpData(this, "", getTbAuthUrl, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String tbAuthStr = response.body().string();
                    Log.d("getTbAuth",tbAuthStr);
                    BaseBean tbAuthBean = JSON.parseObject(tbAuthStr, BaseBean.class);
                    // The Toast and view changes go through runOnUiThread because views may only
                    // be touched on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tbAuthBean.getCode().equals("400205")){
                                Toast.makeText(SettingActivity1.this, "当前账号已绑定淘宝账号", Toast.LENGTH_SHORT).show();
                                Constantce.isCanGoShop = true;
                                im_IsTbLogin.setImageResource(R.mipmap.im_ischoose_bg);
                            }else if (tbAuthBean.getCode().equals("0000")){
                                // data is turned back into JSON text with toString and parsed
                                // again so that its "path" string can be read.
                                String tbPath = JSON.parseObject(tbAuthBean.getData().toString()).getString("path");
                                Log.d("tbPath",tbPath);
                                Intent intent = new Intent();
                                intent.setClass(SettingActivity1.this, WebloadActivity.class);
                                intent.putExtra("webTitle","淘宝授权登录");
                                intent.putExtra("url",tbPath);
                                startActivity(intent);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 修改个人信息
     */
    private void setUserInfoData() {
        // Only non-empty values go into the body. For example nickname "abc", headImg null, sex 2
        // and wechatId "" give {nickname:"abc", sex:"2"}. sex is turned into text first, so -1
        // becomes "-1".
        String setUserInfoUrl = Constantce.testbaseUrl + "app/user/userMain/updateUser";
        Map<String, Object> setUserInfoMap = new HashMap<>();
        if (!TextUtils.isEmpty(nickname)){
            setUserInfoMap.put("nickname",nickname);
        }
        if (!TextUtils.isEmpty(headImg)){
            setUserInfoMap.put("headImg",headImg);
        }
        if (!TextUtils.isEmpty(sex+"")){
            setUserInfoMap.put("sex",sex+"");
        }
        if (!TextUtils.isEmpty(wechatId)){
            setUserInfoMap.put("wechatId",wechatId);
        }
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(setUserInfoMap), setUserInfoUrl, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String setUserInfoStr = response.body().string();
                    Log.d("setUserInfoData",setUserInfoStr);
                    // Cleared before the reply code is checked, so a rejected update is not sent
                    // again on the next resume.
                    isUpdata = false;
                    BaseBean setUserInfoBean = JSON.parseObject(setUserInfoStr, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (setUserInfoBean.getCode().equals("0000")){
                                Toast.makeText(SettingActivity1.this, "资料修改成功", Toast.LENGTH_SHORT).show();
                                Constantce.loginRespBean.setNickname(nickname);
                                Constantce.loginRespBean.setSex(sex);
                                Constantce.loginRespBean.setWechatId(wechatId);
                                //设置数据
                                Glide.with(SettingActivity1.this)
                                        .load(Constantce.picBase + Constantce.loginRespBean.getHeadImg())
                                        .error(R.mipmap.im_roundicon)
                                        //圆形转换
                                        .transform(new GlideCircleTransform(SettingActivity1.this))
                                        .into(im_settingHead);
                                tv_username.setText(Constantce.loginRespBean.getNickname());
                                tv_setingsex.setText(Constantce.loginRespBean.getSex() == 1?"男":"女");
                                tv_areaset.setText(Constantce.loginRespBean.getRegion());
                                tv_phoneset.setText(Constantce.loginRespBean.getMobile());
                                tv_wechatset.setText(Constantce.loginRespBean.getWechatId());
                            }else if (setUserInfoBean.getCode().equals("400101")){
                                Intent intent = new Intent();
                                intent.setClass(SettingActivity1.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 授权登录。
     */
    public void login() {
        // Opens the AlibcLogin login UI. A failure forces isTbLogin and the icon back to the
        // logged-out state, so the next tap tries to log in again.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String userId, String openSid) {
                Toast.makeText(SettingActivity1.this, "授权成功 ", Toast.LENGTH_LONG).show();
                Log.i(TAG, "获取淘宝用户信息: " + AlibcLogin.getInstance().getSession());
                isTbLogin = true;
                im_IsTbLogin.setImageResource(R.mipmap.im_ischoose_bg);
            }

            @Override
            public void onFailure(int loginFailcode, String errMsg) {
                Toast.makeText(SettingActivity1.this, "授权失败 ", Toast.LENGTH_LONG).show();
                isTbLogin = false;
                im_IsTbLogin.setImageResource(R.mipmap.im_defaultchoose_bg);
            }
        });
    }
    /**
     * 退出登录
     */
    public void logout() {
        // A failed logout puts the icon back to checked and sets isTbLogin, so the next tap tries
        // to log out again.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                Log.d("logout",loginResult+" "+openId+" "+nickName);
                Toast.makeText(SettingActivity1.this,"退出授权成功",Toast.LENGTH_SHORT).show();
                isTbLogin = false;
                im_IsTbLogin.setImageResource(R.mipmap.im_defaultchoose_bg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(SettingActivity1.this,"退出授权失败 "+code+msg,Toast.LENGTH_SHORT).show();
                isTbLogin = true;
                im_IsTbLogin.setImageResource(R.mipmap.im_ischoose_bg);
            }
        });
    }
}

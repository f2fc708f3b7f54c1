package com.melrelor.zhaizhuanke.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.contract.PhoneLoginContract;
import com.melrelor.zhaizhuanke.jpush.JpushUtil;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.presenter.PhoneLoginPresenter;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.RegexUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.widget.KeyboardLayout;
import com.melrelor.zhaizhuanke.widget.keyboard.SoftKeyInputHidWidget;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * Acts as the presenter's view: the presenter calls back into setCount and onCodeFail, while login
 * and registration requests are made directly from this class.
 */
public class PhoneLoginActivity extends BaseActivity implements PhoneLoginContract.View, View.OnClickListener {
    private ImageView im_back;
    private TextView tv_title;
    private EditText et_phonenum, et_codenum, et_invideCode;
    private TextView tv_getCode, tv_getInvideCode, tv_choosearea, bt_choosearea;
    private Button bt_phonelogin, bt_phonemorelogin;
    /**
     * True only while the trimmed phone has exactly 11 characters and the trimmed code has 4 or 6.
     * Both field watchers recompute it, and submit refuses to continue while it is false.
     */
    private boolean isCanLogin = false;
    private AddressPicker picker;
    /**
     * Copied from the fields in submit just before routing; wxRegister and phoneRegister send
     * these copies rather than re-reading the fields.
     */
    private String mobile, captcha;
    /**
     * Written only by the picker when isAddAddr is false. They stay 0 if no region was picked, and
     * those zeros are what the register requests send.
     */
    private long provinceId, cityId, areaId;
    private KeyboardLayout login_rootlay;
    private LinearLayout phone_login_morelay, ll_phonelogin_lay;
    /**
     * Static, so it outlives one instance. True means the invite-code and region panel is showing,
     * and submit then registers instead of logging in. onDestroy resets it.
     */
    public static boolean isShowMore = false;
    /**
     * When false, submit opens the extra panel instead of calling the server.
     */
    public static boolean isRegister = true;
    /**
     * Cleared when a code request starts; set again by setCount when the countdown ends, or by
     * onDestroy. It blocks repeated code requests while the countdown runs.
     */
    public static boolean isCodeCanClick = true;
    /**
     * Set from the addUserAddr result. When false, a phone login reopens the region picker instead
     * of calling phoneLogin.
     */
    public static boolean isAddrSubmit = true;
    /**
     * Also picks the title and button text in initView, and the endpoint that submit uses.
     */
    public static int LoginType = 1;//0是微信登录 其他是手机登录
    private ScrollView login_scroll;
    /**
     * When true, a picked region is posted at once through addUserAddr instead of being kept in
     * the id fields.
     */
    private boolean isAddAddr=false;//是否添加新地址
    /**
     * Becomes true after the first pick. The invite-code watcher shows the active button
     * background only when this is true and the invite field is non-empty.
     */
    private boolean isAddrInit=false;
    /**
     * Created at the end of initView; onClick checks it for null before using it.
     */
    private PhoneLoginPresenter phoneLoginPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonelogin_lay);
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#583921"));
        StatusUtil.setSystemStatus(this, false, true);
        // initView must run first: setting the invite text below fires its watcher, and that
        // watcher touches bt_phonemorelogin, which initView assigns.
        initView();
        // Above API 11 the content ClipboardManager is used; otherwise the older text
        // ClipboardManager, which only exposes plain text.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Each step is null-checked, so an empty clipboard or a clip without text leaves the
            // invite field untouched.
            if (copy.getPrimaryClip() != null && copy.getPrimaryClip().getItemAt(0) != null && copy.getPrimaryClip().getItemAt(0).getText() != null) {
                String clipText = copy.getPrimaryClip().getItemAt(0).getText().toString();
                if (clipText.contains("invitedCode_")) {
                    // Drops as many leading characters as the marker has (12). For the clip
                    // "invitedCode_AB12" the field gets "AB12".
                    String text = clipText.substring("invitedCode_".length(), clipText.length());
                    et_invideCode.setText(text);
                }
            }
        } else {
            android.text.ClipboardManager copy = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (copy.getText() != null) {
                String clipText = copy.getText().toString();
                if (clipText.contains("invitedCode_")) {
                    String text = clipText.substring("invitedCode_".length(), clipText.length());
                    et_invideCode.setText(text);
                }
            }

        }
    }

    @Override
    public void onCodeSucess(String code) {

    }

    @Override
    public void onLoginSucess() {

    }

    @Override
    public void onLoginFail() {

    }

    @Override
    public void onCodeFail() {
        // Wrapped in runOnUiThread so the toast is shown on the main thread whatever thread the
        // presenter calls from. The message says SMS sending failed because this number went over
        // five messages.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PhoneLoginActivity.this, "短信发送失败!!同一手机号验证码短信发送超出5条", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initArea(String msg) {

    }

    /**
     * Called by the presenter on each countdown tick. It sets view text directly, so it has to run
     * on the main thread.
     */
    @Override
    public void setCount(boolean isEnd, int count) {
        if (isEnd) {
            // At the end the label changes to a retry prompt and code requests are allowed again.
            tv_getCode.setText("重新获取");
            isCodeCanClick = true;
        } else {
            // Shows the seconds left; for example, a count of 42 shows "42s".
            tv_getCode.setText(count + "s");
        }
    }

    @Override
    public void onAreaFail() {

    }


    /**
     * Marks the next pick for immediate upload, then fetches the region tree; the picker opens
     * only once that data arrives.
     */
    @Override
    public void showChoose() {
        isAddAddr=true;
        getAddrData();
    }

    /**
     * Builds a new picker on every call from the province list that getAddrData fetched.
     */
    private void showAddr(ArrayList<Province> datas)
    {

        picker = new AddressPicker(PhoneLoginActivity.this, datas);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        // The three weights add up to 1, giving the province column a quarter of the width and the
        // city and district columns the rest in equal parts.
        picker.setColumnWeight(0.25f,0.375f,0.375f);
        // Opens on a fixed default province, city and district.
        picker.setSelectedItem("广东省","广州市","天河区");
        picker.setOnAddressPickListener(new AddressPicker.Callback() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Set before the branch, so either path counts as a pick for the invite-code
                // watcher.
                isAddrInit=true;
                if(isAddAddr)
                {
                    // Ids arrive as objects and are parsed through toString. An id that is not
                    // numeric makes Long.parseLong throw NumberFormatException.
                    addUserAddr(Long.parseLong(province.getId().toString()), Long.parseLong(city.getId().toString()), Long.parseLong(county.getId().toString()));
                }else {
                    // Only the district name is shown. The three ids are kept for wxRegister or
                    // phoneRegister.
                    tv_choosearea.setText(county.getName());
                    provinceId=Long.parseLong(province.getId().toString());
                    cityId=Long.parseLong(city.getId().toString());
                    areaId=Long.parseLong(county.getId().toString());
                }
            }

            @Override
            public void onAddressInitFailed() {
            }
        });
        picker.show();
    }



    private void initView() {
        login_scroll = (ScrollView) findViewById(R.id.login_scroll);
        // Runs 100 ms later, after onCreate has returned. It scrolls to the bottom plus the
        // status-bar height so the input area is in view.
        login_scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                login_scroll.smoothScrollTo(0, login_scroll.getBottom() + SoftKeyInputHidWidget.getStatusBarHeight(PhoneLoginActivity.this));// 改变滚动条的位置
            }
        }, 100);
        login_rootlay = (KeyboardLayout) findViewById(R.id.login_rootlay);
        // Whenever the soft keyboard opens, the scroll view is moved to the bottom again so the
        // focused field is not hidden.
        login_rootlay.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                Log.e("onKeyboardStateChanged", "isActive:" + isActive + " keyboardHeight:" + keyboardHeight);
                if (isActive) {
                    scrollToBottom();
                }
            }
        });
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setImageResource(R.mipmap.white_back_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_codenum = (EditText) findViewById(R.id.et_codenum);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        bt_phonelogin = (Button) findViewById(R.id.bt_phonelogin);
        phone_login_morelay = (LinearLayout) findViewById(R.id.phone_login_morelay);
        tv_choosearea = (TextView) findViewById(R.id.tv_choosearea);
        bt_choosearea = (TextView) findViewById(R.id.bt_choosearea);
        et_invideCode = (EditText) findViewById(R.id.et_invideCode);
        et_invideCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The extra-panel button looks active only when a region has been picked and the
                // invite code is non-blank. This check runs only when the invite text changes, not
                // when a region is picked.
                if(!isAddrInit||et_invideCode.getText().toString().trim().equals("")){
                    bt_phonemorelogin.setBackgroundResource(R.mipmap.im_phonelogin_btbg);
                }else {
                    bt_phonemorelogin.setBackgroundResource(R.mipmap.im_canlogin_bg);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_getInvideCode = (TextView) findViewById(R.id.tv_getInvideCode);
        bt_phonemorelogin = (Button) findViewById(R.id.bt_phonemorelogin);
        ll_phonelogin_lay = (LinearLayout) findViewById(R.id.ll_phonelogin_lay);
        // Uses the same check as the code watcher, so the flag is rebuilt from both fields
        // whichever one changes.
        et_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code length is checked first. For example, code "1234" with an 11-character
                // phone sets isCanLogin true; code "12345" sets it false whatever the phone holds.
                if (et_codenum.getText().toString().trim().length() != 4&&et_codenum.getText().toString().trim().length() != 6) {
                    bt_phonelogin.setBackgroundResource(R.mipmap.im_phonelogin_btbg);
                    isCanLogin = false;
                } else {
                    if (et_phonenum.getText().toString().trim().length() == 11) {
                        bt_phonelogin.setBackgroundResource(R.mipmap.im_canlogin_bg);
                        isCanLogin = true;
                    } else {
                        bt_phonelogin.setBackgroundResource(R.mipmap.im_phonelogin_btbg);
                        isCanLogin = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_codenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone watcher: code length 4 or 6, and phone length exactly 11.
                if (et_codenum.getText().toString().trim().length() != 4&&et_codenum.getText().toString().trim().length() != 6) {
                    bt_phonelogin.setBackgroundResource(R.mipmap.im_phonelogin_btbg);
                    isCanLogin = false;
                } else {
                    if (et_phonenum.getText().toString().trim().length() == 11) {
                        bt_phonelogin.setBackgroundResource(R.mipmap.im_canlogin_bg);
                        isCanLogin = true;
                    } else {
                        bt_phonelogin.setBackgroundResource(R.mipmap.im_phonelogin_btbg);
                        isCanLogin = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // LoginType 1 shows the plain phone-login title and button; any other value shows the
        // phone-binding title and a confirm button.
        if (LoginType == 1) {
            tv_title.setText("手机登录");
            bt_phonelogin.setText("登录");

        } else {
            tv_title.setText("绑定手机号");
            bt_phonelogin.setText("确认");

        }

        bt_phonemorelogin.setOnClickListener(this);
        bt_phonelogin.setOnClickListener(this);
        tv_getInvideCode.setOnClickListener(this);
        bt_choosearea.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        im_back.setOnClickListener(this);
        phoneLoginPresenter=new PhoneLoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_choosearea:
                getAddrData();
                break;
            case R.id.bt_phonelogin:
                // While isShowMore is true, this button only brings the extra panel back into
                // view; the panel's own button submits.
                if (isShowMore) {
                    ll_phonelogin_lay.setVisibility(View.GONE);
                    phone_login_morelay.setVisibility(View.VISIBLE);
                    tv_title.setText("完善资料");
                } else {
                    submit();
                }
                break;
            case R.id.bt_phonemorelogin:
                submit();
                break;
            case R.id.im_back:
                // With the extra panel open, back returns to the phone panel and clears isShowMore
                // instead of closing the screen.
                if (isShowMore) {
                    phone_login_morelay.setVisibility(View.GONE);
                    ll_phonelogin_lay.setVisibility(View.VISIBLE);
                    if (LoginType == 0) {
                        tv_title.setText("绑定手机号码");
                    } else {
                        tv_title.setText("登录");
                    }
                    isShowMore = false;
                } else {
                    finish();
                }
                break;
            case R.id.tv_getCode:
                //获取验证码
                if(isCodeCanClick&&phoneLoginPresenter!=null){
                    String phoneStr=et_phonenum.getText().toString().trim();
                    if(!TextUtils.isEmpty(phoneStr)&& RegexUtils.isMobileSimple(phoneStr)){
                        // Cleared before the request starts so a second tap during the request
                        // cannot send another code.
                        isCodeCanClick=false;
                        // The countdown starts at once, even if the code request fails later.
                        phoneLoginPresenter.startCount();
                        phoneLoginPresenter.getPhoneCode(phoneStr);
                    }else{
                        Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_getInvideCode:
                //获取邀请码
                et_invideCode.setText("888888");
                break;

        }
    }

    /**
     * Same delayed scroll as in initView; it is used by the keyboard listener.
     */
    private void scrollToBottom() {
        login_scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                login_scroll.smoothScrollTo(0, login_scroll.getBottom() + SoftKeyInputHidWidget.getStatusBarHeight(PhoneLoginActivity.this));// 改变滚动条的位置
            }
        }, 100);
    }

    /**
     * Checks run in order: empty phone, empty code, then the length rule in isCanLogin. Only the
     * first failure is shown.
     */
    private void submit() {
        // validate
        if (TextUtils.isEmpty(et_phonenum.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(et_codenum.getText().toString().trim())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isCanLogin) {
            Toast.makeText(this, "请输入正确的手机号或者验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        mobile = et_phonenum.getText().toString().trim();
        captcha = et_codenum.getText().toString().trim();
        // Routing: with the extra panel showing, WeChat logins call wxRegister and phone logins
        // call phoneRegister. Otherwise, for example, LoginType 1 with isRegister and isAddrSubmit
        // both true calls phoneLogin.
        if (isShowMore) {
            if (LoginType == 0) {
                wxRegister();
            } else {
                phoneRegister();
            }

        } else {
            if (LoginType == 0) {
                // In the WeChat flow, isRegister true binds the phone straight away; false opens
                // the extra panel so registration details can be entered first.
                if (isRegister) {
                    bindWxPhone();
                } else {
                    ll_phonelogin_lay.setVisibility(View.GONE);
                    phone_login_morelay.setVisibility(View.VISIBLE);
                    tv_title.setText("完善资料");
                    isShowMore = true;
                }
            } else {
                if (isRegister) {
                    // A failed region upload sends the user back through the picker before the
                    // login is retried.
                    if (isAddrSubmit) {
                        phoneLogin();
                    }else {
                        getAddrData();
                    }
                } else {
                    ll_phonelogin_lay.setVisibility(View.GONE);
                    phone_login_morelay.setVisibility(View.VISIBLE);
                    tv_title.setText("完善资料");
                    isShowMore = true;
                }

            }
        }

    }

    /**
     * Sends the WeChat code stored under userInfo/wxCode, together with the typed phone and SMS
     * code.
     */
    private void bindWxPhone() {
        String url = Constantce.testbaseUrl + "app/security/wechatBind";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", Utils.getShareValue(this, "userInfo", "wxCode"));
        hashMap.put("mobile", et_phonenum.getText().toString().trim());
        hashMap.put("captcha", et_codenum.getText().toString().trim());
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(hashMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    final String content = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(content)) {
                                BaseBean baseBean = JSON.parseObject(content, BaseBean.class);
                                // Code 400102 shows the invalid-code toast, and 400104 switches to
                                // the extra panel for registration. Any other code takes the
                                // success branch.
                                if (baseBean.getCode().equals("400102")) {
                                    Toast.makeText(PhoneLoginActivity.this, "验证码无效", Toast.LENGTH_SHORT).show();
                                } else if (baseBean.getCode().equals("400104")) {
                                    ll_phonelogin_lay.setVisibility(View.GONE);
                                    phone_login_morelay.setVisibility(View.VISIBLE);
                                    tv_title.setText("完善资料");
                                    isShowMore = true;
                                } else {
                                    Toast.makeText(PhoneLoginActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    String dataStr = JSON.parseObject(content).getString("data");
                                    // The login state is stored and the screen closed only when a
                                    // data field is present, but addJpushId runs either way.
                                    if (!TextUtils.isEmpty(dataStr)) {
                                        LoginRespBean respBean = JSON.parseObject(dataStr, LoginRespBean.class);
                                        Constantce.appToken = respBean.getZZKLVToken();
                                        Constantce.loginRespBean = respBean;
                                        Constantce.isLogined = true;
                                        Utils.save(PhoneLoginActivity.this, "userInfo", "userMsg", dataStr);
                                        JpushUtil.setJpushAlias(PhoneLoginActivity.this, Constantce.loginRespBean.getMobile());
                                        PhoneLoginActivity.this.finish();
                                    }
                                    addJpushId();
                                }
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

    private void phoneLogin() {
        String url = Constantce.testbaseUrl + "app/security/login";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", et_phonenum.getText().toString().trim());
        hashMap.put("captcha", et_codenum.getText().toString().trim());
        // Logs the push registration id that addJpushId sends after a successful login.
        Log.d("phoneloginId", JPushInterface.getRegistrationID(this));
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(hashMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String content = response.body().string();
                    if (!JsonUtil.isJsonStr(content)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PhoneLoginActivity.this, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Parsed before switching threads, so the Runnable only reads the finished
                    // BaseBean.
                    final BaseBean baseBean = JSON.parseObject(content, BaseBean.class);
                    PhoneLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response without a code, or an empty array, does nothing.
                            if (baseBean == null || baseBean.getCode() == null) {
                                return;
                            }
                            if (baseBean.getCode().equals("400102")) {
                                Toast.makeText(PhoneLoginActivity.this, "验证码无效", Toast.LENGTH_SHORT).show();
                            } else if (baseBean.getCode().equals("400104")) {
                                ll_phonelogin_lay.setVisibility(View.GONE);
                                phone_login_morelay.setVisibility(View.VISIBLE);
                                tv_title.setText("完善资料");
                                isShowMore = true;
                            } else if (baseBean.getCode().equals("0000")) {
                                Toast.makeText(PhoneLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                if (baseBean.getData() != null) {
                                    // The data object is turned back into a string and parsed
                                    // again into LoginRespBean; the same string is what gets
                                    // saved.
                                    LoginRespBean respBean = JSON.parseObject(baseBean.getData().toString(), LoginRespBean.class);
                                    Constantce.appToken = respBean.getZZKLVToken();
                                    Constantce.loginRespBean = respBean;
                                    Constantce.isLogined = true;
                                    Utils.save(PhoneLoginActivity.this, "userInfo", "userMsg", baseBean.getData().toString());
                                    JpushUtil.setJpushAlias(PhoneLoginActivity.this, Constantce.loginRespBean.getMobile());
                                    PhoneLoginActivity.this.finish();
                                }
                                addJpushId();
                            } else if (baseBean.getCode().equals("400400")) {
                                Toast.makeText(PhoneLoginActivity.this, "参数有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void wxRegister() {
        String url = Constantce.testbaseUrl + "app/security/wcFirstLogin";
        // Uses an Object map so the region ids are sent as numbers rather than strings.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("captcha", captcha);
        hashMap.put("code", Utils.getShareValue(this, "userInfo", "wxCode"));
        hashMap.put("invitedCode", et_invideCode.getText().toString().trim());
        hashMap.put("province", provinceId);
        hashMap.put("city", cityId);
        hashMap.put("district", areaId);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(hashMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    final String content = response.body().string();
                    // A body that is not JSON ends in a server-error toast, before any parsing is
                    // tried.
                    if (!JsonUtil.isJsonStr(content)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PhoneLoginActivity.this, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    final BaseBean wxRegisterBean = JSON.parseObject(content, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response without a code does nothing.
                            if (wxRegisterBean.getCode() != null) {
                                if (wxRegisterBean.getCode().equals("400102")) {
                                    Toast.makeText(PhoneLoginActivity.this, "验证码无效", Toast.LENGTH_SHORT).show();
                                } else if (wxRegisterBean.getCode().equals("400103")) {
                                    Toast.makeText(PhoneLoginActivity.this, "邀请码无效", Toast.LENGTH_SHORT).show();
                                } else if (wxRegisterBean.getCode().equals("400106")) {
                                } else if (wxRegisterBean.getCode().equals("0000")) {
                                    Toast.makeText(PhoneLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    // The data field is read as a string, then parsed again into
                                    // LoginRespBean.
                                    String dataStr = JSON.parseObject(content).getString("data");
                                    LoginRespBean respBean = JSON.parseObject(dataStr, LoginRespBean.class);
                                    Constantce.appToken = respBean.getZZKLVToken();
                                    Constantce.loginRespBean = respBean;
                                    Constantce.isLogined = true;
                                    Utils.save(PhoneLoginActivity.this, "userInfo", "userMsg", dataStr);
                                    JpushUtil.setJpushAlias(PhoneLoginActivity.this, Constantce.loginRespBean.getMobile());
                                    addJpushId();
                                    PhoneLoginActivity.this.finish();
                                }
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

    private void phoneRegister() {
        String url = Constantce.testbaseUrl + "app/security/register";
        HashMap<String, Object> hashMap = new HashMap<>();
        // Logs the registration values just before they are sent.
        Log.d("phoneRegisterCode", mobile + " " + et_invideCode.getText().toString().trim() + " " + provinceId + " " + cityId + " " + areaId);
        hashMap.put("mobile", mobile);
        hashMap.put("captcha", captcha);
        hashMap.put("invitedCode", et_invideCode.getText().toString().trim());
        hashMap.put("province", provinceId);
        hashMap.put("city", cityId);
        hashMap.put("district", areaId);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(hashMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    final String content = response.body().string();
                    final BaseBean resp = JSON.parseObject(content, BaseBean.class);
                    PhoneLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An invalid code forces LoginType to 1, starts a fresh
                            // PhoneLoginActivity and finishes this one, so the user starts again
                            // from the phone panel.
                            if (resp.getCode().equals("400102")) {
                                Toast.makeText(PhoneLoginActivity.this, "验证码无效,请重新输入", Toast.LENGTH_LONG).show();
                                LoginType = 1;
                                Intent intent = new Intent();
                                intent.setClass(PhoneLoginActivity.this, PhoneLoginActivity.class);
                                startActivity(intent);
                                PhoneLoginActivity.this.finish();
                            } else if (resp.getCode().equals("400103")) {
                                Toast.makeText(PhoneLoginActivity.this, "手机号码已注册", Toast.LENGTH_SHORT).show();
                            } else if (resp.getCode().equals("400105")) {
                                Toast.makeText(PhoneLoginActivity.this, "邀请码无效", Toast.LENGTH_SHORT).show();
                            } else if (resp.getCode().equals("0000")) {
                                Toast.makeText(PhoneLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                String dataStr = JSON.parseObject(content).getString("data");
                                LoginRespBean respBean = JSON.parseObject(dataStr, LoginRespBean.class);
                                Constantce.appToken = respBean.getZZKLVToken();
                                Constantce.loginRespBean = respBean;
                                Constantce.isLogined = true;
                                Utils.save(PhoneLoginActivity.this, "userInfo", "userMsg", dataStr);
                                JpushUtil.setJpushAlias(PhoneLoginActivity.this, Constantce.loginRespBean.getMobile());
                                addJpushId();
                                PhoneLoginActivity.this.finish();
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
     * Posts an empty body. The province list is filled in the callback and handed to showAddr on
     * the main thread.
     */
    private void getAddrData() {
        String url = Constantce.testbaseUrl + "app/security/regionTree";
        final ArrayList<Province> datas = new ArrayList<>();
        NetWorkManager.postHttpData(this, "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String content = response.body().string();
                    BaseBean baseBean = JSON.parseObject(content, BaseBean.class);
                    // The picker opens only on code 0000 with non-null data. Any other reply, or a
                    // failed call, opens nothing.
                    if (baseBean.getCode().equals("0000")) {
                        if (baseBean.getData() != null) {
                            // The tree is parsed into Province objects, which the picker library
                            // uses to build its city and county columns.
                            datas.addAll(JSON.parseArray(baseBean.getData().toString(), Province.class));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAddr(datas);
                                }
                            });

                        }
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failure is only logged; the user gets no feedback.
                Log.d("getAddrData", "Fali999");
            }
        });
    }


    /**
     * Reports this device's push registration id to the server after a login succeeds. The reply
     * is only logged.
     */
    private void addJpushId() {
        String url = Constantce.testbaseUrl + "/app/security/registrationId";
        HashMap<String, String> params = new HashMap<>();
        params.put("registrationId", JPushInterface.getRegistrationID(this));
        // Uses the postHttpData overload without a Context argument.
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    Log.d("addJpushId", response.body().string());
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
     * Uses the phone field's text at call time, so the region is linked to whatever number is
     * typed when the pick is made.
     */
    private void addUserAddr(long provinceCode, long cityCode, long districtCode) {
        String url = Constantce.testbaseUrl + "app/security/choseRegion";
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", et_phonenum.getText().toString().trim());
        params.put("province", provinceCode);
        params.put("city", cityCode);
        params.put("district", districtCode);
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String content = response.body().string();
                    Log.d("addUserAddr", content);
                    final BaseBean baseBean = JSON.parseObject(content, BaseBean.class);
                    PhoneLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 0000 sets isAddrSubmit to true, so the next phone-login submit
                            // goes on to phoneLogin. Any other code makes submit reopen the
                            // picker.
                            if (baseBean.getCode().equals("0000")) {
                                isAddrSubmit = true;
                                Toast.makeText(PhoneLoginActivity.this, "区域添加成功", Toast.LENGTH_SHORT).show();

                            } else {
                                isAddrSubmit = false;
                                Toast.makeText(PhoneLoginActivity.this, "区域添加不成功", Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        // Stops the presenter's countdown and reopens code requests, since isCodeCanClick is
        // static and would otherwise stay blocked for the next instance.
        if(phoneLoginPresenter!=null){
            phoneLoginPresenter.stopCount();
            isCodeCanClick=true;
        }
        // The static panel and region flags go back to their start values. LoginType and
        // isRegister are left as they are.
        isAddAddr=false;
        isShowMore = false;
        isAddrSubmit = true;
        super.onDestroy();
    }
}

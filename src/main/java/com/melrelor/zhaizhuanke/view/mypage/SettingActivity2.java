/*
 * A second settings screen that links to the tutorial, FAQ and about pages, shows the installed
 * version name, checks the server for a newer build and opens a logout confirmation dialog.
 * getVersionUpdata posts to the latest-version endpoint and compares the returned
 * androidVersionNum with the local version code. When the server build is newer it shows
 * VersionUpdataDialog as forced or optional according to isForce. Confirming starts an
 * UpdateService download of androidPath, after the storage permission is granted on Android 6.0
 * and later.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.service.UpdateService;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.widget.dialog.LoginOutTipsDialog;
import com.melrelor.zhaizhuanke.widget.dialog.VersionUpdataDialog;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class SettingActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView im_back,im_newuserlession_tag,im_quest_tag,im_aboutus_tag,im_version_right;
    private TextView tv_title,tv_setVersion;
    private RelativeLayout rl_setnewuser,rl_setquestion,rl_setaboutus,rl_setclearcatch,rl_title_bar;
    private RelativeLayout rl_setversion;
    private ImageView im_version_tag,im_clean_tag;
    private Button bt_quitlogin;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lay2);
        StatusUtil.setUseStatusBarColor(this, 0,Color.parseColor("#ffffff") );//0即表示完全透明
        StatusUtil.setSystemStatus(this, false, true);
        initView();
    }

    private void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设置");
        rl_title_bar =findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(getResources().getColor(R.color.white));
        im_newuserlession_tag = (ImageView) findViewById(R.id.im_newuserlession_tag);
        rl_setnewuser = (RelativeLayout) findViewById(R.id.rl_setnewuser);
        rl_setnewuser.setOnClickListener(this);
        im_quest_tag = (ImageView) findViewById(R.id.im_quest_tag);
        rl_setquestion = (RelativeLayout) findViewById(R.id.rl_setquestion);
        rl_setquestion.setOnClickListener(this);
        im_aboutus_tag = (ImageView) findViewById(R.id.im_aboutus_tag);
        rl_setaboutus = (RelativeLayout) findViewById(R.id.rl_setaboutus);
        rl_setaboutus.setOnClickListener(this);
        im_version_tag = (ImageView) findViewById(R.id.im_version_tag);
        im_version_right = (ImageView) findViewById(R.id.im_version_right);
        tv_setVersion = (TextView) findViewById(R.id.tv_setVersion);
        // The local version name is shown with a "V" in front, so "1.2.0" appears as "V1.2.0".
        tv_setVersion.setText("V"+Utils.getLocalVersionName(SettingActivity2.this));
        rl_setversion = (RelativeLayout) findViewById(R.id.rl_setversion);
        rl_setversion.setOnClickListener(this);
        im_clean_tag = (ImageView) findViewById(R.id.im_clean_tag);
        rl_setclearcatch = (RelativeLayout) findViewById(R.id.rl_setclearcatch);
        rl_setclearcatch.setOnClickListener(this);
        bt_quitlogin = (Button) findViewById(R.id.bt_quitlogin);
        bt_quitlogin.setOnClickListener(this);
        // Checked only once in initView, so the logout button's visibility reflects the login
        // state at creation time.
        if (Constantce.isLogined){
            bt_quitlogin.setVisibility(View.VISIBLE);
        }else {
            bt_quitlogin.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_setnewuser:
                Intent intent1=new Intent();
                intent1.setClass(SettingActivity2.this, NewUserLessionActivity.class);
                // The "lessionType" extra with value "NewUser" is passed to
                // NewUserLessionActivity.
                intent1.putExtra("lessionType","NewUser");
                startActivity(intent1);
                break;
            case R.id.rl_setquestion:
                Intent intent2=new Intent();
                intent2.setClass(SettingActivity2.this, QuestionActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_setaboutus:
                Intent intent3=new Intent();
                intent3.setClass(SettingActivity2.this, AboutUsActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_setversion:
                getVersionUpdata();
                break;
            case R.id.rl_setclearcatch:
                Toast.makeText(this, "缓存已清理", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_quitlogin:
                LoginOutTipsDialog loginOutTipsDialog=new LoginOutTipsDialog(SettingActivity2.this);
                // Tapping outside the dialog dismisses it without logging out.
                loginOutTipsDialog.setCanceledOnTouchOutside(true);
                loginOutTipsDialog.show();
                break;
            default:
                break;
        }
    }

    private void getVersionUpdata() {
        // Sends {"type":2} as JSON. The reply is parsed on the network callback, and all dialog
        // work happens inside runOnUiThread.
        String getVersionUrl = Constantce.testbaseUrl + "app/home/lastestVersion";
        Map<String, Object> getVersionMap = new HashMap<>();
        getVersionMap.put("type",2);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(getVersionMap), getVersionUrl, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String versionStr = response.body().string();
                    Log.d("getVersionUpdata",versionStr);
                    BaseBean versionBean = JSON.parseObject(versionStr, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is shown unless the code is "0000" and data is non-null.
                            if (versionBean.getCode().equals("0000") && versionBean.getData() != null){
                                //服务器版本号
                                JSONObject json = JSON.parseObject(versionBean.getData().toString());
                                // The server sends the version number as a string. Text that is
                                // not a number makes Integer.parseInt throw NumberFormatException
                                // inside the UI runnable.
                                int serverVersionCode = Integer.parseInt(json.getString("androidVersionNum"));
                                // Stored before the comparison, so Constantce.versionName is
                                // updated even when no dialog is shown.
                                Constantce.versionName = json.getString("androidVersionName");
                                Log.d("VertionCodeDX",Utils.getLocalVersion(SettingActivity2.this)+" "+serverVersionCode);

                                //与当前版本号进行对比
                                if (Utils.getLocalVersion(SettingActivity2.this) < serverVersionCode){
                                    //判断是否需要强制更新
                                    int isForce = json.getIntValue("isForce");
                                    VersionUpdataDialog versionUpdataDialog = new VersionUpdataDialog(SettingActivity2.this);
                                    if (isForce == 1){
                                        //如果是强制更新，取消外部弹窗关闭
                                        versionUpdataDialog.setCanceledOnTouchOutside(false);
                                        versionUpdataDialog.setUpdataType(true);
                                    }else if (isForce == 0){
                                        versionUpdataDialog.setCanceledOnTouchOutside(true);
                                        versionUpdataDialog.setUpdataType(false);
                                    }
                                    // The listener is attached right after show(), which still
                                    // works because clicks only arrive after this runnable has
                                    // finished.
                                    versionUpdataDialog.show();
                                    versionUpdataDialog.setOnVersionUpdataClickListener(new VersionUpdataDialog.OnVersionUpdataClickListener() {
                                        @Override
                                        public void OnClick(View view, int flag) {
                                            // Flag 0 (cancel) does nothing here, flag 1 starts the
                                            // download, and any other flag is ignored.
                                            switch (flag){
                                                case 0: //取消
                                                    break;
                                                case 1: //自定义下载方式
                                                    // From API 23 (M) storage access must be granted at
                                                    // runtime. If it is denied, nothing happens and no
                                                    // download starts.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                                        PermissionUtils.permission("android.permission-group.STORAGE")
                                                                .callback(new PermissionUtils.SimpleCallback() {
                                                                    @Override
                                                                    public void onGranted() {
                                                                        //下载apk
                                                                        UpdateService updateService= new UpdateService(SettingActivity2.this);
                                                                        // Reads androidPath from the json captured by the
                                                                        // outer runnable and saves the file as
                                                                        // "lvlaila.apk".
                                                                        updateService.download(json.getString("androidPath"),"lvlaila.apk");
                                                                    }

                                                                    @Override
                                                                    public void onDenied() {
                                                                    }
                                                                }).request();
                                                    }else {
                                                        //下载apk
                                                        UpdateService updateService= new UpdateService(SettingActivity2.this);
                                                        updateService.download(json.getString("androidPath"),"lvlaila.apk");
                                                    }
                                                    break;
                                            }
                                        }
                                    });

                                }else {
                                    Utils.getLocalVersion(SettingActivity2.this);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // Only reading the response body throws IOException here. It is logged, and
                    // the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

}

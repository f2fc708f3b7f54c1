/*
 * Edits either the nickname or the WeChat ID, chosen by the "nameType" extra ("NiName" or
 * "WxName"). initView sets the title and tip text and pre-fills the field from
 * Constantce.loginRespBean. submit rejects blank input with a type-specific toast. Otherwise it
 * stores the trimmed value in SettingActivity1's static nickname or wechatId, sets
 * SettingActivity1.isUpdata and finishes. No request is made here, so the new value lives only in
 * those static fields.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.constants.Constantce;

import crossoverone.statuslib.StatusUtil;

/**
 * 设置昵称
 */

public class NiNameActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_title_bar;
    private ImageView im_back;
    private TextView tv_title;
    private TextView tv_ninamecomplete;
    private TextView tv_setnameTips;
    private EditText et_niname;
    /**
     * Any value other than "NiName" or "WxName" gets no title, tip or pre-fill. In that case
     * submit, given non-blank text, only sets isUpdata and finishes.
     */
    private String nameType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niname_lay);
        //设置状态栏
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);

        // Read before initView because both initView and submit branch on this value.
        nameType = getIntent().getStringExtra("nameType");
        initView();
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_ninamecomplete:
                submit();
                break;
        }
    }

    /**
     * 初始化
     */
    private void initView() {

        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_setnameTips = (TextView) findViewById(R.id.tv_setnameTips);
        tv_ninamecomplete = findViewById(R.id.tv_ninamecomplete);
        rl_title_bar = findViewById(R.id.rl_title_bar);
        et_niname = findViewById(R.id.et_niname);
        if (nameType.equals("NiName")) {
            tv_title.setText("设置昵称");
            tv_setnameTips.setText("请填写昵称");
            // Pre-fills only a non-empty stored value, so the field starts empty when none is set.
            if (!TextUtils.isEmpty(Constantce.loginRespBean.getNickname())) {
                et_niname.setText(Constantce.loginRespBean.getNickname());
            }
        } else if (nameType.equals("WxName")) {
            tv_title.setText("设置微信号");
            tv_setnameTips.setText("请填写微信");
            if (!TextUtils.isEmpty(Constantce.loginRespBean.getWechatId())) {
                et_niname.setText(Constantce.loginRespBean.getWechatId());
            }
        }

        tv_ninamecomplete.setOnClickListener(this);
        im_back.setOnClickListener(this);
    }

    /**
     * 提交修改
     */
    private void submit() {
        // Input is trimmed, so whitespace-only text counts as empty and is rejected. For example,
        // " abc " is saved as "abc".
        String content = et_niname.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            if (nameType.equals("NiName")) {
                Toast.makeText(this, "昵称未设置", Toast.LENGTH_SHORT).show();
            } else if (nameType.equals("WxName")) {
                Toast.makeText(this, "微信号未设置", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        // The value goes into a static field rather than an intent result, and it outlives this
        // activity once finish runs.
        if (nameType.equals("NiName")) {
            SettingActivity1.nickname = content;
        } else if (nameType.equals("WxName")) {
            SettingActivity1.wechatId = content;
        }
        // Set for either type after the value is stored, marking that a change was made here.
        SettingActivity1.isUpdata = true;
        finish();
    }
}

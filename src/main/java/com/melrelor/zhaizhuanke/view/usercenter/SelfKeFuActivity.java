/*
 * Shows the private customer-service page with a white title bar and two actions: the back arrow
 * closes the page and the chat button opens SelfChatActivity. No data is loaded here; the name,
 * tips and content views are only bound, and the text comes from the layout. Clicks reach the
 * activity itself as the listener, and onClick dispatches on the view id.
 */
package com.melrelor.zhaizhuanke.view.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;

import crossoverone.statuslib.StatusUtil;

public class SelfKeFuActivity extends BaseActivity implements View.OnClickListener{
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private TextView tv_selfkefu_name;
    private TextView tv_selftips;
    private LinearLayout ll_selfcontent;
    private Button bt_toselfchat;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_kefu_lay);
        //设置状态栏透明
        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        initView();
    }

    private void initView(){
        im_back=(ImageView)findViewById(R.id.im_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        // The title is set in code, so the shared title bar layout can serve several screens.
        tv_title.setText("私人客服");
        rl_title_bar=(RelativeLayout)findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_selfkefu_name=(TextView)findViewById(R.id.tv_selfkefu_name);
        tv_selftips=(TextView)findViewById(R.id.tv_selftips);
        ll_selfcontent=(LinearLayout)findViewById(R.id.ll_selfcontent);
        bt_toselfchat=(Button)findViewById(R.id.bt_toselfchat);

        im_back.setOnClickListener(this);
        bt_toselfchat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.bt_toselfchat:
                // Opens the chat screen on top of this one without extras, so leaving the chat
                // returns here.
                Intent intent=new Intent();
                intent.setClass(SelfKeFuActivity.this,SelfChatActivity.class);
                startActivity(intent);
                break;
        }

    }
}

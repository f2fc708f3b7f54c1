/*
 * Shows a member-level page with a title and a back arrow that closes it; the RecyclerView is
 * bound but receives no adapter or layout manager in this class.
 */
package com.melrelor.zhaizhuanke.view.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;

import crossoverone.statuslib.StatusUtil;

public class UserCenterPermissActivity extends BaseActivity{
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private RecyclerView lv_usercenterpermiss;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_permiss_lay);
        //设置状态栏透明
        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        initView();
    }

    private void initView(){
        im_back=(ImageView)findViewById(R.id.im_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("普通会员");
        rl_title_bar=(RelativeLayout)findViewById(R.id.rl_title_bar);
        lv_usercenterpermiss=(RecyclerView)findViewById(R.id.lv_usercenterpermiss);

        // Back is handled by an inline listener because this class does not implement
        // View.OnClickListener; the listener only calls finish, which returns to the previous
        // screen.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

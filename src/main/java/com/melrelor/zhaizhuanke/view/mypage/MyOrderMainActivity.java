/*
 * Lets the user pick between two order lists. Each row opens its own screen: MyOrderActivity for
 * the tabbed order pages and MyPrivilegeOrderListActivity for the other list. The back icon closes
 * this screen. No data passes between the screens; each launch is a bare explicit intent.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;

import crossoverone.statuslib.StatusUtil;

public class MyOrderMainActivity extends BaseActivity {
    private ImageView im_back;
    private TextView tv_title;
    private LinearLayout ll_tborder;
    private LinearLayout ll_privilegeorder;
    private RelativeLayout rl_title_bar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which binds every view from it.
        setContentView(R.layout.myorder_mainlay);
        StatusUtil.setUseStatusBarColor(MyOrderMainActivity.this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(MyOrderMainActivity.this, true, true );
        initView();
    }

    private void initView(){
        im_back = (ImageView) findViewById(R.id.im_back);
        // Only finishes this activity. Screens opened from here are separate activities and keep
        // their own back handling.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOrderMainActivity.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        ll_tborder = (LinearLayout) findViewById(R.id.ll_tborder);
        ll_privilegeorder = (LinearLayout) findViewById(R.id.ll_privilegeorder);
        // A plain explicit intent with no extras, so MyOrderActivity always starts on its first
        // page.
        ll_tborder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MyOrderMainActivity.this,MyOrderActivity.class);
                startActivity(intent);
            }
        });
        // Also starts with no extras, so the privilege order list receives nothing from this
        // screen.
        ll_privilegeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MyOrderMainActivity.this, MyPrivilegeOrderListActivity.class);
                startActivity(intent);
            }
        });
    }
}

/*
 * Shows the static "关于我们" ("About us") page, with a white status bar, a white title bar and a back
 * arrow that closes the activity.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;

import crossoverone.statuslib.StatusUtil;

/*
关于我们页面
* */
public class AboutUsActivity extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private ImageView im_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_lay);
        StatusUtil.setUseStatusBarColor(this,0, Color.parseColor("#ffffff"));//设置颜色
        StatusUtil.setSystemStatus(this, false, true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        im_back = (ImageView) findViewById(R.id.im_back);
        // The back arrow only finishes this activity and returns no result to the caller.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutUsActivity.this.finish();
            }
        });
    }
}

/*
 * Lets the user pick between two sex options and hands the choice back through static fields of
 * SettingActivity1 instead of an Intent result. initView marks the option matching
 * Constantce.loginRespBean's current value. Tapping an option stores 1 or 2 in
 * SettingActivity1.sex, sets SettingActivity1.isUpdata to true, and closes the screen.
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
import com.melrelor.zhaizhuanke.constants.Constantce;

import crossoverone.statuslib.StatusUtil;

public class SetSexActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private ImageView im_manselect;
    private RelativeLayout rl_man;
    private ImageView im_womanselect;
    private RelativeLayout rl_woman;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_sex_lay);
        StatusUtil.setUseStatusBarColor(this,0,Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this,false,true);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Going back leaves SettingActivity1.sex and isUpdata untouched, so no change is
            // reported.
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_man:
                // The swapped backgrounds show only briefly, since finish() follows at once; the
                // stored static value is what carries the choice.
                im_manselect.setBackgroundResource(R.drawable.sex_selected_bg);
                im_womanselect.setBackgroundResource(R.drawable.sex_select_bg);
                // 1 is stored for the man row and 2 for the woman row, the same codes initView
                // reads from getSex().
                SettingActivity1.sex =1;
                SettingActivity1.isUpdata = true;
                finish();
                break;
            case R.id.rl_woman:
                im_manselect.setBackgroundResource(R.drawable.sex_select_bg);
                im_womanselect.setBackgroundResource(R.drawable.sex_selected_bg);
                SettingActivity1.sex = 2;
                SettingActivity1.isUpdata=true;
                finish();
                break;
        }

    }

    private void initView() {
        im_back = (ImageView) this.findViewById(R.id.im_back);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) this.findViewById(R.id.rl_title_bar);
        im_manselect = (ImageView) this.findViewById(R.id.im_manselect);
        rl_man = (RelativeLayout) this.findViewById(R.id.rl_man);
        im_womanselect = (ImageView) this.findViewById(R.id.im_womanselect);
        rl_woman = (RelativeLayout) this.findViewById(R.id.rl_woman);
        // Constantce.loginRespBean must already be set before this screen opens. Any value other
        // than 1 or 2 leaves both images with their layout defaults.
        if (Constantce.loginRespBean.getSex()==1){
            im_manselect.setBackgroundResource(R.drawable.sex_selected_bg);
            im_womanselect.setBackgroundResource(R.drawable.sex_select_bg);
        }else if (Constantce.loginRespBean.getSex()==2){
            im_manselect.setBackgroundResource(R.drawable.sex_select_bg);
            im_womanselect.setBackgroundResource(R.drawable.sex_selected_bg);
        }
        im_back.setOnClickListener(this);
        rl_man.setOnClickListener(this);
        rl_woman.setOnClickListener(this);

    }

}

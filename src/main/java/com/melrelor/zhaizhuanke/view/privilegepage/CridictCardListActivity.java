/*
 * Credit-card list screen that inflates credictcard_lay and binds its back button, title, tag
 * text, tips text and RecyclerView to fields. onCreate sets the layout first and only then calls
 * initView, because findViewById can find views only in a layout that has already been inflated.
 */
package com.melrelor.zhaizhuanke.view.privilegepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.CredictCardAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;

public class CridictCardListActivity extends BaseActivity {
    private ImageView im_back;
    private TextView tv_title;
    private TextView tv_credict_tag1;
    private TextView tv_credict_tips1;
    private RecyclerView lv_credictcard;
    private CredictCardAdapter credictCardAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credictcard_lay);
        initView();
    }

    private void initView() {
        im_back = findViewById(R.id.im_back);
        tv_title = findViewById(R.id.tv_title);
        tv_credict_tag1 = findViewById(R.id.tv_credict_tag1);
        tv_credict_tips1 = findViewById(R.id.tv_credict_tips1);
        lv_credictcard = findViewById(R.id.lv_credictcard);
    }
}

/*
 * Shows either the beginner tutorial or the commission tutorial, chosen by the "lessionType"
 * intent extra that onCreate reads before initView. initView sets the title and starts the
 * matching request. The beginner reply is parsed into lessionDataBean and, on the UI thread,
 * passed to initAdapter to fill the RecyclerView with its article list. The commission reply is
 * parsed into the same field and listed the same way. The back button finishes the screen, and
 * the four fixed rows each open WebloadActivity through startWebActivity.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.NewUserLessionAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.LessionDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.WebloadActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;

import okhttp3.Response;

/**
 * 新用户教程页面
 */

public class NewUserLessionActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_title_bar;
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_newuserless1;
    private RelativeLayout rl_newuserless2;
    private RelativeLayout rl_newuserless3;
    private RelativeLayout rl_newuserless4;
    private RecyclerView lv_newlession;
    /**
     * Only "NewUser" and "FanYong" select content. Any other value leaves the title unset, sends
     * no request and leaves the list empty.
     */
    private String lessionType = null;
    private NewUserLessionAdapter newUserLessionAdapter;
    /**
     * Shared between the network callbacks, which write it, and initAdapter, which reads its
     * article list.
     */
    private LessionDataBean lessionDataBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuser_lession_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        // Read before initView because initView branches on this value.
        lessionType = getIntent().getStringExtra("lessionType");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_newuserless1 = (RelativeLayout) findViewById(R.id.rl_newuserless1);
        rl_newuserless2 = (RelativeLayout) findViewById(R.id.rl_newuserless2);
        rl_newuserless3 = (RelativeLayout) findViewById(R.id.rl_newuserless3);
        rl_newuserless4 = (RelativeLayout) findViewById(R.id.rl_newuserless4);
        lv_newlession = (RecyclerView) findViewById(R.id.lv_newlession);
        rl_newuserless1.setOnClickListener(this);
        rl_newuserless2.setOnClickListener(this);
        rl_newuserless3.setOnClickListener(this);
        rl_newuserless4.setOnClickListener(this);
        if (lessionType.equals("NewUser")) {//新用户教程
            tv_title.setText("新手教程");
            initNewLessionData();
        } else if (lessionType.equals("FanYong") ) {
            tv_title.setText("返佣教程");
            initFanYongData();
        }
    }

    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_newuserless1:
                // All four rows open WebloadActivity with the same title and url arguments, so
                // they currently lead to the same page.
                startWebActivity("新手教程","");
                break;
            case R.id.rl_newuserless2:
                startWebActivity("新手教程","");
                break;
            case R.id.rl_newuserless3:
                startWebActivity("新手教程","");
                break;
            case R.id.rl_newuserless4:
                startWebActivity("新手教程","");
                break;
        }
    }

    /**
     * 开启webActivity
     *
     * @param title 标题
     * @param url   地址
     */
    private void startWebActivity(String title, String url) {
        Intent intent = new Intent();
        intent.setClass(NewUserLessionActivity.this, WebloadActivity.class);
        intent.putExtra("webTitle", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 获取新手教程数据
     */
    private void initNewLessionData() {
        String url = Constantce.testbaseUrl + "app/article/articleMain/newbiesCourse";
        // Posts an empty body with this activity as context. The callback runs off the UI thread,
        // so view work is deferred to runOnUiThread.
        NetWorkManager.postHttpData(NewUserLessionActivity.this, "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String resporese = response.body().string();
                    Log.d("initNewLessionData", resporese);
                    // The "data" field of the raw reply is parsed straight into LessionDataBean
                    // without a status check. The null check in the Runnable skips building the
                    // list when nothing was parsed.
                    JSONObject jsonObject = JSON.parseObject(resporese);
                    lessionDataBean = JSON.parseObject(jsonObject.getString("data"), LessionDataBean.class);
                    // initAdapter touches the RecyclerView, so it must run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != lessionDataBean) {
                                initAdapter();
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
     * 获取返佣说明数据
     */
    private void initFanYongData() {
        String url = Constantce.testbaseUrl + "app/article/articleMain/aboutCommission";
        NetWorkManager.postHttpData(NewUserLessionActivity.this, "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String resporese = response.body().string();
                    Log.d("initFanYongData", resporese);
                    // This reply goes through BaseBean, and data is parsed and listed only when
                    // present. Otherwise lessionDataBean keeps its previous value.
                    BaseBean baseBean = JSON.parseObject(resporese, BaseBean.class);
                    if (null != baseBean.getData()) {
                        lessionDataBean = JSON.parseObject(baseBean.getData().toString(), LessionDataBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initAdapter();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
    //recylerView
    private void initAdapter() {
        // Requires lessionDataBean to be non-null. Each call creates a new adapter over getArtList
        // and sets a new vertical layout manager.
        newUserLessionAdapter = new NewUserLessionAdapter(this, lessionDataBean.getArtList());
        lv_newlession.setLayoutManager(new LinearLayoutManager(NewUserLessionActivity.this, RecyclerView.VERTICAL, false));
        lv_newlession.setAdapter(newUserLessionAdapter);
        newUserLessionAdapter.notifyDataSetChanged();
    }
}

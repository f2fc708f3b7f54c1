/*
 * Shows the customer-service chat record: on creation it requests one page of history and displays
 * it in a reversed vertical list. The request posts pageNo from the page field with a page size of
 * 10. The UI-thread callback either replaces the list and rebuilds the adapter on a "0000" code or
 * opens LoginActivity on "400101"; other codes and failures change nothing. The title bar is given
 * its text and a white background when the views are bound.
 */
package com.melrelor.zhaizhuanke.view.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ChatAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.ChatDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class SelfChatRecordActivity extends BaseActivity implements View.OnClickListener{
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private RecyclerView lv_chatrecord;
    private SwipeRefreshLayout sw_chatrecord;
    /**
     * Stays null until a successful response arrives; initAdapter is only called after it has been
     * assigned, so this class never builds the adapter from null.
     */
    private List<ChatDataBean> chatDataBeanList;
    private ChatAdapter chatAdapter;
    /**
     * Sent as pageNo; it starts at 1 and nothing in this class changes it, so the request covers
     * the first ten records.
     */
    private int page=1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfchat_record_lay);
        //设置状态栏透明
        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        // Views are bound before the request starts, since the callback uses lv_chatrecord when it
        // builds the adapter.
        initView();
        historyChatMsg();
    }

    private void initView(){
        im_back=(ImageView)findViewById(R.id.im_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("客服记录");
        rl_title_bar=(RelativeLayout)findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        lv_chatrecord=(RecyclerView)findViewById(R.id.lv_chatrecord);
        sw_chatrecord=(SwipeRefreshLayout)findViewById(R.id.sw_chatrecord);

        im_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
        }
    }

    private void historyChatMsg(){
        String url= Constantce.testbaseUrl+"app/cust/custServ/historyList";
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo",page);
        map.put("pageSize",10);

        NetWorkManager.postHttpData(JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body can be read only once, so the string is kept for both the log and
                    // the parse.
                    String string = response.body().string();
                    Log.d("historyChatMsg",string);
                    final BaseBean baseBean= JSON.parseObject(string,BaseBean.class);
                    // Parsing happens on the callback thread, and the view work is handed to the
                    // UI thread in a Runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")){
                                if (baseBean.getData()!=null) {
                                    JSONArray jsonArray= JSON.parseArray(baseBean.getData().toString());
                                    if (jsonArray!=null){
                                        // Every successful response replaces the field with a new
                                        // list; nothing is appended.
                                        chatDataBeanList=JSON.parseArray(jsonArray.toJSONString(),ChatDataBean.class);
                                        initAdapter();
                                    }
                                }

                            }else if (baseBean.getCode().equals("400101")){
                                // The login screen opens on top of this one without finishing it.
                                Intent intent=new Intent();
                                intent.setClass(SelfChatRecordActivity.this,LoginActivity.class);
                                startActivity(intent);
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

    private void initAdapter(){

        // A new adapter and layout manager are created for each response rather than updating an
        // existing adapter.
        chatAdapter=new ChatAdapter(SelfChatRecordActivity.this,chatDataBeanList);
        // The third argument reverses the layout, so adapter position 0 is drawn at the bottom.
        lv_chatrecord.setLayoutManager(new LinearLayoutManager(SelfChatRecordActivity.this, LinearLayoutManager.VERTICAL, true));
        lv_chatrecord.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
    }
}

/*
 * Runs a text chat with customer service: it loads recent history from the server, posts typed
 * messages, and reloads history after each accepted send so the list shows what the server holds.
 * Network callbacks parse the body into BaseBean, then move to the UI thread with runOnUiThread
 * before touching views. A code of "0000" takes the data path and "400101" opens LoginActivity;
 * other codes and failures leave the screen as it is. The list field and adapter are shared by the
 * loading methods. The touch dispatcher hides the soft keyboard when a press lands outside the
 * focused EditText.
 */
package com.melrelor.zhaizhuanke.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class SelfChatActivity extends BaseActivity implements View.OnClickListener{
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private RecyclerView lv_chat;
    private EditText et_chat;
    private Button bt_send;
    private TextView tv_chatrecord;
    private ChatAdapter chatAdapter;
    /**
     * Starts as an empty list so the adapter built in initView has data before the first response;
     * the network callbacks replace it with a new list rather than adding to it.
     */
    private List<ChatDataBean> chatDataBeanList=new ArrayList<>();
    /**
     * Set by submit and cleared by getUnReadMsg, which uses it to choose between sending the typed
     * text and refreshing the list.
     */
    private boolean isSendClick=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_lay);
        //设置状态栏透明
        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void initView(){
        im_back=(ImageView)findViewById(R.id.im_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        rl_title_bar=(RelativeLayout)findViewById(R.id.rl_title_bar);
        lv_chat=(RecyclerView)findViewById(R.id.lv_chat);
        et_chat=(EditText)findViewById(R.id.et_chat);
        bt_send=(Button)findViewById(R.id.bt_send);
        tv_chatrecord=(TextView)findViewById(R.id.tv_chatrecord);


        im_back.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        tv_chatrecord.setOnClickListener(this);
        // The adapter must exist before historyChatMsg runs, because its callback calls
        // chatAdapter.setData.
        initAdapter();
        historyChatMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.bt_send:
                submit();
                break;
            // Opens the separate record screen, which loads history on its own; nothing is passed
            // in the intent.
            case R.id.tv_chatrecord:
                Intent intent=new Intent();
                intent.setClass(SelfChatActivity.this,SelfChatRecordActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a press-down can dismiss the keyboard, so taps that start outside the input close
        // it while moves and lifts are not checked.
        if (ev.getAction()==MotionEvent.ACTION_DOWN){

            View v=getCurrentFocus();
            if (isShouldHideInput(v,ev)){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event still goes through normal dispatch, so the tapped view, for example
            // the send button, still gets its click after the keyboard is hidden.
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them, the same order the default Activity dispatch uses.
        if (this.getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);

    }


    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText is checked; a null focus or any other focused view returns false and
        // leaves the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // The bounds are in window coordinates, matching the event position seen at the
            // activity level. Example: an EditText at left 20, top 1500, width 800, height 120
            // gives right 820 and bottom 1620.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // With those bounds a touch at (400, 1550) is inside and returns false, keeping the
            // keyboard; (400, 300) is outside and returns true. The comparisons are strict, so a
            // touch exactly on an edge counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    private void submit(){
        // The flag is raised before the empty check, so it stays set even when the toast rejects
        // the input.
        isSendClick=true;
        // Trimming first means text made only of spaces or newlines is rejected like an empty
        // field and no request is made.
        if (TextUtils.isEmpty(et_chat.getText().toString().trim())){
            Toast.makeText(SelfChatActivity.this,"聊天内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        sendMsg();

    }

    private void historyChatMsg(){
        // Requests the first page of ten records; pageNo is always 1 here.
        String url= Constantce.testbaseUrl+"app/cust/custServ/historyList";
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo",1);
        map.put("pageSize",10);

        NetWorkManager.postHttpData(JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The response body can be read only once, so it is kept in a string that
                    // serves both the log and the parse.
                    String string = response.body().string();
                    Log.d("historyChatMsg",string);
                    final BaseBean baseBean= JSON.parseObject(string,BaseBean.class);
                    // Parsing happens on the callback thread, and every view update is posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")){
                                if (baseBean.getData()!=null) {
                                    // Data arrives as a generic object; turning it back into text
                                    // and parsing it as an array lets it be mapped to ChatDataBean
                                    // items.
                                    JSONArray jsonArray= JSON.parseArray(baseBean.getData().toString());
                                    if (jsonArray!=null){
                                        // The parsed list replaces the field and is handed to the
                                        // existing adapter, so the result shows without rebuilding
                                        // the RecyclerView setup.
                                        chatDataBeanList=JSON.parseArray(jsonArray.toJSONString(),ChatDataBean.class);
                                        chatAdapter.setData(chatDataBeanList);
                                        // Because the input is cleared here, a sent message's text
                                        // disappears only after the server accepts it and history
                                        // reloads.
                                        et_chat.setText("");
                                        // Scrolls to the last adapter position; with the reversed
                                        // layout set in initAdapter, position 0 sits at the bottom
                                        // and this item at the opposite end.
                                        lv_chat.scrollToPosition(chatAdapter.getItemCount()-1);
                                    }
                                }

                            }else if (baseBean.getCode().equals("400101")){
                                // The login screen opens on top of this one without finishing it,
                                // so pressing back afterwards returns here.
                                Intent intent=new Intent();
                                intent.setClass(SelfChatActivity.this,LoginActivity.class);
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

    /**
     * Posts an empty body to the message-list endpoint and, on success, either sends the pending
     * text or rebuilds the list from the returned data, depending on isSendClick.
     */
    private void getUnReadMsg(){
        NetWorkManager.postHttpData(SelfChatActivity.this, "", Constantce.testbaseUrl+"app/cust/custServ/msgList", new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String string = response.body().string();
                    Log.d("getUnReadMsg",string);
                    final BaseBean baseBean= JSON.parseObject(string,BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")){
                                // Clearing the flag before sendMsg ensures one submit leads to at
                                // most one send from this path.
                                if (isSendClick) {
                                    isSendClick=false;
                                    sendMsg();
                                } else {
                                    if (baseBean.getData()!=null) {
                                        JSONArray jsonArray= JSON.parseArray(baseBean.getData().toString());
                                        if (jsonArray!=null){
                                            chatDataBeanList=JSON.parseArray(jsonArray.toJSONString(),ChatDataBean.class);
                                            // Unlike historyChatMsg, this path builds a new
                                            // adapter around the new list instead of calling
                                            // setData, which also replaces the layout manager.
                                            initAdapter();
                                        }
                                    }
                                }

                            }else if (baseBean.getCode().equals("400101")){
                                Intent intent=new Intent();
                                intent.setClass(SelfChatActivity.this,LoginActivity.class);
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

    private void sendMsg(){

        String url= Constantce.testbaseUrl+ "app/cust/custServ/sendMsg";
        HashMap<String, String> map = new HashMap<>();
        // The trimmed text is read when the request is built, so anything typed while it is in
        // flight is not part of this message.
        map.put("content", et_chat.getText().toString().trim());

        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String string = response.body().string();
                    Log.d("sendMsg",string);
                    final BaseBean baseBean= JSON.parseObject(string,BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")){
                                // On acceptance the whole history is fetched again rather than
                                // appended locally; that reload also clears the input and scrolls
                                // the list.
                                historyChatMsg();

                            }else if (baseBean.getCode().equals("400101")){
                                Intent intent=new Intent();
                                intent.setClass(SelfChatActivity.this,LoginActivity.class);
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

        // Each call creates a fresh adapter bound to the current list object; a later reassignment
        // of chatDataBeanList reaches it only through setData or another initAdapter call.
        chatAdapter=new ChatAdapter(SelfChatActivity.this,chatDataBeanList);
        // The third argument reverses the layout, so adapter position 0 is placed at the bottom of
        // the list.
        lv_chat.setLayoutManager(new LinearLayoutManager(SelfChatActivity.this,LinearLayoutManager.VERTICAL, true));
        lv_chat.setAdapter(chatAdapter);
    }
}

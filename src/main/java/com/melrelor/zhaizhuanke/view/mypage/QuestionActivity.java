/*
 * Shows a list of frequently asked questions fetched from the server. onCreate binds the title bar
 * and question views, then initQuestData posts an empty body to the question endpoint. A reply
 * with non-null data is parsed into questionDataBean. initAdapter then runs on the UI thread and
 * attaches a QuestionAdapter built from its getChilds() list. Only the back button handles clicks,
 * closing the screen.
 */
package com.melrelor.zhaizhuanke.view.mypage;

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
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.QuestionAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.QuestionDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;

import okhttp3.Response;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private ImageView im_headtag;
    private RecyclerView lv_question;
    private QuestionAdapter questionAdapter;
    /**
     * Set by the network callback before initAdapter is posted, so initAdapter always sees a
     * parsed bean.
     */
    private QuestionDataBean questionDataBean;
    /**
     * These numbered views are bound to fixed layout ids in initView. The fetched questions are
     * shown through lv_question, not through them.
     */
    private View view_quest1_1;
    private TextView tv_quest1_1;
    private View view_quest1_2;
    private TextView tv_quest1_2;
    private ImageView im_quest2tag;
    private View view_quest2_1;
    private TextView tv_quest2_1;
    private View view_quest2_2;
    private TextView tv_quest2_2;
    private ImageView im_quest3tag;
    private View view_quest3_1;
    private TextView tv_quest3_1;
    private View view_quest3_2;
    private TextView tv_quest3_2;
    private ImageView im_quest4tag;
    private View view_quest4_1;
    private TextView tv_quest4_1;
    private View view_quest4_2;
    private TextView tv_quest4_2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_lay);
        StatusUtil.setUseStatusBarColor(this,0,Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this,false,true);
        initView();
        initQuestData();
    }

    private void initView() {
        im_back = (ImageView) this.findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("常见问题");
        rl_title_bar = (RelativeLayout) this.findViewById(R.id.rl_title_bar);
        im_headtag = (ImageView) this.findViewById(R.id.im_headtag);
        view_quest1_1 = findViewById(R.id.view_quest1_1);
        tv_quest1_1 = (TextView) this.findViewById(R.id.tv_quest1_1);
        view_quest1_2 = findViewById(R.id.view_quest1_2);
        tv_quest1_2 = (TextView) this.findViewById(R.id.tv_quest1_2);
        im_quest2tag = (ImageView) this.findViewById(R.id.im_quest2tag);
        view_quest2_1 = findViewById(R.id.view_quest2_1);
        tv_quest2_1 = (TextView) this.findViewById(R.id.tv_quest2_1);
        view_quest2_2 = findViewById(R.id.view_quest2_2);
        tv_quest2_2 = (TextView) this.findViewById(R.id.tv_quest2_2);
        im_quest3tag = (ImageView) this.findViewById(R.id.im_quest3tag);
        view_quest3_1 = findViewById(R.id.view_quest3_1);
        tv_quest3_1 = (TextView) this.findViewById(R.id.tv_quest3_1);
        view_quest3_2 = findViewById(R.id.view_quest3_2);
        tv_quest3_2 = (TextView) this.findViewById(R.id.tv_quest3_2);
        im_quest4tag = (ImageView) this.findViewById(R.id.im_quest4tag);
        view_quest4_1 = findViewById(R.id.view_quest4_1);
        tv_quest4_1 = (TextView) this.findViewById(R.id.tv_quest4_1);
        view_quest4_2 = findViewById(R.id.view_quest4_2);
        tv_quest4_2 = (TextView) this.findViewById(R.id.tv_quest4_2);
        // lv_question gets its layout manager and adapter only after a successful fetch, so it
        // stays blank until then.
        lv_question = (RecyclerView) this.findViewById(R.id.lv_question);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.im_back:
               finish();
               break;
       }
    }
    /**
     * The request is sent once per onCreate, with no refresh or retry in this class.
     */
    private void initQuestData() {
        String url = Constantce.testbaseUrl + "app/article/articleMain/ususlQuestion";
        // This overload takes no context and sends an empty string as the request body, so no
        // parameters are passed to the endpoint.
        NetWorkManager.postHttpData("", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String str = response.body().string();
                    Log.d("initQuestData", str);
                    // The outer BaseBean is parsed first. Its data field is then turned back into
                    // text and parsed again as QuestionDataBean.
                    BaseBean baseBean = JSON.parseObject(str, BaseBean.class);
                    // Null data, an IOException while reading the body, and onFail all leave the
                    // list empty with no message shown.
                    if (baseBean.getData() != null) {
                        questionDataBean = JSON.parseObject(baseBean.getData().toString(), QuestionDataBean.class);
                        // The adapter is attached through runOnUiThread because RecyclerView must
                        // be touched on the main thread, and this callback may not run there.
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

    private void initAdapter() {
        // The adapter receives the getChilds() list of the latest bean. Calling initAdapter again
        // would replace the adapter rather than add rows.
        questionAdapter = new QuestionAdapter(this, questionDataBean.getChilds());
        lv_question.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv_question.setAdapter(questionAdapter);
        //刷新数据
        questionAdapter.notifyDataSetChanged();

    }

}

/*
 * Team screen: shows team size, rank and inviter, rotates server messages in a TextSwitcher, and
 * switches among three MyTeamFirstFragment pages that differ only in a "teamTag" argument of 0, 1
 * or 2. Tab headers and the pager stay in step from both directions: a tap calls the matching
 * initMyTeamTag method and moves the pager, and a swipe reaches the same method through
 * onPageSelected. getTeamBaseData fills the header on the UI thread, stores msgList and starts a
 * background loop. Every four seconds that loop posts MSGTAG to myTeamHandler, which shows msgList
 * at index and advances index in a cycle.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ViewPagerAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.MyTeamBaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.fragment.myteam.MyTeamFirstFragment;
import com.melrelor.zhaizhuanke.widget.MainViewPager;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 我的团队
 */
public class MyTeamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and readable from other classes. Only onClick's
     * tab cases set it; onPageSelected leaves it unchanged.
     */
    public static int marketType;//当前的标签

    private TextView tv_searchmyteam;
    private ImageView im_back;


    private TextView tv_search;

    private TextView tv_myteam_num;//我的团队的人数
    private TextView tv_paibang_num;//我的团队的排名
    private TextView tv_mypaibang;
    private TextView tv_myinvider;

    private TextSwitcher ts_message;

    private TextView tv_default_team;
    private View view_teamdefault;
    private RelativeLayout rl_defaultteam;

    private TextView tv_first_team;
    private View view_teamfirst;
    private RelativeLayout rl_firstteam;

    private TextView tv_sec_team;
    private View view_teamsec;
    private RelativeLayout rl_secteam;

    private MainViewPager my_teamviewer;

    /**
     * Position of the next message to show. The handler reads it, increments it and wraps it to 0
     * at msgList.size(); with three messages it shows 0, 1, 2, 0, and so on.
     */
    private int index = 0;
    /**
     * Assigned on the UI thread in the response Runnable before startScrollMsg runs. Both the
     * background loop and the handler read it.
     */
    private List<MyTeamBaseBean.MsgListBean> msgList;


    /**
     * The handler acts only on messages whose what equals this value; any other what is ignored.
     */
    private static final int MSGTAG = 100;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myteam_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, true, true);
        // initView must come first so the views and the TextSwitcher's factory exist before the
        // response Runnable writes to them.
        initView();
        getTeamBaseData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_searchmyteam:
            case R.id.tv_search:
                Intent intent2 = new Intent();
                intent2.setClass(MyTeamActivity.this,MyTemSearchActivity.class);
                startActivity(intent2);
                break;
            case R.id.im_back:
                finish();
                break;
            // Each tab case styles the headers, moves the pager to the matching index and records
            // that index in marketType. Indices 0, 1 and 2 follow the order in which initView adds
            // the fragments.
            case R.id.rl_defaultteam:
                initMyTeamTag1();
                my_teamviewer.setCurrentItem(0);
                marketType = 0;
                break;
            case R.id.rl_firstteam:
                initMyTeamTag2();
                my_teamviewer.setCurrentItem(1);
                marketType = 1;
                break;
            case R.id.rl_secteam:
                initMyTeamTag3();
                my_teamviewer.setCurrentItem(2);
                marketType = 2;
                break;
            case R.id.tv_mypaibang:
                Intent intent = new Intent();
                intent.setClass(MyTeamActivity.this,MyPaiBangActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initView(){
        tv_searchmyteam = findViewById(R.id.tv_searchmyteam);
        tv_searchmyteam.setOnClickListener(this);

        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);

        ImageView im_search = (ImageView) findViewById(R.id.im_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        tv_myteam_num = (TextView) findViewById(R.id.tv_myteam_num);
        tv_paibang_num = (TextView) findViewById(R.id.tv_paibang_num);
        tv_mypaibang = (TextView) findViewById(R.id.tv_mypaibang);
        tv_mypaibang.setOnClickListener(this);
        tv_myinvider = (TextView) findViewById(R.id.tv_myinvider);



        ts_message = (TextSwitcher) findViewById(R.id.ts_message);
        // A TextSwitcher needs its factory before any setText call, because the factory builds the
        // two child views it switches between.
        initMsgView();



        //标签一
        tv_default_team = findViewById(R.id.tv_default_team);
        // Starting state: tab one gets the grey background here and its selected flag just after
        // the pager is set up, matching what initMyTeamTag1 applies.
        tv_default_team.setBackgroundColor(Color.parseColor("#f4f4f4"));
        view_teamdefault = findViewById(R.id.view_teamdefault);
        rl_defaultteam = findViewById(R.id.rl_defaultteam);
        rl_defaultteam.setOnClickListener(this);

        //标签二
        tv_first_team = findViewById(R.id.tv_first_team);
        view_teamfirst = findViewById(R.id.view_teamfirst);
        rl_firstteam = findViewById(R.id.rl_firstteam);
        rl_firstteam.setOnClickListener(this);

        //标签三
        tv_sec_team = findViewById(R.id.tv_sec_team);
        view_teamsec = findViewById(R.id.view_teamsec);
        rl_secteam = findViewById(R.id.rl_secteam);
        rl_secteam.setOnClickListener(this);


        my_teamviewer = findViewById(R.id.my_teamviewer);
        // With three pages, a limit of 3 (anything of 2 or more would do) keeps every fragment
        // alive, so switching tabs does not recreate pages.
        my_teamviewer.setOffscreenPageLimit(3);


        my_teamviewer.setCurrentItem(0);
        tv_default_team.setSelected(true);
        my_teamviewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 map one-to-one to the three header styling methods, so a
                // swipe restyles the headers just as a tap does.
                if(position == 0) {
                    initMyTeamTag1();
                }
                if(position == 1) {
                    initMyTeamTag2();
                }
                if(position ==2){
                    initMyTeamTag3();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });




        // The adapter is attached first and gets its fragments afterwards, through setList.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        my_teamviewer.setAdapter(viewPagerAdapter);


        List<Fragment> list = new ArrayList<>();
        // All three pages use the same fragment class. Each receives a different "teamTag" int in
        // its arguments: 0, 1 and 2, in page order.
        MyTeamFirstFragment defaultTeamFragment = new MyTeamFirstFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("teamTag",0);
        defaultTeamFragment.setArguments(bundle);
        list.add(defaultTeamFragment);

        MyTeamFirstFragment firstTeamFragment = new MyTeamFirstFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("teamTag",1);
        firstTeamFragment.setArguments(bundle2);
        list.add(firstTeamFragment);

        MyTeamFirstFragment secTeamFragment = new MyTeamFirstFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("teamTag",2);
        secTeamFragment.setArguments(bundle3);
        list.add(secTeamFragment);

        viewPagerAdapter.setList(list);
    }


    private void initMsgView(){
        // Each generated TextView is one line at 12dip in white and ends with an ellipsis, so long
        // messages are cut off instead of wrapping. It is centred vertically in the switcher's
        // frame.
        ts_message.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {

                TextView textView = new TextView(MyTeamActivity.this);
                textView.setSingleLine();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params);

                return textView;
            }
        });
    }


    /**
     * The three tab methods set the same three properties. Exactly one tab is selected, has its
     * view_team view VISIBLE (the other two are GONE) and has the #f4f4f4 background; the others
     * get #ffffff.
     */
    private void initMyTeamTag1(){
        tv_default_team.setSelected(true);
        tv_first_team.setSelected(false);
        tv_sec_team.setSelected(false);



        view_teamdefault.setVisibility(View.VISIBLE);
        view_teamfirst.setVisibility(View.GONE);
        view_teamsec.setVisibility(View.GONE);

        tv_default_team.setBackgroundColor(Color.parseColor("#f4f4f4"));
        tv_first_team.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_sec_team.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Same pattern as initMyTeamTag1, with the second tab active.
     */
    private void initMyTeamTag2(){
        tv_default_team.setSelected(false);
        tv_first_team.setSelected(true);
        tv_sec_team.setSelected(false);



        view_teamdefault.setVisibility(View.GONE);
        view_teamfirst.setVisibility(View.VISIBLE);
        view_teamsec.setVisibility(View.GONE);

        tv_default_team.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_first_team.setBackgroundColor(Color.parseColor("#f4f4f4"));
        tv_sec_team.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Same pattern as initMyTeamTag1, with the third tab active.
     */
    private void initMyTeamTag3(){

        tv_default_team.setSelected(false);
        tv_first_team.setSelected(false);
        tv_sec_team.setSelected(true);


        view_teamdefault.setVisibility(View.GONE);
        view_teamfirst.setVisibility(View.GONE);
        view_teamsec.setVisibility(View.VISIBLE);

        tv_default_team.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_first_team.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_sec_team.setBackgroundColor(Color.parseColor("#f4f4f4"));

    }


    /**
     * A Handler built without a Looper attaches to the thread that creates it. The activity is
     * constructed on the main thread, so handleMessage can update ts_message directly.
     */
    private Handler myTeamHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MSGTAG){
                // The current message is shown before index moves on, and the wrap back to 0 keeps
                // index inside msgList's bounds for the next read.
                ts_message.setText(msgList.get(index).getMsgDesc());
                index++;
                if(index==msgList.size()){
                    index = 0;
                }
            }
        }
    };

    // 每隔4秒发一次消息，轮播下一条消息
    private void startScrollMsg(){
        // Each pass sleeps 4000 ms and then sends MSGTAG. The handler, not this thread, reads and
        // advances index, and the loop checks index against msgList.size() before every pass; it
        // ends once the screen is destroyed.
        new Thread(){
            @Override
            public void run() {
                while (index<msgList.size() && !MyTeamActivity.this.isDestroyed()) {
                    synchronized (this) {
                        SystemClock.sleep(4000);
                        myTeamHandler.sendEmptyMessage(MSGTAG);
                    }
                }
            }
        }.start();
    }


    private void getTeamBaseData(){
        // The endpoint path is appended to Constantce.testbaseUrl, in the same way the profit
        // screen builds its request.
        String url = Constantce.testbaseUrl+"app/user/userMarket/marketBase";
        NetWorkManager.postHttpData(this, "",url , new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read once into result and then used for both logging and
                    // parsing.
                    String result = response.body().string();
                    Log.d("getTeamBaseData",result);
                    BaseBean baseBean = JSON.parseObject(result,BaseBean.class);

                    // Code "0000" with non-null data fills the header, and "400101" opens
                    // LoginActivity. Any other code changes nothing.
                    if(baseBean.getCode().equals("0000")){
                        if(baseBean.getData()!=null){
                            final MyTeamBaseBean myTeamBaseBean = JSON.parseObject(baseBean.getData().toString(),MyTeamBaseBean.class);
                            MyTeamActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The values get fixed suffixes, so a count of 12 shows as
                                    // "12人" and a rank of 3 as "3位". String concatenation turns a
                                    // null nickname into "null".
                                    tv_myteam_num.setText(myTeamBaseBean.getTeammateCount()+"人");
                                    tv_paibang_num.setText(myTeamBaseBean.getMySort()+"位");
                                    tv_myinvider.setText("我的邀请人："+myTeamBaseBean.getPUserNickname());
                                    // msgList must be set before startScrollMsg, because the loop
                                    // condition and the handler both read it.
                                    msgList = myTeamBaseBean.getMsgList();
                                    startScrollMsg();
                                }
                            });

                        }
                    }else if(baseBean.getCode().equals("400101")){
                        // LoginActivity is started on top of this screen, which is not finished.
                        Intent intent = new Intent();
                        intent.setClass(MyTeamActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                } catch (IOException e) {
                    // A failure while reading the body is only printed, and the header keeps the
                    // text it had from the layout.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {

            }
        });
    }


}

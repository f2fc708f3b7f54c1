/*
 * Lists the messages of one type, chosen by the "noticeType" intent extra (1–4). Opening the
 * screen or refreshing first fetches that type's unread messages, reverses them into the adapter,
 * and then chains into the paged msgList request for pageNo. Scrolling to the end raises pageNo
 * and requests the next page. The isLoadMore flag and the adapter's no-more-data flag keep one
 * page request active at a time. Leaving the screen sets a static read flag in Constantce for the
 * type.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.NoticeDetailAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.NoticeDetailBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

//消息列表详情界面
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private ImageView im_noticetips;
    private TextView tv_noticetips;

    private RelativeLayout rl_noticedetail;

    private SwipeRefreshLayout sw_notice;
    private RecyclerView lv_notice;
    private LinearLayout ll_noticebottomTips;


    //消息类型 1.销售佣金 2售后扣除 3管理津贴 4系统通知
    private int msgType = 0;

    private NoticeDetailAdapter noticeDetailAdapter;
    /**
     * Set by the scroll callback before a page request and cleared by either response handler;
     * while it is true, further scroll triggers are ignored.
     */
    private boolean isLoadMore = false;
    /**
     * Holds the unread messages in reversed order; it is cleared and refilled on every unread
     * response and then handed to the adapter.
     */
    private List<NoticeDetailBean> tempList = new ArrayList<>();
    /**
     * The most recently parsed list, from either endpoint.
     */
    private List<NoticeDetailBean> noticeDetailList;
    private boolean isFirstLoad = false;
    /**
     * The page sent to msgList; it starts at 1 and is reset to 1 on refresh.
     */
    private int pageNo = 1;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        // The type must be known before initView, which picks the titles and the request body from
        // it.
        msgType = getIntent().getIntExtra("noticeType", 0);
        initView();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                this.finish();
                break;
        }
    }



    private void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("消息详情");
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        im_noticetips = (ImageView) findViewById(R.id.im_noticetips);
        tv_noticetips = (TextView) findViewById(R.id.tv_noticetips);
        lv_notice = (RecyclerView) findViewById(R.id.lv_notice);
        lv_notice.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("onLoading","6666");
                // A new page is asked for only when the adapter has not flagged the end and no
                // page request is active; the page number rises first, e.g. from 1 to 2.
                if (!noticeDetailAdapter.getIsNoMoreData() && !isLoadMore) {
                    pageNo = pageNo + 1;
                    isLoadMore = true;
                    loadMoreNotice();
                }
            }
        });

        sw_notice = (SwipeRefreshLayout) findViewById(R.id.sw_notice);
        sw_notice.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging and the end flag and empties the adapter, then repeats
                // the start-up chain: unread list, then page 1.
                pageNo = 1;
                noticeDetailAdapter.setIsNoMoreData(false);
                noticeDetailAdapter.clearData();
                getNoticeDetailData();
            }
        });

        rl_noticedetail = (RelativeLayout) findViewById(R.id.rl_noticedetail);
        ll_noticebottomTips = (LinearLayout) findViewById(R.id.ll_noticebottomTips);

        im_back.setOnClickListener(this);

        // The adapter is created before any request is sent, because both response handlers and
        // the scroll callback write to it.
        intiAdapter();

        // Types 1–4 each set both titles and start loading; any other value loads nothing.
        if(msgType == 1) {
            tv_title.setText("销售佣金");
            tv_noticetips.setText("销售佣金");
            getNoticeDetailData();

        }else if(msgType == 2){
            tv_noticetips.setText("售后扣除");
            tv_title.setText("售后扣除");
            getNoticeDetailData();

        }else if(msgType == 3){
            tv_noticetips.setText("管理津贴");
            tv_title.setText("管理津贴");
            getNoticeDetailData();

        }else if(msgType == 4){
            tv_noticetips.setText("系统通知");
            tv_title.setText("系统通知");
            getNoticeDetailData();
        }

    }

    private void intiAdapter() {
        noticeDetailAdapter = new NoticeDetailAdapter(NoticeDetailActivity.this);
        lv_notice.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv_notice.setAdapter(noticeDetailAdapter);
        noticeDetailAdapter.notifyDataSetChanged();
    }


    //获取未读消息列表
    private void getNoticeDetailData(){
        String url = Constantce.testbaseUrl + "app/msg/msgContent/unReadMsgList";
        // The unread request sends only the type, with no paging fields.
        Map<String,Object> map = new HashMap<>();
        map.put("msgType",msgType);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseData = response.body().string();
                    Log.d("getNoticeDetailData",responseData);
                    final BaseBean baseBean = JSON.parseObject(responseData,BaseBean.class);
                    NoticeDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh spinner and isLoadMore are cleared before the code is
                            // checked, so they reset for any response that parses.
                            if (sw_notice.isRefreshing()) {
                                sw_notice.setRefreshing(false);
                            }
                            if (isLoadMore) {
                                isLoadMore = false;
                            }
                            // Code 400101 opens LoginActivity on top of this screen and shows
                            // nothing.
                            if(baseBean.getCode().equals("400101")){
                                Intent intent = new Intent();
                                intent.setClass(NoticeDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else if(baseBean.getCode().equals("0000")){
                                if(baseBean.getData() != null){
                                    JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                    if(jsonArray != null && jsonArray.size() > 0){
                                        noticeDetailList = JSON.parseArray(jsonArray.toJSONString(),NoticeDetailBean.class);
                                        tempList.clear();
                                        // The order is reversed before display, e.g. [A, B, C]
                                        // from the server becomes [C, B, A].
                                        for (int i = noticeDetailList.size() - 1; i >= 0; i--) {
                                            tempList.add(noticeDetailList.get(i));
                                        }

                                        noticeDetailAdapter.setNoticeDetailBeanList(tempList);
                                    }
                                    // The first page is requested after the unread list has
                                    // been set; an empty unread array, like null data, goes
                                    // straight on to the page request.
                                    loadMoreNotice();
                                }else{
                                    loadMoreNotice();//查看更多
                                }
                            }
                        }
                    });

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                NoticeDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sw_notice.isRefreshing()) {
                            sw_notice.setRefreshing(false);
                        }
                        if (isLoadMore) {
                            isLoadMore = false;
                        }
                    }
                });
            }
        });

    }


    //分页获取消息
    private void loadMoreNotice(){
        String url = Constantce.testbaseUrl + "app/msg/msgContent/msgList";
        // The paged request sends the type, pageNo and a page size of 20, and its rows are
        // appended after the unread ones.
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", msgType);
        map.put("pageNo", pageNo);
        map.put("pageSize", 20);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseMsg = response.body().string();
                    Log.d("loadMoreNotice", "--" + pageNo);
                    final BaseBean baseBean = JSON.parseObject(responseMsg, BaseBean.class);
                    NoticeDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(sw_notice.isRefreshing()){
                                sw_notice.setRefreshing(false);
                            }
                            if(isLoadMore){
                                isLoadMore = false;
                            }
                            if(baseBean.getCode().equals("400101")){
                                Intent intent = new Intent();
                                intent.setClass(NoticeDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else if(baseBean.getCode().equals("0000")){
                                if(baseBean.getData() != null){
                                    JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                    if(jsonArray != null && jsonArray.size() > 0){
                                        noticeDetailList = JSON.parseArray(jsonArray.toJSONString(),NoticeDetailBean.class);
                                        noticeDetailAdapter.addNoticeList(noticeDetailList);
                                        // The end is flagged when a page has fewer than 10 items;
                                        // with a page size of 20, a page of 15 is appended and
                                        // paging stays open.
                                        if(jsonArray.size() < 10){
                                            noticeDetailAdapter.setIsNoMoreData(true);
                                            // Only the last row is redrawn, with a payload that
                                            // reaches the adapter's partial bind.
                                            noticeDetailAdapter.notifyItemChanged(noticeDetailAdapter.getItemCount() - 1, "lvlaila");
                                        }
                                    }else{
                                        // An empty page also ends paging, so the scroll callback
                                        // stops requesting.
                                        noticeDetailAdapter.setIsNoMoreData(true);
                                        noticeDetailAdapter.notifyItemChanged(noticeDetailAdapter.getItemCount() - 1, "lvlaila");
                                    }

                                }
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                // A failed page is asked for again on the next scroll.
                NoticeDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(sw_notice.isRefreshing()){
                            sw_notice.setRefreshing(false);
                        }
                        if(isLoadMore){
                            isLoadMore = false;
                            pageNo = pageNo - 1;
                        }
                    }
                });
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flag for this type is set when the screen is destroyed; types outside 1–4
        // change nothing.
        if(msgType == 1){
            Constantce.isNotice1Readed = true;
        }else if(msgType == 2){
            Constantce.isNotice2Readed = true;
        }else if(msgType == 3){
            Constantce.isNotice3Readed = true;
        }else if(msgType == 4){
            Constantce.isNotice4Readed = true;
        }
    }


}

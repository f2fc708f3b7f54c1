/*
 * Searches team members by nickname and shows the results in a paged RecyclerView with
 * pull-to-refresh and scroll-to-load-more. The search button, the refresh gesture and the scroll
 * listener each set the shared fields page, isPull and isLoadMore, then call getMyTeamData, which
 * posts the keyword with a page size of 10. The network callback parses the reply into
 * myTeamItemBeanList. Back on the UI thread, it uses isPull and isLoadMore to choose between
 * building a new adapter, replacing the adapter's data, or appending to it. The adapter is created
 * lazily, so the refresh and search handlers null-check it before resetting its end-of-list flags.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.MyTeamSearchAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.MyTeamItemBean;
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

import okhttp3.Response;

/**
 * 团队--搜索页面
 */

public class MyTemSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_back;
    private ImageView im_search;
    private TextView tv_search;
    private LinearLayout ll_myteam_searchtop;
    private RecyclerView lv_myteamsearch;
    private SwipeRefreshLayout sw_myteamsearch;
    private EditText et_searchmyteam;
    /**
     * Stays null until a refresh or a first search returns data; every initAdapter call replaces
     * it with a new instance.
     */
    private MyTeamSearchAdapter myTeamSearchAdapter;
    //团队数据
    private List<MyTeamItemBean> myTeamItemBeanList = new ArrayList<>();
    //页码
    private int page = 1;
    //是否下拉
    private boolean isPull = false;
    //是否加载更多
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myteam_search_lay);
        //设置状态栏
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#e1b672"));
        StatusUtil.setSystemStatus(this, true, true);

        initView();

    }

    private void initView() {
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        im_search = findViewById(R.id.im_search);
        tv_search = findViewById(R.id.tv_search);
        ll_myteam_searchtop = findViewById(R.id.ll_myteam_searchtop);
        lv_myteamsearch = findViewById(R.id.lv_myteamsearch);
        sw_myteamsearch = findViewById(R.id.sw_myteamsearch);
        et_searchmyteam = findViewById(R.id.et_searchmyteam);
        tv_search.setOnClickListener(this);
        //下拉刷新
        sw_myteamsearch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and clears both end-of-list flags so the footer can
                // ask for more again. isPull tells the callback to replace the list rather than
                // append to it.
                page = 1;
                isPull = true;
                if (null != myTeamSearchAdapter) {
                    myTeamSearchAdapter.setNoMoreData(false);
                    myTeamSearchAdapter.setLessthanTen(false);
                }
                getMyTeamData();
            }
        });
        //加载更多
        lv_myteamsearch.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener", "lastItem" + lastItem);
                // The page advances only while the adapter has not reported the end. After that,
                // the current page is requested again. For example, if page 3 came back empty,
                // page stays 3, and the repeated empty reply keeps the no-more state.
                if (!myTeamSearchAdapter.getNoMoreData()) {
                    page++;
                }
                isLoadMore = true;
                getMyTeamData();
            }
        });
    }


    /**
     * 获取搜索团队数据
     */
    private void getMyTeamData() {
        // A blank or whitespace-only keyword aborts before any request. If a pull was in progress,
        // the spinner is stopped here because no callback will run to stop it.
        if (et_searchmyteam.getText().toString().trim().equals("")) {
            Toast.makeText(MyTemSearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
            if (isPull) {
                isPull = false;
                sw_myteamsearch.setRefreshing(false);
            }
            return;
        }

        String sosreach = et_searchmyteam.getText().toString().trim();
        String url = Constantce.testbaseUrl + "app/user/userMarket/marketList";
        HashMap<String, Object> params = new HashMap<>();
        // pageNo is 1-based. pageSize is fixed at 10, which is also the threshold the callback
        // uses to decide that a page was the last one.
        params.put("pageNo", page);
        params.put("pageSize", 10);
        params.put("nickname", sosreach);
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // Runs on the network thread. The body is read once into a string and parsed
                    // into BaseBean so the code can be checked before the data.
                    String resporese = response.body().string();
                    Log.d("getMyTeamData", resporese);
                    BaseBean baseBean = JSON.parseObject(resporese, BaseBean.class);
                    // On this code the login screen is opened and the list and adapter are left
                    // untouched.
                    if (baseBean.getCode().equals("400101")) {//token失效
                        Intent intent = new Intent();
                        intent.setClass(MyTemSearchActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (baseBean.getCode().equals("0000")) {
                        if (baseBean.getData() != null) {
                            JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                            // Each reply replaces myTeamItemBeanList with just that page. In the
                            // load-more branch, the page is then handed to addData, so the field
                            // never holds the cumulative list.
                            myTeamItemBeanList = JSON.parseArray(jsonArray.toJSONString(), MyTeamItemBean.class);
                            // Adapter and SwipeRefreshLayout changes must happen on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //下拉刷新
                                    if (isPull) {
                                        isPull = false;
                                        sw_myteamsearch.setRefreshing(false);
                                        if (null == myTeamSearchAdapter) {
                                            initAdapter();
                                        } else {
                                            myTeamSearchAdapter.setData(myTeamItemBeanList);
                                        }
                                        // Fewer than 10 rows means this was the last page. For
                                        // example, 7 results set setLessthanTen and refresh only
                                        // the last position, the footer, with the "lvlaila"
                                        // payload instead of redrawing the whole list.
                                        if (myTeamItemBeanList.size() < 10) {
                                            myTeamSearchAdapter.setLessthanTen(true);
                                            myTeamSearchAdapter.notifyItemChanged(myTeamSearchAdapter.getItemCount() - 1, "lvlaila");
                                        }
                                    } else if (isLoadMore) {//加载更多
                                        isLoadMore = false;
                                        // An empty page marks the end. setNoMoreData stops the
                                        // scroll listener from incrementing page, and the footer
                                        // position is redrawn to show it.
                                        if (myTeamItemBeanList.size() > 0) {
                                            myTeamSearchAdapter.addData(myTeamItemBeanList);
                                        } else {//没有更多了
                                            myTeamSearchAdapter.setNoMoreData(true);
                                            myTeamSearchAdapter.notifyItemChanged(myTeamSearchAdapter.getItemCount() - 1, "lvlaila");
                                        }

                                    } else {//首次加载
                                        // Plain-search branch. A non-empty result builds a fresh
                                        // adapter. An empty one clears any previous results from
                                        // an existing adapter and shows a toast.
                                        if (myTeamItemBeanList != null && myTeamItemBeanList.size() > 0) {
                                            initAdapter();
                                            if (myTeamItemBeanList.size() < 10) {
                                                myTeamSearchAdapter.setLessthanTen(true);
                                                myTeamSearchAdapter.notifyItemChanged(myTeamSearchAdapter.getItemCount() - 1, "lvlaila");
                                            }
                                        } else {
                                            if (null != myTeamSearchAdapter) {
                                                myTeamSearchAdapter.setData(myTeamItemBeanList);
                                            }
                                            Toast.makeText(MyTemSearchActivity.this, "搜索不到相关用户", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            });
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            isPull = false;
                            sw_myteamsearch.setRefreshing(false);
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            if (!myTeamSearchAdapter.getNoMoreData()) {
                                page--;
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Each call builds a new adapter over the current myTeamItemBeanList and attaches a new
        // vertical LinearLayoutManager, so the previous adapter and its flags are discarded.
        myTeamSearchAdapter = new MyTeamSearchAdapter(this, myTeamItemBeanList);
        lv_myteamsearch.setLayoutManager(new LinearLayoutManager(MyTemSearchActivity.this, RecyclerView.VERTICAL, false));
        lv_myteamsearch.setAdapter(myTeamSearchAdapter);
        myTeamSearchAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_search:
                // A new search restarts at page 1 and clears isLoadMore, so the callback takes the
                // first-load branch (or, while a pull is under way, the pull branch) and replaces
                // the list.
                page = 1;
                isLoadMore = false;
                if (null != myTeamSearchAdapter) {
                    myTeamSearchAdapter.setNoMoreData(false);
                    myTeamSearchAdapter.setLessthanTen(false);
                }
                getMyTeamData();
                break;
        }
    }

}

/*
 * Shows a scrolling product list that is fetched ten items per page from the hotList endpoint and
 * either replaces or extends the adapter's rows. Pull-to-refresh and the first load set isPulling
 * and request page 1. Reaching the bottom of the NestedScrollView calls initLoading, which sets
 * isLoadMore and requests the next page. The single response handler runs on the UI thread and
 * checks these two flags: isPulling replaces the list and isLoadMore appends to it. Each branch
 * clears its own flag.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.IndexModule1Adapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.ProductItemBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

//直卖界面列表
public class IndexModule1Activity extends BaseActivity {

    private ConstraintLayout title_lay;
    private ImageView im_back;
    private TextView tv_title;
    private ImageView im_searchbt;


    private LinearLayout ll_footermain;
    private ProgressBar progressBar;
    private TextView tv_loadmoretip;
    private LinearLayout ll_footerview;

    private NestedScrollView nest_scrollview;
    private RecyclerView lv_hasgoods;



    private SwipeRefreshLayout sw_indexmodule;
    private IndexModule1Adapter indexModule1Adapter;

    /**
     * Only initLoading reads this flag; while it stays false, every bottom scroll requests another
     * page.
     */
    private boolean isNoMoreData = false;
    /**
     * Sent as pageNo; it is reset to 1 on refresh and goes up by one for each load-more, so the
     * first bottom scroll asks for page 2.
     */
    private int pageNum = 1;
    /**
     * isPulling and isLoadMore are set before a request and cleared by its response or failure;
     * which one is set decides whether the page replaces or extends the list.
     */
    private boolean isPulling = false;
    private boolean isLoadMore = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hasgoods_lay);
        initView();
    }

    private void initView() {
        ll_footermain = (LinearLayout) findViewById(R.id.ll_footermain);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_loadmoretip = (TextView) findViewById(R.id.tv_loadmoretip);
        ll_footerview = (LinearLayout) findViewById(R.id.ll_footerview);

        sw_indexmodule = (SwipeRefreshLayout) findViewById(R.id.sw_indexmodule);
        sw_indexmodule.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a refresh started during a load-more, both flags would be set, and the
                // handler tests isPulling first, so the pending page would be treated as a
                // refresh; the swipe is refused instead and its spinner stopped.
                if(isLoadMore){
                    Toast.makeText(IndexModule1Activity.this, "正在加载数据,请稍后再试", Toast.LENGTH_SHORT).show();
                    sw_indexmodule.setRefreshing(false);
                }else{
                    isPulling = true;
                    // Page 1 together with isPulling makes the response call setData, so the old
                    // rows are replaced rather than kept.
                    pageNum = 1;
                    getIndexModuleData();
                }
            }
        });

        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        im_searchbt = (ImageView) findViewById(R.id.im_searchbt);
        title_lay = (ConstraintLayout) findViewById(R.id.title_lay);
        lv_hasgoods = (RecyclerView) findViewById(R.id.lv_hasgoods);

        nest_scrollview = (NestedScrollView) findViewById(R.id.nest_scrollview);
        nest_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    Log.i("lv_hasgoodsScroll", "Scroll DOWN");
                }
                if (scrollY < oldScrollY) {
                    Log.i("lv_hasgoodsScroll", "Scroll UP");
                }

                if (scrollY == 0) {
                    Log.i("lv_hasgoodsScroll", "TOP SCROLL");
                }

                // The bottom is reached when the offset equals the content height minus the
                // viewport height, e.g. 3000 − 1800 = 1200; the test is exact equality, and a
                // match starts the next page.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i("lv_hasgoodsScroll", "BOTTOM SCROLL");
                    initLoading();
                }

            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        indexModule1Adapter = new IndexModule1Adapter(this);
        lv_hasgoods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv_hasgoods.setAdapter(indexModule1Adapter);
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, so its
        // listener above is the only place that detects the bottom of the list.
        lv_hasgoods.setNestedScrollingEnabled(false);

        // The first load is flagged as a pull so that its page goes through the replace branch.
        isPulling = true;
        getIndexModuleData();
    }


    //显示下一页加载信息
    private void initLoading(){
        // The footer is shown before the check, so its tip appears in both the loading and the
        // no-more-data case.
        ll_footerview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tv_loadmoretip.setText("正在加载中...");

        // The page number is raised before the request, so the response belongs to the new page;
        // while a page is still on its way, reaching the bottom again asks for no other.
        if(isLoadMore){
            return;
        }
        if(!isNoMoreData){
            isLoadMore = true;
            pageNum ++;
            getIndexModuleData();
        }else{
            progressBar.setVisibility(View.GONE);
            tv_loadmoretip.setText("没有更多数据了");
        }
    }



    //获得直卖旗下的产品列表
    private void getIndexModuleData(){
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/hotList";
        // Request body: fixed sortType and isAsc of 0, the current page, and a page size of 10.
        Map<String,Object> map = new HashMap<>();
        map.put("sortType",0);
        map.put("isAsc",0);
        map.put("pageNo",pageNum);
        map.put("pageSize",10);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read and parsed in the callback; views are changed only inside
                    // runOnUiThread below.
                    String responsedata = response.body().string();
                    Log.d("getRexiaoData",responsedata);
                    final BaseBean baseBean = JSON.parseObject(responsedata,BaseBean.class);
                    IndexModule1Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null code shows a toast. A code other than 0000, or null data,
                            // is handled as a failed request.
                            if (baseBean.getCode() != null) {
                                if (baseBean.getCode().equals("0000") && baseBean.getData() != null) {
                                    if (isPulling) {
                                        isPulling = false;
                                        sw_indexmodule.setRefreshing(false);

                                        // The data is turned back into a string and parsed again
                                        // as an array of ProductItemBean.
                                        JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                        List<ProductItemBean> productItemBeanList = JSON.parseArray(jsonArray.toJSONString(), ProductItemBean.class);
                                        // An empty first page leaves whatever rows the adapter
                                        // already holds.
                                        if (productItemBeanList.size() > 0) {
                                            indexModule1Adapter.setData(productItemBeanList);
                                        }
                                    } else if (isLoadMore) {
                                        isLoadMore = false;
                                        JSONArray jsonArray1 = JSON.parseArray(baseBean.getData().toString());
                                        List<ProductItemBean> productItemBeanList = JSON.parseArray(jsonArray1.toJSONString(), ProductItemBean.class);
                                        if (productItemBeanList.size() > 0) {
                                            indexModule1Adapter.addData(productItemBeanList);
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            tv_loadmoretip.setText("没有更多数据了");
                                        }
                                    }
                                } else {
                                    onFail();
                                }
                            } else {
                                Toast.makeText(IndexModule1Activity.this, "请求不成功,请稍后再试", Toast.LENGTH_SHORT).show();
                                onFail();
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
                // A failed request stops the spinner and hides the footer; a failed next page is
                // asked for again at the bottom.
                IndexModule1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPulling) {
                            isPulling = false;
                            sw_indexmodule.setRefreshing(false);
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            pageNum --;
                            ll_footerview.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

    }



}

/*
 * Shows a paged grid of goods with commission, from either the Tmall or the Taobao list endpoint,
 * chosen by the "tbtmType" intent extra ("tmTag" or "tbTag"). `initView` wires the clicks and the
 * pull-to-refresh, sets the title and banner, and makes the first request. `getTmData` and
 * `getTbData` share the `page` counter and the `isPull`/`isLoadMore` flags. Their UI-thread
 * callbacks use these to choose one of three actions: build the adapter on the first non-empty
 * page, replace the items after a refresh, or append them after scrolling to the end.
 * `initAdapter` installs the scroll listener that drives paging, so paging only begins once the
 * first page has arrived.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.TbTmPageAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.TbTmDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;
import com.melrelor.zhaizhuanke.view.searchpage.SearchMainActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class FanYongActivity extends BaseActivity implements View.OnClickListener  {
    private RecyclerView lv_fanyong;
    private ImageView im_back;

    private TextView tv_title;
    private TextView tv_fanyonglession;
    private RelativeLayout rl_fanyongtitle_bar;
    private RelativeLayout rl_fanyongnewtop;
    private ImageView im_gofanyongless;
    /**
     * Holds only the most recent page; each response overwrites it rather than adding to it.
     */
    private List<TbTmDataBean> tbTmDataBeanList;
    private TbTmPageAdapter tbTmPageAdapter;
    private SwipeRefreshLayout sw_fanyong;
    private TextView tv_fanyongtop_tips;
    private RelativeLayout rl_fanyongtop;
    /**
     * Sent as "title" only when non-empty; nothing in this class assigns it, so requests here
     * never carry a title.
     */
    private String keyWork=null;

    /**
     * One-based page number; reset to 1 on refresh and increased by the scroll listener.
     */
    private int page=1;
    /**
     * Set before a refresh request and cleared in the UI callback, so that the reply replaces the
     * adapter's data.
     */
    private boolean isPull=false;
    /**
     * Set by the scroll listener and cleared in the UI callback, so that the reply is appended
     * instead.
     */
    private boolean isLoadMore=false;
    /**
     * Must be non-null because `equals` is called on it; values other than "tmTag" or "tbTag"
     * leave the title empty and load nothing.
     */
    private String tbtmType;
    private TextView et_fanyongsearch;
    private TextView tv_fanyongsearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanyong_layout);
        //两个参数一个是颜色，一个是透明度
        StatusUtil.setUseStatusBarColor(this,0, Color.parseColor("#E4B775"));
        //状态栏文字颜色
        StatusUtil.setSystemStatus(this,true,true);
        // Read before `initView`, which depends on it to pick the endpoint.
        tbtmType=getIntent().getStringExtra("tbtmType");
        initView();
    }

    @Override
    public void onClick(View view) {
        // Both search views lead to the same branch, and so do both lesson views; each click
        // starts a new activity.
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.et_fanyongsearch:
            case R.id.tv_fanyongsearch:
                Constantce.listType=0;
                Intent intent=new Intent();
                intent.setClass(this,SearchMainActivity.class);
                startActivity(intent);
                break;
            case R.id.im_gofanyongless:
            case R.id.tv_fanyonglession:
                Intent intent1=new Intent();
                intent1.setClass(this,FanYongLessionActivity.class);
                // The lesson screen receives "fanyongLession" under the key "lessionType".
                intent1.putExtra("lessionType","fanyongLession");
                startActivity(intent1);
                break;
        }
    }

    private void initView() {
        tv_fanyongtop_tips=findViewById(R.id.tv_fanyongtop_tips);
        rl_fanyongtop=findViewById(R.id.rl_fanyongtop);
        sw_fanyong=findViewById(R.id.sw_fanyong);
        im_back=findViewById(R.id.im_back);
        tv_title=findViewById(R.id.tv_title);
        rl_fanyongtitle_bar=findViewById(R.id.rl_fanyongtitle_bar);
        lv_fanyong=findViewById(R.id.lv_fanyong);
        rl_fanyongnewtop=findViewById(R.id.rl_fanyongnewtop);
        im_gofanyongless=findViewById(R.id.im_gofanyongless);
        tv_fanyonglession=findViewById(R.id.tv_fanyonglession);
        tv_fanyongsearch=findViewById(R.id.tv_fanyongsearch);
        et_fanyongsearch=findViewById(R.id.et_fanyongsearch);
        et_fanyongsearch.setOnClickListener(this);
        tv_fanyongsearch.setOnClickListener(this);
        im_gofanyongless.setOnClickListener(this);
        tv_fanyonglession.setOnClickListener(this);
        im_back.setOnClickListener(this);
        sw_fanyong.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 and raising `isPull` makes the reply replace the shown
                // items instead of being appended or rebuilding the adapter.
                page=1;
                isPull=true;
                if (tbtmType.equals("tmTag")){
                    getTmData();
                }else if (tbtmType.equals("tbTag")){
                    getTbData();
                }
            }
        });
        // The same type check selects the title, the banner image, the tip text and the endpoint
        // for the first load.
        if (tbtmType.equals("tmTag")){
            tv_title.setText("天猫返佣");
            rl_fanyongnewtop.setBackgroundResource(R.mipmap.im_tmfanyong_topbg);
            tv_fanyongtop_tips.setText("天猫所有商品都有返佣");
            getTmData();
        }else if (tbtmType.equals("tbTag")){
            tv_title.setText("淘宝返佣");
            rl_fanyongnewtop.setBackgroundResource(R.mipmap.im_fanyongtop_tbbg);
            tv_fanyongtop_tips.setText("淘宝所有商品都有返佣");
            getTbData();
        }
    }

    private void getTmData() {
        // Mirrors `getTbData` except for the path and its handling of a null data field.
        String url=Constantce.testbaseUrl+"app/tb/tbGoods/tmList";
        HashMap<String, Object> goodsMap = new HashMap<>();
        if (!TextUtils.isEmpty(keyWork)){
            goodsMap.put("title",keyWork);//string （可选）
        }
        // Example body for the second page with no keyword: {"pageNo":2,"pageSize":10}.
        goodsMap.put("pageNo", page);//int （必传）
        goodsMap.put("pageSize", 10);//int （必传）
        NetWorkManager.postHttpData(this,JsonUtil.getJsonStr(goodsMap), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String returnStr = response.body().string();
                    Log.d("getTmData",returnStr);
                    BaseBean baseBean=JSON.parseObject(returnStr, BaseBean.class);

                    // A null data field returns early; the posted runnable is empty, so no message
                    // is shown, and `onFail` clears `isPull`/`isLoadMore` as for a failed request.
                    if (baseBean.getData()==null){
                        onFail();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                        return;
                    }

                    // The data field is reparsed as text; if the result is null, nothing is posted
                    // to the UI.
                    JSONArray jsonArray=JSON.parseArray(baseBean.getData().toString());

                    if (jsonArray!=null){
                        tbTmDataBeanList =JSON.parseArray(jsonArray.toJSONString(), TbTmDataBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After a refresh the spinner stops, but the items are replaced
                                // only when the page is non-empty, so an empty refresh keeps the
                                // old list on screen.
                                if (isPull){
                                    isPull=false;
                                    sw_fanyong.setRefreshing(false);

                                    if (tbTmDataBeanList.size()>0 && tbTmPageAdapter==null){
                                        initAdapter();
                                    }else if (tbTmDataBeanList.size()>0){

                                        tbTmPageAdapter.setDatas(tbTmDataBeanList);
                                    }
                                }else if (isLoadMore){
                                    isLoadMore=false;
                                    if (tbTmDataBeanList.size()>0){
                                        tbTmPageAdapter.addData(tbTmDataBeanList);

                                    }else {
                                        tbTmPageAdapter.setNoMoreData(true);
                                        tbTmPageAdapter.notifyItemChanged(tbTmPageAdapter.getItemCount()-1,"lvlaila");
                                    }

                                }else if (tbTmDataBeanList.size()>0){
                                    initAdapter();
                                }
                            }
                        });


                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onFail();
                }

            }

            @Override
            public void onFail() {
                // A failed request stops the spinner, and a failed next page is asked for again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull){
                            isPull=false;
                            sw_fanyong.setRefreshing(false);
                        }else if (isLoadMore){
                            isLoadMore=false;
                            if (!tbTmPageAdapter.getNoMoreData()){
                                page--;}
                        }
                    }
                });
            }
        });
    }
    private void getTbData(){
        // Same flow as `getTmData`, but with the Taobao list path.
        String url=Constantce.testbaseUrl+"app/tb/tbGoods/tbList";
        HashMap<String, Object> goodsParams = new HashMap<>();
        if (!TextUtils.isEmpty(keyWork)) {
            goodsParams.put("title",keyWork);//string （可选）

        }
        goodsParams.put("pageNo", page);//int （必传）
        goodsParams.put("pageSize", 10);//int （必传）

        NetWorkManager.postHttpData(FanYongActivity.this, JsonUtil.getJsonStr(goodsParams), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String strReturn=response.body().string();
                    Log.d("getTbData",strReturn);
                    BaseBean baseBean=JSON.parseObject(strReturn, BaseBean.class);
                    // Unlike the Tmall path, a null data field here shows a short error toast.
                    if (baseBean.getData()==null){
                        onFail();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FanYongActivity.this,"获取数据出错,稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });

                        return;
                    }
                    JSONArray jsonArray= JSON.parseArray(baseBean.getData().toString());
                    if (jsonArray!=null){
                        tbTmDataBeanList = JSON.parseArray(jsonArray.toJSONString(), TbTmDataBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This handles the same three cases as `getTmData`: refresh, load
                                // more, and the first load.
                                if (isPull){
                                    isPull=false;
                                    sw_fanyong.setRefreshing(false);

                                    if (tbTmDataBeanList.size()>0 && tbTmPageAdapter==null){
                                        initAdapter();
                                    }else if (tbTmDataBeanList.size()>0){

                                        tbTmPageAdapter.setDatas(tbTmDataBeanList);
                                    }
                                }else if (isLoadMore){
                                    isLoadMore=false;
                                    if (tbTmDataBeanList.size()>0){
                                        tbTmPageAdapter.addData(tbTmDataBeanList);
                                    }else {
                                        tbTmPageAdapter.setNoMoreData(true);
                                        tbTmPageAdapter.notifyItemChanged(tbTmPageAdapter.getItemCount()-1,"lvlaila");
                                    }

                                }else if (tbTmDataBeanList.size()>0){
                                    initAdapter();
                                }
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onFail();
                }
            }
            @Override
            public void onFail() {
                // A failed request stops the spinner, and a failed next page is asked for again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull){
                            isPull=false;
                            sw_fanyong.setRefreshing(false);
                        }else if (isLoadMore){
                            isLoadMore=false;
                            if (!tbTmPageAdapter.getNoMoreData()){
                                page--;}
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs once, for the first non-empty first page (from the first load or a refresh); it creates
     * the adapter over that page and adds a scroll listener that requests further pages.
     */
    private void initAdapter() {
        tbTmPageAdapter=new TbTmPageAdapter(this, tbTmDataBeanList);
        lv_fanyong.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // `page` only advances while the adapter has not reported an end. For example, if
                // pages 1–3 have items and page 4 comes back empty, later scrolls re-request page
                // 4, which again returns empty and keeps the no-more-data state.
                if (!tbTmPageAdapter.getNoMoreData()){
                    page++;}
                // The flag is raised even when `page` did not advance, so the reply always goes
                // down the append path.
                isLoadMore=true;
                if (tbtmType.equals("tmTag")){
                    getTmData();
                }else if (tbtmType.equals("tbTag")){
                    getTbData();
                }
            }
        });
        // Two columns per row; the span lookup below needs the final reference to read the span
        // count.
        final GridLayoutManager gridLayoutManager=new GridLayoutManager(this,2, GridLayoutManager.VERTICAL,false);
        // With an item count of 11, positions 0–9 take one span each and position 10 takes both
        // spans.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item (footer) spans the full row
                return (position+1<tbTmPageAdapter.getItemCount()) ? 1 : gridLayoutManager.getSpanCount();
            }
        });
        // The layout manager is set before the adapter, so the span lookup is in place for the
        // first layout pass.
        lv_fanyong.setLayoutManager(gridLayoutManager);
        lv_fanyong.setAdapter(tbTmPageAdapter);
    }


}

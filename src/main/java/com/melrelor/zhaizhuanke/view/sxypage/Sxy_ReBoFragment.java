/*
 * Shows the second category of material items in a vertically scrolling list with pull-to-refresh
 * and scroll paging, using the same endpoint and page size as the other tab. initView wires both
 * listeners, takes catId from the shared SxySuCaiFragment data and always requests page 1 rather
 * than seeding from the shared list. getReBoData parses the response into materialListBeanList,
 * then on the UI thread checks isPull, then isLoadMore, then a plain first load, to decide how the
 * rows reach the adapter. onFail rolls page back after a failed load-more and clears both flags.
 */
package com.melrelor.zhaizhuanke.view.sxypage;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.SxySuCaiAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.SxySuCaiDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class Sxy_ReBoFragment extends BaseFragment {

    private RecyclerView lv_sxyrebo;
    private SxySuCaiAdapter sxySuCaiAdapter;
    private SwipeRefreshLayout sw_sxy_rebo;
    /**
     * The next pageNo: 1 at start and on refresh, raised by the scroll listener, and lowered by
     * onFail after a failed load-more.
     */
    private int page=1;
    private boolean isPull=false;
    private boolean isLoadMore=false;
    private List<SxySuCaiDataBean.MaterialListBean> materialListBeanList;
    private boolean isVisible=false;
    private int catId;
    private RelativeLayout rl_emptypage;
    public Sxy_ReBoFragment(){

    }


    @Override
    protected void noVisibleData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ReBoRs","666");

    }

    @Override
    protected void refreshData() {
    }



    @Override
    protected int getLayoutId() {
        return R.layout.sxy_rebo_fmlay;
    }

    @Override
    protected void initView(View parent) {
        rl_emptypage=(RelativeLayout)parent.findViewById(R.id.rl_emptypage);
        lv_sxyrebo=(RecyclerView)parent.findViewById(R.id.lv_sxyrebo);
        sw_sxy_rebo=(SwipeRefreshLayout)parent.findViewById(R.id.sw_sxy_rebo);
        sw_sxy_rebo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 and clearing no-more before the request lets paging restart
                // from the refreshed list.
                page=1;
                isPull=true;
                if (sxySuCaiAdapter!=null){
                    sxySuCaiAdapter.setNoMoreData(false);
                }

                getReBoData();
            }
        });


        lv_sxyrebo.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener","lastItem"+lastItem);
                // Unlike the other tab, no request is sent once the adapter reports no more data.
                if (!sxySuCaiAdapter.getNoMoreData()){
                    page=page+1;
                }else {
                    return;
                }

                isLoadMore=true;
                getReBoData();
            }
        });


        // Unlike the other tab, this one uses the second category; with fewer than two entries
        // catId stays 0.
        if (SxySuCaiFragment.sxySuCaiDataBean!=null&&SxySuCaiFragment.sxySuCaiDataBean.getCatList()!=null&&SxySuCaiFragment.sxySuCaiDataBean.getCatList().size()>1&&SxySuCaiFragment.sxySuCaiDataBean.getCatList().get(1)!=null){
            catId=SxySuCaiFragment.sxySuCaiDataBean.getCatList().get(1).getId();
            Log.d("catIdInitReBo",catId+"");
        }
        // The first page is requested each time the view is built, after catId is set so that the
        // request carries it.
        getReBoData();
    }

    /**
     * Replaces any current adapter with a new one over materialListBeanList, laid out vertically.
     */
    private void initAdapter(){
        sxySuCaiAdapter=new SxySuCaiAdapter(getActivity(),materialListBeanList);
        lv_sxyrebo.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
        lv_sxyrebo.setAdapter(sxySuCaiAdapter);
        sxySuCaiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
    }


    /**
     * Posts pageNo, pageSize 10 and catId. The parsed array replaces materialListBeanList before
     * the UI step, so in load-more mode that field holds only the new page.
     */
    private void getReBoData(){
        String url=Constantce.testbaseUrl+"app/sxy/sxyMaterial/materialList";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",page);
        map.put("pageSize",10);
        map.put("catId",catId);

        NetWorkManager.postHttpData(getActivity(), JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    String resultString=response.body().string();
                    Log.d("getReBoData",resultString);
                    BaseBean baseBean=JSON.parseObject(resultString,BaseBean.class);
                    if (baseBean.getData()!=null){
                        final JSONArray jsonArray=JSON.parseArray(baseBean.getData().toString());
                        if (jsonArray!=null){
                            materialListBeanList=JSON.parseArray(jsonArray.toJSONString(),SxySuCaiDataBean.MaterialListBean.class);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rl_emptypage.setVisibility(View.GONE);
                                    lv_sxyrebo.setVisibility(View.VISIBLE);
                                    if (isPull){
                                        isPull=false;
                                        sw_sxy_rebo.setRefreshing(false);
                                        // A refresh made before any adapter exists builds one from
                                        // the new list.
                                        if (sxySuCaiAdapter!=null){
                                            sxySuCaiAdapter.setData(materialListBeanList);
                                        }else {
                                            initAdapter();
                                        }
                                        // Fewer rows than the page size of 10 means the last page
                                        // was reached; for example, 7 rows sets no-more and
                                        // notifies position getItemCount()-1 with payload
                                        // "lvlaila".
                                        if (sxySuCaiAdapter!=null&&materialListBeanList.size()<10){
                                            sxySuCaiAdapter.setNoMoreData(true);
                                            sxySuCaiAdapter.notifyItemChanged(sxySuCaiAdapter.getItemCount()-1,"lvlaila");
                                        }
                                    }else if (isLoadMore){
                                        isLoadMore=false;
                                        // Load-more appends the new page, and an empty page sets
                                        // the no-more marker instead.
                                        if (materialListBeanList.size()>0){
                                            sxySuCaiAdapter.addData(materialListBeanList);
                                        }else {
                                            sxySuCaiAdapter.setNoMoreData(true);
                                            sxySuCaiAdapter.notifyItemChanged(sxySuCaiAdapter.getItemCount()-1,"lvlaila");
                                        }

                                    }else if(materialListBeanList!=null&&materialListBeanList.size()>0){
                                        initAdapter();
                                        if (!ViewUtils.isFullAScreen(lv_sxyrebo)){
                                            sxySuCaiAdapter.setNoMoreData(true);
                                            sxySuCaiAdapter.notifyItemChanged(sxySuCaiAdapter.getItemCount()-1,"lvlaila");
                                        }
                                    }
                                }
                            });
                        }
                    }else {
                        // A null data field shows the empty page, then onFail clears the flags and
                        // stops the spinner.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_emptypage.setVisibility(View.VISIBLE);
                                lv_sxyrebo.setVisibility(View.GONE);
                            }
                        });
                        onFail();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failed load-more rolls page back, e.g. from 3 to 2, so the next
                        // scroll requests 3 again.
                        if (isLoadMore){
                            page=page-1;
                        }
                        isPull=false;
                        isLoadMore=false;
                        sw_sxy_rebo.setRefreshing(false);
                    }
                });
            }
        });
    }
}

/*
 * Shows a paged, pull-to-refresh list of items fetched from the sxyHot/hotList endpoint in pages
 * of ten. Every fetch goes through initBaokuanData. The isPull and isLoadMore flags, set by the
 * refresh and scroll listeners just before a request, decide what the response does. With neither
 * flag set it is the first load, so a new adapter is built. A refresh replaces the adapter's
 * items, and a load-more appends them. The network callback parses the body off the UI thread, and
 * all adapter work is posted to the UI thread with runOnUiThread.
 */
package com.melrelor.zhaizhuanke.view.sxypage;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.SxyBaoKuanAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.SxyBaoKuanDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.ViewUtils;
import com.melrelor.zhaizhuanke.view.fragment.BusinessSchFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class SxyBaokuanFragment extends BaseFragment {

    private SxyBaoKuanAdapter sxyBaoKuanAdapter;
    private RecyclerView lv_sxy_baokuan;
    /**
     * Holds only the most recently received page, not the whole list shown; each response
     * overwrites it.
     */
    private List<SxyBaoKuanDataBean> sxyBaoKuanDataBeanList;
    private RelativeLayout rl_emptypage;
    /**
     * One-based page number sent as pageNo; reset to 1 on refresh and advanced by the scroll
     * listener.
     */
    private int page = 1;
    private SwipeRefreshLayout sw_sxy_baokuan;
    /**
     * Set by the refresh listener and cleared on the UI thread when the response is applied; takes
     * priority over isLoadMore.
     */
    private boolean isPull=false;
    private boolean isLoadMore=false;
    private boolean isVisible=false;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaoKuanRs","666");
        if(BusinessSchFragment.isSxyVisible&&BusinessSchFragment.isShareClick){
            int sxyType = BusinessSchFragment.sxyType;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sxy_baokuan_lay;
    }

    @Override
    protected void initView(View view) {
        rl_emptypage = (RelativeLayout) view.findViewById(R.id.rl_emptypage);
        lv_sxy_baokuan=(RecyclerView) view.findViewById(R.id.lv_sxy_baokuan);
        sw_sxy_baokuan=(SwipeRefreshLayout) view.findViewById(R.id.sw_sxy_baokuan);
        sw_sxy_baokuan.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 and clearing the adapter's no-more flag lets later scrolls
                // advance pages again after the end had been reached.
                page=1;
                isPull=true;
                if(sxyBaoKuanAdapter!=null){
                    sxyBaoKuanAdapter.setIsNoMoreData(false);
                }
                initBaokuanData();
            }
        });
        lv_sxy_baokuan.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener","lastItem"+lastItem);
                // The page advances only while the adapter has not been marked as out of data, so
                // after the end every further scroll re-requests the same page number.
                if(!sxyBaoKuanAdapter.getIsNoMoreData()){
                    page++;
                }
                isLoadMore=true;
                initBaokuanData();
            }
        });
    }

    @Override
    protected void initData() {
        initBaokuanData();
    }

    @Override
    protected void refreshData() {

        Log.d("SxyBaokuanCount88","666"+isVisible());
    }

    @Override
    protected void noVisibleData() {
    }
    /*
    * 获取爆款数据
    * */
    private void initBaokuanData() {
        // Builds a JSON body from pageNo and pageSize 10 and posts it; for example, after two
        // load-mores from a fresh list the body carries pageNo 3.
        String url= Constantce.testbaseUrl+"app/sxy/sxyHot/hotList";
        HashMap<String,Object> paragem=new HashMap<>();
        paragem.put("pageNo",page);
        paragem.put("pageSize",10);
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(paragem), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    final String resonseData = response.body().string();
                    Log.d("initBaokuanData",resonseData);
                    // A non-JSON body stops the spinner, gives back an advanced page and shows a
                    // toast on the UI thread, leaving the list unchanged.
                    if (!JsonUtil.isJsonStr(resonseData)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isLoadMore&&!sxyBaoKuanAdapter.getIsNoMoreData()){
                                    page--;
                                }
                                isPull=false;
                                isLoadMore=false;
                                sw_sxy_baokuan.setRefreshing(false);
                                Toast.makeText(getActivity(), "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    BaseBean baseBean=JSON.parseObject(resonseData,BaseBean.class);
                    // Only code "0000" is handled; any other code is taken as a failed request.
                    if(baseBean.getCode().equals("0000")){
                        if(baseBean.getData()!=null){
                            // The data field is turned back into text and parsed as an array so it
                            // can be mapped to SxyBaoKuanDataBean objects on the UI thread.
                            final JSONArray arr=JSON.parseArray(baseBean.getData().toString());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rl_emptypage.setVisibility(View.GONE);
                                    lv_sxy_baokuan.setVisibility(View.VISIBLE);
                                    if(arr!=null){
                                        sxyBaoKuanDataBeanList= JSON.parseArray(arr.toJSONString(),SxyBaoKuanDataBean.class);
                                        if(isPull){
                                            isPull=false;
                                            sw_sxy_baokuan.setRefreshing(false);
                                            if (sxyBaoKuanAdapter != null) {
                                                // This count is read after the new page is set, so it
                                                // reflects the refreshed items.
                                                sxyBaoKuanAdapter.setDatas(sxyBaoKuanDataBeanList);
                                                if(sxyBaoKuanAdapter.getItemCount()<2){
                                                    sxyBaoKuanAdapter.setIsNoMoreData(true);
                                                }
                                            }else{
                                                initAdapter();
                                            }
                                        }else if(isLoadMore){
                                            isLoadMore=false;
                                            if (sxyBaoKuanAdapter != null) {
                                                // A non-empty page is appended. An empty page means
                                                // the server has no more, so the adapter is marked
                                                // out of data, and its last position is notified
                                                // with the payload "lvlaila" so that row rebinds
                                                // without a full refresh.
                                                if(sxyBaoKuanDataBeanList.size()>0){
                                                    sxyBaoKuanAdapter.addDatas(sxyBaoKuanDataBeanList);
                                                }else{
                                                    sxyBaoKuanAdapter.setIsNoMoreData(true);
                                                    sxyBaoKuanAdapter.notifyItemChanged(sxyBaoKuanAdapter.getItemCount()-1,"lvlaila");
                                                }
                                            }

                                        }else{
                                            // First load: a fresh adapter is built around this
                                            // page. If it reports fewer than two items, it is
                                            // marked out of data at once so scrolling does not
                                            // advance the page.
                                            initAdapter();
                                            if(sxyBaoKuanAdapter.getItemCount()<2){
                                                Log.d("isFullScreenShow",""+ ViewUtils.isFullAScreen(lv_sxy_baokuan));
                                                sxyBaoKuanAdapter.setIsNoMoreData(true);
                                                sxyBaoKuanAdapter.notifyItemChanged(sxyBaoKuanAdapter.getItemCount()-1,"lvlaila");
                                            }
                                        }
                                    }
                                }
                            });
                        }else{
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rl_emptypage.setVisibility(View.VISIBLE);
                                    lv_sxy_baokuan.setVisibility(View.GONE);
                                }
                            });
                        }
                    }else{
                        onFail();
                    }
                } catch (IOException e) {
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
                        if(isLoadMore&&!sxyBaoKuanAdapter.getIsNoMoreData()){
                            page--;
                        }
                        isPull=false;
                        isLoadMore=false;
                        sw_sxy_baokuan.setRefreshing(false);
                        Toast.makeText(getActivity(), "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /*
    * 设置adapter
    * */
    private void initAdapter() {
        // Replaces any existing adapter and layout manager, so calling this again would discard
        // appended items and start from the current page only.
        sxyBaoKuanAdapter = new SxyBaoKuanAdapter(getActivity(),sxyBaoKuanDataBeanList);
        lv_sxy_baokuan.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lv_sxy_baokuan.setAdapter(sxyBaoKuanAdapter);
        sxyBaoKuanAdapter.notifyDataSetChanged();
    }

}

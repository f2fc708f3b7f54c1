/*
 * Shows one category of material items in a vertically scrolling list with pull-to-refresh and
 * paging on scroll. initView seeds the list from the shared SxySuCaiFragment data when it exists,
 * and otherwise requests page 1. The refresh listener and the scroll listener each set a mode flag
 * (isPull or isLoadMore) and page, then call getLaXinData. The network callback reads the
 * response, then switches to the UI thread, where the flags decide whether rows are appended,
 * replaced or used to build a new adapter. page, both flags and the adapter's no-more-data marker
 * are shared state that the success and failure paths both reset.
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

public class Sxy_LaxinFragment extends BaseFragment{

    private RecyclerView lv_sxylaxin;
    private SxySuCaiAdapter sxySuCaiAdapter;
    private List<SxySuCaiDataBean.MaterialListBean> materialListBeanList;
    private SwipeRefreshLayout sw_sxylaxin;
    /**
     * Sent as pageNo. It starts at 1, is reset to 1 on refresh, is raised by the scroll listener
     * and is lowered by onFail after a failed load-more.
     */
    private int page=1;
    /**
     * Set by the scroll listener and cleared by the response or by onFail; while it is set, a
     * successful response appends rows instead of replacing them.
     */
    private boolean isLoadMore=false;
    /**
     * Set by pull-to-refresh so the response stops the spinner and replaces rows; it is cleared on
     * either outcome.
     */
    private boolean isPull=false;
    private boolean isVisible=false;
    private RelativeLayout rl_emptypage;
    private int catId;
    public Sxy_LaxinFragment(){

    }

    @Override
    protected void noVisibleData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LaXinRs","666");
    }

    @Override
    protected void refreshData() {
    }



    @Override
    protected int getLayoutId() {
        return R.layout.sxy_laxin_fmlay;
    }

    @Override
    protected void initView(View parent) {
        rl_emptypage=(RelativeLayout)parent.findViewById(R.id.rl_emptypage);
        lv_sxylaxin=(RecyclerView)parent.findViewById(R.id.lv_sxylaxin);
        sw_sxylaxin=(SwipeRefreshLayout)parent.findViewById(R.id.sw_sxylaxin);
        // catId is taken from the first category of the shared SxySuCaiFragment data; if that data
        // or its categories are absent catId stays 0 and is still sent with every request.
        if (SxySuCaiFragment.sxySuCaiDataBean!=null&&SxySuCaiFragment.sxySuCaiDataBean.getCatList()!=null&&!SxySuCaiFragment.sxySuCaiDataBean.getCatList().isEmpty()&&SxySuCaiFragment.sxySuCaiDataBean.getCatList().get(0)!=null){
            catId=SxySuCaiFragment.sxySuCaiDataBean.getCatList().get(0).getId();
        }
        // Without shared data the first page is fetched; with it the shared material list is shown
        // at once and no request is made here.
        if (SxySuCaiFragment.sxySuCaiDataBean==null){
            getLaXinData();
        }else {
            materialListBeanList=SxySuCaiFragment.sxySuCaiDataBean.getMaterialList();
            initAdapter();
        }

        sw_sxylaxin.setColorSchemeResources(R.color.darkGold);
        sw_sxylaxin.setProgressBackgroundColorSchemeResource(R.color.white);
        sw_sxylaxin.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPull=true;
                page=1;
                // Clearing the no-more marker lets later scrolls advance page again; the adapter
                // is still null if nothing has been shown yet.
                if (sxySuCaiAdapter!=null){
                    sxySuCaiAdapter.setNoMoreData(false);
                }
                getLaXinData();
            }
        });

        lv_sxylaxin.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener","lastItem"+lastItem);
                // Once the adapter reports no more data, page is left as it is but the request
                // below is still sent, so the same page number is fetched again.
                if (!sxySuCaiAdapter.getNoMoreData()){
                    page=page+1;
                }

                isLoadMore=true;
                getLaXinData();
            }
        });
    }

    /**
     * Replaces any current adapter with a new one over materialListBeanList and attaches it with a
     * vertical layout manager; used for the first load and when a refresh finds no adapter.
     */
    private void initAdapter(){
        sxySuCaiAdapter=new SxySuCaiAdapter(getActivity(),materialListBeanList);
        lv_sxylaxin.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
        lv_sxylaxin.setAdapter(sxySuCaiAdapter);
        sxySuCaiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        Log.d("LaxinData666","666");
    }
    /**
     * Posts a JSON body of pageNo, pageSize 10 and catId to the material list endpoint; the
     * response's data field is read as a JSON array of MaterialListBean.
     */
    private void getLaXinData(){
        String url=Constantce.testbaseUrl+"app/sxy/sxyMaterial/materialList";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",page);
        map.put("pageSize",10);
        map.put("catId",catId);
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                // The callback can arrive after the fragment has left its activity; with no
                // activity there is no UI thread to post to, so the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    String result=response.body().string();
                    Log.d("getLaXinData",result);
                    BaseBean baseBean= JSON.parseObject(result,BaseBean.class);
                    // A null data field shows the empty page and then runs onFail to clear the
                    // flags and stop the spinner.
                    if (baseBean.getData()!=null){
                        final JSONArray jsonArray=JSON.parseArray(baseBean.getData().toString());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv_sxylaxin.setVisibility(View.VISIBLE);
                                rl_emptypage.setVisibility(View.GONE);

                                if (jsonArray!=null){
                                    if (isLoadMore){
                                        isLoadMore=false;
                                        List<SxySuCaiDataBean.MaterialListBean> tempBeanList=JSON.parseArray(jsonArray.toJSONString(),SxySuCaiDataBean.MaterialListBean.class);
                                        // In load-more mode an empty page sets the no-more marker
                                        // and notifies the last position with payload "lvlaila";
                                        // with getItemCount 11 the notified position is 10.
                                        if (tempBeanList!=null&&tempBeanList.size()>0){
                                            sxySuCaiAdapter.addData(tempBeanList);
                                        }else {
                                            Log.d("NoMoreData66","66");
                                            sxySuCaiAdapter.setNoMoreData(true);
                                            sxySuCaiAdapter.notifyItemChanged(sxySuCaiAdapter.getItemCount()-1,"lvlaila");
                                        }

                                    }else {

                                        // On refresh the spinner stops even if the new list is
                                        // empty, and in that case the rows already on screen stay.
                                        if (isPull){
                                            isPull=false;
                                            sw_sxylaxin.setRefreshing(false);
                                            materialListBeanList=JSON.parseArray(jsonArray.toJSONString(),SxySuCaiDataBean.MaterialListBean.class);
                                            if (materialListBeanList!=null&&materialListBeanList.size()>0){
                                                // If no adapter exists yet, a pulled refresh builds
                                                // it as the first load does.
                                                if (sxySuCaiAdapter!=null){
                                                    // A count below 2 is read after setData replaces
                                                    // the rows, so it reflects the refreshed list.
                                                    sxySuCaiAdapter.setData(materialListBeanList);
                                                    if (sxySuCaiAdapter.getItemCount()<2){
                                                        sxySuCaiAdapter.setNoMoreData(true);
                                                        sxySuCaiAdapter.notifyItemChanged(sxySuCaiAdapter.getItemCount()-1,"lvlaila");
                                                    }
                                                }else {
                                                    initAdapter();
                                                }
                                            }
                                        }else {
                                            // First load: the spinner is stopped and the adapter
                                            // built only when the list has rows.
                                            materialListBeanList=JSON.parseArray(jsonArray.toJSONString(),SxySuCaiDataBean.MaterialListBean.class);
                                            if(materialListBeanList!=null&&materialListBeanList.size()>0){
                                                sw_sxylaxin.setRefreshing(false);
                                                initAdapter();
                                                // If the first page does not fill the screen, no
                                                // further page is expected, so the no-more marker is
                                                // set straight away.
                                                if (!ViewUtils.isFullAScreen(lv_sxylaxin)){
                                                    sxySuCaiAdapter.setNoMoreData(true);
                                                    sxySuCaiAdapter.notifyItemChanged(sxySuCaiAdapter.getItemCount()-1,"lvlaila");
                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        });
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv_sxylaxin.setVisibility(View.GONE);
                                rl_emptypage.setVisibility(View.VISIBLE);
                            }
                        });
                        onFail();
                    }

                } catch (IOException | JSONException e) {
                    // Errors reading or parsing the body go through onFail, just as a failed
                    // request does.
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
                        // Undoes the page advance of a failed load-more, but only when the scroll
                        // listener would have advanced it, that is while no-more is unset; for
                        // example, a failed page 3 returns page to 2, so the next scroll asks for
                        // 3 again.
                        if (isLoadMore&&!sxySuCaiAdapter.getNoMoreData()){
                            page=page-1;
                        }
                        isLoadMore=false;
                        isPull=false;
                        sw_sxylaxin.setRefreshing(false);
                    }
                });
            }
        });
    }
}

/*
 * Shows a two-column product grid for one category page, with three sort tabs, pull-to-refresh and
 * paged load-more. Every load goes through getIndexOrtherData, which posts sortType, isAsc, pageNo
 * and a category id. It then routes the parsed page on the UI thread by state flags:
 * loadMoreListener.isLoading for appends, isPull for swipe refreshes, and isTabChange for
 * replacing rows instead of building the adapter. Tab taps and bus events with codes 8, 9, 16 and
 * 11 reset page to 1 before fetching, and those events only act on the page whose isVisible flag
 * is set. The static isAsc and tbCatId are shared by every instance.
 */
package com.melrelor.zhaizhuanke.view.fragment.indexpage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.IndexOrtherAdapter;
import com.melrelor.zhaizhuanke.adapter.baseadapter.SectionedSpanSizeLookup;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.bean.ProductItemBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.LoadMoreListener;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.fragment.HomeMainFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener for the three sort tabs and as the swipe layout's refresh
 * listener.
 */
public class IndexOrtherFragment extends BaseFragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{


    private static IndexOrtherFragment indexOrtherFragment;
    private TextView tv_tuijian;
    private TextView tv_xiaoliang;
    private TextView tv_pricetag;
    private RecyclerView lv_indexorther;
    private RelativeLayout rl_tuijian;
    private RelativeLayout rl_saleprice;
    private RelativeLayout rl_salenum;
    private View view_salenum;
    private View view_saleprice;
    private View view_tuijian;
    private List<ProductItemBean> productItemBeanList = new ArrayList<>();
    private IndexOrtherAdapter indexOrtherAdapter;
    private SwipeRefreshLayout sw_indexorther;
    private RelativeLayout rl_sorttab;
    /**
     * Sent as sortType: 0 for the rl_tuijian tab, 1 for rl_salenum, 2 for rl_saleprice.
     */
    private int sortType = 0;
    private ImageView im_salenumup;
    private ImageView im_salenumdown;
    private ImageView im_salepriceup;
    private ImageView im_salepricedown;
    /**
     * Static, so a flip on any page is seen by every instance; holds 0 or 1, is toggled on each
     * tap of the sales or price tab, and is otherwise sent unchanged.
     */
    public static int isAsc = 1;
    /**
     * One-based page number sent as pageNo; every reset path sets it to 1, load-more increments it
     * after a one-second delay, and a failed load-more decrements it.
     */
    private int page = 1;
    private LoadMoreListener loadMoreListener;
    /**
     * Once true, a plain (non-pull, non-append) result replaces the existing adapter's rows
     * instead of building a new adapter; no shown code sets it back to false.
     */
    private boolean isTabChange = false;
    /**
     * Set by onRefresh and cleared when the reply or failure arrives, which is also when the
     * spinner is stopped.
     */
    private boolean isPull = false;
    /**
     * Index into HomeMainFragment.catListBean read from the "cateChildPos" argument; -1 when the
     * argument is absent.
     */
    private int fmPage = -1;
    /**
     * When not -1, requests filter by this id instead of catListBean's id; it is reset to -1
     * whenever a page becomes visible.
     */
    public static int tbCatId = -1;
    private IndexBean.DataBean.CatListBean catListBean;
    /**
     * Returns a single shared instance for every call until it is destroyed, and only replaces its
     * arguments, so all callers get the same fragment and the latest bundle wins.
     */
    public static IndexOrtherFragment newInstance(Bundle bundle){
        if(indexOrtherFragment == null){
            indexOrtherFragment = new IndexOrtherFragment();
        }
        indexOrtherFragment.setArguments(bundle);
        return indexOrtherFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released with its activity, so a recreated activity gets a new fragment.
        if (indexOrtherFragment == this) {
            indexOrtherFragment = null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.index_orther_lay;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each tab tap repaints the three labels and underline views, sets sortType and resets
        // page to 1 before fetching; setIndexTab receives 1, 2 or 3, one more than the sortType
        // sent.
        switch (v.getId()) {
            case R.id.rl_tuijian:
                page = 1;
                tv_tuijian.setTextColor(Color.parseColor("#e3b872"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.VISIBLE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.GONE);
                isTabChange = true;
                sortType = 0;
                indexOrtherAdapter.setIndexTab(1);
                getIndexOrtherData();
                break;
            case R.id.rl_salenum:
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#e3b872"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.VISIBLE);
                view_saleprice.setVisibility(View.GONE);
                sortType = 1;
                // Tapping the sales tab flips isAsc before the request, so taps alternate the
                // order: starting from 1, the first tap sends 0 and the second sends 1, with the
                // arrow pair swapped to match.
                if (isAsc == 0) {
                    im_salenumup.setImageResource(R.mipmap.im_selectup);
                    im_salenumdown.setImageResource(R.mipmap.im_selected_down);
                    isAsc = 1;
                } else {
                    im_salenumup.setImageResource(R.mipmap.im_selected_up);
                    im_salenumdown.setImageResource(R.mipmap.im_selectdown);
                    isAsc = 0;
                }
                isTabChange = true;
                page = 1;
                indexOrtherAdapter.setIndexTab(2);
                getIndexOrtherData();
                break;
            case R.id.rl_saleprice:
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#e3b872"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.VISIBLE);
                sortType = 2;
                // Same flip as the sales tab on the same static isAsc, so a price tap right after
                // a sales tap sends the opposite order from that sales tap.
                if (isAsc == 0) {
                    im_salepriceup.setImageResource(R.mipmap.im_selectup);
                    im_salepricedown.setImageResource(R.mipmap.im_selected_down);
                    isAsc = 1;
                } else {
                    im_salepriceup.setImageResource(R.mipmap.im_selected_up);
                    im_salepricedown.setImageResource(R.mipmap.im_selectdown);
                    isAsc = 0;
                }
                page = 1;
                isTabChange = true;
                indexOrtherAdapter.setIndexTab(3);
                getIndexOrtherData();
                break;
        }
    }

    /**
     * Mirrors the user-visible hint; the bus handler checks it so only the page on screen reacts
     * to sort events.
     */
    protected boolean isVisible;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reset before super, which runs the page's first load.
        if (isVisibleToUser) {
            tbCatId = -1;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        // Codes 8, 9 and 16 select a tab from outside the same way onClick does, but they never
        // flip isAsc and never call setIndexTab.
        if (event.getCode() == 8) {
            //向推荐发出的变更
            if (isVisible) {
                //只变化当前显示的这个
                tv_tuijian.setTextColor(Color.parseColor("#e3b872"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.VISIBLE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.GONE);
                isTabChange = true;
                page = 1;
                sortType = 0;
                getIndexOrtherData();
            }
        } else if (event.getCode() == 9) {
            //向销量发出的变更
            if (isVisible) {
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#e3b872"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.VISIBLE);
                view_saleprice.setVisibility(View.GONE);
                // Chooses the arrow images from the current isAsc without changing it; isAsc 0
                // gives the same pair a tap that set it to 0 shows.
                if (isAsc == 0) {
                    im_salenumup.setImageResource(R.mipmap.im_selected_up);
                    im_salenumdown.setImageResource(R.mipmap.im_selectdown);
                } else {
                    im_salenumup.setImageResource(R.mipmap.im_selectup);
                    im_salenumdown.setImageResource(R.mipmap.im_selected_down);
                }
                isTabChange = true;
                page = 1;
                sortType = 1;
                getIndexOrtherData();
            }
        } else if (event.getCode() == 16) {
            //向价格发出的筛选
            if (isVisible) {
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#e3b872"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.VISIBLE);
                if (isAsc == 0) {
                    im_salepriceup.setImageResource(R.mipmap.im_selected_up);
                    im_salepricedown.setImageResource(R.mipmap.im_selectdown);
                } else {
                    im_salepriceup.setImageResource(R.mipmap.im_selectup);
                    im_salepricedown.setImageResource(R.mipmap.im_selected_down);
                }
                isTabChange = true;
                page = 1;
                sortType = 2;
                getIndexOrtherData();
                Log.d("INDEXOTHERTYPE3", "333");
            }
        } else if (event.getCode() == 11) {
            // Code 11 re-fetches page 1 with the current sort settings.
            if (isVisible) {
                Log.d("INDEXORTHERHEAD66", "888");
                isTabChange = true;
                page = 1;
                getIndexOrtherData();
            }
        } else if (event.getCode() == 14) {
            if (isVisible) {
                rl_sorttab.setVisibility(View.VISIBLE);
            }
        } else if (event.getCode() == 15) {
            // Hiding with code 15 ignores visibility, while showing with code 14 applies only to
            // the visible page.
            rl_sorttab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        tv_tuijian = view.findViewById(R.id.tv_tuijian);
        tv_xiaoliang = view.findViewById(R.id.tv_xiaoliang);
        tv_pricetag = view.findViewById(R.id.tv_pricetag);
        lv_indexorther = view.findViewById(R.id.lv_indexorther);
        sw_indexorther = view.findViewById(R.id.sw_indexorther);
        sw_indexorther.setOnRefreshListener(this);
        rl_sorttab = view.findViewById(R.id.rl_sorttab);
        rl_tuijian = view.findViewById(R.id.rl_tuijian);
        rl_saleprice = view.findViewById(R.id.rl_saleprice);
        view_tuijian = view.findViewById(R.id.view_tuijian);
        view_salenum = view.findViewById(R.id.view_salenum);
        view_saleprice = view.findViewById(R.id.view_saleprice);
        rl_salenum = view.findViewById(R.id.rl_salenum);
        im_salenumup = view.findViewById(R.id.im_salenumup);
        im_salenumdown = view.findViewById(R.id.im_salenumdown);
        im_salepriceup = view.findViewById(R.id.im_salepriceup);
        im_salepricedown = view.findViewById(R.id.im_salepricedown);
        rl_tuijian.setOnClickListener(this);
        rl_salenum.setOnClickListener(this);
        rl_saleprice.setOnClickListener(this);
        ((SimpleItemAnimator) lv_indexorther.getItemAnimator()).setSupportsChangeAnimations(false);
        lv_indexorther.setHasFixedSize(true);
    }

    @Override
    protected void initData() {
        // The category bean is looked up only when the index argument is present; the first fetch
        // then builds the adapter, since isTabChange is still false.
        fmPage = getArguments().getInt("cateChildPos",-1);
        if(fmPage != -1){
            catListBean = HomeMainFragment.catListBean.get(fmPage);
        }
        getIndexOrtherData();
    }

    @Override
    protected void refreshData() {
        Log.d("IndexOrtherFragment","666");
        // The list field starts as an empty ArrayList, so this normally rebuilds the adapter from
        // the rows the last response left; only a null list triggers a fresh fetch instead.
        if(productItemBeanList != null){
            initIndexOrtherAdapter();
        }else{
            getIndexOrtherData();
        }
    }

    /**
     * Builds a fresh adapter and a two-column vertical grid over the current list, with
     * SectionedSpanSizeLookup giving each position its span from the adapter; each call also
     * creates a new load-more scroll listener and stores it in loadMoreListener.
     */
    private void initIndexOrtherAdapter() {
        indexOrtherAdapter = new IndexOrtherAdapter(getActivity(), catListBean, productItemBeanList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(indexOrtherAdapter, gridLayoutManager));
        lv_indexorther.setLayoutManager(gridLayoutManager);
        lv_indexorther.setAdapter(indexOrtherAdapter);
        indexOrtherAdapter.notifyDataSetChanged();
        loadMoreListener = new LoadMoreListener(gridLayoutManager) {
            @Override
            public void onLoadMore() {
                // isLoading is what the fetch callbacks check to treat the reply as an append, so
                // it is set before the delayed request starts.
                isLoading = true;
                indexOrtherAdapter.changeMoreStatus(IndexOrtherAdapter.LOADING_MORE);
                // Redraws only the last item, passing a payload so the adapter can apply the new
                // status without a full rebind.
                indexOrtherAdapter.notifyItemChanged(indexOrtherAdapter.getItemCount() - 1,"lvlaila");
                // Waits 1000 ms on the main thread before advancing the page and fetching.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("onLoadMore","666");
                        page = page + 1;
                        getIndexOrtherData();
                    }
                }, 1000);
            }
        };
        loadMoreListener.setIsIndexOrther(true);
        lv_indexorther.addOnScrollListener(loadMoreListener);
    }

    private void getIndexOrtherData() {
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/goodsList";
        HashMap<String, Object> map = new HashMap<>();
        map.put("sortType", sortType);
        map.put("isAsc", isAsc);
        map.put("pageNo", page);
        // Exactly one category key is sent: tbCatSuperId from catListBean while tbCatId is -1,
        // otherwise tbCatId; with tbCatId 12 the body carries tbCatId 12 and no tbCatSuperId.
        if (tbCatId == -1) {
            map.put("tbCatSuperId", catListBean.getId());
        }
        if (tbCatId != -1) {
            map.put("tbCatId", tbCatId);
        }
        // The map is serialized to a JSON body and posted; both callbacks return early when the
        // fragment has no activity.
        NetWorkManager.postHttpData(getActivity(), JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    String jsonString = response.body().string();
                    Log.d("getIndexOrtherData", jsonString);
                    // The whole response body is read once; a reply without a "data" field is
                    // handled as a failure.
                    String data = JSON.parseObject(jsonString).getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // Holds only this page's rows, so the branches below append or replace
                        // with it rather than with a full list.
                        productItemBeanList = JSON.parseArray(data, ProductItemBean.class);
                        //更新页面
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(loadMoreListener != null && loadMoreListener.isLoading){
                                    loadMoreListener.isLoading = false;
                                    // An empty page ends paging by switching the status to
                                    // NO_LOAD_MORE; otherwise rows are appended and load-more is
                                    // offered again.
                                    if(productItemBeanList != null && productItemBeanList.size()>0){
                                        indexOrtherAdapter.addMoreData(productItemBeanList);
                                        indexOrtherAdapter.changeMoreStatus(IndexOrtherAdapter.PULLUP_LOAD_MORE);
                                        indexOrtherAdapter.notifyItemChanged(indexOrtherAdapter.getItemCount() - 1,"lvlaila");
                                    }else{
                                        indexOrtherAdapter.changeMoreStatus(IndexOrtherAdapter.NO_LOAD_MORE);
                                        indexOrtherAdapter.notifyItemChanged(indexOrtherAdapter.getItemCount() - 1,"lvlaila");
                                    }
                                }else if (isPull) {
                                    isPull = false;
                                    sw_indexorther.setRefreshing(false);
                                    // An empty pull result stops the spinner but leaves the shown
                                    // rows in place.
                                    if (productItemBeanList != null && productItemBeanList.size() > 0) {
                                        if (indexOrtherAdapter != null) {
                                            indexOrtherAdapter.setData(productItemBeanList);
                                        }
                                    }
                                } else {
                                    //数据填充
                                    if (productItemBeanList != null && productItemBeanList.size() > 0){
                                        // The first load builds the adapter; once a tab tap or bus
                                        // event has set isTabChange, later loads only replace its
                                        // rows. An empty result changes nothing here.
                                        if (isTabChange) {
                                            indexOrtherAdapter.setData(productItemBeanList);
                                        } else {
                                            //适配
                                            initIndexOrtherAdapter();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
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
                // A failed load-more gives back its page and offers more again; a failed pull
                // stops the spinner.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadMoreListener != null && loadMoreListener.isLoading) {
                            loadMoreListener.isLoading = false;
                            // For example, a failed request for page 3 sets page back to 2, so the
                            // next scroll asks for page 3 again.
                            page = page - 1;
                            indexOrtherAdapter.changeMoreStatus(IndexOrtherAdapter.PULLUP_LOAD_MORE);
                            indexOrtherAdapter.notifyItemChanged(indexOrtherAdapter.getItemCount() - 1,"lvlaila");
                        } else if (isPull) {
                            isPull = false;
                            sw_indexorther.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public void onRefresh() {
        // A swipe reloads page 1 with the current sort; isPull makes the success path replace the
        // rows and stop the spinner.
        isPull = true;
        page = 1;
        getIndexOrtherData();
    }
}

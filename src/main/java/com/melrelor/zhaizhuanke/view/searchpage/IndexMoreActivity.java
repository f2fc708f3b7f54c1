/*
 * Shows a paged two-column grid of goods from one of two server lists, chosen by the "indexType"
 * intent extra, with a sort bar and a search entry. Every load goes through getRexiaoData or
 * getBaoyouData, which post the current sortType, isAsc and page. Before calling, the
 * pull-to-refresh and scroll listeners set the isPull and isLoadMore flags, and those flags decide
 * how the response is used. A first load, a pull or a sort change rebuilds the adapter through
 * initAdapter, while a scroll load appends to the existing adapter. The response handler clears
 * the flags, so each request uses the mode that was set just before it.
 */
package com.melrelor.zhaizhuanke.view.searchpage;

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

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class IndexMoreActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_tuijian, rl_salenum, rl_saleprice;
    private TextView tv_tuijian, tv_xiaoliang, tv_pricetag;
    private View view_tuijian, view_salenum, view_saleprice;
    private ImageView im_salenumup, im_salenumdown, im_salepriceup, im_salepricedown,im_indexmore_back,im_searchmoretag;
    private TextView et_searchmore ,tv_searchmore;
    private RelativeLayout rl_moresearchtop ;
    private RecyclerView lv_indexmore;
    private SwipeRefreshLayout sw_indexmore;
    private TbTmPageAdapter tbTmPageAdapter;
    /**
     * indexType comes from the launching intent and is compared against "rexiao" and "baoyou"
     * everywhere, so any other value means no request is ever made. keyWork is sent as the "title"
     * filter only when it is non-empty.
     */
    private String indexType, keyWork = null;
    /**
     * Holds only the most recently received page, not the whole list. initAdapter builds a new
     * adapter from it, and scroll loads hand it to addData.
     */
    private List<TbTmDataBean> tbTmDataBeanList;
    /**
     * 1-based page number sent as pageNo. Sort changes and pull-to-refresh reset it to 1, and the
     * scroll listener advances it.
     */
    private int page = 1;
    /**
     * Mode flags for the next response: isPull makes it replace the grid and stop the refresh
     * spinner, and isLoadMore makes it append. With both false the grid is fully rebuilt.
     */
    private boolean isLoadMore = false, isPull = false;
    /**
     * sortType is 0 for the default order, 1 after a tap on the sales header and 2 after a tap on
     * the price header. isAsc toggles between 0 and 1 on every tap of either sort header and is
     * shared between them, so switching columns does not reset it.
     */
    private int sortType = 0, isAsc = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_more_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, true, true);
        indexType = getIntent().getStringExtra("indexType");
        initView();
        // The initial load runs with page 1 and no mode flag, so the response takes the rebuild
        // branch that creates tbTmPageAdapter.
        if (indexType.equals("rexiao")) {
            getRexiaoData();
        } else if (indexType.equals("baoyou")) {
            getBaoyouData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_searchmore:
            case R.id.tv_searchmore:
                // Before the search screen opens, stores which list this screen shows (1 or 2) in
                // the static Constantce.listType; any other indexType leaves it unchanged.
                if(indexType.equals("rexiao")){
                    Constantce.listType = 1;
                }else if(indexType.equals("baoyou")){
                    Constantce.listType = 2;
                }
                Intent intent = new Intent();
                intent.setClass(this, SearchMainActivity.class);
                startActivity(intent);
                break;
            case R.id.im_indexmore_back:
                finish();
                break;
            case R.id.rl_salenum:
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#e3b872"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.VISIBLE);
                view_saleprice.setVisibility(View.GONE);
                sortType = 1;
                // Trace: with isAsc 0, a tap sets the up icon to im_selectup and the down icon to
                // im_selected_down and stores 1; the next tap reverses both icons and stores 0.
                // The request below sends the new value.
                if (isAsc == 0) {
                    im_salenumup.setImageResource(R.mipmap.im_selectup);
                    im_salenumdown.setImageResource(R.mipmap.im_selected_down);
                    isAsc = 1;
                } else {
                    im_salenumup.setImageResource(R.mipmap.im_selected_up);
                    im_salenumdown.setImageResource(R.mipmap.im_selectdown);
                    isAsc = 0;
                }
                // Restarts from the first page. With neither flag set, the response rebuilds the
                // adapter instead of appending.
                page = 1;
                if(indexType.equals("rexiao")){
                    getRexiaoData();
                }else if(indexType.equals("baoyou")){
                    getBaoyouData();
                }
                break;
            case R.id.rl_saleprice:
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#e3b872"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.VISIBLE);
                sortType = 2;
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
                if(indexType.equals("rexiao")){
                    getRexiaoData();
                }else if(indexType.equals("baoyou")){
                    getBaoyouData();
                }
                break;
            // Choosing the default order leaves isAsc as it is; only sortType returns to 0.
            case R.id.rl_tuijian:
                page = 1;
                tv_tuijian.setTextColor(Color.parseColor("#e3b872"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.VISIBLE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.GONE);
                sortType = 0;
                if(indexType.equals("rexiao")){
                    getRexiaoData();
                }else if(indexType.equals("baoyou")){
                    getBaoyouData();
                }
                break;
        }
    }

    private void initView() {
        rl_tuijian = (RelativeLayout) findViewById(R.id.rl_tuijian);
        rl_salenum = (RelativeLayout) findViewById(R.id.rl_salenum);
        rl_saleprice = (RelativeLayout) findViewById(R.id.rl_saleprice);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tv_pricetag = (TextView) findViewById(R.id.tv_pricetag);
        view_tuijian = findViewById(R.id.view_tuijian);
        view_salenum = findViewById(R.id.view_salenum);
        view_saleprice = findViewById(R.id.view_saleprice);
        im_salenumup = (ImageView) findViewById(R.id.im_salenumup);
        im_salenumdown = (ImageView) findViewById(R.id.im_salenumdown);
        im_salepriceup = (ImageView) findViewById(R.id.im_salepriceup);
        im_salepricedown = (ImageView) findViewById(R.id.im_salepricedown);
        rl_tuijian.setOnClickListener(this);
        rl_salenum.setOnClickListener(this);
        rl_saleprice.setOnClickListener(this);
        tv_tuijian.setTextColor(Color.parseColor("#e3b872"));
        im_indexmore_back = (ImageView) findViewById(R.id.im_indexmore_back);
        im_searchmoretag= (ImageView) findViewById(R.id.im_searchmoretag);
        et_searchmore = (TextView) findViewById(R.id.et_searchmore);
        tv_searchmore= (TextView) findViewById(R.id.tv_searchmore);
        rl_moresearchtop= (RelativeLayout) findViewById(R.id.rl_moresearchtop);
        lv_indexmore= (RecyclerView) findViewById(R.id.lv_indexmore);
        sw_indexmore= (SwipeRefreshLayout) findViewById(R.id.sw_indexmore);
        im_indexmore_back.setOnClickListener(this);
        tv_searchmore.setOnClickListener(this);
        et_searchmore.setOnClickListener(this);
        // Scroll-to-end paging. It needs tbTmPageAdapter to exist already, which happens only
        // after the first response has called initAdapter.
        lv_indexmore.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener","lastItem" + lastItem);
                // Once the adapter reports no more data, further scrolls ask for nothing, so a
                // short list is not appended to itself again.
                if (tbTmPageAdapter.getNoMoreData()) {
                    return;
                }
                page +=1;
                isLoadMore = true ;

                if(indexType.equals("rexiao")){
                    getRexiaoData();
                }else if(indexType.equals("baoyou")){
                    getBaoyouData();
                }
            }
        });

        // Pull-to-refresh reloads page 1 with the current sort, and isPull makes the response stop
        // the spinner and rebuild the grid.
        sw_indexmore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isPull = true;
                if(indexType.equals("rexiao")){
                    getRexiaoData();
                }else if(indexType.equals("baoyou")){
                    getBaoyouData();
                }
            }
        });
    }

    //获取热销数据
    private void getRexiaoData() {
        // Posts the filter, sort and paging fields as JSON to the hot-goods list endpoint, always
        // with a page size of 10. Example: after one sales tap from the start and two scroll
        // loads, the body carries sortType 1, isAsc 1, pageNo 3, pageSize 10.
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/hotList";
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(keyWork)){
            map.put("title",keyWork);
        }
        map.put("sortType", sortType);
        map.put("isAsc", isAsc);
        map.put("pageNo", page);
        map.put("pageSize", 10);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load ends the spinner and its mode, and gives back the page a
                        // scroll load asked for, so the next scroll asks for it again.
                        sw_indexmore.setRefreshing(false);
                        if (isLoadMore) {
                            page -= 1;
                        }
                        isPull = false;
                        isLoadMore = false;
                    }
                });
            }

            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read and parsed on the callback's thread. Turning the data into
                    // a list, and all view and adapter work, are posted with runOnUiThread because
                    // they touch views.
                    String result = response.body().string();
                    Log.d("getRexiaoData", result);
                    final BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    // An empty body or a reply without data fails like the network.
                    if (baseBean == null || baseBean.getData() == null) {
                        onFail();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                            // When the data field does not parse to an array nothing is updated,
                            // and the refresh spinner and mode flags stay as they were.
                            if (jsonArray != null) {
                                tbTmDataBeanList = JSON.parseArray(jsonArray.toJSONString(), TbTmDataBean.class);
                                if (isPull) {
                                    sw_indexmore.setRefreshing(false);
                                    isPull = false;
                                    initAdapter();
                                } else if (isLoadMore) {
                                    isLoadMore = false;
                                    // An empty page during a scroll load marks the adapter as
                                    // exhausted. Only the adapter's last item is then refreshed,
                                    // with a payload string, so just that row is rebound.
                                    if (tbTmDataBeanList != null && tbTmDataBeanList.size() > 0) {
                                        tbTmPageAdapter.addData(tbTmDataBeanList);
                                    } else {
                                        tbTmPageAdapter.setNoMoreData(true);
                                        tbTmPageAdapter.notifyItemChanged(tbTmPageAdapter.getItemCount() - 1, "lvlaila");
                                    }
                                } else {
                                    initAdapter();
                                }
                            }
                        }
                    });

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onFail();
                }
            }
        });
    }

    //获取包邮数据
    private void getBaoyouData() {
        // Same request and response handling as getRexiaoData, but against the free-shipping list
        // endpoint. A change to one usually has to be made in the other as well.
        String url = Constantce.testbaseUrl + "app/tb/tbGoods/freeShipList";
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(keyWork)){
            map.put("title",keyWork);
        }
        map.put("sortType", sortType);
        map.put("isAsc", isAsc);
        map.put("pageNo", page);
        map.put("pageSize", 10);
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load ends the spinner and its mode, and gives back the page a
                        // scroll load asked for, so the next scroll asks for it again.
                        sw_indexmore.setRefreshing(false);
                        if (isLoadMore) {
                            page -= 1;
                        }
                        isPull = false;
                        isLoadMore = false;
                    }
                });
            }

            @Override
            public void onSucess(Response response) {
                try {
                    String result = response.body().string();
                    Log.d("getRexiaoData", result);
                    final BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    // An empty body or a reply without data fails like the network.
                    if (baseBean == null || baseBean.getData() == null) {
                        onFail();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                            if (jsonArray != null) {
                                tbTmDataBeanList = JSON.parseArray(jsonArray.toJSONString(), TbTmDataBean.class);
                                if (isPull) {
                                    sw_indexmore.setRefreshing(false);
                                    isPull = false;
                                    initAdapter();
                                } else if (isLoadMore) {
                                    isLoadMore = false;
                                    if (tbTmDataBeanList != null && tbTmDataBeanList.size() > 0) {
                                        tbTmPageAdapter.addData(tbTmDataBeanList);
                                    } else {
                                        tbTmPageAdapter.setNoMoreData(true);
                                        tbTmPageAdapter.notifyItemChanged(tbTmPageAdapter.getItemCount() - 1, "lvlaila");
                                    }
                                } else {
                                    initAdapter();
                                }
                            }
                        }
                    });

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    onFail();
                }
            }
        });
    }

    /**
     * Replaces the adapter and the layout manager on every call, so the grid shows the newly
     * loaded page from its first row.
     */
    private void initAdapter() {
        tbTmPageAdapter = new TbTmPageAdapter(this, tbTmDataBeanList);
        final GridLayoutManager mGridlayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Every position except the last takes one of the two columns, and the last takes the
            // full row. Example: with getItemCount 11, positions 0 to 9 return 1, and position 10
            // returns the span count, since 10 + 1 is not less than 11.
            @Override
            public int getSpanSize(int position) {
                // the last item (footer) takes the whole row
                if ((position + 1) < tbTmPageAdapter.getItemCount()) {
                    return 1;
                } else {
                    return mGridlayoutManager.getSpanCount();
                }
            }
        });
        lv_indexmore.setLayoutManager(mGridlayoutManager);
        lv_indexmore.setAdapter(tbTmPageAdapter);
        tbTmPageAdapter.notifyDataSetChanged();
    }

    private void submit() {
        // validate
        String inputStr = et_searchmore.getText().toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            Toast.makeText(this, "纸巾", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}

/*
 * Shows keyword search results as a two-column grid, loaded page by page from the server and
 * re-sortable by recommendation, sales or price. onCreate takes the keyword from the launching
 * intent, and initView wires every view and listener before firing the first request. Each trigger
 * first sets the shared fields page, sortType, isAsc, isPull and isShowMore, then calls
 * searchKeyWork: search submit, the sort tabs, pull-to-refresh and scrolling to the end.
 * searchKeyWork posts the request as JSON and, on the main thread, uses those flags to decide
 * whether to build a new adapter, replace its data or append to it. Submitting a search also
 * records the keyword in a cached history string.
 */
package com.melrelor.zhaizhuanke.view.searchpage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.melrelor.zhaizhuanke.utils.ACache;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.ViewUtils;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout sw_searchresult;//刷新
    private ImageView im_searchresultback;
    private EditText et_searchresult;
    private TextView tv_searchresult;
    private RelativeLayout rl_searchresult_top;
    private RecyclerView lv_searchresult;
    private RelativeLayout rl_tuijian,rl_salenum,rl_saleprice;
    private TextView tv_tuijian,tv_xiaoliang,tv_pricetag;
    private ImageView im_salenumup,im_salenumdown;
    private ImageView im_salepriceup,im_salepricedown;

    private TbTmPageAdapter tbTmPageAdapter;
    /**
     * Holds the list parsed from the latest response; if a response's data does not parse to an
     * array, the previous list is kept and used again.
     */
    private List<TbTmDataBean> tbTmDataBeanList;
    /**
     * May be null or empty, in which case the request carries no title.
     */
    private String keyWork=null;
    private int sortType = 0;//排序字段：0 推荐，1 销量，2 价格
    /**
     * Shared by the sales and price tabs, so a click on either flips the same value; the recommend
     * tab leaves it as is, but it is still sent.
     */
    private int isAsc = 0;//是否正序--0：默认升序；1：降序；
    /**
     * One-based; reset to 1 by every new search, sort change or refresh, and raised only by the
     * scroll-to-end listener.
     */
    private int page = 1;//页码
    /**
     * isPull and isShowMore are cleared once the response has been handled, or the request has
     * failed.
     */
    private boolean isPull = false;//是否是下拉刷新
    private boolean isShowMore = false;//是否是上拉加载
    private ACache aCache;
    private View view_tuijian,view_salenum,view_saleprice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresult_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, true, true);
        aCache= ACache.get(this);
        // When the extra is absent the first request is made without a keyword.
        keyWork = getIntent().getStringExtra("searchKeyWork");
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:break;
            case R.id.im_searchresultback:
                finish();
                break;
            case R.id.tv_searchresult:
                submit();
                break;
        }
    }

    private void initView() {
        sw_searchresult = (SwipeRefreshLayout)findViewById(R.id.sw_searchresult);
        im_searchresultback = (ImageView)findViewById(R.id.im_searchresultback);
        et_searchresult = (EditText)findViewById(R.id.et_searchresult);
        et_searchresult.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed (true); other actions return false
                // so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //执行搜索操作
                    ViewUtils.closeKeyboard(SearchResultActivity.this);//关闭软件盘
                    submit();
                    return true;
                }
                return false;
            }
        });

        tv_searchresult = (TextView) findViewById(R.id.tv_searchresult);
        rl_searchresult_top = (RelativeLayout) findViewById(R.id.rl_searchresult_top);
        lv_searchresult = (RecyclerView) findViewById(R.id.lv_searchresult);

        rl_tuijian = (RelativeLayout)findViewById(R.id.rl_tuijian);
        rl_salenum = (RelativeLayout)findViewById(R.id.rl_salenum);
        rl_saleprice =(RelativeLayout)findViewById(R.id.rl_saleprice);
        im_salenumup = (ImageView)findViewById(R.id.im_salenumup);
        im_salenumdown =(ImageView)findViewById(R.id.im_salenumdown);
        im_salepriceup = (ImageView)findViewById(R.id.im_salepriceup);
        im_salepricedown =(ImageView)findViewById(R.id.im_salepricedown);
        tv_tuijian = (TextView)findViewById(R.id.tv_tuijian);
        tv_xiaoliang =(TextView)findViewById(R.id.tv_xiaoliang);
        tv_pricetag = (TextView)findViewById(R.id.tv_pricetag);
        view_tuijian = findViewById(R.id.view_tuijian);
        view_salenum = findViewById(R.id.view_salenum);
        view_saleprice = findViewById(R.id.view_saleprice);




        sw_searchresult.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                // Restarting at page 1 with isPull set makes the response replace the adapter's
                // data instead of appending it.
                page = 1;
                isPull = true;
                searchKeyWork();
            }
        });

        rl_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_tuijian.setTextColor(Color.parseColor("#e3b872"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.VISIBLE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.GONE);
                // isAsc is not touched here, so whatever order the last sales or price click left
                // is sent along.
                sortType = 0;
                page = 1;
                searchKeyWork();
            }
        });

        rl_salenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#e3b872"));
                tv_pricetag.setTextColor(Color.parseColor("#333333"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.VISIBLE);
                view_saleprice.setVisibility(View.GONE);
                sortType = 1;
                // Toggles the order on each click. From the start isAsc is 0, so the first click
                // sends 1, which the field comment marks as descending, and highlights the down
                // arrow.
                if (isAsc ==0){
                    im_salenumup.setImageResource(R.mipmap.im_selectup);
                    im_salenumdown.setImageResource(R.mipmap.im_selected_down);
                    isAsc = 1;
                }else {
                    im_salenumup.setImageResource(R.mipmap.im_selected_up);
                    im_salenumdown.setImageResource(R.mipmap.im_selectdown);
                    isAsc = 0;
                }
                // Neither flag is set, so the response takes the final branch and a new adapter
                // replaces the old one.
                page = 1;
                searchKeyWork();
            }
        });

        rl_saleprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_tuijian.setTextColor(Color.parseColor("#333333"));
                tv_xiaoliang.setTextColor(Color.parseColor("#333333"));
                tv_pricetag.setTextColor(Color.parseColor("#e3b872"));
                view_tuijian.setVisibility(View.GONE);
                view_salenum.setVisibility(View.GONE);
                view_saleprice.setVisibility(View.VISIBLE);
                sortType = 2;
                // Same toggle on the shared flag: after one sales click (isAsc 1), the first price
                // click sets it back to 0.
                if (isAsc ==0){
                    im_salepriceup.setImageResource(R.mipmap.im_selectup);
                    im_salepricedown.setImageResource(R.mipmap.im_selected_down);
                    isAsc = 1;
                }else {
                    im_salepriceup.setImageResource(R.mipmap.im_selected_up);
                    im_salepricedown.setImageResource(R.mipmap.im_selectdown);
                    isAsc = 0;
                }
                page = 1;
                searchKeyWork();
            }
        });



        //初始化点击事件
        im_searchresultback.setOnClickListener(this);
        tv_searchresult.setOnClickListener(this);
        //初始化数据
        et_searchresult.setText(keyWork);
        lv_searchresult.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener","lastItem" + lastItem);
                // The page advances only while the adapter has not reported the end; otherwise the
                // same page is requested again with isShowMore set.
                if (!tbTmPageAdapter.getNoMoreData()){
                    page+=1;
                }
                isShowMore = true;
                searchKeyWork();
            }
        });

        // First load: page 1, sortType 0, isAsc 0 and no flags set, so the result goes to
        // initAdapter.
        searchKeyWork();

    }

    private void submit(){
        //提交
        if (TextUtils.isEmpty(et_searchresult.getText().toString().trim())){
            Toast.makeText(this,"请输入搜索关键字",Toast.LENGTH_SHORT).show();
            return;
        }
        keyWork =  et_searchresult.getText().toString().trim();
        // Always true here, given the check above.
        if (!TextUtils.isEmpty(keyWork)){
            //存入搜索历史记录
            String searchHistoryData = aCache.getAsString("searchHistoryData");
            if (!TextUtils.isEmpty(searchHistoryData)){
                // History is one comma-joined string, newest first: "b,a" plus "c" gives "c,b,a".
                // The check is a substring test, so "ab" is not added when "cab" is already there.
                if (!searchHistoryData.contains(keyWork)){
                    searchHistoryData = keyWork+","+searchHistoryData;
                }
            }else {
                searchHistoryData = keyWork;
            }
            aCache.put("searchHistoryData",searchHistoryData);
        }
        // Sort field and order are kept, so a new keyword is searched with the current sort.
        page = 1;
        searchKeyWork();
    }

    /**
     * 关键字搜索
     */
    private void searchKeyWork() {

        String url = Constantce.testbaseUrl+ "app/tb/tbGoods/searchByKeyword";
        Map<String,Object> maps = new HashMap<>();
        if (!TextUtils.isEmpty(keyWork)){
            maps.put("title",keyWork);
        }
        maps.put("listType",Constantce.listType);
        maps.put("sortType",sortType);//排序字段：0 推荐，1 销量，2 价格（需配合isAsc一同使用）
        maps.put("isAsc",isAsc);//是否正序--0：默认升序；1：降序；
        maps.put("pageNo",page);
        // Fixed at ten items per page.
        maps.put("pageSize",10);//每页10条数据
        String dataJson = JsonUtil.getJsonStr(maps);//请求的json字符串
        // UI work from the callback is posted through runOnUiThread.
        NetWorkManager.postHttpData(this, dataJson, url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String responseData = response.body().string();
                    Log.d("searchKeyWork",responseData);
                    final BaseBean baseBean = JSON.parseObject(responseData,BaseBean.class);
                    // An empty body or a reply without data fails like the network.
                    if (baseBean == null || baseBean.getData() == null){
                        onFail();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The data field is turned back into a JSON string and parsed
                                // twice: first as an array, then into TbTmDataBean objects.
                                JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());//获取data里的数据
                                if (jsonArray !=null){
                                    tbTmDataBeanList = JSON.parseArray(jsonArray.toJSONString(),TbTmDataBean.class);//转换json对象为list
                                }
                                // Branch chosen by the flags: refresh replaces the data, load-more
                                // appends, and anything else builds a fresh adapter.
                                if (isPull){//是下拉刷新
                                    isPull = false;
                                    sw_searchresult.setRefreshing(false);//刷新结束
                                    // An empty refresh result leaves the items already shown in
                                    // place.
                                    if (tbTmDataBeanList.size()>0){
                                        if (tbTmPageAdapter == null){
                                            initAdapter();
                                        }else {
                                            tbTmPageAdapter.setDatas(tbTmDataBeanList);//刷新数据
                                        }
                                    }
                                } else if (isShowMore){//上拉加载
                                    isShowMore = false;
                                    if (tbTmDataBeanList.size()>0){
                                        tbTmPageAdapter.addData(tbTmDataBeanList);//加载数据
                                    }else {
                                        tbTmPageAdapter.setNoMoreData(true);
                                        tbTmPageAdapter.notifyItemChanged(tbTmPageAdapter.getItemCount()-1,"lvlaila");//通知底部显示没有更多数据
                                    }
                                }else {//初始化适配器
                                    initAdapter();
                                }
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    // A body that can't be read or parsed fails like the network.
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the refresh and the load's mode, and gives back the page a scroll
                        // load asked for, so the next scroll asks for it again.
                        if (isShowMore && !tbTmPageAdapter.getNoMoreData()){
                            page-=1;
                        }
                        isPull = false;
                        isShowMore = false;
                        sw_searchresult.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Creates a new adapter and a new layout manager on every call, discarding the previous ones.
     */
    private void initAdapter() {
        tbTmPageAdapter = new TbTmPageAdapter(this, tbTmDataBeanList);

        //最后一项（底部加载更多）占满整行
        final GridLayoutManager mGridManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position except the last takes one of the two columns. With itemCount 11,
                // positions 0–9 get span 1 and position 10 gets span 2.
                if((position+1) < tbTmPageAdapter.getItemCount()){
                    return 1;
                }else{
                    return mGridManager.getSpanCount();
                }
            }
        });
        lv_searchresult.setLayoutManager(mGridManager);


        lv_searchresult.setAdapter(tbTmPageAdapter);
        // Triggers a full rebind of the newly set adapter.
        tbTmPageAdapter.notifyDataSetChanged();

    }
}

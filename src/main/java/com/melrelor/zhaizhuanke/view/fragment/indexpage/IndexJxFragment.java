/*
 * Shows the first home category's goods list with pull-to-refresh and paged load-more. The first
 * page comes from HomeMainFragment's static indexBean: initData and refreshData build the adapter
 * on it, and an event with code 2 applies it again. Pulling down resets page to 1 and sends event
 * code 7, and the pull ends when code 2 arrives. When LoadMoreListener calls onLoadMore, page is
 * raised after a one-second delay and loadJxData posts for that page; the reply is appended, or on
 * failure page is stepped back. The fields page, isPull and loadMoreListener.isLoading are the
 * state these paths share, and all of them are touched on the UI thread.
 */
package com.melrelor.zhaizhuanke.view.fragment.indexpage;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.IndexJxAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.LoadMoreListener;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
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

public class IndexJxFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener
{
    /**
     * True from a pull until the next code 2 event; refreshListView reads it to choose between
     * replacing the list and appending goodsListBeanList.
     */
    private boolean isPull=false;

    private static final String TAG="IndexJxFragment";

    private RecyclerView lv_indexjingxuan;

    private IndexJxAdapter indexJxAdapter;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Appended to the adapter by refreshListView when an event arrives without a pull, and only if
     * it holds items.
     */
    private List<IndexBean.DataBean.GoodsListBean> goodsListBeanList=new ArrayList<>();

    private LoadMoreListener loadMoreListener;

    /**
     * Set to the first entry of HomeMainFragment.catListBean, so that list must hold at least one
     * entry when initData or refreshData runs, or get(0) throws.
     */
    private IndexBean.DataBean.CatListBean catListBean;

    /**
     * The last page asked for, starting at 1; it rises before each load-more request, falls back
     * on failure and returns to 1 on a pull.
     */
    private int page=1;



    /**
     * Static single instance: newInstance returns the same fragment until it is destroyed, so its
     * fields, page included, carry over between uses.
     */
    private static IndexJxFragment indexJxFragment;

    private SwipeRefreshLayout index_sw;

    /**
     * Hands back the shared instance, creating it on the first call or after onDestroy has cleared
     * it.
     */
    public static IndexJxFragment newInstance()
    {
        if (indexJxFragment==null)
        {
            indexJxFragment=new IndexJxFragment();
        }

        return indexJxFragment;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Released with its activity, so a recreated activity gets a new fragment.
        if (indexJxFragment==this)
        {
            indexJxFragment=null;
        }
    }

    @Override
    protected void initView(View view)
    {
        // Only looks up views; initAdapter, which runs from initData or refreshData, must run
        // before a code 2 event, since the handler uses indexJxAdapter and loadMoreListener.
        lv_indexjingxuan=view.findViewById(R.id.lv_indexjingxuan);
        index_sw=view.findViewById(R.id.index_sw);
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.index_jingxuan_lay;
    }

    @Override
    protected void initData()
    {
        catListBean=HomeMainFragment.catListBean.get(0);
        initAdapter();
    }

    @Override
    protected void refreshData()
    {
        // Refreshing rebuilds the adapter from the current indexBean, so any pages appended before
        // are dropped from view.
        catListBean=HomeMainFragment.catListBean.get(0);
        initAdapter();
    }

    @Override
    protected boolean isRegisterEventBus()
    {
        // Returning true opts this fragment in to EventBus delivery, which onEventReceived depends
        // on.
        return true;
    }

    /**
     * Event code 2 signals that HomeMainFragment has new indexBean data. It ends any
     * pull-to-refresh, lets paging start again and shows that data as the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event)
    {

        if (event.getCode()==2)
        {
            refreshListView();
            index_sw.setRefreshing ( false );
            isPull=false;
            // setData runs again after refreshListView, so the adapter ends with indexBean even
            // when there was no pull or the goods list was empty.
            indexJxAdapter.setData(HomeMainFragment.indexBean);
        }
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void onRefresh()
    {
        // With page back at 1, the next load-more asks for pageNo 2; the spinner stays until a
        // code 2 event arrives.
        isPull=true;
        page=1;
        EventBusUtil.sendEvent(new Event<String>(7));
    }

    private void initAdapter()
    {
        // A new adapter and scroll listener are made on every initData and refreshData call. The
        // previous scroll listener is removed first, so only one asks for the next page.
        indexJxAdapter=new IndexJxAdapter(HomeMainFragment.indexBean,getActivity());
        // The same layout manager is also passed to LoadMoreListener below.
        final LinearLayoutManager mLinear = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lv_indexjingxuan.setLayoutManager(mLinear);
        lv_indexjingxuan.setAdapter(indexJxAdapter);
        lv_indexjingxuan.removeOnScrollListener(loadMoreListener);
        loadMoreListener=new LoadMoreListener(mLinear)
        {
            @Override
            public void onLoadMore()
            {
                // Marks a pending load: loadJxData appends items only while this is true, and its
                // failure path undoes state only while it is true.
                isLoading=true;
                indexJxAdapter.changeMoreStatus(IndexJxAdapter.LOADING_MORE) ;
                // Redraws only the last row, with a payload, so it can show the new load-more
                // status without rebinding the other rows.
                indexJxAdapter.notifyItemChanged(indexJxAdapter.getItemCount()-1, "lvlaila");
                // page rises only when the delayed task runs one second later; starting from 1, it
                // becomes 2 just before page 2 is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        page=page+1;
                        loadJxData();
                    }
                }, 1000);

            }
        };
        lv_indexjingxuan.addOnScrollListener(loadMoreListener);
        index_sw.setOnRefreshListener(this);
    }

    private void loadJxData()
    {
        // The JSON body sends sortType 0, isAsc 0, pageNo as the current page and pageSize 10;
        // only pageNo changes between calls.
        String url= Constantce.testbaseUrl+"app/tb/tbGoods/goodsList";
        HashMap hashMap=new HashMap ();
        hashMap.put("sortType",0);
        hashMap.put("isAsc",0);
        hashMap.put("pageNo",page);
        hashMap.put("pageSize",10);
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(hashMap), url, new NetCallBack()
        {
            @Override
            public void onSucess(Response response)
            {
                // A reply that lands after the fragment has left its activity is dropped, since
                // getActivity() would be null below.
                if (getActivity() == null)
                {
                    return;
                }
                try
                {
                    BaseBean baseBean = JSON.parseObject(response.body().string(), BaseBean.class);
                    // Null data means a server error: a toast is shown and the load-more is undone
                    // as on a failure.
                    if (baseBean.getData() == null)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getActivity(), "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();

                            }
                        });
                        onFail();
                        return;
                    }
                    // The data is parsed into a JSONArray before switching to the UI thread; a
                    // parse failure is caught below and treated as a failure.
                    final JSONArray arr = JSONArray.parseArray(baseBean.getData().toString());
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // An empty or missing array means there are no further pages, so the
                            // last row switches to NO_LOAD_MORE.
                            if (arr==null||arr.size()<=0)
                            {
                                Log.d("JxArr","isNull");
                                indexJxAdapter.changeMoreStatus(IndexJxAdapter.NO_LOAD_MORE);
                                indexJxAdapter.notifyItemChanged(indexJxAdapter.getItemCount() - 1, "lvlaila");
                            }
                            else
                            {
                                Log.d("JxArr","isNotnull");
                                // New items are appended only while a load-more is pending;
                                // isLoading is cleared here and after a pull.
                                if (loadMoreListener.isLoading)
                                {
                                    List<IndexBean.DataBean.GoodsListBean> moreList = JSONArray.parseArray(arr.toJSONString(), IndexBean.DataBean.GoodsListBean.class);
                                    indexJxAdapter.addMoreData(moreList);
                                    loadMoreListener.isLoading = false;
                                }

                            }
                        }
                    });
                }
                catch ( IOException | JSONException e )
                {
                    e.printStackTrace ();
                    onFail();
                }
            }

            @Override
            public void onFail()
            {
                // A failure after the fragment has left its activity is dropped, since
                // getActivity() would be null below.
                if (getActivity() == null)
                {
                    return;
                }
                // The footer offers more again and page goes back, so the next scroll asks again.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (loadMoreListener.isLoading)
                        {
                            loadMoreListener.isLoading = false;
                            // Example: a load-more from page 1 set page to 2; after this failure
                            // it is 1 again, so the next scroll asks for page 2 once more.
                            page=page-1;
                            indexJxAdapter.changeMoreStatus(IndexJxAdapter.PULLUP_LOAD_MORE);
                            indexJxAdapter.notifyItemChanged(indexJxAdapter.getItemCount() - 1, "lvlaila");
                        }
                    }
                });
            }
        });

    }

    private void refreshListView()
    {
        // Clearing this stops a late loadJxData reply from being appended over the new first page.
        loadMoreListener.isLoading=false;

        if (index_sw.isRefreshing())
        {
            index_sw.setRefreshing(false);
        }



        if(isPull)
        {
            // The list is replaced only when indexBean is present with at least one good;
            // otherwise the adapter keeps what it shows here.
            if (HomeMainFragment.indexBean!=null&&HomeMainFragment.indexBean.getData().getGoodsList().size()>0)
            {
                indexJxAdapter.setData(HomeMainFragment.indexBean);
                indexJxAdapter.notifyDataSetChanged();
                // The row offers more only when the items fill the screen; a shorter list is
                // marked NO_LOAD_MORE.
                if (loadMoreListener.isFullAScreen(lv_indexjingxuan))
                {
                    indexJxAdapter.changeMoreStatus(IndexJxAdapter.PULLUP_LOAD_MORE);
                }
                else
                {
                    indexJxAdapter.changeMoreStatus(IndexJxAdapter.NO_LOAD_MORE);
                }
                indexJxAdapter.notifyDataSetChanged();
            }

        }
        else
        {
            // Without a pull, goodsListBeanList is appended when it has items; otherwise the list
            // is marked as having no more.
            if (goodsListBeanList.size()>0)
            {
                indexJxAdapter.addMoreData(goodsListBeanList);
                indexJxAdapter.changeMoreStatus(IndexJxAdapter.PULLUP_LOAD_MORE) ;
            }
            else
                {
                    indexJxAdapter.changeMoreStatus(IndexJxAdapter.NO_LOAD_MORE);
                }
        }
    }
}

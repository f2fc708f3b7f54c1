/*
 * Lists the team members of one market type, given by the teamTag argument, fetched ten rows per
 * page from the marketList endpoint into a RecyclerView. Pull-to-refresh and the scroll listener
 * set isPull or isLoadMore and adjust page before calling getMyTeamData. Its reply is applied on
 * the UI thread according to those flags: a pull replaces the rows, a scroll load appends them,
 * and a first load builds the adapter or shows the empty view. The adapter's noMoreData and
 * lessthanTen flags, not the fragment, record that the end of the data has been reached.
 */
package com.melrelor.zhaizhuanke.view.fragment.myteam;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.MyTeamItemAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.MyTeamItemBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * function:我的团队的first
 */

public class MyTeamFirstFragment extends BaseFragment {
    private RelativeLayout rl_myteamempty;
    /**
     * Kept from onAttach so network callbacks can post their UI work with runOnUiThread and pass a
     * context to NetWorkManager.
     */
    private Activity mActivity;
    private RecyclerView lv_myteam;
    private MyTeamItemAdapter myTeamItemAdapter;
    private List<MyTeamItemBean> myTeamItemBeanList;
    private int page = 1;
    /**
     * Market type sent with every request; it comes from the teamTag argument and defaults to 0.
     */
    private int marketType = 0;
    private boolean isPull = false;
    private boolean isLoadMore = false;
    private SwipeRefreshLayout sw_myteam;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initView(View view) {
        rl_myteamempty = view.findViewById(R.id.rl_myteamempty);
        lv_myteam = view.findViewById(R.id.lv_myteam);
        sw_myteam = view.findViewById(R.id.sw_myteam);

        sw_myteam.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isPull = true;
                // A pull clears both end-of-data flags on the adapter so that scrolling can load
                // pages again after the list is replaced.
                if (myTeamItemAdapter != null) {
                    myTeamItemAdapter.setNoMoreData(false);
                    myTeamItemAdapter.setLessthanTen(false);
                }
                getMyTeamData();
            }
        });

        lv_myteam.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener", "lastItem" + lastItem);
                // page only advances while the adapter has not been told the data ended; after
                // that, each scroll to the bottom asks for the same page again.
                if (!myTeamItemAdapter.getNoMoreData()) {
                    page += 1;
                }
                isLoadMore = true;
                getMyTeamData();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myteam_fmdefault_lay;
    }

    @Override
    protected void initData() {
        // Reads the market type before the first request, so the argument has to be set when the
        // fragment is created.
        marketType = getArguments().getInt("teamTag", 0);
        getMyTeamData();
    }

    private void getMyTeamData() {
        String url = Constantce.testbaseUrl + "app/user/userMarket/marketList";
        HashMap<String, Object> params = new HashMap<>();
        params.put("marketType", marketType);
        params.put("pageNo", page);
        params.put("pageSize", 10);
        NetWorkManager.postHttpData(mActivity, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String res = response.body().string();
                    Log.d("getMyTeamData", res);
                    BaseBean baseBean = JSON.parseObject(res, BaseBean.class);
                    // The reply code is not checked here: any non-null data that parses as a JSON
                    // array is applied.
                    if (baseBean.getData() != null) {
                        JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                        if (jsonArray != null) {
                            myTeamItemBeanList = JSON.parseArray(jsonArray.toJSONString(), MyTeamItemBean.class);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        isPull = false;
                                        sw_myteam.setRefreshing(false);
                                        if (myTeamItemAdapter == null) {
                                            initAdapter();
                                        } else {
                                            myTeamItemAdapter.setData(myTeamItemBeanList);
                                        }
                                        // Fewer than ten rows means this is the last page. For
                                        // example, 7 rows sets lessthanTen, and the adapter's last
                                        // position is rebound with a payload so it redraws for the
                                        // new flag.
                                        if (myTeamItemBeanList.size() < 10) {
                                            myTeamItemAdapter.setLessthanTen(true);
                                            myTeamItemAdapter.notifyItemChanged(myTeamItemAdapter.getItemCount() - 1, "lvlaila");
                                        }
                                    } else if (isLoadMore) {
                                        isLoadMore = false;
                                        // An empty scroll page marks the adapter as finished
                                        // instead of appending anything.
                                        if (myTeamItemBeanList.size() > 0) {
                                            myTeamItemAdapter.addData(myTeamItemBeanList);
                                        } else {
                                            myTeamItemAdapter.setNoMoreData(true);
                                            myTeamItemAdapter.notifyItemChanged(myTeamItemAdapter.getItemCount() - 1, "lvlaila");
                                        }
                                    } else {
                                        // First load: a non-empty list hides the empty view and
                                        // shows the list; an empty or null list does the opposite.
                                        if (myTeamItemBeanList != null && myTeamItemBeanList.size() > 0) {
                                            rl_myteamempty.setVisibility(View.GONE);
                                            sw_myteam.setVisibility(View.VISIBLE);
                                            initAdapter();
                                            if (myTeamItemBeanList.size() < 10) {
                                                myTeamItemAdapter.setLessthanTen(true);
                                                myTeamItemAdapter.notifyItemChanged(myTeamItemAdapter.getItemCount() - 1, "lvlaila");
                                            }
                                        } else {
                                            rl_myteamempty.setVisibility(View.VISIBLE);
                                            sw_myteam.setVisibility(View.GONE);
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
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            isPull = false;
                            sw_myteam.setRefreshing(false);
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            // Gives back the page the scroll listener added, under the same
                            // condition. For example, page moves from 2 to 3 and the request
                            // fails, so page returns to 2 and the next scroll asks for 3 again.
                            if (!myTeamItemAdapter.getNoMoreData()) {
                                page -= 1;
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
        // Builds a new adapter and layout manager around the current list, replacing any previous
        // ones.
        myTeamItemAdapter = new MyTeamItemAdapter(mActivity, myTeamItemBeanList);
        lv_myteam.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        lv_myteam.setAdapter(myTeamItemAdapter);
        myTeamItemAdapter.notifyDataSetChanged();
    }
}

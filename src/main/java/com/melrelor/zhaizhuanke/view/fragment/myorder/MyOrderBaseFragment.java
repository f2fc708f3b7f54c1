/*
 * Loads the user's orders from the tbOrder list endpoint, page by page, into a RecyclerView, or
 * shows an empty-state layout when the first page has no rows. initData picks the status filter
 * from the "orderType" argument and starts the first load. A pull sets page back to 1, and
 * scrolling to the end raises it through the listener that initAdapter installs. getMyOrderData
 * serves all three cases: its callback parses the reply off the UI thread, then, on the UI thread,
 * reads isPull and isLoadMore to choose between replacing, appending or building the list. Code
 * "400101" opens LoginActivity in each of the three branches.
 */
package com.melrelor.zhaizhuanke.view.fragment.myorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.MyOrderAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.OrderDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class MyOrderBaseFragment extends BaseFragment {

    private LinearLayout ll_order;
    private SwipeRefreshLayout sw_order;
    private RecyclerView lv_order;
    private RelativeLayout rl_noorder;
    private MyOrderAdapter myOrderAdapter;
    private Activity mActivity;
    private static MyOrderBaseFragment myOrderBaseFragment;
    private String orderType = null;
    private LinearLayoutManager linearLayoutManager;
    /**
     * 1-based page number sent as pageNo. The scroll listener raises it, a pull resets it to 1,
     * and onFail lowers it again when a load-more fails.
     */
    private int page = 1;
    private int status = -1;//-1代表全部 1代表未拿到收益2代表已拿到收益

    /**
     * isPull and isLoadMore tell the shared callback which request it is answering; when both are
     * false, the reply is handled as the first load. Each branch clears its own flag before it
     * uses the reply.
     */
    private boolean isPull = false;
    private boolean isLoadMore = false;

    /**
     * The first call creates the fragment and keeps it in the static field, so every later call
     * returns that same object.
     */
    public static MyOrderBaseFragment getInstance() {
        if (myOrderBaseFragment == null) {
            myOrderBaseFragment = new MyOrderBaseFragment();
        }
        return myOrderBaseFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myorder_fm_lay;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the network callbacks post all their view work through
        // mActivity.runOnUiThread.
        mActivity = (Activity) context;
    }

    @Override
    protected void initView(View view) {
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        sw_order = (SwipeRefreshLayout) view.findViewById(R.id.sw_order);
        lv_order = (RecyclerView) view.findViewById(R.id.lv_order);
        rl_noorder = (RelativeLayout) view.findViewById(R.id.rl_noorder);
        sw_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter's end-of-list flags are cleared, so flags set by the old list's last
                // page do not carry over to the reloaded page 1.
                page = 1;
                isPull = true;
                if (myOrderAdapter != null) {
                    myOrderAdapter.setIsNoMoreData(false);
                    myOrderAdapter.setIsLessThanTen(false);
                }
                getMyOrderData();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bd = getArguments();
        // Any other value leaves status unchanged, and on a new instance that is -1, which sends
        // no filter.
        String type = bd.getString("orderType");
        if (type.equals("orderall")) {
            status = -1;
        } else if (type.equals("nogetOrder")) {
            status = 1;
        } else if (type.equals("getOrder")) {
            status = 2;
        }

        getMyOrderData();
    }

    private void getMyOrderData() {
        String url = Constantce.testbaseUrl + "app/tb/tbOrder/myTbOrderList";
        HashMap<String, Object> params = new HashMap<>();
        // Rows are asked for 10 per page, and the same 10 is used below to spot a short, final
        // page. When status is -1, the status key is left out of the request.
        params.put("pageNo", page);
        params.put("pageSize", 10);
        if (status != -1) {
            params.put("status", status);
        }
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read and parsed on the callback thread, and only the view work
                    // is posted to the UI thread. A read or parse error goes to onFail, so the
                    // flags are still cleared.
                    String res = response.body().string();
                    Log.d("getMyOrderData", res);
                    final BaseBean baseBean = JSON.parseObject(res, BaseBean.class);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                isPull = false;
                                sw_order.setRefreshing(false);
                                // Only "0000" updates the list. For any code other than "0000" and
                                // "400101", this branch only stops the spinner.
                                if (baseBean.getCode().equals("0000")) {
                                    JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                    if (jsonArray.size() > 0) {
                                        ll_order.setVisibility(View.VISIBLE);
                                        rl_noorder.setVisibility(View.GONE);
                                        List<OrderDataBean> datas = JSON.parseArray(jsonArray.toJSONString(), OrderDataBean.class);
                                        // the first load may have been empty, so there may be no adapter yet
                                        if (myOrderAdapter == null) {
                                            initAdapter(datas);
                                        } else {
                                            myOrderAdapter.setDatas(datas);
                                        }

                                        // A page with fewer than 10 rows is the last one; for
                                        // example, 7 rows on page 1 set the adapter's flag, and
                                        // its last row is redrawn with the "lvlaila" payload.
                                        if (datas.size() < 10) {
                                            myOrderAdapter.setIsLessThanTen(true);
                                            myOrderAdapter.notifyItemChanged(myOrderAdapter.getItemCount() - 1, "lvlaila");
                                        }
                                    } else {
                                        ll_order.setVisibility(View.GONE);
                                        rl_noorder.setVisibility(View.VISIBLE);
                                    }

                                } else if (baseBean.getCode().equals("400101")) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else if (isLoadMore) {
                                isLoadMore = false;
                                if (baseBean.getCode().equals("0000")) {
                                    JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                    // Rows are appended after those already shown. An empty page
                                    // sets the adapter's no-more flag, which stops the scroll
                                    // listener from raising page, so later scrolls request this
                                    // same page again.
                                    if (jsonArray.size() > 0) {
                                        List<OrderDataBean> datas = JSON.parseArray(jsonArray.toJSONString(), OrderDataBean.class);
                                        myOrderAdapter.addData(datas);
                                    } else {
                                        myOrderAdapter.setIsNoMoreData(true);
                                        myOrderAdapter.notifyItemChanged(myOrderAdapter.getItemCount() - 1, "lvlaila");
                                    }
                                } else if (baseBean.getCode().equals("400101")) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                if (baseBean.getCode().equals("0000")) {
                                    JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                    if (jsonArray.size() > 0) {
                                        ll_order.setVisibility(View.VISIBLE);
                                        rl_noorder.setVisibility(View.GONE);
                                        List<OrderDataBean> datas = JSON.parseArray(jsonArray.toJSONString(), OrderDataBean.class);
                                        // Builds a new adapter from the first page; initAdapter
                                        // also adds a scroll listener to lv_order.
                                        initAdapter(datas);
                                        if (datas.size() < 10) {
                                            myOrderAdapter.setIsLessThanTen(true);
                                            myOrderAdapter.notifyItemChanged(myOrderAdapter.getItemCount() - 1, "lvlaila");
                                        }

                                    } else {
                                        ll_order.setVisibility(View.GONE);
                                        rl_noorder.setVisibility(View.VISIBLE);
                                    }
                                } else if (baseBean.getCode().equals("400101")) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, LoginActivity.class);
                                    startActivity(intent);
                                }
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
                // Stops the spinner and clears the flags; a failed load-more gives back its page.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            isPull = false;
                            sw_order.setRefreshing(false);
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            // Undoes the raise made in onLoading, which only happens while the
                            // no-more flag is clear; for example, a failed request for page 4 sets
                            // page back to 3.
                            if (!myOrderAdapter.getIsNoMoreData()) {
                                page = page - 1;
                            }
                        }
                    }
                });
            }
        });
    }

    private void initAdapter(List<OrderDataBean> datas) {
        myOrderAdapter = new MyOrderAdapter(mActivity, datas);
        lv_order.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // While the adapter's no-more flag is set, page is not raised, so the request
                // repeats the page that came back empty.
                if (!myOrderAdapter.getIsNoMoreData()) {
                    page = page + 1;
                }
                isLoadMore = true;
                getMyOrderData();
            }
        });
        linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // The layout manager and adapter are attached only here, so the list shows nothing until a
        // non-empty page has been received.
        lv_order.setLayoutManager(linearLayoutManager);
        lv_order.setAdapter(myOrderAdapter);
        myOrderAdapter.notifyDataSetChanged();
    }

    /**
     * noVisibleData and refreshData do nothing here, so the list changes only through the first
     * load, a pull or scrolling.
     */
    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void refreshData() {

    }
}

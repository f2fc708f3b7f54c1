/*
 * Shows one ranking list, fetched 10 rows per page from the sellSort endpoint, with a
 * pull-to-refresh, a get-more button and a reload each time refreshData runs. getMyPaibangSaleData
 * sends every request and passes the activity to postHttpData along with the body. Its callback
 * parses the reply off the UI thread, then on the UI thread uses isPull and isLoadMore to replace,
 * append or first build the rows. A refresh or first load on the visible tab stores the response
 * in MyPaiBangActivity.myPaibangRespBean and sends Event(4); onFail clears the flags after errors
 * and unexpected codes.
 */
package com.melrelor.zhaizhuanke.view.fragment.mypaibang;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.MyPaiBangAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.MyPaibangRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyPaiBangActivity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class MyPaiBangSaleFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView lv_pb_sale;
    private SwipeRefreshLayout sw_pbsale;
    private static MyPaiBangSaleFragment myPaiBangSaleFragment;
    /**
     * Last parsed response; it is written on the callback thread before the UI runnable that reads
     * it is posted, and initAdapter builds from its list.
     */
    private MyPaibangRespBean myPaibangRespBean;
    private MyPaiBangAdapter myPaiBangAdapter;
    private TextView tv_pbgetmore;
    /**
     * 1-based pageNo. A get-more tap raises it first, a failed get-more lowers it back, and a pull
     * or refreshData resets it to 1.
     */
    private int page = 1;
    private boolean isPull = false;
    private boolean isLoadMore = false;
    /**
     * Set when a get-more finds no rows. It freezes page in onClick and onFail until a pull or
     * refreshData clears it.
     */
    private boolean isNoMoreData = false;
    /**
     * Kept in step with getUserVisibleHint, so the UI runnable knows whether this tab is on screen
     * when the reply lands.
     */
    protected boolean isVisible = false;

    /**
     * Creates the fragment on the first call and returns the stored object on every later call.
     */
    public static MyPaiBangSaleFragment getInstance() {
        if (myPaiBangSaleFragment == null) {
            myPaiBangSaleFragment = new MyPaiBangSaleFragment();
        }
        return myPaiBangSaleFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mypbsale_fm_lay;
    }

    @Override
    protected void initView(View view) {
        lv_pb_sale = (RecyclerView) view.findViewById(R.id.lv_pb_sale);
        sw_pbsale = (SwipeRefreshLayout) view.findViewById(R.id.sw_pbsale);
        tv_pbgetmore = (TextView) view.findViewById(R.id.tv_pbgetmore);
        tv_pbgetmore.setOnClickListener(this);
        sw_pbsale.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as refreshData, so a pull always starts again from page 1 with the
                // end flag cleared.
                isNoMoreData = false;
                page = 1;
                isPull = true;
                getMyPaibangSaleData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {//判断当前fragment是否显示
            isVisible = true;

        } else {
            isVisible = false;
        }
    }

    @Override
    protected void initData() {
        getMyPaibangSaleData();
    }

    @Override
    protected void refreshData() {
        // Back on this tab: reload it as a pull does, so the header shows this tab's figures.
        isNoMoreData = false;
        page = 1;
        isPull = true;
        getMyPaibangSaleData();
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pbgetmore) {
            isLoadMore = true;
            // Once the end is reached, page stays put and repeated taps reload that same page; with
            // no list yet, the tap loads the first page.
            if (!isNoMoreData && myPaiBangAdapter != null) {
                page++;
            }
            getMyPaibangSaleData();
        }
    }

    private void getMyPaibangSaleData() {
        String url = Constantce.testbaseUrl + "app/stat/statUserSort/sellSort";
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("pageSize", 10);
        NetWorkManager.postHttpData(getActivity(), JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                // A reply that arrives after the fragment is detached finds getActivity null and
                // is ignored.
                if (getActivity() == null) {
                    return;
                }
                try {
                    String res = response.body().string();
                    Log.d("getMyPaibangSaleData", res);
                    BaseBean baseBean = JSON.parseObject(res, BaseBean.class);
                    // Only code "0000" with non-null data reaches the UI update. Code "400101"
                    // opens login. Other codes and failures are handled as onFail.
                    if (baseBean.getCode().equals("0000")) {
                        if (baseBean.getData() != null) {
                            myPaibangRespBean = JSON.parseObject(baseBean.getData().toString(), MyPaibangRespBean.class);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        // Only the tab on screen hands its response to the
                                        // activity, so a hidden tab's reload does not replace it.
                                        if (isVisible) {
                                            MyPaiBangActivity.myPaibangRespBean = myPaibangRespBean;
                                            EventBusUtil.sendEvent(new Event(4));
                                        }
                                        isPull = false;
                                        sw_pbsale.setRefreshing(false);
                                        // The null check keeps the current rows when a refresh
                                        // returns no list. Without a first load the adapter is
                                        // built here.
                                        if (myPaiBangAdapter == null) {
                                            initAdapter();
                                        } else if (myPaibangRespBean.getList() != null) {
                                            myPaiBangAdapter.setDatas(myPaibangRespBean.getList());
                                        }

                                    } else if (isLoadMore) {
                                        isLoadMore = false;
                                        // An empty or missing list stops paging. For example, if
                                        // the last rows were on page 2, the tap asks for page 3,
                                        // gets nothing, and page stays at 3.
                                        if (myPaibangRespBean.getList() != null && myPaibangRespBean.getList().size() > 0) {
                                            if (myPaiBangAdapter == null) {
                                                initAdapter();
                                            } else {
                                                myPaiBangAdapter.addDatas(myPaibangRespBean.getList());
                                            }
                                        } else {
                                            isNoMoreData = true;
                                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (isVisible) {
                                            MyPaiBangActivity.myPaibangRespBean = myPaibangRespBean;
                                            EventBusUtil.sendEvent(new Event(4));
                                        }
                                        // First load: a new adapter is built from this list.
                                        initAdapter();
                                    }
                                }
                            });
                        }
                    } else if (baseBean.getCode().equals("400101")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        // onFail follows the posted login screen, so a pending pull stops spinning
                        // and a pending get-more gives back its page.
                        onFail();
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
                // Stops the spinner and clears the flags; a failed get-more gives back its page.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            isPull = false;
                            sw_pbsale.setRefreshing(false);
                        }
                        if (isLoadMore) {
                            isLoadMore = false;
                            // Matches the condition under which onClick raised page, so only a
                            // raised page is lowered; for example, a failed page 5 sets page back
                            // to 4.
                            if (!isNoMoreData && myPaiBangAdapter != null) {
                                page--;
                            }
                        }
                    }
                });
            }
        });
    }

    private void initAdapter() {
        // Builds a fresh adapter over the parsed list and attaches it with a vertical layout
        // manager, replacing any adapter already set.
        myPaiBangAdapter = new MyPaiBangAdapter(getActivity(), myPaibangRespBean.getList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lv_pb_sale.setLayoutManager(linearLayoutManager);
        lv_pb_sale.setAdapter(myPaiBangAdapter);
        myPaiBangAdapter.notifyDataSetChanged();
    }

}

/*
 * Shows a team ranking list fetched ten rows per page from the teamSort endpoint, with
 * pull-to-refresh and a tap-to-get-more text view. Every load goes through getMyPaiBangTeamNum.
 * Callers set the isPull and isLoadMore flags first, and the reply is applied on the UI thread
 * according to them and then clears them. A fresh load taken while the tab is visible also copies
 * the parsed reply into MyPaiBangActivity's static field and sends an Event with code 6. The
 * refresh, click and reply paths all share page, isNoMoreData and the adapter, so a failed
 * get-more steps page back to keep them in step.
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

public class MyPaiBangTeamNumFm extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout sw_pbteamnum;
    /**
     * 1-based page number sent as pageNo: reset to 1 by a pull or refreshData, raised by a
     * get-more tap, and lowered again if that tap's request fails.
     */
    private int page = 1;

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void refreshData() {
        // Back on this tab: reload it as a pull does, so the header shows this tab's figures.
        isNoMoreData = false;
        page = 1;
        isPull = true;
        getMyPaiBangTeamNum();
    }

    private TextView tv_pbgetmore;
    private RecyclerView lv_pb_teamnum;
    private MyPaiBangAdapter myPaiBangAdapter;
    private MyPaibangRespBean myPaibangRespBean;
    /**
     * True while a request that should replace the list is in flight; the reply or the failure
     * handler clears it on the UI thread.
     */
    private boolean isPull = false;

    private boolean isLoadMore = false;
    /**
     * Set when a get-more reply brings an empty list; while it is true, taps stop advancing page,
     * and only a pull or refreshData clears it.
     */
    private boolean isNoMoreData = false;
    private static MyPaiBangTeamNumFm myPaiBangTeamNumFm;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static MyPaiBangTeamNumFm getInstance() {
        if (myPaiBangTeamNumFm == null) {
            myPaiBangTeamNumFm = new MyPaiBangTeamNumFm();
        }
        return myPaiBangTeamNumFm;
    }

    /**
     * Mirrors the user-visible hint and decides whether a reply is pushed up to MyPaiBangActivity,
     * so only the tab on screen updates the shared header data.
     */
    protected boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }


    @Override
    protected void initView(View view) {
        lv_pb_teamnum = view.findViewById(R.id.lv_pb_teamnum);
        sw_pbteamnum = view.findViewById(R.id.sw_pbteamnum);
        tv_pbgetmore = view.findViewById(R.id.tv_pbgetmore);
        tv_pbgetmore.setOnClickListener(this);
        // A pull restarts from page 1 and clears the end-of-data mark, so get-more can advance
        // again afterwards.
        sw_pbteamnum.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isPull = true;
                isNoMoreData = false;
                getMyPaiBangTeamNum();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mypteamnum_fm_lay;
    }


    @Override
    protected void initData() {
        // The first load runs with both flags false, so its reply takes the final else branch and
        // builds the adapter.
        getMyPaiBangTeamNum();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pbgetmore:
                isLoadMore = true;
                // Once a load-more has come back empty, the page stays put, so each later tap asks
                // for the same page again and shows the toast again; with no list yet, the tap
                // loads the first page.
                if (!isNoMoreData && myPaiBangAdapter != null) {
                    page++;
                }
                getMyPaiBangTeamNum();
                break;
        }
    }

    private void getMyPaiBangTeamNum() {
        String url = Constantce.testbaseUrl + "app/stat/statUserSort/teamSort";
        HashMap<String, Object> params = new HashMap<>();
        // The map is turned into a JSON body, e.g. {"pageNo":1,"pageSize":10} for the first page.
        params.put("pageNo", page);
        params.put("pageSize", 10);
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                // The fragment may have left its activity before the reply arrives; in that case
                // the reply is dropped, because the UI work below needs getActivity().
                if (getActivity() == null) {
                    return;
                }
                try {
                    String res = response.body().string();
                    Log.d("getMyPaiBangTeamNum", res);
                    BaseBean baseBean = JSON.parseObject(res, BaseBean.class);
                    // Only code "0000" with non-null data updates the list; "400101" opens the
                    // login screen, and any other code is handled as onFail.
                    if (baseBean.getCode().equals("0000")) {
                        if (baseBean.getData() != null) {
                            // The data field is turned back into a JSON string and parsed again
                            // into the typed reply bean.
                            myPaibangRespBean = JSON.parseObject(baseBean.getData().toString(), MyPaibangRespBean.class);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isLoadMore is still false on a pull, so after this block the
                                    // reply also runs the final else branch, which sends the event
                                    // again when visible and rebuilds the adapter with the same
                                    // list.
                                    if (isPull) {
                                        if (isVisible) {
                                            MyPaiBangActivity.myPaibangRespBean = myPaibangRespBean;
                                            EventBusUtil.sendEvent(new Event<>(6));
                                        }
                                        isPull = false;
                                        sw_pbteamnum.setRefreshing(false);
                                        // A pull made before a first load has come back builds
                                        // the adapter with initAdapter.
                                        if (myPaiBangAdapter == null) {
                                            initAdapter();
                                        } else {
                                            myPaiBangAdapter.setDatas(myPaibangRespBean.getList());
                                        }
                                    }
                                    if (isLoadMore) {
                                        isLoadMore = false;
                                        // A non-empty page is appended. For example, a tap from
                                        // page 2 asks for page 3, and its rows go after the first
                                        // twenty.
                                        if (myPaibangRespBean.getList() != null && myPaibangRespBean.getList().size() > 0) {
                                            if (myPaiBangAdapter == null) {
                                                initAdapter();
                                            } else {
                                                myPaiBangAdapter.addDatas(myPaibangRespBean.getList());
                                            }
                                        } else {
                                            isNoMoreData = true;
                                            // Shows a short toast saying there is no more data;
                                            // page is left where the tap moved it.
                                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // First load: the reply is handed to the activity only
                                        // when this tab is visible, then a new adapter is built
                                        // from the list.
                                        if (isVisible) {
                                            MyPaiBangActivity.myPaibangRespBean = myPaibangRespBean;
                                            EventBusUtil.sendEvent(new Event<>(6));
                                        }
                                        initAdapter();
                                    }
                                }
                            });
                        }
                    } else if (baseBean.getCode().equals("400101")) {//需要登录
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        // After the login screen is posted, the failure path still runs so the
                        // spinner stops and the flags are cleared.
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
                            sw_pbteamnum.setRefreshing(false);
                        }
                        if (isLoadMore) {
                            isLoadMore = false;
                            // Undoes the increment under the same condition onClick used. For
                            // example, a tap moves page from 3 to 4; if that request fails, page
                            // goes back to 3, so the next tap asks for 4 again.
                            if (!isNoMoreData && myPaiBangAdapter != null) {
                                page--;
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
        // Each call makes a new adapter and layout manager for the current list, replacing
        // whatever the RecyclerView held before.
        myPaiBangAdapter = new MyPaiBangAdapter(getActivity(), myPaibangRespBean.getList());
        lv_pb_teamnum.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lv_pb_teamnum.setAdapter(myPaiBangAdapter);
        myPaiBangAdapter.notifyDataSetChanged();
    }
}

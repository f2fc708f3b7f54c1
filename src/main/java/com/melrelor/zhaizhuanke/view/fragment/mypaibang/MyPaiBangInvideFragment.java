/*
 * Shows one ranking list, fetched 10 rows per page from the firstTeamSort endpoint. It can be
 * refreshed by a pull, extended by a get-more button, and reloaded each time refreshData runs. All
 * requests go through getMyPaibangInviderNum, whose callback parses the reply off the UI thread
 * and then, on the UI thread, uses isPull and isLoadMore to choose between replacing the rows,
 * appending them or building the adapter on the first load. On a refresh or first load, and only
 * while setUserVisibleHint has marked the tab visible, the parsed response is stored in
 * MyPaiBangActivity.myPaibangRespBean and Event(5) is sent on the event bus. Unexpected codes and
 * failures clear the flags through onFail.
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

public class MyPaiBangInvideFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView lv_pb_invide;
    private SwipeRefreshLayout sw_pbinvide;
    private static MyPaiBangInvideFragment myPaiBangInvideFragment;
    /**
     * Holds the last parsed response. It is set on the callback thread just before the UI runnable
     * that reads it is posted, and initAdapter reads it again.
     */
    private MyPaibangRespBean myPaibangRespBean;
    private MyPaiBangAdapter myPaiBangAdapter;
    private TextView tv_pbgetmore;
    /**
     * 1-based pageNo. onClick raises it before a get-more, onFail lowers it after a failed one,
     * and a pull or refreshData sets it to 1.
     */
    private int page = 1;
    private boolean isPull = false;
    private boolean isLoadMore = false;
    /**
     * Set when a get-more returns no rows. It keeps onClick and onFail from moving page until a
     * pull or refreshData clears it.
     */
    private boolean isNoMoreData = false;
    /**
     * Mirrors getUserVisibleHint, so the UI runnable can tell whether this tab is the one on
     * screen.
     */
    protected boolean isVisible = false;

    /**
     * The first call creates the fragment, and every later call returns that same stored object.
     */
    public static MyPaiBangInvideFragment getInstance() {
        if (myPaiBangInvideFragment == null) {
            myPaiBangInvideFragment = new MyPaiBangInvideFragment();
        }
        return myPaiBangInvideFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mypbinvidenum_fm_lay;
    }

    @Override
    protected void initView(View view) {
        lv_pb_invide = (RecyclerView) view.findViewById(R.id.lv_pb_invide);
        sw_pbinvide = (SwipeRefreshLayout) view.findViewById(R.id.sw_pbinvide);
        tv_pbgetmore = (TextView) view.findViewById(R.id.tv_pbgetmore);
        tv_pbgetmore.setOnClickListener(this);
        sw_pbinvide.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as refreshData: page 1, end flag cleared, and isPull set so the reply
                // replaces the rows.
                isPull = true;
                isNoMoreData = false;
                page = 1;
                getMyPaibangInviderNum();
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
        getMyPaibangInviderNum();
    }

    @Override
    protected void refreshData() {
        // Back on this tab: reload it as a pull does, so the header shows this tab's figures.
        isNoMoreData = false;
        page = 1;
        isPull = true;
        getMyPaibangInviderNum();
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pbgetmore) {
            isLoadMore = true;
            // After an empty page, page stays where it is, so tapping again re-requests that page
            // and shows the toast again; with no list yet, the tap loads the first page.
            if (!isNoMoreData && myPaiBangAdapter != null) {
                page++;
            }
            getMyPaibangInviderNum();
        }
    }

    private void getMyPaibangInviderNum() {
        String url = Constantce.testbaseUrl + "app/stat/statUserSort/firstTeamSort";
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("pageSize", 10);
        NetWorkManager.postHttpData(JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                // The fragment may be detached by the time the reply arrives; getActivity is then
                // null and the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    String res = response.body().string();
                    Log.d("getMyPaibangInviderNum", res);
                    // Only code "0000" with non-null data updates the list. Code "400101" opens
                    // the login screen. Any other code, and any network failure, is handled as
                    // onFail.
                    BaseBean baseBean = JSON.parseObject(res, BaseBean.class);
                    if (baseBean.getCode().equals("0000")) {
                        if (baseBean.getData() != null) {
                            myPaibangRespBean = JSON.parseObject(baseBean.getData().toString(), MyPaibangRespBean.class);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        if (isVisible) {
                                            // Only the visible tab publishes, so a reload on a
                                            // hidden tab leaves the activity's shared field as the
                                            // visible tab set it.
                                            MyPaiBangActivity.myPaibangRespBean = myPaibangRespBean;
                                            EventBusUtil.sendEvent(new Event(5));
                                        }
                                        isPull = false;
                                        sw_pbinvide.setRefreshing(false);
                                        // Without a first load the adapter is built here. Unlike
                                        // the sales tab, this call does not check the list for null.
                                        if (myPaiBangAdapter == null) {
                                            initAdapter();
                                        } else {
                                            myPaiBangAdapter.setDatas(myPaibangRespBean.getList());
                                        }
                                    } else if (isLoadMore) {
                                        isLoadMore = false;
                                        // A null or empty list ends paging. For example, with rows
                                        // ending on page 3, the tap asks for page 4, gets none,
                                        // and page stays at 4.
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
                                            EventBusUtil.sendEvent(new Event(5));
                                        }
                                        // First load: initAdapter builds a new adapter each time
                                        // this branch runs.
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
                        // onFail runs after the login screen is posted, so a pending pull or
                        // get-more still has its flags cleared and its page given back.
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
                            sw_pbinvide.setRefreshing(false);
                        }
                        if (isLoadMore) {
                            isLoadMore = false;
                            // Same condition as the raise in onClick, so only a page that was
                            // raised is given back; for example, a failed page 3 sets page back to
                            // 2.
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
        // Replaces any earlier adapter. It is called on the first load, and by a pull or get-more
        // when no adapter exists yet.
        myPaiBangAdapter = new MyPaiBangAdapter(getActivity(), myPaibangRespBean.getList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lv_pb_invide.setLayoutManager(linearLayoutManager);
        lv_pb_invide.setAdapter(myPaiBangAdapter);
        myPaiBangAdapter.notifyDataSetChanged();
    }
}

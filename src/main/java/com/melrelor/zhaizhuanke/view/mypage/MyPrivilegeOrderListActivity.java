/*
 * Lists the user's privilege orders ten at a time, with pull-to-refresh and loading of further
 * pages on scroll. The fields pageNo, isLoadMore and isRefreshing are shared by the refresh
 * listener, the scroll listener and the response handler. The listeners set these fields before
 * calling getPrivilegeListData, and the handler reads isLoadMore to choose between appending to
 * the adapter and replacing its rows. An empty first page swaps the list for the empty-page
 * layout. An empty later page marks the adapter as having no more data.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.myorderadapter.MyPriOrderAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.MyPriOrderListBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class MyPrivilegeOrderListActivity extends BaseActivity {


  private RelativeLayout rl_emptypage;
  private ImageView im_back;
  private TextView tv_title;
  private RecyclerView lv_privilegeorder;
  private MyPriOrderAdapter myPriOrderAdapter;
  private SwipeRefreshLayout sw_orderlist;

  /**
   * Becomes true on the first scroll-triggered load and goes back to false only on
   * pull-to-refresh, so every response in between is appended.
   */
  private boolean isLoadMore = false;
  /**
   * Set by the refresh listener so the response handler knows to stop the swipe spinner.
   */
  private boolean isRefreshing = false;
  private boolean isRefreshed = false;
  /**
   * Page index sent to the server; it starts at 1 and returns to 1 on every refresh.
   */
  private int pageNo = 1;
  /**
   * Holds the latest replacing result; pages that are appended go only into the adapter, not into
   * this list.
   */
  private List<MyPriOrderListBean> myPriOrderListBeanList = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.myprivilegeorder_listlay);
    StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
    StatusUtil.setSystemStatus(this, true, true);

    initView();
    getPrivilegeListData();
  }

  private void initView() {
    rl_emptypage = (RelativeLayout) findViewById(R.id.rl_emptypage);
    im_back = (ImageView) findViewById(R.id.im_back);
    im_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    tv_title = (TextView) findViewById(R.id.tv_title);
    lv_privilegeorder = (RecyclerView) findViewById(R.id.lv_privilegeorder);
    sw_orderlist = (SwipeRefreshLayout) findViewById(R.id.sw_orderlist);
    sw_orderlist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        isRefreshing = true;
        // a refresh reloads the first page instead of appending
        isLoadMore = false;
        pageNo = 1;
        // Clears the end-of-list flag so scrolling can advance pageNo again after the reload.
        myPriOrderAdapter.setIsNomoreData(false);
        getPrivilegeListData();
      }
    });
    lv_privilegeorder.addOnScrollListener(new OnLoadMoreListener() {
      @Override
      protected void onLoading(int countItem, int lastItem) {
        Log.d("addOnScrollListener", "lastItem" + lastItem);
        // a pull's answer replaces the rows: no page is added to them meanwhile
        if (isRefreshing) {
          return;
        }
        // pageNo advances only while more data may exist. Once the adapter is flagged as finished,
        // scrolling re-requests the same page: if page 3 came back empty, every later scroll asks
        // for page 3 again.
        if (myPriOrderAdapter.getIsNoMoreData() == false) {
          pageNo++;
        }
        isLoadMore = true;
        getPrivilegeListData();
      }
    });
    // The listeners above reach this adapter only when a refresh or scroll fires, which can happen
    // only after it is set on the RecyclerView below.
    myPriOrderAdapter = new MyPriOrderAdapter(this);
    lv_privilegeorder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    lv_privilegeorder.setAdapter(myPriOrderAdapter);
  }

  private void getPrivilegeListData() {

    String url = Constantce.testbaseUrl + "app/order/orderMain/entryOrderList";
    HashMap<String, Object> params = new HashMap<>();
    // The request body carries the current pageNo and a fixed page size of 10.
    params.put("pageNo", pageNo);
    params.put("pageSize", 10);
    NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(params), url, new NetCallBack() {
      @Override
      public void onSucess(Response response) {
        try {

          String responseStr = response.body().string();
          Log.d("getPrivilegeListData", responseStr);
          final BaseBean baseBean = JSON.parseObject(responseStr, BaseBean.class);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (baseBean.getCode() == null) {
                Toast.makeText(MyPrivilegeOrderListActivity.this, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                loadFailed();
                return;
              }
              //请求成功
              if (baseBean.getCode().equals("0000") && baseBean.getData() != null) {
                // On the appending path, a non-empty page goes after the existing rows. An empty
                // page flags the adapter as finished and re-binds only its last item, with
                // "lvlaila" as the change payload.
                if (isLoadMore) {
                  List<MyPriOrderListBean> list = JSON.parseArray(baseBean.getData().toString(), MyPriOrderListBean.class);
                  if (list.size() > 0) {
                    myPriOrderAdapter.addData(list);
                  } else {
                    myPriOrderAdapter.setIsNomoreData(true);
                    myPriOrderAdapter.notifyItemChanged(myPriOrderAdapter.getItemCount() - 1, "lvlaila");//刷新最后一项
                  }
                } else {
                  // The replacing path serves both the first load and refresh; the spinner is
                  // stopped here only when a refresh started it.
                  if (isRefreshing) {
                    sw_orderlist.setRefreshing(false);
                    isRefreshing = false;
                    isRefreshed = true;
                  }
                  myPriOrderListBeanList = JSON.parseArray(baseBean.getData().toString(), MyPriOrderListBean.class);
                  // An empty result shows rl_emptypage and hides the list without clearing the
                  // adapter, so the adapter keeps any rows it already held.
                  if (myPriOrderListBeanList.size() > 0) {
                    rl_emptypage.setVisibility(View.GONE);
                    lv_privilegeorder.setVisibility(View.VISIBLE);
                    // the footer bound before this first page marked the list as ended
                    myPriOrderAdapter.setIsNomoreData(false);
                    myPriOrderAdapter.setData(myPriOrderListBeanList);
                  } else {
                    rl_emptypage.setVisibility(View.VISIBLE);
                    lv_privilegeorder.setVisibility(View.GONE);
                  }
                }
              } else {
                loadFailed();
              }
            }
          });
        } catch (IOException | JSONException e) {
          e.printStackTrace();
          loadFailed();
        }
      }

      @Override
      public void onFail() {
        loadFailed();
      }
    });
  }

  /**
   * A page that did not come: the pull's spinner stops and a page that a scroll advanced to is
   * asked for again on the next scroll.
   */
  private void loadFailed() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        sw_orderlist.setRefreshing(false);
        isRefreshing = false;
        if (isLoadMore && myPriOrderAdapter.getIsNoMoreData() == false) {
          pageNo--;
        }
      }
    });
  }
}

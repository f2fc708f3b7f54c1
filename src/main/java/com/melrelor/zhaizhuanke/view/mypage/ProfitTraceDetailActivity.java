/*
 * Shows a monthly list of withdrawal records along with that month's total. onCreate binds the
 * views and fetches the current month. Picking another month in the date picker calls result(),
 * which overwrites the year and month fields and fetches again. Each fetch posts page, page size,
 * year and month as JSON and parses the reply's data into profitDetailBean. Then, on the UI
 * thread, it updates the total and either rebuilds the list adapter or shows the empty view.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ProfitTraceDetailAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.ProfitDetailBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.zj.timerpicker.AlertView;
import com.zj.timerpicker.OnConfirmeListener;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class ProfitTraceDetailActivity extends BaseActivity implements View.OnClickListener, OnConfirmeListener {
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private AlertView alertView;
    private RecyclerView lv_profit_detail;
    private RelativeLayout rl_choosetime;
    private TextView tv_choosetime;
    private TextView tv_getcashresh;
    private ProfitTraceDetailAdapter profitTraceDetailAdapter;
    /**
     * Only page 1 with 10 items is ever requested, since no code here changes page.
     */
    private int page = 1;
    /**
     * year and month start from TimeUtil's current strings parsed to int. They are sent with every
     * request and replaced by result() after a pick.
     */
    private int year = Integer.parseInt(TimeUtil.getYear());
    private int month = Integer.parseInt(TimeUtil.getMonth());
    /**
     * Written by the network callback and then read inside runOnUiThread and by initAdapter, so it
     * holds the last reply whose data was non-null.
     */
    private ProfitDetailBean profitDetailBean;
    private RelativeLayout rl_emptytracedetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_tracedetail_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        initView();
        getTixianDetailData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_choosetime:
                // The picker gets this activity both as context and as its OnConfirmeListener, so
                // a confirmed choice arrives in result(). The current year and 2100 are passed as
                // its year arguments.
                alertView = new AlertView("请选择日期", ProfitTraceDetailActivity.this, Integer.parseInt(TimeUtil.getYear()), 2100, ProfitTraceDetailActivity.this);
                alertView.setDayView(false);
                alertView.show();
                break;
        }
    }

    private void initView() {
        rl_emptytracedetail = (RelativeLayout) this.findViewById(R.id.rl_emptytracedetail);
        im_back = (ImageView) this.findViewById(R.id.im_back);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) this.findViewById(R.id.rl_title_bar);
        lv_profit_detail = (RecyclerView) this.findViewById(R.id.lv_profit_detail);
        rl_choosetime = (RelativeLayout) this.findViewById(R.id.rl_choosetime);
        tv_choosetime = (TextView) this.findViewById(R.id.tv_choosetime);
        tv_getcashresh = (TextView) this.findViewById(R.id.tv_getcashresh);
        rl_choosetime.setOnClickListener(this);
        im_back.setOnClickListener(this);
        tv_title.setText("提现明细");
        // Before any pick the label shows the current month; result() later rewrites it in the
        // same 年/月 form.
        tv_choosetime.setText(TimeUtil.getYear() + "年" + TimeUtil.getMonth() + "月");
    }

    private void getTixianDetailData() {
        String url = Constantce.testbaseUrl + "app/user/userWithdraw/withdrawList";
        HashMap map = new HashMap();
        map.put("pageNo", page);
        map.put("pageSize", 10);
        map.put("year", year);
        map.put("month", month);
        // Logs TimeUtil's current year and month joined together, not the year and month fields
        // actually being sent.
        Log.d("datatime",TimeUtil.getYear() + TimeUtil.getMonth());
        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read into a string once here, because the JSON parse below needs
                    // the whole text.
                    String str = response.body().string();
                    Log.d("getTixianDetailData", str);
                    BaseBean baseBean = JSON.parseObject(str, BaseBean.class);
                    // When data is null nothing on screen changes, so the previous month's list
                    // and total stay visible. The same holds for an IOException and for onFail,
                    // which does nothing.
                    if (baseBean.getData() != null) {
                        profitDetailBean = JSON.parseObject(baseBean.getData().toString(), ProfitDetailBean.class);
                        // View updates are posted with runOnUiThread because this callback may not
                        // run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_getcashresh.setText("提现" + profitDetailBean.getSum() + "元");
                                // A null or empty list shows the empty-state layout and hides the
                                // RecyclerView. Any earlier adapter stays attached but hidden.
                                if (profitDetailBean.getList()!=null && profitDetailBean.getList().size()>0){
                                    rl_emptytracedetail.setVisibility(View.GONE);
                                    lv_profit_detail.setVisibility(View.VISIBLE);
                                    initAdapter();
                                }else {
                                    rl_emptytracedetail.setVisibility(View.VISIBLE);
                                    lv_profit_detail.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void initAdapter() {
        // A new adapter is built on every fetch with a non-empty list and replaces the previous
        // one, so rows from an earlier month are never mixed in.
        profitTraceDetailAdapter = new ProfitTraceDetailAdapter(this, profitDetailBean.getList());
        lv_profit_detail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv_profit_detail.setAdapter(profitTraceDetailAdapter);
        profitTraceDetailAdapter.notifyDataSetChanged();
    }
    @Override
    public void result(String data) {
        Log.d("getDataTimer",data);
        Log.d("MonthData",data.length()+" "+data.indexOf("月"));
        // The picked string must have a four-digit year in its first characters and the month
        // between index 5 and the first 月. With 年 at index 4, a one-digit month puts 月 at index 6,
        // so substring(5, 6) yields one digit. A two-digit month puts 月 at 7, yielding two digits.
        year = Integer.parseInt(data.substring(0, 4));
        month = Integer.parseInt(data.substring(5, data.indexOf("月")));
        tv_choosetime.setText(year+ "年" + month + "月");
        // page is not reset before refetching; it is 1 in every case anyway.
        getTixianDetailData();
    }
}

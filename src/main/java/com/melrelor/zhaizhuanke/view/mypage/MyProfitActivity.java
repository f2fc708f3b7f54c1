/*
 * Shows the user's earnings summary. onCreate sets the layout and status bar, binds the views in
 * initView, then getMyProfitData posts to the income-record endpoint. The callback parses the JSON
 * body with fastjson into a BaseBean and then its data into MyProfitBean, keeps it in
 * myProfitBean, and passes the view updates to runOnUiThread so they run on the main thread.
 * Clicks on back, record detail and withdraw all go through the single onClick, which either
 * finishes the screen or starts another one.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.MyProfitBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;

import okhttp3.Response;

/**
 * 我的收益
 */
public class MyProfitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView im_back;
    private TextView tv_title;
    private TextView tv_myprofit_recorddetail;
    private RelativeLayout rl_title_bar;

    private TextView tv_tixianNumtips;//可提取金额
    private TextView tv_leijidaozhang_num;//累计到账共收益
    private TextView tv_yitixian_num;//已提现收益
    private TextView tv_weijiesuan_num;//未结算收益


    /**
     * The five tv_shouyinum_N views are filled from the LastDay getters and the five
     * tv_shouyinum_month_N views from the ThisMon getters, in the same order: income, commission,
     * subsidy, first count, second count.
     */
    private TextView tv_shouyinum_1;//预估总收益
    private TextView tv_shouyinum_2;//预估佣金

    private TextView tv_shouyinum_3;//团队管理补贴收益
    private TextView tv_shouyinum_4;//一级粉丝数
    private TextView tv_shouyinum_5;//二级粉丝数

    private TextView tv_shouyinum_month_1;//预估总收益
    private TextView tv_shouyinum_month_2;//预估佣金

    private TextView tv_shouyinum_month_3;//团队管理补贴收益
    private TextView tv_shouyinum_month_4;//一级粉丝数
    private TextView tv_shouyinum_month_5;//二级粉丝数


    private TextView tv_getProfit;
    private TextView tv_cangetCash;//当前剩余可提现额度

    /**
     * Holds the last parsed response. It is written in the network callback and read only inside
     * the posted Runnable, so it stays null until a response with non-null data arrives.
     */
    private MyProfitBean myProfitBean;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofit_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#876c41"));
        StatusUtil.setSystemStatus(this, true, true);

        // initView must run first, because the response Runnable writes into fields that only
        // initView assigns.
        initView();
        getMyProfitData();
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initView send clicks here. Each navigation case
        // builds an explicit Intent with no extras.
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_myprofit_recorddetail:
                Intent intent = new Intent();
                intent.setClass(MyProfitActivity.this,ProfitTraceDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_getProfit:
                Intent intent1 = new Intent();
                intent1.setClass(MyProfitActivity.this,GetProfitActivity.class);
                startActivity(intent1);
                break;
        }
    }


    private void initView(){
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_myprofit_recorddetail = findViewById(R.id.tv_myprofit_recorddetail);
        rl_title_bar = findViewById(R.id.rl_title_bar);


        tv_tixianNumtips = findViewById(R.id.tv_tixianNumtips);
        tv_leijidaozhang_num = findViewById(R.id.tv_leijidaozhang_num);
        tv_yitixian_num = findViewById(R.id.tv_yitixian_num);
        tv_weijiesuan_num = findViewById(R.id.tv_weijiesuan_num);

        tv_shouyinum_1 = findViewById(R.id.tv_shouyinum_1);
        tv_shouyinum_2 = findViewById(R.id.tv_shouyinum_2);
        tv_shouyinum_3 = findViewById(R.id.tv_shouyinum_3);
        tv_shouyinum_4 = findViewById(R.id.tv_shouyinum_4);
        tv_shouyinum_5 = findViewById(R.id.tv_shouyinum_5);

        tv_shouyinum_month_1 = findViewById(R.id.tv_shouyinum_month_1);
        tv_shouyinum_month_2 = findViewById(R.id.tv_shouyinum_month_2);
        tv_shouyinum_month_3 = findViewById(R.id.tv_shouyinum_month_3);
        tv_shouyinum_month_4 = findViewById(R.id.tv_shouyinum_month_4);
        tv_shouyinum_month_5 = findViewById(R.id.tv_shouyinum_month_5);



        tv_getProfit = findViewById(R.id.tv_getProfit);
        tv_cangetCash = findViewById(R.id.tv_cangetCash);

        // The back button's listener is set at the top of initView; these two complete the set of
        // ids handled in onClick.
        tv_myprofit_recorddetail.setOnClickListener(this);
        tv_getProfit.setOnClickListener(this);
    }


    //获取我的收益数据
    private void getMyProfitData(){
        String url = Constantce.testbaseUrl + "app/user/userMain/myIncomeRecord";
        // The first argument is an empty string, and the result comes back through NetCallBack's
        // onSucess or onFail.
        NetWorkManager.postHttpData("", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // With OkHttp a response body can be read only once, so the text is kept in
                    // result and reused for both logging and parsing.
                    String result = response.body().string();
                    Log.d("getMyProfitData",result);

                    BaseBean baseBean = JSON.parseObject(result,BaseBean.class);
                        // Only a non-null data field leads to an update. Otherwise every view
                        // keeps the text it got from the layout.
                        if(baseBean.getData()!=null) {
                            // data is turned back into text with toString and then parsed a second
                            // time, this time into MyProfitBean.
                            myProfitBean = JSON.parseObject(baseBean.getData().toString(), MyProfitBean.class);
                            MyProfitActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appending "" turns each getter's value into a String, so
                                    // setText always gets text. A number is never read as a
                                    // resource id, and a null field shows as "null".
                                    tv_cangetCash.setText(myProfitBean.getNotWithdraw() + "");
                                    tv_leijidaozhang_num.setText(myProfitBean.getTotalSettleCommission() + "");
                                    tv_yitixian_num.setText(myProfitBean.getHasWithdraw() + "");
                                    tv_weijiesuan_num.setText(myProfitBean.getNotGathering() + "");

                                    tv_shouyinum_1.setText(myProfitBean.getLastDayPreIncome() + "");
                                    tv_shouyinum_2.setText(myProfitBean.getLastDayPreCommission() + "");
                                    tv_shouyinum_3.setText(myProfitBean.getLastDaySubsidy() + "");
                                    tv_shouyinum_4.setText(myProfitBean.getLastDayFirstCount() + "");
                                    tv_shouyinum_5.setText(myProfitBean.getLastDaySecCount() + "");

                                    tv_shouyinum_month_1.setText(myProfitBean.getThisMonPreIncome() + "");
                                    tv_shouyinum_month_2.setText(myProfitBean.getThisMonPreCommission() + "");
                                    tv_shouyinum_month_3.setText(myProfitBean.getThisMonSubsidy() + "");
                                    tv_shouyinum_month_4.setText(myProfitBean.getThisMonFirstCount() + "");
                                    tv_shouyinum_month_5.setText(myProfitBean.getThisMonSecCount() + "");
                                }
                            });

                        }

                } catch (IOException e) {
                    // A failure while reading the body is only printed, and the screen is left as
                    // it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

}
